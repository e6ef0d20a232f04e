/*
 * Adapts a JSONArray for a spinner. Row 0 always shows the fixed text "SELECT", and every later
 * row shows that element's "Name". getCount is the full array length, so element 0 is taken up by
 * the placeholder row.
 */
package sspp.okapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.widget.CustomTextView;

public class SpinnerAdapterPurposeTran extends BaseAdapter {
    private JSONArray countries;
    private Context ctx;


    public SpinnerAdapterPurposeTran(Context context,
                            int textViewResourceId, JSONArray objects) {
       this.ctx=context;
       this.countries=objects;
        final int count = countries.length();

    }

    @Override
    public int getCount(){
        // The count includes row 0, so an array of 5 elements gives 1 placeholder row and 4 named
        // rows.
        return countries.length();
    }

    @Override
    public Object getItem(int position){

        try {
            // Returns the raw array element, or null if the position cannot be read.
            return countries.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position){
        // Gives 1 for every position, so the id does not tell rows apart.
        return 1;
    }

    // This is for the "passive" state of the spinner
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_template, null);
        }

        CustomTextView label = (CustomTextView) convertView.findViewById(R.id.text_main_seen);
            try {
                // Position 0 shows "SELECT" whatever element 0 holds; position 2 shows element 2's
                // "Name". An element without "Name" leaves the label unchanged.
                if (position>0) {
                    label.setText(countries.getJSONObject(position).get("Name").toString());
                }else{
                    label.setText("SELECT");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return convertView;
    }
}
