/*
 * Shows the benefits of one insurance package in a list and lets the user move on to the terms
 * screen. onCreate reads the package id from the launching intent, wires the list and buttons,
 * then asks ServiceBusiness for that package's benefits. The reply comes back through
 * onRequestCompleted, which hands the "Benifits" array to a SearchAdapter that builds one row per
 * element. Tapping any row hides btn_next_light and shows btn_next, and only btn_next's click
 * opens BuyInsuranceTermsCondition.
 */
package sspp.okapi.Insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomPackageBenefitAdapter;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class PackageBenefitActivity extends BaseActivity implements View.OnClickListener, IServiceInvokerCallback, AdapterView.OnItemClickListener 
{

	/**
	 * Holds this activity so the inner adapter and the service call can use it as their Context.
	 */
	Context context;
	ImageButton btn_next_light;
	CustomImageButton btn_back;
	CustomImageButton btn_next;
	CustomAnimationBar Anibar;
	private CustomPackageBenefitAdapter mAdapter;
	/**
	 * Benefit rows from the last successful reply; set only when the array has at least one entry.
	 */
	JSONArray Data;
	CustomErrorMessage er;
	int packageId;
	/**
	 * IsSuccess flag of the last reply; it decides whether the list gets filled.
	 */
	boolean isSuccess = false;
    private ListView listViewBenefits;
	
	/**
	 * Holds the three text views of one benefit row; getView builds a new one for every row and
	 * stores it as the row's tag.
	 */
	public static class ViewHolder 
	{
        CustomTextView txtName,txtPayments,txtAmount;
        
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_benefit);
        
    	context=this;
    	
        listViewBenefits = (ListView)findViewById(R.id.listViewPackage);
        View emptyView = findViewById(R.id.empty);
    	// When the list has no adapter or an empty one it shows the R.id.empty view instead, which
    	// is what the user sees if the reply fails or has no benefits.
    	listViewBenefits.setEmptyView(emptyView);
    	listViewBenefits.setOnItemClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
      	btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		btn_back = (CustomImageButton) findViewById(R.id.btn_back);
		btn_next_light.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// The package id arrives as a string extra; parseInt throws if it is missing or not a
		// decimal number, e.g. "12" gives 12.
		packageId = Integer.parseInt(getIntent().getStringExtra("packageId"));
		
		Anibar = (CustomAnimationBar)findViewById(R.id.customAnimationBarLayout);
		Anibar.HideLimitmenu(true);
		er =(CustomErrorMessage)findViewById(R.id.errorLayout);
		
	    // Loading starts here; the list stays empty until onRequestCompleted runs.
	    CallService();
	       
	}
	
	 private void CallService() 
		{
			try 
			{
				// The last argument tags the request so the reply reaches onRequestCompleted with
				// requestType "getPackage"; only exceptions thrown while starting the call land in
				// the catch.
				ServiceBusiness.GetCustomerRegisteredPackageBenefits(packageId,context, this, "getPackage");
			} 
			catch (Exception e) 
			{
				Log.e("in catch block:", e.toString());
				e.printStackTrace();
				er.ShowGenericErrorMessage(this);
			}
			
		}
	
	  @Override
		public void onRequestCompleted(String serverResponse,String requestType) throws JSONException 
		{

			try 
			{
				JSONObject objRes= new JSONObject(serverResponse);
				isSuccess = objRes.getBoolean("IsSuccess");
				
			
				// A false IsSuccess, or an empty Benifits array, leaves the list without an
				// adapter, so the empty view stays visible and no error is shown.
				if (isSuccess) 
				{
					JSONObject jobj = new JSONObject(serverResponse);
				   int benefitLength = jobj.getJSONArray("Benifits").length();
					if(benefitLength>0)
					{	
						Data = objRes.getJSONArray("Benifits");		
						
						SearchAdapter adapter = new SearchAdapter(Data);						
				        listViewBenefits.setAdapter(adapter);
				    }
				}
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Malformed JSON or a missing IsSuccess or Benifits key ends here with the generic
				// error text.
				er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}

		}
	  
	  @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Any row tap enables moving on; which row was tapped is not recorded.
			btn_next_light.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			// Clicks on btn_next_light fall through to default and do nothing, so this case is the
			// only way forward.
			case R.id.btn_next:
				startActivity(new Intent(this,BuyInsuranceTermsCondition.class));
				// finish removes this screen from the back stack, so going back from the terms
				// screen does not return here.
				finish();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Serves the benefit JSON array straight to the list: one row per element, with the
		 * position used as the id.
		 */
		public class SearchAdapter extends BaseAdapter implements View.OnClickListener 
		{
			private JSONArray searchData;
			private ArrayList<ReportBusiness> data;

			public SearchAdapter(JSONArray searchData) 
			{
				super();

			    JSONArray benefits = new JSONArray();

				 this.searchData = searchData;
			}

			public int getCount() 
			{
				int len= 0;
				
					len=this.searchData.length();
								
							
				return len;
			}	

			public Object getItem(int position) 
			{
				try {
					// Returns the raw array element, or null when the index has no value in the
					// array.
					return this.searchData.get(position);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			public long getItemId(int position) 
			{
				return position;
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) 
				{
					// A fresh row is inflated on every call; convertView is not reused.
					ViewHolder holder = new ViewHolder();
						
					LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.template_benefits, null);

					holder.txtName = (CustomTextView) convertView.findViewById(R.id.txtName);			
					holder.txtPayments = (CustomTextView) convertView.findViewById(R.id.txtPayments);
					holder.txtAmount = (CustomTextView) convertView.findViewById(R.id.txtAmount);
					
					convertView.setTag(R.layout.template_benefits, holder);
				
					try 
				{
						
							holder.txtName.setText(this.searchData.getJSONObject(position).getString("BenefitTypeTitle"));
							holder.txtPayments.setText(this.searchData.getJSONObject(position).getString("MaxPaymentsCanMade"));
							// The amount shows the session's currency, a space, then the formatted
							// BenefitAmountCovered value.
							holder.txtAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(this.searchData.getJSONObject(
									position).getString("BenefitAmountCovered")));
							
				} 
				catch (JSONException e) 
				{
					// A missing key leaves that field and the ones after it blank, but the row is
					// still returned.
					e.printStackTrace();
				}
					return convertView;
				}

			
			@Override
			public void onClick(View arg0) {
				
			}


			}
				
	
}
