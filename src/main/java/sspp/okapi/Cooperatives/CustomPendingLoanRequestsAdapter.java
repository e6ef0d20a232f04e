/*
 * Fills a list of pending loan requests from a JSON array, one row per element, showing its date
 * and amount and a retract button. The button reads that element's "RequestId" and passes it to
 * callRetractLoanRequest on the context, cast to CooperativeLoans. The adapter therefore only
 * works when created with that activity; any other context makes the click fail with a
 * ClassCastException.
 */
package sspp.okapi.Cooperatives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomTextView;

public class CustomPendingLoanRequestsAdapter extends BaseAdapter {

	JSONArray data;
	private Context ctx;
	/**
	 * Holds the id of the most recently clicked row.
	 */
	int LoanRequestId;

	public CustomPendingLoanRequestsAdapter(JSONArray planetData, Context ctx1) {

		data = planetData;
		ctx = ctx1;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView; the holder just groups this
		// row's views.
		ViewHolder holder = new ViewHolder();
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = layoutInflater.inflate(R.layout.list_row_pending_loan_requests, null);
		holder.txtDate = (CustomTextView) rowView.findViewById(R.id.txtDate);
		holder.txtAmount = (CustomTextView) rowView.findViewById(R.id.txtAmount);
		holder.btnRetract = (ImageView) rowView.findViewById(R.id.btnRetract);
		rowView.setTag(position);

		try {
			// Only the first 10 characters of "Timestamp" are kept and handed to
			// parseDateFromYMDToDMY for display.
			String date = data.getJSONObject(position).getString("Timestamp").substring(0, 10);
			holder.txtDate.setText(UtilHelper.parseDateFromYMDToDMY(date));

			String Currency = SessionManager.getCurrencyReceived(ctx);
			String Amount = UtilHelper.FormatDouble(data.getJSONObject(position).getString("Amount"));

			holder.txtAmount.setText(Currency + " " + Amount);
			holder.btnRetract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// LoanRequestId is a single field shared by all rows. If this lookup
						// fails, nothing is sent, so no earlier id is retracted.
						LoanRequestId = data.getJSONObject(position).getInt("RequestId");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					((CooperativeLoans) ctx).callRetractLoanRequest(LoanRequestId);

				}
			});

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return rowView;
	}

	class ViewHolder {
		CustomTextView txtDate;
		CustomTextView txtAmount;
		ImageView btnRetract;
	}
}
