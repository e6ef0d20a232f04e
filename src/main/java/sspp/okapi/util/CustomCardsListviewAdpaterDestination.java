/*
 * Lists the destination cards of a money transfer from a JSON array, one row per card showing the
 * holder name and the card number's last four characters. The expiry date and holder label views
 * are hidden. The row whose CardId equals MoneyTransferActivityNew.DestinationcardId gets a
 * highlighted background. Each row's delete button makes the hosting MoneyTransferActivityNew,
 * which must be the Context given here, either remove that card or show a delete error, depending
 * on the row's position compared with the activity's cardListLength.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class CustomCardsListviewAdpaterDestination extends BaseAdapter {
    private Context context;
    JSONArray Data = new JSONArray();
    /**
     * CardId of the card whose delete button was tapped last. The click handler writes it just
     * before passing it to callRemoveCard.
     */
    int SourcecardId;


    public CustomCardsListviewAdpaterDestination(Context context, JSONArray Data) {
        this.Data = Data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.Data.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            return this.Data.get(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CustomCardsListviewAdpaterDestination.ViewHolder holder = new CustomCardsListviewAdpaterDestination.ViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.row_cards_money_transfer, null);
        holder.txt_cardHolderName = (CustomTextView) view.findViewById(R.id.txt_cardHolderName);
        holder.txt_CardNumber = (CustomTextView) view.findViewById(R.id.txt_CardNumber);
        holder.txt_HolderVisa = (CustomTextView) view.findViewById(R.id.txt_HolderVisa);
        holder.txt_cardHolderExpiryDate = (CustomTextView) view.findViewById(R.id.txt_cardHolderExpiryDate);

        holder.txtDefaultCard = (CustomTextView) view.findViewById(R.id.txtDefaultCard);
        holder.btnDeleteCard = (ImageView) view.findViewById(R.id.btnDeleteCard);


        view.setTag(R.layout.template_benefits, holder);
        try {
            holder.txt_cardHolderName.setText(Data.getJSONObject(position).getString("Name"));
            // Keeps only the last four characters of CardNumber, so a number ending in 1234 shows
            // as VISA .... 1234. The number needs at least four characters.
            holder.txt_CardNumber.setText("VISA .... " + Data.getJSONObject(position).getString("CardNumber").substring(Data.getJSONObject(position).getString("CardNumber").length() - 4));
            holder.txt_cardHolderExpiryDate.setVisibility(View.GONE);
            holder.txt_HolderVisa.setVisibility(View.GONE);
            // Only the matching row gets the highlight drawable, and the others keep the freshly
            // inflated layout's background.
            if (Data.getJSONObject(position).getInt("CardId") == MoneyTransferActivityNew.DestinationcardId) {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));
            }


            holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject selectedCard = new JSONObject();
                        selectedCard = Data.getJSONObject(position);
                        SourcecardId = selectedCard.getInt("CardId");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Positions from cardListLength upward only trigger showErrorOnDeleteCard, and
                    // lower positions call callRemoveCard. For example, with cardListLength 3,
                    // tapping delete at position 3 shows the error, while position 2 removes the
                    // card.
                    if (position >= MoneyTransferActivityNew.cardListLength) {
                        ((MoneyTransferActivityNew) context).showErrorOnDeleteCard();
                    } else {
                        ((MoneyTransferActivityNew) context).callRemoveCard(SourcecardId);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }

    public static class ViewHolder {
        CustomTextView txt_cardHolderName, txt_CardNumber, txt_HolderVisa, txt_cardHolderExpiryDate, txtDefaultCard;

        ImageView btnDeleteCard;

    }

}
