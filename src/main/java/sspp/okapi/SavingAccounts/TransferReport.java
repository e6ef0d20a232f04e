/*
 * Shows the customer's express saving transactions as a list of date, type and amount. onCreate
 * requests GetExpressSavingTransactions. onRequestCompleted either shows the reply's Error text or
 * hands the Records array to populateData, which sets a new TransfersAdapter that reads rows
 * straight from that array. Each row's type comes from the sign of its amount, and the amount is
 * shown without its sign.
 */
package sspp.okapi.SavingAccounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class TransferReport extends BaseActivity implements
        AdapterView.OnItemClickListener, IServiceInvokerCallback, AbsListView.OnScrollListener {



    ListView listViewTransferReport;
    Context context;
    TransfersAdapter mAdapter;
    CustomTextView txtAmount,txtType,txtDate;
    CustomImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_transfer_report);
        context = this;
        txtDate=(CustomTextView)findViewById(R.id.txtDate);
        txtAmount=(CustomTextView)findViewById(R.id.txtAmount);
        txtType=(CustomTextView)findViewById(R.id.txtType);
        btn_back=(CustomImageButton)findViewById(R.id.btn_back);
        listViewTransferReport=(ListView)findViewById(R.id.listViewTransferReport);
        btn_back.setOnClickListener(this);

        // The list stays empty until onRequestCompleted handles the reply.
        callGetExpressSavingTransactions();


}
    /**
     * The tag "GetExpressSavingTransactions" is the name onRequestCompleted matches; a
     * JSONException while building the request is only printed.
     */
    void callGetExpressSavingTransactions() {
        try {

            ServiceBusiness.GetExpressSavingTransactions(SessionManager
                            .getVIPCustomerId(this), context, this,
                    "GetExpressSavingTransactions");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void populateData(JSONArray array) {
        System.out.print("Transactions" + array.length());
        mAdapter = new TransfersAdapter(array);
        listViewTransferReport.setAdapter(mAdapter);
    }



    /**
     * Backs each row with one JSONObject of the Records array; count and item come from that
     * array, and the item id is just the position.
     */
    public class TransfersAdapter extends BaseAdapter {

        class ViewHolder {
            CustomTextView txtColumnAmount, txtColumnDate, txtColumnType;
        }

        private ArrayList<ReportBusiness> data;
        private float mTextSize = 12;
        private JSONArray transactionData = new JSONArray();

        public TransfersAdapter(JSONArray transactionData) {
            this.transactionData = transactionData;
        }

        public int getCount() {

            return transactionData.length();
        }

        /**
         * Clamps to the range 12 to 24: 10 becomes 12, 30 becomes 24 and 18 stays, then the list
         * is asked to redraw.
         */
        public void setTextSize(float textSize) {
            mTextSize = textSize;
            if (mTextSize < 13)
                mTextSize = 12;
            if (mTextSize > 24)
                mTextSize = 24;
            notifyDataSetChanged();
        }

        public Object getItem(int position) {
            try {
                return transactionData.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row for each position; if Amount or TransferDate is missing, the
         * JSONException is printed and the fields not yet set stay blank.
         */
        public View getView(int position, View convertView,
                            ViewGroup paret) {
            ViewHolder holder = new ViewHolder();
            View row = getLayoutInflater().inflate(R.layout.list_row_transfer_report, null);

            holder.txtColumnDate = (CustomTextView) row
                    .findViewById(R.id.txtColumnDate);
            holder.txtColumnAmount = (CustomTextView) row
                    .findViewById(R.id.txtColumnAmount);
            holder.txtColumnType = (CustomTextView) row
                    .findViewById(R.id.txtColumnType);
            // The holder goes in a keyed tag and the position in the plain tag, which are separate
            // slots.
            row.setTag(
                    sspp.okapi.R.layout.single_row_transaction_report_table,
                    holder);
            row.setTag(Integer.valueOf(position));

            try {
                JSONObject jsonObject = transactionData.getJSONObject(position);
                // Amount passes through UtilHelper.FormatDouble and is parsed back to a double;
                // only JSONException is caught below, so a NumberFormatException from
                // Double.parseDouble is not handled here.
                String amountAofTransaction = UtilHelper.FormatDouble(jsonObject
                        .getString("Amount").toString());

                double amountOfTransaction=Double.parseDouble(amountAofTransaction);

                // Negative amounts are withdrawals, shown without the sign
                if (amountOfTransaction < 0) {
                    holder.txtColumnType.setText(getString(R.string.withdraw));
                    // If the parsed value is -250.0, the type reads withdraw and the amount text
                    // is 250.0 from Math.abs and String.valueOf.
                    double amount=Math.abs(amountOfTransaction);
                    holder.txtColumnAmount.setText((String.valueOf(amount)));
                }
                else
                {
                    // Zero and positive amounts land here, so 0.0 shows as a deposit of 0.0.
                    holder.txtColumnType.setText(getString(R.string.deposit));
                    holder.txtColumnAmount.setText(String.valueOf(amountOfTransaction));
                }

                holder.txtColumnDate.setText(jsonObject
                        .getString("TransferDate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return row;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            // Opens MainActivityWithTabs as a new screen; this activity is not finished here.
            startActivity(new Intent(TransferReport.this,MainActivityWithTabs.class));
        }

    }

    @Override
    public void onRequestCompleted(String result, String methodName)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // IsSuccess is read as text and parsed, so JSON true and "true" both pass; anything else
        // shows the reply's Error field.
        if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
            if (methodName.equalsIgnoreCase("GetExpressSavingTransactions")) {
                // With no records, the type and amount headers are hidden and the date header
                // shows the empty-list text; the empty array still goes to populateData, giving
                // zero rows.
                if (jsonObject.getJSONArray("Records").length() == 0) {
                    txtType.setVisibility(View.GONE);
                    txtAmount.setVisibility(View.GONE);
                    txtDate.setText(getString(R.string.title_empty_list));
                }
                populateData(jsonObject.getJSONArray("Records"));
            }

        } else {
            UtilHelper.showErrorMessage(getString(R.string.error),
                    jsonObject.getString("Error"), context);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
