package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library's round button with its text outside. */
public class TextOutsideCircleButton {
    public static class Builder extends BoomButtonBuilder<Builder> {
        /**
         * Ignored here, unlike BoomMenu.
         */
        public Builder textWidth(int width) {
            return this;
        }

        public Builder normalColor(int color) {
            return this;
        }
    }
}
