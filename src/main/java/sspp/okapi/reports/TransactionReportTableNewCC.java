/*
 * Shows report rows from the intent's "response" extra in a scrollable table, with summary totals
 * taken from other extras, and loads more pages as the list is scrolled to its end. onScroll calls
 * callTransactionReportService, which sends pageNumber and pageSize to
 * ReportBusiness.Company_GetQuickPayReport with this activity as callback. onRequestCompleted
 * appends each returned page to totalResponse and rebuilds the adapter through populateData.
 * isLoadingPage and isReportCompleted together stop repeated requests. Two-finger pinches rescale
 * the header and row text, and holding the arrow images scrolls the table sideways from a
 * background loop.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class TransactionReportTableNewCC extends BaseActivity implements
		AdapterView.OnItemClickListener,IServiceInvokerCallback, AbsListView.OnScrollListener  {

	CustomActionBar actionBar;
	Context mContext;
	CustomImageButton btn_back;
	ListView dataListView;
	CustomTextView txtTotalAmount,txtNetAmount,txtTotalFee,txtPartnerComission,txtMyComission,SortBy,textHeader1,textHeader2,textHeader3,textHeader4,textHeader5,textHeader6,textHeader7,textHeader8,textHeader9,textHeader10;
	JSONArray transactions;
	JSONArray Response=null;
	/**
	 * The next page to request. It rises only after a successful report response, so a failed or
	 * thrown request asks for the same page again.
	 */
	int pageNumber=2;
	int pageSize = 15;
	/**
	 * Read from the intent but not used by this activity's own code.
	 */
	int transactionTypePositioncountTransactionReport,sortByPositioncountTransactionReport;
	private String SearchValue;
	private String fromDateSaved;
	private String toDateSaved;
	private int sortId;
	/**
	 * Set once the server answers the report call without IsSuccess; after that onScroll sends no
	 * more requests.
	 */
	Boolean isReportCompleted=false;
	/**
	 * True from the moment a request is sent until its response is handled or sending it throws.
	 */
	boolean isLoadingPage = false;
	private TransactionAdapter mAdapter;
	ViewGroup footer;
	JSONObject transactionData;
	/**
	 * Pixels moved per arrow tick. populateData sets both to a tenth of a row's measured width,
	 * and the moveScroll loop sets both to 10 while an arrow is held.
	 */
	int moveNext=50,moveBack=50;
	/**
	 * Pinch zoom factor, kept between 0.1 and 1024; 13 is added to it to get the text size.
	 */
	float mRatio    = 1.0f;
	int   mBaseDist;
 // base distance bet. fingers.
	float mBaseRatio;
	float fontsize=12.0f;
		
	Boolean farwardbtn = false;
	Boolean revbtn=false;
	/**
	 * Volatile because the moveScroll background thread reads it while touch handlers on the UI
	 * thread write it.
	 */
	volatile boolean isScrollDown = false;
	float mycommission=0;
	float partnerscommission=0;
	String fee="";
	String totalamount="";
	String netamount="";

	ImageButton TransactionReportButton;
	LinearLayout ll_main_scroll;
	/**
	 * Finger-distance change that doubles the zoom: spreading 200 px further multiplies the ratio
	 * by 2.
	 */
	final static float STEP = 200;
	HorizontalScrollView mHorizontalSV;
	/**
	 * Row restored by populateData after each rebuild; onScroll sets it when the end of the list
	 * is reached.
	 */
	int topVisiblePosition=0;
	String amountstring="";
	String feestring="";
	int pos;
	JSONArray totalResponse,ReportSum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomActionBar.setIsReportPage(true);
		setContentView(R.layout.activity_transaction_report_table_new_cc);
		mContext = this;
		// The total, net and fee strings are shown as passed, while the two float commissions are
		// formatted by UtilHelper.FormatDouble.
		totalamount=getIntent().getStringExtra("totalamount");
		netamount=getIntent().getStringExtra("netamount");
		fee=getIntent().getStringExtra("fee");
		mycommission = getIntent().getFloatExtra("mycommission", 0);
		partnerscommission=getIntent().getFloatExtra("partnerscommission", 0);;
		amountstring=totalamount;
		feestring = fee;
		
		
		transactionTypePositioncountTransactionReport = getIntent().getIntExtra("transactionTypePositioncountTransactionReport", 0);
		sortByPositioncountTransactionReport = getIntent().getIntExtra("sortByPositioncountTransactionReport", 0);
		SearchValue = getIntent().getStringExtra("SearchValue");
		fromDateSaved = getIntent().getStringExtra("fromDateSaved");
		toDateSaved = getIntent().getStringExtra("toDateSaved");
		sortId = getIntent().getIntExtra("sortId", 0);
		
		txtTotalAmount = (CustomTextView)findViewById(R.id.txt_totalAmount);
		txtTotalAmount.setText(totalamount);
		txtNetAmount = (CustomTextView)findViewById(R.id.txtNetAmount);
		txtNetAmount.setText(netamount);
		
		txtTotalFee = (CustomTextView)findViewById(R.id.txtTotalFee);
		txtTotalFee.setText(fee);
		txtPartnerComission = (CustomTextView)findViewById(R.id.txtPartnerComission);
		txtPartnerComission.setText(UtilHelper.FormatDouble(Float.toString(partnerscommission)));
		txtMyComission = (CustomTextView)findViewById(R.id.txtMyComission);
		txtMyComission.setText(UtilHelper.FormatDouble(Float.toString(mycommission)));
		Log.d("Amount",""+totalamount);
		Log.d("fee",""+fee);
		Log.d("Fee String",feestring);
		actionBar = (CustomActionBar) findViewById(R.id.actionBar);
		// get back button from custom action bar view
		btn_back = (CustomImageButton) actionBar
				.findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(this);
		
		dataListView = (ListView) findViewById(R.id.listViewTransactionReport);
		ll_main_scroll = (LinearLayout)findViewById(R.id.ll_main_scroll);
		mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);
		
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate( R.layout.list_header,dataListView, false);
		 textHeader1 = (CustomTextView) findViewById(R.id.txtHeader1CC);
		 textHeader2 = (CustomTextView) findViewById(R.id.txtHeader2CC);
		 textHeader3 = (CustomTextView) findViewById(R.id.txtHeader3CC);
		 textHeader4 = (CustomTextView) findViewById(R.id.txtHeader4CC);
		 textHeader5 = (CustomTextView) findViewById(R.id.txtHeader5CC);
		 textHeader6 = (CustomTextView) findViewById(R.id.txtHeader6CC);
		 textHeader7 = (CustomTextView) findViewById(R.id.txtHeader7CC);
		 textHeader8 = (CustomTextView) findViewById(R.id.txtHeader8CC);
		 textHeader9 = (CustomTextView) findViewById(R.id.txtHeader9CC);
		 textHeader10 = (CustomTextView) findViewById(R.id.txtHeader10CC);
	
		Log.d("Amount String",amountstring);
		try {
			// If the extra cannot be parsed, totalResponse is an empty array and the table shows
			// no rows.
			String transaction = getIntent().getStringExtra("response");
			totalResponse = new JSONObject(transaction).getJSONArray("ReportData");
		} catch (JSONException e) {
			e.printStackTrace();
			totalResponse = new JSONArray();
		}
		
		populateData(totalResponse);
		
		// two-finger pinch scales the text size of header and rows
		dataListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Only two-finger events are handled here; all others go to the list's normal
            	// handling, so one-finger scrolling still works.
            	if (event.getPointerCount() == 2) {
	            	int action = event.getAction();
	            	int pureaction = action & MotionEvent.ACTION_MASK;
	            	// A second finger going down fixes the base distance and ratio. Later events
	            	// with two pointers, such as moves, scale from those values rather than from
	            	// the last event.
	            	if (pureaction == MotionEvent.ACTION_POINTER_DOWN) {
	            		mBaseDist = getDistance(event);
	            		mBaseRatio = mRatio;
	            	} else {
	            		// Example: base ratio 1 and fingers moving from 300 to 500 px apart give
	            		// delta 1 and multi 2, so mRatio is 2 and size 15. The header clamps that
	            		// to 16 and the rows keep 15.
	            		float delta = (getDistance(event) - mBaseDist) / STEP;
	            		float multi = (float) Math.pow(2, delta);
	            		mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));
	            		setHeaderTextSize(mRatio+13);
	            		mAdapter.setTextSize(mRatio+13);
	            	}
                return true;
            	}
            	return v.onTouchEvent(event);
            }
        });
		
		dataListView.setOnScrollListener(this);	
				
	}
	
	/**
	 * Limits header text to 16 to 28, a narrower floor than the rows use.
	 */
	private void setHeaderTextSize(float size){
		if(size < 16)
			size = 16;
		if(size >28)
			size = 28;
		textHeader1.setTextSize(size);
		textHeader2.setTextSize(size);
		textHeader3.setTextSize(size);
		textHeader4.setTextSize(size);
		textHeader5.setTextSize(size);
		textHeader6.setTextSize(size);
		textHeader7.setTextSize(size);
		textHeader8.setTextSize(size);
		textHeader9.setTextSize(size);
		textHeader10.setTextSize(size);
	}

	/**
	 * Builds a new adapter over Reports on each call and scrolls it to topVisiblePosition. Each
	 * call also puts new touch listeners on the arrow images, replacing the old ones.
	 */
	private void populateData(JSONArray Reports){
		System.out.print("Transactions"+Reports.length());
		mAdapter = new TransactionAdapter(Reports);
		dataListView.setAdapter(mAdapter);
		dataListView.setSelectionFromTop(topVisiblePosition, 0);
		
		// Row 0 is inflated only to measure its unconstrained width for the arrow step. With an
		// empty array, getView catches the JSONException and still returns an inflated row.
		final View listItem=mAdapter.getView(0,null,dataListView);
		listItem.measure(0, 0);
		moveNext=listItem.getMeasuredWidth()/10;
		moveBack=listItem.getMeasuredWidth()/10;
		
		final ImageView ImgNext = (ImageView) findViewById(R.id.imgNext);
		final ImageView ImgBack = (ImageView) findViewById(R.id.imgBack);
		// scrolling forward while pressed
		ImgNext.setOnTouchListener(new View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Direction flags are set on every touch event, before the action is checked, so
				// the running loop follows the button last touched.
				farwardbtn = true;

				revbtn = false;
				
				switch(event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:
					Log.e("Action_down", "Action_down");
					isScrollDown = true;

					// Starts a background loop that keeps scrolling until ACTION_UP or
					// ACTION_CANCEL clears isScrollDown.
					moveScroll();
		            break;

		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		        	Log.e("Action_down", "Action_up");
					isScrollDown = false;
				
					// The loop overwrites the step with 10 on each tick; this puts back the
					// tenth-of-row step once the press ends.
					moveNext = listItem.getMeasuredWidth()/10;
					
		            break;
		    }
		return true;
			}
		});

		// scrolling back while pressed
		ImgBack.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				farwardbtn = false;

				revbtn = true;
				
				switch(event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_DOWN:


						Log.e("Action_down", "Action_down");
						isScrollDown = true;

						moveScroll();
			            break;

			        case MotionEvent.ACTION_CANCEL:
			        case MotionEvent.ACTION_UP:
			        	Log.e("Action_down", "Action_up");
						isScrollDown = false;
					
						// Same reset as the forward button, for the backward step.
						moveBack = listItem.getMeasuredWidth()/10;
						
			            break;
			    }
			return true;
				}
			});
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onRequestCompleted(String strResult, String methodName) {
		
		// Cleared before parsing, so onScroll can request again even if this response fails or
		// cannot be parsed.
		isLoadingPage = false;
		JSONObject responseObj = null;
		try {
			responseObj = new JSONObject(strResult);
			Boolean isSuccess = Boolean.parseBoolean(responseObj.get("IsSuccess").toString());
			if (isSuccess) {
				if (methodName.equalsIgnoreCase("Company_GetQuickPayReport")) {
					
					
					// Jumps one row past the current top. The populateData call below then moves
					// the list to topVisiblePosition.
					int total = dataListView.getFirstVisiblePosition()+1;
					dataListView.setSelectionFromTop(total, 0);	
					Response = responseObj.getJSONArray("ReportData");
					for(int i=0;i<Response.length();i++)
					{
						// Rows are appended into the same totalResponse array the table already
						// shows, so all pages so far are kept in order.
						totalResponse.put(Response.get(i));
					}
					pageNumber++;
						populateData(totalResponse);
													
				} else {
						
						UtilHelper.ShowAlertDialog(mContext,
						getString(R.string.resend_code),
						getString(R.string.msg_code_sent));
				}
				
			} else {
				
				// A report response without success is taken as the end of the data, not as an
				// error.
				if (methodName.equalsIgnoreCase("Company_GetQuickPayReport")) {
					isReportCompleted=true;								
				} else {
				
					UtilHelper.showErrorMessage(getString(R.string.error),
					responseObj.getString("Error"), mContext);
				}
			}

			
		
		} catch (JSONException e) {
			e.printStackTrace();
			UtilHelper.showGenericErrorMessage(mContext);		
		} 
		catch (Exception e) {
			e.printStackTrace();
			UtilHelper.showGenericErrorMessage(mContext);
		}
		
	}

	/**
	 * Renders one table row per element of a JSONArray it shares with the activity, so rows
	 * appended to that array are counted without copying.
	 */
	public class TransactionAdapter extends BaseAdapter {
		private JSONArray transactionData = new JSONArray();
		private float mTextSize = 12;
		public TransactionAdapter(JSONArray transaction) {
			
			transactionData = transaction;
		}

		class ViewHolder {
			
			CustomTextView QuickPayId;
			CustomTextView TransactionNumber;
			CustomTextView PaymentDate;
			CustomTextView CustomerName;
			CustomTextView ServiceName;
			CustomTextView TotalAmount;
			CustomTextView Fee;
			CustomTextView NetAmounT;
			CustomTextView PartnersCommission;
			CustomTextView MyCommission;
		}

		@Override
		public int getCount() {
			return transactionData.length();
			
		}

		/**
		 * Below 13 the size falls to 12 and above 24 it is capped at 24. The notifyDataSetChanged
		 * call makes the list call getView again, so visible rows show the new size.
		 */
		public void setTextSize(float size)
		{
			mTextSize = size; 
			if(mTextSize < 13)
				mTextSize = 12;
			if(mTextSize > 24)
				mTextSize = 24;
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null when the position is out of range, because the JSONException is caught.
			Object object = null;
			try {
				object = transactionData.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = getLayoutInflater().inflate(R.layout.single_row_quickpay_report_new_cc,null);
			
			holder.QuickPayId = (CustomTextView) view.findViewById(R.id.QuickPayId);
			holder.TransactionNumber = (CustomTextView) view
					.findViewById(R.id.TransactionNumber);
			holder.PaymentDate = (CustomTextView) view
					.findViewById(R.id.PaymentDate);
			holder.CustomerName = (CustomTextView) view
					.findViewById(R.id.CustomerName);
			holder.ServiceName = (CustomTextView) view
					.findViewById(R.id.ServiceName);
			holder.TotalAmount = (CustomTextView) view
					.findViewById(R.id.TotalAmount);
			holder.Fee = (CustomTextView) view
					.findViewById(R.id.Fee);
			holder.NetAmounT = (CustomTextView) view
					.findViewById(R.id.NetAmount);
			holder.PartnersCommission = (CustomTextView) view
					.findViewById(R.id.PartnersCommision);
			holder.MyCommission = (CustomTextView) view
					.findViewById(R.id.MyCommision);
			// The holder is stored under a resource-id key, so it sits alongside the plain tag set
			// next to it without being replaced.
			view.setTag(R.layout.single_row_quickpay_report_new_cc,holder);
			view.setTag(position);
			try {
				JSONObject transactionObject = transactionData.getJSONObject(position);
				holder.QuickPayId.setText(transactionObject
						.getString("QuickPayId"));
				
				holder.TransactionNumber.setText(transactionObject.getString("TransactionId"));
				holder.PaymentDate.setText(transactionObject.getString("PaymentDate"));
				holder.CustomerName.setText(transactionObject.getString("CustomerName"));
				holder.ServiceName.setText(transactionObject.getString("ServiceName"));
				holder.TotalAmount.setText(transactionObject.getString("TotalAmount"));
				holder.NetAmounT.setText(transactionObject.getString("NetAmount"));
				holder.Fee.setText(transactionObject.getString("Fee"));
				holder.PartnersCommission.setText(transactionObject.getString("PartnersCommission"));
				holder.MyCommission.setText(transactionObject.getString("MyCommission")); 
				
				/**
				 * Applying the current zoom text size
				 */
				holder.QuickPayId.setTextSize(mTextSize);
				holder.TransactionNumber.setTextSize(mTextSize);
				holder.PaymentDate.setTextSize(mTextSize);
				holder.CustomerName.setTextSize(mTextSize);
				holder.ServiceName.setTextSize(mTextSize);
				holder.TotalAmount.setTextSize(mTextSize);
				holder.NetAmounT.setTextSize(mTextSize);
				holder.Fee.setTextSize(mTextSize);
				holder.PartnersCommission.setTextSize(mTextSize);
				holder.MyCommission.setTextSize(mTextSize);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Starts CumulativeReportsActivity rather than finishing this one.
			startActivity(new Intent(this,CumulativeReportsActivity.class));
			break;

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int currentPage;
		if (view.getId() == dataListView.getId()) {
        // This fires whenever the last row is visible, including on repeated scroll callbacks,
        // so isLoadingPage holds back a new request while a page is pending. Requests continue
        // until the server reports no success for the report call.
        if((firstVisibleItem+visibleItemCount)==totalItemCount){
        	 // Example: first visible 5, 10 visible, 15 total meets the end-of-list test and sets
        	 // topVisiblePosition to 7, which the rebuild after the next page uses.
        	 currentPage = firstVisibleItem + 2;
        	 topVisiblePosition  = currentPage ;
            if (!isReportCompleted && !isLoadingPage) {
                isLoadingPage = true;
                callTransactionReportService();
            }
        }
    }
		
	}
	
	/**
	 * Straight-line distance between pointers 0 and 1, truncated to whole pixels: dx 300 and dy
	 * 400 give 500.
	 */
	int getDistance(MotionEvent event) {
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) (Math.sqrt(dx * dx + dy * dy));
	}
	
	/**
	 * Passes this activity as both context and callback. If the call throws, isLoadingPage is
	 * cleared so a later scroll can try again with the same pageNumber.
	 */
	public void callTransactionReportService() {
		
		try {
			
			ReportBusiness.Company_GetQuickPayReport(SessionManager.getcompanyCustomerId(TransactionReportTableNewCC.this), sortId, fromDateSaved, toDateSaved,pageNumber,pageSize, TransactionReportTableNewCC.this, this);
			
		} catch (Exception e) {
			isLoadingPage = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Each press starts a new AsyncTask whose loop publishes progress about every 10 ms while
	 * isScrollDown is true. Each onProgressUpdate runs on the UI thread and smooth-scrolls the
	 * table by the current step.
	 */
	private void moveScroll()
	{
	new AsyncTask<Void, Void, Void>() {

	 @SuppressWarnings("deprecation")
	protected Void doInBackground(Void... params) {
	 while(isScrollDown){
	try
	{
		publishProgress();
		moveNext=10;moveBack=10;
		Thread.sleep(10);

	 }
		catch(Exception e)
	{
		e.printStackTrace();
		}
	 }
	 return null;
	 }

	 protected void onProgressUpdate(Void... progress) 
	{
		 // The forward flag is checked first, but the touch handlers always set exactly one of the
		 // two flags.
		 if(farwardbtn)
		 {
			mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX()+moveNext, mHorizontalSV.getScrollY());
		 }
		 else if ( revbtn )
		 {
			mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX()-moveBack, mHorizontalSV.getScrollY());
		 }
		 
		}

	 }.execute();

	 }

	}
