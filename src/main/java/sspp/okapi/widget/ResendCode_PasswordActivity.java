/*
 * A pop-up panel, built as a LinearLayout, that asks for the login password before asking the
 * server to resend a PIN code. Submit compares the typed text with the stored login password. On a
 * match it builds a JSON body and calls ResendPinSecurityCode for customers or
 * ResendAgentPinCodeByAgentID for agents. On success the panel hides itself and forwards the raw
 * reply to the callback given to showControll or showControllForAgent; on failure it shows the
 * server's error. One of those show methods must run before submit, because they set the id and
 * the callback.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.service.WCFServiceClient;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;

public class ResendCode_PasswordActivity extends LinearLayout {
	public Context context;
	FrameLayout FL_dialogpincode;
	CustomImageButton ibtn_submit;
	Button btn_crossokapi;
	CustomEditBox edt_pwd;
	CustomErrorMessage er;
	Activity activity;
	Boolean ishidden, isAgent = false;
	int customerId = 0;
	Boolean isPasswordMatched = false;
	IServiceInvokerCallback cllback;

	public ResendCode_PasswordActivity(Context context) {
		super(context);
		this.context = context;

		FL_dialogpincode = (FrameLayout) findViewById(R.id.FL_dialogpincode);
		ibtn_submit = (CustomImageButton) findViewById(R.id.ibtn_submit);
		btn_crossokapi = (Button) findViewById(R.id.btn_crossokapi);
		edt_pwd = (CustomEditBox) findViewById(R.id.edt_pwd);
		er = (CustomErrorMessage) findViewById(R.id.er);
	}

	/**
	 * This attribute constructor, used when the view is inflated from XML, inflates
	 * resend_code_password_popup into this view and wires both buttons.
	 */
	public ResendCode_PasswordActivity(final Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		LayoutInflater layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.resend_code_password_popup, this);

		FL_dialogpincode = (FrameLayout) findViewById(R.id.FL_dialogpincode);
		ibtn_submit = (CustomImageButton) findViewById(R.id.ibtn_submit);
		btn_crossokapi = (Button) findViewById(R.id.btn_crossokapi);
		edt_pwd = (CustomEditBox) findViewById(R.id.edt_pwd);
		// Starts with an empty field and no visible error.
		edt_pwd.setText("");
		er = (CustomErrorMessage) findViewById(R.id.er);
		er.HideErrorMessage();
		if (er.isShown()) {
			er.HideErrorMessage();
		}

		// The cast requires the context to be an Activity.
		activity = (Activity) this.context;

		ibtn_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				er.HideErrorMessage();
				// Uses an exact string comparison with the saved login password; a mismatch shows
				// a fixed message and sends nothing.
				if (edt_pwd.getText().toString()
						.equals(SessionManager.getLoginPassword(context))) {
					CustomJsonStringer sJEtaxTermsConditions = new CustomJsonStringer();
					try {
						// The same customerId field is sent as customerId for customers and as
						// agentId for agents. The agent body also carries hashKey and
						// executorAppUserId.
						if (!isAgent) {
							sJEtaxTermsConditions.object();

							sJEtaxTermsConditions.key("customerId").value(
									customerId);

							sJEtaxTermsConditions.key("udId").value(
									SessionManager.getUdid(context));
							WCFServiceClient cli = new WCFServiceClient(
									ctx,
									true,
									"ResendPinSecurityCode",
									sJEtaxTermsConditions,
									new IServiceInvokerCallback() {
										/**
										 * Call back of webservice
										 * ResendPinSecurityCode
										 */

										@Override
										public void onRequestCompleted(
												String result, String Callback)
												throws JSONException {
											JSONObject o = new JSONObject(
													result);
											// IsSuccess is read through toString and parseBoolean,
											// so a boolean true or the text "true" in any letter
											// case succeeds. Anything else, such as 1, counts as
											// failure.
											if (Boolean.parseBoolean(o.get(
													"IsSuccess").toString())) {
												dismissControl();
												// The callback receives the tag Resendcode, not the
												// service name.
												cllback.onRequestCompleted(
														result, "Resendcode");
											} else {
												String error = o
														.getString("Error");
												er.ShowErrorMessage(context,
														error);
											}
										}

									}, null);
							cli.execute();
						} else {
							sJEtaxTermsConditions.object();

							sJEtaxTermsConditions.key("agentId").value(
									customerId);

							sJEtaxTermsConditions.key("udId").value(
									SessionManager.getUdid(context));
							sJEtaxTermsConditions.key("hashKey").value(
									SessionManager.getHashKey(context));
							sJEtaxTermsConditions.key("executorAppUserId")
									.value(SessionManager
											.getApplicationUserId(context));
							WCFServiceClient cli = new WCFServiceClient(
									ctx,
									true,
									"ResendAgentPinCodeByAgentID",
									sJEtaxTermsConditions,
									new IServiceInvokerCallback() {
										/**
										 * Call back of webservice
										 * ResendAgentPinCodeByAgentID
										 */

										@Override
										public void onRequestCompleted(
												String result, String Callback)
												throws JSONException {
											JSONObject o = new JSONObject(
													result);
											if (Boolean.parseBoolean(o.get(
													"IsSuccess").toString())) {
												dismissControl();
												// Here the tag is the agent service name, which lets
												// the caller tell the two flows apart.
												cllback.onRequestCompleted(
														result,
														"ResendAgentPinCodeByAgentID");
											} else {
												String error = o
														.getString("Error");
												er.ShowErrorMessage(context,
														error);
											}

										}
									}, null);
							cli.execute();
						}
					} catch (JSONException e) {
						// A failure while building the body is only printed; no request is made
						// and the panel stays open.
						e.printStackTrace();
					}
				} else {
					er.ShowErrorMessage(context,
							"Please enter valid passwords");
				}
			}
		});
		/**
		 * for dismiss the control
		 */
		btn_crossokapi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closing clears any shown error and, through dismissControl, empties the password
				// field.
				if (er.isShown()) {
					er.HideErrorMessage();
				}
				dismissControl();
			}
		});
	}

	/**
	 * Password verification
	 */
	public boolean isPasswordMatch() {
		// Uses the same comparison as submit but makes no service call.
		String enteredPassword = edt_pwd.getText().toString();
		if (enteredPassword.equals(SessionManager.getLoginPassword(context))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * to dismiss the control
	 */
	public void dismissControl() {
		// Also clears the typed password, so it is not shown when the panel reopens.
		this.setVisibility(View.GONE);
		edt_pwd.setText("");
		ishidden = true;
	}

	/**
	 * show the Control call time
	 * 
	 * @param context
	 * @param customerId
	 */
	public void showControll(Context context, int customerId,
			IServiceInvokerCallback cllback) {
		// Replaces the context with the caller's, so later session lookups in submit use it. This
		// method clears any error; showControllForAgent does not, and it also switches the panel
		// to the agent service.
		this.context = context;
		this.customerId = customerId;
		this.setVisibility(View.VISIBLE);
		er.HideErrorMessage();
		ishidden = false;
		this.cllback = cllback;
	}

	public void showControllForAgent(Context context, int customerId,
			IServiceInvokerCallback cllback) {
		this.context = context;
		this.customerId = customerId;
		this.setVisibility(View.VISIBLE);
		ishidden = false;
		this.cllback = cllback;
		isAgent = true;
	}
}
