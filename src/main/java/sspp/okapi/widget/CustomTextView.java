/*
 * A text view that, when inflated from XML, swaps its typeface for a bundled font file matching
 * the bold, italic or regular style.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no typeface set, the default font is kept; otherwise the existing style picks the
        // font.
        if (getTypeface() != null) {
            int style = getTypeface().getStyle();
            customTypeface(style);
        }

    }

    /**
     * Only exact BOLD or ITALIC get their own file; any other style, including BOLD_ITALIC, falls
     * through to the regular font.
     */
    public void customTypeface(int style) {
        if (style == Typeface.BOLD)
            super.setTypeface(TypeFaces.getTypeFace(getContext(),
                    "fonts/source-bold.ttf"));
        else if (style == Typeface.ITALIC)
            super.setTypeface(TypeFaces.getTypeFace(getContext(),
                    "fonts/source-sans-pro.italic.ttf"));
        else
            super.setTypeface(TypeFaces.getTypeFace(getContext(),
                    "fonts/source-sans-pro.regular.ttf"));
    }

}
