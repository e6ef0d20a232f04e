/*
 * Shows a product's terms text and makes the user tick an agreement toggle before Next appears;
 * Next then forwards to BuyInsuranceTransactionDetailsActivity. The toggle state is kept as the
 * string tag "true" or "false" on the button, and each tap flips it together with which next
 * button is visible. The "upgrade" extra chooses the heading and decides whether ProductId is read
 * from the intent; the remaining premium and package extras are passed through on Next. Cancel
 * asks for confirmation before calling UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.Insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class BuyInsuranceTermsCondition extends BaseActivity implements
		View.OnClickListener {

	Button cbTermsConditions; 
	Context context;
	CustomTextView txtHeading;
	CustomImageButton btn_Next, btn_cancle;
	ImageButton btn_next_light;
	CustomTextView edt_termsCondition;
	int ProductId;
	CustomAnimationBar Anibar;
	String CustomerInfo,insuranceTermsCondition;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_insurance_terms_conditions);
		context = this;
	
		txtHeading = (CustomTextView) findViewById(R.id.txtHeading);
		cbTermsConditions = (Button) findViewById(R.id.cbTermsConditions);
		edt_termsCondition = (CustomTextView) findViewById(R.id.edt_termsCondition);
		btn_Next = (CustomImageButton) findViewById(R.id.btn_next);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_cancle = (CustomImageButton) findViewById(R.id.btn_cancle);
	
		btn_Next.setOnClickListener(this);
		cbTermsConditions.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_next_light.setVisibility(View.VISIBLE);
		btn_Next.setVisibility(View.GONE);
		// Starts unticked ("false"), which matches the dimmed next button shown just above.
		cbTermsConditions.setTag("false");

		// Lets long terms text scroll inside the text view.
		edt_termsCondition.setMovementMethod(new ScrollingMovementMethod());
		cbTermsConditions.setBackgroundResource(R.drawable.check);
		
		
		
		intent= this.getIntent();
		insuranceTermsCondition=intent.getStringExtra("insuranceTermsCondition");
		edt_termsCondition.setText(insuranceTermsCondition);
		
		// In upgrade mode ProductId is not read and keeps its default of 0, so 0 is what Next
		// forwards.
		if(intent.getBooleanExtra("upgrade", false)){
			txtHeading.setText(R.string.title_upgrade_insurance);
		}
		else{
			txtHeading.setText(R.string.buy_insurance);
			ProductId=getIntent().getIntExtra("ProductId", 0);
		}
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
		Anibar.SetIsTransactionPage(true);
       
		// The header takes its customer id and premium flag from BuyInsuranceSearchCustActivity's
		// static fields.
		Anibar.SetCustomerProperties(BuyInsuranceSearchCustActivity.InsCustId, BuyInsuranceSearchCustActivity.InsIsPrem);
		Anibar.HideLimitmenu(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.cbTermsConditions:
			// The string tag, not the drawable, holds the state; "true" means accepted and shows
			// the active Next button.
			if (cbTermsConditions.getTag().equals("true")) {
				cbTermsConditions.setTag("false");
				cbTermsConditions.setBackgroundResource(R.drawable.check);
				btn_next_light.setVisibility(View.VISIBLE);
				btn_Next.setVisibility(View.GONE);

			} else {
				cbTermsConditions.setTag("true");
				cbTermsConditions.setBackgroundResource(R.drawable.uncheck);
				btn_next_light.setVisibility(View.GONE);
				btn_Next.setVisibility(View.VISIBLE);

			}
			break;
			
		case R.id.btn_cancle:
			showCancelAlert();
			break;
			
		case R.id.btn_next:

			Intent intent = getIntent();
			Intent objBuyInsuranceTransactionDetail = new Intent(this,
					BuyInsuranceTransactionDetailsActivity.class);
			
			// Each extra is copied from the incoming intent, with 0 or false used when it is
			// absent.
			objBuyInsuranceTransactionDetail.putExtra("oldPremiumAmount",
					intent.getDoubleExtra("oldPremiumAmount", 0));
			
			objBuyInsuranceTransactionDetail.putExtra("CustomerInfo",
					getIntent().getStringExtra("CustomerInfo"));
		
			objBuyInsuranceTransactionDetail.putExtra("CurrentPremiumAmount",
					intent.getDoubleExtra("CurrentPremiumAmount", 0));
			
			objBuyInsuranceTransactionDetail.putExtra("oldPackageId",
					intent.getDoubleExtra("oldPackageId", 0));
			
			objBuyInsuranceTransactionDetail.putExtra("upgrade",
					intent.getBooleanExtra("upgrade", false));
			
			objBuyInsuranceTransactionDetail.putExtra("ProductId",
					ProductId);
			
			startActivity(objBuyInsuranceTransactionDetail);
			break;
		}

	}

	/**
	 * No service request is started in this class, so there is no reply to handle.
	 */
	@Override
	public void onRequestCompleted(String response, String requestType)
			throws JSONException {

	}

	/**
	 * Same confirmation as the product search screen: "Yes" cancels the current process, and "No"
	 * only closes the dialog.
	 */
	public void showCancelAlert() {

		AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UtilHelper.CancelCurrentProcess(context);

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});
		// Works because show() has already created the dialog's message view.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

}
