/*
 * Shows a JSON array of invitation records as list rows, one row per array element, each showing
 * the invitee's mobile number and the invitation date cut at its first space. The list calls
 * getCount and then getView for each visible position. getView inflates a fresh row every time and
 * reads the record straight from the array, so the adapter keeps no per-row state between calls.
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

public class CustomAcceptedDeclinedFriendsAdapter extends BaseAdapter {
    private Context ctx;
    JSONArray data;
    String inviteeMobNum;


    public CustomAcceptedDeclinedFriendsAdapter( JSONArray data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        // The array must not be null, and the count follows its current length on each call.
        return this.data.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            return this.data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_row_accepted_declined_friends, null);
        holder.txtMobNumber = (CustomTextView) view.findViewById(R.id.txtNumber);
        holder.Txtname = (CustomTextView) view.findViewById(R.id.txtName);
        // The holder goes under a resource-id key so that the plain tag set next can hold the
        // position without replacing it.
        view.setTag(R.layout.listview_agents, holder);
        view.setTag(i);
        try {

            holder.txtMobNumber.setText(this.data.getJSONObject(i).getString("InviteeMobileNumber"));
            String datetime = this.data.getJSONObject(i).getString("InvitationDate");
            // Keeps the text before the first space, so "2020-01-05 10:30" becomes "2020-01-05". A
            // value with no space is shown whole.
            int dateEnd = datetime.indexOf(" ");
            if (dateEnd >= 0) {
                datetime = datetime.substring(0, dateEnd);
            }
            holder.Txtname.setText(datetime);
        } catch (JSONException e) {
            // A missing field or a non-object element is only printed, and the row keeps the
            // layout's default text for any view not yet filled.
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {
        CustomTextView txtMobNumber, Txtname;
    }

}
