/*
 * Lets the user pick a swap-me in or out report from a spinner and requests it from the service
 * with a tag naming the request. On a successful reply it opens SwapMeReportDetail with the whole
 * response JSON and a Type extra. The spinner selection decides which next button is visible, and
 * pressing next picks the request by spinner position. onRequestCompleted routes replies by the
 * tag passed with the request and shows errors in an inline message view.
 */
package sspp.okapi.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class SwapMeReports extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	RelativeLayout bottombar;
	CustomImageButton btn_back;
	CustomImageButton btn_next;
	ImageButton btn_next_light;
	Spinner TypeReportSpinner;
	CustomErrorMessage er;
	Context context;
	JSONObject responseData;
	CustomAnimationBar anibar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_swapme_reports);

		// findControls runs before the listeners are attached because it looks up the buttons they
		// are set on, and it also hides the bottom bar.
		findControls();		
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		TypeReportSpinner = (Spinner) findViewById(R.id.spinnerTypeOfReport);
		
		er = (CustomErrorMessage) findViewById(R.id.errormessage);
		// The spinner is looked up before this call because addItemsOnReports sets its adapter and
		// listener.
		addItemsOnReports();
		

		 anibar=(CustomAnimationBar)findViewById(R.id.anibar);
	     anibar.HideLimitmenu(true);
		
	}

	public void callGetSwapMeInRequestReport() {

		try {
			// onRequestCompleted compares against this tag string to choose the Type for the
			// detail screen, so the two must match exactly.
			ServiceBusiness.GetSwapMeInRequestReport(
					SessionManager.getVIPCustomerId(context), context, this,
					"GetSwapMeInRequestReport");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void callGetSwapMeOutRequestReport() {

		try {
			ServiceBusiness.GetSwapMeOutRequestReport(
					SessionManager.getVIPCustomerId(context), context, this,
					"GetSwapMeOutRequestReport");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void findControls() {

		btn_back = (CustomImageButton) findViewById(R.id.btn_back);
		btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		btn_next_light = (ImageButton) findViewById(R.id.btnNext_light);
		
		bottombar = (RelativeLayout) findViewById(R.id.bottombar);
		
		bottombar.setVisibility(View.GONE);
	}

	public void addItemsOnReports() {

		List<String> typeReportList = new ArrayList<String>();
		// Position 0 is a placeholder, so the real report types sit at 1 and 2, which onClick
		// relies on.
		typeReportList.add(getString(R.string.select));

		typeReportList.add(getString(R.string.swap_me_in_reports));
		typeReportList.add(getString(R.string.swap_me_out_reports));


		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_style_layout, typeReportList);

		dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

		TypeReportSpinner.setAdapter(dataAdapter);
		TypeReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only a real report choice shows the active next button; the placeholder brings
				// back the light version.
				if (TypeReportSpinner.getSelectedItemPosition() > 0) {
					btn_next.setVisibility(View.VISIBLE);
					btn_next_light.setVisibility(View.GONE);
				}
				else
				{
					btn_next.setVisibility(View.GONE);
					btn_next_light.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			startActivity(new Intent(this, MainActivityWithTabs.class));
			break;
		case R.id.btn_next:
			// Any position other than 1 or 2 sends no request.
			int postiton = TypeReportSpinner.getSelectedItemPosition();
			
			if (postiton == 1)
			{
				callGetSwapMeInRequestReport();
			} else if (postiton == 2) {
				callGetSwapMeOutRequestReport();
			}
			
			break;
		}
	}

	@Override
	public void onRequestCompleted(String response, String TypeId)
			throws JSONException {
		// Any earlier error is cleared first so that a later success does not leave a stale
		// message.
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}
		try {
			JSONObject responseData = new JSONObject(response);

			if (Boolean.parseBoolean(responseData.get("IsSuccess").toString())) {
				// A successful reply with a tag matching neither request does nothing. The
				// response is stored in the field, which the local of the same name shadows, and
				// is passed on as text.
				if (TypeId.equals("GetSwapMeInRequestReport")) {
					this.responseData = responseData;
					Intent intent = new Intent(this, SwapMeReportDetail.class);
					intent.putExtra("ReportData", this.responseData.toString());
					intent.putExtra("Type", "SwapMeInReport");
					startActivity(intent);
				} else if (TypeId.equals("GetSwapMeOutRequestReport")) {
					this.responseData = responseData;
					Intent intent = new Intent(this, SwapMeReportDetail.class);
					intent.putExtra("ReportData", this.responseData.toString());
					intent.putExtra("Type", "SwapMeOutReport");
					startActivity(intent);
				} 

			} else {
				// The Error key must be present; if it is missing, the exception leads to the
				// generic message.
				er.ShowErrorMessage(this, responseData.get("Error").toString());
			}

		} catch (Exception e) {
			// Any exception, including bad JSON or a missing IsSuccess key, shows the generic
			// message instead of propagating.
			er.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Selection is handled by the spinner's own anonymous listener, so these interface methods
	 * stay empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
