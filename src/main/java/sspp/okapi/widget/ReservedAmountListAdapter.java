/*
 * Feeds a JSON array of reserved-amount transactions to a list. Each row shows the date with a
 * two-digit year, the amount prefixed with the received currency, and the transaction type name.
 * Tapping a row opens the account statement screen with that transaction's JSON, the report type
 * ReservedAmount, and the total passed to the constructor.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.reports.SelectedAccountStatementReportPortrait;
import sspp.okapi.session.SessionManager;

public class ReservedAmountListAdapter extends BaseAdapter {

	Context context;
	JSONArray listData;
	JSONObject singleData = null; 
	String totalReservedAmount;
	class ViewHolder {
		CustomTextView txtDate, txtAmount, 
						txtTransactionType;
	};

	public ReservedAmountListAdapter(JSONArray drr, String totalReservedAmount, Context co) {
		listData = drr;
		context = co;
		this.totalReservedAmount = totalReservedAmount;
	}

	/**
	 * The count follows the array length, so each entry gets one row.
	 */
	public int getCount() {
		return listData.length();
	}

	public Object getItem(int index) {
		try {
			// An index outside the array makes get throw; the exception is caught and the method
			// returns null.
			return listData.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		ViewHolder viewHolder = new ViewHolder();
		final View row = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_row_account_statement, null);

		viewHolder.txtDate = (CustomTextView) row
				.findViewById(R.id.txtTransDate);
		viewHolder.txtAmount = (CustomTextView) row
				.findViewById(R.id.txtTransAmount);
		viewHolder.txtTransactionType = (CustomTextView) row
				.findViewById(R.id.txtTransactionType);
		// The holder is stored under the layout id as its key, while the plain tag holds the
		// position.
		row.setTag(R.layout.list_row_account_statement, viewHolder);
		row.setTag(position);
		try {
			JSONObject o = listData.getJSONObject(position);
			singleData = listData.getJSONObject(position);
			String TransDate = o.getString("transactionDate");
			SimpleDateFormat textToDate = new SimpleDateFormat(
					"dd-MM-yyyy");
			// Parses with dd-MM-yyyy and rewrites as dd-MM-yy, keeping day and month and dropping
			// the first two year digits. Fields are set in the order date, amount, type, so a bad
			// date or a missing key skips every later field and leaves it as inflated.
			Date date = textToDate.parse(TransDate);
			SimpleDateFormat dateTotext = new SimpleDateFormat("dd-MM-yy");
			viewHolder.txtDate.setText(dateTotext.format(date));
			viewHolder.txtAmount.setText(SessionManager
					.getCurrencyReceived(context)
					+ " " + o.getString("transactionAmount"));
			viewHolder.txtTransactionType.setText(o
					.getString("transactionTypeName"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,
						SelectedAccountStatementReportPortrait.class);
				// If the entry cannot be read, the extras are skipped but the screen still opens.
				try {
					
					/* Details: Selected transaction details
					 * ReportType: Report Type
					 * totalReservedAmount: Totally reserved amount*/
					
					intent.putExtra("Details", listData.getJSONObject(position).toString());
					intent.putExtra("ReportType", "ReservedAmount");		
					intent.putExtra("totalReservedAmount", totalReservedAmount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.startActivity(intent);
			}
		});
		
		return row;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

}
