/*
 * Shows sub-agent records (name, address, region, city, country) from a list and filters them by
 * name. subAgentlist is the list currently shown, while mStringFilterList keeps the list passed to
 * the constructor. The filter searches mStringFilterList, publishes its result into subAgentlist,
 * and notifies the view. A null or empty query restores the full list. getView records the drawn
 * position in pos for the no-argument getItem.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomListviewDetailAdapter extends BaseAdapter implements Filterable {

    private Context ctx;
    private JSONArray data;
    int pos=0;
    ArrayList<SubAgents> subAgentlist;
    ArrayList<SubAgents> mStringFilterList;
    ValueFilter valueFilter;

    public  CustomListviewDetailAdapter(Context ctx, int textViewResourceId,
                                        ArrayList<SubAgents> objects) throws JSONException {
        this.ctx = ctx;
        this.subAgentlist = objects;
        // Both fields start as the same list object. Filtering only builds new lists and reassigns
        // subAgentlist, so the original list stays whole for later searches.
        mStringFilterList = objects;
    }

    public  SubAgents getItem(){
        SubAgents objSubagent = subAgentlist.get(pos);
        return objSubagent;
    }
  
    @Override
    public int getCount() {
        return subAgentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return subAgentlist.get(position);
    }
    @Override
    public long getItemId(int position) {
       // Returns the index of the first element that SubAgents.equals matches, so positions
       // holding equal entries share one id.
       return subAgentlist.indexOf(getItem(position));
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.listview_item_details, null);
        }

        // Updated on every draw so getItem() returns the most recently drawn row.
        this.pos=pos;
        CustomTextView id     = (CustomTextView) convertView.findViewById(R.id.txtName);
        CustomTextView claims     = (CustomTextView) convertView.findViewById(R.id.txtAddress);
        CustomTextView ratings     = (CustomTextView) convertView.findViewById(R.id.txtRegion);
        CustomTextView votes     = (CustomTextView) convertView.findViewById(R.id.txtCity);
        CustomTextView job     = (CustomTextView) convertView.findViewById(R.id.txtCountry);

        SubAgents objSubagent = subAgentlist.get(pos);

        id.setText(objSubagent.getName());
        claims.setText(objSubagent.getAddress());
        ratings.setText(objSubagent.getRegion());
        votes.setText(objSubagent.getCity());
        job.setText(objSubagent.getCountry());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Built on first request and reused, so every caller shares one filter instance.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Case-insensitive substring match on the name: query "jo" upper-cases to "JO", which
            // matches both "JOHN" and "Majo" (upper-cased to "MAJO").
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SubAgents> filterList = new ArrayList<SubAgents>();
                for (int i = 0; i <mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).getName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        // Each match is copied into a new SubAgents, with arguments in the order
                        // name, address, country, city, region, id.
                        SubAgents objSubAgents = new SubAgents(mStringFilterList.get(i).getName(),
                                                mStringFilterList.get(i).getAddress(), mStringFilterList.get(i).getCountry(),
                                                mStringFilterList.get(i).getCity(), mStringFilterList.get(i).getRegion(),
                                                mStringFilterList.get(i).getId());
                        filterList.add(objSubAgents);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // With no query, the original list object itself is published, not a copy.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Filter delivers results on the UI thread. Replacing subAgentlist changes what
            // getCount and getView return, and notifyDataSetChanged makes the list redraw.
            subAgentlist = (ArrayList<SubAgents>) results.values;
            notifyDataSetChanged();
        }

    }
}
