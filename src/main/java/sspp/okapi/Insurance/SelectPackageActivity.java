/*
 * Lets the user pick an insurance package for a product, either as a new purchase or as an upgrade
 * of an existing one, and passes the choice on to the terms-and-conditions screen. onCreate reads
 * the product and upgrade details from the launching Intent and requests the product's packages.
 * When the GetPackageByProductId reply arrives, onRequestCompleted fills the package list. Tapping
 * a row stores its package id, premium and flags in static fields and in
 * SessionManager.objInsurance, and the Next button reads those values, so it depends on a row
 * having been tapped first. A second request loads a package's benefits into an overlay list,
 * which the OK button hides.
 */
package sspp.okapi.Insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.CustomSelectPackageAdapter;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SelectPackageActivity extends BaseActivity implements
		View.OnClickListener, IServiceInvokerCallback,
		AdapterView.OnItemClickListener {
	CustomImageButton btn_cancel;
	CustomImageButton btn_next;
	private CustomAnimationBar Anibar;
	/**
	 * Premium of the last tapped package, parsed from its premium string. It is static, so its
	 * value is shared beyond this instance, and it is null until a row is tapped.
	 */
	public static Double premium;
	public static Boolean isFeeInclucsive = false;
	CustomTextView txtSendMoney;
	CustomErrorMessage er;
	/**
	 * Premium of the package being upgraded, or null for a new purchase. onItemClick uses null to
	 * tell the two cases apart.
	 */
	public static Double oldPremiumAmount;
	ListView lv_benefit;
	/**
	 * Package array from the last GetPackageByProductId reply; row positions in listViewPackage
	 * index into it.
	 */
	JSONArray Data;
	public static int ProductPackageId;
	FrameLayout fl_benefits;
	int oldPackageId;

	Context context;

	private CustomSelectPackageAdapter mAdapter;
	/**
	 * Row position of the last tapped package, or -1 when none is tapped; onCreate resets it.
	 */
	public static int selectedPackage = -1;
	private ListView listViewPackage;

	String CustomerInfo;

	/**
	 * Id of the tapped package, saved to SessionManager when Next is pressed.
	 */
	int PackageId;
	CustomImageButton btnOk;
	int productId;
	String insuranceTermsCondition;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_packages);
		context = this;
		txtSendMoney = (CustomTextView) findViewById(R.id.txtSendMoney);
		fl_benefits = (FrameLayout) findViewById(R.id.fl_benefits);
		lv_benefit = (ListView) findViewById(R.id.lv_benefit);
		btnOk = (CustomImageButton) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		listViewPackage = (ListView) findViewById(R.id.listViewPackage);
		listViewPackage.setOnItemClickListener(this);
		View empty = findViewById(R.id.empty);
		listViewPackage.setEmptyView(empty);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		Intent intent = getIntent();
		// ProductId arrives as a string extra; parseInt throws if it is missing or not numeric.
		productId = Integer.parseInt(intent.getStringExtra("ProductId"));
		insuranceTermsCondition = intent
				.getStringExtra("insuranceTermsCondition");
		selectedPackage = -1;
		er = (CustomErrorMessage) findViewById(R.id.errbox);
		// The upgrade flag sets the title, decides whether the old premium is kept, and later
		// picks which branch onClick takes for Next.
		boolean upgrade = intent.getBooleanExtra("upgrade", false);

		if (upgrade) {
			txtSendMoney.setText(R.string.title_upgrade_insurance);
			oldPremiumAmount = ConversionHelper.parseDouble(intent
					.getStringExtra("PremiumAmount"));
			ProductPackageId = ConversionHelper.parseInt(intent
					.getStringExtra("ProductPackageId"));
			// The same extra is read twice: through ConversionHelper for the static
			// ProductPackageId and through Integer.parseInt for oldPackageId, which is forwarded
			// to the next screen.
			oldPackageId = Integer.parseInt(intent
					.getStringExtra("ProductPackageId"));
			// Marks the shared insurance session as an upgrade of this product before any package
			// is chosen.
			SessionManager.objInsurance.productId = Integer.parseInt(intent
					.getStringExtra("ProductId"));
			SessionManager.objInsurance.isUpgrade = true;

		} else {
			oldPremiumAmount = null;
			txtSendMoney.setText(R.string.buy_insurance);
		}
		// Sends the package request; the reply comes back through onRequestCompleted under the
		// name GetPackageByProductId.
		CallService();
		Anibar = (CustomAnimationBar) findViewById(R.id.customAniBar);
		Anibar.SetIsTransactionPage(true);
		Anibar.SetCustomerProperties(
				BuyInsuranceSearchCustActivity.InsCustId,
				BuyInsuranceSearchCustActivity.InsIsPrem);
		Anibar.HideLimitmenu(true);

	}

	private void CallService() {
		try {
			ServiceBusiness.GetPackageByProductId(productId, context, this,
					"GetPackageByProductId");
		} catch (Exception e) {
			// Any exception raised while sending is logged and shown as a generic error.
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(SelectPackageActivity.this);
		}

	}

	/**
	 * Requests one package's benefits; failures are only logged, so the overlay stays hidden.
	 */
	public void callGetCustomerRegisteredPackageBenefits(int packageId) {

		try {
			ServiceBusiness.GetCustomerRegisteredPackageBenefits(packageId,
					context, this, "GetCustomerRegisteredPackageBenefits");
		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestCompleted(String response, String requestName)
			throws JSONException {
		JSONObject json = null;
		JSONArray jsonResponse = null;

		// Both replies are parsed here; a missing IsSuccess key throws JSONException to the
		// caller, outside the inner catch.
		json = new JSONObject(response);
		boolean isSuccess = json.getBoolean("IsSuccess");

		if (requestName.equalsIgnoreCase("GetPackageByProductId")) {
			try {
				if (isSuccess) {
					JSONObject jsonObject1 = new JSONObject(response);
					int len = jsonObject1.getJSONArray("Package").length();
					// An empty Package array sets no adapter, so the list keeps showing the empty
					// view set in onCreate.
					if (len > 0) {
						Data = json.getJSONArray("Package");

						mAdapter = new CustomSelectPackageAdapter(context,
								R.layout.template_package_detail, Data);
						
						listViewPackage.setAdapter(mAdapter);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (!isSuccess) {
					er.ShowErrorMessage(SelectPackageActivity.this,
							getResources().getString(R.string.generic_error));
				}
			}
		}

		else if (requestName.equals("GetCustomerRegisteredPackageBenefits")) {
			// The benefits array is read under the key Benifits; a non-empty array fills
			// lv_benefit and makes the overlay frame visible.
			if (isSuccess) {
				JSONObject jsonObject1 = new JSONObject(response);
				int len = jsonObject1.getJSONArray("Benifits").length();
				if (len > 0) {

					jsonResponse = json.getJSONArray("Benifits");
					SearchAdapter sa = new SearchAdapter(jsonResponse);
					lv_benefit.setAdapter(sa);
					fl_benefits.setVisibility(android.view.View.VISIBLE);

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_cancel) {

			showCancelAlert();
		} else if (id == R.id.btn_next) {

			boolean upgrade = getIntent().getBooleanExtra("upgrade", false);

			if (upgrade) {
				// Upgrading is allowed only to a strictly higher premium. For example, an old
				// premium of 50.0 and a new one of 50.0 shows the error, while a new premium of
				// 75.0 proceeds.
				if (oldPremiumAmount < premium) {

					Intent m = new Intent(SelectPackageActivity.this,
							BuyInsuranceTermsCondition.class);

					m.putExtra("oldPremiumAmount", oldPremiumAmount);
					m.putExtra("CurrentPremiumAmount", premium);
					m.putExtra("CustomerInfo",
							getIntent().getStringExtra("CustomerInfo"));
					m.putExtra("insuranceTermsCondition",
							insuranceTermsCondition);

					// Premium and package id are saved to the session before the next screen
					// starts; the old premium and package id also travel as extras.
					SessionManager.setPackagePremium(premium,
							SelectPackageActivity.this);

					SessionManager.setPackageId(PackageId,
							SelectPackageActivity.this);

					m.putExtra("oldPackageId", oldPackageId);
					m.putExtra("upgrade", true);

					startActivity(m);
				} else {
					er.ShowErrorMessage(
							SelectPackageActivity.this,
							getResources()
									.getString(
											R.string.error_new_package_premium_should_be_heigher));
				}
			} else {

				// New purchase: there is no premium check, and ProductId is passed on as an int
				// extra instead of the old package details.
				Intent m = new Intent(SelectPackageActivity.this,
						BuyInsuranceTermsCondition.class);

				SessionManager.setPackageId(PackageId,
						SelectPackageActivity.this);
				SessionManager.setPackagePremium(premium,
						SelectPackageActivity.this);
				m.putExtra("insuranceTermsCondition", insuranceTermsCondition);
				m.putExtra("upgrade", false);
				m.putExtra("CustomerInfo",
						getIntent().getStringExtra("CustomerInfo"));
				m.putExtra("ProductId", productId);
				startActivity(m);
			}

		} else if (id == R.id.btnOk) {
			// OK hides the benefits overlay that the benefits reply made visible.
			fl_benefits.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		view.setSelected(true);
		// PackageId is reset first, so a JSON failure on the lookup below leaves it at 0 rather
		// than the previous row's id.
		PackageId = 0;

		try {
			selectedPackage = position;
			PackageId = Data.getJSONObject(position).getInt("packageId");
			isFeeInclucsive = Data.getJSONObject(position).getBoolean(
					"isFeeInclucsive");
			// Here premium is read as a string and parsed to a Double, while the comparison below
			// reads the same key with getInt.
			premium = ConversionHelper.parseDouble(Data.getJSONObject(position)
					.getString("premium"));
			SessionManager.objInsurance.packageId = PackageId;

			boolean isShowBeneficiary = Data.getJSONObject(position)
					.getBoolean("ShowFuneralBeneficiary");
			SessionManager.objInsurance.ShowFuneralBeneficiary = isShowBeneficiary;

			// The same package as the current one cannot be chosen again
			if (oldPremiumAmount != null
					&& oldPremiumAmount == Data.getJSONObject(position).getInt(
							"premium")) {
				// Both sides are compared as numbers, so an old premium of 120.0 against a package
				// premium of 120 hides Next. For a new purchase oldPremiumAmount is null and Next
				// is always shown.
				btn_next.setVisibility(android.view.View.GONE);
			} else {
				btn_next.setVisibility(android.view.View.VISIBLE);
			}
			// Redraws the package rows after the selection has changed.
			mAdapter.notifyDataSetChanged();
		}

		catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(SelectPackageActivity.this);
		}
	}

	/**
	 * Adapter for the benefits overlay: each row shows one benefit's title, its maximum number of
	 * payments, and the covered amount prefixed with the session's received currency.
	 */
	public class SearchAdapter extends BaseAdapter implements View.OnClickListener {

		private JSONArray searchData;
		private ArrayList<ReportBusiness> data;

		public SearchAdapter(JSONArray jsonResponse) {
			super();
			searchData = new JSONArray();
			searchData = jsonResponse;
		}

		@Override
		public int getCount() {
			return searchData.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return searchData.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a fresh row without reusing convertView; the holder is stored as
			// a tag keyed by the layout id.
			PackageBenefitActivity.ViewHolder holder = new PackageBenefitActivity.ViewHolder();
			View rowView;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.template_benefits, null);

			holder.txtName = (CustomTextView) rowView
					.findViewById(R.id.txtName);
			holder.txtPayments = (CustomTextView) rowView
					.findViewById(R.id.txtPayments);
			holder.txtAmount = (CustomTextView) rowView
					.findViewById(R.id.txtAmount);
			rowView.setTag(R.layout.template_benefits, holder);

			// If a field is missing, the remaining text views of that row are not filled, but the
			// row is still returned.
			try {
				holder.txtName.setText(searchData.getJSONObject(position)
						.getString("BenefitTypeTitle"));

				holder.txtPayments.setText(searchData.getJSONObject(position)
						.getString("MaxPaymentsCanMade"));
				// The amount text is the currency, a space, then the amount formatted by
				// UtilHelper.FormatDouble.
				holder.txtAmount.setText(SessionManager
						.getCurrencyReceived(context)
						+ " "
						+ UtilHelper
								.FormatDouble(searchData.getJSONObject(position)
										.getString("BenefitAmountCovered")));

			}

			catch (JSONException e) {
				e.printStackTrace();
			}

			return rowView;
		}

		@Override
		public void onClick(View arg0) {

		}

	}

	/**
	 * Asks for confirmation before abandoning the insurance flow; Yes hands off to
	 * UtilHelper.CancelCurrentProcess and No only dismisses the dialog.
	 */
	public void showCancelAlert() {

		AlertDialog alert;
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(context)

		// Set the dialog title
		.setTitle(getString(R.string.confirmation_dialog_title))
				// Set the dialog message
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				// Set the action buttons
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								UtilHelper.CancelCurrentProcess(context);
							}

						})

						// Set the action buttons
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
		// Build and display the dialog
		alert = builder.show();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {

				// Both buttons get the same font asset and 20dp text size as the message.
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);

				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});
		// The message view is looked up only after show() has built the dialog, then given the
		// bundled font and a 20dp size.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

	}

}
