/*
 * Displays the insurance claims of the session's customer and agent as a table that scrolls
 * sideways and zooms with a pinch. onCreate binds the header views and requests the report from
 * ReportBusiness, passing the activity as the callback. onRequestCompleted hands a successful,
 * non-empty response to populateData, which reverses the claims, builds ClaimStatusAdapter and
 * wires the two scroll arrows. Holding an arrow starts moveScroll, whose background loop keeps
 * posting scroll steps until the arrow's touch listener clears the shared isScrollDown flag. A
 * pinch on the list rescales mRatio, which sets the text size of both the header and the rows.
 */
package sspp.okapi.Insurance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class ClaimInsuranceStatusActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IServiceInvokerCallback {

	CustomTextView SortBy;
	ImageButton TransactionReportButton;
	/**
	 * Horizontal scroll steps in pixels. populateData replaces them with a tenth of a measured
	 * row's width, moveScroll's loop drops them to 10 while an arrow is held, and releasing the
	 * arrow restores the width-based value.
	 */
	int moveNext = 50, moveBack = 50;
	private String ChooseDateTo;
	private String ChooseDateFrom;
	private int sortByPositioncountTransactionReport;
	private int transactionTypePositioncountTransactionReport;
	private ClaimStatusAdapter mAdapter;
	float mRatio = 1.0f;
	float fontsize = 12f;
	/**
	 * Direction flags. Each arrow's touch listener sets one and clears the other, so
	 * onProgressUpdate in moveScroll knows which way to scroll.
	 */
	Boolean farwardbtn = false;
	Boolean revbtn = false;
	/**
	 * Read by the background loop in moveScroll and written by the arrow touch listeners on the UI
	 * thread, so volatile makes sure the loop sees a release and stops.
	 */
	volatile boolean isScrollDown = false;
	float amount = 0F;
	float fee = 0F;
	String amountstring = "";
	String feestring = "";

	ListView dataListView;
	HorizontalScrollView mHorizontalSV;
	CustomActionBar actionBar;
	CustomImageButton btn_back;
	CustomErrorMessage er;
	CustomTextView tv_claimDate, tv_comp, tv_cust, tv_claimAmount, tv_product,

	tv_package, tv_benefit, tv_status, tvClaimAmountApproved, tv_claimId;

	Context mContext;
	View empty;
	ViewGroup footer;

	/**
	 * Pinch distance in pixels that doubles or halves mRatio.
	 */
	static final float STEP = 200;
	int mBaseDist;
	float mBaseRatio;
	JSONObject claimData;

	JSONArray claims;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Static flag on CustomActionBar, set before the layout is inflated so the action bar it
		// contains is built in report mode.
		CustomActionBar.setIsReportPage(true);
		setContentView(R.layout.activity_claim_insurance_status);
		actionBar = (CustomActionBar) findViewById(R.id.actionBar);
		btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);

		btn_back.setOnClickListener(this);
		empty = findViewById(R.id.empty);
		dataListView = (ListView) findViewById(R.id.listViewClaimReport);
		mHorizontalSV = (HorizontalScrollView) findViewById(R.id.horizontalSV);

		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.list_header, dataListView, false);

		tv_claimDate = (CustomTextView) findViewById(R.id.tv_claimDate);
		tv_comp = (CustomTextView) findViewById(R.id.tv_comp);
		tv_cust = (CustomTextView) findViewById(R.id.tv_cust);
		tv_claimAmount = (CustomTextView) findViewById(R.id.tv_claimAmount);
		tv_product = (CustomTextView) findViewById(R.id.tv_product);
		tv_package = (CustomTextView) findViewById(R.id.tv_package);
		tv_benefit = (CustomTextView) findViewById(R.id.tv_benefit);
		tv_status = (CustomTextView) findViewById(R.id.tv_status);
		tv_claimId = (CustomTextView) findViewById(R.id.tv_claimId);

		tvClaimAmountApproved = (CustomTextView) findViewById(R.id.tvClaimAmountApproved);

		// The report arrives later through onRequestCompleted. Any exception thrown while starting
		// the request is only printed, which leaves an empty table.
		try {
			GetClaimStatusReport();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Two-finger pinch scales the header and row text sizes
		dataListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming two-finger events with true keeps the list from scrolling during a
				// pinch. Single-finger events fall through to the view's normal handling.
				if (event.getPointerCount() == 2) {
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
						// The distance and ratio at the moment the second finger lands are the
						// baseline, so each later move scales from the start of the gesture rather
						// than compounding.
						mBaseDist = getDistance(event);
						mBaseRatio = mRatio;
					} else {
						// Example: spreading the fingers 200 px past the baseline gives delta 1
						// and multi 2, so a base ratio of 1.0 becomes 2.0. The result is clamped
						// to 0.1 to 1024.
						float delta = (getDistance(event) - mBaseDist) / STEP;
						float multi = (float) Math.pow(2, delta);
						mRatio = Math.min(1024.0f, Math.max(0.1f, mBaseRatio
								* multi));
						// mRatio + 13 is clamped separately by each target: 16 to 28 for the
						// header, and 12 to 24 for the rows. At ratio 1.0 that gives a 16 header
						// and 14-size rows.
						setHeaderTextSize(mRatio + 13);
						if (mAdapter != null) {
							mAdapter.setTextSize(mRatio + 13);
						}

					}
					return true;
				}
				return v.onTouchEvent(event);
			}
		});

	}

	/**
	 * Euclidean distance between the first two pointers. The components are truncated to int
	 * before squaring, so it only suits gestures with at least two pointers.
	 */
	int getDistance(MotionEvent event) {
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) (Math.sqrt(dx * dx + dy * dy));
	}

	/**
	 * Asynchronous request. The response comes back through onRequestCompleted because this
	 * activity is passed as the IServiceInvokerCallback.
	 */
	private void GetClaimStatusReport() throws Exception {
		ReportBusiness.GetClaimStatusReport(
				SessionManager.getVIPCustomerId(mContext),
				SessionManager.getAgentId(ClaimInsuranceStatusActivity.this),
				mContext, this);
	}

	/**
	 * Clamps the requested size to 16 to 28 and applies it to every header column, so header text
	 * never shrinks below the header's minimum.
	 */
	private void setHeaderTextSize(float headerSize) {

		float size = headerSize;
		if (size < 16) {
			size = 16;

		}
		if (size > 28) {
			size = 28;

		}

		tv_claimDate.setTextSize(size);
		tv_comp.setTextSize(size);

		tv_cust.setTextSize(size);
		tv_claimAmount.setTextSize(size);
		tv_product.setTextSize(size);
		tv_package.setTextSize(size);
		tv_benefit.setTextSize(size);
		tv_status.setTextSize(size);
		tvClaimAmountApproved.setTextSize(size);

		tv_claimId.setTextSize(size);
	}

	/**
	 * Expects a JSON object holding a "Claims" array. Any JSON failure is only printed, leaving
	 * the list without an adapter.
	 */
	private void populateData(String response) {
		JSONObject readableObject;
		try {
			readableObject = new JSONObject(response);
			claims = readableObject.getJSONArray("Claims");
			Log.e("Claims", "" + claims);

			// Reverse the claims so the newest appear first
			JSONArray descendingArray = new JSONArray();
			int len = claims.length();
			int k = 0;
			// Copies element i into slot len-1-i. For three claims, index 2 goes to slot 0 and
			// index 0 goes to slot 2.
			for (int i = (len - 1); i >= 0; i--) {
				descendingArray.put(k, claims.getJSONObject(i));
				k++;
			}

			Log.e("DescendingClaims", "" + descendingArray);

			mAdapter = new ClaimStatusAdapter(descendingArray);
			dataListView.setAdapter(mAdapter);
			// Inflates an off-screen first row just to measure its width. This needs at least one
			// claim, which onRequestCompleted checks before calling.
			final View listItem = mAdapter.getView(0, null, dataListView);

			listItem.measure(0, 0);
			// Example: a measured row width of 1200 px gives a first scroll step of 120 px.
			moveNext = listItem.getMeasuredWidth() / 10;
			moveBack = listItem.getMeasuredWidth() / 10;

			ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
			ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

			imgNext.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The direction is set on every touch event, before the action is checked, so
					// the flags always reflect the arrow touched most recently.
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
						moveNext = listItem.getMeasuredWidth() / 10;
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

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onRequestCompleted(String response, String requestName) {

		// Only the GetClaimForCustomer reply is handled. Replies to any other request name are
		// ignored.
		if (requestName.equalsIgnoreCase("GetClaimForCustomer")) {
			boolean IsSuccess = false;
			JSONObject readableObject;
			try {
				readableObject = new JSONObject(response);
				IsSuccess = readableObject.getBoolean("IsSuccess");

				// The empty view is shown both when IsSuccess is false and when the Claims array
				// has no entries.
				if (IsSuccess
						&& new JSONObject(response).getJSONArray("Claims")
								.length() > 0) {
					populateData(response);
					empty.setVisibility(View.GONE);
				} else {
					empty.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {

				e.printStackTrace();
				// The error message appears only if parsing failed before IsSuccess was read as
				// true. A JSON failure after a successful flag is only printed.
				if (!IsSuccess) {
					er.ShowErrorMessage(ClaimInsuranceStatusActivity.this,
							getResources().getString(R.string.generic_error));
				}
			}

		}
	}

	// Keeps scrolling the table horizontally while a scroll button is held
	private void moveScroll() {
		// onProgressUpdate runs on the UI thread, which is why the scrolling happens there while
		// the sleep loop stays off the UI thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onProgressUpdate(Void... values) {

				if (farwardbtn == true) {
					mHorizontalSV
							.smoothScrollTo(
									mHorizontalSV.getScrollX() + moveNext,
									mHorizontalSV.getScrollY());
				} else if (revbtn == true) {
					mHorizontalSV.smoothScrollTo(
							mHorizontalSV.getScrollX() - moveBack,
							mHorizontalSV.getScrollY());
				}

			}

			@Override
			protected Void doInBackground(Void... params) {

				// Posts one scroll step about every 10 ms until a release or cancel clears
				// isScrollDown. Each pass also resets both step sizes to 10 px, so a held arrow
				// moves in 10 px steps.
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
		};
		task.execute();
	}

	/**
	 * Serves rows straight from the reversed JSONArray. Position n maps to claimStatusData element
	 * n.
	 */
	public class ClaimStatusAdapter extends BaseAdapter {
		private ArrayList<ReportBusiness> data;
		private JSONArray claimStatusData = new JSONArray();
		private float mTextSize = 12f;

		public ClaimStatusAdapter(JSONArray response) {
			this.claimStatusData = response;

		}

		@Override
		public int getCount() {
			return claimStatusData.length();
		}

		/**
		 * Applies different bounds than the header: values below 13 become 12 and values above 24
		 * become 24. notifyDataSetChanged then redraws the visible rows at the new size.
		 */
		public void setTextSize(float size) {
			mTextSize = size;
			if (mTextSize < 13) {
				mTextSize = 12f;
			}
			if (mTextSize > 24) {
				mTextSize = 24f;
			}
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			try {
				return claimStatusData.get(position);
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {

			CustomTextView ClaimDate, ClaimID, ClaimAmount, CustomerName,
					Product, Package, Benefit, AggregatorCompany, Status,
					ApprovedAmount, txtColumnReason, txtColumnView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each row
			// picks up the current mTextSize and its own click listener.
			ViewHolder viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.single_row_claim_table, null);

			viewHolder.ClaimDate = (CustomTextView) convertView
					.findViewById(R.id.txtHeader1);
			viewHolder.ClaimID = (CustomTextView) convertView
					.findViewById(R.id.txtHeader11);
			viewHolder.AggregatorCompany = (CustomTextView) convertView
					.findViewById(R.id.txtHeader2);
			viewHolder.CustomerName = (CustomTextView) convertView
					.findViewById(R.id.txtHeader3);
			viewHolder.ClaimAmount = (CustomTextView) convertView
					.findViewById(R.id.txtHeader4);
			viewHolder.Product = (CustomTextView) convertView
					.findViewById(R.id.txtHeader5);
			viewHolder.Package = (CustomTextView) convertView
					.findViewById(R.id.txtHeader6);
			viewHolder.Benefit = (CustomTextView) convertView
					.findViewById(R.id.txtHeader7);
			viewHolder.Status = (CustomTextView) convertView
					.findViewById(R.id.txtHeader8);

			viewHolder.ApprovedAmount = (CustomTextView) convertView
					.findViewById(R.id.txtHeader9);

			viewHolder.txtColumnReason = (CustomTextView) convertView
					.findViewById(R.id.txtColumnReason);

			viewHolder.txtColumnView = (CustomTextView) convertView
					.findViewById(R.id.txtColumnView);

			convertView.setTag(
					R.layout.single_row_transaction_report_table, viewHolder);
			convertView.setTag(Integer.valueOf(position));

			JSONObject item;
			try {
				item = claimStatusData.getJSONObject(position);
				try {
					// Uses only the first ten characters, read as month/day/year, and shows them
					// as day-month-two-digit year. If parsing fails, the date cell keeps its
					// layout text and the rest of the row is still filled.
					String dt = item.getString("ClaimDate")
							.substring(0, 10);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					Date dateStr = sdf.parse(dt);
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
					String date = formatter.format(dateStr);
					viewHolder.ClaimDate.setText(date);
				} catch (Exception e) {
					Log.e("in catch block:", e.toString());
					e.printStackTrace();
				}

				// getTransactionTypeName only replaces its four known names with spaced forms. Any
				// other string, such as a numeric amount, passes through unchanged.
				viewHolder.ClaimAmount
						.setText(getTransactionTypeName(item.getString("ClaimAmount")));

				viewHolder.ClaimID.setText(item.getString("ClaimId"));

				viewHolder.AggregatorCompany.setText(item
						.getString("CompanyName"));

				viewHolder.CustomerName.setText(item.getString("CustomerName"));

				viewHolder.Product.setText(item.getString("ProductTitle"));

				viewHolder.Package.setText(item.getString("PackageTitle"));
				viewHolder.Benefit.setText(item.getString("BenefitTitle"));
				viewHolder.Status.setText(item.getString("Status"));

				viewHolder.ApprovedAmount.setText(item
						.getString("ApprovedAmount"));

				// An empty disapproval reason is shown as "--". getString throws if the key is
				// absent, which skips the rest of this row's setup.
				if (item.getString("ClaimDisapprovalReason")
						.equalsIgnoreCase("")) {
					viewHolder.txtColumnReason.setText("--");
				} else {
					viewHolder.txtColumnReason.setText(item
							.getString("ClaimDisapprovalReason"));
				}

				// The view link is hidden when the claim has no document. Otherwise a click opens
				// the image base URL from UtilHelper plus the relative link in whatever app
				// handles ACTION_VIEW.
				if (item.getString("SummaryDocumentLink").equalsIgnoreCase("")) {
					viewHolder.txtColumnView.setVisibility(View.GONE);
				} else {
					viewHolder.txtColumnView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(UtilHelper
														.getUrlForImages(mContext)
														+ claimStatusData
																.getJSONObject(
																		position)
																.getString(
																		"SummaryDocumentLink")));
										mContext.startActivity(intent);

									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
							});
				}

				// Every text column gets mTextSize except txtColumnView.
				viewHolder.ClaimDate.setTextSize(mTextSize);
				viewHolder.ClaimAmount.setTextSize(mTextSize);

				viewHolder.ClaimID.setTextSize(mTextSize);

				viewHolder.Package.setTextSize(mTextSize);

				viewHolder.Product.setTextSize(mTextSize);

				viewHolder.Benefit.setTextSize(mTextSize);

				viewHolder.AggregatorCompany.setTextSize(mTextSize);

				viewHolder.Status.setTextSize(mTextSize);

				viewHolder.ApprovedAmount.setTextSize(mTextSize);

				viewHolder.txtColumnReason.setTextSize(mTextSize);

			} catch (JSONException e) {

				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Case-insensitive match against four names. Anything else comes back as given.
	 */
	private String getTransactionTypeName(String typeName) {
		if (typeName.equalsIgnoreCase("EasyPay")) {
			typeName = "Easy Pay";
		} else if (typeName.equalsIgnoreCase("SendMoney")) {
			typeName = "Send Money";
		} else if (typeName.equalsIgnoreCase("CollectMoney")) {
			typeName = "Collect Money";
		} else if (typeName.equalsIgnoreCase("WithDraw")) {
			typeName = "Withdraw";
		}
		return typeName;
	}

	@Override
	public void onClick(View v) {

		// Only the action bar's back button is handled. It hands off to
		// UtilHelper.CancelCurrentProcess, and other clicks do nothing.
		switch (v.getId()) {
		case R.id.btn_back:

			UtilHelper.CancelCurrentProcess(ClaimInsuranceStatusActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
