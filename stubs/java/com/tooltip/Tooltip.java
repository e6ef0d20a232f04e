/*
 * The text drops down under the anchor on a fixed dark background; gravity only aligns that popup,
 * whereas the library places the tooltip on that side.
 */
package com.tooltip;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Stand-in for the android-tooltip library: shows the text in a popup beside the anchor view. */
public class Tooltip {
    public static class Builder {
        private final View anchor;
        private final TextView text;
        private boolean cancelable, dismissOnClick;
        private int gravity;

        public Builder(View anchor) {
            this.anchor = anchor;
            this.text = new TextView(anchor.getContext());
        }

        public Builder setText(int resId) {
            text.setText(resId);
            return this;
        }

        public Builder setTextColor(int color) {
            text.setTextColor(color);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Tooltip show() {
            text.setBackgroundColor(0xFF333333);
            final PopupWindow popup = new PopupWindow(text, -2, -2, false);
            popup.setOutsideTouchable(cancelable);
            if (dismissOnClick) text.setOnClickListener(v -> popup.dismiss());
            popup.showAsDropDown(anchor, 0, 0, gravity);
            return new Tooltip();
        }
    }
}
