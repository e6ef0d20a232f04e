/*
 * A ViewPager that ignores touch, so its page changes only when code sets it.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that the user cannot swipe; only the code changes its page.
 */
public class NonSwipableScrollview extends ViewPager {
    public NonSwipableScrollview(Context context) {
        super(context);
    }

    public NonSwipableScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // It never takes touches from its children, so the views on the current page still get
        // them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the pager's own dragging unused.
        return false;
    }
}
