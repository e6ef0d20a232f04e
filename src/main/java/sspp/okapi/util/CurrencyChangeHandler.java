/*
 * Switches a Congo user's session between the CDF and USD service endpoints before the
 * invite-friend or swap-abroad screens open. The public entry points check the country and the
 * selected currency, then show a confirmation dialog. Pressing yes rewrites the service URL path,
 * sets which screen was requested, and logs in again with the stored credentials. Each response
 * comes back to onRequestCompleted, which chains authenticate, device registration, unread-message
 * count and, for VIP customers, customer detail. Batch service mode is switched on at the start,
 * switched off at each branch that ends the chain, and the target activity starts last.
 */
package sspp.okapi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadServices;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;

/**
 * The class is its own service callback, so every request it starts reports to onRequestCompleted,
 * routed by the source tag given in that call.
 */
public class CurrencyChangeHandler implements IServiceInvokerCallback {

    /**
     * Each public entry point replaces this, and it is also used to start the target activity. In
     * the receiver-user branch it is cast to MainActivityWithTabs, so for those users it must be
     * that activity.
     */
    Context context;

    /**
     * Kept between the authenticate call and its response, then written back to the session as the
     * login credentials only when the login succeeds.
     */
    String username,password;
    /**
     * Filled from a different response field depending on the user type; if the type matches none
     * of those branches, the value from the previous login, or 0, stays.
     */
    int CustomerId =0;
    /**
     * Filled from PasswordExpiryDays on each successful authentication.
     */
    int expireDays=0;
    int UserTypeId;
    String CustomerNumber;

    /**
     * These static flags are shared by every instance; of them, this class writes only
     * IsAppUserActive, IsRegistrationCompleted, isFPTAAgreedonServer and IsKYCModulesMissing.
     */
    public static boolean IsAppUserActive;
    public static boolean IsRegistrationCompleted;
    public static boolean isFPTAAgreedonServer;
    public static boolean isPasswordExpired;
    public static boolean IsKYCModulesMissing;
    public static boolean IsExpressSavingAccountOpened;
    public static boolean IsEcoBankServiceEnabled;
    public static boolean isEmailVerified;

    /**
     * These tell the end of the response chain which screen to open; both dialog handlers set the
     * pair together, so after a yes exactly one of them is true.
     */
    boolean isInviteFriendClicked = false;
    boolean isSwapAbroadClicked = false;

    public CurrencyChangeHandler(Context context) {
        this.context = context;
    }

    /**
     * Batch mode is enabled before the URL paths change, and both paths point at the new endpoint
     * so later requests in the chain go there too. Any exception is only printed, and then no
     * callback arrives to continue the chain.
     */
    void callAuthenticateAppUser(String username, String password, String newServiceUrlPath) {
        try {
            UtilHelper.enableBatchServiceCall(context);
            SessionManager.setnewServiceUrlPath(newServiceUrlPath,context);
            SessionManager.setCurrentCountryUrl(newServiceUrlPath,context);
            this.username = username;
            this.password = password;
            int countryCodeId = SessionManager.getCultureId(context);
            LoginBusiness.AuthenticateAppUser(username, password, SessionManager.getUdid(context), countryCodeId,
                    context, this, "AuthenticateAppUser");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the second step of the chain, started only after a successful authenticate response;
     * the tag routes its answer to the RegisterDeviceDetails branch.
     */
    void callRegisterDeviceDetails(){
        try {
            ServiceBusiness.RegisterDeviceDetails(SessionManager.getFirebaseInstanceId(context),
                    context, this, "RegisterDeviceDetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No tag is passed here, and onRequestCompleted matches this response's source
     * case-insensitively against GetUnreadMessagesCount.
     */
    void callGetUnreadMessagesCount() {
        try {

            MessageBusiness.GetUnreadMessagesCount(
                    SessionManager.getApplicationUserId(context),context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the last request in the chain, and only VIP customers reach it. The empty string and
     * false are passed exactly as shown, and any exception is logged and printed, so the chain
     * stops.
     */
    private void CallGetCustomerDetail() {
        try {
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(
                    SessionManager.getVIPCustomerId(context), "", SessionManager.getCountryCodeId(context), false, context, this,
                    "GetCustomerDetail");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The dialog offers to move to CDF; only its positive button starts a request.
     */
    void showCurrencyChangeDialogForInviteFriend() {


        String title = context.getString((R.string.confirmation_dialog_title));
        String alertMessage = context.getString(R.string.redirect_to_cdf_for_invite_friend);

        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The currency choice is stored as soon as yes is pressed, before the
                        // authentication result is known.
                        SessionManager.setSelectedCurrency(context.getString(R.string.currency_cdf), context);
                        String newServiceUrlPath = SessionManager.getnewServiceUrlPath(context);
                        newServiceUrlPath = newServiceUrlPath.substring(0 , newServiceUrlPath.indexOf(".com/"));
                        newServiceUrlPath = newServiceUrlPath + ".com/" + "congoFranc";
                        isInviteFriendClicked = true;
                        isSwapAbroadClicked = false;
                        // The login is repeated with the saved username and password, so the new
                        // endpoint issues a fresh hash key and user data.
                        callAuthenticateAppUser(SessionManager.getLoginUsername(context), SessionManager.getLoginPassword(context), newServiceUrlPath );
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Pressing no only closes the dialog; the currency, URL and flags stay as they
                    // were.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
                // Both buttons get the same asset font and 20sp size as the message text.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


            }
        });
        // The message view is looked up after show(), because the dialog builds its views only
        // when it is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * This acts only for Congo users whose selected currency is USD; in every other case it shows
     * nothing, sends nothing and opens no screen.
     */
    public void changeCurrencyOnInviteFriend (Context context) {
        this.context = context;

        if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(context.getString(R.string.currency_usd))) {
            showCurrencyChangeDialogForInviteFriend();

        }
    }

    /**
     * This mirrors the CDF dialog but switches to the USD endpoint and marks swap abroad as the
     * target.
     */
    void showCurrencyChangeDialogForSwapAbroad() {
        String title = context.getString((R.string.confirmation_dialog_title));
        String alertMessage = context.getString(R.string.redirect_to_usd_for_swap_abroad);

        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        SessionManager.setSelectedCurrency(context.getString(R.string.currency_usd), context);
                        String newServiceUrlPath = SessionManager.getnewServiceUrlPath(context);
                        newServiceUrlPath = newServiceUrlPath.substring(0 , newServiceUrlPath.lastIndexOf(".com/"));
                        newServiceUrlPath = newServiceUrlPath + ".com/" + "CongoUSD";
                        isInviteFriendClicked = false;
                        isSwapAbroadClicked = true;
                        callAuthenticateAppUser(SessionManager.getLoginUsername(context), SessionManager.getLoginPassword(context), newServiceUrlPath );

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * This acts only for Congo users whose selected currency is CDF, the opposite of the
     * invite-friend check.
     */
    public void changeCurrencyOnSwapAbroad (Context context) {
        this.context = context;

        if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(context.getString(R.string.currency_cdf))) {
            showCurrencyChangeDialogForSwapAbroad();

        }
    }

    /**
     * Every response in the chain arrives here. When IsSuccess is false, nothing else runs: no
     * next request starts and no screen opens. A missing key makes getBoolean or getString throw a
     * JSONException to the caller.
     */
    @Override
    public void onRequestCompleted(String message, String source) throws JSONException {

        JSONObject jsonObject = new JSONObject(message);
        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
        if(isSuccess){
            // This is the authenticate response; it copies the login data into the session and
            // then starts device registration.
            if (source.equals("AuthenticateAppUser")) {
                //Save Auth info in Session

                Boolean isAgreedOnTAC = jsonObject.getBoolean("IsAgreedOnTAC");
                SessionManager.SetHashKey(context, jsonObject.getString("HashKey"));
                SessionManager.setappUserId(jsonObject.getInt("ApplicationUserId"),context);
                SessionManager.setApplicationUserId(jsonObject.getInt("ApplicationUserId"),context);
                SessionManager.setCustomerNumber( jsonObject.getString("CustomerNumber"),context);
                SessionManager.setIsCompanyCustomer(jsonObject.getBoolean("IsQuickPayCompanyCustomer"),context);
                SessionManager.setIsSubAgent(jsonObject.getBoolean("IsSubAgent"),context);
                SessionManager.setIsSubAgentOwnAccount(jsonObject.getBoolean("IsSubAgentUsingOwnAccount"),context);
                SessionManager.setIsAgreeOnTAC(isAgreedOnTAC, context);
                SessionManager.setIsEMailVerified(jsonObject.getBoolean("IsEmailVerified"),context);
                SessionManager.setIsIs3dSecurityEnabled(jsonObject.getBoolean("Is3DSecurityEnabled"),context);


                SessionManager.setEmailAddress(context, jsonObject.getString("EmailAddress"));
                SessionManager.setCurrency(jsonObject.getString("CurrencySymbol"), context);
                // Only the first three characters are kept. For example, "USD Dollar" gives "USD",
                // and a value shorter than three characters makes substring throw.
                SessionManager.setCurrencyReceived(jsonObject.getString("Currency").substring(0,3), context);
                SessionManager.setUserType(jsonObject.getInt("UserType"),context);
                SessionManager.setOkapiId(jsonObject.getInt("OkapiId"),context);
                SessionManager.setContinentId(jsonObject.getInt("ContinentId"),context);
                SessionManager.setUserName(jsonObject.get("UserName").toString(),context);
                SessionManager.setUserSurname(jsonObject.get("UserSurname").toString(),context);
                SessionManager.setmCustomerImage(jsonObject.get("CustomerImage").toString(),context);
                SessionManager.setLoggedInUserData(jsonObject, context);
                SessionManager.setPendingQuickPayTransfers(jsonObject.getDouble("PendingQuickPayTransfers"), context);


                // These are the fields saved by callAuthenticateAppUser, stored only now that the
                // login has succeeded.
                SessionManager.setLoginPassword(this.password, context);
                SessionManager.setLoginUsername(this.username, context);
                SessionManager.setLocalDateTime(context, jsonObject.getString("CurrentLocalDate"));
                SessionManager.IsQuickPayAgent = jsonObject.getBoolean("IsQuickPayAgent");
                isFPTAAgreedonServer = jsonObject.getBoolean("IsAgreedOnBiometricTAC");
                UserTypeId = jsonObject.getInt("UserType");
                SessionManager.setIsLimitedCashier(jsonObject.getBoolean("IsLimitedCashier"),context);
                IsRegistrationCompleted=jsonObject.getBoolean("IsRegistrationCompleted");
                CustomerNumber = jsonObject.getString("CustomerNumber");

                // Agents and cashier agents take their id from AgentId. The other branches read
                // VIPCustomerId, VisaCustomerId or CompanyCustomerId, and only one branch can
                // match a given type.
                if(UserTypeId== Constants.enUserTypes.Agent.getValue() || UserTypeId == Constants.enUserTypes.CashierAgent.getValue()){
                    CustomerId = jsonObject.getInt("AgentId");

                }

                // The KYC flag, membership level and title are read only for VIP customers; other
                // types never read these keys, so they may be absent.
                if(UserTypeId== Constants.enUserTypes.VipCustomer.getValue()){
                    IsKYCModulesMissing = jsonObject.getBoolean("IsKYCModulesMissing");
                    SessionManager.setIsKYCModulesMissing(IsKYCModulesMissing, context);
                    CustomerId = jsonObject.getInt("VIPCustomerId");
                    SessionManager.setCustomerAppLevelId(context, jsonObject.getInt("CustomerAppLevelId"));
                    SessionManager.setCustomerMembershipTitle(context, jsonObject.getString("CustomerMembershipTitle"));
                }

                if(UserTypeId== Constants.enUserTypes.CardUser.getValue()){
                    CustomerId = jsonObject.getInt("VisaCustomerId");
                    SessionManager.setDefaultCardCustomerId(jsonObject.getInt("MainCardId"), context);
                }

                // Receiver users also get their company customer id stored in the session, which
                // the other user types do not.
                if(UserTypeId== Constants.enUserTypes.ReceiverUser.getValue()){
                    CustomerId = jsonObject.getInt("CompanyCustomerId");
                    SessionManager.setcompanyCustomerId(CustomerId, context);

                }

				IsAppUserActive = jsonObject.getBoolean("IsAppUserActive");
                expireDays = jsonObject.getInt("PasswordExpiryDays");

                SessionManager.setCurrency(jsonObject.getString("CurrencySymbol"),context);

                SessionManager.setLoggedInUserData(jsonObject, context);
                SessionManager.populateMethod(jsonObject, context);
                SessionManager.setIsPaymentServicesEnabled(jsonObject.getBoolean("IsPaymentServicesEnabled"), context);

                // Device registration is sent only after all session fields are written, so it
                // runs with the new hash key and user id.
                callRegisterDeviceDetails();

            } else if (source.equals("RegisterDeviceDetails")) {

                // Receiver users end the chain here: batch mode is turned off and the
                // pending-transfer label shows, for example, "USD " followed by the formatted
                // amount. No screen is started for them.
                if(SessionManager.getUserType(context) == Constants.enUserTypes.ReceiverUser.getValue()) {

                    // Disable batch service call
                    UtilHelper.disableBatchServiceCall(context);

                    ((MainActivityWithTabs)context).pendingQuickpayTransfersValue.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(SessionManager.getPendingQuickPayTransfers(context)));

                } else {
                    //Call GetUnreadMessagesCount
                    callGetUnreadMessagesCount();
                }

            } else if (source.equalsIgnoreCase("GetUnreadMessagesCount")) {

                // The count arrives as a string and is parsed before it is stored.
                SessionManager.setMessageCount(ConversionHelper.parseInt(jsonObject.getString("count")), context);

                // VIP customers go on to fetch customer detail. Everyone else ends here, where
                // only swap abroad opens WalletToWallet and invite friend opens nothing.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    CallGetCustomerDetail();
                } else {
                    // Disable batch service call
                    UtilHelper.disableBatchServiceCall(context);

                    if (isSwapAbroadClicked)
                        context.startActivity(new Intent(context, WalletToWallet.class));
                }

            } else if (source == "GetCustomerDetail") {
                // Store sender customer details
                SessionManager.objInsurance.setDetailsForSenderCustomer(jsonObject);

                // Disable batch service call
                UtilHelper.disableBatchServiceCall(context);

                // This is the VIP end of the chain. Invite friend opens InviteFriendActivity, and
                // swap abroad picks its screen by the stored user type.
                if (isInviteFriendClicked)
                    context.startActivity(new Intent(context, InviteFriendActivity.class));
                else if (isSwapAbroadClicked) {
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                        context.startActivity(new Intent(context, SwapAbroadServices.class));
                    } else {
                        //Wallet to Wallet
                        context.startActivity(new Intent(context, WalletToWallet.class));
                    }
                }

            }
        }

    }
}
