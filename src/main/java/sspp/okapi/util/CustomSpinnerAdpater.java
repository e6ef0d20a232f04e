/*
 * Adapts a JSON array to a spinner by showing one string property of each object per row. The
 * property name also works as a mode switch. Unless it is "SELECT", a localized select prompt is
 * added as row 0 and every later position is shifted down by one into the array. getCount, getItem
 * and getView all apply this same rule.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomSpinnerAdpater extends BaseAdapter {
    private Context ctx;
    private JSONArray data;
    private String atribute;
    private static int index=0;
    public CustomSpinnerAdpater(Context ctx, int count, JSONArray data,String atribute) {
        this.ctx = ctx;
        this.data = data;
        this.atribute=atribute;
    }

    @Override
    public int getCount() {
        // Example: three objects with attribute "Name" give a count of 4, and position 2 maps to
        // array index 1.
        if(!"SELECT".equals(atribute)){
            return data.length() + 1; // add one for Select
        }else{
            return data.length();
        }
    }

   

    @Override
    public Object getItem(int position) {
        try {
            // This reads the array with the same placeholder offset as getView.
            if(!"SELECT".equals(atribute)){
                if (position == 0){
                    return ctx.getResources().getString(R.string.select);
                }
                position = position - 1;
            }
            // In "SELECT" mode this reads the property literally named SELECT from the object at
            // the same index; a JSON error prints the exception and returns null.
            return data.getJSONObject(position).get(atribute).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return data.length();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when one is passed and inflates a new one only when none is
        // available.
        if(view==null){
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_template, null);
        }
        final CustomTextView textView = view.findViewById(R.id.text_main_seen);
        if(!"SELECT".equals(atribute)) {
            try {
                if (position == 0){
                    textView.setText(ctx.getResources().getString(R.string.select));
                }
                else{
                    textView.setText(data.getJSONObject(position - 1).getString(atribute));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // No prompt row exists in this mode, so each position maps straight to the object
                // at the same index.
                textView.setText(data.getJSONObject(position).get(atribute).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
