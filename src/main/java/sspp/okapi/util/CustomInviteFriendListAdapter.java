/*
 * Shows one row per entry of a JSON array, with the InviteeMobileNumber and the date part of
 * InvitationDate. Each row has a delete button that passes that row's number to
 * callRemovePendingInvite on the context, cast to InviteFriendActivity. Every getView inflates a
 * fresh row and ignores convertView. The shared inviteeMobNum field holds the number read on the
 * most recent delete click.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomInviteFriendListAdapter extends BaseAdapter {

    JSONArray data;
    private Context ctx;
    /**
     * Written by a delete click just before it is passed on. If reading the row's number throws,
     * the value from the previous click, or null on the first click, is passed instead.
     */
    String inviteeMobNum;
    public CustomInviteFriendListAdapter(JSONArray data,Context ctx)
    {
        this.data=data;
        this.ctx=ctx;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // org.json throws JSONException when the index is out of range or the entry is not an
        // object, so either case yields null.
        try {
            return data.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a newly inflated row on every call; the convertView argument is
        // overwritten, never reused.
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.list_row_invite_friend, null);

        holder.txtMobNumber = (CustomTextView) convertView.findViewById(R.id.txtNumber);
        holder.Txtname = (CustomTextView) convertView.findViewById(R.id.txtName);
        holder.btnDeletePendingRequests = (ImageView) convertView.findViewById(R.id.btnDeletePendingRequests);

        // The holder is stored under a resource-id key and the position as the plain tag; neither
        // tag is read back in this adapter.
        convertView.setTag(R.layout.listview_agents, holder);
        convertView.setTag(position);
        // If either key is missing, the exception skips the remaining steps, leaving the date text
        // and the delete listener unset for this row.
        try {
            holder.txtMobNumber.setText(data.getJSONObject(position).getString("InviteeMobileNumber"));

            String date = data.getJSONObject(position).getString("InvitationDate");
            // Keeps only the part before the first space, e.g. "12/03/2020 10:15:00" shows
            // "12/03/2020"; a date with no space is shown whole.
            int index = date.indexOf(" ");
            if (index >= 0) {
                date = date.substring(0, index);
            }

            holder.Txtname.setText(date);

            // position is final, so the listener reads the entry at the index this row was drawn
            // for.
            holder.btnDeletePendingRequests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject userData = new JSONObject();
                        userData = data.getJSONObject(position);
                        inviteeMobNum = data.getJSONObject(position).getString("InviteeMobileNumber");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    ((InviteFriendActivity) ctx).callRemovePendingInvite(inviteeMobNum);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        CustomTextView txtMobNumber,Txtname;
        ImageView btnDeletePendingRequests;
    }
}
