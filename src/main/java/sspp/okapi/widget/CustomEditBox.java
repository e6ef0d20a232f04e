package sspp.okapi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Entry box of the login and password screens, with CustomEditText's font and blocked copy/paste.
 */
public class CustomEditBox extends CustomEditText {
    public CustomEditBox(Context context, AttributeSet attrs) {
        // Adds nothing to CustomEditText; all its behaviour comes from there.
        super(context, attrs);
    }
}
