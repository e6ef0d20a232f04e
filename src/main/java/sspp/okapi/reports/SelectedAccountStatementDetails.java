/*
 * Shows one statement transaction, passed in as a JSON string under the "Details" intent extra, by
 * copying seven of its fields into text views, and offers back and home navigation.
 */
package sspp.okapi.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithBalance;
import sspp.okapi.R;

public class SelectedAccountStatementDetails extends BaseActivity implements
		View.OnClickListener {
	ImageView imgBack, btnHome;
	JSONObject Details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_account_statement_details);

		imgBack = (ImageView) findViewById(R.id.imgBack);
		btnHome = (ImageView) findViewById(R.id.btnHome);

		imgBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);

		// The fields are filled in order, so a missing key throws JSONException at that field.
		// That field and every later one stay empty, and the error is only printed.
		try {
			Details = new JSONObject(getIntent().getStringExtra("Details"));
			((TextView) findViewById(R.id.txtDate)).setText(Details.getString("TransactionDate"));
			((TextView) findViewById(R.id.txtTransactionId)).setText(Details.getString("TransactionNumber"));
			((TextView) findViewById(R.id.txtTransactionType)).setText(Details.getString("Type"));
			((TextView) findViewById(R.id.txtAmount)).setText(Details.getString("Amount"));
			((TextView) findViewById(R.id.txtInterest)).setText(Details.getString("Interest"));
			((TextView) findViewById(R.id.txtRunningBalance)).setText(Details.getString("RunningBalance"));
			((TextView) findViewById(R.id.txtCurrency)).setText(Details.getString("Currency"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;

		case R.id.btnHome:
			// Starts the balance screen on top of this one without calling finish, so this screen
			// stays in the back stack.
			startActivity(new Intent(this, MainActivityWithBalance.class));
			break;
		}
	}

	/**
	 * No requests are issued from this screen, so the callback has nothing to handle.
	 */
	@Override
	public void onRequestCompleted(String String, String RequestName)
			throws JSONException {

	}

}
