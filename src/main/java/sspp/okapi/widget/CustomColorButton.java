package sspp.okapi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Tile button that keeps the colour background its layout gives it, in CustomImageButton's font.
 */
public class CustomColorButton extends Button {
    public CustomColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super, so it replaces any typeface given in the layout.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }
}
