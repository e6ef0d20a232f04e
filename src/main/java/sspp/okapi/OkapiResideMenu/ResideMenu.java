package sspp.okapi.OkapiResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Side menu laid over an activity: items go to the left (direction 0) or right (direction 1)
 * panel, openMenu shows one panel over a dimmed screen, and a tap on the dimmed part closes it.
 */
public class ResideMenu extends FrameLayout {
    private final ScrollView[] panels = new ScrollView[2];
    private final LinearLayout[] items = new LinearLayout[2];

    public ResideMenu(Context context) {
        super(context);
        // super is used because this class's setBackgroundColor colours the panels. This colour is
        // the dim over the rest of the screen.
        super.setBackgroundColor(0x99000000);
        setVisibility(GONE);
        // A tap on the dimmed area closes the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // Each panel takes four fifths of the screen width, e.g. 864 px on a 1080 px screen.
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        for (int d = 0; d < 2; d++) {
            items[d] = new LinearLayout(context);
            items[d].setOrientation(LinearLayout.VERTICAL);
            panels[d] = new ScrollView(context);
            // Clickable, so a tap on a panel stops there instead of closing the menu.
            panels[d].setClickable(true);
            panels[d].addView(items[d]);
            addView(panels[d], new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, d == 0 ? Gravity.START : Gravity.END));
        }
    }

    /** The colour is the panels'; the rest of the screen stays dimmed. */
    @Override
    public void setBackgroundColor(int color) {
        for (ScrollView panel : panels) panel.setBackgroundColor(color);
    }

    public void attachToActivity(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        // direction must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
        items[direction].addView(item);
    }

    public void openMenu(int direction) {
        for (int d = 0; d < 2; d++) panels[d].setVisibility(d == direction ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Brought to front so views added to the content after attaching do not cover the menu.
        bringToFront();
    }
}
