/*
 * Shows a transaction report as a wide, paged table. The first page of rows comes from the
 * launching intent's "response" extra, and later pages come from ReportBusiness calls as the user
 * scrolls to the bottom. All rows build up in totalResponse. Each successful page is appended to
 * it in onRequestCompleted, and populateData then rebuilds TransactionAdapter over the whole
 * array. Two flags coordinate paging: isLoadingPage allows only one request in flight, and
 * isReportCompleted stops requests after a failed page. A two-finger pinch resizes header and cell
 * text, and holding the arrow images scrolls the table sideways through a background loop in
 * moveScroll.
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class TransactionReportTableNew extends BaseActivity implements AdapterView.OnItemClickListener, IServiceInvokerCallback,AbsListView.OnScrollListener{

    CustomImageButton btn_back;
    ListView dataListView;
    CustomActionBar actionBar;
    private TransactionAdapter mAdapter;
    HorizontalScrollView mHorizontalSV;
    CustomTextView txtHeader1,txtHeader2,txtHeader3,txtHeader4,txtHeader5,txtHeader6,txtHeader7,txtHeader8,txtHeader9,txtHeader10,txtHeader11,txtHeader12,txtHeader13,txtHeader14;
    CustomTextView SortBy, txtTotalAmount, txtTotalFee, txtAvailableBalance;

    Context mContext;
    JSONObject transactionData;
    JSONArray transactions;
    ViewGroup footer;
    /**
     * Holds only the most recently received page; its rows are copied into totalResponse.
     */
    JSONArray Response=null;
    /**
     * moveNext and moveBack are horizontal scroll steps in pixels; populateData and the arrow
     * listeners reset them to a tenth of a row's width. pageNumber starts at 2 because the rows
     * already loaded from the intent extra come first, and it goes up by one after each successful
     * page of pageSize rows.
     */
    int moveNext = 50,moveBack = 50,pageNumber = 2, pageSize = 15;
    int pos;
    private String SearchValue;
    private int transactionTypePositioncountTransactionReport;
    private int sortByPositioncountTransactionReport;
    private String fromDateSaved;
    private String toDateSaved;
    /**
     * Accumulates every row shown so far and is the same array the adapter reads, so rows appended
     * here are what the rebuilt adapter displays.
     */
    JSONArray totalResponse;
    /**
     * isReportCompleted becomes true once a report request reports failure, and after that
     * onScroll stops asking for pages. farwardbtn and revbtn record which arrow was last touched,
     * for moveScroll's progress step.
     */
    Boolean isReportCompleted = false,farwardbtn = false,revbtn = false;
    /**
     * Written on the UI thread by the arrow listeners and read in moveScroll's background loop, so
     * it is volatile to make the release visible to the loop.
     */
    volatile boolean isScrollDown = false;
    /**
     * True from when a page request is started until its response arrives or the call throws; it
     * keeps repeated onScroll callbacks from sending duplicate requests.
     */
    boolean isLoadingPage = false;
    ImageButton TransactionReportButton;
    LinearLayout ll_main_scroll;
    /**
     * Finger-spread distance, in pixels, that doubles the zoom ratio during a pinch.
     */
    static final float STEP = 200f;
    float mRatio = 1.0f,fontsize=12;
    /**
     * mBaseDist and mBaseRatio capture the finger spread and ratio at the moment the second finger
     * touches down. topVisiblePosition is the row that populateData scrolls back to after
     * rebuilding the adapter.
     */
    int mBaseDist,topVisiblePosition=0;
    float mBaseRatio;
    String amount="",fee="",amountstring="",feestring="";

    /**
     * Straight-line pixel distance between the first two pointers; each axis difference is
     * truncated to int before squaring. Callers use it only when exactly two pointers are down,
     * since pointer index 1 must exist.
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
        setContentView(R.layout.activity_transaction_report_table_new);
        mContext = this;

        // Filter values from the calling screen are kept so that every later page request repeats
        // the same dates, type, sort order and search text.
        amount = getIntent().getStringExtra("totalAmount");
        fee = getIntent().getStringExtra("totalFee");
        transactionTypePositioncountTransactionReport = getIntent().getIntExtra("transactionTypePositioncountTransactionReport", 0);
        sortByPositioncountTransactionReport = getIntent().getIntExtra("sortByPositioncountTransactionReport", 0);
        SearchValue = getIntent().getStringExtra("SearchValue");
        fromDateSaved = getIntent().getStringExtra("fromDateSaved");
        toDateSaved = getIntent().getStringExtra("toDateSaved");

        // Concatenating with an empty string makes a missing extra log as "null" instead of
        // passing null to Log.
        Log.d("Amount", amount+"");
        Log.d("fee", fee+"");



        amountstring=amount;
        feestring=fee;
        actionBar = (CustomActionBar) findViewById(R.id.actionBar);
        btn_back = (CustomImageButton)  actionBar.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        dataListView = (ListView) findViewById(R.id.listViewTransactionReport);
        ll_main_scroll = (LinearLayout) findViewById(R.id.ll_main_scroll);

        mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);
        txtAvailableBalance = (CustomTextView) findViewById(R.id.txtAvailableBalance);

        // The "totalAmount" and "totalFee" extras are displayed exactly as received, with no
        // formatting.
        txtAvailableBalance.setText(amountstring);

        txtTotalFee = (CustomTextView) findViewById(R.id.txtTotalFee);

        txtTotalFee.setText(feestring);


        ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header, dataListView, false);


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
        txtHeader12= (CustomTextView) findViewById(R.id.txtHeader12);
        txtHeader13= (CustomTextView) findViewById(R.id.txtHeader13);
        txtHeader14=(CustomTextView) findViewById(R.id.txtHeader14);

        // Card users do not see the fourth and fourteenth header columns; getView likewise hides
        // the executer-role cell for them so the columns stay aligned.
        if (SessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {
            txtHeader4.setVisibility(View.GONE);
            txtHeader14.setVisibility(View.GONE);
        } else {
            txtHeader4.setVisibility(View.VISIBLE);
            txtHeader14.setVisibility(View.VISIBLE);
        }

        Log.d("Amount String",amountstring);
        JSONObject jb;
        // The extra must be a JSON object with a "ReportData" array. A missing extra makes the
        // JSONObject constructor throw, which is not the JSONException caught below.
        try {
            String string = getIntent().getStringExtra("response");
            jb = new JSONObject(string);
            JSONArray jsonArray = jb.getJSONArray("ReportData");
            totalResponse=jsonArray;
        } catch (JSONException e) {
            // If the extra is not valid JSON or lacks ReportData, totalResponse is an empty
            // array, so the table shows no rows.
            e.printStackTrace();
            totalResponse = new JSONArray();
        }
        // Draws the first page immediately; if it is empty, onScroll sees the end of the list at
        // once and asks for the next page.
        populateData(totalResponse);


        // Two-finger pinch scales the header and row text size
        dataListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only two-finger gestures are taken over; every other pointer count is handled as
                // normal list scrolling.
                if (event.getPointerCount() == 2) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // When the second finger lands, the current spread and ratio become the
                        // reference that later moves are measured against.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            mBaseDist = getDistance(event);
                            mBaseRatio = mRatio;
                            break;
                        // Every other two-finger action, such as a move, rescales. For example,
                        // from mRatio 1.0 a spread grown by 200 px gives delta 1 and multiplier 2,
                        // so the ratio becomes 2.0 and the size passed on is 15. Headers clamp
                        // that to 16, while rows use 15.
                        default:
                            float delta = (getDistance(event) - mBaseDist) / STEP;
                            float multi = (float) Math.pow(2, delta);
                            // The ratio is clamped to 0.1 through 1024, but the header and adapter
                            // clamps are narrower, so those limits rarely matter.
                            mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
                            setHeaderTextSize(mRatio + 13);
                            mAdapter.setTextSize(mRatio+13);
                            break;
                    }
                    return true;
                } else {
                    // Returning the view's own handling keeps one-finger flings and taps working
                    // on the list.
                    return view.onTouchEvent(event);
                }
            }
        });


        dataListView.setOnScrollListener(this);

    }
    /**
     * Clamps the requested size to 16 through 28 before applying it, so headers never shrink below
     * 16 even when rows go down to 12. The fourteenth header is not resized here.
     */
    private void setHeaderTextSize(float v) {

        if(v < 16) {
            v = 16f;
        }
        if(v > 28) {
            v = 28f;
        }
        txtHeader1.setTextSize(v);
        txtHeader2.setTextSize(v);
        txtHeader3.setTextSize(v);
        txtHeader4.setTextSize(v);
        txtHeader5.setTextSize(v);
        txtHeader6.setTextSize(v);
        txtHeader7.setTextSize(v);
        txtHeader8.setTextSize(v);
        txtHeader9.setTextSize(v);
        txtHeader10.setTextSize(v);
        txtHeader11.setTextSize(v);
        txtHeader12.setTextSize(v);
        txtHeader13.setTextSize(v);

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absListView.getId() == R.id.listViewTransactionReport) {
            // Load the next page once the end of the list is visible
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // The row two past the first visible one is remembered; populateData restores it
                // after the adapter is replaced, so the list stays near where the user was.
                firstVisibleItem += 2;
                topVisiblePosition = firstVisibleItem;
                // Only one request may be outstanding; a later scroll event retries once the flag
                // is cleared by the response or by a failed call.
                if (!isReportCompleted && !isLoadingPage) {
                    isLoadingPage = true;
                    callTransactionReportService();
                }
            }
        }

    }


    /**
     * Requests page pageNumber of the saved filter. The result arrives asynchronously in
     * onRequestCompleted because this activity is passed as the callback.
     */
    public  void callTransactionReportService() {
        try {

            // VIP customers are queried by their VIP customer id through the premium endpoint;
            // every other user type goes through the agent endpoint with the agent id.
            if (SessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
                ReportBusiness.PremiumCustomer_GetTransactionReport(SessionManager.getVIPCustomerId(this),
                        fromDateSaved, toDateSaved, 0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue,
                        pageNumber, pageSize, mContext, this);
            } else {
                ReportBusiness.AllAgents_GetTransactionReport(SessionManager.getAgentId(this),
                        fromDateSaved, toDateSaved, 0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue,
                        pageNumber, pageSize, mContext, this);
            }

        } catch (Exception e) {
            // Clearing the flag on a synchronous failure lets the next bottom-of-list scroll try
            // again.
            isLoadingPage = false;
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreate and again after each page arrives. Each call creates a new adapter
     * over the given array and re-attaches the arrow listeners, so the whole list is rebuilt, not
     * just appended to.
     */
    private void populateData(JSONArray transactionData) {


        System.out.print("Transactions" + transactionData.length());
        mAdapter = new TransactionAdapter(transactionData);
        dataListView.setAdapter(mAdapter);
        // Restores the list to the remembered row, because setting a new adapter returns the list
        // to the top.
        dataListView.setSelectionFromTop(topVisiblePosition,0);
        // A throwaway first row is measured with unspecified constraints (a measure spec of 0) to
        // get its natural width. With an empty array, getView still returns an unfilled row
        // because the JSON error inside it is caught.
        final View listItem = mAdapter.getView(0, null, dataListView);
        listItem.measure(0, 0);
        // The initial arrow step is a tenth of the row width; for example, a 1500 px row gives 150
        // px.
        moveNext = listItem.getMeasuredWidth() / 10;
        moveBack = listItem.getMeasuredWidth() / 10;
        ImageView next = (ImageView) findViewById(R.id.imgNext);
        ImageView back = (ImageView) findViewById(R.id.imgBack);

        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Direction flags are set on every touch event, so moveScroll's running loop
                // always follows the arrow that was touched most recently.
                farwardbtn = true;
                revbtn = false;
                switch (event.getAction()) {
                    // Pressing starts a new background scroll loop, which runs until release
                    // clears isScrollDown.
                    case MotionEvent.ACTION_DOWN:
                        Log.e("Action_down", "Action_down");
                        isScrollDown = true;
                        moveScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Releasing or cancelling stops the loop and restores the step to a tenth of
                    // the row width for the next press, because the loop lowers it to 10 px while
                    // it runs.
                    case MotionEvent.ACTION_UP:
                        Log.e("Action_down", "Action_up");
                        isScrollDown = false;
                        moveNext = listItem.getMeasuredWidth() / 10;
                        break;
                }
                return true;
            }
        });
        back.setOnTouchListener(new View.OnTouchListener() {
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
    public void onRequestCompleted(String response, String serviceCategory) {
        // Cleared before parsing, so even a malformed response does not block later page requests.
        isLoadingPage = false;
        try {
            JSONObject jb = new JSONObject(response);
            // "IsSuccess" is read as text, so only a value whose text is "true", in any letter
            // case, counts as success.
            boolean success = Boolean.parseBoolean(jb.get("IsSuccess").toString());
            if (success) {
                // Report responses append their "ReportData" rows to the accumulated array, move
                // to the next page and redraw. Responses of any other category show the
                // resend-code dialog.
                if (serviceCategory.equalsIgnoreCase("AllAgents_GetTransactionReport") || serviceCategory.equalsIgnoreCase("PremiumCustomer_GetTransactionReport")) {
                    // Nudges the list one row forward; populateData then reapplies
                    // topVisiblePosition.
                    dataListView.setSelectionFromTop(dataListView.getFirstVisiblePosition() + ( 1), 0);
                    Response = jb.getJSONArray("ReportData");
                    for (int i = 0; i < Response.length(); i++) {
                        totalResponse.put(Response.get(i));
                    }
                    // The page number advances only after a successful page, so a failed request
                    // leaves it unchanged.
                    pageNumber++;
                    populateData(totalResponse);
                } else {
                    UtilHelper.ShowAlertDialog(mContext, getString(R.string.resend_code), getString(R.string.msg_code_sent));
                }

            } else {
                // A failed report response is treated as the end of the data, and onScroll makes
                // no further requests. A successful but empty page does not set this flag.
                if (serviceCategory.equalsIgnoreCase("AllAgents_GetTransactionReport") || serviceCategory.equalsIgnoreCase("PremiumCustomer_GetTransactionReport")) {
                    isReportCompleted = true;
                } else {
                    UtilHelper.showErrorMessage(getString(R.string.error), jb.getString("Error"), mContext);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Binds each element of a JSONArray of transaction objects to one table row. Text size is
     * shared by all rows and changed through setTextSize.
     */
    public class TransactionAdapter extends BaseAdapter {

        private ArrayList<ReportBusiness> data;
        private JSONArray transactionData = new JSONArray();
        private float mTextSize = 12;

        /**
         * Keeps the caller's array itself, so getCount and getView see any rows appended to it.
         */
        public TransactionAdapter(JSONArray transactionData1) {
            this.transactionData = transactionData1;
        }

        @Override
        public int getCount() {
            return transactionData.length();
        }

        /**
         * Clamps to 12 through 24: values below 13 become 12 and values above 24 become 24. It
         * then redraws visible rows, because getView applies mTextSize each time a row is built.
         */
        public void setTextSize(float v) {
            mTextSize = v;
            if(mTextSize < 13) {
                mTextSize = 12;
            }
            if(mTextSize > 24) {
                mTextSize = 24;
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            CustomTextView DateColomnValue, Type, TransNumValue, ExecNameValue, ExeRoleValue, SenderNameValue, ReceiverNameValue, Amount, Currency,
                    Fee, Message, ReferenceNum, Status;
            CustomImageButton ResendCode;
        }

        /**
         * Returns null instead of throwing when the position is outside the array.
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

        /**
         * Inflates a new row on every call without reusing convertView, so no colour or visibility
         * change carries over from one row to another. Each field is read with getString, so a
         * missing key stops filling the rest of that row, but the row is still returned.
         */
        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {

            final View rowView;
            final ViewHolder holder;
            holder = new ViewHolder();
            rowView = getLayoutInflater().inflate(R.layout.single_row_transaction_report_table, null);


            holder.DateColomnValue = (CustomTextView) rowView.findViewById(R.id.txtColumnDateData);
            holder.Type = (CustomTextView) rowView.findViewById(R.id.txtColumnTypeData);
            holder.TransNumValue = (CustomTextView) rowView.findViewById(R.id.txtColumnTransNumData);
            holder.ExecNameValue = (CustomTextView) rowView.findViewById(R.id.txtColumnExecNameData);
            holder.ExeRoleValue = (CustomTextView) rowView.findViewById(R.id.txtColumnExecRoleData);
            holder.ResendCode = (CustomImageButton) rowView.findViewById(R.id.btn_ResendCode);
            holder.ResendCode.setVisibility(View.GONE);
            holder.SenderNameValue = (CustomTextView) rowView.findViewById(R.id.txtColumnSenderNameData);
            holder.ReceiverNameValue = (CustomTextView) rowView.findViewById(R.id.txtColumnReceiverNameData);
            holder.Amount = (CustomTextView) rowView.findViewById(R.id.txtColumnAmountData);
            holder.Currency = (CustomTextView) rowView.findViewById(R.id.txtColumnCurrencyData);
            holder.Fee = (CustomTextView) rowView.findViewById(R.id.txtColumnFeeData);
            holder.Message = (CustomTextView) rowView.findViewById(R.id.txtColumnMessageData);
            holder.ReferenceNum = (CustomTextView) rowView.findViewById(R.id.txtColumnReferenceData);
            holder.Status = (CustomTextView) rowView.findViewById(R.id.txtColumnStatusData);

            int resId = R.layout.single_row_transaction_report_table;
            // The keyed setTag form needs a resource id as its key, so the row layout id is used.
            // The plain tag then holds the row position.
            rowView.setTag(resId, holder);

            rowView.setTag(position);

            try {
                final JSONObject objData = transactionData.getJSONObject(position);

                try {
                    // The first ten characters of "TransactionDate" are parsed as MM/dd/yyyy and
                    // shown as dd-MM-yy. A shorter or differently formatted value leaves the date
                    // cell unset, and the other cells are still filled because this has its own
                    // catch.
                    String created_date = (objData.getString("TransactionDate")).substring(0, 10);
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(created_date);
                    created_date = new SimpleDateFormat("dd-MM-yy").format(date);
                    holder.DateColomnValue.setText(created_date);
                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                }

                String transaction_type = objData.getString("Type");
                transaction_type = getTransactionTypeName(transaction_type);
                holder.Type.setText(transaction_type);


                String transaction_num = objData.getString("TransactionNumber");
                holder.TransNumValue.setText(transaction_num);

                String exec_name = objData.getString("ExecuterName");
                holder.ExecNameValue.setText(exec_name);

                String exec_role = objData.getString("ExecuterRole");
                holder.ExeRoleValue.setText(exec_role);

                String sender_name = objData.getString("SenderName");
                holder.SenderNameValue.setText(sender_name);

                String recv_name = objData.getString("ReceiverName");
                holder.ReceiverNameValue.setText(recv_name);

                String amount = objData.getString("Amount");
                holder.Amount.setText(amount);

                String currency = objData.getString("Currency");
                holder.Currency.setText(currency);

                String fee = objData.getString("Fee");
                holder.Fee.setText(fee);

                // Hides the executer-role cell for card users, matching the headers hidden in
                // onCreate.
                if (SessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {
                    holder.ExeRoleValue.setVisibility(View.GONE);
                }

                String message = objData.getString("Message");
                // An empty message is shown as a dash so the cell is not blank.
                if (message.equalsIgnoreCase("")) {
                    message = "-";
                }
                holder.Message.setText(message);

                String status = objData.getString("Status");
                holder.Status.setText(status);


                // Type, Message and reference cells are left at their layout size; only the cells
                // listed here follow the pinch.
                holder.DateColomnValue.setTextSize(mTextSize);
                holder.TransNumValue.setTextSize(mTextSize);
                holder.ExecNameValue.setTextSize(mTextSize);
                if (SessionManager.getUserType(mContext) != Constants.enUserTypes.CardUser.getValue()) {
                    holder.ExeRoleValue.setTextSize(mTextSize);
                }
                holder.SenderNameValue.setTextSize(mTextSize);
                holder.ReceiverNameValue.setTextSize(mTextSize);
                holder.Amount.setTextSize(mTextSize);
                holder.Currency.setTextSize(mTextSize);
                holder.Fee.setTextSize(mTextSize);
                holder.Status.setTextSize(mTextSize);

                // Rows of transaction type 86 are shown in red
                String typeId = objData.getInt("TypeId") + "";
                // Other rows keep the layout's default colours, because each row view is freshly
                // inflated.
                if (Integer.parseInt(typeId) == 86) {
                    holder.Type.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.DateColomnValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.TransNumValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.ExecNameValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.ExeRoleValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.SenderNameValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.ReceiverNameValue.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.Amount.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.Currency.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.Fee.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.Message.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.ReferenceNum.setTextColor(mContext.getResources().getColor(R.color.red_500));
                    holder.Status.setTextColor(mContext.getResources().getColor(R.color.red_500));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }

    }

    // Keeps scrolling the table horizontally while an arrow button is held down
    private void moveScroll() {
        // Each press starts its own AsyncTask. doInBackground only loops and requests progress
        // updates, while the actual scrolling happens in onProgressUpdate on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Roughly every 10 ms a progress update is queued, until the arrow is released and
                // isScrollDown goes false.
                while (isScrollDown) {
                    try {
                        publishProgress();
                        // After the first tick, the step drops from a tenth of the row width to a
                        // fixed 10 px. The first jump is large, and holding the arrow then scrolls
                        // steadily.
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
            protected void onProgressUpdate(Void... voids) {
                // Scrolls the horizontal view by the current step; the forward arrow takes
                // precedence when both flags are true.
                if (farwardbtn == true) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
                } else if (revbtn == true) {
                    mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());

                }
            }
        }.execute();
    }

    /**
     * Turns four compact type names into spaced labels, matching case-insensitively. Any other
     * value is returned unchanged.
     */
    private String getTransactionTypeName(String trasanctionType) {
        if (trasanctionType.equalsIgnoreCase("EasyPay")) {
            trasanctionType = "Easy Pay";
        } else if (trasanctionType.equalsIgnoreCase("SendMoney")) {
            trasanctionType = "Send Money";
        } else if (trasanctionType.equalsIgnoreCase("CollectMoney")) {
            trasanctionType = "Collect Money";
        } else if (trasanctionType.equalsIgnoreCase("WithDraw")) {
            trasanctionType = "Withdraw";
        }
        return trasanctionType;
    }

    @Override
    public void onClick(View view) {
        // The back button opens the cumulative reports screen with a new intent.
        if(view.getId() == R.id.btn_back){
            startActivity(new Intent(this, CumulativeReportsActivity.class));

        }
    }
}
