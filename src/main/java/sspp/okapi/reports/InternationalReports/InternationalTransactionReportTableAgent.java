/*
 * Shows an international transaction report as a scrollable table and loads further pages as the
 * user reaches the bottom of the list. The first page arrives as JSON in the launching intent.
 * Each later page is fetched through ReportBusiness with the filters from the same intent, and the
 * result comes back through onRequestCompleted. Each new page is appended to totalResponse, and
 * the adapter is rebuilt over the whole array. isLoadingPage and isReportCompleted decide when
 * onScroll may start a request, and pageNumber tracks the next page to ask for. A two-finger pinch
 * resizes header and row text, and holding the arrow images scrolls the table sideways through a
 * background loop.
 */
package sspp.okapi.reports.InternationalReports;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
 * Acts as its own back-button click listener, list scroll listener and service callback, so every
 * report request passes this instance as the receiver of the response.
 */
public class InternationalTransactionReportTableAgent extends BaseActivity implements AdapterView.OnItemClickListener, IServiceInvokerCallback, AbsListView.OnScrollListener {


    CustomActionBar actionBar;
    ImageButton TransactionReportButton;
    int pos;
    ListView dataListView;
    private TransactionAdapter mAdapter;
    JSONArray transactions;
    JSONObject transactionData;
    CustomImageButton btn_back;
    Context mContext;
    JSONArray Response = null;
    /**
     * Horizontal scroll step in pixels. populateData sets it to a tenth of a row's measured width,
     * and the scroll loop drops it to 10 while a button is held.
     */
    int moveNext = 50;
    int moveBack = 50;
    /**
     * Current zoom factor for text. mBaseRatio holds its value at the moment a pinch starts, so
     * every later move scales from that base.
     */
    float mRatio = 1.0f;
    float mBaseRatio;
    float fontsize = 12.0f;
    /**
     * Starts at 2 because the intent already carried the first page. It is incremented only after
     * a page is successfully appended. pageSize is sent unchanged with every request.
     */
    int pageNumber = 2;
    int pageSize = 15;
    /**
     * Set once a report request answers IsSuccess false. After that, onScroll never requests
     * another page.
     */
    Boolean isReportCompleted = false;
    boolean isLoadingPage = false;
    Boolean farwardbtn = false;
    Boolean revbtn = false;
    int mBaseDist;
    /**
     * Written by the touch listeners on the UI thread and read by the background loop in
     * moveScroll, so volatile makes the release visible to that loop.
     */
    volatile boolean isScrollDown = false;
    /**
     * Row that populateData scrolls to after it replaces the adapter, so the list does not jump
     * back to the top when a page is added.
     */
    int topVisiblePosition = 0;
    CustomTextView txtAvailableBalance;
    CustomTextView txtTotalFee;
    CustomTextView txtTotalAmount;
    CustomTextView txtHeader1, txtHeader2, txtHeader21, txtHeader3, txtHeader4, txtHeader5, txtHeader6, txtHeader7, txtHeader8, txtHeader81,txtHeader9,txtHeader10,txtHeader11,txtHeader12,txtHeader13,txtHeader14;
    /**
     * Change in finger distance, in pixels, that doubles or halves the zoom factor.
     */
    static final float STEP = 200;

    String amount = "";
    String fee = "";
    String amountstring = "";
    String feestring = "";
    private String SearchValue;
    private String toDateSaved;
    private String fromDateSaved;
    private int transactionTypePositioncountTransactionReport;
    private int sortByPositioncountTransactionReport;
    ViewGroup footer;
    LinearLayout ll_main_scroll;
    HorizontalScrollView mHorizontalSV;
    /**
     * Every row loaded so far. It begins with the intent's page, and each later page is appended
     * in order.
     */
    JSONArray totalResponse;
    CustomTextView SortBy;

    /**
     * Distance in pixels between the first two pointers, with each axis truncated to int first.
     * For example, pointers at (0,0) and (30,40) give 50. The caller calls this only when exactly
     * two pointers are down.
     */
    int getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));
        return (int) (Math.sqrt(dx * dx + dy * dy));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_international_transaction_report_table_agent);
        mContext = this;
        // The total amount and fee are shown as passed in. The search value, dates and position
        // extras are kept because every page request repeats them.
        amount = getIntent().getStringExtra("totalAmount");

        fee = getIntent().getStringExtra("totalFee");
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
        txtAvailableBalance = (CustomTextView) findViewById(R.id.txtAvailableBalance);
        txtAvailableBalance.setText(amountstring);

        txtTotalFee = (CustomTextView) findViewById(R.id.txtTotalFee);
        txtTotalFee.setText(feestring);

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, dataListView, false);

        //*************************Find header views******************************
        txtHeader1 = (CustomTextView) findViewById(R.id.txtHeader1);
        txtHeader2 = (CustomTextView) findViewById(R.id.txtHeader2);
        txtHeader21 = (CustomTextView) findViewById(R.id.txtHeader21);
        txtHeader3 = (CustomTextView) findViewById(R.id.txtHeader3);
        txtHeader4 = (CustomTextView) findViewById(R.id.txtHeader4);
        txtHeader5 = (CustomTextView) findViewById(R.id.txtHeader5);
        txtHeader6 = (CustomTextView) findViewById(R.id.txtHeader6);
        txtHeader7 = (CustomTextView) findViewById(R.id.txtHeader7);
        txtHeader8 = (CustomTextView) findViewById(R.id.txtHeader8);
        txtHeader81 = (CustomTextView) findViewById(R.id.txtHeader81);
        txtHeader9 = (CustomTextView) findViewById(R.id.txtHeader9);
        txtHeader11 = (CustomTextView) findViewById(R.id.txtHeader11);
        txtHeader12 = (CustomTextView) findViewById(R.id.txtHeader12);
        txtHeader13 = (CustomTextView) findViewById(R.id.txtHeader13);
        // Card users get no executor-role header, which matches getView hiding the executor-role
        // cell in each row for the same user type.
        if (SessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {

            txtHeader4.setVisibility(View.GONE);
        } else {
            txtHeader4.setVisibility(View.VISIBLE);

        }

        //**********************Populate with previous data*****************
        JSONObject obj = null;
        try {
            //getting previous data from previous activity intent
            String Response = getIntent().getStringExtra("response");
            obj = new JSONObject(Response);
            totalResponse = obj.getJSONArray("ReportData");
        } catch (JSONException e) {
            e.printStackTrace();
            totalResponse = new JSONArray();
        }
        // If the intent JSON is malformed or lacks ReportData, totalResponse is an empty array
        // here, and the table shows no rows.
        populateData(totalResponse);

        dataListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only two-finger events are treated as a pinch and consumed, so the list does not
                // scroll while zooming. Every other event goes to the list's own handler.
                if (event.getPointerCount() == 2) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        // seq starts here,
                        mBaseDist = Integer.parseInt(String.valueOf(getDistance(event)));
                        mBaseRatio = mRatio;
                    } else {

                        // Worked example: if the distance grows from 100 to 300, delta is 1 and
                        // multi is 2, so a base ratio of 1 becomes 2. The size passed on is then
                        // 15, which the header clamps to 16 and the rows keep as 15.
                        float delta = (getDistance(event) - mBaseDist) / STEP;

                        float multi = (float) Math.pow(2, delta);
                        // setting low and high limit for font size
                        mRatio = Math.min(1024.0f, Math.max(.1f, mBaseRatio * multi));
                        setHeaderTextSize(mRatio + 13);

                        mAdapter.setTextSize(mRatio + 13);


                    }
                    return true;
                }

                return view.onTouchEvent(event);
            }
        });

        dataListView.setOnScrollListener(this);
    }


    /**
     * Clamps to 16..28 before applying, so 14 becomes 16 and 40 becomes 28. This keeps header text
     * at least as large as row text, which is capped at 24.
     */
    private void setHeaderTextSize(float size) {
        if (size < 16) {
            size = 16;
        }
        if (size > 28) {
            size = 28;
        }

        txtHeader1.setTextSize(size);
        txtHeader2.setTextSize(size);
        txtHeader21.setTextSize(size);
        txtHeader3.setTextSize(size);
        txtHeader4.setTextSize(size);
        txtHeader5.setTextSize(size);
        txtHeader6.setTextSize(size);
        txtHeader7.setTextSize(size);
        txtHeader8.setTextSize(size);
        txtHeader81.setTextSize(size);
        txtHeader9.setTextSize(size);
        txtHeader11.setTextSize(size);
        txtHeader12.setTextSize(size);
        txtHeader13.setTextSize(size);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Acts only for the report list, since page loading is tied to that list's rows.
        if (view.getId() == R.id.listViewTransactionReport) {
            final int currentFirstVisibleItem = firstVisibleItem;
            // Fires when the last row is visible, which requests the next page. onScroll can fire
            // many times at the bottom before a response arrives, so isLoadingPage blocks repeat
            // requests for the same pageNumber until the response is handled.
            if (currentFirstVisibleItem + visibleItemCount == totalItemCount) {

                // Row to restore once the next page is shown. For example, a first visible row of
                // 10 makes the rebuilt list open at row 12.
                topVisiblePosition = firstVisibleItem + 2;

                if (!isReportCompleted && !isLoadingPage) {
                    isLoadingPage = true;
                    callTransactionReportService();
                }
            }
        }
    }

    /**
     * VIP customers query the premium-customer report with their VIP customer id, and everyone
     * else queries the agents report with their agent id. Both calls use the same dates, type
     * position, sort position, search value and current page. The reply comes back asynchronously
     * through onRequestCompleted.
     */
    public void callTransactionReportService() {
        try {
            if (SessionManager.getUserType(this) == (Constants.enUserTypes.VipCustomer.getValue())) {
                ReportBusiness.PremiumCustomer_GetInternationalTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, 0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue, pageNumber, pageSize, mContext, this);
            } else {
                ReportBusiness.AllAgents_GetInternationalTransactionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, 0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue, pageNumber, pageSize, mContext, this);
            }
        } catch (Exception ex) {
            // A request that throws before it is sent clears the loading flag, so the next time
            // the bottom row is shown the request is tried again.
            isLoadingPage = false;
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Opens the cumulative reports screen. This activity is not finished here, so it stays
            // on the back stack.
            startActivity(new Intent(this, CumulativeReportsActivity.class));
        }
    }

    /**
     * Rebuilds the adapter over the given array, restores the saved row and re-measures a row to
     * set the horizontal step. It attaches the arrow touch listeners again on every call, and
     * those listeners capture the newly measured row.
     */
    private void populateData(JSONArray transactionData) {

        System.out.print("Transactions" + transactionData.length());

        mAdapter = new TransactionAdapter(transactionData);
        dataListView.setAdapter(mAdapter);
        dataListView.setSelectionFromTop(topVisiblePosition, 0);

        // Row 0 is rendered only so its width can be measured. On an empty array, getView still
        // returns the inflated layout, because its JSON error is caught inside the adapter.
        final View item = mAdapter.getView(0, null, dataListView);
        item.measure(0, 0);
        // For example, a measured width of 1200 px gives a step of 120 px per scroll tick.
        moveNext = (item.getMeasuredWidth()) / 10;
        moveBack = (item.getMeasuredWidth()) / 10;
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

        imgNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The direction flags are set on every touch event, so the running loop always
                // scrolls the way of the button last touched.
                farwardbtn = true;
                revbtn = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        // Each press starts a new background loop. Releasing or cancelling clears
                        // isScrollDown, which ends the loop, and restores the wider first step for
                        // the next press.
                        isScrollDown = true;
                        moveScroll();

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveNext = (item.getMeasuredWidth()) / 10;
                        break;
                }

                return true;
            }
        });

        imgBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Mirror of the forward button: the reverse flag is set so the loop subtracts
                // moveBack from the scroll position.
                farwardbtn = false;
                revbtn = true;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveBack = (item.getMeasuredWidth()) / 10;
                        break;
                }
                return true;
            }
        });

    }


    /**
     * Clears the loading flag before anything else, so a failed or bad response does not block
     * later page requests.
     */
    @Override
    public void onRequestCompleted(String response, String requestName) {

        isLoadingPage = false;
        try {
            JSONObject obj1 = new JSONObject(response);
            // IsSuccess is read through its string form, so only a value spelled true, in any
            // case, counts as success. A missing key throws and shows the generic error.
            Boolean isSuccess1 = Boolean.parseBoolean(obj1.get("IsSuccess").toString());

            if (isSuccess1) {

                if (requestName.equalsIgnoreCase("AllAgents_GetInternationalTransactionReport") || requestName.equalsIgnoreCase("PremiumCustomer_GetInternationalTransactionReport")) {

                    // Moves the list one row ahead before the rebuild, after which populateData
                    // positions it at topVisiblePosition.
                    dataListView.setSelectionFromTop(dataListView.getFirstVisiblePosition() + 1, 0);
                    Response = obj1.getJSONArray("ReportData");

                    // Appends the new rows after those already held, so the table keeps every page
                    // in the order it was received.
                    for (int z = 0; z < Response.length(); z++) {
                        totalResponse.put(Response.get(z));
                    }

                    pageNumber++;
                    populateData(totalResponse);
                }

            } else {
                // For either report request, a failed response is taken as the end of the data
                // rather than shown as an error. Any other request name displays its Error text.
                if (requestName.equalsIgnoreCase("AllAgents_GetInternationalTransactionReport") || requestName.equalsIgnoreCase("PremiumCustomer_GetInternationalTransactionReport")) {
                    isReportCompleted = true;
                } else {
                    String Error = obj1.getString("Error");
                    UtilHelper.showErrorMessage("Error", Error, mContext);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(mContext);
        }
    }

    /**
     * Turns each JSON row into one table line. It inflates a fresh view for every position and
     * applies the current text size to the visible cells.
     */
    public class TransactionAdapter extends BaseAdapter {
        private float mTextSize = 12;
        private ArrayList<ReportBusiness> data;
        private JSONArray transactionData;

        class ViewHolder {
            CustomTextView DateColomnValue;
            CustomTextView Type;
            CustomTextView SenderTransNumValue;
            CustomTextView ReceiverTransNumValue;
            CustomTextView ExecNameValue;
            CustomTextView ExeRoleValue;
            CustomTextView ReferenceNum;
            CustomTextView Message;
            CustomTextView SenderNameValue;
            CustomTextView ReceiverNameValue;
            CustomTextView Amount;
            CustomTextView SenderCurrency;
            CustomTextView ReceiverCurrency;
            CustomTextView Fee;
            CustomTextView Status;
            CustomImageButton ResendCode;
        }

        /**
         * Keeps the passed array itself, so the adapter reads the same rows the activity appends
         * to. The empty array created first is replaced at once.
         */
        public TransactionAdapter(JSONArray transactions) {
            this.transactionData = new JSONArray();
            transactionData = transactions;

        }

        @Override
        public int getCount() {
            return transactionData.length();
        }


        /**
         * Clamps before redrawing: values below 13 become 12 and values above 24 become 24, so
         * 12.5 gives 12, 14 stays 14 and 30 gives 24.
         */
        public void setTextSize(float size) {
            mTextSize = size;
            if (mTextSize < 13)
                mTextSize = 12;
            if (mTextSize > 24)
                mTextSize = 24;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            // An index outside the array makes get throw, which is caught, so this returns null
            // instead.
            try {
                return transactionData.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            holder = new ViewHolder();
            LayoutInflater mInflater;
            mInflater = getLayoutInflater();
            // The recycled view argument is ignored and a new row is inflated each time, so no
            // state carries over between positions.
            view = mInflater.inflate(R.layout.single_row_international_transaction_report_table_agent, null);
            holder.DateColomnValue = (CustomTextView) view.findViewById(R.id.txtColumnDateData);
            holder.Type = (CustomTextView) view.findViewById(R.id.txtColumnTypeData);
            holder.SenderTransNumValue = (CustomTextView) view.findViewById(R.id.txtColumnSenderTransNumData);
            holder.ReceiverTransNumValue = (CustomTextView) view.findViewById(R.id.txtColumnReceiverTransNumData);
            holder.ExecNameValue = (CustomTextView) view.findViewById(R.id.txtColumnExecNameData);
            holder.ExeRoleValue = (CustomTextView) view.findViewById(R.id.txtColumnExecRoleData);
            holder.ResendCode = (CustomImageButton) view.findViewById(R.id.btn_ResendCode);
            holder.ResendCode.setVisibility(View.GONE);
            holder.SenderNameValue = (CustomTextView) view.findViewById(R.id.txtColumnSenderNameData);
            holder.ReceiverNameValue = (CustomTextView) view.findViewById(R.id.txtColumnReceiverNameData);
            holder.Amount = (CustomTextView) view.findViewById(R.id.txtColumnAmountData);
            holder.SenderCurrency = (CustomTextView) view.findViewById(R.id.txtColumnSenderCurrencyData);
            holder.ReceiverCurrency = (CustomTextView) view.findViewById(R.id.txtColumnReceiverCurrencyData);
            holder.Fee = (CustomTextView) view.findViewById(R.id.txtColumnFeeData);
            holder.Message = (CustomTextView) view.findViewById(R.id.txtColumnMessageData);
            // The holder is stored under the layout id key, so it does not clash with the position
            // stored as the view's plain tag.
            view.setTag(R.layout.single_row_international_transaction_report_table_agent, holder);
            view.setTag(i);

            try {

                JSONObject row = transactionData.getJSONObject(i);
                String pattern = "MM/dd/yyyy";

                try {
                    // Reads the first 10 characters as month/day/four-digit year and shows them
                    // day-first with a two-digit year. A shorter or differently shaped value is
                    // caught here, and the rest of the row is still filled.
                    String DateColomn = row.getString("TransactionDate").substring(0, 10);
                    Date d = new SimpleDateFormat(pattern).parse(DateColomn);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
                    String formatedDate = formatter.format(d);
                    holder.DateColomnValue.setText(formatedDate);

                } catch (Exception ex) {
                    Log.e("in catch block:", ex.toString());
                    ex.printStackTrace();

                }

                // Each getString throws if its key is missing. The outer catch then skips the
                // remaining fields, including the text sizes, for that row only.
                String type = getTransactionTypeName(row.getString("Type"));
                holder.Type.setText(type);
                String senderTransactionNumber = row.getString("SenderTransactionNumber");
                holder.SenderTransNumValue.setText(senderTransactionNumber);
                String receiverTransactionNumber = row.getString("ReceiverTransactionNumber");
                holder.ReceiverTransNumValue.setText(receiverTransactionNumber);
                String executerName = row.getString("ExecuterName");
                holder.ExecNameValue.setText(executerName);
                String executerRole = row.getString("ExecuterRole");
                holder.ExeRoleValue.setText(executerRole);
                String senderName = row.getString("SenderName");
                holder.SenderNameValue.setText(senderName);
                String receiverName = row.getString("ReceiverName");
                holder.ReceiverNameValue.setText(receiverName);
                String amount = row.getString("Amount");
                holder.Amount.setText(amount);
                String senderCurrency = row.getString("SenderCurrency");
                holder.SenderCurrency.setText(senderCurrency);
                String receiverCurrency = row.getString("ReceiverCurrency");
                holder.ReceiverCurrency.setText(receiverCurrency);
                String fee = row.getString("Fee");
                holder.Fee.setText(fee);
                // Card users do not see the executor role, so its cell is hidden and its text size
                // is left unchanged.
                if (SessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {
                    holder.ExeRoleValue.setVisibility(View.GONE);
                }

                String message = row.getString("Message");
                // An empty message is shown as a dash, so the cell never appears blank.
                if (message.equalsIgnoreCase("")) {
                    message = "-";
                }
                holder.Message.setText(message);

                holder.DateColomnValue.setTextSize(mTextSize);
                holder.SenderTransNumValue.setTextSize(mTextSize);
                holder.ReceiverTransNumValue.setTextSize(mTextSize);
                holder.ExecNameValue.setTextSize(mTextSize);
                if (SessionManager.getUserType(mContext) != Constants.enUserTypes.CardUser.getValue()) {
                    holder.ExeRoleValue.setTextSize(mTextSize);
                }
                holder.SenderNameValue.setTextSize(mTextSize);
                holder.ReceiverNameValue.setTextSize(mTextSize);
                holder.Amount.setTextSize(mTextSize);
                holder.SenderCurrency.setTextSize(mTextSize);
                holder.ReceiverCurrency.setTextSize(mTextSize);
                holder.Fee.setTextSize(mTextSize);


            } catch (
                    JSONException e
                    )

            {
                e.printStackTrace();

            }


            return view;
        }
    }

    /**
     * Matches the four known type codes without regard to case and returns spaced labels. Any
     * other code is shown as received.
     */
    private String getTransactionTypeName(String type) {
        if (type.equalsIgnoreCase("EasyPay")) {
            return "Easy Pay";
        } else if (type.equalsIgnoreCase("SendMoney")) {
            return "Send Money";
        } else if (type.equalsIgnoreCase("CollectMoney")) {
            return "Collect Money";
        } else if (type.equalsIgnoreCase("WithDraw")) {
            return "Withdraw";
        } else {
            return type;
        }
    }

    // keeps scrolling the table horizontally while a scroll button is held down
    private void moveScroll() {
        // The background loop requests a progress update about every 10 ms while the button is
        // held. Each update runs on the UI thread and smooth-scrolls by the current step. The step
        // is set to 10 right after the first request, so the later ticks move 10 px each.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                while (isScrollDown) {
                    try {
                        publishProgress();
                        moveNext = 10;
                        moveBack = 10;
                        Thread.sleep(10);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                // The forward flag is checked first. The touch listeners always set the two flags
                // opposite to each other, so only one direction applies.
                if (farwardbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
                } else if (revbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());
                }
            }
        }.execute();

    }


}
