/*
 * Lists a customer's products, pairing entry i of productData with entry i of PackageData, so
 * PackageData must line up and be at least as long. Each row shows the title and company in upper
 * case, an image, the premium with the session currency, and start, end and subscription dates cut
 * to the text before the first space. The details button opens MyProductsDetailsActivity with
 * product and package fields as extras. The upgrade button writes the receiver company id and name
 * into SessionManager.objInsurance, then opens SelectPackageActivity with the customer info
 * string. Rows and holders are reused through the view tag.
 */
package sspp.okapi.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Insurance.MyProductsDetailsActivity;
import sspp.okapi.Insurance.SelectPackageActivity;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class CustomMyProductsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context ctx;
    private ImageLoader imageLoader;
    /**
     * Both arrays start empty but are replaced by the constructor arguments.
     */
    private JSONArray productData = new JSONArray();
    private JSONArray PackageData = new JSONArray();
    /**
     * Passed unchanged as the CustomerInfo extra when upgrading.
     */
    private String CustomerInfo;

    public CustomMyProductsAdapter(Context ctx, JSONArray productData, JSONArray PackageData, String customerInfo) {
        this.ctx = ctx;
        this.productData = productData;
        this.PackageData = PackageData;

        // Used only by ProcessImageFromUrl; getView draws images through UtilHelper.LoadImage or a
        // local loader.
        imageLoader = new ImageLoader(ctx);
        CustomerInfo = customerInfo;

    }

    @Override
    public int getCount() {
        return productData.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns the product as a JSON string rather than a JSONObject, or null if the index
            // is out of range or not an object.
            return productData.getJSONObject(position).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View row = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and false gives the row the list's layout params without
            // attaching it.
            row = mInflater.inflate(R.layout.template_my_product, parent, false);
            // The holder is tagged before its fields are filled; since the tag is the same object,
            // the stored holder ends up filled.
            row.setTag(holder);
            holder.productName = (CustomTextView) row.findViewById(R.id.product_name);
            holder.companyName = (CustomTextView) row.findViewById(R.id.company_name);
            holder.premium = (CustomTextView) row.findViewById(R.id.Premium_Amount);
            holder.txtNoUpgradeAvailable = (CustomTextView) row.findViewById(R.id.txtNoUpgradeAvailable);
            holder.Start_Date = (CustomTextView) row.findViewById(R.id.Start_Date);
            holder.End_Date = (CustomTextView) row.findViewById(R.id.End_Date);
            holder.Subscribed_Date = (CustomTextView) row.findViewById(R.id.Subscribed_Date);
            holder.profileImage = (MLRoundedImageView) row.findViewById(R.id.ProfileImage);
            holder.btn_details = (CustomImageButton) row.findViewById(R.id.btn_Details);
            holder.btn_upgrade = (CustomImageButton) row.findViewById(R.id.btn_Upgrade);
            holder.ll_main = (LinearLayout) row.findViewById(R.id.ll_main);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both listeners are set on every bind, replacing the ones from the row's earlier
        // position, so a reused row's buttons act on the current pos.
        holder.btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject productJsonObject = productData.getJSONObject(pos);
                    Intent intent = new Intent(ctx, MyProductsDetailsActivity.class);
                    intent.putExtra("ProductId", productJsonObject.getString("ProductId"));
                    String productTitle = productJsonObject.getString("Title");
                    String CreatedOn = productJsonObject.getString("CreatedDate");

                    String date = "", time = "";
                    // A value "D T" gives Date "D" and Time "T". A value with no space leaves All
                    // with one element, so All[1] throws ArrayIndexOutOfBoundsException, which
                    // this catch does not handle.
                    String[] All = CreatedOn.split(" ");
                    date = All[0];
                    time = All[1];

                    // The package at the same index supplies the premium and the package title;
                    // ProductTitle comes from the product.
                    JSONObject packageData = PackageData.getJSONObject(pos);
                    intent.putExtra("Date", date);
                    intent.putExtra("Time", time);
                    intent.putExtra("PremiumAmount", packageData.getString("PremiumAmount"));
                    intent.putExtra("CreatedBy", productJsonObject.getString("CreatedBy"));
                    intent.putExtra("DurationInDays", productJsonObject.getString("DurationInDays"));
                    intent.putExtra("ProductTitle", productJsonObject.getString("Title"));
                    intent.putExtra("Title", packageData.getString("Title"));
                    intent.putExtra("Image", productJsonObject.getString("Image"));
                    intent.putExtra("Description", productJsonObject.getString("ProductShortDescription"));

                    ctx.startActivity(intent);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
        holder.btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject productJsonObject = productData.getJSONObject(pos);
                    JSONObject packageData = PackageData.getJSONObject(pos);
                    Intent intent = new Intent(ctx, SelectPackageActivity.class);
                    String data = CustomerInfo;
                    intent.putExtra("CustomerInfo", CustomerInfo);
                    intent.putExtra("ProductId", productJsonObject.getString("ProductId"));
                    intent.putExtra("insuranceTermsCondition", productJsonObject.getString("Description"));
                    intent.putExtra("PremiumAmount", packageData.getString("PremiumAmount"));
                    intent.putExtra("ProductPackageId", packageData.getString("ProductPackageId"));
                    intent.putExtra("upgrade", true);
                    // AggregatorCompanyId must be an integer string, or parseInt throws
                    // NumberFormatException, which is not caught here. Both session fields are
                    // written before the activity starts.
                    SessionManager.objInsurance.receiverCompanyId = Integer.parseInt(productJsonObject.getString("AggregatorCompanyId"));
                    SessionManager.objInsurance.receiverCompanyName = productJsonObject.getString("CreatedBy");
                    ctx.startActivity(intent);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
        try {

            JSONObject productJsonObject = productData.getJSONObject(pos);
            holder.productName.setText(productJsonObject.getString("Title").toUpperCase());
            holder.companyName.setText(productJsonObject.getString("CreatedBy").toUpperCase());
            // Base URL that is prefixed to relative image paths in the non-Congo branch below.
            String str = UtilHelper.getUrlForImages(ctx);
            String imagePath = productJsonObject.getString("Image") ;

            // An empty Image shows default_company, handed to DisplayImage as its resource id in
            // string form, and the image is made not clickable.
            if(imagePath.equalsIgnoreCase("")) {
                ImageLoader imageLoader = new ImageLoader(ctx);
                imageLoader.DisplayImage(String.valueOf(R.drawable.default_company), holder.profileImage, true);
                holder.profileImage.setClickable(false);
            }else{
                // Congo images come with a full URL, others are relative to the image server
                if(SessionManager.getCountryCodeId(ctx) == Constants.enCountryId.Congo.getValue())
                {
                    // Spaces are percent-encoded, so "a b.png" becomes "a%20b.png".
                    UtilHelper.LoadImage(ctx,imagePath.replaceAll(" ","%20"), holder.profileImage, true);
                }else
                {
                    UtilHelper.LoadImage(ctx,str + imagePath.replaceAll(" ","%20"), holder.profileImage, true);
                }
            }


            JSONObject PackageJsonObject = PackageData.getJSONObject(pos);
            // The session currency, a space, and the formatted premium.
            holder.premium.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(PackageJsonObject.getString("PremiumAmount").toUpperCase()));
            // Each date keeps the text before its first space: "X Y" shows "X". With no space,
            // indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which is not
            // caught here.
            holder.Start_Date.setText(ctx.getResources().getString(R.string.start_date_my_product) + " " + PackageJsonObject.getString("PlanStartDate").toUpperCase().substring(0, PackageJsonObject.getString("PlanStartDate").indexOf(' ')));
            holder.End_Date.setText(ctx.getResources().getString(R.string.end_date_my_product) + " " + PackageJsonObject.getString("PlanEndDate").toUpperCase().substring(0, PackageJsonObject.getString("PlanEndDate").indexOf(' ')));
            holder.Subscribed_Date.setText(ctx.getResources().getString(R.string.subscription_date_my_product) + " " + PackageJsonObject.getString("CreatedOn").toUpperCase().substring(0, PackageJsonObject.getString("CreatedOn").indexOf(' ')));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Fetches the bitmap through imageLoader and, if one comes back, loads the same URL into the
     * view via UtilHelper.LoadImage. An empty URL does nothing, and any exception is printed and
     * swallowed.
     */
    private void ProcessImageFromUrl(final String imgUrl, MLRoundedImageView imgProfile) {
        try {

            if (!imgUrl.isEmpty()) {
                Bitmap bitmapdetail = imageLoader.getBitmapDetail(imgUrl);
                if (bitmapdetail != null) {
                    new BitmapDrawable(bitmapdetail);
                    Log.e("inside run", "bitmap has size:"+bitmapdetail.toString().length());
                    Log.e("inside run", "ob is not null");
                    UtilHelper.LoadImage(ctx,imgUrl, imgProfile, true);
                } else {

                    Log.e("inside run", "bitmap is null");

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Has no effect; button clicks are handled by the per-row listeners set in getView.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Holds a row's views, found once at inflation. ll_main and txtNoUpgradeAvailable are looked
     * up but not set in getView.
     */
    public static class ViewHolder {
        LinearLayout ll_main;
        MLRoundedImageView profileImage;
        CustomTextView productName, companyName, premium, txtNoUpgradeAvailable, Start_Date, End_Date, Subscribed_Date;
        CustomImageButton btn_details, btn_upgrade;
    }

}
