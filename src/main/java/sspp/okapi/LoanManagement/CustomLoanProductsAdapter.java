/*
 * Builds one single_row_loan_products row per JSON product, showing the product name, company,
 * limit range, interest and duration. The Amount given to the constructor is not shown in the
 * rows. It is carried unchanged into LoanApplicationSelectedProductDetails, together with the
 * tapped product's ProductId. getCount and getItem read the same array that getView binds from.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CustomLoanProductsAdapter extends BaseAdapter {

    private Context ctx;
    JSONArray data;
    /**
     * Sent on as a string extra when a product is selected; it is never parsed here.
     */
    String Amount;
    int LoanRequestId;

    public CustomLoanProductsAdapter(JSONArray data, String amount, Context ctx) {
        this.data = data;
        this.ctx = ctx;
        Amount = amount;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // A new holder and inflated row per call, so nothing set for one product carries over to
        // another.
        CustomLoanProductsAdapter.ViewHolder viewholder = new CustomLoanProductsAdapter.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.single_row_loan_products, null);

        viewholder.txtProductName = (CustomTextView) view.findViewById(R.id.txtTitle);
        viewholder.txtCompanyName = (CustomTextView) view.findViewById(R.id.txtCompanyName);
        viewholder.txtFrom = (CustomTextView) view.findViewById(R.id.txtFrom);
        viewholder.txtTo = (CustomTextView) view.findViewById(R.id.txtTo);
        viewholder.txtInterest = (CustomTextView) view.findViewById(R.id.txtInterest);
        viewholder.txtDuration = (CustomTextView) view.findViewById(R.id.txtDuration);
        viewholder.ibtnSelect = (CustomImageButton) view.findViewById(R.id.ibtnSelect);
        view.setTag(position);

        try {
            viewholder.txtProductName.setText(data.getJSONObject(pos).getString("ProductName"));
            viewholder.txtCompanyName.setText(data.getJSONObject(pos).getString("CompanyName"));
            // StartLimit and EndLimit are read as strings, formatted by UtilHelper.FormatDouble,
            // and each is prefixed with the session currency and a space.
            viewholder.txtFrom.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(pos).getString("StartLimit")));
            viewholder.txtTo.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(data.getJSONObject(pos).getString("EndLimit")));
            // Builds "<rate>% " + the per string + " " + a frequency name. The rate is read with
            // getInt, and UtilHelper.GetLongDurationName turns InterestRateFrequency into the
            // name.
            viewholder.txtInterest.setText(String.valueOf(data.getJSONObject(pos).getInt("InterestRatePercentage")) + "% " + ctx.getString(R.string.per) + " " + UtilHelper.GetLongDurationName(data.getJSONObject(pos).getString("InterestRateFrequency"), ctx));
            int duration = data.getJSONObject(pos).getInt("DurationInMonths");

            String months;
            // Only values above 1 take the plural string. For example, 12 gives "12" + " " + the
            // months string, while 1, 0 or a negative value takes the singular month string.
            if (duration > 1)
                months = " " + ctx.getString(R.string.months);
            else
                months = " " + ctx.getString(R.string.month);
            viewholder.txtDuration.setText(String.valueOf(duration) + months);

            // pos is captured so the tap opens details for this row's ProductId, which is read
            // from the array when clicked.
            viewholder.ibtnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent activityLoanApplicationSelectedProductDetails = new Intent(ctx, LoanApplicationSelectedProductDetails.class);
                        activityLoanApplicationSelectedProductDetails.putExtra("ProductId", data.getJSONObject(pos).getInt("ProductId"));
                        activityLoanApplicationSelectedProductDetails.putExtra("Amount", Amount);
                        ctx.startActivity(activityLoanApplicationSelectedProductDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure on any key leaves later widgets at layout defaults and the select button
            // without a listener, but the row is returned anyway.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds one product row's widget references for the length of a getView call.
     */
    class ViewHolder {
        CustomTextView txtProductName;
        CustomTextView txtCompanyName;
        CustomTextView txtInterest;
        CustomTextView txtFrom;
        CustomTextView txtTo;
        CustomTextView txtDuration;
        CustomImageButton ibtnSelect;
    }
}
