/*
 * Shows an international transaction report as a table that scrolls sideways, using a first page
 * of rows and totals that arrive with the launching intent. Further pages are fetched from the
 * report service when the list is scrolled to its end. Each page returned to onRequestCompleted is
 * appended to totalResponse, and populateData rebuilds the adapter over the whole array and
 * restores the scroll position. A two-finger pinch changes mRatio, which sets the header and row
 * text sizes. Holding the next or back image runs a background loop that steps the horizontal
 * scroll view. The flags isPageLoading and isReportCompleted are shared by onScroll and the
 * service callback, so only one page request runs at a time.
 */
package sspp.okapi.reports.InternationalReports;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Acts as its own list scroll listener and is passed to ReportBusiness as the callback that
 * receives each page request's result.
 */
public class InternationalTransactionReportTablePcNew extends BaseActivity implements
        AdapterView.OnItemClickListener, IServiceInvokerCallback, AbsListView.OnScrollListener {
    LinearLayout ll_main_scroll;
    HorizontalScrollView mHorizontalSV;
    CustomActionBar actionBar;
    CustomImageButton btn_back;
    JSONObject transactionData;
    JSONArray transactions;
    private TransactionAdapter mAdapter;
    JSONArray Response = null;
    /**
     * Scroll step in pixels for the next and back buttons. populateData sets it to a tenth of a
     * measured row's width, and the held-button loop sets it to 10.
     */
    int moveNext = 50;
    int moveBack = 50;
    /**
     * Zoom ratio from the pinch gesture, kept between 0.1 and 1024. mBaseDist and mBaseRatio
     * record the finger distance and the ratio at the moment the second finger lands.
     */
    float mRatio = 1.0f;
    /**
     * A change of this many pixels in finger distance doubles or halves the ratio.
     */
    static final float STEP = 200;
    float fontsize = 12.0f;
    int mBaseDist;
    float mBaseRatio;
    CustomTextView txtHeader1, txtHeader2, txtHeader5, txtHeader6, txtHeader7, txtHeader9, txtHeader11, txtHeader13;
    CustomTextView txtHeaderTxCode;
    CustomTextView txtHeaderAmountReceived;

    private int sortByPositioncountTransactionReport;
    private int transactionTypePositioncountTransactionReport;
    private String SearchValue;
    private String fromDateSaved;
    private String toDateSaved;

    ImageButton TransactionReportButton;
    CustomTextView txtTotalAmount, txtTotalFee;
    ListView dataListView;
    ViewGroup footer;
    /**
     * The first service request asks for page 2, because the rows from the intent already fill the
     * table. The number advances by one after each successful page.
     */
    int pageNumber = 2;
    int pageSize = 15;
    /**
     * isReportCompleted becomes true once a page request comes back with IsSuccess false, and
     * onScroll stops requesting after that. isPageLoading is true from the request until its
     * callback or until the request call throws.
     */
    Boolean isReportCompleted = false;
    boolean isPageLoading = false;
    Boolean farwardbtn = false;
    Boolean revbtn = false;
    /**
     * Written by the button touch handlers on the UI thread and read by the moveScroll background
     * loop, hence volatile.
     */
    volatile boolean isScrollDown = false;
    /**
     * The row that populateData scrolls back to after it replaces the adapter.
     */
    int topVisiblePosition = 0;

    CustomTextView SortBy;
    String amount = "", fee = "", amountstring = "", feestring = "";
    String totalAmountUSD = "", totalFeeUSD = "";
    Context mContext;

    JSONArray totalResponse;
    public InternationalTransactionReportTablePcNew() {

    }

    /**
     * Returns the distance between the first two pointers, truncated to int. For example, pointers
     * at (0,0) and (30,40) give dx -30 and dy -40, so the result is 50. It is only called when two
     * pointers are down.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_international_transaction_report_table_pc_new);
        mContext = this;

        // The totals are shown exactly as passed. The filter, sort, search and date values are
        // kept so that later page requests repeat the same query.
        amount = getIntent().getStringExtra("totalAmount");
        fee = getIntent().getStringExtra("totalFee");
        totalAmountUSD = getIntent().getStringExtra("totalAmountUSD");
        totalFeeUSD = getIntent().getStringExtra("totalFeeUSD");
        transactionTypePositioncountTransactionReport = getIntent().getIntExtra("transactionTypePositioncountTransactionReport", 0);
        sortByPositioncountTransactionReport = getIntent().getIntExtra("sortByPositioncountTransactionReport", 0);
        SearchValue = getIntent().getStringExtra("SearchValue");
        fromDateSaved = getIntent().getStringExtra("fromDateSaved");
        toDateSaved = getIntent().getStringExtra("toDateSaved");

        Log.d("Amount", "" + amount);
        Log.d("fee", "" + fee);
        amountstring = amount;
        feestring = fee;

        actionBar = (CustomActionBar) findViewById(R.id.actionBar);
        btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        dataListView = (ListView) findViewById(R.id.listViewTransactionReport);
        ll_main_scroll = (LinearLayout) findViewById(R.id.ll_main_scroll);
        mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);

        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setText(amountstring);
        txtTotalFee = (CustomTextView) findViewById(R.id.txtTotalFee);
        txtTotalFee.setText(feestring);

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, dataListView, false);
        // The column headers are looked up in the activity layout so setHeaderTextSize can resize
        // them together with the rows.
        txtHeader1 = (CustomTextView) findViewById(R.id.txtHeader1);
        txtHeaderTxCode = (CustomTextView) findViewById(R.id.txtHeaderTxCode);
        txtHeaderAmountReceived = (CustomTextView) findViewById(R.id.txtHeaderAmountReceived);
        txtHeader2 = (CustomTextView) findViewById(R.id.txtHeader2);
        txtHeader5 = (CustomTextView) findViewById(R.id.txtHeader5);
        txtHeader6 = (CustomTextView) findViewById(R.id.txtHeader6);
        txtHeader7 = (CustomTextView) findViewById(R.id.txtHeader7);
        txtHeader9 = (CustomTextView) findViewById(R.id.txtHeader9);
        txtHeader11 = (CustomTextView) findViewById(R.id.txtHeader11);
        txtHeader13 = (CustomTextView) findViewById(R.id.txtHeader13);

        try {

            String data = getIntent().getStringExtra("response");

            // The first page arrives in the intent as a JSON string holding a "ReportData" array.
            // If parsing fails, totalResponse is an empty array and the table shows no rows.
            totalResponse = new JSONObject(data).getJSONArray("ReportData");

        } catch (JSONException e) {
            e.printStackTrace();
            totalResponse = new JSONArray();
        }

        // The first table is built before the touch listener is attached, because the pinch
        // handler calls mAdapter.
        populateData(totalResponse);
        dataListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handle multi-touch events here.
                if (event.getPointerCount() == 2) {
                    // Example: the second finger lands at distance 100 with ratio 1.0, and the
                    // fingers then spread to 300. delta = 200/200 = 1 and multi = 2, so mRatio is
                    // 2.0. The size passed on is 15.0, which the header clamps to 16 and the rows
                    // keep as 15.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        mBaseDist = getDistance(event);
                        mBaseRatio = mRatio;
                    } else {
                        float delta = (getDistance(event) - mBaseDist) / STEP;
                        float multi = (float) Math.pow(2, delta);
                        mRatio = Math.min(1024.0f, Math.max(.1f, mBaseRatio * multi));
                        setHeaderTextSize(mRatio + 13.0f);
                        mAdapter.setTextSize(mRatio + 13.0f);

                    }

                    // Two-finger events are consumed so the list does not scroll while pinching.
                    // All other events go to the list's normal handling.
                    return true;
                } else {
                    return v.onTouchEvent(event);
                }
            }
        });

        dataListView.setOnScrollListener(this);
    }

    /**
     * Clamps the size to 16–28. Because mRatio is at least 0.1, the value passed in is at least
     * 13.1, so headers stay at 16 until mRatio passes 3 and reach 28 when mRatio is 15 or more.
     */
    private void setHeaderTextSize(float fontIncreaseMultiplier) {
        if (fontIncreaseMultiplier < 16) fontIncreaseMultiplier = 16f;
        if (fontIncreaseMultiplier > 28) fontIncreaseMultiplier = 28f;
        txtHeader1.setTextSize(fontIncreaseMultiplier);
        txtHeader2.setTextSize(fontIncreaseMultiplier);
        txtHeaderTxCode.setTextSize(fontIncreaseMultiplier);
        txtHeaderAmountReceived.setTextSize(fontIncreaseMultiplier);
        txtHeader5.setTextSize(fontIncreaseMultiplier);
        txtHeader6.setTextSize(fontIncreaseMultiplier);
        txtHeader7.setTextSize(fontIncreaseMultiplier);
        txtHeader9.setTextSize(fontIncreaseMultiplier);
        txtHeader11.setTextSize(fontIncreaseMultiplier);
        txtHeader13.setTextSize(fontIncreaseMultiplier);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible. With 3 rows all on screen, 0 + 3 == 3, so this also
        // fires on the first layout. With the first visible row at 10, 5 rows visible and 15 in
        // total, it requests the next page and records 12 as the row to restore.
        if (view.getId() == R.id.listViewTransactionReport) {
            // Load the next page once the end of the list is visible.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                topVisiblePosition = firstVisibleItem + 2;
                if (!isReportCompleted && !isPageLoading) {
                    isPageLoading = true;
                    callTransactionReportService();
                }
            }
        }
    }

    /**
     * Vip customers use the premium call with their customer id, and everyone else uses the agents
     * call with the agent id. Both pass the same saved filters and paging. If the call throws,
     * isPageLoading is cleared so a later scroll can try again.
     */
    public void callTransactionReportService() {
        try {
            if (SessionManager.getUserType(InternationalTransactionReportTablePcNew.this) == Constants.enUserTypes.VipCustomer.getValue()) {

                ReportBusiness.PremiumCustomer_GetInternationalTransactionReport(
                        SessionManager.getVIPCustomerId(InternationalTransactionReportTablePcNew.this),
                        fromDateSaved,
                        toDateSaved,
                        0,
                        transactionTypePositioncountTransactionReport,
                        "",
                        sortByPositioncountTransactionReport,
                        SearchValue,
                        pageNumber,
                        pageSize, mContext,
                        InternationalTransactionReportTablePcNew.this);


            } else {
                ReportBusiness.AllAgents_GetInternationalTransactionReport(
                        SessionManager.getAgentId(InternationalTransactionReportTablePcNew.this),
                        fromDateSaved,
                        toDateSaved,
                        0,
                        transactionTypePositioncountTransactionReport,
                        "",
                        sortByPositioncountTransactionReport,
                        SearchValue,
                        pageNumber,
                        pageSize,
                        mContext,
                        InternationalTransactionReportTablePcNew.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
            isPageLoading = false;
        }
    }

    /**
     * Replaces the adapter with one over the whole accumulated array each time, then returns to
     * topVisiblePosition.
     */
    private void populateData(JSONArray Data) {

        System.out.print("Transactions" + Data.length());

        mAdapter = new TransactionAdapter(Data);
        dataListView.setAdapter(mAdapter);
        dataListView.setSelectionFromTop(topVisiblePosition, 0);

        // Row 0 is built and measured to size the button step; for example, a 1200 px row gives
        // 120. With an empty array, getView catches the lookup failure and still returns a blank
        // row to measure.
        final View listItem = mAdapter.getView(0, null, dataListView);
        listItem.measure(0, 0);
        moveNext = listItem.getMeasuredWidth() / 10;
        moveBack = listItem.getMeasuredWidth() / 10;

        ImageView NextButton = (ImageView) findViewById(R.id.imgNext);
        ImageView BackButton = (ImageView) findViewById(R.id.imgBack);

        // The touch listeners are set again on every rebuild, each replacing the one set before.
        NextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The direction flags are set on every touch event, so whichever image was touched
                // last decides which way moveScroll moves.
                farwardbtn = true;
                revbtn = false;

                int evt = event.getAction();

                switch (evt) {

                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        // Pressing starts the scroll loop. Lifting or cancelling clears
                        // isScrollDown, which ends the loop, and restores the width-based step.
                        isScrollDown = true;
                        moveScroll();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveNext = listItem.getMeasuredWidth() / 10;
                        break;
                }
                return true;
            }
        });

        BackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same as the next button but in reverse: revbtn makes onProgressUpdate subtract
                // moveBack from the scroll position.
                farwardbtn = false;
                revbtn = true;

                int evt = event.getAction();

                switch (evt) {

                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveBack = listItem.getMeasuredWidth() / 10;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Runs for every service request made with this activity as the callback, and clears
     * isPageLoading first. IsSuccess is read as a string and parsed, so only the text "true" in
     * any letter case counts as success.
     */
    @Override
    public void onRequestCompleted(String data, String RequestName) {

        isPageLoading = false;
        try {
            JSONObject responce = null;

            responce = new JSONObject(data);
            boolean isSuccess = Boolean.parseBoolean(responce.get("IsSuccess").toString());
            if (isSuccess) {
                // On success, the page's rows are appended to totalResponse in order, pageNumber
                // advances, and the table is rebuilt. On failure for either report request name,
                // the report is marked complete and no message is shown. Other request names show
                // the server's Error text instead.
                if ((RequestName.equalsIgnoreCase("AllAgents_GetInternationalTransactionReport") || (RequestName.equalsIgnoreCase("PremiumCustomer_GetInternationalTransactionReport")))) {
                    dataListView.setSelectionFromTop(dataListView.getFirstVisiblePosition() + 1, 0);
                    Response = responce.getJSONArray("ReportData");

                    for (int i = 0; i < Response.length(); i++) {
                        totalResponse.put(Response.get(i));
                    }
                    pageNumber++;
                    populateData(totalResponse);

                }
            } else {
                if (RequestName.equalsIgnoreCase("AllAgents_GetInternationalTransactionReport") || (RequestName.equalsIgnoreCase("PremiumCustomer_GetInternationalTransactionReport"))) {
                    isReportCompleted = true;

                } else
                    UtilHelper.showErrorMessage("Error", responce.getString("Error"), mContext);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without IsSuccess or ReportData, or with text that is not JSON, ends here
            // with a generic message, and isPageLoading stays cleared.
            UtilHelper.showGenericErrorMessage(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(mContext);
        }
    }

    /**
     * Calls publishProgress about every 10 ms while isScrollDown is true. Each update runs on the
     * UI thread and moves the scroll view by the step in the current direction. From the second
     * tick on the step is 10 px; the first tick may still use the width-based value.
     */
    private void moveScroll() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {

                while (isScrollDown) {
                    try {
                        publishProgress();
                        moveNext = 10;
                        moveBack = 10;
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... progress) {

                if (farwardbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
                } else if (revbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());
                }

            }
        }.execute();
    }

    /**
     * Turns four type codes, matched without regard to case, into display labels and returns any
     * other value unchanged. A null argument throws.
     */
    private String getTransactionTypeName(String type) {
        String name;

        if (type.equalsIgnoreCase("EasyPay")) {
            name = "Easy Pay";
        } else if (type.equalsIgnoreCase("SendMoney")) {
            name = "Send Money";

        } else if (type.equalsIgnoreCase("CollectMoney")) {
            name = "Collect Money";

        } else if (type.equalsIgnoreCase("WithDraw")) {
            name = "Withdraw";

        } else {
            name = type;
        }
        return name;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Opens the cumulative reports screen. This activity is not finished here.
        if (v.getId() == R.id.btn_back) {
            Intent intent = new Intent(this, CumulativeReportsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Keeps a reference to the array it is given. Rows later appended to that same array are
     * therefore counted by getCount and drawn once the list refreshes.
     */
    public class TransactionAdapter extends BaseAdapter {
        private ArrayList<ReportBusiness> data = null;
        private JSONArray transactionData;
        private float mTextSize = 12.0f;

        public TransactionAdapter(JSONArray data) {
            JSONArray transactionData1 = new JSONArray();
            transactionData1 = data;
            this.transactionData = transactionData1;
        }

        @Override
        public int getCount() {
            return transactionData.length();
        }

        /**
         * Clamps the size so values below 13 become 12 and values above 24 become 24; for example,
         * 13.5 is kept as is. notifyDataSetChanged redraws the rows, and getView applies mTextSize
         * to each cell.
         */
        public void setTextSize(float ratio) {
            mTextSize = ratio;

            if (mTextSize < 13)
                mTextSize = 12;
            if (mTextSize > 24)
                mTextSize = 24;
            notifyDataSetChanged();
        }

        /**
         * Returns the row's JSONObject, or null when the index is outside the array.
         */
        @Override
        public Object getItem(int position) {
            try {
                return transactionData.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View vi = getLayoutInflater().inflate(R.layout.single_row_international_transaction_report_table_pc_new, null);
            holder.DateColomnValue = (CustomTextView) vi.findViewById(R.id.txtColumnDateData);
            holder.txtColumnTxCodeData = (CustomTextView) vi.findViewById(R.id.txtColumnTxCodeData);
            holder.Type = (CustomTextView) vi.findViewById(R.id.txtColumnTypeData);
            holder.SenderNameValue = (CustomTextView) vi.findViewById(R.id.txtColumnSenderNameData);
            holder.ReceiverNameValue = (CustomTextView) vi.findViewById(R.id.txtColumnReceiverNameData);
            holder.Amount = (CustomTextView) vi.findViewById(R.id.txtColumnAmountData);
            holder.txtColumnAmountReceivedData = (CustomTextView) vi.findViewById(R.id.txtColumnAmountReceivedData);
            holder.Fee = (CustomTextView) vi.findViewById(R.id.txtColumnFeeData);
            holder.txtColumnTransNumData = (CustomTextView) vi.findViewById(R.id.txtColumnTransNumData);
            vi.setTag(R.layout.single_row_international_transaction_report_table_pc_new, holder);
            vi.setTag(position);
            try {
                JSONObject tempObj = transactionData.getJSONObject(position);
                try {
                    // Reads the first 10 characters as MM/dd/yyyy and shows them as dd-MM-yy, so
                    // "12/31/2020" becomes "31-12-20". If parsing fails, only the date cell is
                    // left unset and the other columns are still filled.
                    String sepFrom = tempObj.getString("TransactionDate").substring(0, 10);
                    SimpleDateFormat formatter;
                    Date date;
                    formatter = new SimpleDateFormat("MM/dd/yyyy");
                    date = formatter.parse(sepFrom);
                    SimpleDateFormat formatterto = new SimpleDateFormat("dd-MM-yy");
                    String dateFrom = formatterto.format(date);

                    holder.DateColomnValue.setText(dateFrom);
                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();

                }

                // The first missing key throws a JSONException, which skips every column and text
                // size after it in this row.
                holder.Type.setText(tempObj.getString("Type"));
                holder.txtColumnTxCodeData.setText(tempObj.getString("TXCode"));
                holder.SenderNameValue.setText(tempObj.getString("SenderName"));
                holder.ReceiverNameValue.setText(tempObj.getString("ReceiverName"));
                // Amount and fee are shown in the sender's currency, and the received amount in
                // the receiver's currency.
                holder.Amount.setText(tempObj.getString("Amount") + " " + tempObj.getString("SenderCurrency"));
                holder.txtColumnAmountReceivedData.setText(tempObj.getString("AmountReceived") + " " + tempObj.getString("ReceiverCurrency"));
                holder.Fee.setText(tempObj.getString("Fee") + " " + tempObj.getString("SenderCurrency"));
                holder.txtColumnTransNumData.setText(tempObj.getString("TransactionNumber"));
                holder.DateColomnValue.setTextSize(mTextSize);
                holder.txtColumnTxCodeData.setTextSize(mTextSize);
                holder.Type.setTextSize(mTextSize);
                holder.SenderNameValue.setTextSize(mTextSize);
                holder.ReceiverNameValue.setTextSize(mTextSize);
                holder.Amount.setTextSize(mTextSize);
                holder.txtColumnAmountReceivedData.setTextSize(mTextSize);
                holder.Fee.setTextSize(mTextSize);
                holder.txtColumnTransNumData.setTextSize(mTextSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }

        /**
         * Holds the row's cell views. It is stored on the row under the row layout's id as the tag
         * key.
         */
        class ViewHolder {
            CustomTextView DateColomnValue, txtColumnTxCodeData;
            CustomTextView Type;
            CustomTextView SenderNameValue;
            CustomTextView ReceiverNameValue;
            CustomTextView Amount;
            CustomTextView txtColumnAmountReceivedData;
            CustomTextView Fee;
            CustomTextView txtColumnTransNumData;

        }

    }
}
