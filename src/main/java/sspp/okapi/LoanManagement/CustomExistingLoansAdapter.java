/*
 * Builds list rows for a JSON array of existing loans, inflating one single_row_existing_loans
 * view per element. getView reads each loan object's fields and turns the active and overdue flags
 * into readable state and overdue text. It prefixes money values with the session currency and
 * wires a view button that opens MyLoan with that loan's Id. getCount and getItem read straight
 * from the same array, so the list shows whatever the array holds when the list asks for rows.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CustomExistingLoansAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * The loan objects behind the list; each element must be a JSONObject for getItem and getView
     * to work on it.
     */
    JSONArray data;
    int LoanRequestId;

    public CustomExistingLoansAdapter(JSONArray data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than throwing when the index is out of range or the element is not
        // an object, because JSONException is caught here.
        Object result = null;
        try {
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
        final int pos = position;
        // A new holder and a new row are built on every call, so each row starts with default
        // colors and no listener left from another row.
        CustomExistingLoansAdapter.ViewHolder viewholder = new CustomExistingLoansAdapter.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.single_row_existing_loans, null);

        viewholder.txtProductName = (CustomTextView) view.findViewById(R.id.txtProductName);
        viewholder.txtTransactionId = (CustomTextView) view.findViewById(R.id.txtTransactionId);
        viewholder.txtAmount = (CustomTextView) view.findViewById(R.id.txtAmount);
        viewholder.txtState = (CustomTextView) view.findViewById(R.id.txtState);
        viewholder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        viewholder.ibtnViewLoan = (CustomImageButton) view.findViewById(R.id.ibtnViewLoan);
        viewholder.txtNextPaymentDate = (CustomTextView) view.findViewById(R.id.txtNextPaymentDate);
        viewholder.txtOverduePayments = (CustomTextView) view.findViewById(R.id.txtOverduePayments);
        // The tag stores the row position, not the holder.
        view.setTag(position);

        try {
            // A JSON null read through getString comes back as the text "null", so the first piece
            // before "T" is then "null", which the check further down handles.
            String nextPayment = UtilHelper.ComponentsSeparatedByString(data.getJSONObject(pos).getString("NextPaymentDate"), "T")[0];   //divide date from time
            Boolean isOverdue = data.getJSONObject(pos).getBoolean("IsPaymentsOverdue");
            Boolean isActive = data.getJSONObject(pos).getBoolean("IsActiveLoan");

            String state;
            String overduePayments;

            // IsActiveLoan true shows the in-progress string; false shows the completed string.
            if (isActive)
                state = ctx.getString(R.string.in_progress);
            else
                state = ctx.getString(R.string.completed);

            // OverdueAmount is read only in this branch, giving "Yes (" + currency + " " +
            // formatted amount + ")"; rows that are not overdue never touch that key and show
            // "No".
            if (isOverdue)
                overduePayments = "Yes (" + SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(pos).getString("OverdueAmount")) + ")";
            else
                overduePayments = "No";

            viewholder.txtProductName.setText(data.getJSONObject(pos).getString("ProductName"));
            viewholder.txtTransactionId.setText(data.getJSONObject(pos).getString("TransactionId"));
            viewholder.txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(pos).getString("Amount")));
            // equalsIgnoreCase also matches "NULL"; any other value is passed to
            // UtilHelper.parseDateFromYMDToDMY.
            if (nextPayment.equalsIgnoreCase("null"))
                viewholder.txtNextPaymentDate.setText(ctx.getString(R.string.not_available));
            else
                viewholder.txtNextPaymentDate.setText(UtilHelper.parseDateFromYMDToDMY(nextPayment));
            viewholder.txtState.setText(state);
            viewholder.txtOverduePayments.setText(overduePayments);
            // ProgressBar clamps the value to its range, so a percentage above the bar's max shows
            // as a full bar.
            viewholder.progressBar.setProgress(data.getJSONObject(pos).getInt("RepaidPercentage"));

            // pos is final so the listener reaches this row's array element when tapped; the Id is
            // read at click time, not while binding.
            viewholder.ibtnViewLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent activityMyLoan = new Intent(ctx, MyLoan.class);
                        activityMyLoan.putExtra("Id", data.getJSONObject(pos).getInt("Id"));
                        ctx.startActivity(activityMyLoan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // A missing key or a wrong type stops binding here. Widgets set before the failure
            // keep their text, later ones keep layout defaults, and the button gets no listener,
            // but the row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds the row's widget references, filled by findViewById in getView and dropped when that
     * call ends.
     */
    class ViewHolder {
        CustomTextView txtProductName;
        CustomTextView txtTransactionId;
        CustomTextView txtAmount;
        CustomTextView txtState;
        ProgressBar progressBar;
        CustomImageButton ibtnViewLoan;
        CustomTextView txtNextPaymentDate;
        CustomTextView txtOverduePayments;
    }
}
