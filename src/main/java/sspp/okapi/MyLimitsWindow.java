/*
 * Shows a limits screen with a menu button and a menu panel, and sliding translate animations
 * switch between the two. is_click records which of two states the menu is in. Tapping the button
 * runs slideToLeft, which ends with the panel visible and the button hidden; tapping the panel
 * runs slideToRight, which ends the other way round. expand, slideToTop and slideToBottom are
 * general helpers: expand grows a view to its natural height, and the other two slide a view out
 * vertically. The gesture callbacks return false and so consume no events, and the service
 * callback is empty.
 */
package sspp.okapi;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;

public class MyLimitsWindow extends BaseActivity   implements GestureDetector.OnGestureListener {
    RelativeLayout Menu_Open;
    RelativeLayout Menu_Open_bar;
    public Context context;
    ImageButton btn_Menu_bar;
    GestureDetector gestureScanner;
    /**
     * True after the button has opened the menu; each click case acts only from the opposite
     * state, so repeated taps on the same control do nothing until the other is tapped.
     */
    boolean is_click=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_limits_window);
        this.context = MyLimitsWindow.this;
        btn_Menu_bar = findViewById(R.id.btn_Menu_bar);
        Menu_Open = findViewById(R.id.Menu_Open);
        Menu_Open_bar = findViewById(R.id.Menu_Open_bar);
        btn_Menu_bar.setOnClickListener(this);
        Menu_Open.setOnClickListener(this);
        // The activity itself is passed as the gesture listener for this detector.
        gestureScanner = new GestureDetector(this);
    }

    /**
     * The view is measured at its parent's exact width with unbounded height to learn its natural
     * height. It then starts collapsed at height 0 and grows to that height.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The target comes from the measured height.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT, so later content changes can
                // still resize the view. Midway, a 300 px target at time 0.5 gives 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the view's bounds change, since every frame alters the layout
                // height.
                return true;
            }
        };

        // Expansion speed of 1dp per 4ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 4);
        // With the duration set above, a 300 px target at density 2 is 150 dp, so the animation
        // lasts 600 ms.
        v.startAnimation(a);
    }

    /**
     * Moves the panel right by its full width over 5000 ms. Fill-after is off, so the panel
     * returns to its place when done; the end callback then hides the panel and shows the bar.
     * Start and end each show a short toast.
     */
    public void slideToRight(final View Menu_Open_bar, final View Menu_Open) {
        TranslateAnimation animate = new TranslateAnimation(0,Menu_Open.getWidth(),0,0);
        animate.setDuration(5000);
        animate.setFillAfter(false);
        Menu_Open.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Toast.makeText(context, "Start", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toast.makeText(context, "End", Toast.LENGTH_SHORT).show();
                Menu_Open.setVisibility(View.INVISIBLE);
                Menu_Open_bar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void slideToLeft(final View Menu_Open_bar, final View Menu_Open) {
        // Moves the panel from its full width offset to 100 px less over 5000 ms, so a 400 px
        // panel travels from 400 to 300. When it ends, the panel is visible and the bar is hidden.
        TranslateAnimation animate = new TranslateAnimation(Menu_Open.getWidth(),Menu_Open.getWidth()-100,0,0);
        animate.setDuration(5000);
        animate.setFillAfter(false);
        Menu_Open.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Toast.makeText(context, "Start", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toast.makeText(context, "End", Toast.LENGTH_SHORT).show();
                Menu_Open.setVisibility(View.VISIBLE);
                Menu_Open_bar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slides the view down by its own height over 500 ms and keeps the end position, then sets it
     * GONE straight after starting the animation.
     */
    public void slideToBottom(final View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Same as slideToBottom but moves the view up by its height.
     */
    public void slideToTop(final View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Only the menu button and the menu panel have cases; other ids fall through with no
        // effect.
        int id=view.getId();
        switch (id) {
            case R.id.btn_Menu_bar:
                if(!is_click) {
                    is_click=true;
                    slideToLeft(btn_Menu_bar,Menu_Open);
                }
                break;

            case R.id.Menu_Open:
                if(is_click) {
                    is_click=false;
                    slideToRight(btn_Menu_bar,Menu_Open);
                }
                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the touch event unconsumed; the other gesture callbacks below do
        // the same.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onRequestCompleted(String result, String callBackName) throws JSONException {

    }
}
