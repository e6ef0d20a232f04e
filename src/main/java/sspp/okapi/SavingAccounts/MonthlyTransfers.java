/*
 * Lists a customer's automatic transfers and lets the user delete one after confirming. onCreate
 * looks up the header views and back button, then requests the records. onRequestCompleted parses
 * the reply and either fills the ListView through TransfersAdapter or, after a successful delete,
 * requests the list again so the removed row disappears. A row's delete icon reads that record's
 * ExpressSavingAutoTransferId, callDeleteAutoTransfer asks yes or no, and DeleteAutoCard sends the
 * delete request. The adapter reads straight from the JSONArray of the last reply, and each reload
 * replaces it with a new adapter.
 */
package sspp.okapi.SavingAccounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * The list-click and scroll handlers below have empty bodies; the back button reaches onClick,
 * which overrides BaseActivity's handler, through the listener set in onCreate.
 */
public class MonthlyTransfers extends BaseActivity implements AdapterView.OnItemClickListener,
        IServiceInvokerCallback, AbsListView.OnScrollListener {

    ListView listViewTransferReport;
    Context context;
    TransfersAdapter mAdapter;
    CustomTextView txtAmount, txtDayOfTransfer, txtTitle;
    CustomImageButton btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_monthly_transfers);
        context = this;
        txtTitle = (CustomTextView) findViewById(R.id.txtTitle);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtDayOfTransfer = (CustomTextView) findViewById(R.id.txtDayOfTransfer);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        listViewTransferReport = (ListView) findViewById(R.id.listViewTransferReport);
        btn_back.setOnClickListener(this);

        // Loading starts at once, and the list stays empty until onRequestCompleted handles the
        // GetAutoTransfers reply.
        callGetAutoTransfers();


    }

    /**
     * Requests the current customer's auto transfers; the tag "GetAutoTransfers" is the name
     * onRequestCompleted matches to route the reply. A JSONException while building the request is
     * only printed, so the screen shows nothing.
     */
    void callGetAutoTransfers() {
        try {

            ServiceBusiness.GetAutoTransfers(SessionManager
                            .getVIPCustomerId(this), context, this,
                    "GetAutoTransfers");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateData(JSONArray array) {
        System.out.print("Transactions" + array.length());
        // A fresh adapter per reply, so a reload after a delete replaces every row rather than
        // merging with the old ones.
        mAdapter = new TransfersAdapter(array);
        listViewTransferReport.setAdapter(mAdapter);
    }


    /**
     * Backs each row with one JSONObject of the Records array; count, item and id all come from
     * that array's indices, so an item's id equals its position.
     */
    public class TransfersAdapter extends BaseAdapter {

        class ViewHolder {
            CustomTextView txtColumnAmount, txtColumnDayOfTransfer, txtColumnTitle;
            ImageView btnDeleteItem;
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
         * Clamps to the range 12 to 24: 12.5 becomes 12, 30 becomes 24 and 18 stays, then the list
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

        /**
         * Returns the raw array element, or null when JSONArray.get throws, for example for an
         * index past the end.
         */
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
         * Inflates a new row on each call and fills title, formatted amount and transfer date from
         * the record at position. A missing key stops filling at that field, leaving later fields
         * blank and the delete icon without a listener.
         */
        public View getView(final int position, View convertView,
                            ViewGroup paret) {
            final ViewHolder holder = new ViewHolder();
            View row = getLayoutInflater().inflate(R.layout.list_row_monthly_transfers, null);

            holder.txtColumnTitle = (CustomTextView) row
                    .findViewById(R.id.txtColumnTitle);
            holder.txtColumnAmount = (CustomTextView) row
                    .findViewById(R.id.txtColumnAmount);
            holder.txtColumnDayOfTransfer = (CustomTextView) row
                    .findViewById(R.id.txtColumnDayOfTransfer);
            holder.btnDeleteItem = (ImageView) row
                    .findViewById(R.id.btnDeleteItem);
            // The holder goes in a keyed tag and the position in the plain tag; these are separate
            // slots, so the second call does not replace the first.
            row.setTag(
                    sspp.okapi.R.layout.single_row_transaction_report_table,
                    holder);
            row.setTag(position);

            try {
                JSONObject jsonObject = transactionData.getJSONObject(position);
                holder.txtColumnTitle.setText(jsonObject
                        .getString("Title"));
                holder.txtColumnAmount.setText(UtilHelper.FormatDouble(jsonObject
                        .getString("Amount")));
                holder.txtColumnDayOfTransfer.setText(jsonObject
                        .getString("TransferDate"));
                // position is final, so the click reads the record from transactionData at click
                // time; a record without an integer ExpressSavingAutoTransferId only prints the
                // error and no dialog opens.
                holder.btnDeleteItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject = transactionData.getJSONObject(position);
                                    int ExpressSavingAutoTransferId = jsonObject.getInt("ExpressSavingAutoTransferId");
                                    callDeleteAutoTransfer(ExpressSavingAutoTransferId);

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return row;
        }

    }

    /**
     * Only Yes goes on to DeleteAutoCard; No just cancels the dialog.
     */
    void callDeleteAutoTransfer(final int ExpressSavingAutoTransferId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(getString(R.string.swap_confirmation));
        builder.setMessage(getString(R.string.confirmation_Delete_automatic_Transfer));
        builder.setPositiveButton(getString(R.string.title_easypay_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DeleteAutoCard(ExpressSavingAutoTransferId);

                    }
                });
        builder.setNegativeButton(getString(R.string.title_easypay_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    /**
     * Sends the delete request for one transfer id; its reply comes back to onRequestCompleted
     * under "DeleteAutoTransfer".
     */
    void DeleteAutoCard(int ExpressSavingAutoTransferId) {
        try {
            ServiceBusiness.DeleteAutoTransfer(ExpressSavingAutoTransferId, context, this,
                    "DeleteAutoTransfer");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens MonthlySavingActivity as a new screen; this activity is not finished here.
        if (v.getId() == R.id.btn_back) {
            startActivity(new Intent(MonthlyTransfers.this, MonthlySavingActivity.class));
        }


    }

    @Override
    public void onRequestCompleted(String result, String methodName)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // IsSuccess is read as text and parsed, so both JSON true and the string "true" in any
        // case pass; any other value takes the error branch and shows the reply's Error text.
        if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
            if (methodName.equalsIgnoreCase("GetAutoTransfers")) {
                // With no records, the amount and title headers are hidden and the day header
                // shows the empty-list text; the empty array still goes to populateData, giving
                // zero rows.
                if (jsonObject.getJSONArray("Records").length() == 0) {
                    txtTitle.setVisibility(View.GONE);
                    txtAmount.setVisibility(View.GONE);
                    txtDayOfTransfer.setText(getString(R.string.title_empty_list));
                }
                populateData(jsonObject.getJSONArray("Records"));
            }

            // A successful delete reloads the whole list from the service instead of removing the
            // row locally.
            if (methodName.equalsIgnoreCase("DeleteAutoTransfer")) {
                callGetAutoTransfers();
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
