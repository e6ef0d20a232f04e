/*
 * Renders agents from a JSON array, each row showing Name, Balance, Location and a Distance
 * formatted by UtilHelper.FormatDouble with " KM" appended. Every getView inflates a new row and
 * stores its position in pos. The no-argument getItem then returns the object for that last drawn
 * row. The dist list is stored but not read here.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomListviewAgentAdapter extends BaseAdapter {

    private Context ctx;
    private JSONArray data;
    ArrayList<Double> dist;

    /**
     * Position of the most recently drawn row, starting at 0 before any row is drawn.
     */
    int pos=0;

    public  CustomListviewAgentAdapter(Context ctx, JSONArray data, ArrayList<Double> dist) throws JSONException {
        this.ctx=ctx;
        this.data=data;
        this.dist=dist;
    }

    // Item of the row that was drawn last
    public  JSONObject getItem(){
        // The list draws rows in its own order, so this is the last row drawn, not necessarily one
        // the user selected. An out-of-range index yields null.
        try {
            return data.getJSONObject(pos);
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return data.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Stored before any key is read, so getItem() points at this row even if a key below is
        // missing.
        this.pos=pos;
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.listview_agents,null);

        holder.txtName = (CustomTextView) convertView.findViewById(R.id.txtName);
        holder.txtBalance= (CustomTextView) convertView.findViewById(R.id.txtBalance);
        holder.txtAddress = (CustomTextView) convertView.findViewById(R.id.txtAddress);
        holder.txtDistance= (CustomTextView) convertView.findViewById(R.id.txtDistance);

        convertView.setTag(R.layout.listview_agents,holder);
        convertView.setTag(pos);

        // Keys are read in order, and the first missing one throws. Its field and every later
        // field are left unset; for example, a missing Balance also leaves address and distance
        // blank.
        try {
            holder.txtName.setText(data.getJSONObject(pos).getString("Name"));
            holder.txtBalance.setText(data.getJSONObject(pos).getString("Balance"));
            holder.txtAddress.setText(data.getJSONObject(pos).getString("Location"));

            // Distance is read as a string, passed through FormatDouble, and followed by a space
            // and KM.
            holder.txtDistance.setText(UtilHelper.FormatDouble(data.getJSONObject(pos).getString("Distance"))+" KM");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    class ViewHolder
    {
CustomTextView txtName,txtAddress,txtBalance,txtDistance;
    }
}
