/*
 * Builds the "others" tab for agents, cashier agents and premium customers. onCreateView inflates
 * the layout, wires the tiles and buttons to the single onClick handler, and lets adjustLayouts
 * choose which section is visible from the session user type. Most taps open another screen, but
 * only while the host activity reports no top-bar click. Registering a new customer first calls a
 * service; its reply, handled in onRequestCompleted, stores a session flag and then opens
 * registration. The context saved in onAttach is used throughout, so onAttach must run before
 * onCreateView, and the host must be a MainActivityWithTabs.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.OverDraft.OverDraft;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.customers.CustomerLevels.VerifyMembershipAtAgent;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.customers.SearchCustomer;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CurrencyChangeHandler;
import sspp.okapi.util.UtilHelper;

public class OthersFragment extends Fragment implements IServiceInvokerCallback,
		View.OnClickListener {
	/**
	 * These views are assigned in onCreateView and stay null until it has run, so the public
	 * refresh methods below must not be called earlier.
	 */
	LinearLayout ibtnCustomers, ibtnReports, ibtnMessages, ibtnOverDraft,
			ibtnPremReports, ibtnPremFindAgent, ibtnPremInviteFriend,
			ibtnPremMessage, ll_Customers, AgentLayout,
			PremiumCustomerLayout,ibtnCheckAppLimits;
	Button btnMessageNoticesCountPc, btnMessageNoticesCount;
	Context context;
	int CustomerId = 0;
	int expireDays=0;
	int UserTypeId;
	CustomErrorMessage er;
	CustomColorButton ebtnSearcCustomer, ebtnRegNewCustomer, ebtnVerifyMembership;
	Boolean isTopBarClick;
	String CustomerNumber;
	String username, password;
	/**
	 * These static flags are shared by every instance of the fragment and can be read without one;
	 * static booleans start false whether or not they have an initializer.
	 */
	public static boolean IsRegistrationCompleted, isPasswordExpired,
			IsAppUserActive, isEmailVerified, IsEcoBankServiceEnabled,
			IsExpressSavingAccountOpened, IsKYCModulesMissing,
			isFPTAAgreedonServer = false;
	CurrencyChangeHandler currencyChangeHandler;
	/**
	 * Keeps the attaching activity as the context for session lookups, intents and the service
	 * call; the cast requires a FragmentActivity.
	 */
	public void onAttach(Activity activity) {
		context = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_others, container, false);
		ibtnCustomers = (LinearLayout) view.findViewById(R.id.ibtnCustomers);
		ibtnReports = (LinearLayout) view.findViewById(R.id.ibtnReports);
		ibtnMessages = (LinearLayout) view.findViewById(R.id.ibtnMessages);
		ibtnPremReports = (LinearLayout) view
				.findViewById(R.id.ibtnPremReports);
		ibtnPremFindAgent = (LinearLayout) view
				.findViewById(R.id.ibtnPremFindAgent);
		ibtnPremInviteFriend = (LinearLayout) view
				.findViewById(R.id.ibtnPremInviteFriend);
		ibtnPremMessage = (LinearLayout) view
				.findViewById(R.id.ibtnPremMessage);
		ibtnOverDraft = (LinearLayout) view.findViewById(R.id.ibtnOverDraft);
		ibtnCheckAppLimits=(LinearLayout) view.findViewById(R.id.ibtnCheckAppLimits);
		btnMessageNoticesCountPc = (Button) view
				.findViewById(R.id.btnMessageNoticesCountPc);
		btnMessageNoticesCount = (Button) view
				.findViewById(R.id.btnMessageNoticesCount);
		AgentLayout=(LinearLayout) view
				.findViewById(R.id.AgentLayout);
		PremiumCustomerLayout=(LinearLayout) view
				.findViewById(R.id.PremiumCustomerLayout);
		ll_Customers=(LinearLayout) view
				.findViewById(R.id.ll_Customers);
		er = (CustomErrorMessage) view.findViewById(R.id.er);
		ebtnSearcCustomer = (CustomColorButton) view
				.findViewById(R.id.ebtnSearcCustomer);
		ebtnRegNewCustomer = (CustomColorButton) view
				.findViewById(R.id.ebtnRegNewCustomer);
		ebtnVerifyMembership = (CustomColorButton) view
				.findViewById(R.id.ebtnVerifyMembership);
		// All twelve controls share this fragment as listener, so onClick tells them apart by view
		// id.
		ibtnCustomers.setOnClickListener(this);
		ibtnReports.setOnClickListener(this);
		ibtnMessages.setOnClickListener(this);
		ibtnPremReports.setOnClickListener(this);
		ibtnPremFindAgent.setOnClickListener(this);
		ibtnPremInviteFriend.setOnClickListener(this);
		ibtnPremMessage.setOnClickListener(this);
		ibtnOverDraft.setOnClickListener(this);
		ibtnCheckAppLimits.setOnClickListener(this);
		ebtnSearcCustomer.setOnClickListener(this);
		ebtnRegNewCustomer.setOnClickListener(this);
		ebtnVerifyMembership.setOnClickListener(this);
		// Created before adjustLayouts and kept for the invite-friend tap, which hands currency
		// switching to it.
		currencyChangeHandler = new CurrencyChangeHandler(context);
		adjustLayouts();

		return view;
	}

	/**
	 * Agents and cashier agents get the agent section, and limited cashiers among them skip the
	 * message count. VIP customers get the premium section. For any other user type neither
	 * section's visibility is touched, so both keep whatever the layout file sets.
	 */
	void adjustLayouts() {
		if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent
				.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue())
		{
            if (SessionManager.getIsLimitedCashier(context))
            {
                ShowLimitedCashierLayout();
            }
            else
            {
                ShowAgentLayout();
            }
		}

		else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer
				.getValue()) {
			ShowPremiumCustomerLayout();
		}
	}

	/**
	 * Display agent related layout and modules
	 */
	private void ShowAgentLayout() {
		// The count is read once here; changeMessageCountTextForAgents refreshes it later.
		btnMessageNoticesCount.setText(String.valueOf(SessionManager
				.getMessageCount(context)));
		AgentLayout.setVisibility(View.VISIBLE);
		PremiumCustomerLayout.setVisibility(View.GONE);
	}

    /**
     * Display limited cashier related layout and modules
     */
    private void ShowLimitedCashierLayout() {
        // Shows the same section as an ordinary agent, but the message counter keeps its inflated
        // text.
        AgentLayout.setVisibility(View.VISIBLE);
        PremiumCustomerLayout.setVisibility(View.GONE);
    }

	/**
	 * Display premium customer related layout and modules
	 */
	private void ShowPremiumCustomerLayout() {
		btnMessageNoticesCountPc.setText(String.valueOf(SessionManager
				.getMessageCount(context)));
		AgentLayout.setVisibility(View.GONE);
		PremiumCustomerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Set visibility of Overdraft Button
	 * 
	 */
	public void viewOverdraft(Context context) {
		// Compares the session flag with Boolean true, so the overdraft tile shows only when the
		// flag is true and is hidden otherwise.
		if (SessionManager.getIsOverDraftServiceEnabled(context).equals(true)) {
			ibtnOverDraft.setVisibility(View.VISIBLE);
		} else {
			ibtnOverDraft.setVisibility(View.GONE);
		}
	}

	// Change message count text on Other Tab
	public void changeMessageCountTextForPc(Context context) {
		btnMessageNoticesCountPc.setText(String.valueOf(SessionManager
				.getMessageCount(context)));
	}

	// Change message count text on Other Tab
	public void changeMessageCountTextForAgents(Context context) {
		btnMessageNoticesCount.setText(String.valueOf(SessionManager
				.getMessageCount(context)));
	}

	/**
	 * Asks the host activity whether a top-bar tap is in progress and caches the answer in
	 * isTopBarClick. Every handled tap in onClick does nothing while this returns true, and the
	 * cast fails unless the host is a MainActivityWithTabs.
	 */
	Boolean isTopBarClicked() {
		isTopBarClick = ((MainActivityWithTabs) getActivity())
				.isTopBarClicked();
		return isTopBarClick;
	}

	/**
	 * Hide the customers drop-down unless it is the given layout
	 */
	void hideButtonsDdl(LinearLayout ll) {
		// Compares by view id. Passing ll_Customers itself leaves it alone so toggleVisibility can
		// flip it, while any other layout collapses it first.
		if (ll.getId() != ll_Customers.getId()) {
			ll_Customers.setVisibility(View.GONE);
		}
	}

	/**
	 * Function to toggle visibility
	 */
	void toggleVisibility(LinearLayout ll) {
		hideButtonsDdl(ll);
		// Only VISIBLE counts as shown, so GONE or INVISIBLE both become VISIBLE.
		if (ll.getVisibility() == View.VISIBLE) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Call service to check Eco bank registration is enabled
	 */
	public void callIsEcoBankRegistrationEnabled() {
		// The reply arrives in onRequestCompleted carrying the tag passed here. A JSON error while
		// building the request is only printed, and nothing opens.
		try {
			ServiceBusiness
					.IsEcoBankRegistrationEnabled(context, this,
							"IsEcoBankRegistrationEnabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Expands or collapses the customers drop-down instead of opening a screen.
		case R.id.ibtnCustomers:
			if (!isTopBarClicked()) {
				toggleVisibility(ll_Customers);
			}
			
			break;
		// The agent and premium report tiles share one case, so both open the same screen; the two
		// message tiles below work the same way.
		case R.id.ibtnReports:
		case R.id.ibtnPremReports:
			if (!isTopBarClicked()) {
				Intent AccountDeatilsIntent = new Intent(context,
						CumulativeReportsActivity.class);
				startActivity(AccountDeatilsIntent);
			}
			break;
		case R.id.ibtnMessages:
		case R.id.ibtnPremMessage:
			if (!isTopBarClicked()) {
				Intent MessageIntent = new Intent(context,
						MessagesInbox.class);
				startActivity(MessageIntent);
			}
			break;
		case R.id.ibtnOverDraft:
			if (!isTopBarClicked()) {
				Intent OverDraftIntent = new Intent(context,
						OverDraft.class);
				startActivity(OverDraftIntent);
			}
			break;
		case R.id.ibtnPremFindAgent:
			if (!isTopBarClicked()) {
				// Show Find Agent Page
				Intent FindAgentIntent = new Intent(context,
						FindAgentNewActivity.class);
				startActivity(FindAgentIntent);
			}
			break;
		case R.id.ibtnPremInviteFriend:
			if (!isTopBarClicked()) {
				 // In Congo with US dollars selected, the tap goes to the currency handler instead
				 // of the invite screen. Any other country or currency opens the invite screen
				 // directly.
				 if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo
					        .getValue()&&SessionManager.getSelectedCurrency(context)
				.equals((context.getString(R.string.currency_usd)))){
			        	currencyChangeHandler.changeCurrencyOnInviteFriend(context);
							}
			        else{
			                        Intent InviteFriendMessageIntent = new Intent(context,
		                        InviteFriendActivity.class);
			                        startActivity(InviteFriendMessageIntent);}
			}
			break;
		case R.id.ibtnCheckAppLimits:
			if (!isTopBarClicked()) {
				Intent CheckAppLimitsIntent = new Intent(context,
						AppLimitsMenu.class);
				startActivity(CheckAppLimitsIntent);
			}
			break;
		case R.id.ebtnSearcCustomer:
			if (!isTopBarClicked()) {
				Intent SearchCustomerIntent = new Intent(context,
						SearchCustomer.class);
				startActivity(SearchCustomerIntent);
			}
			break;
		case R.id.ebtnRegNewCustomer:
			// Registration is not opened here; it waits for the service reply in
			// onRequestCompleted.
			if(!isTopBarClicked()){
				callIsEcoBankRegistrationEnabled();
			}
			break;
		case R.id.ebtnVerifyMembership:
			if(!isTopBarClicked()){
				Intent intentVerifyMembership = new Intent(context,
						VerifyMembershipAtAgent.class);
				startActivity(intentVerifyMembership);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * Callback of the Eco bank registration check service
	 */

	@Override
	public void onRequestCompleted(String result, String Callback)
			throws JSONException {
		// getBoolean and getString throw JSONException when a key is missing, and that exception
		// propagates to the caller through the throws clause.
		JSONObject o = new JSONObject(result);
		Boolean success = o.getBoolean("IsSuccess");
		String errorMessage;
		// On failure, shows the server's Error text under the localized error title and stops.
		if (!success) {
			String title = context.getString(R.string.error);
			errorMessage = o.getString("Error");
			UtilHelper.showErrorMessage(title, errorMessage, context);
			return;
		} else if (Callback != null && Callback.equals("IsEcoBankRegistrationEnabled")){
			SessionManager.setIsEcoBankRegistrationEnabled
			(o.getBoolean("Value"), context);
			Intent intentCustomerressistration = new Intent(context,
					PremiumCustomerRegistrationLatest.class);
			intentCustomerressistration.putExtra("IsRegistrationFromAgent", 
					true);
			startActivity(intentCustomerressistration);
	}
	}
}
