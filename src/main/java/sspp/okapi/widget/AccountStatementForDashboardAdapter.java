/*
 * Binds a JSON array of account statement entries to list rows, showing each entry's
 * TransactionDate, Amount and Type on alternating background shades. Each getView call inflates a
 * new row, and tapping a row opens SelectedAccountStatementDetails with that entry serialised as
 * the Details extra.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.reports.SelectedAccountStatementDetails;

public class AccountStatementForDashboardAdapter extends BaseAdapter{
    Context context;
    /**
     * Entries shown by the adapter; it must be non-null because getCount reads its length
     * directly.
     */
    JSONArray listData;
    /**
     * Reassigned by every getView call, so it only holds whichever row was bound last.
     */
    JSONObject singleData = null;

    public AccountStatementForDashboardAdapter(JSONArray PendingApprovalList, Context ctx) {
        this.listData = PendingApprovalList;
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return listData.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            // An index outside the array throws JSONException, which is logged and turns into a
            // null result.
            return listData.get(i);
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
        CustomTextView txtDescription,txtDate,txtAmount,txtTransactionType;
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

        // The holder is stored under the layout id key and the position as the plain tag, so both
        // can be read back from the view.
        vi.setTag(R.layout.list_row_account_statement, holder);
        vi.setTag(position);
        final JSONObject jsonObject;
        // A missing field or index throws and skips the remaining setText calls, so those views
        // are not filled by this method.
        try {
            jsonObject = listData.getJSONObject(position);
            singleData = listData.getJSONObject(position);

            holder.txtDate.setText(jsonObject.getString("TransactionDate"));
            holder.txtAmount.setText(jsonObject.getString("Amount"));
            holder.txtTransactionType.setText(jsonObject.getString("Type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Odd positions get blue_grey_200 and even ones blue_grey_300, so positions 0, 1, 2 use
        // 300, 200, 300.
        if (position % 2 == 1) {
            vi.setBackgroundColor(context.getResources().getColor(
                    R.color.blue_grey_200));

        } else {
            vi.setBackgroundColor(context.getResources().getColor(
                    R.color.blue_grey_300));
        }

        // Keep this row's data so a click opens the row that was tapped
        final JSONObject rowData = singleData;
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in =new Intent(context,SelectedAccountStatementDetails.class);
                in.putExtra("Details",rowData.toString());
                context.startActivity(in);
            }
        });

        return vi;
    }
}
