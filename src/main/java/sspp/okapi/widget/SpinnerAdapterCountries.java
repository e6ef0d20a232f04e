/*
 * Adapts a JSONArray to a Spinner. Each position shows that entry's text in the given layout, and
 * that same view also serves the drop-down list.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

import sspp.okapi.R;

/**
 * Spinner adapter over a JSONArray of names (entry 0 is usually "Select"), each shown in the given
 * row layout: its root TextView, or its text_main_seen view.
 */
public class SpinnerAdapterCountries extends BaseAdapter {
    private final Context ctx;
    private final int layout;
    private final JSONArray names;

    public SpinnerAdapterCountries(Context context, int textViewResourceId, JSONArray objects) {
        this.ctx = context;
        this.layout = textViewResourceId;
        this.names = objects;
    }

    @Override
    public int getCount() {
        return names.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside the array instead of throwing.
        return names.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the array order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. It must come from this same layout, since the lookup below
        // expects its shape.
        if (convertView == null) convertView = LayoutInflater.from(ctx).inflate(layout, parent, false);
        // The label is either the layout's root when that root is a TextView, or else its
        // text_main_seen child.
        TextView label = convertView instanceof TextView ? (TextView) convertView : (TextView) convertView.findViewById(R.id.text_main_seen);
        // optString gives an empty string for a missing entry instead of throwing.
        label.setText(names.optString(position));
        return convertView;
    }
}
