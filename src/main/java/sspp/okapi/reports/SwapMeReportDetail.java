/*
 * Displays a swap-me request report as a horizontally scrollable list built from the "SwapMeList"
 * array in the "ReportData" JSON extra, with the "Type" extra choosing whether the first column
 * shows who requested or who was asked. A two-finger pinch on the list rescales header and cell
 * text through a shared ratio. Holding the next or back arrow starts a background loop. Every 10
 * ms while the volatile flag isScrollDown stays true, that loop asks the UI thread to nudge the
 * scroll view in the direction recorded by farwardbtn and revbtn. The arrow listeners are attached
 * only after the list data parses.
 */
package sspp.okapi.reports;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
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
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SwapMeReportDetail extends BaseActivity implements
		AdapterView.OnItemClickListener, IServiceInvokerCallback {

	private ReportAdapter mAdapter;
	ListView dataListView;
	CustomImageButton btn_back;
	CustomActionBar actionBar;
	JSONArray transactions;
	HorizontalScrollView mHorizontalSV;
	/**
	 * Horizontal arrow step sizes in pixels: populateData resets them to a tenth of a row's
	 * measured width, and the running scroll loop lowers them to 10.
	 */
	int moveNext = 50, moveBack = 50;
	/**
	 * mRatio is the current pinch scale, kept between 0.1 and 1024. mBaseRatio and mBaseDist hold
	 * the scale and finger spacing from the moment the second finger went down.
	 */
	float mRatio = 1.0f;
	int mBaseDist;
	float fontsize = 12;
	float mBaseRatio;
	CustomTextView txtHeader1;
	CustomTextView txtHeader2;
	CustomTextView txtHeader3;
	CustomTextView txtHeader4;
	CustomTextView txtHeader5;
	/**
	 * Direction flags set by the arrow touch listeners; the UI scroll step checks forward first
	 * and does not move when both are false.
	 */
	Boolean farwardbtn = false;
	Boolean revbtn = false;
	
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 CustomActionBar.setIsReportPage(true);
		setContentView(R.layout.swap_report_detail);

		mContext = this;
		actionBar = (CustomActionBar) findViewById(R.id.actionBar);
		btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		dataListView = (ListView) findViewById(R.id.listViewTransactionReport);
		mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);

		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.list_header, dataListView, false);
		
		txtHeader1 = (CustomTextView) findViewById(R.id.txtHeader1);
		txtHeader2 = (CustomTextView) findViewById(R.id.txtHeader2);
		txtHeader3 = (CustomTextView) findViewById(R.id.txtHeader3);
		txtHeader4 = (CustomTextView) findViewById(R.id.txtHeader4);
		txtHeader5 = (CustomTextView) findViewById(R.id.txtHeader5);
		
		// Only these two exact values set the first header, and any other Type leaves the layout's
		// text; the adapter repeats the same check for each row.
		if(getIntent().getStringExtra("Type").equals("SwapMeInReport")) {
			txtHeader1.setText(getString(R.string.requested_by));
		} else if (getIntent().getStringExtra("Type").equals("SwapMeOutReport")) {
			txtHeader1.setText(getString(R.string.requested_to));
		}
		populateData(getIntent().getStringExtra("ReportData"));

		// Two-finger pinch scales the header and cell text
		dataListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				final int action = ev.getAction();
				// Events with any other pointer count go to the list's own handling, so one-finger
				// scrolling and taps still work.
				if (ev.getPointerCount() == 2) {
					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN: {
						// Recording the starting spacing and ratio makes each pinch scale relative
						// to where it began rather than compounding on every move.
						mBaseDist = getDistance(ev);
						mBaseRatio = mRatio;
						break;
					}
					default: {
						int distance = getDistance(ev);
						// Every 200 px of change in finger spacing doubles or halves the scale.
						// Spreading from 300 to 500 px gives 2^(200/200) = 2, so a base ratio of 1
						// becomes 2 and a size of 15 is requested. The header clamps that up to
						// 16, while cells use 15.
						float scale = (float) Math.pow(2, (distance - mBaseDist) / STEP);
						mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio * scale));
						setHeaderTextSize(mRatio + 13);
						mAdapter.setTextSize(mRatio + 13);
						break;
					}
					}
					return true;
				} else
					return v.onTouchEvent(ev);
			}
		});
	}

	/**
	 * A float, so the spacing difference divided by it keeps its fraction instead of being
	 * integer-divided.
	 */
	static final float STEP = 200;

	/**
	 * Header text is kept between 16 and 28 sp, a different range from the cells' 12 to 24.
	 */
	private void setHeaderTextSize(float fontsize) {
		if (fontsize < 16)
			fontsize = 16;
		if (fontsize > 28)
			fontsize = 28;

		txtHeader1.setTextSize(fontsize);
		txtHeader2.setTextSize(fontsize);
		txtHeader3.setTextSize(fontsize);
		txtHeader4.setTextSize(fontsize);
		txtHeader5.setTextSize(fontsize);
	}

	/**
	 * Each coordinate difference is truncated to int before squaring, so the result is whole
	 * pixels: offsets of 30 and 40 give 50.
	 */
	int getDistance(MotionEvent ev) {
		int dx = (int) (ev.getX(0) - ev.getX(1));
		int dy = (int) (ev.getY(0) - ev.getY(1));
		return (int) (Math.sqrt(dx * dx + dy * dy));
	}

	private void populateData(String reportData) {
		try {
			JSONObject obj = new JSONObject(reportData);

			// A missing SwapMeList key throws here, so no adapter is set and the arrow listeners
			// below are never attached.
			transactions = obj.getJSONArray("SwapMeList");
			System.out.print("Transactions" + transactions.length());

			mAdapter = new ReportAdapter(transactions);
			dataListView.setAdapter(mAdapter);

			// Row 0 is built and measured without constraints only to size the arrow step: a row
			// 600 px wide gives steps of 60 px.
			final View listItem = mAdapter.getView(0, null, dataListView);
			listItem
					.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			moveNext = listItem.getMeasuredWidth() / 10;
			moveBack = listItem.getMeasuredWidth() / 10;

			ImageView moveR = (ImageView) findViewById(R.id.imgNext);
			ImageView moveL = (ImageView) findViewById(R.id.imgBack);

			moveR.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The direction is set on every touch event, not just the press, so whichever
					// arrow was touched last decides the loop's direction.
					farwardbtn=true;
					revbtn=false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						Log.e("Action_down", "Action_down");
						// The flag is set before moveScroll so the background loop's first check
						// sees it and keeps running.
						isScrollDown = true;
						moveScroll();
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
						Log.e("Action_down", "Action_up");
						isScrollDown = false;
						// Restores the first-step size, because the running loop had overwritten
						// it with 10.
						moveNext = listItem.getMeasuredWidth() / 10;
						
						break;
					}	
					}
					return true;
				}
			});
			moveL.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					farwardbtn=false;
					revbtn=true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						Log.e("Action_down", "Action_down");
						isScrollDown = true;
						moveScroll();
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
						Log.e("Action_down", "Action_up");
						isScrollDown = false;
						moveBack = listItem.getMeasuredWidth() / 10;
						break;
					}
					
					}
					return true;
				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * converting IsSuccess with toString lets both a JSON boolean and the text "true" in any
	 * letter case count as success. Otherwise the response's Error text is shown, and any
	 * exception, including a missing key, falls back to a generic message.
	 */
	@Override
	public void onRequestCompleted(String response, String tagName) {
		try {
			JSONObject responseData = new JSONObject(response);
			if (Boolean
					.parseBoolean(responseData.get("IsSuccess").toString())) {
				UtilHelper.ShowAlertDialog(mContext, "Resend code",
						"Code has been send to registered mobile number and email address");
			} else {
				UtilHelper.showErrorMessage("Error", responseData
						.getString("Error"), mContext);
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
	public void onClick(View v) {
		// The base class handles the click first; the back button then opens the report chooser.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_back:
			startActivity(new Intent(this, SwapMeReports.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

	}
	
	/**
	 * Adapts the JSON array directly: getCount and getItem read it by position, and mTextSize is
	 * applied to each row as it is built.
	 */
	public class ReportAdapter extends BaseAdapter {

		private ArrayList<ReportBusiness> data;

		private JSONArray transactionData = new JSONArray();

		public ReportAdapter(JSONArray historyData) {
			super();
			transactionData = historyData;
		}

		@Override
		public int getCount() {
			return transactionData.length();
		}

		private float mTextSize = 12;

		/**
		 * Values below 13 drop to 12 and values above 24 cap at 24. notifyDataSetChanged makes the
		 * list rebuild its visible rows with the new size.
		 */
		public void setTextSize(float textSize) {

			mTextSize = textSize;
			if (mTextSize < 13)
				mTextSize = 12;
			if (mTextSize > 24)
				mTextSize = 24;

			notifyDataSetChanged();
		}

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
			// A fresh row is inflated on every call in place of convertView, so the current
			// mTextSize is always applied to it.
			View vi = convertView;
			ViewHolder holder = new ViewHolder();

				LayoutInflater inflater = getLayoutInflater();
				vi = inflater.inflate(R.layout.swap_report_cell, null);

				holder.txtRequestTo = (CustomTextView) vi.findViewById(R.id.txtRequestTo);
				holder.txtAmount = (CustomTextView) vi.findViewById(R.id.txtAmount);
				holder.txtPhoneNumber = (CustomTextView) vi.findViewById(R.id.txtPhoneNumber);
				holder.txtMessage = (CustomTextView) vi.findViewById(R.id.txtMessage);
				holder.txtStatus = (CustomTextView) vi.findViewById(R.id.txtStatus);
				holder.txtRequestTo.setTextSize(mTextSize);
				holder.txtAmount.setTextSize(mTextSize);
				holder.txtPhoneNumber.setTextSize(mTextSize);
				holder.txtMessage.setTextSize(mTextSize);
				holder.txtStatus.setTextSize(mTextSize);

				// The holder is stored under a keyed tag and the position under the plain tag, so
				// neither overwrites the other.
				vi.setTag(R.layout.single_row_transaction_report_table, holder);
	
			vi.setTag(position);

			try {
				JSONObject details = transactionData
						.getJSONObject(position);
						// The first column reads RequestedBy or RequestedTo, depending on the same
						// Type extra that sets the header.
						if(getIntent().getStringExtra("Type").equals("SwapMeInReport")) {
							holder.txtRequestTo.setText(details.getString("RequestedBy"));
						} else if (getIntent().getStringExtra("Type").equals("SwapMeOutReport")) {
							holder.txtRequestTo.setText(details.getString("RequestedTo"));
						}
						
						holder.txtAmount.setText(UtilHelper.FormatDouble(details.getString("Amount")));
						holder.txtPhoneNumber.setText(details.getString("PhoneNumber"));
						holder.txtStatus.setText(details.getString("Status"));
						// An empty Message leaves the cell's inflated text. Any missing key throws
						// and leaves the rest of the row unfilled.
						if(!details.getString("Message").equalsIgnoreCase("")) {
							holder.txtMessage.setText(details.getString("Message"));	
						}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return vi;
		}

		class ViewHolder {
			CustomTextView txtRequestTo, txtAmount, txtPhoneNumber ,txtMessage ,txtStatus;
		}
	}
	
	/**
	 * Volatile because the UI thread's touch listeners write it while the background loop reads
	 * it, so the loop sees the release.
	 */
	volatile boolean isScrollDown = false;
	
	
	/**
	 * Each arrow press starts a new task, which ends once isScrollDown turns false on release or
	 * cancel.
	 */
	private void moveScroll() {
		AsyncTask<Void, Void, Void> scrollHorizontal = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// publishProgress posts a UI step and the steps then drop to 10, so apart from the
				// earliest nudges the view moves 10 px roughly every 10 ms.
				while (isScrollDown) {
					try {
						publishProgress();
						moveNext = 10;
						moveBack = 10;
						Thread.sleep(10);
					} catch (Exception er) {
						er.printStackTrace();
					}
				}
				return null;
			}

			// Runs on the UI thread, where the scroll view may be touched. It adds or subtracts
			// the current step from the horizontal scroll position and keeps the vertical one.
			protected void onProgressUpdate(Void... values) {
				if (farwardbtn == true) {
					mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX()
							+ moveNext, mHorizontalSV.getScrollY());
		} else if (revbtn == true) {
					mHorizontalSV.smoothScrollTo(mHorizontalSV.getScrollX()
							- moveBack, mHorizontalSV.getScrollY());
				}
			}
		};
		scrollHorizontal.execute();
	}

}
