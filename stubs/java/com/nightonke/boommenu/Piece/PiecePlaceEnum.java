package com.nightonke.boommenu.Piece;

/** Stand-in for the BoomMenu library's piece layouts: only the number of pieces matters here. */
public enum PiecePlaceEnum {
    DOT_1, DOT_2_1, DOT_3_1, DOT_4_1, DOT_5_1, DOT_6_1, DOT_7_1;

    public int pieceNumber() {
        return ordinal() + 1;
    }
}
