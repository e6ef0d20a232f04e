/*
 * A LinearLayout that shows a blinking password-expiry message and a link that opens the
 * new-password screen. init inflates the layout once and points the shared static text fields and
 * blink animation at this view's children. It also picks text colours by continent and wires the
 * link click. showPasswordExpiry and hidePasswordExpiry call init again before changing
 * visibility, so the statics refer to this instance. onClick maps the session's user type to a
 * customer id and starts LoginActivityNewPassword. onRequestCompleted shows the server's error
 * text through the embedded error control when the response reports failure.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;

public class CustomPasswordExpiryDateValidator extends LinearLayout implements IServiceInvokerCallback, View.OnClickListener,
    Animation.AnimationListener {
  /**
   * Context used for inflation, session lookups, resources and starting the new-password activity.
   */
  Context mContext;
  /**
   * Static, so all instances share them; each init call repoints them at the calling instance's
   * children.
   */
  public static CustomTextView txt_expirytime,txt_link;
  /**
   * Reloaded on every init call, with this view registered as its listener.
   */
  public static Animation animBlink;
  /**
   * Error control taken from the inflated layout; onRequestCompleted uses it to show server
   * errors.
   */
  CustomErrorMessage er;
  //
  //Constructor of the class CustomPasswordExpiry
  //invokes init function
  //
  public CustomPasswordExpiryDateValidator(Context context) {
    super(context);
    this.mContext = context;
    init();
  }

  /**
   * Constructor used when the view is inflated from XML; it does the same setup as the other two.
   */
  public CustomPasswordExpiryDateValidator(Context context, AttributeSet attrs) throws Exception {
    super(context, attrs);
    this.mContext = context;
    init();
  }

  //
  //Constructor of the class CustomPasswordExpiry
  //invokes init function
  //
  public CustomPasswordExpiryDateValidator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.mContext = context;
    init();
  }

  //
  //Initialize the custom password expiry control
  //
  private void init() {
    LayoutInflater inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The message text view serves as a marker, so repeated init calls from show and hide do not
    // inflate a second copy of the layout.
    if (findViewById(R.id.txt_expirytime) == null) {
      inflater.inflate(R.layout.custom_password_expirydate_layout, this, true);
    }
    txt_expirytime = (CustomTextView) findViewById(R.id.txt_expirytime);
    txt_link = (CustomTextView) findViewById(R.id.txt_link);
    // European sessions get white text for both views; all others get a red link and a green
    // message.
    if (SessionManager.getContinentId(mContext) == Constants.enContinents.Europe.getValue()) {
      txt_link.setTextColor(getResources().getColor(R.color.true_white));
      txt_expirytime.setTextColor(getResources().getColor(R.color.true_white));
    } else {
      txt_link.setTextColor(getResources().getColor(R.color.red));
      txt_expirytime.setTextColor(getResources().getColor(R.color.green_500));
    }
    txt_link.setOnClickListener(this);
    animBlink = AnimationUtils.loadAnimation(mContext, R.anim.blink_text);
    animBlink.setAnimationListener(this);
    er = (CustomErrorMessage) findViewById(R.id.custom_error_message);
    String password = SessionManager.getLoginPassword(mContext);
  }

  //
  //onclick event: opens the new password screen for the logged-in user
  //
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_link:
        int userType=SessionManager.getUserType(mContext);
        int vipcustomerId=SessionManager.getVIPCustomerId(mContext);
        int cashiercustomerId = SessionManager.getAgentId(mContext);
        int cardcustomerId=SessionManager.getCardUserId(mContext);
        int companycustid =SessionManager.getcompanyCustomerId(mContext);
        // Stays 0 when the user type matches none of the branches below.
        int customerId=0;
         // VIP users get the VIP id; agent, cashier agent and agent manager get the agent id; type
         // 11 gets the card user id; receiver users get the company customer id.
         if((userType==Constants.enUserTypes.VipCustomer.getValue()))
           customerId=vipcustomerId;
         else  if((userType==Constants.enUserTypes.Agent.getValue() || userType==Constants.enUserTypes.CashierAgent.getValue() || userType==Constants.enUserTypes.AgentManager.getValue()))
           customerId=cashiercustomerId;
        else  if((userType==11))
           customerId=cardcustomerId;
        else  if((userType==Constants.enUserTypes.ReceiverUser.getValue()))
        customerId=companycustid;
        // The new-password screen receives the chosen id and user type, both flags set to true,
        // and "Home" as the source activity.
        Intent intent=new Intent(mContext,LoginActivityNewPassword.class);
         intent.putExtra("CustomerId",customerId);
         intent.putExtra("UserTypeId",userType);
          intent.putExtra("IsAppUserActive",true);
          intent.putExtra("isFromHome",true);
        intent.putExtra("FROM_ACTIVITY", "Home");
         mContext.startActivity(intent);
        break;
    }
  }

  //
  //Shows the password expiry message to user
  //
  public void showPasswordExpiry(String daysLeft) {
    // init inflates the layout into this view only if it is not there yet. The
    // static fields are then pointed at this view's children before the text is set.
    init();
    // Built as reset text, daysLeft and the days title, separated by spaces; daysLeft "5" yields
    // "<reset_password_msg> 5 <title_days>".
    txt_expirytime.setText(getResources().getString(R.string.reset_password_msg) + " " + daysLeft + " " + mContext.getString(R.string.title_days));
    txt_expirytime.setVisibility(VISIBLE);
    txt_link.setVisibility(VISIBLE);
    // Only the message blinks; the link stays static.
    txt_expirytime.startAnimation(animBlink);
  }

  //
  //Hides password expiry conrol
  //
  public void hidePasswordExpiry(Context c) {
    // Repoints the static views at this instance before hiding them.
    init();
    txt_expirytime.setVisibility(GONE);
    txt_link.setVisibility(GONE);
  }

  //
  //shows the error message when the server request failed
  //
 @Override
  public void onRequestCompleted(String response, String requestType)  throws JSONException {
    // Parse errors and a missing key are caught and logged here, so no exception leaves the method
    // despite the throws clause.
    try {
      JSONObject jsonObj = new JSONObject(response);
      // Reading the value through toString and parseBoolean accepts both a JSON boolean and a
      // string; only "true" in any case counts as success.
      boolean result = Boolean.parseBoolean(jsonObj.get("IsSuccess").toString());
      if (result == false) {
        er.ShowErrorMessage(mContext, "ALERT", jsonObj.getString("Error"), mContext);
      }
    }

    catch(Exception ex)
    {
      Log.e("in catch block:",ex.toString());
      ex.printStackTrace();
    }
  }
  //
  //Animation start
  //
  @Override
  public void onAnimationStart(Animation animation) {

  }

  //
  //Animation end
  //
  @Override
  public void onAnimationEnd(Animation animation) {

  }

  //
  //Animation repeat
  //
  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
