/*
 * Shows a list of saved money-transfer receivers and lets the user remove one. Each element of the
 * JSON array becomes one row with the receiver's name, country and mobile number. `serviceId`
 * picks which of the ten transfer screens the list belongs to. It decides which screen's static
 * `SelectedReceiverId` marks the highlighted row. It also decides which activity type `context` is
 * cast to when a row's delete icon is tapped, so `context` must be that activity. The only state
 * shared across rows is the `Id` field, written on each delete tap.
 */
package sspp.okapi.Europe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Europe.CardTransfer.TawakalCardToBankDeposit;
import sspp.okapi.Europe.CardTransfer.TawakalCardToCash;
import sspp.okapi.Europe.CardTransfer.TawakalCardToMobileMoney;
import sspp.okapi.Europe.CardTransfer.TawakalCardToMpesaWallet;
import sspp.okapi.Europe.CardTransfer.TawakalCardToTPlusWallet;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToBankDeposit;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToMobileMoney;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToMpesaWallet;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToTPlusWallet;
import sspp.okapi.R;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomTextView;

public class TawakalAdapterKnownReceivers extends BaseAdapter {

    /**
     * Receiver records; each element is read as an object with `ReceiverFirstName`,
     * `ReceiverLastName`, `ReceiverMobile`, `Id` and, optionally, `ReceiverCountryName`.
     */
    JSONArray Data = new JSONArray();
    private Context context;
    /**
     * One of ten `Constants.enServiceType` values. It selects both the static `SelectedReceiverId`
     * compared in `getView` and the activity class `context` is cast to on delete.
     */
    int serviceId;
    /**
     * Written by a row's delete listener just before it is passed to `callRemoveReceiver`, so it
     * holds the Id of the most recently tapped row.
     */
    int Id;

    /**
     * Keeps a reference to the caller's array rather than a copy, so later changes to that array
     * show up on the next redraw. `context` must be an instance of the activity class matching
     * `serviceId`, or the cast in the delete listener throws `ClassCastException`.
     */
    public TawakalAdapterKnownReceivers(Context context, JSONArray array, int serviceId) {
        this.Data = array;
        this.context = context;
        this.serviceId = serviceId;

    }

    /**
     * Filled fresh on every `getView` call and never stored on the row, since the row's tag holds
     * the position instead.
     */
    public static class ViewHolder {
        CustomTextView txtReceiverName;
        CustomTextView txtReceiverCountry;
        CustomTextView txtReceiverMobileNumber;
        ImageView btnDeleteReceiver;
    }

    public int getCount() {
        return Data.length();
    }

    /**
     * Returns the raw array element, or null when `Data.get` throws `JSONException`.
     */
    public Object getItem(int position) {

        try {
            return Data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The position doubles as the id, so ids shift whenever elements are added to or removed from
     * `Data`.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in `convertView` is not reused.
        // Because a null root is given, layout parameters on the row's XML root are not applied.
        convertView = inflater.inflate(R.layout.row_known_receivers, null);

        holder.txtReceiverName = (CustomTextView) convertView.findViewById(R.id.txtReceiverName);
        holder.txtReceiverCountry = (CustomTextView) convertView.findViewById(R.id.txtReceiverCountry);
        holder.txtReceiverMobileNumber = (CustomTextView) convertView.findViewById(R.id.txtReceiverMobileNumber);
        holder.btnDeleteReceiver = (ImageView) convertView.findViewById(R.id.btnDeleteReceiver);

        // The tag is the boxed position, not the `ViewHolder`.
        convertView.setTag(position);

        try {

            // `getString` throws when a key is missing. That jumps to the catch at the end, so no
            // later text, highlight or delete listener is set, yet the partly filled row is still
            // returned.
            String ReceiverFirstName = Data.getJSONObject(position).getString("ReceiverFirstName");
            String ReceiverLastName = Data.getJSONObject(position).getString("ReceiverLastName");

            String ReceiverMobile = Data.getJSONObject(position).getString("ReceiverMobile");

            // Country is optional and shows "--" when the key is absent.
            String ReceiverCountryName = "--";
            if (Data.getJSONObject(position).has("ReceiverCountryName"))
                ReceiverCountryName = Data.getJSONObject(position).getString("ReceiverCountryName");

            // First and last names are joined with one space, so "Ann" and "Lee" display as "Ann
            // Lee".
            holder.txtReceiverName.setText(ReceiverFirstName + " " + ReceiverLastName);
            holder.txtReceiverCountry.setText(ReceiverCountryName);
            holder.txtReceiverMobileNumber.setText(ReceiverMobile);

            // Each block checks one service type; at most one matches `serviceId`. Only a match
            // sets the highlight background, and other rows keep the layout's default because each
            // row is freshly inflated. For example, if `serviceId` is the `AccountToMobileMoney`
            // value and this record's `Id` is 42 while
            // `TawakalAccountToMobileMoney.SelectedReceiverId` is 42, the row is highlighted.
            if (serviceId == Constants.enServiceType.AccountToMobileMoney.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalAccountToMobileMoney.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.AccountToTPlusWallet.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalAccountToTPlusWallet.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.AccountToCashTawakal_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalAccountToCash.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.AccountToBankDeposit_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalAccountToBankDeposit.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.AccountToMpesaWallet_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalAccountToMpesaWallet.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.CardToMobileMoney.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalCardToMobileMoney.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.CardToTPlusWallet.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalCardToTPlusWallet.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.CardToCashTawakal_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalCardToCash.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.CardToBankDeposit_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalCardToBankDeposit.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }
            if (serviceId == Constants.enServiceType.CardToMpesaWallet_International.getValue()) {
                if (Data.getJSONObject(position).getInt("Id") == TawakalCardToMpesaWallet.SelectedReceiverId)
                    convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.listview_item_background));

            }


            // The listener captures `position` and reads `Data` again at click time, so it acts on
            // whatever element sits at that position when tapped.
            holder.btnDeleteReceiver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If reading `Id` throws, the exception is only printed and `Id` keeps the
                        // value from the previous tap, which is then passed on below.
                        Id = Data.getJSONObject(position).getInt("Id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the block whose service value equals `serviceId` casts `context` and
                    // asks that activity to remove receiver `Id`.
                    if (serviceId == Constants.enServiceType.AccountToMobileMoney.getValue()) {
                        TawakalAccountToMobileMoney act = (TawakalAccountToMobileMoney) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.AccountToTPlusWallet.getValue()) {
                        TawakalAccountToTPlusWallet act = (TawakalAccountToTPlusWallet) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.AccountToCashTawakal_International.getValue()) {
                        TawakalAccountToCash act = (TawakalAccountToCash) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.AccountToBankDeposit_International.getValue()) {
                        TawakalAccountToBankDeposit act = (TawakalAccountToBankDeposit) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.AccountToMpesaWallet_International.getValue()) {
                        TawakalAccountToMpesaWallet act = (TawakalAccountToMpesaWallet) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.CardToMobileMoney.getValue()) {
                        TawakalCardToMobileMoney act = (TawakalCardToMobileMoney) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.CardToTPlusWallet.getValue()) {
                        TawakalCardToTPlusWallet act = (TawakalCardToTPlusWallet) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.CardToCashTawakal_International.getValue()) {
                        TawakalCardToCash act = (TawakalCardToCash) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.CardToBankDeposit_International.getValue()) {
                        TawakalCardToBankDeposit act = (TawakalCardToBankDeposit) context;
                        act.callRemoveReceiver(Id);
                    }
                    if (serviceId == Constants.enServiceType.CardToMpesaWallet_International.getValue()) {
                        TawakalCardToMpesaWallet act = (TawakalCardToMpesaWallet) context;
                        act.callRemoveReceiver(Id);
                    }
                }
            });

        } catch (JSONException e) {
            // A row whose record failed to parse is still returned, with whatever text was set
            // before the failure.
            e.printStackTrace();
        }

        return convertView;

    }


}
