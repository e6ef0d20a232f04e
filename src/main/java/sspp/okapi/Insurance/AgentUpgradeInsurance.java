/*
 * Shows an agent the products registered to the customer whose insurance is being upgraded, then
 * requests that customer's sender details. onCreate sets up the views and reads the "CustomerInfo"
 * extra, then calls searchForProduct. searchForProduct fills the list from the
 * "CustomerRegisteredProducts" extra and the package array held statically by
 * SearchCustomerUpgradeInsuranceAgentActivity, then starts a service call tagged
 * "UpgradeInsuranceByAgent". Replies reach onRequestCompleted, which branches on that tag. A
 * "Search" reply can rebuild the list, while an "UpgradeInsuranceByAgent" reply stores the details
 * in SessionManager.objInsurance. The cancel button asks for confirmation before ending the
 * current process.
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
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomMyProductsAdapter;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

//SSPP: AgentUpgradeInsurance lists the customer's registered products when an agent upgrades insurance
public class AgentUpgradeInsurance  extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemClickListener{

    CustomTextView txtheading;
    CustomImageButton btn_cancle;
    private ListView listViewSearchProduct;
    private CustomMyProductsAdapter mAdapter;
    CustomErrorMessage er;
    Context context;
    String customerInfo;
    private CustomAnimationBar Anibar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_insurance_my_products);

        context=this;
        er = (CustomErrorMessage) findViewById(R.id.customErrorMessage);

        //SSPP: retrieve id for all front-end views in the layout and set some text
        txtheading = (CustomTextView)findViewById(R.id.txtheading);
        // VIP customers keep the heading from the layout, and every other user type gets the
        // insurance-view title.
        if(SessionManager.getUserType(context) !=Constants.enUserTypes.VipCustomer.getValue())
        {
            txtheading.setText(getString(R.string.title_view_insurance));
        }


        btn_cancle=(CustomImageButton)findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        listViewSearchProduct = (ListView) findViewById(R.id.lv_SearchProduct);
        listViewSearchProduct.setOnItemClickListener(this);
        View emptyView = findViewById(R.id.empty);
        listViewSearchProduct.setEmptyView(emptyView);


        Anibar = (CustomAnimationBar) findViewById(R.id.ani_balance);
        Anibar.SetIsTransactionPage(true);
        // The customer id and premium flag are read from static fields of the search activity, so
        // these must be set before this screen starts.
        Anibar.SetCustomerProperties(SearchCustomerUpgradeInsuranceAgentActivity.InsCustId, SearchCustomerUpgradeInsuranceAgentActivity.InsIsPrem);
        Anibar.HideLimitmenu(true);

        // This is read before searchForProduct runs because every adapter built here receives it.
        customerInfo= getIntent().getStringExtra("CustomerInfo");


        //SSPP: keep the parent from intercepting touch events while the list is scrolled
        listViewSearchProduct.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Stops the parent from taking touch events so that list scrolling is not stolen.
                // Returning false leaves the event to the list's normal handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // If the extras fail to parse, the error is only printed. The list then shows its empty
        // view and the service call never starts.
        try {
            searchForProduct();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void searchForProduct() throws Exception {

        // The extra must hold JSON array text, and a parse error ends this method before the
        // adapter or service call.
        JSONArray jsonArray=new JSONArray(getIntent().getStringExtra("CustomerRegisteredProducts"));
        mAdapter = new CustomMyProductsAdapter(context, jsonArray, SearchCustomerUpgradeInsuranceAgentActivity.CustomerRegisteredPackage, customerInfo);
        listViewSearchProduct.setAdapter(mAdapter);

        // The service request starts only after the list already shows the products passed in the
        // intent.
        CallServiceAfterSearch(SearchCustomerUpgradeInsuranceAgentActivity.customerId);
    }



    private void CallServiceAfterSearch(int Customerid) {
        try {
            // The final argument is the operation tag that comes back to onRequestCompleted and
            // selects its second branch.
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(Customerid, "",
                    SessionManager.getCountryCodeId(this), false, context, this, "UpgradeInsuranceByAgent");


        } catch (Exception er) {
            // The caught exception's name hides the error-message field, which is why the field is
            // reached through this.er.
            Log.e("in catch block:", er.toString());
            er.printStackTrace();
            this.er.ShowGenericErrorMessage(this);
        }

    }

    @Override
    public void onRequestCompleted(String responce, String operationType) throws JSONException {
        // One flag serves both branches. The catch blocks use it so that a parse failure after a
        // true IsSuccess shows no error.
        boolean isSuccess = false;

        if (operationType.equalsIgnoreCase("Search")) {
            try {
                JSONObject mainObject = new JSONObject(responce);
                isSuccess = mainObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject response = new JSONObject(responce);
                    // The list is rebuilt only when both arrays in the reply are non-empty.
                    // Otherwise the list built from the intent stays.
                    if (response.getJSONArray("CustomerRegisteredPackage").length() > 0) {
                        if (response.getJSONArray("CustomerRegisteredProducts").length() > 0) {
                            JSONArray customerRegisteredPackageArray = mainObject.getJSONArray("CustomerRegisteredPackage");
                            JSONArray customerRegisteredProductsArray = mainObject.getJSONArray("CustomerRegisteredProducts");
                            mAdapter = new CustomMyProductsAdapter(context, customerRegisteredProductsArray, customerRegisteredPackageArray, customerInfo);
                            listViewSearchProduct.setAdapter(mAdapter);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or has no IsSuccess key, leaves the flag false and
                // shows the generic error.
                if (!isSuccess) {

                    er.ShowErrorMessage(this, getResources().getString(R.string.generic_error));
                }
            }

        }
        if (operationType.equalsIgnoreCase("UpgradeInsuranceByAgent")) {
            try {
                JSONObject mainObject = new JSONObject(responce);
                // Parsing the text form accepts either a JSON boolean or a string such as "true"
                // in any case. Any other value counts as failure.
                isSuccess = Boolean.parseBoolean(mainObject.get("IsSuccess").toString());
                if (isSuccess) {
                    SessionManager.objInsurance.setDetailsForSenderCustomer(mainObject);
                } else {
                    // The server's own Error text is shown to the agent.
                    er.ShowErrorMessage(this, getString(R.string.error), mainObject.get("Error").toString(), context);
                }
            } catch (Exception er) {
                Log.e("in catch block:", er.toString());
                er.printStackTrace();
                if (!isSuccess) {
                    this.er.ShowGenericErrorMessage(this);
                }
            }
        }
    }



    /**
     * Tapping a product row has no effect on this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and only the cancel button gets extra handling
        // here.
        super.onClick(view);

        if(view.getId() == R.id.btn_cancle){

            showCancelAlert();
        }
    }


    public void showCancelAlert()
    {

        // The dialog is held in a final variable so the show listener below can reach its buttons.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))

                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Confirming ends the whole current process, not only this screen.
                                UtilHelper.CancelCurrentProcess(context);
                            }
                        })

                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            // Declining only dismisses the dialog.
                            public void onClick(DialogInterface dialog,
                                                int which) {}
                        }).create();

        // The buttons are styled in the show listener because the dialog's buttons can only be
        // fetched once it is shown.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        });
        alert.show();
        // The message view is looked up after show(), since the dialog's content exists only from
        // that point.
        TextView messageText = (TextView)alert.findViewById(android.R.id. message);
        messageText .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText .setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

    }



}
