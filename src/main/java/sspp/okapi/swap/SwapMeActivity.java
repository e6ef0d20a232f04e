/*
 * A hub screen for swap requests. On creation it asks the service for the number of incoming
 * requests for the session's customer and shows the returned Count on a badge button. The
 * in-request, out-request and reports buttons each open their own screen, and back finishes this
 * one. The count reply comes back through onRequestCompleted, which shows the server's Error text
 * when IsSuccess is not true.
 */
package sspp.okapi.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.reports.SwapMeReports;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class SwapMeActivity extends BaseActivity implements IServiceInvokerCallback{

	CustomImageButton btnInRequest,btn_back,btnOutRequest,btnSwapReports;
	Button btnMessageNoticesCount;
	Context context;
	CustomErrorMessage er;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(R.layout.activity_swapme);
		btnInRequest = (CustomImageButton) findViewById(R.id.btnInRequest);
		btnOutRequest = (CustomImageButton) findViewById(R.id.btnOutRequest);
		btnMessageNoticesCount = (Button) findViewById(R.id.btnMessageNoticesCount);
		btnSwapReports=  (CustomImageButton)findViewById(R.id.btnSwapReports);
		er= (CustomErrorMessage) findViewById(R.id.er);
		btn_back=  (CustomImageButton)findViewById(R.id.btn_back);
		btnInRequest.setOnClickListener(this);
		btnOutRequest.setOnClickListener(this);
		btnSwapReports.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Sent at the end of onCreate, after the badge and er are bound, since the reply handler
		// writes to both.
		CallGetAllSwapMeInRequestsCountByCustomerId();
	}
	
	
	void CallGetAllSwapMeInRequestsCountByCustomerId() 
	{
		try {
			// The last argument is the request name that onRequestCompleted compares against, so
			// the two strings must stay identical.
			ServiceBusiness.GetAllSwapMeInRequestsCountByCustomerId(SessionManager.getVIPCustomerId(context), context, this,"GetAllSwapMeInRequestsCountByCustomerId");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) 
		{
			case R.id.btnInRequest:
				// Each child screen is started on top; this activity stays on the back stack until
				// back is pressed.
				Intent i = new Intent(this,SwapMeInRequest.class);
				startActivity(i);
				break;
			case R.id.btnOutRequest:
				Intent ii = new Intent(this,SwapMeOutRequest.class);
				startActivity(ii);
				break;
			case R.id.btnSwapReports:
				Intent iii = new Intent(this,SwapMeReports.class);
				startActivity(iii);
				break;
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}

	}


	@Override
	public void onRequestCompleted(String response, String requestName) throws JSONException 
	{
		er.HideErrorMessage();
		JSONObject json;
		try
		{
			json = new JSONObject(response);

			// IsSuccess is turned to text and parsed, so only "true" in any letter case counts as
			// success; a value such as 1 takes the error branch. A missing key throws from
			// json.get and lands in the catch below.
			if (Boolean.parseBoolean(json.get("IsSuccess").toString())) 
			{
				// This comparison is case-sensitive and must match the name passed in
				// CallGetAllSwapMeInRequestsCountByCustomerId exactly.
				if (requestName.equals("GetAllSwapMeInRequestsCountByCustomerId")) 
				{
					// The badge shows the raw text of whatever JSON value Count holds.
					btnMessageNoticesCount.setText(json.get("Count").toString());
				}
			}
			else
			{
				json.getString("Error");
				// A failure reply without an Error key throws here and is only printed by the
				// catch below.
				er.ShowErrorMessage(this,json.getString("Error"));
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
