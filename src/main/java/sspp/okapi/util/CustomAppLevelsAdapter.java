/*
 * Lists app levels from a JSON array, one row per level, and lets the user pick a level or open
 * its full limits. For each position getView inflates a continent-specific layout chosen from
 * SessionManager's continent id and fills the title. Only the row whose AppLevelId equals the
 * current level id is expanded with its status and limit values, and its position is stored in the
 * static AppLimitsMenu.AppLevel. Tapping a title hands the level id and the requested level id to
 * the hosting AppLimitsMenu, which must be the Context given here. Tapping the details button
 * opens AppLimits with the row's JSON.
 */
package sspp.okapi.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.customers.CustomerLevels.AppLimits;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CustomAppLevelsAdapter extends BaseAdapter {
    private Context ctx;
    // position of the row most recently passed to getView
    int pos = 0;
    private JSONArray data;
    int clickedPosition;
    /**
     * Id of the level whose row is expanded and highlighted, compared with each row's AppLevelId.
     */
    int levelId;
    /**
     * Passed unchanged to AppLimitsMenu.changeSelectedLevel on every title tap.
     */
    int requestedApLevelId;

    public CustomAppLevelsAdapter(Context ctx, JSONArray data, int currentLevelId, int requestedApLevelId) throws JSONException {
        this.ctx = ctx;
        this.data = data;
        this.levelId = currentLevelId;
        this.requestedApLevelId = requestedApLevelId;
    }

    /**
     * Returns the record at pos, which is the position getView drew last, not a selected level.
     * The list draws rows in its own order as it lays out and scrolls, so the result follows that
     * order. Prints the error and returns null if that element is not a JSON object.
     */
    public JSONObject getItem() {

        try {
            return this.data.getJSONObject(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.data.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            return this.data.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return -1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        pos = i;
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Europe rows use a layout with only a swap-abroad field and no details button. Every
        // other continent gets the full limits layout with a details button.
        if (SessionManager.getContinentId(ctx) == Constants.enContinents.Europe.getValue()) {
            view = inflater.inflate(R.layout.list_row_app_levels_europe, null);
            holder.txtSwapAbroadValue = (CustomTextView) view.findViewById(R.id.txtSwapAbroadValue);
        } else {
            view = inflater.inflate(R.layout.list_row_app_levels, null);
            holder.txtDailyLimitCashValue = (CustomTextView) view.findViewById(R.id.txtDailyLimitCashValue);
            holder.txtTransactionLimitCashValue = (CustomTextView) view.findViewById(R.id.txtTransactionLimitCashValue);
            holder.txtDailyLimitAccountValue = (CustomTextView) view.findViewById(R.id.txtDailyLimitAccountValue);
            holder.txtTransactionLimitAccountValue = (CustomTextView) view.findViewById(R.id.txtTransactionLimitAccountValue);
            holder.txtDailyLimitAccountInternationalValue = (CustomTextView) view.findViewById(R.id.txtDailyLimitAccountInternationalValue);
            holder.txtTransactionLimitAccountInternationalValue = (CustomTextView) view.findViewById(R.id.txtTransactionLimitAccountInternationalValue);
            holder.txtSwapTransactionLimitValue = (CustomTextView) view.findViewById(R.id.txtSwapTransactionLimitValue);
            holder.txtSwapDailyTransactionLimitValue = (CustomTextView) view.findViewById(R.id.txtSwapDailyTransactionLimitValue);
            holder.txtDepositLimitValue = (CustomTextView) view.findViewById(R.id.txtDepositLimitValue);
            holder.txtWithdrawLimitValue = (CustomTextView) view.findViewById(R.id.txtWithdrawLimitValue);
            holder.txtDailyFreeOutgoingSwapValue = (CustomTextView) view.findViewById(R.id.txtDailyFreeOutgoingSwapValue);
            holder.txtDailyFreeIncomingSwapValue = (CustomTextView) view.findViewById(R.id.txtDailyFreeIncomingSwapValue);
            holder.txtSwapMeDailyOutgoingValue = (CustomTextView) view.findViewById(R.id.txtSwapMeDailyOutgoingValue);
            holder.btn_details = (CustomImageButton) view.findViewById(R.id.btn_details);
            // The listener captures the final position i, so a tap sends that row's record as a
            // JSON string under the Limits extra, whatever pos holds by then.
            holder.btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ctx, AppLimits.class);
                        intent.putExtra("Limits", data.getJSONObject(i).toString());
                        ctx.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        holder.txtStatusValue = (CustomTextView) view.findViewById(R.id.txtStatusValue);
        holder.txtLevelTitle = (CustomTextView) view.findViewById(R.id.txtLevelTitle);
        holder.img_tick = (ImageView) view.findViewById(R.id.img_tick);
        holder.ll_limitsList = (LinearLayout) view.findViewById(R.id.ll_limitsList);
        // The holder goes under a resource-id key so the plain tag set next can carry the
        // position.
        view.setTag(R.layout.listview_agents, holder);
        view.setTag(i);
        try {
            holder.txtLevelTitle.setText(this.data.getJSONObject(i).getString("AppLevelTitle"));
            // Only the current level's row is filled with status and limits, gets a white title
            // and shows ll_limitsList. Other rows only get a blue-grey title and keep the layout's
            // defaults for everything else.
            if (this.data.getJSONObject(i).getInt("AppLevelId") == levelId) {
                // A status equal to the pending1 string gives a gray background, and any other
                // status gives orange.
                if (this.data.getJSONObject(i).getString("Status").equals(ctx.getString(R.string.pending1)))
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.gray));
                else
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.orange_500));

                // Static field shared with AppLimitsMenu. It is written each time the current
                // level's row is drawn, so it holds that row's position.
                AppLimitsMenu.AppLevel = i;
                holder.txtStatusValue.setText(this.data.getJSONObject(i).getString("Status"));

                // This must agree with the first continent check, because only the chosen layout's
                // views were looked up. The other branch's holder fields are still null.
                if (SessionManager.getContinentId(ctx) == Constants.enContinents.Europe.getValue()) {
                    Boolean isSwapAbroad = this.data.getJSONObject(i).getBoolean("KYC_SwapAbroad");
                    holder.txtSwapAbroadValue.setText(isSwapAbroad ? "Available" : "Not Available");
                } else {
                    // The money limits pass through UtilHelper.FormatDouble, while the three count
                    // limits below are shown as raw strings.
                    holder.txtDailyLimitCashValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerDailyLimitCash")));
                    holder.txtTransactionLimitCashValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerTransactionLimitCash")));
                    holder.txtDailyLimitAccountValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerDailyLimitAccount")));
                    holder.txtTransactionLimitAccountValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerTransactionLimitAccount")));
                    holder.txtDailyLimitAccountInternationalValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerDailyLimitInternationalAccount")));
                    holder.txtTransactionLimitAccountInternationalValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("CustomerTransactionLimitInternationalAccount")));
                    holder.txtSwapTransactionLimitValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("SwapTransactionLimit")));
                    holder.txtSwapDailyTransactionLimitValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("SwapDailyLimit")));
                    holder.txtDepositLimitValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("DailyDepositLimit")));
                    holder.txtWithdrawLimitValue.setText(UtilHelper.FormatDouble(this.data.getJSONObject(i).getString("DailyWithdrawLimit")));

                    holder.txtDailyFreeOutgoingSwapValue.setText(this.data.getJSONObject(i).getString("SwapNoOfOutTransactionDailyLimit"));
                    holder.txtDailyFreeIncomingSwapValue.setText(this.data.getJSONObject(i).getString("SwapNoOfInTransactionDailyLimit"));
                    holder.txtSwapMeDailyOutgoingValue.setText(this.data.getJSONObject(i).getString("SwapMeDailyRequestLimit"));
                }

                holder.txtLevelTitle.setTextColor(ctx.getResources().getColor(R.color.white));
                holder.ll_limitsList.setVisibility(View.VISIBLE);

            } else {
                holder.txtLevelTitle.setTextColor(ctx.getResources().getColor(R.color.blue_grey_700));
            }
            // The tick marks the level stored in the session for the customer, which can differ
            // from the expanded level id. Each row is freshly inflated, so rows that don't match
            // keep the layout's default tick visibility.
            if (this.data.getJSONObject(i).getInt("AppLevelId") == SessionManager.getCustomerAppLevelId(ctx)) {
                holder.img_tick.setVisibility(View.VISIBLE);
            }
            // The cast requires the Context to be an AppLimitsMenu, and the listener uses the
            // captured position i.
            holder.txtLevelTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((AppLimitsMenu) ctx).changeSelectedLevel(data.getJSONObject(i).getInt("AppLevelId"), requestedApLevelId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            // A missing key or a wrong type stops filling at that field, prints the error, and the
            // partly filled view is still returned.
            e.printStackTrace();
        }


        return view;
    }

    /**
     * With the Europe layout, only the title, swap-abroad, status, tick and limits-list fields are
     * set.
     */
    class ViewHolder {
        CustomTextView txtLevelTitle, txtSwapAbroadValue, txtDailyLimitCashValue, txtTransactionLimitCashValue, txtDailyLimitAccountValue, txtTransactionLimitAccountValue,
                txtDailyLimitAccountInternationalValue, txtTransactionLimitAccountInternationalValue, txtSwapTransactionLimitValue, txtSwapDailyTransactionLimitValue,
                txtDepositLimitValue, txtWithdrawLimitValue, txtDailyFreeOutgoingSwapValue, txtDailyFreeIncomingSwapValue, txtSwapMeDailyOutgoingValue, txtStatusValue;
        CustomImageButton btn_details;
        ImageView img_tick;
        LinearLayout ll_limitsList;
    }
}
