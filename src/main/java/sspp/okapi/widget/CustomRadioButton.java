/*
 * A RadioButton that uses a normal-style sans-serif typeface when built with one or two arguments.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {
    /**
     * Unlike the other constructors, this one keeps the inherited typeface.
     */
    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRadioButton(Context context) {
        super(context);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        this.setTypeface(tf);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has applied the XML attributes, so it replaces any typeface set there.
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        this.setTypeface(tf);
    }

}
