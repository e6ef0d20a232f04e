/*
 * Shows a paged international commission report as a horizontally scrollable table, with the
 * totals passed in from the previous screen shown above it. The first page arrives as a JSON
 * string extra, and its "ReportData" array seeds totalResponse. Scrolling to the last row asks
 * ReportBusiness for page pageNumber, and onRequestCompleted appends the returned rows to
 * totalResponse and rebuilds the adapter through populateData. onScroll,
 * callTransactionReportService and onRequestCompleted share isLoadingPage and isReportCompleted,
 * so only one page request is pending at a time and paging stops after a failed page. Two-finger
 * gestures rescale the header and row text, and holding an arrow image runs a background loop that
 * nudges the horizontal scroll view.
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
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class InternationalCommissionReportTable extends BaseActivity implements AdapterView.OnItemClickListener,
        IServiceInvokerCallback, AbsListView.OnScrollListener {

    /**
     * Every row loaded so far: the first page comes from the intent, and later pages are appended
     * in place by onRequestCompleted before the adapter is rebuilt from it.
     */
    JSONArray totalResponse;
    JSONArray transactions;
    CustomTextView txtHeader1, txtHeader2, txtHeader3, txtHeader4, txtHeader5, txtHeader6, txtHeader7, txtHeader8,
            txtHeader9, txtHeader10, txtHeader11,txtAgentManager, txtAgent;
    CustomTextView txtTotalFee,SortBy;
    CustomTextView txtAvailableBalance;
    CustomTextView txtTotalAmount;
    CustomTextView txtTotalSubagentCommission;
    CustomTextView txtSubAgentFee;
    CustomTextView txtTotalAgentCommission;
    CustomTextView txtAgentFee;
    CustomTextView txtTotalManagerCommission;
    CustomTextView txtAgentManagerFee;

    CustomTextView tv_status;
    ImageButton TransactionReportButton;
    ListView dataListView;
    int pos;
    /**
     * Pixels moved per horizontal scroll step. populateData sets both to a tenth of a measured row
     * width, the moveScroll loop lowers them to 10 while an arrow is held, and releasing the arrow
     * restores the tenth. For example, a 1500 px row gives 150 px steps.
     */
    int moveNext = 50;
    int moveBack = 50;
    /**
     * Current pinch scale, kept between 0.1 and 1024 by the touch listener; text size is derived
     * as 13 + mRatio and then clamped again by each setter.
     */
    float mRatio = 1.0f;
    JSONObject transactionData;
    CustomActionBar actionBar;
    CustomImageButton btn_back;
    float fontsize = 12;
    ViewGroup footer;
    Context mContext;
    private TransactionAdapter mAdapter;
    HorizontalScrollView mHorizontalSV;
    /**
     * Starts at 2 because page 1 is the response passed in the intent; it advances only after a
     * successful page has been appended.
     */
    int pageNumber = 2;
    int pageSize = 15;
    /**
     * Set when a page request reports IsSuccess false and never reset here, so after one failed
     * page onScroll requests no more.
     */
    Boolean isReportCompleted = false;
    /**
     * Row index that populateData scrolls back to after replacing the adapter; onScroll sets it to
     * the first visible row plus 2.
     */
    int topVisiblePosition = 0;
    /**
     * Which arrow was touched last; onProgressUpdate reads these to choose the scroll direction.
     */
    Boolean farwardbtn = false;
    Boolean revbtn = false;
    /**
     * Volatile because the touch listeners write it on the UI thread while the moveScroll loop
     * reads it on a background thread; the loop ends once it turns false.
     */
    volatile boolean isScrollDown = false;
    /**
     * True while a page request is pending; set in onScroll and cleared by onRequestCompleted or
     * by a failed call start.
     */
    boolean isLoadingPage = false;
    private int sortByPositioncountTransactionReport;
    private int transactionTypePositioncountTransactionReport;
    private int transactionTypePositioncountCommissionReport;
    private int sortByPositionCountCommissionReport;
    private String ChooseDateFrom;
    private String ChooseDateTo;
    String amount = "", fee = "";
    JSONArray Response = null;

    String totalManagerCommission = "";
    String totalSubAgentCommission = "";
    String totalAgentCommission = "";
    String amountstring = "";

    String feestring = "";
    String totalAgentCommissionstring = "";
    String totalSubAgentCommissionstring = "";
    String totalManagerCommissionstring = "";
    private String SearchValue,fromDateSaved,toDateSaved;

    /**
     * Finger distance and scale captured when the second finger goes down; later moves scale
     * relative to this baseline.
     */
    int mBaseDist;

    float mBaseRatio;
    /**
     * Each 200 px change in finger distance doubles or halves the scale, since the factor is 2
     * raised to (change / STEP).
     */
    static final float STEP = 200;

    /**
     * Straight-line distance between pointers 0 and 1, truncated to int; for example dx 120 and dy
     * 160 give 200. Callers must have two pointers, which the list touch listener checks first.
     */
    int getDistance(MotionEvent event) {

        int dx = (int)(event.getX(0) - event.getX(1));

        int dy = (int)(event.getY(0) - event.getY(1));

        return (int)(Math.sqrt(dx * dx + dy * dy));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_international_commission_report_table);
        mContext = this;

        // getting current amount from previous activity
        amount = getIntent().getStringExtra("totalAmount");
        fee = getIntent().getStringExtra("totalFee");
        totalAgentCommission = getIntent().getStringExtra("totalAgentCommission");
        totalManagerCommission = getIntent().getStringExtra("totalManagerCommission");
        totalSubAgentCommission = getIntent().getStringExtra("totalSubagentCommission");

        Log.d("Amount", amount + "");
        Log.d("fee", fee + "");
        amountstring = amount;
        feestring = fee;
        // Both positions default to 0 when the extras are absent and are only passed unchanged to
        // every later page request.
        transactionTypePositioncountTransactionReport = getIntent().getIntExtra("transactionTypePositioncountTransactionReport",0);
        sortByPositioncountTransactionReport = getIntent().getIntExtra("sortByPositioncountTransactionReport",0);
        SearchValue = getIntent().getStringExtra("SearchValue");
        // The saved search text and date range are kept so that each later page repeats the same
        // query as the first page.
        fromDateSaved = getIntent().getStringExtra("fromDateSaved");
        toDateSaved = getIntent().getStringExtra("toDateSaved");

        // setting current amount at header text view
        txtAvailableBalance = (CustomTextView) findViewById(R.id.txtAvailableBalance);
        txtAvailableBalance.setText(amountstring);
        txtTotalFee = (CustomTextView) findViewById(R.id.txtTotalFee);
        txtTotalFee.setText(feestring);
        Log.d("Fee String",feestring);
        totalAgentCommissionstring=totalAgentCommission;
        totalManagerCommissionstring=totalManagerCommission;
        totalSubAgentCommissionstring=totalSubAgentCommission;

        // setting total fee and commission values
        txtSubAgentFee = (CustomTextView) findViewById(R.id.txtSubAgentFee);
        txtSubAgentFee.setText(totalSubAgentCommissionstring);
        txtAgentManagerFee = (CustomTextView) findViewById(R.id.txtAgentManagerFee);
        txtAgentManagerFee.setText(totalManagerCommissionstring);
        txtAgentFee = (CustomTextView) findViewById(R.id.txtAgentFee);
        txtAgentFee.setText(totalAgentCommissionstring);

        actionBar = (CustomActionBar) findViewById(R.id.actionBar);
        btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this); // handling back button click

        dataListView = (ListView) findViewById(R.id.listViewTransactionReport); // ListView declaration

        mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);

        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, dataListView, false);

        // setting list header values
        txtHeader1 = (CustomTextView) findViewById(R.id.txtHeader1);
        txtHeader2 = (CustomTextView) findViewById(R.id.txtHeader2);
        txtHeader3 = (CustomTextView) findViewById(R.id.txtHeader3);
        txtHeader4 = (CustomTextView) findViewById(R.id.txtHeader4);
        txtHeader5 = (CustomTextView) findViewById(R.id.txtHeader5);
        txtHeader6 = (CustomTextView) findViewById(R.id.txtHeader6);
        txtHeader7 = (CustomTextView) findViewById(R.id.txtHeader7);
        txtHeader8 = (CustomTextView) findViewById(R.id.txtHeader8);
        txtHeader9 = (CustomTextView) findViewById(R.id.txtHeader9);
        txtHeader10 = (CustomTextView) findViewById(R.id.txtHeader10);
        txtHeader11 = (CustomTextView) findViewById(R.id.txtHeader11);

        txtAgentManager = (CustomTextView) findViewById(R.id.txtAgentManager);
        txtAgent = (CustomTextView) findViewById(R.id.txtAgent);

        Log.d("Amount String", amountstring);

        // setting list header values completed

        try {
            String response = getIntent().getStringExtra("response");
            JSONObject reportResponse = new JSONObject(response);
            totalResponse = reportResponse.getJSONArray("ReportData");
        } catch (JSONException e) {
            e.printStackTrace();
            // With bad JSON the list starts empty. populateData still works, because getView
            // catches the missing index and returns an unfilled row that can be measured.
            totalResponse = new JSONArray();
        }

        populateData(totalResponse);

        // Exactly two pointers are treated as a pinch; any other pointer count is passed to the
        // list's own onTouchEvent, so scrolling and taps keep working.
        dataListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int touchCount = event.getPointerCount();

                if(touchCount==2){
                    // The second finger going down sets the baseline; every other two-finger
                    // action is treated as a move relative to it.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {

                        mBaseDist = getDistance(event);
                        mBaseRatio = mRatio;


                    } else {
                        // pinch zoom: scale the text size with the change of finger distance
                        float multi = (float)Math.pow(2, (float)(getDistance(event)-mBaseDist)/STEP);
                        // For example, with a baseline ratio of 1 and fingers 200 px further
                        // apart, multi is 2 and mRatio is 2. That passes 15 to both setters: the
                        // header clamps it to 16 and the rows keep 15.
                        mRatio = Math.min(1024.0f, Math.max(.1f, mBaseRatio * multi));

                        setHeaderTextSize(13+mRatio);
                        mAdapter.setTextSize(13+mRatio);
                    }
                    // Consuming the event keeps the list from scrolling while two fingers are
                    // down.
                    return true;
                }else{
                    // handle scroll
                    return view.onTouchEvent(event);
                }
            }
        });

        dataListView.setOnScrollListener(this);
    }

    /**
     * Clamps to 16–28, a different range from the rows' 12–24, and applies the size to all header
     * cells, including the two agent columns.
     */
    private void setHeaderTextSize(float textSize) {
        // checking font limits
        if(textSize<16)
            textSize=16;

        if(textSize>28)
            textSize=28;

        txtHeader1.setTextSize(textSize);
        txtHeader2.setTextSize(textSize);
        txtHeader3.setTextSize(textSize);
        txtHeader4.setTextSize(textSize);
        txtHeader5.setTextSize(textSize);
        txtHeader6.setTextSize(textSize);
        txtHeader7.setTextSize(textSize);
        txtHeader8.setTextSize(textSize);
        txtHeader9.setTextSize(textSize);
        txtHeader10.setTextSize(textSize);
        txtHeader11.setTextSize(textSize);
        txtAgentManager.setTextSize(textSize);
        txtAgent.setTextSize(textSize);
    }


    public void ForCommissionReport() throws Exception
    {


    }

    /**
     * Called on create and again after each appended page. Each call replaces the adapter with one
     * over the whole array, restores topVisiblePosition, recomputes the scroll steps, and
     * reattaches the arrow listeners.
     */
    private void populateData(JSONArray response) {

        mAdapter = new TransactionAdapter(response);

        dataListView.setAdapter(mAdapter);
        // A new adapter resets the list to the top, so the saved position is restored right after
        // it is set.
        dataListView.setSelectionFromTop(topVisiblePosition,0);

        // Builds a throwaway row for position 0 and measures it with unspecified width and height
        // (0 is MeasureSpec.UNSPECIFIED), giving the natural width of a full row.
        final View listItem = mAdapter.getView(0, null, dataListView);
        listItem.measure(0, 0);
        moveNext = listItem.getMeasuredWidth() / 10;
        moveBack = listItem.getMeasuredWidth() / 10;

        ImageView imgBtnNext = (ImageView)findViewById(R.id.imgNext);
        ImageView imgBtnBack = (ImageView)findViewById(R.id.imgBack);

        // Pressing starts a new moveScroll loop, and lifting or cancelling stops it by clearing
        // isScrollDown. Each press starts its own AsyncTask.
        imgBtnNext.setOnTouchListener(new ImageButton.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The direction flags are set on every event, including moves, before the action
                // is examined.
                farwardbtn = true;
                revbtn = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        // Restores the larger first step, because the running loop lowers moveNext
                        // to 10.
                        moveNext = listItem.getMeasuredWidth() / 10;
                        break;
                }
                return true;
            }
        });

        imgBtnBack.setOnTouchListener(new ImageButton.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                farwardbtn = false;
                revbtn = true;
                switch (event.getAction()) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRequestCompleted(String response, String resName) {
        // Cleared before parsing, so even a malformed or failed page reply lets a later scroll
        // request again.
        if ("AllAgents_GetInterntionalCommissionReport".equalsIgnoreCase(resName)) {
            isLoadingPage = false;
        }
        try {
            JSONObject reportResponse = new JSONObject(response);

            // Reading the value through toString accepts either a JSON boolean or the text "true"
            // in any case. A missing key throws JSONException and shows the generic error.
            boolean IsSuccess = Boolean.parseBoolean(reportResponse.get("IsSuccess").toString());

            if (IsSuccess) {
                // next page of the report: append it to the loaded rows
                if (resName.equalsIgnoreCase("AllAgents_GetInterntionalCommissionReport")) {
                    dataListView.setSelectionFromTop(dataListView.getFirstVisiblePosition() + 1, 0);
                    Response = reportResponse.getJSONArray("ReportData");
                    for (int i = 0; i < Response.length(); i++) {
                        // Rows are appended to the existing array in place, so earlier pages stay
                        // and the rebuilt adapter sees all of them.
                        totalResponse.put(Response.get(i));
                    }
                    // The page counter only advances here, so a reply whose parsing fails leaves
                    // the same page to be requested again.
                    pageNumber++;

                    populateData(totalResponse);

                } else {
                    // Any other successful reply name is answered with this fixed resend-code
                    // alert.
                    UtilHelper.ShowAlertDialog(mContext, "Resend code", "Code has been send to registered mobile number and email address");
                }
            } else {
                if (resName.equalsIgnoreCase("AllAgents_GetInterntionalCommissionReport")) {
                    // A failed page reply is taken as the end of the report rather than shown as
                    // an error.
                    isReportCompleted = true;
                } else {
                    UtilHelper.showErrorMessage(getString(R.string.error), reportResponse.getString("Error"), mContext);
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

    // setting adapter
    public class TransactionAdapter extends BaseAdapter {

        private JSONArray transactionData;
        private ArrayList<ReportBusiness> data;
        /**
         * Rows start at 12 and change only through setTextSize.
         */
        private float mTextSize = 12f;

        public TransactionAdapter(JSONArray transactionData) {
            // setting data
            this.transactionData = new JSONArray();
            // Keeps the caller's array reference rather than a copy, so the row count tracks
            // whatever that array holds.
            this.transactionData = transactionData;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // setting items count
            return transactionData.length();
        }

        /**
         * Values below 13 become 12 and values above 24 become 24; 13.1 from the smallest pinch
         * scale is kept. notifyDataSetChanged redraws visible rows, which read mTextSize in
         * getView.
         */
        public void setTextSize(float textSize){
            mTextSize = textSize;
            if(mTextSize<13) mTextSize=12;

            if(mTextSize>24) mTextSize=24;
            notifyDataSetChanged();
        }


        @Override
        public Object getItem(int position) {
            // setting object for current position
            try {
                // Returns the raw JSON element, or null when the index is past the end.
                return transactionData.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        // setting holders
        class ViewHolder {
            CustomTextView DateColomnValues,txtColumnSenderTransNumData,txtColumnReceiverTransNumData,ExecNameValues,ExeRoleValues,AmountValues,FeeValues,Type,ReferenceNum,Message,SubAgentCommission,
              txtColumnSenderCurrencyData,txtColumnReceiverCurrencyData,txtStatus,txtManagerCommissionData,
              txtAgentCommissionData;
        }

        /**
         * A fresh row is inflated on every call and the supplied view is not reused. The holder is
         * stored under the layout id key, and the position under the plain tag.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // creating holder objects of type view holder class
            final ViewHolder holder = new ViewHolder();

            // getting convert view with transaction history layout
            view = getLayoutInflater().inflate(R.layout.single_row_international_commission_report_table, null);

            // setting holder elements
                holder.DateColomnValues = (CustomTextView) view.findViewById(R.id.txtColumnDateData);
                holder.txtColumnSenderTransNumData = (CustomTextView) view.findViewById(R.id.txtColumnSenderTransNumData);
                holder.txtColumnReceiverTransNumData = (CustomTextView) view.findViewById(R.id.txtColumnReceiverTransNumData);
                holder.ExecNameValues = (CustomTextView) view.findViewById(R.id.txtColumnExecNameData);
                holder.ExeRoleValues = (CustomTextView) view.findViewById(R.id.txtColumnExecRoleData);
                holder.AmountValues = (CustomTextView) view.findViewById(R.id.txtColumnAmountData);
                holder.txtColumnSenderCurrencyData = (CustomTextView) view.findViewById(R.id.txtColumnSenderCurrencyData);
                holder.txtColumnReceiverCurrencyData = (CustomTextView) view.findViewById(R.id.txtColumnReceiverCurrencyData);
                holder.FeeValues = (CustomTextView) view.findViewById(R.id.txtColumnFeeData);
                holder.SubAgentCommission = (CustomTextView) view.findViewById(R.id.txtSubagentCommissionData);
                holder.Type = (CustomTextView) view.findViewById(R.id.txtColumnTypeData);
                holder.ReferenceNum = (CustomTextView) view.findViewById(R.id.txtColumnReferenceData);
                holder.Message = (CustomTextView) view.findViewById(R.id.txtColumnMessageData);
                holder.txtStatus = (CustomTextView) view.findViewById(R.id.txtColumnStatusData);
                holder.txtManagerCommissionData = (CustomTextView) view.findViewById(R.id.txtManagerCommissionData);
                holder.txtAgentCommissionData = (CustomTextView) view.findViewById(R.id.txtAgentCommissionData);

            // setting view tag's
            view.setTag(R.layout.single_row_international_commission_report_table, holder);
            view.setTag(i);

            try {
                // get current position object
                final JSONObject currentPositionObject = transactionData.getJSONObject(i);
                // binding data to listview rows
                try {

                    // TransactionDate is shown as dd-MM-yy
                    String TransDate = currentPositionObject.getString("TransactionDate").substring(0,10);
                    SimpleDateFormat userInputFormat = new SimpleDateFormat("MM/dd/yyyy");

                        Date dateObj = userInputFormat.parse(TransDate);

                    SimpleDateFormat conversionFormat = new SimpleDateFormat("dd-MM-yy");// output format of date

                    String strConvert = conversionFormat.format(dateObj);
                    holder.DateColomnValues.setText(strConvert);
                }catch (Exception e)
                {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                }
                // Each getString throws JSONException when its key is missing. That jumps to the
                // outer catch, so the rest of that row's cells and text sizes stay unset.
                holder.txtColumnSenderTransNumData.setText(currentPositionObject.getString("SenderTransactionNumber"));
                holder.txtColumnReceiverTransNumData.setText(currentPositionObject.getString("ReceiverTransactionNumber"));
                holder.ExecNameValues.setText(currentPositionObject.getString("ExecuterName"));
                holder.ExeRoleValues.setText(currentPositionObject.getString("ExecuterRole"));
                holder.AmountValues.setText(currentPositionObject.getString("Amount"));
                holder.txtColumnSenderCurrencyData.setText(currentPositionObject.getString("SenderCurrency"));
                holder.txtColumnReceiverCurrencyData.setText(currentPositionObject.getString("ReceiverCurrency"));
                holder.FeeValues.setText(currentPositionObject.getString("Fee"));
                holder.txtStatus.setText(currentPositionObject.getString("Status"));
                holder.txtManagerCommissionData.setText(currentPositionObject.getString("AgentManagerCommision"));
                holder.txtAgentCommissionData.setText(currentPositionObject.getString("Commision"));
                holder.SubAgentCommission.setText(currentPositionObject.getString("SubAgentCommision"));
                String type = getTransactionTypeName(currentPositionObject.getString("Type"));
                holder.Type.setText(type);
                String msg = currentPositionObject.getString("Message");
                // An empty message is shown as "-", and an empty reference below is shown as
                // "N/A", so no cell looks blank.
                if (msg.equalsIgnoreCase(""))
                    msg = "-";
                holder.Message.setText(msg);
                String ref = currentPositionObject.getString("ReferenceNumber");
                if (ref.equalsIgnoreCase(""))
                    ref = "N/A";
                holder.ReferenceNum.setText(ref);

                // Sizes are applied on every bind, which is how a new pinch size reaches rows
                // after notifyDataSetChanged.
                holder.DateColomnValues.setTextSize(mTextSize);
                holder.txtColumnSenderTransNumData.setTextSize(mTextSize);
                holder.txtColumnReceiverTransNumData.setTextSize(mTextSize);
                holder.ExecNameValues.setTextSize(mTextSize);
                holder.ExeRoleValues.setTextSize(mTextSize);
                holder.AmountValues.setTextSize(mTextSize);
                holder.txtColumnSenderCurrencyData.setTextSize(mTextSize);
                holder.txtColumnReceiverCurrencyData.setTextSize(mTextSize);
                holder.FeeValues.setTextSize(mTextSize);
                holder.SubAgentCommission.setTextSize(mTextSize);
                holder.txtAgentCommissionData.setTextSize(mTextSize);
                holder.txtManagerCommissionData.setTextSize(mTextSize);
                holder.Type.setTextSize(mTextSize);
                holder.Message.setTextSize(mTextSize);
                holder.ReferenceNum.setTextSize(mTextSize);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Turns four type codes, matched in any case, into labels with spaces; any other value is
     * returned unchanged.
     */
    private String getTransactionTypeName(String type) {
        if (type.equalsIgnoreCase("EasyPay"))
            type = "Easy Pay";
        else if (type.equalsIgnoreCase("SendMoney"))
            type = "Send Money";
        else if (type.equalsIgnoreCase("CollectMoney"))
            type = "Collect Money";
        else if (type.equalsIgnoreCase("WithDraw"))
            type = "Withdraw";
        return type;
    }

    @Override
    public void onClick(View view) {
        // handling button click actions
        if (view.getId() == R.id.btn_back) {
            // Starts the cumulative reports screen as a new activity; this activity is not
            // finished here.
            Intent intent = new Intent(this, CumulativeReportsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // in case of scrolling list view to bottom
        if (view.getId() == R.id.listViewTransactionReport) {
            // This is true once the last row is on screen. Because onScroll fires many times while
            // the list scrolls, isLoadingPage keeps a page from being requested again while its
            // response is still pending.
            if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                // Saved so that populateData can return near this spot after the next page
                // rebuilds the adapter. An empty list also meets the bottom test (0 + 0 == 0) and
                // triggers a load.
                topVisiblePosition = firstVisibleItem + 2;
                if (!isReportCompleted && !isLoadingPage) {
                    isLoadingPage = true;
                    // call report service
                    callTransactionReportService();
                }
            }
        }
    }

    private void moveScroll() {
        // The loop runs on a background thread and calls publishProgress about every 10 ms while
        // the arrow is held. onProgressUpdate runs on the UI thread, where the scroll view may be
        // touched.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                while (isScrollDown) {
                    try {

                        publishProgress();
                        // The first step uses the tenth-of-row width; the later passes move 10 px
                        // each.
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
            protected void onProgressUpdate(Void... values) {

                // The forward arrow scrolls right by moveNext and the back arrow scrolls left by
                // moveBack; if neither flag is set, nothing moves.
                if (farwardbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
                } else if (revbtn) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());
                }
            }
        }.execute();
    }

    public void callTransactionReportService() {
        try {
            // Repeats the first page's agent, dates, search and position filters with the current
            // pageNumber and a page size of 15. The reply comes back through onRequestCompleted on
            // this activity.
            ReportBusiness.AllAgents_GetInterntionalCommissionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, null, transactionTypePositioncountTransactionReport,"", sortByPositioncountTransactionReport,SearchValue,
                    pageNumber, pageSize,"xlsx", mContext, this);
        } catch (Exception e) {
            // If the call cannot be started, the flag is cleared so the next scroll to the bottom
            // can try again.
            isLoadingPage = false;
            e.printStackTrace();
        }
    }
}
