/*
 * Shows one row per benefit-type record in a JSON array: its title, maximum number of payments,
 * maturity period, gap between claims and maximum amount per claim. getView inflates a new row for
 * each position and copies those fields from the array. The amount is prefixed with the currency
 * taken from SessionManager.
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomTextView;

public class CustomBenefitDetailsAdapter extends BaseAdapter {
    private Context ctx;
    private JSONArray data;

    public CustomBenefitDetailsAdapter(Context ctx, int AgentId, JSONArray data) {
        this.ctx = ctx;
        this.data = data;

    }


    @Override
    public int getCount() {
        return this.data.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so a row's record can't be read back through the
        // adapter.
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
        view = inflater.inflate(R.layout.custom_banefit_details_layout, null);
        holder.txtName2 = (CustomTextView) view.findViewById(R.id.txtName2);
        holder.txtNoOfPayments2 = (CustomTextView) view.findViewById(R.id.txtNoOfPayments2);
        holder.txtMaturityPeriod2 = (CustomTextView) view.findViewById(R.id.txtMaturityPeriod2);
        holder.txtGapPeriod2 = (CustomTextView) view.findViewById(R.id.txtGapPeriod2);
        holder.txtAmountPerClaim2 = (CustomTextView) view.findViewById(R.id.txtAmountPerClaim2);
        view.setTag(R.layout.custom_banefit_details_layout, holder);

        try {
            holder.txtName2.setText(this.data.getJSONObject(i).getString("BenefitTypeTitle"));
            holder.txtNoOfPayments2.setText(this.data.getJSONObject(i).getString("MaxPaymentsCanMade"));
            holder.txtMaturityPeriod2.setText(this.data.getJSONObject(i).getString("MaturityPeriodInDays"));
            holder.txtGapPeriod2.setText(this.data.getJSONObject(i).getString("GapDurationBetweenClaim"));
            // Builds the currency, a space, then the FormatDouble result of MaxAmountPerClaim. The
            // three fields above are shown as raw strings.
            holder.txtAmountPerClaim2.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("MaxAmountPerClaim")));

        } catch (JSONException e) {
            // A missing field stops filling at that point, and the partly filled row is still
            // returned.
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Holds the five text views of one benefit row while getView fills them.
     */
    public static class ViewHolder {
        CustomTextView txtName2, txtNoOfPayments2, txtMaturityPeriod2, txtGapPeriod2, txtAmountPerClaim2;

    }
}
