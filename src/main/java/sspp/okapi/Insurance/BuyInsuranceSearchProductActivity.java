/*
 * Lets an agent search insurance products, open a product's details or pick one, and move on to
 * package selection. onCreate runs a search at once, and each service call passes a tag ("Search"
 * or "GetProduct") that onRequestCompleted later matches to handle the reply. A successful search
 * stores the "ProductInfo" array in searchData and binds it to a SearchAdapter. That same array is
 * read again when a row is tapped and when product details come back. Tapping a row copies its
 * fields into this activity, into the static insuranceTermsCondition and into
 * SessionManager.objInsurance, and reveals btn_next, which starts SelectPackageActivity. A row's
 * details button records its position and then requests the product, and the reply opens
 * ProductDetailActivity.
 */
package sspp.okapi.Insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Implements the service callback so ServiceBusiness can return replies here, and the item-click
 * listener so tapping a list row selects a product.
 */
public class BuyInsuranceSearchProductActivity extends BaseActivity implements
		IServiceInvokerCallback, AdapterView.OnItemClickListener {

	CustomImageButton btn_Search;

	CustomTextView txtAddress1, txtAddress2, txtCountry;
	public static boolean isFeeInclusive = false;
	private ListView listViewSearchCustomer;
	Context context;
	String returnPage = "";
	/**
	 * Set from the tapped row's "Description" in onItemClick and forwarded to
	 * SelectPackageActivity; being public static, it stays readable from other classes after this
	 * activity ends.
	 */
	public static String insuranceTermsCondition="";
	CustomImageButton btn_next, btn_back, btn_cancle;
	int PremiumCustomerId;
	private CustomAnimationBar Anibar;
	private ImageLoader imageLoader;
	/**
	 * Holds the tapped row's "ProductId"; it stays 0 until a row has been tapped.
	 */
	int productId;
	EditText edt_product_name, edt_comp_name;
	CustomErrorMessage er;
	/**
	 * Last non-empty "ProductInfo" array from a successful search; it is null until then, and the
	 * GetProduct handler serializes it, so a details reply depends on a prior search.
	 */
	JSONArray searchData;
	CustomTextView txtPhoneNo, txtOthCustData2;
	String sendresp = "", PremiumCustomerData = "";
	CustomTextView txt_usrname, txt_Custtype;
	ImageButton btn_next_light;
	ScrollView sv;
	ImageView ProfileImage, cameraPic;
	RelativeLayout Rl_SearchCust;
	private SearchAdapter mAdapter;
	/**
	 * Written by a row's details button just before the product request, and read when the
	 * "GetProduct" reply arrives so the next screen knows which row was chosen.
	 */
	int positionForProductDetailsActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_insurance_search_product);
		context = this;
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_cancle = (CustomImageButton) findViewById(R.id.btn_cancle);
		sv = (ScrollView) findViewById(R.id.scrollview1);
		er = (CustomErrorMessage) findViewById(R.id.customErrorMessage1);
		edt_product_name = (EditText) findViewById(R.id.edt_product_name);
		edt_comp_name = (EditText) findViewById(R.id.edt_comp_name);
		ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
		Rl_SearchCust = (RelativeLayout) findViewById(R.id.Rl_SearchCust);

		btn_back = (CustomImageButton) findViewById(R.id.btn_back);
		btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		txt_usrname = (CustomTextView) findViewById(R.id.txt_usrname);
		txt_Custtype = (CustomTextView) findViewById(R.id.txt_Custtype);
		txtAddress1 = (CustomTextView) findViewById(R.id.txtAddress1);
		txtAddress2 = (CustomTextView) findViewById(R.id.txtAddress2);
		txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
		txtPhoneNo = (CustomTextView) findViewById(R.id.txtPhoneNo);
		txtOthCustData2 = (CustomTextView) findViewById(R.id.txtOthCustData2);
		btn_cancle.setOnClickListener(this);
		listViewSearchCustomer = (ListView) findViewById(R.id.lv_SearchProduct);
		listViewSearchCustomer.setOnItemClickListener(this);
		// Stops the enclosing ScrollView from taking this list's touch gestures; returning false
		// still lets the list handle the event itself.
		listViewSearchCustomer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child
				// view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		cameraPic = (ImageView) findViewById(R.id.cameraPic);
		btn_Search = (CustomImageButton) findViewById(R.id.btn_Search);

		imageLoader = new ImageLoader(context.getApplicationContext());
		imageLoader.clearCache();

		btn_Search.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
		Anibar.SetIsTransactionPage(true);

		
		Anibar.SetCustomerProperties(BuyInsuranceSearchCustActivity.InsCustId, true);
		Anibar.HideLimitmenu(false);
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().getString("return") != null) {
				returnPage = getIntent().getExtras().getString("return");
			}
			if (getIntent().getExtras().getString("sendresp") != null) {
				sendresp = getIntent().getExtras().getString("sendresp");
			}

		}
		// Searches immediately, using whatever the two text fields hold at creation.
		searchForProduct();
	}

	@Override
	public void onRequestCompleted(String response, String requestType) {
		// requestType is the tag given to the ServiceBusiness call; no call in this class passes
		// "IndSearch".
		if (requestType.equalsIgnoreCase("Search")) {

			try {
				JSONObject jObject = new JSONObject(response);
				Boolean status = jObject.getBoolean("IsSuccess");
				// Needs IsSuccess true and at least one product; for example, IsSuccess true with
				// an empty array hides the list and shows "not found". If IsSuccess is missing,
				// the JSONException is only logged and the list keeps its earlier state.
				if (status
						&& new JSONObject(response)
								.getJSONArray("ProductInfo").length() > 0) {
					searchData = jObject.getJSONArray("ProductInfo");

					// Each successful search builds a new adapter, which replaces the previous
					// results.
					mAdapter = new SearchAdapter(searchData);
					listViewSearchCustomer.setAdapter(mAdapter);
					listViewSearchCustomer.setVisibility(View.VISIBLE);

				} else {
					listViewSearchCustomer.setVisibility(View.GONE);
					listViewSearchCustomer.requestLayout();
					er.ShowErrorMessage(
							BuyInsuranceSearchProductActivity.this,
							getString(R.string.er_product_not_found));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else if (requestType.equalsIgnoreCase("GetProduct")) {
			try {
				JSONObject jObject = new JSONObject(response);
				Boolean status = jObject.getBoolean("IsSuccess");

				if (status) {
					// Forwards this screen's CustomerInfo extra unchanged, along with the full
					// details response, the serialized search list and the chosen position.
					Intent objProductDetailsActivityintent = new Intent(this,
							ProductDetailActivity.class);
					objProductDetailsActivityintent.putExtra("CustomerInfo",
							getIntent().getStringExtra("CustomerInfo"));
					objProductDetailsActivityintent.putExtra("productDetails",
							response);
					objProductDetailsActivityintent.putExtra("searchData",
							searchData.toString());

					objProductDetailsActivityintent
							.putExtra("positionForProductDetailsActivity",
									positionForProductDetailsActivity);
					startActivity(objProductDetailsActivityintent);
				} else {

					er.ShowErrorMessage(
							BuyInsuranceSearchProductActivity.this,
							jObject.getString("Error"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowErrorMessage(
						BuyInsuranceSearchProductActivity.this,
						getResources().getString(R.string.generic_error));
			}

		}

		else if (requestType.equalsIgnoreCase("IndSearch")) {
			try {
				JSONObject jObject = new JSONObject(response);

				// The raw reply is kept even when IsSuccess is false.
				PremiumCustomerData = response;

				Boolean status = jObject.getBoolean("IsSuccess");
				if (!status) {
					er.ShowErrorMessage(
							BuyInsuranceSearchProductActivity.this,
							jObject.getString("Error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowErrorMessage(
						BuyInsuranceSearchProductActivity.this,
						getResources().getString(R.string.generic_error));
			}

		}

	}

	/**
	 * Groups one row's views; getView creates a new holder for every row.
	 */
	class ViewHolder {

		CustomImageButton showDetails;
		CustomImageButton btn_Upgrade;
		CustomTextView TxtName;
		MLRoundedImageView ImgProfileImage;
		CustomTextView txtCompany;

	}

	/**
	 * Its searchData field hides the activity's field of the same name, but both refer to the
	 * array passed to the constructor.
	 */
	public class SearchAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<ReportBusiness> data;
		private JSONArray searchData;

		public SearchAdapter(JSONArray searchData) {
			new JSONArray();
			this.searchData = searchData;
		}

		@Override
		public int getCount() {
			return searchData.length();

		}

		@Override
		public Object getItem(int position) {

			try {
				// Returns the raw JSON element, or null when the position is outside the array.
				return searchData.get(position);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = new ViewHolder();
			// Inflates a fresh row on every call instead of reusing convertView, so each row gets
			// new views and a new click listener.
			convertView = getLayoutInflater().inflate(
					R.layout.single_row_search_product, parent, false);
			holder.showDetails = (CustomImageButton) convertView
					.findViewById(R.id.btn_Details);
			holder.btn_Upgrade = (CustomImageButton) convertView
					.findViewById(R.id.btn_Upgrade);
			holder.TxtName = (CustomTextView) convertView
					.findViewById(R.id.txtName);
			holder.txtCompany = (CustomTextView) convertView
					.findViewById(R.id.txtCompany);
			holder.ImgProfileImage = (MLRoundedImageView) convertView
					.findViewById(R.id.ProfileImage);
			try {

				String FirstName = searchData.getJSONObject(position)
						.getString("Title");

				holder.TxtName.setText(FirstName.toUpperCase());
				holder.txtCompany.setText(searchData.getJSONObject(position)
						.getString("CreatedBy"));

				String baseUrl = UtilHelper
						.getUrlForImages(BuyInsuranceSearchProductActivity.this.context);

				String imageurl = searchData.getJSONObject(position).getString(
						"Image");
				// Encodes spaces for the URL; for example, "logo 1.png" becomes "logo%201.png". An
				// empty value shows the default_company drawable instead.
				imageurl = imageurl.replaceAll(" ", "%20");
				if (imageurl.equalsIgnoreCase("")) {
					new sspp.okapi.util.ImageLoader(
							BuyInsuranceSearchProductActivity.this.context)
							.DisplayImage(String.valueOf(R.drawable.default_company),
									holder.ImgProfileImage, true);
				} else {
					// For the Congo country id, the stored image value is used as a complete URL;
					// for every other country it is appended to the base image URL.
					if (SessionManager
							.getCountryCodeId(BuyInsuranceSearchProductActivity.this.context) == Constants.enCountryId.Congo
							.getValue()) {
						UtilHelper
								.LoadImage(BuyInsuranceSearchProductActivity.this.context,
										imageurl.replaceAll(" ", "%20"),
										holder.ImgProfileImage, true);
					} else {
						UtilHelper
								.LoadImage(BuyInsuranceSearchProductActivity.this.context,
										baseUrl
												+ imageurl
														.replaceAll(" ", "%20"),
										holder.ImgProfileImage, true);
					}
					holder.ImgProfileImage.setBackgroundDrawable(null);
				}

				holder.showDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {

							// position is captured as final, so each row's button sends its own
							// ProductId. The position is stored before the request so the reply
							// handler can pass it on.
							int ProductId = searchData
									.getJSONObject(position).getInt("ProductId");
							positionForProductDetailsActivity = position;

							BuyInsuranceSearchProductActivity.this
									.getProductDetails(ProductId);

						} catch (JSONException e) {
							e.printStackTrace();
							er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this.context);
						} catch (Exception e) {
							e.printStackTrace();
							er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this.context);
						}

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this.context);

			}
			return convertView;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.btn_cancle:
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clears any visible error before handling the tap.
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_Search:

			// A search runs when at least one field is empty. For example, company "X" with an
			// empty product name searches, while "X" plus "Y" shows search_multiple_error and
			// hides the list.
			if (edt_comp_name.getText().toString().equalsIgnoreCase("")
					|| edt_product_name.getText().toString()
							.equalsIgnoreCase("")) {
				try {
					searchForProduct();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				er.ShowErrorMessage(
						BuyInsuranceSearchProductActivity.this,
						getString(R.string.search_multiple_error));
				listViewSearchCustomer.setVisibility(View.GONE);
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancle:
			showCancelAlert();
			break;
		case R.id.btn_next:

			 Intent objSelectpackage = new Intent(
					BuyInsuranceSearchProductActivity.this,
					SelectPackageActivity.class);
			 // productId goes as a String, and it is "0" if no row has been tapped.
			 objSelectpackage.putExtra("ProductId", Integer.toString(productId));
			 objSelectpackage.putExtra("insuranceTermsCondition", insuranceTermsCondition);
			  
			objSelectpackage.putExtra("CustomerInfo",
					getIntent().getStringExtra("CustomerInfo"));
			startActivity(objSelectpackage);

			break;
		}
	}

	private void ProcessImageFromUrl(final String imageUrl) {

		try {
			if (!imageUrl.isEmpty()) {
				Bitmap ob = imageLoader.getBitmapDetail(imageUrl);

				if (ob != null) {
					@SuppressWarnings("deprecation")
					BitmapDrawable bd = new BitmapDrawable(ob);
					Log.e("inside run", "bitmap has size:"
							+ ob.toString().length());
					Log.e("inside run", "ob is not null");
					cameraPic.setImageBitmap(ob);
				} else
					Log.e("inside run", "bitmap is null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {

		// Swaps the dimmed next button for the active one and copies the row's displayed title
		// into the product-name field.
		view.setSelected(true);
		btn_next_light.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
		
		CustomTextView name=(CustomTextView) view.findViewById(R.id.txtName);
		edt_product_name.setText(name.getText().toString());

		try {

			// Each key is read in order; if one is missing, the JSONException shows a generic
			// error, values already assigned stay, and later ones keep their previous values.
			productId = searchData.getJSONObject(position).getInt("ProductId");
			insuranceTermsCondition = searchData.getJSONObject(position)
					.getString("Description");
			 SessionManager.objInsurance.productId = productId;
			 SessionManager.objInsurance.receiverCompanyName=searchData.getJSONObject(position)
						.getString("CreatedBy");
			 SessionManager.objInsurance. receiverCompanyId=searchData.getJSONObject(position)
						.getInt("AggregatorCompanyId");
			 SessionManager.objInsurance.durationInDays=searchData.getJSONObject(position)
						.getInt("DurationInDays");
			 SessionManager.objInsurance.ShowSpouseAndChildren=searchData.getJSONObject(position)
						.getBoolean("ShowSpouseAndChildren");
		} catch (JSONException e) {
			er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this.context);
		} catch (Exception e) {
			er.ShowGenericErrorMessage(BuyInsuranceSearchProductActivity.this.context);
		}
	}

	/**
	 * Sends company text, product text and the VIP customer id with tag "Search"; failures are
	 * only logged, so nothing changes on screen.
	 */
	private void searchForProduct(){
		try {
			ServiceBusiness.SearchPremiumAccountProductByAgent(edt_comp_name.getText().toString(),edt_product_name.getText().toString(), SessionManager.getVIPCustomerId(this), context, this,"Search");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}
	
	/**
	 * "Yes" calls UtilHelper.CancelCurrentProcess, and "No" only closes the dialog.
	 */
	public void showCancelAlert() {

		AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UtilHelper.CancelCurrentProcess(context);

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});
		// The message view can be looked up here because show() has already built the dialog's
		// views.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	
	private void ProcessImageFromUrl(final String imageUrl,
			final MLRoundedImageView imgview) {

		try {
			if (!imageUrl.isEmpty()) {
				Bitmap ob = imageLoader.getBitmapDetail(imageUrl);

				if (ob != null) {
					@SuppressWarnings("deprecation")
					BitmapDrawable bd = new BitmapDrawable(ob);
					Log.e("inside run", "bitmap has size:"
							+ ob.toString().length());
					Log.e("inside run", "ob is not null");
					UtilHelper.LoadImage(this.context,
							SessionManager.getmCustomerImage(this.context),
							imgview, true);
				} else
					Log.e("inside run", "bitmap is null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * The reply comes back to onRequestCompleted under the "GetProduct" tag.
	 */
	private void getProductDetails(int ProductId) throws Exception {
		ServiceBusiness.GetProductDetailById(ProductId, context, this,"GetProduct");
	}

}
