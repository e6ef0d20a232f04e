/*
 * An Animation that changes a view's layout height between 0 and its starting height. Type 0
 * expands; any other value collapses. For an expand, the constructor first sets the height to 0
 * and makes the view visible.
 */
package sspp.okapi.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
  private View mAnimatedView;
  private int mEndHeight;
  private int mType;

  public ExpandCollapseAnimation(View view, int duration, int type) {
    setDuration(duration);
    mAnimatedView = view;
    // The target height is read here, so the layout params need an explicit pixel height rather
    // than a wrap or match constant.
    mEndHeight = mAnimatedView.getLayoutParams().height;
    mType = type;
    if (mType == 0) {
      mAnimatedView.getLayoutParams().height = 0;
      mAnimatedView.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
    super.applyTransformation(interpolatedTime, t);
    if (interpolatedTime < 1.0f) {
      if (mType == 0) {
        // With mEndHeight 200 and interpolatedTime 0.25, an expand sets 50; a collapse sets 200 -
        // 50 = 150.
        mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
      } else {
        mAnimatedView.getLayoutParams().height =
            mEndHeight - (int) (mEndHeight * interpolatedTime);
      }

      mAnimatedView.requestLayout();
    } else {
      // At the end the exact target is set, avoiding truncation from the int cast.
      if (mType == 0) {
        mAnimatedView.getLayoutParams().height = mEndHeight;
        mAnimatedView.requestLayout();
      } else {
        mAnimatedView.getLayoutParams().height = 0;
        mAnimatedView.setVisibility(View.GONE);
        mAnimatedView.requestLayout();
        // After the view is hidden, the full height is restored so a later expand reads it again
        // in its constructor.
        mAnimatedView.getLayoutParams().height = mEndHeight;
      }
    }
  }
}
