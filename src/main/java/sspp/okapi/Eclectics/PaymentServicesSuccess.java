/*
 * Shows the outcome of a payment service as a list of heading/detail rows. onCreate parses the
 * "Summary" JSON string extra, takes its "Summary" array and hands it to the inner adapter, which
 * turns each element's Item1 and Item2 into one row. For agent and cashier-agent users, the
 * customer id passed in the intent is shown in the animation bar. The Done button opens the main
 * tab screen.
 */
package sspp.okapi.Eclectics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class PaymentServicesSuccess extends BaseActivity implements View.OnClickListener {

	ListView listViewSummary;
	Context context;
	CustomAnimationBar Anibar;
	CustomTextView lblMessage,txtMessage;
	LinearLayout ll_message;
	CustomImageButton btnDone,btn_cancel;
	ImageButton btn_next_light;
	CardAdapter adapter;
	/**
	 * Read from the intent only for agent and cashier-agent users, with 0 when the extra is
	 * absent; for other user types it stays 0.
	 */
	int CustomerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_services_success);
		
		context = this;
		lblMessage = (CustomTextView) findViewById(R.id.lblMessage);
		txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
    	ll_message.setVisibility(View.GONE);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setVisibility(View.GONE);
		btnDone = (CustomImageButton) findViewById(R.id.btnDone);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		Anibar = (CustomAnimationBar)findViewById(R.id.Anibar);
		
		btn_next_light.setVisibility(View.GONE);
		listViewSummary = (ListView)findViewById(R.id.listViewSummary);
		
		// Keep the parent from stealing touch events so the list can scroll
		listViewSummary.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        // Returning false leaves the event unconsumed, so the ListView still scrolls and
		        // handles taps itself.
		        return false;
		    }
		});
		
		btn_cancel.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		
		try {
			// The extra must be JSON object text holding a "Summary" array; malformed text or a
			// missing key throws JSONException, caught below, and the list then gets no adapter
			// and stays empty.
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("Summary"));
			JSONArray SummaryArray =jsonObject.getJSONArray("Summary");
			
			if(SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue() )
			{
				CustomerId = getIntent().getIntExtra("CustomerId", 0);
				Anibar.SetCustomerProperties(CustomerId, true);
			}
			
			adapter = new CardAdapter(SummaryArray);
			listViewSummary.setAdapter(adapter);
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs before the Done case is checked.
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.btnDone:
			// This screen is not finished here; the tab screen is simply started on top of it.
			Intent intent = new Intent(PaymentServicesSuccess.this,MainActivityWithTabs.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onRequestCompleted(String req, String res) throws JSONException {
		
	}

	public class CardAdapter extends BaseAdapter
	{
		public class ViewHolder {
			
			CustomTextView txt_heading,txtDetail;
			LinearLayout ll_row_payment_service_success;
		}
		
		/**
		 * Replaced by the constructor's array; rows follow its element order.
		 */
		private JSONArray Data = new JSONArray();

		public CardAdapter(JSONArray CardsArray )
		{
			Data = CardsArray;
		}
	
		public int getCount() {
			return Data.length();
		}

		public Object getItem(int position) {
			try {
				// An out-of-range position makes JSONArray.get throw, so the method returns null.
				return Data.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is never reused.
			ViewHolder holder = new ViewHolder();
			LayoutInflater vi1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = vi1.inflate(R.layout.list_row_payment_summary, null);
            
            holder.txt_heading = (CustomTextView)vi.findViewById(R.id.txt_heading);
            holder.txtDetail = (CustomTextView)vi.findViewById(R.id.txtDetail);
            holder.ll_row_payment_service_success = (LinearLayout)vi.findViewById(R.id.ll_row_payment_service_success);
            vi.setTag(R.layout.template_benefits,holder);
		try {
			// Each element must be an object with string keys Item1 and Item2, e.g.
			// {"Item1":"Amount","Item2":"500"} gives heading "Amount" and detail "500"; if Item2
			// is missing, the heading is still set and the detail keeps its layout default.
			holder.txt_heading.setText(Data.getJSONObject(position).getString("Item1"));
			holder.txtDetail.setText(Data.getJSONObject(position).getString("Item2"));
	 
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return vi;
	}
}
	
}
