/*
 * Displays a preview repayment schedule, one single_row_preview_of_payments row per JSON payment,
 * with order, due date, amount, interest and total to pay. The total is not read from the data;
 * getView computes it as amount plus interest. Rows are display only and start nothing when
 * tapped.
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

public class CustomPreviewOfPaymentsAdapter extends BaseAdapter {

    private Context ctx;
    JSONArray data;
    int LoanRequestId;

    public CustomPreviewOfPaymentsAdapter(JSONArray data, Context ctx) {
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
    public View getView(int position, View view, ViewGroup parent) {
        // A new holder and inflated row per call; the incoming view is not reused.
        CustomPreviewOfPaymentsAdapter.ViewHolder viewholder = new CustomPreviewOfPaymentsAdapter.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.single_row_preview_of_payments, null);

        viewholder.txtOrder = (CustomTextView) view.findViewById(R.id.txtOrder);
        viewholder.txtDate = (CustomTextView) view.findViewById(R.id.txtDate);
        viewholder.txtAmount = (CustomTextView) view.findViewById(R.id.txtAmount);
        viewholder.txtInterest = (CustomTextView) view.findViewById(R.id.txtInterest);
        viewholder.txtTotalToPay = (CustomTextView) view.findViewById(R.id.txtTotalToPay);

        view.setTag(position);

        try {
            viewholder.txtOrder.setText("#" + data.getJSONObject(position).getString("PaymentOrder"));
            // Only the text before the first space of DueDate is shown; with no space, the whole
            // value appears.
            String dueDateArray[] = data.getJSONObject(position).getString("DueDate").split(" ");
            viewholder.txtDate.setText(dueDateArray[0]);
            // getDouble accepts numbers and numeric strings. Anything else throws, and the
            // remaining fields keep their layout defaults.
            double amount = data.getJSONObject(position).getDouble("Amount");
            double interest = data.getJSONObject(position).getDouble("Interest");
            viewholder.txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(String.valueOf(amount)));
            viewholder.txtInterest.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(String.valueOf(interest)));

            // The two values are summed as doubles before formatting. For example, amount 100.0
            // and interest 5.5 give 105.5, which String.valueOf turns into "105.5" for
            // FormatDouble.
            double total = amount + interest;
            viewholder.txtTotalToPay.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(String.valueOf(total)));

        } catch (Exception e) {
            // The error is only printed, and the partly filled row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds one preview row's widget references for the length of a getView call.
     */
    class ViewHolder {
        CustomTextView txtOrder;
        CustomTextView txtDate;
        CustomTextView txtAmount;
        CustomTextView txtInterest;
        CustomTextView txtTotalToPay;
    }

}
