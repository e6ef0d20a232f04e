package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library's button listener. */
public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
