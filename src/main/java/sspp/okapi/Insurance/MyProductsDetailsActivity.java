/*
 * Shows the details of one registered insurance product, then loads the benefits of its package.
 * onCreate fills the text fields from string intent extras and loads the company logo. It then
 * starts a two-step request: "getPackage" finds the registered package for the product and
 * customer. Its PackageId feeds "getPackageBenefits", whose array becomes the benefit list. The
 * customer id comes from the session VIP id, or, when that is zero, from the customer an agent is
 * upgrading.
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
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.CustomBenefitDetailsAdapter;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Both service replies arrive in onRequestCompleted, and the calledService tag selects the step.
 */
public class MyProductsDetailsActivity extends BaseActivity implements IServiceInvokerCallback {


    CustomTextView paymentTime;
    CustomTextView paymentDate;
    CustomTextView premiumAmount;
    CustomTextView company_name;
    CustomTextView packageName;
    CustomTextView txt_terms_conditions;
    /**
     * Used only to check that a logo bitmap can be obtained before the image is handed to
     * UtilHelper.LoadImage.
     */
    ImageLoader imageLoader;
    ListView lv_Benefits;
    MLRoundedImageView ProfileImage;
    CustomTextView product_name;
    /**
     * Parsed from the "ProductId" string extra and used as the product id in the first package
     * request.
     */
    int productId;
    CustomAnimationBar Anibar;
    Context context;
    CustomErrorMessage er;

    CustomTextView txtheading, PackageDuration;
    CustomImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.setContentView(R.layout.activity_my_products_detail);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        product_name = (CustomTextView) findViewById(R.id.product_name);
        company_name = (CustomTextView) findViewById(R.id.company_name);
        PackageDuration = (CustomTextView) findViewById(R.id.PackageDuration);
        paymentDate = (CustomTextView) findViewById(R.id.txt_Payment_Date);
        paymentTime = (CustomTextView) findViewById(R.id.txt_Payment_Time);
        premiumAmount = (CustomTextView) findViewById(R.id.txt_Premium);
        packageName = (CustomTextView) findViewById(R.id.txt_Package);
        ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        lv_Benefits = (ListView) findViewById(R.id.lv_Benefits);
        txt_terms_conditions = (CustomTextView) findViewById(R.id.txt_terms_conditions);
        btn_back.setOnClickListener(this);
        // Created before ProcessImageFromUrl runs further down in onCreate, which needs it.
        imageLoader = new ImageLoader(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);
        Anibar.HideLimitmenu(true);

        //to remove scroll from scrollview on touch
        lv_Benefits.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the benefit list keep scrolling itself once the parent has
                // been told not to intercept.
                return false;
            }
        });

        er = (CustomErrorMessage) findViewById(R.id.Er);

        productId = ConversionHelper.parseInt(getIntent().getStringExtra("ProductId"));
        String Date, Time, PremiumAmount, ProductTitle, CreatedBy, Title, DurationInDays, Image, Description;
        Intent i = getIntent();
        // Every value arrives as a string extra; any that is absent comes back as null and is
        // shown as such.
        Date = i.getStringExtra("Date");
        Time = i.getStringExtra("Time");
        PremiumAmount = i.getStringExtra("PremiumAmount");
        ProductTitle = i.getStringExtra("ProductTitle");

        CreatedBy = i.getStringExtra("CreatedBy");
        Title = i.getStringExtra("Title");
        DurationInDays = i.getStringExtra("DurationInDays");
        Image = i.getStringExtra("Image");
        Description = i.getStringExtra("Description");

        paymentDate.setText(Date);
        paymentTime.setText(Time);
        // The premium is shown as the session's received currency, a space, then the amount after
        // FormatDouble.
        premiumAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(PremiumAmount));
        packageName.setText(Title);
        product_name.setText(ProductTitle);
        company_name.setText(CreatedBy);
        // The duration gets the localized days word appended; for example "30" is shown as "30"
        // followed by a space and that word.
        PackageDuration.setText(DurationInDays + " " + getResources().getString(R.string.title_days));
        //Getting logo image
        String baseImageUrl = UtilHelper.getUrlForImages(context);
        String companyImage = Image;
        // The Image extra must not be null here; an empty string skips the logo. Spaces are
        // encoded as %20, so "logo a.png" becomes "logo%20a.png".
        if (!companyImage.equalsIgnoreCase("")) {
            // For the Congo country id, Image is used as a complete URL. For other countries it is
            // prefixed with the base image URL from UtilHelper.
            if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()) {
                ProcessImageFromUrl((companyImage.replaceAll(" ", "%20")), ProfileImage);
            } else
                ProcessImageFromUrl((baseImageUrl) + (companyImage.replaceAll(" ", "%20")), ProfileImage);
        }

        txt_terms_conditions.setText(Description);

        // Users who are not VIP customers get the view-insurance heading instead of the layout's
        // default.
        if (SessionManager.getUserType(context) != Constants.enUserTypes.VipCustomer.getValue())
            txtheading.setText(getString(R.string.title_view_insurance));
        try {
            // an agent upgrading a customer's insurance has no VIP customer id in the session
            if (SessionManager.getVIPCustomerId(context) == 0) {

                // Both branches send the same "getPackage" request and differ only in which
                // customer id is passed.
                GetCustomerRegisteredPackagesById(productId, SessionManager.getCustomerIdOfUpgradeInsByAgent(context));
            } else {
                GetCustomerRegisteredPackagesById(productId, SessionManager.getVIPCustomerId(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }


    /**
     * Second step of the chain, called only from the "getPackage" reply with the PackageId it
     * returned.
     */
    private void GetCustomerRegisteredPackageBenefits(int PackageId) throws Exception {
        ServiceBusiness.GetCustomerRegisteredPackageBenefits(PackageId, context, this, "getPackageBenefits");
    }

    /**
     * First step of the chain; its reply carries the PackageId needed to request the benefits.
     */
    private void GetCustomerRegisteredPackagesById(int productId, int vipCustomerId) throws Exception {
        ServiceBusiness.GetCustomerRegisteredPackagesById(productId, vipCustomerId, context, this, "getPackage");
    }

    /**
     * Fetches the bitmap through imageLoader only to confirm it exists, then has
     * UtilHelper.LoadImage put the same URL into the view. When the bitmap is null or any step
     * throws, nothing is displayed and the problem is only logged.
     */
    private void ProcessImageFromUrl(String imageUrl, final MLRoundedImageView view) {

        try {
            if (!imageUrl.isEmpty()) {
                Bitmap ob = imageLoader.getBitmapDetail(imageUrl);
                if (ob != null) {
                    BitmapDrawable foreground = new BitmapDrawable(ob);
                    Log.e("inside run", "bitmap has size:" + ob.toString().length());
                    Log.e("inside run", "ob is not null");
                    UtilHelper.LoadImage(context, imageUrl, view, true);
                } else Log.e("inside run", "bitmap is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onRequestCompleted(String result, String calledService) throws JSONException {
        //Handling the response for the registered package and its benefits
        if (er.ishidden() == false)
            er.HideErrorMessage();

        try {
            JSONObject res = new JSONObject(result);
            // IsSuccess is read before branching on the tag, so a reply without it goes straight
            // to the generic error below.
            boolean isSuccess = res.getBoolean("IsSuccess");

            if (calledService.equalsIgnoreCase("getPackage")) {
                // When the package lookup fails, nothing is shown and the benefit request is never
                // sent.
                if (isSuccess) {

                    // This id links the two steps; the benefits are requested for this package,
                    // not for the product.
                    int PackageId = res.getInt("PackageId");

                    try {
                        //Loading the benefits of the package
                        GetCustomerRegisteredPackageBenefits(PackageId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        er.ShowGenericErrorMessage(this);
                    }

                }

            } else if (calledService.equalsIgnoreCase("getPackageBenefits")) {

                if (isSuccess) {

                    // An empty benefit array and an unsuccessful reply both show the same
                    // NoAgentFoundTitle message.
                    if (new JSONObject(result).getJSONArray("Benifits").length() > 0) {

                        JSONArray benefitArray = new JSONObject(result).getJSONArray("Benifits");
                        // Each benefit row uses the spinner_template layout.
                        CustomBenefitDetailsAdapter adp = new CustomBenefitDetailsAdapter(context, R.layout.spinner_template, benefitArray);
                        lv_Benefits.setAdapter(adp);
                    } else
                        er.ShowErrorMessage(context, getResources().getString(R.string.NoAgentFoundTitle));

                } else {
                    er.ShowErrorMessage(context, getResources().getString(R.string.NoAgentFoundTitle));
                }
            }
        } catch (JSONException ex) {
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                // Finishing returns to the previous screen; no cancel confirmation is shown for
                // back.
                finish();
                break;
            case R.id.btn_cancle:
                showCancelAlert();
                break;

            default:
                break;
        }
    }

    /**
     * Builds and shows the cancel confirmation. Yes runs UtilHelper.CancelCurrentProcess, and No
     * only closes the dialog. The message and both buttons are styled with the Source Sans Pro
     * font at 20 dip.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ... Do Yes operation
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ... Do no operation
                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only after show(), so it is styled after the dialog is
        // displayed.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }


}
