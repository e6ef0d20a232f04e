/*
 * Binds a JSONArray of saved source cards to list rows for the international card-to-wallet and
 * card-to-card services. Each row shows the holder name, the last four card digits and the expiry
 * text cut at its first space. The row whose "CardId" equals the static SourceCardId of
 * CardToWallet or CardToCard, picked by the service id, gets a highlighted background. The delete
 * button passes the row's CardId to the host activity's callRemoveSourceCard, and the cast there
 * requires the Context to be the matching activity.
 */
package sspp.okapi.SwapAbroad.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.R;
import sspp.okapi.SwapAbroad.CardToCard;
import sspp.okapi.SwapAbroad.CardToWallet;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomTextView;

public class SwapAbroadListViewAdapterSource extends BaseAdapter {

    private Context context;
    JSONArray Data = new JSONArray();
    /**
     * SourcecardId is filled by the delete listener right before the remove call. serviceId
     * chooses the activity and static id used for highlighting and removal.
     */
    int SourcecardId,serviceId;

    public SwapAbroadListViewAdapterSource(Context context, JSONArray Data, int ServiceId) {
        this.Data = Data;
        this.context = context;
        serviceId = ServiceId;
    }

    @Override
    public int getCount() {
        return Data.length();
    }

    @Override
    public Object getItem(int position) {

        try {
            return Data.get(position);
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
    public View getView(final int position, View view, ViewGroup parent) {

        // Each call builds a new holder and inflates a new row, ignoring any recycled view passed
        // in.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflator.inflate(R.layout.row_cards_money_transfer, null);

        holder.txt_cardHolderName       = (CustomTextView) view.findViewById(R.id.txt_cardHolderName);
        holder.txt_CardNumber           = (CustomTextView) view.findViewById(R.id.txt_CardNumber);
        holder.txt_HolderVisa           = (CustomTextView) view.findViewById(R.id.txt_HolderVisa);
        holder.txt_cardHolderExpiryDate = (CustomTextView) view.findViewById(R.id.txt_cardHolderExpiryDate);
        holder.txtDefaultCard           = (CustomTextView) view.findViewById(R.id.txtDefaultCard);
        holder.btnDeleteCard = (ImageView) view.findViewById(R.id.btnDeleteCard);

        // The holder is stored under a keyed tag, with a layout resource id used as the key;
        // nothing in this adapter reads it back.
        view.setTag(R.layout.template_benefits, holder);

        try {

            holder.txt_cardHolderName.setText(Data.getJSONObject(position).getString("Name"));

            // The last four characters of "CardNumber" are appended to a fixed prefix. A value
            // shorter than four characters throws StringIndexOutOfBoundsException, which is not a
            // JSONException and so is not caught here.
            holder.txt_CardNumber.setText("VISA .... " +
                    Data.getJSONObject(position).getString("CardNumber").substring(Data.getJSONObject(position).getString("CardNumber").length() - 4));

            String ExpiryDate = Data.getJSONObject(position).getString("ExpiryDate");
            // Keeps only the text before the first space, so "A B" becomes "A". A value with no
            // space gives indexOf -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
            ExpiryDate = ExpiryDate.substring(0, ExpiryDate.indexOf(" "));
            holder.txt_cardHolderExpiryDate.setText(ExpiryDate);

            // Only the card currently chosen as the source in the matching service's screen gets
            // the highlight drawable.
            if(serviceId == Constants.enServiceType.CardToWallet_International.getValue() &&
                    Data.getJSONObject(position).getInt("CardId") == CardToWallet.SourceCardId) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));

            } else if(serviceId == Constants.enServiceType.CardToCard_International.getValue() &&
                    Data.getJSONObject(position).getInt("CardId") == CardToCard.SourceCardId) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));

            }

            holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        JSONObject o = new JSONObject();
                        o = Data.getJSONObject(position);
                        // If reading fails, SourcecardId keeps whatever the previous click stored.
                        SourcecardId = o.getInt("CardId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Service ids other than these two leave the click with no effect.
                    if(serviceId == Constants.enServiceType.CardToWallet_International.getValue()){
                        ((CardToWallet) context).callRemoveSourceCard(SourcecardId);
                    } else if(serviceId == Constants.enServiceType.CardToCard_International.getValue()){
                        ((CardToCard) context).callRemoveSourceCard(SourcecardId);
                    }
                }
            });

        } catch (JSONException e) {
            // On a missing key, the remaining fields stay unset. If this happens before the
            // listener is attached, the delete button stays inert.
            e.printStackTrace();
        }

        return view;
    }

    public static class ViewHolder {
        CustomTextView txt_HolderVisa;
        CustomTextView txt_cardHolderExpiryDate;
        CustomTextView txt_cardHolderName;
        CustomTextView txt_CardNumber;
        CustomTextView txtDefaultCard;

        ImageView btnDeleteCard;
    }
}
