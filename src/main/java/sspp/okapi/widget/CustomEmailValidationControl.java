/*
 * A compound view with two text links that both open ActivityEmailVerification, plus an embedded
 * error strip for service results. init() inflates the layout into this view, picks the link
 * colours from the stored continent, starts a blink on the first link and looks up the error
 * strip. As a service callback, onRequestCompleted parses the JSON reply and shows its Error text
 * only when IsSuccess is not true. showEmailLink only makes the first link visible.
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
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;

public class CustomEmailValidationControl extends LinearLayout implements
        IServiceInvokerCallback, View.OnClickListener, Animation.AnimationListener {

    /**
     * The error strip inside this control's own layout, found after inflation.
     */
    CustomErrorMessage er;
    CustomTextView txt_link, txt_linkVerify,txt_expirytime;
    Context mContext;

    /**
     * Loaded from R.anim.blink_text and run on the first link; its listener callbacks below are
     * empty.
     */
    Animation animBlink;

    public CustomEmailValidationControl(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomEmailValidationControl(Context context, AttributeSet attrs)
            throws Exception {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomEmailValidationControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void showEmailLink() {

        txt_link.setVisibility(View.VISIBLE);

    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true for attachToRoot puts the inflated views under this LinearLayout, so the
        // later findViewById calls can find them.
        inflater.inflate(R.layout.activity_custom_email_validation_control, this,
                true);
        txt_link = (CustomTextView)findViewById(R.id.txt_link);
        txt_link.setOnClickListener(this);
        txt_linkVerify=(CustomTextView)findViewById(R.id.txt_linkVerify);
        // In Europe both links are white; on every other continent the first link is red and the
        // second green.
        if(SessionManager.getContinentId(mContext)== Constants.enContinents.Europe.getValue()){
            txt_link.setTextColor(getResources().getColor(R.color.true_white));
            txt_linkVerify.setTextColor(getResources().getColor(R.color.true_white));
        }else{
            txt_link.setTextColor(getResources().getColor(R.color.red));
            txt_linkVerify.setTextColor(getResources().getColor(R.color.green_500));

        }

        txt_linkVerify.setOnClickListener(this);
        animBlink = AnimationUtils.loadAnimation(mContext,
                R.anim.blink_text);
        txt_link.startAnimation(animBlink);
        animBlink.setAnimationListener(this);
        er = (CustomErrorMessage) this.findViewById(R.id.Emailvalidation);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txt_link:
                Intent intent = new Intent(mContext,
                        ActivityEmailVerification.class);
                mContext.startActivity(intent);
                break;
            case R.id.txt_linkVerify:
                Intent linkVerify = new Intent(mContext,
                        ActivityEmailVerification.class);
                mContext.startActivity(linkVerify);
                break;


        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onRequestCompleted(String result, String requestKey) throws JSONException {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // The value is read as text and then parsed, so a JSON true or the string "true" in
            // any case counts as success, and any other value shows the Error text. A missing key
            // throws and is caught below.
            if (!Boolean.parseBoolean(jsonObj.get("IsSuccess").toString())) {
                // mContext is passed as the last argument, which CustomErrorMessage keeps as its
                // context for later calls.
                er.ShowErrorMessage(mContext, "ALERT", jsonObj.getString("Error"), mContext);
            }
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }
}
