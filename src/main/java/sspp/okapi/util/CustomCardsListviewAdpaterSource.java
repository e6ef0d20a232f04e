/*
 * Lists the source cards of a money transfer from a JSON array, one row per card with the holder
 * name, the card number's last four characters and the expiry date. The row whose CardId equals
 * the static MoneyTransferActivityNew.SourcecardId is highlighted. The txtDefaultCard label shows
 * on the session's default card, but only for card users. Each row's delete button passes that
 * row's CardId to callRemoveCard on the hosting MoneyTransferActivityNew, which must be the
 * Context given here.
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomTextView;

public class CustomCardsListviewAdpaterSource extends BaseAdapter {
    private Context context;
    JSONArray Data = new JSONArray();
    /**
     * CardId read on the last delete tap. It is separate from the static
     * MoneyTransferActivityNew.SourcecardId used for highlighting.
     */
    int SourcecardId;


    public CustomCardsListviewAdpaterSource(Context context, JSONArray Data) {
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
        ViewHolder holder = new ViewHolder();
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
            // Shows a fixed VISA prefix and then the last four characters of CardNumber, so a
            // number ending 5678 reads VISA .... 5678.
            holder.txt_CardNumber.setText("VISA .... " + Data.getJSONObject(position).getString("CardNumber").substring(Data.getJSONObject(position).getString("CardNumber").length() - 4));
            String datetime = Data.getJSONObject(position).getString("ExpiryDate");
            // Keeps only the text before the first space of ExpiryDate and drops the rest. The
            // value is expected to contain a space.
            datetime = datetime.substring(0, datetime.indexOf(" "));
            holder.txt_cardHolderExpiryDate.setText(datetime);
            if (Data.getJSONObject(position).getInt("CardId") == MoneyTransferActivityNew.SourcecardId) {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_background));
            }

            // Both must hold: the card is the session's default card and the user type is
            // CardUser. Otherwise the label keeps its layout visibility.
            if (Data.getJSONObject(position).getInt("CardId") == SessionManager.getDefaultCardCustomerId(context) && SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
                holder.txtDefaultCard.setVisibility(View.VISIBLE);
            }

            holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row's CardId into SourcecardId, then calls callRemoveCard for any
                    // position. Unlike the destination list, there is no cardListLength check.
                    try {
                        JSONObject selectedCard = new JSONObject();
                        selectedCard = Data.getJSONObject(position);
                        SourcecardId = selectedCard.getInt("CardId");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    ((MoneyTransferActivityNew) context).callRemoveCard(SourcecardId);

                }
            });


        } catch (JSONException e) {
            // A missing field prints the error, and the row is returned filled up to that point.
            e.printStackTrace();
        }


        return view;
    }

    public static class ViewHolder {
        CustomTextView txt_cardHolderName, txt_CardNumber, txt_HolderVisa, txt_cardHolderExpiryDate, txtDefaultCard;

        ImageView btnDeleteCard;

    }

}
