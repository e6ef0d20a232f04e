/*
 * Backs a list of saved receivers held as a JSONArray of objects, inflating a fresh row per
 * position that shows name and surname, country name and mobile number. The integer service type
 * given at construction ties the adapter to one transfer screen. In getView it picks which screen
 * class's static SelectedReceiverId marks the highlighted row. In the delete handler it picks the
 * screen class the Context is cast to before that class's callRemoveReceiver is called with the
 * row's Id. The Context must therefore be an instance of the screen class matching the service
 * type, or the cast throws ClassCastException when delete is tapped.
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

import sspp.okapi.Europe.CardTransfer.BankDepositCashCardTransfer;
import sspp.okapi.Europe.CardTransfer.CardToMobileMoneyHub2;
import sspp.okapi.Europe.CardTransfer.CashPickupCardTransfer;
import sspp.okapi.Europe.CardTransfer.OkapiWalletCardTransfer;
import sspp.okapi.Europe.CardTransfer.RedseaCardToBankDepositCash;
import sspp.okapi.Europe.CardTransfer.RedseaCardToCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToBankDepositCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToMobileMoney;
import sspp.okapi.Europe.OnlineBankTransfer.AccountToMobileMoneyHub2;
import sspp.okapi.Europe.OnlineBankTransfer.BankDepositCashOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.CashPickupOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.OkapiWalletOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.RedseaAccountToBankDepositCash;
import sspp.okapi.Europe.OnlineBankTransfer.RedseaAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToBankDepositCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToMobileMoney;
import sspp.okapi.R;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomTextView;

public class AdapterKnownReceivers extends BaseAdapter 
{
	/**
	 * Receiver records; the constructor replaces this empty default with the caller's array
	 * reference itself, so later changes to that array show up on the next getView call.
	 */
	JSONArray Data = new JSONArray();
	private Context context;
	/**
	 * Compared against Constants.enServiceType values in getView and in the delete handler; a
	 * value matching none of them leaves every row unhighlighted and makes the delete button do
	 * nothing.
	 */
	int serviceId;

	/**
	 * Receiver Id that the delete handler reads from the tapped row just before passing it to
	 * callRemoveReceiver; one field is shared by all rows of this adapter.
	 */
	int Id;

	public AdapterKnownReceivers(Context context, JSONArray data, int ServiceId) 
	{
		Data = data;
		this.context = context;
		this.serviceId = ServiceId;
	}

	@Override
	public int getCount() 
	{
		// Row count follows the array length, so an empty array gives an empty list.
		return Data.length();
	}

	@Override
	public Object getItem(int position) 
	{
		// Stays null when JSONArray.get throws, for example for a position outside 0..length()-1,
		// so callers get null instead of an exception.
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

	/**
	 * Groups one row's views; getView builds a new holder on every call and does not store it, and
	 * the row tag holds the position instead.
	 */
	public static class ViewHolder 
	{
		CustomTextView txtReceiverName;
		CustomTextView txtReceiverCountry;
		CustomTextView txtReceiverMobileNumber;
		ImageView btnDeleteReceiver;
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids shift when entries are removed from or reordered
		// in the array.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) 
	{
		// convertView is ignored and a new row is inflated on every call, so no highlight or click
		// listener can carry over from a receiver shown earlier in a recycled view.
		final ViewHolder holder = new ViewHolder();

		// Creating Layout
		LayoutInflater Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout parameters declared on the XML root are
		// not applied.
		final View rowView = Inflater.inflate(R.layout.row_known_receivers,
				null);

		holder.txtReceiverName = (CustomTextView) rowView.findViewById(R.id.txtReceiverName);
		holder.txtReceiverCountry = (CustomTextView) rowView.findViewById(R.id.txtReceiverCountry);
		holder.txtReceiverMobileNumber = (CustomTextView) rowView.findViewById(R.id.txtReceiverMobileNumber);
		holder.btnDeleteReceiver = (ImageView) rowView.findViewById(R.id.btnDeleteReceiver);
		// The tag records which array position this row was built for.
		rowView.setTag(position);
		// A missing key or a non-numeric Id anywhere in this block throws JSONException and skips
		// every later step, including attaching the delete listener; fields not yet set keep their
		// layout defaults.
		try 
		{

			String ReceiverName = Data.getJSONObject(position).getString("Name");
			String ReceiverSurname = Data.getJSONObject(position).getString("Surname");
			String ReceiverMobileNumber =  Data.getJSONObject(position).getString("MobileNumber");

			// Name and surname are joined with one space, e.g. Name 'X' and Surname 'Y' show as 'X
			// Y'.
			holder.txtReceiverName.setText(ReceiverName + " " +  ReceiverSurname);
			holder.txtReceiverCountry.setText(Data.getJSONObject(position).getString("ReceiverCountryName"));
			holder.txtReceiverMobileNumber.setText(ReceiverMobileNumber);

			// Each block below is a separate if rather than an else-if, so every comparison runs.
			// A row is highlighted only when serviceId equals that block's service type and the
			// row's Id equals the static SelectedReceiverId of that type's screen class.
			if ( serviceId == Constants.enServiceType.EcommpayCardToCash.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == CashPickupCardTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			if ( serviceId == Constants.enServiceType.CardToWallet_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == OkapiWalletCardTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}


			// For example, with serviceId equal to TrustlyCashPickup and
			// CashPickupOnlineBankTransfer.SelectedReceiverId set to 42, only the row whose Id is
			// 42 gets listview_item_background.
			if ( serviceId == Constants.enServiceType.TrustlyCashPickup.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == CashPickupOnlineBankTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}


			if ( serviceId == Constants.enServiceType.TrustlyOkapiWallet.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == OkapiWalletOnlineBankTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}


			if ( serviceId == Constants.enServiceType.AccountToBankDepositCash_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == BankDepositCashOnlineBankTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			if ( serviceId == Constants.enServiceType.CardToBankDepositCash_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == BankDepositCashCardTransfer.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			// The Hub2 pair reads its selection from AccountToMobileMoneyHub2 and
			// CardToMobileMoneyHub2 respectively.
			if ( serviceId == Constants.enServiceType.AccountToMobileMoneyHub2_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == AccountToMobileMoneyHub2.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			if ( serviceId == Constants.enServiceType.CardToMobileMoneyHub2_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == CardToMobileMoneyHub2.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}


			// The Redsea and RemitCore service types that follow use the same pattern, each tied
			// to its own screen class's SelectedReceiverId.
			if ( serviceId == Constants.enServiceType.CardToCashRedsea_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RedseaCardToCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			if ( serviceId == Constants.enServiceType.AccountToCashRedsea_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RedseaAccountToCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.CardToBankDepositCashRedsea_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RedseaCardToBankDepositCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			
			if ( serviceId == Constants.enServiceType.AccountToBankDepositCashRedsea_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RedseaAccountToBankDepositCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.AccountToCashRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreAccountToCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.CardToCashRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreCardToCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.AccountToBankDepositCashRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreAccountToBankDepositCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.CardToBankDepositCashRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreCardToBankDepositCash.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			
			if ( serviceId == Constants.enServiceType.AccountToMobileMoneyRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreAccountToMobileMoney.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}
			
			// Last check; a row matching no check keeps the background defined by
			// row_known_receivers.
			if ( serviceId == Constants.enServiceType.CardToMobileMoneyRemitCore_International.getValue()) 
			{
				if ((Data.getJSONObject(position).getInt("Id") == RemitCoreCardToMobileMoney.SelectedReceiverId)) {
					rowView.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.listview_item_background));
				}
			}

			// The listener captures position, so each delete button acts on the array entry its
			// row was built for. It is only attached when every read above succeeded.
			holder.btnDeleteReceiver.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						// The Id is read again from Data at tap time, so it reflects the array's
						// contents at that moment rather than when the row was drawn.
						Id = Data.getJSONObject(position).getInt("Id");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					// As in the highlight checks, serviceId selects the screen class the Context
					// is cast to; removal itself is left to that class's callRemoveReceiver, which
					// receives the stored Id.
					if (serviceId == Constants.enServiceType.EcommpayCardToCash.getValue())

					{
						((CashPickupCardTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToWallet_International.getValue())

					{
						((OkapiWalletCardTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.TrustlyCashPickup.getValue())

					{
						((CashPickupOnlineBankTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.TrustlyOkapiWallet.getValue())

					{
						((OkapiWalletOnlineBankTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToBankDepositCash_International.getValue())

					{
						((BankDepositCashOnlineBankTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToBankDepositCash_International.getValue())

					{
						((BankDepositCashCardTransfer) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToMobileMoneyHub2_International.getValue())

					{
						((AccountToMobileMoneyHub2) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToMobileMoneyHub2_International.getValue())

					{
						((CardToMobileMoneyHub2) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}


					// Each Redsea and RemitCore service type casts to its own screen class, so
					// each of those classes must declare a callRemoveReceiver that accepts the int
					// Id.
					if (serviceId == Constants.enServiceType.CardToCashRedsea_International.getValue())

					{
						((RedseaCardToCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToCashRedsea_International.getValue())

					{
						((RedseaAccountToCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToBankDepositCashRedsea_International.getValue())

					{
						((RedseaCardToBankDepositCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToBankDepositCashRedsea_International.getValue())

					{
						((RedseaAccountToBankDepositCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToCashRemitCore_International.getValue())

					{
						((RemitCoreAccountToCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToCashRemitCore_International.getValue())

					{
						((RemitCoreCardToCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToBankDepositCashRemitCore_International.getValue())

					{
						((RemitCoreAccountToBankDepositCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToBankDepositCashRemitCore_International.getValue())

					{
						((RemitCoreCardToBankDepositCash) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.AccountToMobileMoneyRemitCore_International.getValue())

					{
						((RemitCoreAccountToMobileMoney) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}

					if (serviceId == Constants.enServiceType.CardToMobileMoneyRemitCore_International.getValue())

					{
						((RemitCoreCardToMobileMoney) AdapterKnownReceivers.this.context).callRemoveReceiver(Id);
					}
				}
			});


		} 
		catch (JSONException e) 
		{
			// A JSONException is only printed; the partly filled row is still returned, so the
			// list keeps one view per position.
			e.printStackTrace();
		}


		return rowView;
	}

}
