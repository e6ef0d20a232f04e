/*
 * A message strip, made of an icon and a text, that shows error or success messages and scrolls
 * its enclosing ScrollView to the bottom so the strip comes into view. The ScrollView is found on
 * the host activity by the id given in the Parrent_Scrollview_id XML attribute. The scrolling show
 * methods therefore depend on the attribute constructor, the only one that sets activity and id.
 * Each error method and ShowSuccessMessage then call UtilHelper.disableBatchServiceCall with the
 * stored context.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;

public class CustomErrorMessage extends LinearLayout {

    ImageView ErrorImage;
    CustomTextView ErrorText;
    LinearLayout lerrorMessage;
    ScrollView Sv;
    Activity activity;
    public Context context;
    int id ;
    /**
     * Starts true, is set false by each show method, and is set true only by HideErrorMessage, not
     * by any other change of visibility.
     */
    boolean ishidden=true;

    public CustomErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview stops here, skipping the inflation and the Activity cast.
        if(isInEditMode())
            return;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_error_message_activity, this);
        ErrorImage = (ImageView) findViewById(R.id.Error_Image);
        ErrorText = (CustomTextView) findViewById(R.id.Error_Text);
        // Throws ClassCastException when the view is inflated with a context that is not an
        // Activity.
        activity=(Activity)context;
        // Defaults to 0 when the attribute is absent.
        id = attrs.getAttributeResourceValue( "http://schemas.android.com/apk/res/sspp.okapi", "Parrent_Scrollview_id", 0);
    }

    public CustomErrorMessage(Context context) {
        super(context);
        if(isInEditMode())
            return;
        this.context = context;
        ErrorImage = (ImageView) findViewById(R.id.Error_Image);
        ErrorText = (CustomTextView) findViewById(R.id.Error_Text);

    }

    public void ShowErrorMessage(Context context, String message) {
        this.context=context;
        Sv=(ScrollView)activity.findViewById(id);
        ErrorImage.setBackgroundResource(R.drawable.error_messege);
        ErrorText.setTextColor(Color.parseColor("#ffe23500"));
        this.setVisibility(View.VISIBLE);
        this.ErrorText.setText(message);
        // Posted so the scroll runs after the next layout pass has measured the newly visible
        // text; scrolling at once would use the old content height.
        Sv.post(new Runnable() {

            @Override
            public void run() {
                Sv.fullScroll(Sv.FOCUS_DOWN);
            }
        });
        ishidden=false;
        UtilHelper.disableBatchServiceCall(this.context);
    }
    /**
     * Uses the given activity rather than the stored one for the ScrollView lookup, and also hides
     * the soft keyboard from whichever view has focus.
     */
    public void ShowErrorMessage(Context context, String message,Activity activity) {
        this.context=context;
        Sv=(ScrollView)activity.findViewById(id);
        ErrorImage.setBackgroundResource(R.drawable.error_messege);
        ErrorText.setTextColor(Color.parseColor("#ffe23500"));
        this.setVisibility(View.VISIBLE);
        this.ErrorText.setText(message);
        Sv.post(new Runnable() {

            @Override
            public void run() {
                Sv.fullScroll(Sv.FOCUS_DOWN);
            }
        });
        ishidden=false;


        View view = activity.getCurrentFocus();

        // With no view in focus, there is no keyboard window to close.
        if( view!= null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        UtilHelper.disableBatchServiceCall(this.context);
    }

    public void ShowGenericErrorMessage(Context context) {
        // Offline nothing is shown and the stored context is not replaced, but
        // disableBatchServiceCall still runs with the context from an earlier call.
        if(UtilHelper.isOnline(context)){
            this.context=context;
            Sv=(ScrollView)activity.findViewById(id);
            ErrorImage.setBackgroundResource(R.drawable.error_messege);
            ErrorText.setTextColor(Color.parseColor("#ffe23500"));
            this.setVisibility(View.VISIBLE);
            this.ErrorText.setText(getResources().getString(R.string.generic_error));
            Sv.post(new Runnable() {

                @Override
                public void run() {
                    Sv.fullScroll(Sv.FOCUS_DOWN);
                }
            });
            ishidden=false;
        }

        UtilHelper.disableBatchServiceCall(this.context);
    }

    public void HideErrorMessage() {
        this.setVisibility(View.GONE);
        ishidden=true;
    }

    /**
     * The fourth argument, not the first, becomes the stored context.
     */
    public void ShowErrorMessage(Context context, String Title, String message, Context context1) {
        this.context=context1;
        Sv=(ScrollView)activity.findViewById(id);
        ErrorImage.setBackgroundResource(R.drawable.error_messege);
        ErrorText.setTextColor(Color.parseColor("#ffe23500"));
        this.setVisibility(View.VISIBLE);
        this.ErrorText.setText(message);
        Sv.post(new Runnable() {

            @Override
            public void run() {
                Sv.fullScroll(Sv.FOCUS_DOWN);
            }
        });
        ishidden=false;
        UtilHelper.disableBatchServiceCall(this.context);
    }

    public void ShowSuccessMessage(Context context, String message) {
        this.context=context;
        Sv=(ScrollView)activity.findViewById(id);
        // Same flow as the error methods, but with the tick icon and green text.
        ErrorImage.setBackgroundResource(R.drawable.tick_messege);
        ErrorText.setTextColor(Color.parseColor("#088508"));
        this.setVisibility(View.VISIBLE);
        this.ErrorText.setText(message);
        Sv.post(new Runnable() {

            @Override
            public void run() {
                Sv.fullScroll(Sv.FOCUS_DOWN);
            }
        });
        ishidden=false;
        UtilHelper.disableBatchServiceCall(this.context);
    }

    /**
     * Needs neither the activity nor the scroll view id, and does not call
     * disableBatchServiceCall.
     */
    public void ShowSuccessMessageWithoutScroll(Context context, String message) {
        this.context=context;
        ErrorImage.setBackgroundResource(R.drawable.tick_messege);
        ErrorText.setTextColor(Color.parseColor("#088508"));
        this.setVisibility(View.VISIBLE);
        this.ErrorText.setText(message);
        ishidden=false;
    }

    public boolean ishidden() {
        return ishidden;
    }
}
