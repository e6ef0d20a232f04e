/*
 * A LinearLayout with a clickable text that opens a resend-code popup for a customer. showControl
 * and showControlForAgent store the customer id, callback and popup form and make the control
 * visible. The click listener set up in the XML constructor reads those stored values at click
 * time. It calls the popup's agent or regular variant. dismissControl hides the control.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;

public class CustomResendCodeControl extends LinearLayout {
    public Context context;
    IServiceInvokerCallback cllback;
    ResendCode_PasswordActivity popup;
    Activity activity;
    Boolean ishidden;
    CustomTextView textView12;
    /**
     * Stays 0 until one of the show methods sets it.
     */
    int customerId=0;
    /**
     * Selects the agent popup variant on click; only showControlForAgent sets it.
     */
    Boolean isAgent=false;
    /**
     * Creates the control without inflating its layout or attaching a click listener.
     */
    public CustomResendCodeControl(Context context) {
        super(context);
        this.context = context;
        textView12 =   (CustomTextView) findViewById(R.id.textView12);
    }

    /**
     * The XML constructor inflates the layout and casts the context to Activity, so it needs an
     * Activity context. It creates a default popup that the show methods can replace.
     */
    public CustomResendCodeControl(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context=ctx;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_resend_code_control, this);
        textView12 = (CustomTextView) findViewById(R.id.textView12);
        activity = (Activity)context;
        popup =  new ResendCode_PasswordActivity(context);
        // The listener passes the constructor's ctx, not the context field that the show methods
        // update.
        textView12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAgent){
                    popup.showControllForAgent( ctx,customerId,cllback);
                }
                else{  popup.showControll( ctx,customerId,cllback);
                }
            }
        });

    }


    public void dismissControl(){
        setVisibility(GONE);
        ishidden=true;
    }

    public void showControl(Context c,String message,int customerId,IServiceInvokerCallback callback, ResendCode_PasswordActivity form){
       context=c;
       this.customerId=customerId;
        setVisibility(VISIBLE);
        ishidden=false;
        cllback=callback;
        // Replaces the popup built in the constructor, so later clicks use this form.
        popup = form;
    }

    public void showControlForAgent(Context c,String message,int customerId,IServiceInvokerCallback callback, ResendCode_PasswordActivity form){
        context=c;
        this.customerId=customerId;
        setVisibility(VISIBLE);
        ishidden=false;
        cllback=callback;
        popup = form;
        isAgent=true;
    }



}
