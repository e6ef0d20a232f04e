/*
 * Binds account statement entries from a JSON array to report list rows, reformatting each
 * TransactionDate to a short day-month-year form, prefixing the amount with the session currency
 * and colouring each row by its TypeId. Each getView call inflates a new row. A tap opens
 * SelectedAccountStatementReportPortrait with the entry, a fixed report type and the available
 * balance handed in at construction.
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

public class AccountStatementReportPortraitAdapter extends BaseAdapter{
    Context context;
    JSONArray listData;
    JSONObject singleData = null;
    /**
     * Not shown in any row; it is only forwarded to the detail screen as the AvailableBalance
     * extra.
     */
    String AvailableBalance;


    /**
     * The at argument becomes AvailableBalance. The array must be non-null for getCount.
     */
    public AccountStatementReportPortraitAdapter(JSONArray PendingApprovalList, String at, Context ctx) {
        this.listData = PendingApprovalList;
        this.context = ctx;
        AvailableBalance=at;
    }

    @Override
    public int getCount() {
        return listData.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Out-of-range positions throw JSONException, which is logged and yields null.
            return listData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    class ViewHolder {
        CustomTextView txtDate,txtAmount,txtTransactionType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi =null;
        vi= mInflater.inflate(R.layout.list_row_account_statement,null);

        holder.txtDate=(CustomTextView)vi.findViewById(R.id.txtDate);
        holder.txtAmount=(CustomTextView)vi.findViewById(R.id.txtAmount);
        holder.txtTransactionType=(CustomTextView)vi.findViewById(R.id.txtTransactionType);

        vi.setTag(R.layout.list_row_account_statement, holder);
        vi.setTag(position);
        final JSONObject jsonObject;
        try {
            jsonObject = listData.getJSONObject(position);
            singleData = listData.getJSONObject(position);

            final String DisplayDate;
            // Only the text before the first space is kept, so a date followed by a space and a
            // time keeps just the date part. A value with no space is used whole.
            int commaIndex = jsonObject.getString("TransactionDate").indexOf(" ");
            DisplayDate = commaIndex >= 0 ? jsonObject.getString("TransactionDate").substring(0, commaIndex) : jsonObject.getString("TransactionDate");

            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
            // The kept text must match MM/dd/yyyy. Otherwise ParseException jumps to the catch and
            // leaves this row's date, amount, type and colours unset.
            Date ConvertedDate = inputFormat.parse(DisplayDate);
            // dd-MM-yy gives a two-digit day, month and year, so day 5 of month 11 starts 05-11-.
            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yy");
            String goal = outFormat.format(ConvertedDate);
            holder.txtDate.setText(goal);
            // The amount is shown as the session currency, a space, then the raw Amount string.
            holder.txtAmount.setText(SessionManager.getCurrencyReceived(context)+" "+jsonObject.getString("Amount"));
            holder.txtTransactionType.setText(jsonObject.getString("Type"));
            int typeId=jsonObject.getInt("TypeId");

            // Rows whose TypeId is 86 are drawn red on all three fields, and every other TypeId
            // gets blue_grey_700. A missing or non-integer TypeId throws after the texts are set,
            // so the colours stay unset.
            if (typeId==86)
            {
                holder.txtDate.setTextColor(context.getResources().getColor(R.color.red_500));
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.red_500));
                holder.txtTransactionType.setTextColor(context.getResources().getColor(R.color.red_500));
            }
            else
            {
                holder.txtDate.setTextColor(context.getResources().getColor(R.color.blue_grey_700));
                holder.txtAmount.setTextColor(context.getResources().getColor(R.color.blue_grey_700));
                holder.txtTransactionType.setTextColor(context.getResources().getColor(R.color.blue_grey_700));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in =new Intent(context,SelectedAccountStatementReportPortrait.class);

                try {
                    // The entry is read again from listData at click time rather than from
                    // singleData, so it matches the tapped position. If this read fails, the
                    // activity still starts but carries none of the three extras.
                    in.putExtra("Details",listData.getJSONObject(position).toString());
                    in.putExtra("ReportType","AccountStatement");
                    in.putExtra("AvailableBalance",AvailableBalance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                context.startActivity(in);
            }
        });

        return vi;
    }


}
