/*
 * Renders sub-agent details straight from a JSON array, filling the listview_item_details row with
 * SubAgentName, Address, County, City and Country. Rows are reused when convertView is supplied.
 * getItem and getItemId return fixed values, so row data is reachable only through the array
 * itself.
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

public class CustomListviewDetailAdapterCopy extends BaseAdapter {
    private JSONArray data;
    private Context ctx;
    /**
     * textViewResourceId is accepted but not used.
     */
    public CustomListviewDetailAdapterCopy(Context ctx, int textViewResourceId, JSONArray objects) {
      this.ctx=ctx;
      this.data=objects;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.listview_item_details, null);
        }

        CustomTextView id     = (CustomTextView) convertView.findViewById(R.id.txtName);
        // Keys are read in order, and a missing key throws. That field and every later one keep
        // their previous text, which on a reused row is text from the entry it showed before.
        try {
            id.setText(data.getJSONObject(position).getString("SubAgentName"));
            CustomTextView claims     = (CustomTextView) convertView.findViewById(R.id.txtAddress);
            claims.setText(data.getJSONObject(position).getString("Address"));

           CustomTextView ratings     = (CustomTextView) convertView.findViewById(R.id.txtRegion);
            // The County value goes into the view whose id is txtRegion.
            ratings.setText(data.getJSONObject(position).getString("County"));
            CustomTextView votes     = (CustomTextView) convertView.findViewById(R.id.txtCity);
            votes.setText(data.getJSONObject(position).getString("City"));
            CustomTextView job     = (CustomTextView) convertView.findViewById(R.id.txtCountry);
            job.setText(data.getJSONObject(position).getString("Country"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
