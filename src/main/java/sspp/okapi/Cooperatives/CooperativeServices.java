/*
 * Shows a cooperative services menu that passes the member id from its own intent on to the
 * savings or loans screen, or closes itself when back is pressed.
 */
package sspp.okapi.Cooperatives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.widget.CustomImageButton;

public class CooperativeServices extends BaseActivity implements
		View.OnClickListener {

	CustomImageButton btnSavings, btnLoans, btn_back;

	Context context;
	int MemberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperative_services);
		context = this;
		btnSavings = (CustomImageButton) findViewById(R.id.btnSavings);
		btnLoans = (CustomImageButton) findViewById(R.id.btnLoans);
		btn_back = (CustomImageButton) findViewById(R.id.btn_back);
		// Defaults to 0 when the extra is absent and is passed on unchanged.
		MemberId = getIntent().getIntExtra("MemberId", 0);
		btnSavings.setOnClickListener(this);
		
		btnLoans.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	/**
	 * The base class handles the click first. One Intent variable is reused across the two cases.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSavings:
			Intent i=new Intent(this,CooperativesSavings.class);
			i.putExtra("MemberId", MemberId);
			startActivity(i);
			break;
		case R.id.btnLoans:
			 i=new Intent(this,CooperativeLoans.class);
			i.putExtra("MemberId", MemberId);
			startActivity(i);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Left empty because this screen sends no server requests.
	 */
	@Override
	public void onRequestCompleted(String response, String Method)
			throws JSONException {
	}

}
