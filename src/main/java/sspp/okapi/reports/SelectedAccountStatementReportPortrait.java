/*
 * Shows one statement row from the JSON in the "Details" intent extra, in one of two shapes chosen
 * by the "ReportType" extra. A "ReservedAmount" report uses lower-camel keys and a dd-MM-yyyy
 * date, and hides the interest row. Any other type uses capitalised keys and a date whose first
 * ten characters are MM/dd/yyyy, and shows interest. Both shapes render the date as dd-MM-yy, and
 * back simply finishes the activity.
 */
package sspp.okapi.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SelectedAccountStatementReportPortrait extends BaseActivity
		implements View.OnClickListener {

	CustomImageButton btn_back;
	CustomTextView txtTransactionId, txtDate, txtTransactionType, txtAmount,
			txtInterest, txtRunningBalance, txtCurrency;
	LinearLayout ll_Interest;
	CustomAnimationBar Anibar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_account_statement_report_portrait);

		// Findcontrols
		txtDate = (CustomTextView) findViewById(R.id.txtDate);
		txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);
		txtTransactionType = (CustomTextView) findViewById(R.id.txtTransactionType);
		txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
		txtInterest = (CustomTextView) findViewById(R.id.txtInterest);
		txtRunningBalance = (CustomTextView) findViewById(R.id.txtRunningBalance);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		ll_Interest = (LinearLayout) findViewById(R.id.ll_Interest);

		btn_back = (CustomImageButton) findViewById(R.id.btn_back);

		Anibar = (CustomAnimationBar) findViewById(R.id.anibar);
		Anibar.HideLimitmenu(true);

		btn_back.setOnClickListener(this);

		try {
			// equalsIgnoreCase makes this branch match regardless of letter case; every other
			// report type falls to the else branch.
			if (getIntent().getStringExtra("ReportType").equalsIgnoreCase(
					"ReservedAmount")) {
				JSONObject job = new JSONObject(getIntent().getStringExtra(
						"Details"));
				String datestr = job.getString("transactionDate");

				DateFormat formatter;
				// The source date is parsed as dd-MM-yyyy and rewritten with only the last two
				// digits of the year kept.
				formatter = new SimpleDateFormat("dd-MM-yyyy");
				Date date = formatter.parse(datestr);
				DateFormat newformat = new SimpleDateFormat("dd-MM-yy");
				String finalString = newformat.format(date);
				txtDate.setText(finalString);

				txtTransactionId.setText(job.getString("transactionNumber"));
				txtTransactionType.setText(job.getString("transactionTypeName"));
				txtAmount.setText(job.getString("transactionAmount"));
				// This branch reads no interest key, so the whole interest row is hidden instead
				// of showing an untouched value.
				ll_Interest.setVisibility(View.GONE);
				txtRunningBalance.setText(job.getString("runningBalance"));
				txtCurrency.setText(job.getString("transactionCurrency"));
			} else {
				JSONObject job = new JSONObject(getIntent().getStringExtra(
						"Details"));
				// substring(0, 10) keeps just the MM/dd/yyyy part when a time part follows it, and
				// requires the string to have at least ten characters.
				String datestr = job.getString("TransactionDate").substring(0,
						10);

				DateFormat formatter;
				formatter = new SimpleDateFormat("MM/dd/yyyy");
				Date date = formatter.parse(datestr);
				DateFormat newformat = new SimpleDateFormat("dd-MM-yy");
				String finalString = newformat.format(date);
				txtDate.setText(finalString);

				txtTransactionId.setText(job.getString("TransactionNumber"));
				txtTransactionType.setText(job.getString("Type"));
				txtAmount.setText(job.getString("Amount"));
				txtInterest.setText(job.getString("Interest"));
				txtRunningBalance.setText(job.getString("RunningBalance"));
				txtCurrency.setText(job.getString("Currency"));
			}

		} catch (JSONException e) {
			// Either failure is only printed: fields set before it keep their values and the rest
			// keep whatever the layout gave them.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestCompleted(String String, String RequestName)
			throws JSONException {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
