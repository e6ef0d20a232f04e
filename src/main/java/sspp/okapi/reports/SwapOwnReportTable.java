/*
 * Shows a paged table of swap-own transactions in a horizontally scrollable list. The first page
 * is parsed from the JSON "response" intent extra. Later pages come from ReportBusiness when the
 * list reaches its bottom, using the totals, search filter and date range that the intent also
 * supplies. Each successful reply's ReportData rows are appended to the shared totalResponse
 * array, pageNumber advances, and populateData rebuilds the adapter and rebinds the arrow buttons.
 * A failed page reply sets isReportCompleted, which stops further requests. A two-finger pinch
 * scales the text size, and holding an arrow image keeps scrolling the table sideways through a
 * background loop.
 */
package sspp.okapi.reports;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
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
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SwapOwnReportTable extends BaseActivity implements AdapterView.OnItemClickListener, IServiceInvokerCallback, AbsListView.OnScrollListener {

	CustomActionBar actionBar;
	CustomImageButton btn_back;
	CustomTextView txtHeaderDate, txtHeaderSenderTransId, txtHeaderReceiverTransId, txtHeaderAmount, txtHeaderCustomerName, txtHeaderReceiverCurrency,txtHeaderMessage,SortBy;
	CustomTextView txtHeaderFee, txtHeaderSenderCurrency, txtHeaderTotalPaid, txtHeaderTotalReceived;

	ListView dataListView;
	
	ViewGroup footer;
	private TransactionAdapter mAdapter;
	ImageButton TransactionReportButton;
	JSONArray Response = null;
	JSONArray transactions;
	JSONArray totalResponse;
	JSONObject transactionData;
	/**
	 * Pixels moved per horizontal scroll step. They are reset to a tenth of a measured row's width
	 * on each populateData and on button release, and set to 10 while a button is held.
	 */
	int moveNext = 50;
	int moveBack = 50;
	/**
	 * Pinch zoom factor, clamped to 0.1..1024. mBaseDist and mBaseRatio snapshot the finger
	 * distance and the ratio when the second finger goes down.
	 */
	float mRatio = 1.0f;
	int mBaseDist;
	float mBaseRatio;
	/**
	 * The change in finger distance, in pixels, that doubles or halves the zoom ratio.
	 */
	static final float STEP = 200;
	HorizontalScrollView mHorizontalSV;
	/**
	 * Starts at 2 because page 1 arrives with the intent. It is incremented only after a
	 * successful page reply.
	 */
	int pageNumber = 2;
	int pageSize = 15;
	/**
	 * Set once a page request comes back unsuccessful, which prevents onScroll from requesting
	 * more pages.
	 */
	Boolean isReportCompleted = false;
	/**
	 * Direction flags set by the arrow touch listeners and read by moveScroll's onProgressUpdate;
	 * only one of the two is true at a time.
	 */
	Boolean farwardbtn = false;
	Boolean revbtn = false;
	Context mContext;
	LinearLayout ll_main_scroll;
	/**
	 * Written by the touch listeners on the UI thread and read by moveScroll's background loop;
	 * volatile makes the release visible to that loop so it ends.
	 */
	volatile boolean isScrollDown = false;
	/**
	 * List position that populateData restores after it replaces the adapter.
	 */
	int topVisiblePosition = 0;
	private String SearchValue;
	private int SearchByPosition;
	/**
	 * Static, so the 500 ms request throttle is shared by every instance of this screen.
	 */
	static long lastServiceCalledTime;
	CustomTextView txtTotalAmount,txtTotalFee;
	String amount = "", fee = "" ,amountstring="",feestring="",totalAmountUSD="",totalFeeUSD="";
	private String fromDateSaved, toDateSaved;
	boolean userScrolled = false;

	/**
	 * Needs at least two pointers in the event. The result is the straight-line distance truncated
	 * to int, e.g. dx 30 and dy 40 give 50.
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
		setContentView(R.layout.activity_swap_own_report_table);
		this.mContext = this;
		// Extras that are absent read as null; the totals are shown exactly as passed.
		amount = getIntent().getStringExtra("totalAmount");
		fee = getIntent().getStringExtra("totalFee");
		totalAmountUSD = getIntent().getStringExtra("totalAmountUSD");
		totalFeeUSD = getIntent().getStringExtra("totalFeeUSD");
		SearchByPosition = getIntent().getIntExtra("SearchByPosition", 0);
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

		txtHeaderDate = (CustomTextView) findViewById(R.id.txtHeaderDate);
		txtHeaderSenderTransId = (CustomTextView) findViewById(R.id.txtHeaderSenderTransId);
		txtHeaderReceiverTransId = (CustomTextView) findViewById(R.id.txtHeaderReceiverTransId);
		txtHeaderAmount = (CustomTextView) findViewById(R.id.txtHeaderAmount);
		txtHeaderFee = (CustomTextView) findViewById(R.id.txtHeaderFee);
		txtHeaderCustomerName = (CustomTextView) findViewById(R.id.txtHeaderCustomerName);
		txtHeaderSenderCurrency = (CustomTextView) findViewById(R.id.txtHeaderSenderCurrency);
		txtHeaderReceiverCurrency = (CustomTextView) findViewById(R.id.txtHeaderReceiverCurrency);
		txtHeaderTotalPaid = (CustomTextView) findViewById(R.id.txtHeaderTotalPaid);
		txtHeaderTotalReceived = (CustomTextView) findViewById(R.id.txtHeaderTotalReceived);
		txtHeaderMessage = (CustomTextView) findViewById(R.id.txtHeaderMessage);
		
		// The first page comes from the "response" extra. If it can't be parsed, totalResponse
		// is an empty array and the table shows no rows.
		try {
			String response = getIntent().getStringExtra("response");
			JSONObject jsonResponse = new JSONObject(response);
			totalResponse = jsonResponse.getJSONArray("ReportData");
		} catch (JSONException e) {
			e.printStackTrace();
			totalResponse = new JSONArray();
		}

		// Builds the adapter, restores the list position and wires the arrow buttons for the first
		// page.
		populateData(totalResponse);

		// Two-finger pinch scales the header and row text sizes
		dataListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only two-finger gestures are consumed here; all other events go to the list's
				// own onTouchEvent, so normal vertical scrolling still works.
				if (event.getPointerCount() == 2) {
					// ACTION_MASK removes the pointer-index bits so that the second finger going
					// down is recognised.
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
						mBaseDist = getDistance(event);
						mBaseRatio = mRatio;
					} else {
						// Example: fingers go from 300 to 500 px apart with base ratio 1.0, so
						// delta is 1, multi is 2 and mRatio is 2.0. The header gets 15, clamped up
						// to 16, and the rows get 15.
						float delta = (getDistance(event) - mBaseDist) / STEP;
						float multi = (float) Math.pow(2, delta);
						mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * multi));

						setHeaderTextSize(13f + mRatio);
						mAdapter.setTextSize(13f + mRatio);
					}
					return true;
				}
				return v.onTouchEvent(event);
			}
		});

		dataListView.setOnScrollListener(this);

	}

	/**
	 * Header text is always kept within 16..28, whatever the pinch ratio; the row text uses its
	 * own range in the adapter.
	 */
	private void setHeaderTextSize(float f) {
		float MIN_TEXT_SIZE=16;
		float MAX_TEXT_SIZE=28;
		if (f < MIN_TEXT_SIZE)
			f = MIN_TEXT_SIZE;
		if (f > MAX_TEXT_SIZE)
			f = MAX_TEXT_SIZE;
		txtHeaderDate.setTextSize(f);
		txtHeaderSenderTransId.setTextSize(f);
		txtHeaderReceiverTransId.setTextSize(f);
		txtHeaderAmount.setTextSize(f);
		txtHeaderFee.setTextSize(f);
		txtHeaderCustomerName.setTextSize(f);
		txtHeaderSenderCurrency.setTextSize(f);
		txtHeaderReceiverCurrency.setTextSize(f);
		txtHeaderTotalPaid.setTextSize(f);
		txtHeaderTotalReceived.setTextSize(f);
		txtHeaderMessage.setTextSize(f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Load the next page when the list is scrolled to its end
		if (view.getId() == R.id.listViewTransactionReport && (visibleItemCount + firstVisibleItem) == totalItemCount) {

			// Saved so the next populateData can reopen the list near the rows the user was
			// viewing.
			topVisiblePosition = firstVisibleItem + 2;

			// onScroll fires repeatedly while the list sits at its bottom; the 500 ms gap allows
			// at most one page request in that window.
			if (!isReportCompleted && (SystemClock.elapsedRealtime() - lastServiceCalledTime) > 500) {
				callPremiumCustomer_GetSwapOwnTransactionReport();
				lastServiceCalledTime = SystemClock.elapsedRealtime();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Shows one row per element of the JSONArray it was built with; populateData creates a new
	 * instance for each page.
	 */
	public class TransactionAdapter extends BaseAdapter {

		private ArrayList<ReportBusiness> data;
		private JSONArray transactionData = new JSONArray();
		private float mTextSize = 12f;

		@Override
		public int getCount() {

			return transactionData.length();
		}

		public TransactionAdapter(JSONArray transactionData) {
			this.transactionData = transactionData;

		}

		/**
		 * Values below 13 drop to 12 and values above 24 cap at 24, so a pinch result of 13.1
		 * stays 13.1. notifyDataSetChanged redraws the visible rows at the new size.
		 */
		public void setTextSize(float size) {
			mTextSize = size;
			if (mTextSize < 13f) {
				mTextSize = 12f;
			}
			if (mTextSize > 24f) {
				mTextSize = 24f;
			}
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int location) {
			// Returns null when the index is outside the array, because the JSONException is
			// caught.
			try {
				return transactionData.get(location);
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
			ViewHolder holder;
			holder = new ViewHolder();
			// A fresh row is inflated on every call and any convertView is ignored, so the holder
			// is always newly filled.
			convertView = getLayoutInflater().inflate(R.layout.single_row_swap_own_report_table, null);
			holder.txtColumnDateData = (CustomTextView) convertView.findViewById(R.id.txtColumnDateData);
			holder.txtColumnSenderTransNumData = (CustomTextView) convertView.findViewById(R.id.txtColumnSenderTransNumData);
			holder.txtColumnReceiverTransNumData = (CustomTextView) convertView.findViewById(R.id.txtColumnReceiverTransNumData);
			holder.txtColumnAmountData = (CustomTextView) convertView.findViewById(R.id.txtColumnAmountData);
			holder.txtColumnFeeData = (CustomTextView) convertView.findViewById(R.id.txtColumnFeeData);
			holder.txtColumnCustomerNameData = (CustomTextView) convertView.findViewById(R.id.txtColumnCustomerNameData);
			holder.txtColumnSenderCurrencyData = (CustomTextView) convertView.findViewById(R.id.txtColumnSenderCurrencyData);
			holder.txtColumnReceiverCurrencyData = (CustomTextView) convertView.findViewById(R.id.txtColumnReceiverCurrencyData);
			holder.txtColumnTotalPaidData = (CustomTextView) convertView.findViewById(R.id.txtColumnTotalPaidData);
			holder.txtColumnTotalReceivedData = (CustomTextView) convertView.findViewById(R.id.txtColumnTotalReceivedData);
			holder.txtColumnMessageData = (CustomTextView) convertView.findViewById(R.id.txtColumnMessageData);
			

			// The holder is stored under the layout id key, and the row position under the
			// untagged slot.
			convertView.setTag(R.layout.single_row_swap_own_report_table, holder);
			convertView.setTag((Integer) position);

			try {
				JSONObject transData = transactionData.getJSONObject(position);

				try {
					// Takes the text before the first space as month/day/four-digit year and shows
					// it as day-month-two-digit year. If there is no space or the parse fails, the
					// exception is caught and the date cell stays blank.
					String date = transData.getString("Date").substring(0, (transData.getString("Date")).indexOf(" "));
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
					Date shownDate = formatter.parse(date);

					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
					String dt = dateFormat.format(shownDate);

					holder.txtColumnDateData.setText(dt);
				} catch (Exception ex) {
					Log.e("in catch block:", ex.toString());
					ex.printStackTrace();
				}

					// Any missing key throws JSONException to the outer catch. That skips the
					// remaining cells and text sizing, so the row is returned partly filled.
					holder.txtColumnSenderTransNumData.setText(transData.getString("SenderTransactionNumber"));
					holder.txtColumnReceiverTransNumData.setText(transData.getString("ReceiverTransactionNumber"));
					holder.txtColumnAmountData.setText(transData.getString("Amount"));
					holder.txtColumnFeeData.setText(transData.getString("Fee"));
					holder.txtColumnCustomerNameData.setText(transData.getString("CustomerName"));
					holder.txtColumnSenderCurrencyData.setText(transData.getString("SenderCurrency"));
					holder.txtColumnReceiverCurrencyData.setText(transData.getString("ReceiverCurrency"));
					holder.txtColumnTotalPaidData.setText(transData.getString("TotalPaid"));
					holder.txtColumnTotalReceivedData.setText(transData.getString("TotalReceived"));
					// An empty message is shown as "-" to keep the column from looking blank.
					if(transData.getString("Message").equalsIgnoreCase("")){
						holder.txtColumnMessageData.setText("-");
					}
					else{
						holder.txtColumnMessageData.setText(transData.getString("Message"));
					}

					// Applied on every bind, so rows created after a pinch pick up the current
					// size.
					holder.txtColumnDateData.setTextSize(mTextSize);
					holder.txtColumnSenderTransNumData.setTextSize(mTextSize);
					holder.txtColumnReceiverTransNumData.setTextSize(mTextSize);
					holder.txtColumnAmountData.setTextSize(mTextSize);
					holder.txtColumnFeeData.setTextSize(mTextSize);
					holder.txtColumnCustomerNameData.setTextSize(mTextSize);
					holder.txtColumnSenderCurrencyData.setTextSize(mTextSize);
					holder.txtColumnReceiverCurrencyData.setTextSize(mTextSize);
					holder.txtColumnTotalPaidData.setTextSize(mTextSize);
					holder.txtColumnTotalReceivedData.setTextSize(mTextSize);
					holder.txtColumnMessageData.setTextSize(mTextSize);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {

			CustomTextView txtColumnDateData;
			CustomTextView txtColumnSenderTransNumData;
			CustomTextView txtColumnReceiverTransNumData;
			CustomTextView txtColumnAmountData;
			CustomTextView txtColumnFeeData;
			CustomTextView txtColumnCustomerNameData;
			CustomTextView txtColumnSenderCurrencyData;
			CustomTextView txtColumnReceiverCurrencyData;
			CustomTextView txtColumnTotalPaidData;
			CustomTextView txtColumnTotalReceivedData;
			CustomTextView txtColumnMessageData;
		}

	}

	/**
	 * Requests pageNumber with the saved filters. This activity is the callback, so the reply
	 * arrives in onRequestCompleted; exceptions are only logged.
	 */
	public void callPremiumCustomer_GetSwapOwnTransactionReport() {
		try {
			ReportBusiness.PremiumCustomer_GetSwapOwnTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, SearchByPosition, SearchValue, pageNumber,
					pageSize, mContext, (IServiceInvokerCallback) SwapOwnReportTable.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * totalResponse is the running array of all pages. Each call replaces the adapter with one
	 * over that array.
	 */
	private void populateData(JSONArray totalResponse) {
		System.out.print("Transactions" + totalResponse.length());

		mAdapter = new TransactionAdapter(totalResponse);
		dataListView.setAdapter(mAdapter);
		dataListView.setSelectionFromTop(topVisiblePosition, 0);

		// Row 0 is measured at its natural size, since 0 is an UNSPECIFIED MeasureSpec. For
		// example, a row 1500 px wide gives a step of 150 px. With an empty array getView still
		// returns an unfilled row, because its JSONException is caught.
		final View listItem = mAdapter.getView(0, null, dataListView);
		listItem.measure(0, 0);
		moveNext = listItem.getMeasuredWidth() / 10;
		moveBack = listItem.getMeasuredWidth() / 10;

		ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		// The listeners are reassigned on every call, so they capture the latest measured row.
		imgNext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The direction is set on every event, before the action is checked.
				farwardbtn = true;
				revbtn = false;
				int action = event.getAction();
				switch (action) {
				// A press starts the scroll loop; release or cancel stops it and restores the step
				// to a tenth of the row width.
				case MotionEvent.ACTION_DOWN:
					Log.e("Action_down", "Action_down");
					isScrollDown = true;
					moveScroll();
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.e("Action_down", "Action_up");
					isScrollDown = false;
					moveNext = listItem.getMeasuredWidth()/10;	
					break;
				}
				return true;
			}
		});

		imgBack.setOnTouchListener(new View.OnTouchListener() {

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
					moveBack = listItem.getMeasuredWidth() / 10;
					break;
				}

				return true;
			}
		});
	}

	@Override
	public void onRequestCompleted(String responseString, String responseCode) {
		JSONObject jsonResponse;
		try {
			jsonResponse = new JSONObject(responseString);

			// IsSuccess is read as text, so any value other than "true" (case-insensitive) counts
			// as failure.
			Boolean IsSuccess = Boolean.parseBoolean(jsonResponse.get("IsSuccess").toString());
			if (IsSuccess == true) {
				if (responseCode.equalsIgnoreCase("PremiumCustomer_GetSwapOwnTransactionReport")) {
					// populateData below applies topVisiblePosition afterwards, so that position
					// is the one the list ends on.
					int position = dataListView.getFirstVisiblePosition() + 1;
					dataListView.setSelectionFromTop(position, 0);
					Response = jsonResponse.getJSONArray("ReportData");
					for (int i = 0; i < Response.length(); i++) {
						// Rows are appended in reply order to the same array the adapter shows, so
						// earlier pages are kept.
						totalResponse.put(Response.get(i));
					}
					// Advanced only on success, so a failed parse leaves the same page to be
					// requested again.
					pageNumber++;
					populateData(totalResponse);
				}
			} else {
				if (responseCode.equalsIgnoreCase("PremiumCustomer_GetSwapOwnTransactionReport")) {
					// For a page request, failure ends paging silently; for any other response
					// code, the server's Error text is shown.
					isReportCompleted = true;
				} else {
					UtilHelper.showErrorMessage("Error", jsonResponse.getString("Error"), mContext);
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

	// Keeps scrolling horizontally while an arrow button is held down
	private void moveScroll() {

		// The loop runs off the UI thread and calls publishProgress about every 10 ms until
		// isScrollDown turns false. onProgressUpdate runs on the UI thread and moves the scroll
		// view by the current step, which becomes 10 px after the first pass.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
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

				// Moves right while the forward arrow is held and left while the back arrow is
				// held; if neither flag is set, nothing moves.
				if (farwardbtn) {
					mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() + moveNext, mHorizontalSV.getScrollY());
				} else if (revbtn) {
					mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX() - moveBack, mHorizontalSV.getScrollY());
				}
			}
		}.execute();
	}
	
	/**
	 * Case-insensitively maps four type ids to spaced labels; any other id is returned unchanged.
	 */
	private String getTransactionTypeName(String transactionTypeID) {
		String txtTransactionTypeId = transactionTypeID;
		if (transactionTypeID.equalsIgnoreCase("EasyPay")) {
			txtTransactionTypeId = "Easy Pay";
		} else if (transactionTypeID.equalsIgnoreCase("SendMoney")) {
			txtTransactionTypeId = "Send Money";
		} else if (transactionTypeID.equalsIgnoreCase("CollectMoney")) {
			txtTransactionTypeId = "Collect Money";
		} else if (transactionTypeID.equalsIgnoreCase("WithDraw")) {
			txtTransactionTypeId = "Withdraw";
		}

		return txtTransactionTypeId;
	}
}
