/*
 * Lets the user pick one of a customer's registered insurance products and one of its benefits,
 * enter a claim amount, and continue to the next claim screen. Each server call passes this
 * activity as the callback and a request name, and onRequestCompleted branches on that name.
 * Selecting a product reads the parallel arrays Data and Data2 and asks for that product's
 * benefits. Selecting a benefit asks for its details, which fill MaxAmountPerClaim,
 * RemainingBenefit and the remaining-payments label. Next checks the amount against those values,
 * so the intended order is product, then benefit, then details, then amount.
 */
package sspp.okapi.Insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.CustomSpinnerAdpater;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class FIleClaimSelectProductActivity extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemSelectedListener {
	Spinner spSelectProduct, spSelectBenefit;
	CustomSpinnerAdpater productAdapter;
	CustomSpinnerAdpater emptyAdapter;
	CustomEditText edtAmount;
	CustomAnimationBar Anibar;
	/**
	 * ProductBenefitId of the chosen benefit, sent on as the "BenefitId" extra.
	 */
	int benefitId_selected;
	/**
	 * CustomerRegisteredPlanId of the chosen product's entry in Data2, sent on as the "PackageId"
	 * extra.
	 */
	int packageId_selected;
	CustomSpinnerAdpater benefitAdapter;
	/**
	 * CustomerBenefits array from the getBenefits response; benefit spinner position p reads index
	 * p-1.
	 */
	JSONArray benefitarray;
	Context context;
	/**
	 * CustomerRegisteredProducts, shown in the product spinner by "Title"; index p-1 matches
	 * spinner position p.
	 */
	JSONArray Data;
	/**
	 * CustomerRegisteredPackage, read at the same index as Data, so the two arrays are expected to
	 * line up entry by entry.
	 */
	JSONArray Data2;
	/**
	 * Set from the intent for agents and cashier agents, or from the session for VIP customers;
	 * any other user type leaves it 0.
	 */
	int VIPCustomerId;
	CustomTextView txtTotalBenefit, txtMaxAmountPerClaim, txtMaxNoOfPayments,
	txtRemainingBenefit, txtRemainingPayments,txtCurrency,txt_claim_title;
	/**
	 * Assigned only when a GetBenefitDetailForCustomer response succeeds, and read by
	 * AuthenticateClaimAmount.
	 */
	Double MaxAmountPerClaim;
	int packageId;
	/**
	 * Assigned with MaxAmountPerClaim from the same benefit-detail response, and checked after it
	 * during validation.
	 */
	Double RemainingBenefit;
	CustomErrorMessage er;
	LinearLayout rl_benefit_details;
	CustomImageButton btnCancle, btnNext;
	/**
	 * Length of the placeholder benefit array built for RegisteredProducts; at benefit position 0
	 * the error is hidden only when this exceeds 1.
	 */
	int benefitLength;
	/**
	 * Read from the chosen product's "IsClaimantThirdParty" and used by Next to pick the next
	 * screen.
	 */
	Boolean IsClaimantThirdParty;
	/**
	 * Binds the views, hides amount entry until a benefit's details arrive, works out the customer
	 * id, and sends the products request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_claim_select_product);
		context = this;
		spSelectProduct = (Spinner) findViewById(R.id.spSelectPoduct);
		spSelectBenefit = (Spinner) findViewById(R.id.spSelectBenefit);
		txtTotalBenefit = (CustomTextView) findViewById(R.id.txtTotalBenefit);
		txtMaxAmountPerClaim = (CustomTextView) findViewById(R.id.txtMaxAmountPerClaim);
		txtMaxNoOfPayments = (CustomTextView) findViewById(R.id.txtMaxNoOfPayments);
		txtRemainingBenefit = (CustomTextView) findViewById(R.id.txtRemainingBenefit);
		txtRemainingPayments = (CustomTextView) findViewById(R.id.txtRemainingPayments);
		txtCurrency=(CustomTextView)findViewById(R.id.txtCurrency);
		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		txt_claim_title=(CustomTextView)findViewById(R.id.txt_claim_title);
		// Both spinners share this listener; onItemSelected tells them apart by view id.
		spSelectProduct.setOnItemSelectedListener(this);
		spSelectBenefit.setOnItemSelectedListener(this);
		edtAmount = (CustomEditText) findViewById(R.id.edtAmount);
		// The amount field, its title and the currency label stay hidden until benefit details
		// load successfully.
		txt_claim_title.setVisibility(View.GONE);
		edtAmount.setVisibility(View.GONE);
		txtCurrency.setVisibility(View.GONE);
		er = (CustomErrorMessage) findViewById(R.id.er);
		btnCancle = (CustomImageButton) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		btnNext = (CustomImageButton) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		rl_benefit_details = (LinearLayout) findViewById(R.id.rl_benefit_details);
		Anibar = (CustomAnimationBar) findViewById(R.id.CutomViewAni);
		Anibar.SetIsTransactionPage(true);
		Anibar.HideLimitmenu(false);
		// ADJUST_PAN pans the window so the focused amount field stays visible when the keyboard
		// opens, instead of resizing the layout.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Agents and cashier agents work for a customer passed as the "CustomerId" string extra;
		// Integer.parseInt throws NumberFormatException if it is missing or not numeric.
		if (SessionManager.getUserType(FIleClaimSelectProductActivity.this) == Constants.enUserTypes.Agent
				.getValue()
				|| SessionManager
				.getUserType(FIleClaimSelectProductActivity.this) == Constants.enUserTypes.CashierAgent
				.getValue()) {
			String customerId = getIntent().getStringExtra("CustomerId");
			VIPCustomerId = Integer.parseInt(customerId);
		} else if (SessionManager.getUserType(FIleClaimSelectProductActivity.this) == Constants.enUserTypes.VipCustomer
				.getValue()) {

			VIPCustomerId = SessionManager
					.getVIPCustomerId(FIleClaimSelectProductActivity.this);
		}
		Anibar.SetCustomerProperties(VIPCustomerId, true);
		// If the request cannot be started, a generic error is shown and the spinners stay empty.
		try {
			GetRegisteredProduct(VIPCustomerId);
		} catch (Exception e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(FIleClaimSelectProductActivity.this);
		}
	}

	/**
	 * The request name "RegisteredProducts" must match the first branch of onRequestCompleted,
	 * which compares names case-insensitively.
	 */
	private void GetRegisteredProduct(int customerId) throws Exception {
		ServiceBusiness.GetRegisteredProduct(false, customerId, context, this,
				"RegisteredProducts");
	}

	private void GetCustomerRegisteredPackageBenefits(int customerId)
			throws Exception {
		ServiceBusiness.GetCustomerRegisteredPackageBenefits(customerId,
				context, this, "getPackageBenefits");
	}

	/**
	 * Catches the JSONException itself, so callers need no try block; on that exception only a
	 * stack trace is printed.
	 */
	private void GetBenefitDetailForCustomer(int productBenefitId,
			int customerId) {
		try {
			ServiceBusiness.GetBenefitDetailForCustomer(productBenefitId,
					customerId, context, this, "GetBenefitDetailForCustomer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the product's benefits through GetCustomerBenefits under the name "getBenefits",
	 * whose answer fills the benefit spinner.
	 */
	private void GetCustomerRegisteredPackagesById(int productId, int customerId)
			throws Exception {
		ServiceBusiness.GetCustomerBenefits(productId, customerId, context,
				this, "getBenefits");
	}

	/**
	 * Returns true only when the amount is not empty, not "." and not ending in ".", does not
	 * exceed MaxAmountPerClaim or RemainingBenefit, is not zero, at least one payment remains, and
	 * both spinners are past position 0. Example: with MaxAmountPerClaim 500 and RemainingBenefit
	 * 300, "400" passes the first limit but fails the second.
	 */
	@SuppressWarnings("deprecation")
	private boolean AuthenticateClaimAmount() {

		// Empty text and a lone "." are rejected here, before any Double.parseDouble call, which
		// would throw NumberFormatException on either.
		if (edtAmount.getText().toString().equalsIgnoreCase("")
				|| edtAmount.getText().toString().equalsIgnoreCase(".")) {
			er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
					.getString(R.string.title_activity_amount_error));
			return false;

		} else {

			// An amount with a decimal point is checked here for a trailing point, against the two
			// limits, for zero, for remaining payments and for the product and benefit selection;
			// if it passes those, the method reaches the final return true. For
			// example, "12." is rejected and "12.5" is compared to MaxAmountPerClaim, then to
			// RemainingBenefit.
			if (edtAmount.getText().toString().contains(".")) {
				
				String str = edtAmount.getText().toString();

				System.out.println("last character: "
						+ str.substring(str.length() - 1));

				if (str.substring(str.length() - 1).equalsIgnoreCase(".")) {
					er.ShowErrorMessage(context,
							getString(R.string.dialog_title_alert),
							getString(R.string.title_activity_amount_error),
							context);
					return false;
				}
				// The per-claim limit is checked before the remaining benefit, so 600 with limits
				// 500 and 300 reports the per-claim message.
				if( Double.parseDouble(edtAmount.getText().toString()) >MaxAmountPerClaim){
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
							.getString(R.string.error_claim_amount_exceeds_max_amount));
					return false;
				}
				if( Double.parseDouble(edtAmount.getText().toString()) >RemainingBenefit){
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
							.getString(R.string.error_claim_amount_exceeds_remaining_benefit));
					return false;
				}
				if (Double.parseDouble(edtAmount.getText().toString()) == 0) {
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this,
							getString(R.string.er_amount_cant_be_zero));
					return false;
				}
				// The label text comes from "RemainingNoOfPayment" in the benefit-detail response
				// and is parsed as an int here.
				if(Integer.parseInt(txtRemainingPayments.getText().toString())==0){
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
							.getString(R.string.error_no_remaining_payments));
					return false;
				}
				// Position 0 in each spinner is the placeholder entry.
				if (spSelectBenefit.getSelectedItemPosition() <= 0
						|| spSelectProduct.getSelectedItemPosition() <= 0) {
					er.ShowSuccessMessage(FIleClaimSelectProductActivity.this,
							getResources()
							.getString(
									R.string.title_error_product_benefit));
					return false;
				}
				
			} else if ( Double.parseDouble(edtAmount.getText().toString()) >MaxAmountPerClaim){
				er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
						.getString(R.string.error_claim_amount_exceeds_max_amount));
				return false;
			}else if( Double.parseDouble(edtAmount.getText().toString()) >RemainingBenefit){
				er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
						.getString(R.string.error_claim_amount_exceeds_remaining_benefit));
				return false;
			}
			else if (Double.parseDouble(edtAmount.getText().toString()) == 0) {
				er.ShowErrorMessage(FIleClaimSelectProductActivity.this,
						getString(R.string.er_amount_cant_be_zero));
				return false;
			} else {
				if (edtAmount.getText().toString().contains(".")) {
					String str = edtAmount.getText().toString();

					if (str.substring(str.length() - 1).equalsIgnoreCase(".")) {
						er.ShowErrorMessage(context,
								getString(R.string.dialog_title_alert),
								getString(R.string.title_activity_amount_error),
								context);
						return false;
					}
				} else {
					
					// Remaining payments are checked before the spinner selections, so a benefit
					// with no payments left reports that first.
					if(Integer.parseInt(txtRemainingPayments.getText().toString())==0){
						er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
								.getString(R.string.error_no_remaining_payments));
						return false;
					}
					else if (spSelectBenefit.getSelectedItemPosition() > 0
							&& spSelectProduct.getSelectedItemPosition() > 0) {
						// For whole-number amounts this is the only way to return true; decimal
						// amounts that pass every check reach the final return.
						return true;
					} else {
						er.ShowSuccessMessage(FIleClaimSelectProductActivity.this,
								getResources()
								.getString(
										R.string.title_error_product_benefit));
						return false;
					}
				}
			}

		}
		// Reached only by a decimal amount that passed every check in the first branch.
		return true;
	}

	/**
	 * On Next, validation runs first; the amount is then sent both as raw text ("Amount") and as a
	 * parsed Double ("ClaimedAmount"), with the benefit, package and customer ids.
	 */
	@Override
	public void onClick(View view) {

		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_next:
			final boolean flg = AuthenticateClaimAmount();
			if (flg) {
				
				Double ClaimedAmount = Double.parseDouble(edtAmount.getText()
						.toString());

				// The Boolean is unboxed here; it is set only by a product selection, and
				// validation requires a product to be selected first. Third-party claims go to
				// FileClaimThirdPartyActivity, all others to FileClaimUploadDocumentsActivity.
				if (IsClaimantThirdParty==true) {
					Intent intent = new Intent(FIleClaimSelectProductActivity.this,
							FileClaimThirdPartyActivity.class);
					intent.putExtra("Amount", edtAmount.getText().toString());
					intent.putExtra("BenefitId",
							benefitId_selected);
					intent.putExtra("PackageId",
							packageId_selected);
					intent.putExtra("CustomerId", VIPCustomerId);
					intent.putExtra("ClaimedAmount", ClaimedAmount);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FIleClaimSelectProductActivity.this,
							FileClaimUploadDocumentsActivity.class);
					intent.putExtra("Amount", edtAmount.getText().toString());
					intent.putExtra("BenefitId",
							benefitId_selected);
					intent.putExtra("PackageId",
							packageId_selected);
					intent.putExtra("CustomerId", VIPCustomerId);
					intent.putExtra("ClaimedAmount", ClaimedAmount);
					intent.putExtra("claimant", "");
					startActivity(intent);
				}
			}
			break;
		// Cancel asks for confirmation before dropping the current process.
		case R.id.btnCancle:
			showCancelAlert();
			break;
		default:
		}

	}

	/**
	 * Parsing or missing-key errors raised outside the inner try blocks leave this method as the
	 * JSONException it declares.
	 */
	@Override
	public void onRequestCompleted(String responseString, String requestName)
			throws JSONException {
		
		// With success and a non-empty list, the product spinner is filled from Data, and the
		// benefit spinner is reset to a one-item placeholder until a product is chosen.
		if (requestName.equalsIgnoreCase("RegisteredProducts")) {
			boolean IsSuccess = false;
			try {
				JSONObject jobj, jsonObj;
				jobj = new JSONObject(responseString);
				IsSuccess = jobj.getBoolean("IsSuccess");
				jsonObj = new JSONObject(responseString);
				if (IsSuccess
						&& (jsonObj.getJSONArray("CustomerRegisteredProducts")
								.length() > 0)) {
					Data = jobj.getJSONArray("CustomerRegisteredProducts");
					Data2 = jobj.getJSONArray("CustomerRegisteredPackage");
					productAdapter = new CustomSpinnerAdpater(context,
							R.layout.spinner_template, Data, "Title");
					spSelectProduct.setAdapter(productAdapter);
					// The placeholder is {"SELECT": localized select text}, and the adapter is
					// told to display the "SELECT" key.
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("SELECT", getResources().getString(
							R.string.select));
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(jsonobject);
					benefitLength=jsonArray.length();
					benefitAdapter = new CustomSpinnerAdpater(context,
							R.layout.spinner_template, jsonArray, "SELECT");

					spSelectBenefit.setAdapter(benefitAdapter);
				}else if(new JSONObject(responseString).getJSONArray("CustomerRegisteredProducts").length()==0)
				{
					JSONArray jsonarray = new JSONArray();
					jsonarray.put(
							getResources().getString(R.string.select));
					benefitAdapter = new CustomSpinnerAdpater(
							context,
							R.layout.spinner_template,
							jsonarray,
							"SELECT");
					spSelectBenefit.setAdapter(benefitAdapter);
					productAdapter = new CustomSpinnerAdpater(context,
							R.layout.spinner_template, jsonarray, "SELECT");
					spSelectProduct.setAdapter(productAdapter);
					er.ShowErrorMessage(
							context,
							getString(R.string.er_customer_didnt_buy_insurance));
					
				}
				else {
					er.ShowErrorMessage(context, jobj.getString("Error"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				if (!IsSuccess) {
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
							.getString(R.string.generic_error));
					rl_benefit_details.setVisibility(View.GONE);
				}
			}
		}
		
		else if (requestName.equalsIgnoreCase("getBenefits")) {
			JSONObject jobj;
			jobj = new JSONObject(responseString);
			boolean IsSuccess = jobj.getBoolean("IsSuccess");
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				if (IsSuccess
						&& (jsonObj.getJSONArray("CustomerBenefits").length() > 0)) {
					// Replacing benefitarray here keeps benefit spinner positions aligned with the
					// new array.
					benefitarray = jobj.getJSONArray("CustomerBenefits");
					benefitAdapter = new CustomSpinnerAdpater(context,
							R.layout.spinner_template, benefitarray,
							"BenefitTitle");

					spSelectBenefit.setAdapter(benefitAdapter);
				} else {
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this,
							jobj.getString("Error"));
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("SELECT", getResources().getString(
							R.string.select));
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(jsonobject);
					emptyAdapter = new CustomSpinnerAdpater(context,
							R.layout.spinner_template, jsonArray, "SELECT");
					spSelectBenefit.setAdapter(emptyAdapter);
					rl_benefit_details.setVisibility(View.GONE);
					txt_claim_title.setVisibility(View.GONE);
					edtAmount.setVisibility(View.GONE);
					txtCurrency.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
						.getString(R.string.generic_error));
			}

		} else if (requestName.equalsIgnoreCase("GetBenefitDetailForCustomer")) {
			JSONObject jobj;
			jobj = new JSONObject(responseString);
			boolean IsSuccess = jobj.getBoolean("IsSuccess");
			try {
				if (IsSuccess) {
					er.HideErrorMessage();
					// The String on the left makes ' ' concatenate as text; only the total passes
					// through FormatDouble, while the two Doubles below print as Java renders
					// them, for example 500.0.
					txtTotalBenefit.setText(SessionManager
							.getCurrencyReceived(context)
							+ ' '
							+ UtilHelper.FormatDouble(jobj
									.getString("BenefitAmount")));
					MaxAmountPerClaim = jobj.getDouble("MaxAmountPerClaim");
					txtMaxAmountPerClaim.setText(SessionManager
							.getCurrencyReceived(context)
							+ ' '
							+ MaxAmountPerClaim);
					txtMaxNoOfPayments.setText(jobj
							.getString("MaxPaymentsCanMade"));
					RemainingBenefit = jobj.getDouble("RemainingBenefit");
					txtRemainingBenefit.setText(SessionManager
							.getCurrencyReceived(context)
							+ ' '
							+ RemainingBenefit);
					txtRemainingPayments.setText(jobj
							.getString("RemainingNoOfPayment"));
					btnNext.setVisibility(View.VISIBLE);
					rl_benefit_details.setVisibility(View.VISIBLE);
					txt_claim_title.setVisibility(View.VISIBLE);
					edtAmount.setVisibility(View.VISIBLE);
					txtCurrency.setVisibility(View.VISIBLE);
				} else {
					er.ShowErrorMessage(FIleClaimSelectProductActivity.this,
							jobj.getString("Error"));
					btnNext.setVisibility(View.GONE);
					rl_benefit_details.setVisibility(View.GONE);
					txt_claim_title.setVisibility(View.GONE);
					edtAmount.setVisibility(View.GONE);
					txtCurrency.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowErrorMessage(FIleClaimSelectProductActivity.this, getResources()
						.getString(R.string.generic_error));
			}

		}
	}

	/**
	 * Changing the product clears the amount and hides benefit details before anything new is
	 * requested.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spSelectPoduct:
			rl_benefit_details.setVisibility(View.GONE);
			edtAmount.setVisibility(View.GONE);
			txtCurrency.setVisibility(View.GONE);
			txt_claim_title.setVisibility(View.GONE);
			edtAmount.setText("");
			// Position p maps to index p-1 in both Data and Data2; a missing key throws
			// JSONException and shows the generic error.
			if (position > 0) {
				er.HideErrorMessage();
				try {
					int CustomerRegisteredPlanId = Data2.getJSONObject(position-1)
							.getInt("CustomerRegisteredPlanId");
					packageId_selected = CustomerRegisteredPlanId;
					packageId = Data2.getJSONObject(position-1).getInt(
							"ProductPackageId");
					int plan = Data.getJSONObject(position-1).getInt("ProductId");
					IsClaimantThirdParty = Data.getJSONObject(position-1).getBoolean("IsClaimantThirdParty");
					try {
						GetCustomerRegisteredPackagesById(plan, VIPCustomerId); 
					} catch (Exception e) {
						e.printStackTrace();
						er.ShowGenericErrorMessage(FIleClaimSelectProductActivity.this);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					er.ShowGenericErrorMessage(FIleClaimSelectProductActivity.this);
				} catch (Exception e1) {
					e1.printStackTrace();
					er.ShowGenericErrorMessage(FIleClaimSelectProductActivity.this);
				}

			} else {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("SELECT", getResources().getString(
							R.string.select));
				} catch (JSONException e) {
					e.printStackTrace();
					er.ShowGenericErrorMessage(FIleClaimSelectProductActivity.this);
				}
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jsonobject);
				benefitAdapter = new CustomSpinnerAdpater(context,
						R.layout.spinner_template, jsonArray, "SELECT");

				spSelectBenefit.setAdapter(benefitAdapter);

			}
			break;
		case R.id.spSelectBenefit:
			edtAmount.setText("");
			if (position > 0) {
				try {
					// The same ProductBenefitId is read as an int for the request and, through
					// ConversionHelper from its string form, for benefitId_selected.
					int benefitId = benefitarray.getJSONObject(position-1).getInt(
							"ProductBenefitId");
					benefitId_selected = ConversionHelper.parseInt(benefitarray
							.getJSONObject(position-1).getString(
									"ProductBenefitId"));

					GetBenefitDetailForCustomer(benefitId,
							VIPCustomerId);
					// Next is shown at once; the detail response hides it again if it reports
					// failure.
					btnNext.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				rl_benefit_details.setVisibility(View.VISIBLE);
			} else {
				// Going back to the benefit placeholder hides the details and amount entry; the
				// error is cleared only when benefitLength exceeds 1.
				if(benefitLength>1)
					er.HideErrorMessage();

				rl_benefit_details.setVisibility(View.GONE);
				edtAmount.setVisibility(View.GONE);
				txtCurrency.setVisibility(View.GONE);
				txt_claim_title.setVisibility(View.GONE);
			}

			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Yes calls UtilHelper.CancelCurrentProcess; No just closes the dialog. The buttons and
	 * message are restyled with the bundled Source Sans Pro font at 20dip.
	 */
	public void showCancelAlert() {
		
		AlertDialog alert=new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						UtilHelper.CancelCurrentProcess(context);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// do nothing
					}
				})
				.show();
		// Sets the same font and 20dip size on both dialog buttons.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				
			}
		});
		// The message view is looked up after show(), once the dialog's content view exists.
		TextView alertTextView = (TextView) alert.findViewById(android.R.id.message);
		alertTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

	}

}
