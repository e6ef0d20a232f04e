/*
 * Lists the insurance products and packages a customer has registered, with a cancel action that
 * asks for confirmation. onCreate sets up the views and calls searchForProduct. That call asks for
 * the registered products, either for a customer id passed in the intent (the agent path) or for
 * the session's VIP customer. The "Search" reply fills the list through CustomMyProductsAdapter
 * only when both the package and product arrays are non-empty; otherwise the empty view stays
 * visible. The cancel button opens a Yes/No dialog, and Yes calls UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.Insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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
import sspp.okapi.util.CustomMyProductsAdapter;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

/**
 * Replies from the product request arrive in onRequestCompleted under the tag "Search".
 */
public class MyInsuranceMyProductsActivity extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemClickListener {

    public static String termsAndConditions = "";

    private ListView listViewSearchProduct;
    CustomAnimationBar Anibar;


    /**
     * Created only inside a successful "Search" reply that has at least one package and one
     * product; otherwise the list has no adapter.
     */
    private CustomMyProductsAdapter mAdapter;


    CustomErrorMessage er;
    Context context;

    /**
     * the button to cancel
     */
    CustomImageButton btn_cancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_insurance_my_products);
        context = this;

        er = (CustomErrorMessage) findViewById(R.id.Er);

        //Getting all views
        btn_cancle = (CustomImageButton) findViewById(R.id.btn_cancle);
        // The activity is the click listener; its onClick override below handles this button after
        // calling BaseActivity's onClick.
        btn_cancle.setOnClickListener(this);

        listViewSearchProduct = (ListView) findViewById(R.id.lv_SearchProduct);
        listViewSearchProduct.setOnItemClickListener(this);

        // set empty view on list
        View emptyView = findViewById(R.id.empty);
        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);
        Anibar.HideLimitmenu(true);
        // The empty view is shown while the list has no adapter or an empty one, which covers
        // failed or empty replies.
        listViewSearchProduct.setEmptyView(emptyView);
        //to remove scroll from scrollview on touch
        listViewSearchProduct.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the ListView, so it still scrolls itself
                // after the parent ScrollView is told not to intercept.
                return false;
            }
        });


        //loading the customer's registered products
        try {
            // Any exception while building the request is only printed; the screen then shows just
            // the empty view.
            searchForProduct();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void searchForProduct() throws Exception {
        Bundle bundle = getIntent().getExtras();

        // Any extras bundle selects the agent path. CustomerId must then be a numeric string, for
        // example "42" becomes 42. A non-number makes parseInt throw, which onCreate catches and
        // prints.
        if (bundle != null) {

            String CustomerId = getIntent().getStringExtra("CustomerId");
            Log.e("CustomerId", CustomerId);

            Log.e("VIPCustomerId", Integer.toString(SessionManager.getVIPCustomerId(context)));

            // Marks in the session that the customer's insurance is being handled by an agent
            // before the request is sent.
            SessionManager.setUpgradeInsuranceByAgent(true, context);
            ServiceBusiness.GetCustomerRegisteredProductAndPackage(true, Integer.parseInt(CustomerId), context, this, "Search");
        } else {

            Log.e("VIPCustomerId", Integer.toString(SessionManager.getVIPCustomerId(context)));

            // Without extras, the session's VIP customer id is the customer whose products are
            // listed.
            ServiceBusiness.GetCustomerRegisteredProductAndPackage(true, SessionManager.getVIPCustomerId(context), context, this, "Search");
        }
    }

    @Override
    public void onRequestCompleted(String result, String calledService) throws JSONException {
        //Handling the response with the customer's registered packages and products

        if (calledService.equalsIgnoreCase("Search")) {
            boolean isSucces = false;
            try {

                JSONObject res = new JSONObject(result);
                isSucces = res.getBoolean("IsSuccess");

                if (isSucces) {

                    // Both arrays must be non-empty. For example, one package with zero products
                    // builds no adapter and leaves the empty view showing. If either key is
                    // missing, JSONException is thrown after success was read, so no error is
                    // shown.
                    if (new JSONObject(result).getJSONArray("CustomerRegisteredPackage").length() > 0) {

                        if (new JSONObject(result).getJSONArray("CustomerRegisteredProducts").length() > 0) {
                            JSONArray packageArray = res.getJSONArray("CustomerRegisteredPackage");
                            JSONArray productArray = res.getJSONArray("CustomerRegisteredProducts");
                            // On the customer path this extra is absent, so getStringExtra gives
                            // null and that is handed to the adapter.
                            String customerInfo = getIntent().getStringExtra("CustomerInfo");
                            mAdapter = new CustomMyProductsAdapter(context, productArray, packageArray, customerInfo);
                            listViewSearchProduct.setAdapter(mAdapter);
                        }

                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                // The error appears only when parsing failed before IsSuccess was read as true. An
                // IsSuccess of false shows nothing and leaves the list empty.
                if (isSucces == false)
                    er.ShowErrorMessage(this, getResources().getString(R.string.generic_error));
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_cancle) {
            showCancelAlert();
        }
    }

    /**
     * Builds and shows the cancel confirmation. Yes runs UtilHelper.CancelCurrentProcess, and No
     * only closes the dialog. The message text and both buttons are given the Source Sans Pro font
     * at 20 dip.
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

        // The message TextView is looked up only after show(), because an AlertDialog creates its
        // views when it is first shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }


}
