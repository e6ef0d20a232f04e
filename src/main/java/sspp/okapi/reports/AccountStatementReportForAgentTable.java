/*
 * Shows an agent's account statement as a table that scrolls sideways and loads more rows when the
 * user reaches the bottom. onCreate reads the filters and the first rows from the launching
 * Intent. populateData wraps the growing totalResponse array in a new TransactionAdapter each time
 * it runs. onScroll calls callTransactionReportService when the last row is visible, and
 * onRequestCompleted appends the returned ReportData page, advances pageNumber and rebuilds the
 * adapter. isRequestPending allows only one page request at a time, isReportCompleted stops
 * further requests after an unsuccessful reply, and touching the arrow images or pinching with two
 * fingers scrolls the table or rescales its text.
 */
package sspp.okapi.reports;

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
import android.widget.ImageView;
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Acts as its own click, list-scroll and service-callback listener, so every paging and navigation
 * event for the table arrives through methods of this activity.
 */
public class AccountStatementReportForAgentTable extends BaseActivity implements AdapterView.OnItemClickListener, IServiceInvokerCallback,
        AbsListView.OnScrollListener {

    CustomTextView SortBy;
    ListView dataListView;
    CustomTextView txtHeader1;
    CustomTextView txtHeader2;
    CustomTextView txtHeader3;
    CustomTextView txtHeader4;
    CustomTextView txtHeader5;
    CustomTextView txtHeader6;
    CustomTextView txttHeaderBalance;
    CustomTextView txtAvailableBalance;
    JSONObject transactionData;
    JSONArray transactions;
    JSONArray totalResponse;
    CustomActionBar actionBar;
    Context mContext;
    HorizontalScrollView mHorizontalSV;
    CustomImageButton btn_back;
    /**
     * Pixel step per scroll tick. It is volatile because the arrow task's background thread writes
     * it while the UI thread reads it, and populateData replaces the starting 50 with a tenth of a
     * row's measured width.
     */
    volatile int moveNext = 50;
    volatile int moveBack = 50;
    private TransactionAdapter mAdapter;
    int pos;
    /**
     * Current pinch zoom factor, kept between 0.1 and 1024. Text size is 13 plus this value, and
     * each receiver then clamps it to its own range.
     */
    float mRatio = 1.0f;
    int mBaseDist;
    float mBaseRatio;
    /**
     * Change in finger distance, in pixels, that doubles or halves the zoom factor.
     */
    static final float STEP = 200;
    /**
     * Set by whichever arrow was touched last. onProgressUpdate scrolls right when farwardbtn is
     * true, and otherwise left if revbtn is true.
     */
    Boolean farwardbtn = false;
    Boolean revbtn = false;
    /**
     * Shared between the UI thread, which sets it on press and clears it on release, and the
     * background loop in moveScroll, which runs while it stays true.
     */
    volatile boolean isScrollDown = false;
    private int sortByPositioncountTransactionReport;
    private String SearchValue;
    private String fromDateSaved;
    private String toDateSaved;
    String availablebalanc = "";
    String amountstring = "";
    private int transactionTypePositioncountTransactionReport;
    /**
     * Row that populateData scrolls back to after it rebuilds the adapter, so appending a page
     * does not jump the list to the top.
     */
    int topVisiblePosition = 0;
    /**
     * The first request made from this screen asks for page 2, and each successful reply adds one;
     * pageSize is sent unchanged with every request.
     */
    int pageNumber = 2, pageSize = 15;
    /**
     * Once true, onScroll makes no more page requests for the life of this activity.
     */
    Boolean isReportCompleted = false;
    boolean isRequestPending = false;
    JSONArray Response = null;

    /**
     * Straight-line pixel distance between the first two pointers, with each axis difference cut
     * to an int before squaring. Call it only while at least two pointers are down, because
     * getX(1) needs a second pointer.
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

        setContentView(R.layout.activity_account_statement_report_for_agent_table);
        mContext = this;

        // The balance string is shown as passed in the Intent, with no formatting.
        availablebalanc = getIntent().getStringExtra("AvailableBalance");
        transactionTypePositioncountTransactionReport = getIntent().getIntExtra(
                "transactionTypePositioncountTransactionReport", 0);
        sortByPositioncountTransactionReport = getIntent().getIntExtra("sortByPositioncountTransactionReport", 0);
        SearchValue = getIntent().getStringExtra("SearchValue");
        fromDateSaved = getIntent().getStringExtra("fromDateSaved");
        toDateSaved = getIntent().getStringExtra("toDateSaved");

        amountstring = availablebalanc;

        actionBar = (CustomActionBar) findViewById(R.id.actionBar);
        btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        dataListView = (ListView) findViewById(R.id.listViewTransactionReport);
        mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);
        // Posted so it runs after layout, when the scroll view knows its content width; it starts
        // the table at its leftmost column.
        mHorizontalSV.post(new Runnable() {
            public void run() {
                mHorizontalSV.fullScroll(View.FOCUS_LEFT);
            }
        });
        txtHeader1 = (CustomTextView) findViewById(R.id.txtHeader1);
        txtHeader2 = (CustomTextView) findViewById(R.id.txtHeader2);
        txtHeader3 = (CustomTextView) findViewById(R.id.txtHeader3);
        txtHeader4 = (CustomTextView) findViewById(R.id.txtHeader4);
        txtHeader5 = (CustomTextView) findViewById(R.id.txtHeader5);
        txtHeader6 = (CustomTextView) findViewById(R.id.txtHeader6);

        // Card users get header 4 hidden; the matching row cells are left as they are.
        if (SessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {
            txtHeader4.setVisibility(View.GONE);
        } else {
            txtHeader4.setVisibility(View.VISIBLE);
        }

        txtAvailableBalance = (CustomTextView) findViewById(R.id.txtAvailableBalance);
        txttHeaderBalance = (CustomTextView) findViewById(R.id.txtHeaderBalance);

        txtAvailableBalance.setText(amountstring);
        Log.d("Amount String", amountstring);

        try {
            String response = getIntent().getStringExtra("response");
            JSONObject obj = new JSONObject(response);

            // If the extra is malformed or lacks ReportData, totalResponse is an empty array and
            // the table shows no rows.
            totalResponse = obj.getJSONArray("ReportData");

        } catch (JSONException e) {
            e.printStackTrace();
            totalResponse = new JSONArray();
        }
        populateData(totalResponse);

        // two-finger pinch scales the header and row text
        dataListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {


                // Only events with exactly two pointers count as a pinch; any other count falls
                // through to the list's normal touch handling.
                if (event.getPointerCount() == 2) {
                    int action = event.getAction();
                    int pureaction = action & MotionEvent.ACTION_MASK;
                    if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
                        // The second finger going down fixes the baseline distance and ratio that
                        // later moves are compared against.
                        mBaseDist = getDistance(event);
                        mBaseRatio = mRatio;
                    } else {
                        // For example, with fingers 200 px farther apart than at the start, delta
                        // is 1 and multi is 2, so a base ratio of 1 becomes 2. The size sent is
                        // then 15, which the header raises to its 16 minimum and the adapter uses
                        // as is.
                        float delta = (getDistance(event) - mBaseDist) / STEP;
                        float multi = (float) Math.pow(2, delta);
                        mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                        setHeaderTextSize(13.0f + mRatio);
                        mAdapter.setTextSize(13.0f + mRatio);
                    }
                    // Returning true consumes two-finger events, so the list does not scroll while
                    // the user zooms.
                    return true;
                } else
                    return view.onTouchEvent(event);
            }


        });


        dataListView.setOnScrollListener(this);

    }

    /**
     * Keeps header text between 16 and 28, so header and row sizes can differ at the ends of the
     * zoom range.
     */
    private void setHeaderTextSize(float stextSize) {
        if (stextSize < 16.0f)
            stextSize = 16.0f;
        if (stextSize > 28.0f)
            stextSize = 28.0f;
        txtHeader1.setTextSize(stextSize);
        txtHeader2.setTextSize(stextSize);
        txtHeader3.setTextSize(stextSize);
        txtHeader4.setTextSize(stextSize);
        txtHeader5.setTextSize(stextSize);
        txtHeader6.setTextSize(stextSize);
    }

    /**
     * Rebuilds the adapter from the full accumulated array and attaches the arrow listeners again.
     * A new adapter starts at its default text size, so any pinch zoom stops applying to rows
     * until the next pinch move.
     */
    private void populateData(JSONArray mData) {
        mAdapter = new TransactionAdapter(mData);
        dataListView.setAdapter(mAdapter);
        // Restores the position that onScroll recorded before the request that led to this
        // rebuild.
        dataListView.setSelectionFromTop(topVisiblePosition, 0);
        // The row at position 0 is built only to measure its width. If mData is empty, getView
        // still returns an inflated row, because it catches the JSONException.
        View listItem = mAdapter.getView(0, null, dataListView);
        listItem.measure(0, 0);

        // The starting step is a tenth of one row's width; for example, an 800 px row gives an 80
        // px step.
        moveNext = (listItem.getMeasuredWidth()) / 10;
        moveBack = (listItem.getMeasuredWidth()) / 10;

        ImageView nextButton = (ImageView) findViewById(R.id.imgNext);
        ImageView backButton = (ImageView) findViewById(R.id.imgBack);

        // A press starts the repeating scroll and a release or cancel stops it. Returning true
        // keeps the later move, up and cancel events coming to this listener.
        nextButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                farwardbtn = true;
                revbtn = false;
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        // Restores the wider step for the next press, but the background loop sets
                        // the step back to 10 on its first pass.
                        moveNext = (listItem.getMeasuredWidth()) / 10;
                        break;
                }
                return true;
            }
        });

        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                farwardbtn = false;
                revbtn = true;
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveBack = (listItem.getMeasuredWidth()) / 10;
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onRequestCompleted(String serviceResponse, String viewTag) {
        // The pending flag is cleared before parsing, so a malformed reply still allows the next
        // scroll to retry.
        if ("AllAgents_GetAccountStatement".equalsIgnoreCase(viewTag)) {
            isRequestPending = false;
        }
        try {
            JSONObject jsonResponse = new JSONObject(serviceResponse);
            // IsSuccess is read as text, so only the value "true", in any letter case, counts as
            // success.
            if (Boolean.parseBoolean(jsonResponse.get("IsSuccess").toString()) == true) {

                if (viewTag.equalsIgnoreCase("AllAgents_GetAccountStatement")) {
                    // This selection is soon replaced by populateData, which scrolls to
                    // topVisiblePosition.
                    dataListView.setSelectionFromTop(dataListView.getFirstVisiblePosition() + 1, 0);
                    Response = jsonResponse.getJSONArray("ReportData");

                    // append the next page to the rows already shown
                    for (int k = 0; k < Response.length(); k++) {
                        totalResponse.put(Response.get(k));
                    }
                    pageNumber = pageNumber + 1;
                    populateData(totalResponse);
                } else {

                    // A successful reply with any other tag only shows the code-sent alert and
                    // does not touch the table.
                    UtilHelper.ShowAlertDialog(mContext, getString(R.string.resend_code), getString(R.string.msg_code_sent));
                    return;
                }
            } else {
                if (viewTag.equalsIgnoreCase("AllAgents_GetAccountStatement")) {
                    // An unsuccessful statement reply means no more pages, so paging stops for
                    // good.
                    isReportCompleted = true;
                } else {
                    UtilHelper.showErrorMessage("Error", jsonResponse.getString("Error"), mContext);
                }
            }

        } catch (JSONException e) {
            // Parsing errors, and any other exception, show a general error and leave the rows
            // already shown unchanged.
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilHelper.showGenericErrorMessage(mContext);
        }

    }

    /**
     * Runs a loop off the UI thread that asks for a scroll step about every 10 ms until
     * isScrollDown turns false. The scrolling itself happens in onProgressUpdate, on the UI
     * thread.
     */
    private void moveScroll() {
        AsyncTask<Void, Void, Void> amountFragment = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // The loop keeps running until ACTION_UP or ACTION_CANCEL clears isScrollDown on
                // the UI thread.
                while (isScrollDown) {
                    try {
                        publishProgress();
                        // After the first pass each tick moves 10 px, whatever step populateData
                        // measured.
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
                // Moves the scroll view by one step from its current offset; the vertical offset
                // stays the same.
                if (farwardbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
                } else if (revbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());
                }
            }

        };
        amountFragment.execute();
    }

    /**
     * Adapter over the accumulated JSON rows. Each row is shown as date, type, transaction number,
     * currency, running balance and amount, and all of them use the same adjustable text size.
     */
    public class TransactionAdapter extends BaseAdapter {
        private JSONArray transactionData;
        private ArrayList<ReportBusiness> data;
        private float mTextSize=12.0f;

        public TransactionAdapter (JSONArray mDatas)
        {
            transactionData=new JSONArray();
            transactionData=mDatas;
        }

        @Override
        public int getCount() {
            return transactionData.length();
        }

        /**
         * Values below 13 become 12 and values above 24 become 24. The pinch always passes at
         * least 13.1, so only the upper limit applies on that path; notifyDataSetChanged redraws
         * the visible rows at the new size.
         */
        public void setTextSize(float stextSize) {
            mTextSize = stextSize;
            if (mTextSize < 13.0f)
                mTextSize = 12.0f;
            if (mTextSize > 24.0f)
                mTextSize = 24.0f;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the position is outside the array, because JSONArray.get throws
            // for it.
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
            // A new row is inflated on every call and convertView is ignored, so the holder is
            // never reused.
            AccountStatementReportForAgentTable.TransactionAdapter.ViewHolder holder = new AccountStatementReportForAgentTable.TransactionAdapter.ViewHolder();

            convertView = getLayoutInflater().inflate(R.layout.single_row_account_statement_report_table_agent,
                    null);
            holder.DateColomnValue = (CustomTextView) convertView.findViewById(R.id.txtColumnDateData);
            holder.Type = (CustomTextView) convertView.findViewById(R.id.txtColumnTypeData);
            holder.TransNumValue = (CustomTextView) convertView.findViewById(R.id.txtColumnTransNumData);
            holder.Currency = (CustomTextView) convertView.findViewById(R.id.txtColumnCurrencyData);
            holder.RunningBalance = (CustomTextView) convertView.findViewById(R.id.txtColumnRunningBalance);
            holder.Amount = (CustomTextView) convertView.findViewById(R.id.txtColumnAmountData);

            // Stores the holder under the layout id as a key, and the row position as the plain
            // tag.
            convertView.setTag(R.layout.single_row_account_statement_report_table_agent, holder);
            convertView.setTag(position);


            try {

                JSONObject item = transactionData.getJSONObject(position);
                try {
                    // Only the first 10 characters are parsed, in the form MM/dd/yyyy, and shown
                    // as day-month-two-digit-year. If the value is shorter or in another form, the
                    // date cell keeps its layout text and the other cells are still filled.
                    String regDt = item.getString("TransactionDate");
                    regDt = regDt.substring(0, 10);
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(regDt.toString());
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yy");

                    String newDateString = outputFormat.format(date);
                    holder.DateColomnValue.setText(newDateString);
                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                }

                // A missing key stops the filling at that field, so that field and every later
                // setter, including all the text-size calls, are skipped for this row.
                holder.Type.setText(getTransactionTypeName(item.getString("Type")));
                holder.TransNumValue.setText(item.getString("TransactionNumber"));
                holder.RunningBalance.setText(item.getString("RunningBalance"));
                holder.Amount.setText(item.getString("Amount"));
                holder.Currency.setText(item.getString("Currency"));
                holder.DateColomnValue.setTextSize(mTextSize);
                holder.TransNumValue.setTextSize(mTextSize);
                holder.Amount.setTextSize(mTextSize);
                holder.Currency.setTextSize(mTextSize);
                holder.RunningBalance.setTextSize(mTextSize);
                holder.Type.setTextSize(mTextSize);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            CustomTextView DateColomnValue;
            CustomTextView Type;
            CustomTextView TransNumValue;
            CustomTextView Currency;
            CustomTextView RunningBalance;
            CustomTextView Amount;
        }

    }

    /**
     * Turns four compact type codes, matched without regard to letter case, into readable labels;
     * any other value comes back unchanged.
     */
    private String getTransactionTypeName(String typeString) {
        if (typeString.equalsIgnoreCase("EasyPay")) {
            typeString = "Easy Pay";
        } else if (typeString.equalsIgnoreCase("SendMoney")) {
            typeString = "Send Money";
        } else if (typeString.equalsIgnoreCase("CollectMoney")) {
            typeString = "Collect Money";
        } else if (typeString.equalsIgnoreCase("WithDraw")) {
            typeString = "Withdraw";
        }
        return typeString;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                // Opens the cumulative reports screen and leaves this activity on the back stack.
                Intent intent = new Intent(AccountStatementReportForAgentTable.this, CumulativeReportsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listViewTransactionReport) {
            // reaching the last row requests the next page
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // For example, with rows 10 to 14 visible out of 15, the list returns to row 12
                // after the next page is added.
                topVisiblePosition = firstVisibleItem + 2;
                if (!isReportCompleted && !isRequestPending) {
                    isRequestPending = true;
                    callTransactionReportService();
                }
            }
        }
    }

    /**
     * Sends the filters saved from the launching Intent, together with the current page number and
     * size. The reply comes back through onRequestCompleted under the tag
     * "AllAgents_GetAccountStatement".
     */
    public void callTransactionReportService() {
        try {
            ReportBusiness.AllAgents_GetAccountStatement(
                    SessionManager.getAgentId(AccountStatementReportForAgentTable.this), fromDateSaved, toDateSaved,
                    sortByPositioncountTransactionReport, transactionTypePositioncountTransactionReport, "", 0,
                    SearchValue, 0, pageNumber, pageSize, mContext, AccountStatementReportForAgentTable.this);
        } catch (Exception exception) {
            // A failure while starting the call clears the pending flag, so the next scroll to the
            // bottom tries again.
            isRequestPending = false;
            exception.printStackTrace();
        }
    }
}
