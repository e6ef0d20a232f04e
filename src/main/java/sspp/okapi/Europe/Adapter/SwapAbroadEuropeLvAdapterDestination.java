/*
 * Backs the destination-card list of the card-to-card screen from a JSONArray of card objects,
 * inflating a fresh row per position with holder name, card number, country name and a card-type
 * icon. When the service type is CardToCard_International, the row whose CardId equals
 * CardToCardEurope.DestinationcardId is highlighted. The delete button casts the Context to
 * CardToCardEurope whatever the service type, and passes the row's CardId to its callRemoveCard.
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

public class SwapAbroadEuropeLvAdapterDestination extends BaseAdapter
{
	JSONArray Data = new JSONArray();
	private Context context;
	int serviceId;

	/**
	 * Set from the tapped row by the delete handler just before callRemoveCard; shared by all
	 * rows.
	 */
	int CardId;

	public SwapAbroadEuropeLvAdapterDestination(Context context, JSONArray data, int ServiceId)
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
		// Null is returned for positions JSONArray.get rejects, such as ones past the end.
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
		CustomTextView txtCardHolderName;
		CustomTextView txtCardNumber;
		CustomTextView txtCardCountry;
		ImageView imgCardType;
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
		// A new row is inflated on every call and convertView is ignored, so a hidden icon or a
		// highlight never carries over to another card.
		final View rowView = Inflater.inflate(R.layout.row_cards_swap_abroad_europe_destination,
				null);

		holder.txtCardHolderName = (CustomTextView) rowView.findViewById(R.id.txtCardHolderName);
		holder.txtCardNumber = (CustomTextView) rowView.findViewById(R.id.txtCardNumber);
		holder.txtCardCountry = (CustomTextView) rowView.findViewById(R.id.txtCardCountry);
		holder.imgCardType = (ImageView) rowView.findViewById(R.id.imgCardType);
		holder.btnDeleteCard = (ImageView) rowView.findViewById(R.id.btnDeleteCard);
		rowView.setTag(position);
		try
		{

			holder.txtCardHolderName.setText(Data.getJSONObject(position).getString("Name"));
			holder.txtCardNumber.setText(Data.getJSONObject(position).getString("CardNumber"));
			holder.txtCardCountry.setText(Data.getJSONObject(position).getString("CountryName"));



			// Card type picks the icon: VISA shows the visa drawable, MASTER and Maestro share one
			// drawable, and AMERCIAN_EXPRESS, OTHER or any unlisted value hide the icon with GONE.
			int cardtype = Data.getJSONObject(position).getInt("CardType");

			if (cardtype == Constants.enCardType.VISA.getValue())
			{
				holder.imgCardType.setBackground(context.getResources().getDrawable(R.drawable.visa));
			}
			else if (cardtype == Constants.enCardType.MASTER.getValue())
			{
				holder.imgCardType.setBackground(context.getResources().getDrawable(R.drawable.default_master_maestro));
			}
			else if (cardtype == Constants.enCardType.Maestro.getValue())
			{
				holder.imgCardType.setBackground(context.getResources().getDrawable(R.drawable.default_master_maestro));
			}
			else if (cardtype == Constants.enCardType.AMERCIAN_EXPRESS.getValue())
			{
				holder.imgCardType.setVisibility(View.GONE);
			}

			else if (cardtype == Constants.enCardType.OTHER.getValue())
			{
				holder.imgCardType.setVisibility(View.GONE);
			}
			else
			{
				holder.imgCardType.setVisibility(View.GONE);
			}
			

			// With any other serviceId, no row is highlighted.
			if ( serviceId == Constants.enServiceType.CardToCard_International.getValue())
			{
				if ((Data.getJSONObject(position).getInt("CardId") == CardToCardEurope.DestinationcardId))
				{
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			

			// Attached only if every read above succeeded; the captured position decides which
			// entry's CardId is read when the button is tapped.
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

					((CardToCardEurope) SwapAbroadEuropeLvAdapterDestination.this.context).callRemoveCard(CardId);
				}
			});


		}
		catch (JSONException e)
		{
			// Read errors are only printed, and the row is returned as far as it was filled.
			e.printStackTrace();
		}


		return rowView;
	}

}
