package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library's wide button with a sub text. */
public class HamButton {
    public static class Builder extends BoomButtonBuilder<Builder> {
        /**
         * Ignored here; BoomMenu shows this sub text.
         */
        public Builder subNormalText(String text) {
            return this;
        }

        public Builder subTextSize(int size) {
            return this;
        }

        public Builder subNormalTextColorRes(int res) {
            return this;
        }
    }
}
