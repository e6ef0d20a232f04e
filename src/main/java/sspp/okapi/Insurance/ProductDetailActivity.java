/*
 * Shows one insurance product's title, company, description, duration and image, then passes the
 * user on to package selection. onCreate reads three intent extras: the full search result array,
 * the chosen product as a JSON string, and that product's index in the array. The header fields
 * come from the product string, while the next button reads the array entry at that index to fill
 * SessionManager.objInsurance and the extras for SelectPackageActivity. The screen and the stored
 * choice agree only when both extras describe the same product.
 */
package sspp.okapi.Insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class ProductDetailActivity extends BaseActivity implements IServiceInvokerCallback,AdapterView.OnItemClickListener 
{
	
	ImageButton btn_next_light;
	CustomImageButton btn_next,btn_back,btn_Ok;
	CustomAnimationBar Anibar;
	CustomTextView txtCreatedDate,txt_Duration,txt_Description,ProductName,txtStatus,txtCompany;
	String productDetails;
	/**
	 * Index of the shown product inside searchData; it defaults to 0 when the extra is absent.
	 */
	int positionForProductDetailsActivity;
	CustomErrorMessage er;
	Context ctx;
	JSONArray searchData;
	ImageView profileImage;	
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
		ctx = this;
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		// The next button is active from the start, since nothing has to be selected on this
		// screen.
		btn_next_light.setVisibility(View.GONE);
		btn_next=(CustomImageButton)findViewById(R.id.btn_next);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(this);
		ProductName = (CustomTextView)findViewById(R.id.ProductName);
		txtCompany = (CustomTextView)findViewById(R.id.txtCompany);
		txt_Description = (CustomTextView)findViewById(R.id.txt_Description);
		txt_Duration = (CustomTextView)findViewById(R.id.txt_Duration);
		btn_Ok = (CustomImageButton)findViewById(R.id.btn_Ok);
		btn_back=(CustomImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		imageLoader=new ImageLoader(getApplicationContext());
		profileImage =(ImageView)findViewById(R.id.profilePic);					
		er=(CustomErrorMessage)findViewById(R.id.errorLayout);
				
		btn_Ok.setOnClickListener(this);
		Anibar = (CustomAnimationBar)findViewById(R.id.customAnimationBarLayout);
		Anibar.HideLimitmenu(true);
		
		try
		{
			// A malformed searchData string is only logged, which leaves searchData null for the
			// next button.
			this.searchData=new JSONArray(getIntent().getExtras().getString("searchData"));
			this.productDetails=getIntent().getExtras().getString("productDetails");
			this.positionForProductDetailsActivity=getIntent().getIntExtra("positionForProductDetailsActivity", 0);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		// jObj stays null when productDetails cannot be parsed.
		JSONObject jObj=null;
		try {
			jObj = new JSONObject(productDetails);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
			try
		{
			// All header fields are skipped when no productDetails extra was passed.
			if(productDetails!=null)
			{
				ProductName.setText(jObj.getString("Title"));
				txtCompany.setText(jObj.getString("CreatedBy"));	
				
				String Description = jObj.getString("ProductShortDescription");
				
				txt_Description.setText(Description);
				
				// Appends the day count to the label text from the layout, after a leading space;
				// e.g. a label "Duration: " and 30 gives " Duration: 30".
				txt_Duration.setText(" "+txt_Duration.getText()+jObj.getString("DurationInDays"));
				// Spaces in the image path become %20 so the path can be used in a URL.
				String imageString =jObj.getString("Image").replaceAll(" ", "%20");
				// For Congo the Image value is used as a complete URL; for any other country it is
				// a path appended to the base from getUrlForImages.
				if(SessionManager.getCountryCodeId(ctx)==Constants.enCountryId.Congo.getValue())
				{
					UtilHelper.LoadImage(ctx,imageString.replaceAll(" ", "%20"), profileImage,true);
				} else
				{
					UtilHelper.LoadImage(ctx,UtilHelper.getUrlForImages(ctx)+imageString.replaceAll(" ", "%20"), profileImage,true);	
				}
				
				profileImage.setBackgroundDrawable(null);
			}
		}catch (JSONException e) {
			// A missing Title, CreatedBy, ProductShortDescription, DurationInDays or Image key
			// shows the generic error and leaves the fields after it unset.
			er.ShowGenericErrorMessage(this);
		}
		
	}

	/**
	 * Empty, because this screen has no list.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Empty, because this screen sends no service request.
	 */
	@Override
	public void onRequestCompleted(String serverResponse, String requestType)
			throws JSONException {

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			Intent intent=new Intent(this,SelectPackageActivity.class);
			try {
				// ProductId travels as a string extra, e.g. the number 7 becomes "7".
				intent.putExtra("ProductId",Integer.toString(searchData.getJSONObject(this.positionForProductDetailsActivity).getInt("ProductId")));
				intent.putExtra("insuranceTermsCondition", (searchData.getJSONObject(this.positionForProductDetailsActivity).getString("Description")));
				intent.putExtra("CustomerInfo", getIntent().getStringExtra("CustomerInfo"));
				// These writes store the chosen product's id, company name, company id, duration
				// and spouse-and-children flag in the shared SessionManager.objInsurance object.
				SessionManager.objInsurance.productId=searchData.getJSONObject(this.positionForProductDetailsActivity).getInt("ProductId");
				SessionManager.objInsurance.receiverCompanyName=searchData.getJSONObject(this.positionForProductDetailsActivity).getString("CreatedBy");
				SessionManager.objInsurance.receiverCompanyId=searchData.getJSONObject(this.positionForProductDetailsActivity).getInt("AggregatorCompanyId");				
				SessionManager.objInsurance.durationInDays=searchData.getJSONObject(this.positionForProductDetailsActivity).getInt("DurationInDays");
				SessionManager.objInsurance.ShowSpouseAndChildren=searchData.getJSONObject(this.positionForProductDetailsActivity).getBoolean("ShowSpouseAndChildren");
				
			} catch (JSONException e) {
				// If any key is missing, the extras and session fields after it stay unset, yet
				// the activity is still started below.
				e.printStackTrace();
			}
			
			startActivity(intent);
			break;
		// OK and back both just close this screen.
		case R.id.btn_Ok:
			finish();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}	
}
