package sspp.okapi.customers.CustomerLevels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomAppLevelsAdapter;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Screen that lists the membership plans (app levels) and lets a customer, or an agent acting for
 * one, request a change of level. Loading is chained: customer details first, then the plans, so
 * the plan list always uses the freshly fetched current and requested level ids.
 */
public class AppLimitsMenu extends BaseActivity implements View.OnClickListener {
    ListView listview_app_levels;
    CustomImageButton btn_cancel;
    CustomImageButton btn_change_level;
    ImageButton btn_next_light;
    Context context;
    CustomAppLevelsAdapter customAppLevelsAdapter;
    /**
     * Index into levelsArray of the level picked in the list, not an AppLevelId. It is static and
     * starts at -1, so it is shared across instances and is set outside this class; while it is
     * still -1, getJSONObject(-1) throws JSONException, which the callers catch and only print.
     */
    public static int AppLevel = -1;
    JSONArray levelsArray;
    /**
     * Starts from the intent or the session, and is then overwritten by CurrentAppLevelId from the
     * GetCustomerDetails response.
     */
    int CustomerAppLevelId;
    /**
     * Stays 0 until GetCustomerDetails returns, because nothing else sets it.
     */
    int RequestedAppLevelId;
    CustomAnimationBar Anibar;
    CustomErrorMessage errorMessage;
    String CustomerMembershipTitle = "";
    String ConfirmationMessage = "";
    String ConfirmationButton = "";
    int VIPCustomerId;
    /**
     * Zero means the request is not made by an agent; it is sent as-is with the downgrade request.
     */
    int agentId = 0;
    CustomTextView textView14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_limits_menu);

        //Here we are creating an object of the current activity to be passed in other activities.
        context = this;
        initialize();
        setClickListener();

        //Here we are first calling the service to get the customer details like customer title, level id etc, then the other services will be called from there
        CallGetCustomerDetails();
    }

    private void initialize(){
        listview_app_levels = (ListView) findViewById(R.id.listview_app_levels);
        textView14 = (CustomTextView) findViewById(R.id.textView14);
        if(SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()){
            textView14.setText("Services");
        }

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_change_level = (CustomImageButton) findViewById(R.id.btn_change_level);
        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        errorMessage=(CustomErrorMessage) findViewById(R.id.errorMessage);

        Anibar.setVisibility(View.GONE);



        // Agents and cashier agents act for another customer, so the customer comes from the
        // intent extras (default 0 when absent). Anyone else acts for the customer saved in the
        // session.
        if(SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()){
            VIPCustomerId = getIntent().getIntExtra("VIPCustomerId", 0);
            CustomerAppLevelId = getIntent().getIntExtra("CustomerAppLevelId", 0);

            agentId = SessionManager.getAgentId(context);
        }
        else {
            VIPCustomerId = SessionManager.getVIPCustomerId(context);
            CustomerAppLevelId = SessionManager.getCustomerAppLevelId(context);

            agentId = 0;
        }

        //Lets the app levels list scroll inside its scrolling parent
        listview_app_levels.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Check the View that was touched. Our list has the id listview_app_levels
                // in the layout xml file.

                if(v.getId() == R.id.listview_app_levels){
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // Give the touch back to the parent once the finger is lifted
                    if ((event.getAction() & MotionEvent.ACTION_MASK)== MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    //alert dialog for confirmation to leave the activity
    public void showCancelAlert() {
        //Here we are getting all values which are required to apply on the alert dialog
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the main tabs screen without finishing this one, so this screen
                        // stays on the back stack.
                        startActivity(new Intent(AppLimitsMenu.this, MainActivityWithTabs.class));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        //The below code is for dialog's button's font and text size modifications
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            // This listener is added after show(), so it may not run for the showing that is
            // already under way.
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        //The below code is the settings for alert's body
        TextView txt = (TextView) alert.findViewById(android.R.id.message);
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    //This function is used for getting the customer details
    private void CallGetCustomerDetails() {
        try{
            //The service call
            ServiceBusiness.GetCustomerDetails(VIPCustomerId, context, AppLimitsMenu.this, "GetCustomerDetails");
        }catch (Exception e){
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //This function is used for getting the membership plans
    public void callGetMembershipPlans() {
        try{
            //The service call
            ServiceBusiness.GetMembershipPlans(SessionManager.getCountryCodeId(context),CustomerAppLevelId,RequestedAppLevelId,context, AppLimitsMenu.this,"GetMembershipPlans");

        }catch (Exception e){e.printStackTrace();}
    }

    //This function is used for downgrading the customer level
    public void callDowngradeCustomerLevel() {
        try {
            // AppLevel is a list position; the id sent to the server is read from that entry.
            JSONObject object = levelsArray.getJSONObject(AppLevel);
            int appLevelId = object.getInt("AppLevelId");

            //this is the service call which is used for sending the downgrade request
            ServiceBusiness.DowngradeCustomerLevel(VIPCustomerId,appLevelId,agentId,context,AppLimitsMenu.this,"DowngradeCustomerLevel");
        }catch (Exception e){e.printStackTrace();}
    }

    //This function changes the selected app level's styling
    public void changeSelectedLevel(int SelectedId, int RequestedId) {
        try {
            customAppLevelsAdapter = new CustomAppLevelsAdapter(context, levelsArray,SelectedId,RequestedId);
            listview_app_levels.setAdapter(customAppLevelsAdapter);
            listview_app_levels.setVisibility(View.VISIBLE);
        } catch (JSONException e) { e.printStackTrace(); }
    }

    //This function is for set the click listeners
    private void setClickListener()
    {
        btn_cancel.setOnClickListener(this);
        btn_change_level.setOnClickListener(this);
    }

    void showConfirmationDailog() {
        try {
            // A plan with a lower AppLevelId than the current one counts as a downgrade; any other
            // id, including a higher one, is treated as an upgrade. If the lookup throws, the
            // message and button text keep their earlier values, which start out empty.
            if(levelsArray.getJSONObject(AppLevel).getInt("AppLevelId") < CustomerAppLevelId){
                ConfirmationMessage = context.getString(R.string.confirmation_dialog_degrade);
                ConfirmationButton = context.getString(R.string.degrade);
            }
            else {
                ConfirmationMessage = context.getString(R.string.confirmation_dialog_proceed);
                ConfirmationButton = context.getString(R.string.upgrade);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Here we are getting all values which are required to apply on the alert dialog
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.confirmation_dialog_title))
                .setMessage(ConfirmationMessage)
                .setPositiveButton(ConfirmationButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The check is repeated on click with the same AppLevel index, so a
                            // downgrade is sent straight away, while an upgrade goes on to
                            // UpdateCustomerLevel with the current and requested ids.
                            if(levelsArray.getJSONObject(AppLevel).getInt("AppLevelId") < CustomerAppLevelId){
                                callDowngradeCustomerLevel();
                            }
                            else {
                                Intent intent = new Intent(context, UpdateCustomerLevel.class);
                                intent.putExtra("VIPCustomerId", VIPCustomerId);
                                intent.putExtra("CustomerAppLevelId", CustomerAppLevelId);
                                intent.putExtra("RequestedAppLevelId", levelsArray.getJSONObject(AppLevel).getInt("AppLevelId"));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        //The below code is for dialog's button's font and text size modifications
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        //The below code is the settings for alert's body
        TextView txt = (TextView) alert.findViewById(android.R.id.message);
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    //this function is called when the service will completely execute and return the output in order to perform some actions on the based of result
    @Override
    public void onRequestCompleted(String response, String RequestName) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        // getBoolean throws if IsSuccess is missing, so a response without it never reaches any
        // branch.
        Boolean IsSuccess = Boolean.valueOf(jsonObject.getBoolean("IsSuccess"));
        if (IsSuccess) {
            if(RequestName.equalsIgnoreCase("GetMembershipPlans")){
                // Kept for later clicks, which read AppLevelId and Status from it by index.
                levelsArray = jsonObject.getJSONArray("MembershipPlans");

                //here we are showing the membership plans in the list
                customAppLevelsAdapter = new CustomAppLevelsAdapter(context, jsonObject.getJSONArray("MembershipPlans"), CustomerAppLevelId, RequestedAppLevelId);
                listview_app_levels.setAdapter(customAppLevelsAdapter);
                listview_app_levels.setVisibility(View.VISIBLE);
            }
            else if(RequestName.equalsIgnoreCase("GetCustomerDetails")){
                CustomerMembershipTitle = jsonObject.getString("CustomerMembershipTitle");
                RequestedAppLevelId = jsonObject.getInt("RequestedAppLevelId");
                CustomerAppLevelId = jsonObject.getInt("CurrentAppLevelId");

                // The session is refreshed so that other screens see the level that was just
                // fetched.
                SessionManager.setCustomerAppLevelId(context, CustomerAppLevelId);
                SessionManager.setCustomerMembershipTitle(context, CustomerMembershipTitle);

                // The plans are loaded only after the details arrive, so the adapter receives the
                // real current and requested ids.
                callGetMembershipPlans();
            }
            else if(RequestName.equalsIgnoreCase("DowngradeCustomerLevel")){
                //The downgrade request was submitted, so the customer details are loaded again
                errorMessage.ShowSuccessMessage(context, getString(R.string.new_membership_plan_submitted));
                // Reloading the details also reloads the plans, so the list shows the new pending
                // request.
                CallGetCustomerDetails();
            }
        }
        else {errorMessage.ShowErrorMessage(context, jsonObject.getString("Error"));}
    }

    //The click listener function
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btn_change_level:
                if (levelsArray == null) {
                    break;
                }
                try {
                    // Checks run in this order: the current level, then the level already
                    // requested, then any plan whose Status equals "Pending" exactly
                    // (case-sensitive). Only when all of these pass is the confirmation dialog
                    // shown.
                    if(levelsArray.getJSONObject(AppLevel).getInt("AppLevelId") == CustomerAppLevelId){
                        //This checking is to check if the customer is tapping upon the level which is the current level of the customer
                        errorMessage.ShowErrorMessage(context, context.getString(R.string.er_level_already_selected));
                    }
                    else if(levelsArray.getJSONObject(AppLevel).getInt("AppLevelId") == RequestedAppLevelId){
                        //This checking is to check if the customer is tapping upon the level for which the request is already in progress
                        errorMessage.ShowErrorMessage(context, context.getString(R.string.er_lvl_req_already_in_progress));
                    }
                    else{
                        for(int i = 0; i < levelsArray.length(); i++){
                            //This is the case when the request for the new level is already in progress so the customer will not send another request for level change
                            if(levelsArray.getJSONObject(i).getString("Status").equals("Pending")){
                                errorMessage.ShowErrorMessage(context, context.getString(R.string.er_cant_send_new_req));
                                return;
                            }
                        }
                        showConfirmationDailog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //Placeholder adapter; its methods do not do any work.
    class adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
