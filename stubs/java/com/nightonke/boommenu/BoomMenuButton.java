/*
 * A tap lists the builders' texts in a dialog instead of BoomMenu's animated buttons, and picking
 * one calls that builder's listener with its index.
 */
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;

/** Stand-in for the BoomMenu library's button: a tap lists the builders' texts, and picking one calls its listener. */
public class BoomMenuButton extends FrameLayout {
    private final ArrayList<BoomButtonBuilder> builders = new ArrayList<>();
    private PiecePlaceEnum piecePlaceEnum;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pieces = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "bmb_pieceNumber", 1);
        piecePlaceEnum = PiecePlaceEnum.values()[pieces - 1];
        setOnClickListener(v -> boom());
    }

    public void boom() {
        String[] texts = new String[builders.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = builders.get(i).text;
        new AlertDialog.Builder(getContext()).setItems(texts, (d, i) -> builders.get(i).listener.onBoomButtonClick(i)).show();
    }

    public ArrayList<BoomButtonBuilder> getBuilders() {
        return builders;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    public void removeBuilder(int index) {
        builders.remove(index);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    /**
     * Ignores the layout it is given.
     */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }
}
