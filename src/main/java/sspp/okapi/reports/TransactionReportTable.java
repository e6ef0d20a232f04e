/*
 * Shows a transaction report as a list for a date range and two position indices taken from the
 * launching intent. onCreate reads the extras, finds the list view and starts the request through
 * ReportBusiness, passing this activity as the callback. Later, onRequestCompleted parses the
 * response's "ReportData" array and wraps it in the inner adapter. The adapter reads every row's
 * fields straight from that JSON array each time a row is drawn.
 */
package sspp.okapi.reports;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomTextView;

/**
 * Registers itself as the result callback for the report request; item clicks are received but
 * nothing is done with them.
 */
public class TransactionReportTable extends BaseActivity implements AdapterView.OnItemClickListener, IServiceInvokerCallback {

    ListView ListViewTransactioReport;
    JSONArray transactions;

    private String ChooseDateFrom;
    private String ChooseDateTo;

    private int sortByPositioncountTransactionReport;
    private int transactionTypePositioncountTransactionReport;

    JSONObject transactionData;
    Context mContext;
    private TransactionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_report_table);

        mContext=this;
        // The intent keys end in "1"; if an extra is absent the string stays null and is passed on
        // to the request unchanged.
        ChooseDateFrom = getIntent().getStringExtra("ChooseDateFrom1");
        ChooseDateTo =getIntent().getStringExtra("ChooseDateTo1");

        // Missing integer extras fall back to position 0 for both sort and transaction type.
        sortByPositioncountTransactionReport =getIntent().getIntExtra("sortByPositioncountTransactionReport", 0);
        transactionTypePositioncountTransactionReport =getIntent().getIntExtra("transactionTypePositioncountTransactionReport", 0);

        ListViewTransactioReport=(ListView)findViewById(R.id.listViewTransactionReport);
        mContext=this;

        // Any exception raised while starting the request is only printed, so the screen stays
        // with an empty list.
        try {
            ForTransactioReport();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an empty string as the fifth argument and this activity as the callback; the response
     * arrives asynchronously in onRequestCompleted along with a request code.
     */
    public void ForTransactioReport() throws Exception {
        ReportBusiness.GetTransactionReport(ChooseDateFrom, ChooseDateTo, SessionManager.getAgentId(this),
                sortByPositioncountTransactionReport,
                "", transactionTypePositioncountTransactionReport, mContext, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The list is rebuilt for every request code, not only "GetTreport"; the result must be a JSON
     * object holding a "ReportData" array, otherwise the JSONException is printed and the list
     * keeps whatever adapter it had before.
     */
    @Override
    public void onRequestCompleted(String result, String requestCode) {
        // Only a "GetTreport" response is also kept whole in transactionData.
        if("GetTreport".equals(requestCode)){
            try {
                transactionData=new JSONObject(result);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {

            JSONObject jsonObject = new JSONObject(result);
            transactions = jsonObject.getJSONArray("ReportData");

            // A new adapter replaces the previous one on each result, so the list always shows the
            // latest report.
            mAdapter = new TransactionAdapter(transactions);
            ListViewTransactioReport.setAdapter(mAdapter);

            // For example, a report with three rows logs "entries: 3".
            String check = "entries: " + transactions.length();
            Log.e("Transaction Report", check);

        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backed directly by the JSONArray it is given: the count is the array length and the item id
     * is the index.
     */
    public class TransactionAdapter  extends BaseAdapter{
        private JSONArray transactionData;
        private ArrayList<ReportBusiness> data;

        public TransactionAdapter(JSONArray transactionData) {
            new JSONArray();
            this.transactionData=transactionData;
        }

        @Override
        public int getCount() {
            return transactionData.length();
        }

        @Override
        public Object getItem(int position) {
            // An index outside the array makes JSONArray.get throw, and the method then returns
            // null.
            try {
                return transactionData.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call, looks up its ten text views, and fills them from the
         * JSON object at the same position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View TransactionreportTableRow = null;
            ViewHolder holder = new ViewHolder();
            TransactionreportTableRow =getLayoutInflater().inflate(R.layout.single_row_transaction_report_table, null);


            holder.DateColomnValue = (CustomTextView) TransactionreportTableRow.
                    findViewById(R.id.txtColumnDateData);
            holder.TransNumValue=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnTransNumData);
            holder.ExecNameValue=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnExecNameData);
            holder.ExeRoleValue=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnExecRoleData);
            holder.SenderNameValue=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnSenderNameData);
            holder.ReceiverNameValue=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnReceiverNameData);
            holder.Amount=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnAmountData);
            holder.Currency=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnCurrencyData);
            holder.Fee=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnFeeData);
            holder.Status=(CustomTextView)TransactionreportTableRow.
                    findViewById(R.id.txtColumnStatusData);

            // The holder is stored under the row layout's resource id as key, while the plain tag
            // carries the row position.
            TransactionreportTableRow.setTag(R.layout.single_row_transaction_report_table, holder);
            TransactionreportTableRow.setTag(position);



            // Every key is read with getString, so a missing key throws. Fields set before the
            // failure keep their values, and the rest keep their layout defaults. Amount and Fee
            // are read as strings and passed through UtilHelper.FormatDouble before display.
            try {
                holder.DateColomnValue.setText(transactionData.getJSONObject(position).getString("TransactionDate"));
                holder.TransNumValue.setText(transactionData.getJSONObject(position).getString("TransactionNumber"));
                holder.ExecNameValue.setText(transactionData.getJSONObject(position).getString("ExecuterName"));
                holder.ExeRoleValue.setText(transactionData.getJSONObject(position).getString("ExecuterRole"));
                holder.SenderNameValue.setText(transactionData.getJSONObject(position).getString("SenderName"));
                holder.ReceiverNameValue.setText(transactionData.getJSONObject(position).getString("ReceiverName"));
                holder.Amount.setText(UtilHelper.FormatDouble(transactionData.getJSONObject(position).getString("Amount")));
                holder.Currency.setText(transactionData.getJSONObject(position).getString("Currency"));
                holder.Fee.setText(UtilHelper.FormatDouble(transactionData.getJSONObject(position).getString("Fee")));
                holder.Status.setText(transactionData.getJSONObject(position).getString("Status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return TransactionreportTableRow;
        }

        /**
         * Groups the ten text views of one row so getView can fill them after a single lookup
         * each.
         */
        class ViewHolder
        {
            CustomTextView DateColomnValue;
            CustomTextView TransNumValue;
            CustomTextView ExecNameValue;
            CustomTextView ExeRoleValue;
            CustomTextView SenderNameValue;
            CustomTextView ReceiverNameValue;
            CustomTextView Amount;
            CustomTextView Currency;
            CustomTextView Fee;
            CustomTextView Status;
        }
    }
}
