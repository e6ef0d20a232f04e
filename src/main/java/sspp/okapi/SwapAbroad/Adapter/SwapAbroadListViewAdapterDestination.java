/*
 * Binds a JSONArray of saved destination cards to list rows for the international wallet-to-card
 * and card-to-card services. getView fills each row with the holder name, the last four card
 * digits and the country of the item at that position. It highlights the row whose "CardId" equals
 * the static DestinationcardId of WalletToCard or CardToCard, picked by the service id. The delete
 * button passes that row's CardId to the host activity's callRemoveCard, and the cast there
 * requires the Context to be the activity that matches the service id.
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

import sspp.okapi.R;
import sspp.okapi.SwapAbroad.CardToCard;
import sspp.okapi.SwapAbroad.WalletToCard;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomTextView;

public class SwapAbroadListViewAdapterDestination extends BaseAdapter {

    private Context context;
    JSONArray Data = new JSONArray();
    /**
     * CardId is written by the delete listener just before it calls callRemoveCard. serviceId
     * picks both the activity to call and the static id to compare against.
     */
    int CardId,serviceId;

    public SwapAbroadListViewAdapterDestination(Context context, JSONArray Data, int ServiceId) {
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

        // A new holder and a freshly inflated row are created on every call, and the recycled view
        // argument is overwritten. Rows therefore never carry a background left over from another
        // position.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflator.inflate(R.layout.row_cards_swap_abroad_destination, null);

        holder.txtCardHolderName = (CustomTextView) view.findViewById(R.id.txtCardHolderName);
        holder.txtCardNumber     = (CustomTextView) view.findViewById(R.id.txtCardNumber);
        holder.txtCardCountry    = (CustomTextView) view.findViewById(R.id.txtCardCountry);

        holder.btnDeleteCard = (ImageView) view.findViewById(R.id.btnDeleteCard);

        // The tag holds the position, not the holder.
        view.setTag(position);

        try {

            holder.txtCardHolderName.setText(Data.getJSONObject(position).getString("Name"));
            holder.txtCardNumber.setText(Data.getJSONObject(position).getString("CardNumber"));

            // Only the last four characters are shown, so "4111111111111111" gives "VISA ....
            // 1111". A number shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException, which the JSONException handler below does not
            // catch.
            holder.txtCardNumber.setText("VISA .... " +
                    Data.getJSONObject(position).getString("CardNumber").substring(Data.getJSONObject(position).getString("CardNumber").length() - 4));

            holder.txtCardCountry.setText(Data.getJSONObject(position).getString("CountryName"));

            // Only the currently selected card gets the highlight drawable; every other row keeps
            // the layout's default background.
            if(serviceId == Constants.enServiceType.WalletToCard_International.getValue() &&
                    Data.getJSONObject(position).getInt("CardId") == WalletToCard.DestinationcardId) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));

            } else if(serviceId == Constants.enServiceType.CardToCard_International.getValue() &&
                    Data.getJSONObject(position).getInt("CardId") == CardToCard.DestinationcardId) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));

            }

            holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The id is read at click time from the captured position, so it refers to
                        // whatever item sits at that index in Data when the click happens. If the
                        // read fails, CardId keeps the value from the previous click.
                        CardId = Data.getJSONObject(position).getInt("CardId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For any other service id the click does nothing.
                    if(serviceId == Constants.enServiceType.WalletToCard_International.getValue()){
                        ((WalletToCard) context).callRemoveCard(CardId);
                    } else if(serviceId == Constants.enServiceType.CardToCard_International.getValue()){
                        ((CardToCard) context).callRemoveCard(CardId);
                    }

                }
            });

        } catch (JSONException e) {
            // A missing key stops filling at that point and the row is returned partly filled. If
            // this happens before the listener is set, the delete button does nothing.
            e.printStackTrace();
        }

        return view;
    }

    public static class ViewHolder {
        CustomTextView txtCardCountry;
        CustomTextView txtCardHolderName;
        CustomTextView txtCardNumber;

        ImageView btnDeleteCard;
    }
}
