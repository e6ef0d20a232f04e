/*
 * Lists package benefits from a JSON array, one row per entry showing its BenifitTypeTitle in the
 * template_benefits layout. Every getView inflates a new row without a parent and ignores
 * convertView, so the holder tagged on it is rebuilt each time. getItem returns the entry as a
 * JSON string.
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

public class CustomPackageBenefitAdapter extends BaseAdapter {

    private Context ctx;
    private JSONArray data;

    /**
     * resource is accepted but not used.
     */
    public CustomPackageBenefitAdapter(Context ctx, int resource, JSONArray data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return data.getJSONObject(position).toString();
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

        View row = convertView;
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = mInflater.inflate(R.layout.template_benefits, null);
        holder.txtName = (CustomTextView) row.findViewById(R.id.txtName);
        row.setTag(R.layout.template_benefits, holder);

        try {
            // A missing BenifitTypeTitle key leaves the layout's default text in the row.
            holder.txtName.setText(data.getJSONObject(position).getString("BenifitTypeTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    public static class ViewHolder {
        CustomTextView txtName;
         /**
          * Not assigned anywhere in this adapter.
          */
         CustomTextView txtPayments;
    }

}
