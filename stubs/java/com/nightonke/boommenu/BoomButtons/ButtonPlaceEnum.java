package com.nightonke.boommenu.BoomButtons;

/** Stand-in for the BoomMenu library's button layouts. */
public enum ButtonPlaceEnum {
    SC_1, SC_2_1, SC_3_1, SC_4_1, SC_5_1, SC_6_1, SC_7_1
}
