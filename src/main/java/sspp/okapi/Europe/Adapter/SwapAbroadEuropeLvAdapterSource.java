/*
 * Backs the source-card list of the card-to-card screen from a JSONArray of card objects,
 * inflating a new row per position with holder name, expiry text up to its first space, and card
 * number. When the service type is CardToCard_International, the row whose CardId equals
 * CardToCardEurope.SourceCardId is highlighted. The delete button casts the Context to
 * CardToCardEurope and hands the row's CardId to callRemoveCard.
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

import sspp.okapi.Europe.CardToCardEurope;
import sspp.okapi.R;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomTextView;

public class SwapAbroadEuropeLvAdapterSource extends BaseAdapter 
{
	JSONArray Data = new JSONArray();
	private Context context;
	int serviceId;

	/**
	 * Set from the tapped row by the delete handler, then passed to callRemoveCard.
	 */
	int CardId;

	public SwapAbroadEuropeLvAdapterSource(Context context, JSONArray data, int ServiceId) 
	{
		Data = data;
		this.context = context;
		this.serviceId = ServiceId;
	}

	@Override
	public int getCount() 
	{
		return Data.length();
	}

	@Override
	public Object getItem(int position) 
	{
		Object result = null;
		try 
		{
			result = Data.get(position);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return result;
	}

	public static class ViewHolder 
	{
		CustomTextView txt_cardHolderName;
		CustomTextView txt_cardHolderExpiryDate;
		CustomTextView txt_CardNumber;
		ImageView btnDeleteCard;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) 
	{
		final ViewHolder holder = new ViewHolder();

		// Creating Layout
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows use the row_cards_money_transfer layout and are inflated anew on each call, so a
		// highlight never carries over to another card.
		final View rowView = Inflater.inflate(R.layout.row_cards_money_transfer,
				null);

		holder.txt_cardHolderName = (CustomTextView) rowView.findViewById(R.id.txt_cardHolderName);
		holder.txt_cardHolderExpiryDate = (CustomTextView) rowView.findViewById(R.id.txt_cardHolderExpiryDate);
		holder.txt_CardNumber = (CustomTextView) rowView.findViewById(R.id.txt_CardNumber);
		holder.btnDeleteCard = (ImageView) rowView.findViewById(R.id.btnDeleteCard);
		rowView.setTag(position);
		try 
		{

			holder.txt_cardHolderName.setText(Data.getJSONObject(position).getString("Name"));

			// Keep only the date part, dropping the time after the first space
			String ExpiryDate = Data.getJSONObject(position).getString("ExpiryDate");
			// The value must contain a space. Otherwise indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which the JSONException handler does not catch. For
			// 'abc def' the row shows 'abc'.
			ExpiryDate = ExpiryDate.substring(0, ExpiryDate.indexOf(" "));
			holder.txt_cardHolderExpiryDate.setText(ExpiryDate);
			holder.txt_CardNumber.setText(Data.getJSONObject(position).getString("CardNumber"));
			
			// With any other serviceId, no row is highlighted.
			if ( serviceId == Constants.enServiceType.CardToCard_International.getValue())
			{
				if ((Data.getJSONObject(position).getInt("CardId") == CardToCardEurope.SourceCardId))
				{
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			

			// Attached only if every read above succeeded; the captured position fixes which
			// entry's CardId is read on tap.
			holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						CardId = Data.getJSONObject(position).getInt("CardId");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					((CardToCardEurope) SwapAbroadEuropeLvAdapterSource.this.context).callRemoveCard(CardId);
				}
			});


		} 
		catch (JSONException e) 
		{
			// JSON errors are printed, and the partly filled row is still returned.
			e.printStackTrace();
		}


		return rowView;
	}

}
