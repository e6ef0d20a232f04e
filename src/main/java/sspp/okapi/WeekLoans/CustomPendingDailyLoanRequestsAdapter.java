/*
 * ListView adapter over a JSONArray of pending daily-loan requests. Each row shows the applied
 * date, the amount with the session currency, the status, and a retract icon that is enabled from
 * CanRevoke. Tapping the icon reads that row's LoanRequestId and passes it to
 * MyLoan.callRetractDailyLoanRequest, so the adapter must be built with a MyLoan as its context.
 * Every row is inflated fresh; recycled views are not reused.
 */
package sspp.okapi.WeekLoans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomTextView;

public class CustomPendingDailyLoanRequestsAdapter extends BaseAdapter {
    JSONArray data;
    private Context ctx;
    /**
     * Id of the most recently tapped row, set just before it is passed to MyLoan.
     */
    int LoanRequestId;
    public CustomPendingDailyLoanRequestsAdapter(JSONArray d, Context a)
    {
        data = d;
        ctx = a;
    }

    public int getCount() {
        return data.length();
    }

    /**
     * Returns the row's JSONObject, or null when that entry is not an object.
     */
    public Object getItem(int position) {
        try {
            return data.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always 0, so list ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final CustomPendingDailyLoanRequestsAdapter.ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed convertView is ignored, and with a null parent the root layout parameters
        // from the XML are not applied.
        convertView = inflater.inflate(R.layout.list_row_pending_daily_loan_request, null);

        holder = new CustomPendingDailyLoanRequestsAdapter.ViewHolder();

        holder.txtDate =  convertView.findViewById(R.id.txtDate);
        holder.txtAmount =  convertView.findViewById(R.id.txtAmount);
        holder.txtStatus =  convertView.findViewById(R.id.txtStatus);
        holder.btnRetract =  convertView.findViewById(R.id.btnRetract);

        // The tag holds the position, not the holder; the holder is used only inside this call.
        convertView.setTag(position);

        try {
            String dateTime = data.getJSONObject(position).getString("AppliedDate");
            // Keeps the text before the "T" of a date-time value and passes that date part to
            // UtilHelper.parseDateFromYMDToDMY for display.
            String date = dateTime.substring(0,dateTime.indexOf("T"));
            holder.txtDate.setText(UtilHelper.parseDateFromYMDToDMY(date));

            holder.txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Amount")));
            holder.txtStatus.setText(data.getJSONObject(position).getString("Status"));

            // A missing key anywhere in this block throws JSONException, which skips the rest of
            // the setup; the row is still returned with whatever was already set.
            Boolean RevokeRequest = data.getJSONObject(position).getBoolean("CanRevoke");
            if(RevokeRequest){
                holder.btnRetract.setBackgroundResource(R.drawable.ic_delete_black_24dp);
                holder.btnRetract.setEnabled(true);
            }
            else {
                holder.btnRetract.setBackgroundResource(R.drawable.ic_delete_grey_24dp);
                holder.btnRetract.setEnabled(false);
            }

            holder.btnRetract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The id is read when the tap happens, using the position captured when
                        // the row was built.
                        LoanRequestId = data.getJSONObject(position).getInt("LoanRequestId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((MyLoan)ctx).callRetractDailyLoanRequest(LoanRequestId);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
    /**
     * Only groups the row's views while getView runs; it is not kept for reuse.
     */
    class ViewHolder {
        CustomTextView txtDate,txtAmount,txtStatus;
        ImageView btnRetract;
    }
}
