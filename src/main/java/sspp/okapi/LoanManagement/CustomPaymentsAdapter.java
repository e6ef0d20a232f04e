/*
 * Renders a loan's repayment schedule. Each JSON payment becomes a single_row_payments row with
 * number, total, due date, status, amount, interest and penalty. Text color marks state: red for
 * overdue, then the disabled color for paid, and paid rows lose their pay button. Unpaid rows get
 * a pay button that opens LoanRepayment with that payment's Id, the loan Id given to the
 * constructor, and the payment's Amount string. Apart from the data array, the loan Id is the only
 * state the rows share.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CustomPaymentsAdapter extends BaseAdapter {

    private Context ctx;
    JSONArray data;
    /**
     * The loan these payments belong to; every row sends this same value as the LoanId extra when
     * pay is tapped.
     */
    int LoanId;

    public CustomPaymentsAdapter(JSONArray data, int loanId, Context ctx) {
        this.data = data;
        this.ctx = ctx;
        LoanId = loanId;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        // Null when the index holds no JSON object, since the JSONException is swallowed.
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
    public View getView(int position, View view, ViewGroup parent) {
        CustomPaymentsAdapter.ViewHolder viewholder = new CustomPaymentsAdapter.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The incoming view is replaced by a newly inflated row, so colors and button visibility
        // start from the layout defaults before the flags below change them.
        view = inflater.inflate(R.layout.single_row_payments, null);

        viewholder.txtNumberAmount = (CustomTextView) view.findViewById(R.id.txtNumberAmount);
        viewholder.txtDueByHeading = (CustomTextView) view.findViewById(R.id.txtDueByHeading);
        viewholder.txtDueBy = (CustomTextView) view.findViewById(R.id.txtDueBy);
        viewholder.txtStatusHeading = (CustomTextView) view.findViewById(R.id.txtStatusHeading);
        viewholder.txtStatus = (CustomTextView) view.findViewById(R.id.txtStatus);
        viewholder.txtAmountHeading = (CustomTextView) view.findViewById(R.id.txtAmountHeading);
        viewholder.txtAmount = (CustomTextView) view.findViewById(R.id.txtAmount);
        viewholder.txtInterestHeading = (CustomTextView) view.findViewById(R.id.txtInterestHeading);
        viewholder.txtInterest = (CustomTextView) view.findViewById(R.id.txtInterest);
        viewholder.ibtnPay = (CustomImageButton) view.findViewById(R.id.ibtnPay);
        viewholder.ll_mainLayout = (LinearLayout) view.findViewById(R.id.ll_mainLayout);
        viewholder.txtPenalty = (CustomTextView) view.findViewById(R.id.txtPenalty);
        viewholder.txtPenaltyHeading = (CustomTextView) view.findViewById(R.id.txtPenaltyHeading);

        view.setTag(position);

        try {
            // Only the first space-separated token is shown. A value like "<date> <time>" shows
            // "<date>", and a value with no space shows whole.
            String dueDateArray[] = data.getJSONObject(position).getString("DueDate").split(" ");

            // The header reads "#" + PaymentOrder + " - " + currency + " " + formatted Total; for
            // example, order 3 starts with "#3 - " followed by the total.
            viewholder.txtNumberAmount.setText("#" + data.getJSONObject(position).getString("PaymentOrder")
                    + " - " + SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Total")));
            viewholder.txtDueBy.setText(dueDateArray[0]);
            viewholder.txtStatus.setText(data.getJSONObject(position).getString("Status"));
            viewholder.txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Amount")));
            viewholder.txtInterest.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Interest")));

            viewholder.txtPenalty.setText(SessionManager.getCurrencyReceived(ctx) + " "
                    + UtilHelper.FormatDouble(data.getJSONObject(position).getString("Penalty")));

            // The formatted penalty is parsed back to a double; if that text is not a number,
            // NumberFormatException ends binding in the catch below. A zero or negative penalty
            // blanks both the value and its heading.
            if (Double.parseDouble(UtilHelper.FormatDouble(data.getJSONObject(position).getString("Penalty"))) <= 0) {
                viewholder.txtPenalty.setText("");
                viewholder.txtPenaltyHeading.setText("");
            }

            // A final copy of the position, for the click listener.
            final int pos = position;

            // Overdue rows turn every text red, headings included.
            if (data.getJSONObject(pos).getBoolean("IsOverdue")) {
                viewholder.txtNumberAmount.setTextColor(ctx.getResources().getColor(R.color.red_400));

                viewholder.txtDueByHeading.setTextColor(ctx.getResources().getColor(R.color.red_400));
                viewholder.txtDueBy.setTextColor(ctx.getResources().getColor(R.color.red_400));

                viewholder.txtStatusHeading.setTextColor(ctx.getResources().getColor(R.color.red_400));
                viewholder.txtStatus.setTextColor(ctx.getResources().getColor(R.color.red_400));

                viewholder.txtAmountHeading.setTextColor(ctx.getResources().getColor(R.color.red_400));
                viewholder.txtAmount.setTextColor(ctx.getResources().getColor(R.color.red_400));

                viewholder.txtInterestHeading.setTextColor(ctx.getResources().getColor(R.color.red_400));
                viewholder.txtInterest.setTextColor(ctx.getResources().getColor(R.color.red_400));

                viewholder.txtPenaltyHeading.setTextColor(ctx.getResources().getColor(R.color.red_400));
                viewholder.txtPenalty.setTextColor(ctx.getResources().getColor(R.color.red_400));
            }

            // This check runs after the overdue one, so a payment that is both overdue and paid
            // ends in the disabled color, not red.
            if (data.getJSONObject(pos).getBoolean("IsPaid")) {
                // With the button gone, paid rows never get a click listener.
                viewholder.ibtnPay.setVisibility(View.GONE);

                viewholder.txtNumberAmount.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtDueByHeading.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtDueBy.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtStatusHeading.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtStatus.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtAmountHeading.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtAmount.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtInterestHeading.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtInterest.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));

                viewholder.txtPenaltyHeading.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));
                viewholder.txtPenalty.setTextColor(ctx.getResources().getColor(R.color.disabled_cell_color));
            } else {
                // The tap reads Id and Amount from the array at click time; Amount goes over as
                // the raw JSON string, not the formatted one.
                viewholder.ibtnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent activityLoanRepayment = new Intent(ctx, LoanRepayment.class);
                            activityLoanRepayment.putExtra("PaymentId", data.getJSONObject(pos).getInt("Id"));
                            activityLoanRepayment.putExtra("LoanId", LoanId);
                            activityLoanRepayment.putExtra("Amount", data.getJSONObject(pos).getString("Amount"));
                            ctx.startActivity(activityLoanRepayment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A missing key or a bad number stops binding here. Texts and colors already set stay
            // as they are, and an unpaid row can be left with no pay listener.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds one payment row's widget references for the length of a getView call.
     */
    class ViewHolder {
        CustomTextView txtNumberAmount;
        CustomTextView txtDueByHeading;
        CustomTextView txtDueBy;
        CustomTextView txtStatusHeading;
        CustomTextView txtStatus;
        CustomTextView txtAmountHeading;
        CustomTextView txtAmount;
        CustomTextView txtInterestHeading;
        CustomTextView txtInterest;
        CustomTextView txtPenaltyHeading;
        CustomTextView txtPenalty;
        CustomImageButton ibtnPay;
        LinearLayout ll_mainLayout;
    }
}
