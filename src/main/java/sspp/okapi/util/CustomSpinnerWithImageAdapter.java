/*
 * Feeds a spinner from two parallel arrays, pairing each label in contentArray with the drawable
 * resource at the same index in imageArray. The closed spinner view and the drop-down rows are
 * both built by getCustomView, so they look the same.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sspp.okapi.R;

public class CustomSpinnerWithImageAdapter extends ArrayAdapter<String> {
    private Context ctx;
    private String[] contentArray;
    private Integer[] imageArray;


    public CustomSpinnerWithImageAdapter(Context ctx, int txtViewResourceId, String[] contentArray, Integer[] imageArray) {
        // The row count comes from contentArray, which is passed to the superclass; imageArray
        // must be at least as long or getCustomView throws for the extra positions.
        super(ctx, R.layout.list_row_country_flags, R.id.txtCountryName, contentArray);
        this.ctx = ctx;
        this.contentArray = contentArray;
        this.imageArray = imageArray;
    }


    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

        return getCustomView(position, cnvtView, prnt);

    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, then sets the label and the
     * flag image for the position.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.list_row_country_flags, parent, false);
        TextView main_text = mySpinner.findViewById(R.id.txtCountryName);
        main_text.setText(contentArray[position]);

        ImageView left_icon = mySpinner.findViewById(R.id.imgCountryFlag);
        left_icon.setImageResource(imageArray[position]);

        return mySpinner;
    }
}
