/*
 * Despite its name, a RelativeLayout with only the XML-inflation constructor; onMeasure just calls
 * the superclass, so measuring behaves exactly as in RelativeLayout.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomLinearLayout extends RelativeLayout {
    private Context myContext;
    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }
}
