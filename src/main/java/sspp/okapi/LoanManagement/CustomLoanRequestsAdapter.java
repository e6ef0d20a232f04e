/*
 * Shows loan requests as list_row_loan_requests rows, one per JSON object. getView formats the
 * request date and amount, derives a status from the approval flags, and shows the reason for not
 * approving. Nothing in a row is clickable; the adapter only displays the array it was given.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomTextView;

public class CustomLoanRequestsAdapter extends BaseAdapter {

    private Context ctx;
    JSONArray data;
    int LoanRequestId;

    public CustomLoanRequestsAdapter(JSONArray data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        Object result = null;
        try {
            // Null when the index holds no JSON object, since the JSONException is swallowed.
            result = data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and inflated row per call; no state is kept between rows.
        CustomLoanRequestsAdapter.ViewHolder viewholder = new CustomLoanRequestsAdapter.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_row_loan_requests, null);

        viewholder.txtProductName = (CustomTextView) view.findViewById(R.id.txtProductName);
        viewholder.txtAmount = (CustomTextView) view.findViewById(R.id.txtAmount);
        viewholder.txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
        viewholder.txtStatus = (CustomTextView) view.findViewById(R.id.txtStatus);
        viewholder.txtComment = (CustomTextView) view.findViewById(R.id.txtComment);
        view.setTag(position);


        try {
            // RequestDate is split before anything is set, so if that key is missing or not text,
            // every field in the row stays blank.
            String fullDate = UtilHelper.ComponentsSeparatedByString(data.getJSONObject(position).getString("RequestDate"), "T")[0];   //divide date from time

            viewholder.txtProductName.setText(data.getJSONObject(position).getString("ProductName"));
            viewholder.txtDate.setText(UtilHelper.parseDateFromYMDToDMY(fullDate));
            viewholder.txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Amount")));

            Boolean isApproved = data.getJSONObject(position).getBoolean("IsApproved");
            Boolean isDeclined = data.getJSONObject(position).getBoolean("IsDeclined");


            // IsApproved is tested first, so a request flagged both approved and declined shows
            // approved. With both flags false, the row shows the pending string.
            if (isApproved) {
                viewholder.txtStatus.setText(ctx.getString(R.string.approved));
            } else if (isDeclined) {
                viewholder.txtStatus.setText(ctx.getString(R.string.not_approved));
            } else {
                viewholder.txtStatus.setText(ctx.getString(R.string.pending1));
            }

            // getString throws if ReasonForNotApproval is absent, which leaves the comment at its
            // layout default through the catch. A JSON null arrives as the text "null" before
            // UtilHelper.StringEmptyIfNull sees it.
            viewholder.txtComment.setText(UtilHelper.StringEmptyIfNull(data.getJSONObject(position).getString("ReasonForNotApproval")));
        } catch (Exception e) {
            // The error is only printed, and the partly filled row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds one request row's widget references for the length of a getView call.
     */
    class ViewHolder {
        CustomTextView txtProductName;
        CustomTextView txtAmount;
        CustomTextView txtDate;
        CustomTextView txtStatus;
        CustomTextView txtComment;
    }
}
