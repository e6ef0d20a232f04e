/*
 * Runs a payment screen that lists services, builds a form for the chosen service from
 * server-defined controls, checks the form and sends the payment. Each server call goes through
 * ServiceBusiness with this activity as the callback and a caller tag, and onRequestCompleted
 * dispatches on that tag, so one response starts the next request. The order is GetServices, a
 * spinner selection, then InitializeService. If the service config asks to validate on load,
 * PopulateValidation and then Validation follow. The execute button then starts PopulatePayment,
 * Payment and possibly repeated Confirmation calls. The shared state is ServiceHandler (the
 * current controls), serviceId, CustomerId, dropDownHandler and ConfirmationReceipt.
 */
package sspp.okapi.Eclectics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IContactPicker;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Model.DynamicControlsModel;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomSpinnerAdpater;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Also acts as the click, list-scroll and contact-picker callback for its own views, so every
 * listener set below points back to this instance.
 */
public class PaymentServices extends BaseActivity implements IServiceInvokerCallback,
        android.view.View.OnClickListener,
        AbsListView.OnScrollListener, IContactPicker {
    ListView listViewControls;
    Spinner sp_services;
    CustomTextView txtServiceDescription, txtCode;
    CustomEditText edt_PinCode;
    CustomAnimationBar Anibar;
    CustomImageButton btn_execute, btn_cancel;
    /**
     * Holds the current service's controls in two forms: ToControlsJSON() for JSON fields and
     * getControls() for the model. Code in this class indexes both by the same position. It is
     * replaced on each InitializeService response.
     */
    JsonResponseHandler ServiceHandler;
    /**
     * serviceId is the Key of the selected service, and it is -1 while the placeholder entry is
     * selected. CustomerId comes from the "sendresp" extra for agent users and from the session
     * otherwise, and it is copied into every validation and payment request.
     */
    int serviceId, CustomerId;
    LinearLayout mainlayout, ll_footer;
    ListView listViewSummary;
    CustomErrorMessage errormessage;
    Context context;
    DynamicControlsAdapter dynamicControlsAdapter;
    /**
     * Static and shared across instances; onActivityResult reads it as the index of the control
     * that receives a picked phone number.
     */
    public static int position;
    JSONArray dynamicControlsArray;

    /**
     * Parsed from the "sendresp" intent extra only for Agent and CashierAgent users; it stays null
     * for other user types.
     */
    JSONObject sendres = null;
    /**
     * Request code that onActivityResult matches to handle a contact-picker result.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Built from the Payment response when the payment awaits confirmation, and sent again
     * unchanged on every following Confirmation call.
     */
    JSONObject ConfirmationReceipt;

    CustomSpinnerAdpater customSpinnerAdpater;
    /**
     * Static flag read by populateDropDowns: while true, the drop-down data is built from scratch;
     * while false, new data is merged into the existing dropDownHandler.
     */
    public static boolean isLayoutPopulatedFirstTime;

    DynamicControlsModel dynamicControlsModel;
    /**
     * Set true when the service config has ValidateOnLoad; populateDropDowns does nothing while it
     * is false.
     */
    Boolean IsValidateOnLoad;
    /**
     * Holds drop-down values built by populateDropDowns; it is passed to the controls adapter
     * after Validation and after a contact pick.
     */
    DropDownHandler dropDownHandler;

    ImageView btnArrowDown, btnArrowUp;
    RelativeLayout rl_upDownArrows;
    ImageButton btn_next_light;

    /**
     * Binds the views, hides the form until a service is initialized, works out CustomerId from
     * the user type and then requests the service list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_services_settings);

        context = this;

        listViewControls = (ListView) findViewById(R.id.listViewDynamicControls);
        sp_services = (Spinner) findViewById(R.id.sp_services);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
        txtServiceDescription = (CustomTextView) findViewById(R.id.txtServiceDescription);
        txtCode = (CustomTextView) findViewById(R.id.txtCode);
        btn_execute = (CustomImageButton) findViewById(R.id.btn_execute);
        btn_next_light=(ImageButton)findViewById(R.id.btn_next_light);
        // The next button is never shown on this screen; execute is the only forward action.
        btn_next_light.setVisibility(View.GONE);


        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        btnArrowUp = (ImageView) findViewById(R.id.btnArrowUp);
        btnArrowDown = (ImageView) findViewById(R.id.btnArrowDown);
        rl_upDownArrows = (RelativeLayout) findViewById(R.id.rl_upDownArrows);
        errormessage = (CustomErrorMessage) findViewById(R.id.txtError);
        listViewSummary = (ListView) findViewById(R.id.listViewSummary);
        Anibar = (CustomAnimationBar) findViewById(R.id.Animationbar);
        dynamicControlsModel = new DynamicControlsModel();
        dynamicControlsArray = new JSONArray();
        ServiceHandler = new JsonResponseHandler();

        // Both flags start fresh so that the first Validation response builds drop-downs without
        // merging into older data.
        IsValidateOnLoad = false;
        isLayoutPopulatedFirstTime = true;

        int spacing = context.getResources().getDimensionPixelSize(R.dimen._10sdp);

        txtCode.setTextSize(18);

        txtServiceDescription.setMovementMethod(new ScrollingMovementMethod());
        // The form body and footer stay hidden until an InitializeService or Validation response
        // fills the controls list.
        mainlayout.setVisibility(View.GONE);
        ll_footer.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btnArrowUp.setOnClickListener(this);
        btnArrowDown.setOnClickListener(this);
        btn_execute.setOnClickListener(this);

        // The controls list sits inside a scrolling parent, so each touch asks the parent not to
        // take over the gesture and lets the list scroll itself; returning false keeps normal list
        // handling.
        listViewControls.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Same reason as above: the description text scrolls on its own inside the scrolling
        // parent.
        txtServiceDescription.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        try {
            // Agents and cashier agents act for a customer passed in by the calling screen, so the
            // customer comes from the extras and the PIN field becomes a secure-code field.
            if (SessionManager.getUserType(context)==Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context)==Constants.enUserTypes.CashierAgent.getValue()) {
                sendres = new JSONObject(getIntent().getExtras().getString("sendresp"));

                CustomerId = sendres.getInt("CustomerId");
                txtCode.setText("Secure Code*");
                // Caps the secure code at 6 characters; the limit is set only in the agent branch.
                edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                Anibar.SetCustomerProperties(CustomerId, true);

            } else {
                // Other user types pay for themselves, so the customer id is read from the
                // session.
                CustomerId = SessionManager.getVIPCustomerId(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Starts the request chain; the reply arrives in onRequestCompleted with caller
        // "GetServices".
        callGetServices();
    }


    /**
     * Requests the list of services, passing 0 as the first argument; a thrown exception is only
     * logged, and the screen stays empty.
     */
    private void callGetServices() {
        try {
            ServiceBusiness.GetServices(0, this, this, "GetServices");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the controls of one service; the reply is handled under
     * "InitializeService".
     */
    private void callInitializationRequest(int ServiceId) {
        try {
            ServiceBusiness.InitializeService(ServiceId, this, this, "InitializeService");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the current controls for validation with the serviceId field; the reply comes back
     * under "PopulateValidation" as a request template that callValidation then sends.
     */
    public void callPopulateValidation(JSONObject obj) {
        try {
            ServiceBusiness.PopulateValidation(obj, serviceId, this, this, "PopulateValidation");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the filled-in validation request; the reply under "Validation" carries values and
     * drop-down data keyed by control Id.
     */
    private void callValidation(JSONObject obj, int serviceId)
    {
        try {
            ServiceBusiness.Validation(obj, serviceId, this, this, "Validation");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Turns on batch service calls before the payment chain starts; the "Payment" handler turns
     * them off again after that response.
     */
    private void callPopulatePayment(JSONObject obj, int serviceId)
    {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.PopulatePayment(obj, serviceId, this, this, "PopulatePayment");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the completed payment request together with the device UDID from the session; the
     * reply is handled under "Payment".
     */
    private void callPayment(JSONObject obj, int serviceId)
    {

        try {
            ServiceBusiness.Payment(obj, serviceId, SessionManager.getUdid(context), this, this, "Payment");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored confirmation receipt; the reply is handled under "Confirmation" and may ask
     * for the same call again.
     */
    private void callConfirmation(JSONObject obj, int serviceId)
    {
        try {
            ServiceBusiness.Confirmation(obj, serviceId, this, this, "Confirmation");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Looks up the error view again before each use and shows the fill-all-fields message;
     * validateData uses it when a required value or a selection is missing.
     */
    public void showGenericErrorMessage() {
        errormessage = (CustomErrorMessage) findViewById(R.id.txtError);
        errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
    }

    /**
     * Shows the invalid-value message followed by the control's label, for example "…" + "Amount"
     * when the Amount value fails its RegEx.
     */
    public void showErrorMessage(String label) {
        errormessage = (CustomErrorMessage) findViewById(R.id.txtError);
        errormessage.ShowErrorMessage(context, getString(R.string.invalid_value_for) + label);
    }

    /**
     * Asks the user to confirm leaving the process; only the positive button acts, by calling
     * UtilHelper.CancelCurrentProcess, and the negative button just dismisses.
     */
    public void showCancelAlert() {

        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        UtilHelper.CancelCurrentProcess(context);


                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                // Styles both dialog buttons with the bundled Source Sans Pro font at 20dip.
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

        });

        // The message view exists only once the dialog is showing, so it is restyled after show()
        // has been called.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }


    /**
     * Builds drop-down data from a Validation response, but only when IsValidateOnLoad is set. It
     * collects the Type 3 controls with their Id and list index, keeps those whose Id is a key in
     * ValidationMessages and whose message is not "null", and parses each message as JSON with a
     * "Values" array. If nothing is found, dropDownHandler is left as it was.
     */
    void populateDropDowns(JSONObject jsonObjectValidaionResponse) throws JSONException {
        JSONObject validationMessage = jsonObjectValidaionResponse.getJSONObject("ValidationMessages");
        if (IsValidateOnLoad) {
            JSONArray controls = ServiceHandler.ToControlsJSON();
            JSONArray dropDownControls = new JSONArray();
            JSONArray childDropDowns = new JSONArray();

            for (int i = 0; i < controls.length(); i++) {
                // Type 3 marks a drop-down. Position stores the control's index in the controls
                // array so the handler can map values back to the list row.
                if (controls.getJSONObject(i).getInt("Type") == 3) {
                    JSONObject obj = new JSONObject();
                    obj.put("Id", controls.getJSONObject(i).getString("Id"));
                    obj.put("Position", i);
                    // A drop-down counts as a parent when its Params.DependentControls is anything
                    // other than the text "null".
                    if (!controls.getJSONObject(i).getJSONObject("Params").getString("DependentControls").equalsIgnoreCase("null")) {
                        obj.put("IsParentControl", true);
                        childDropDowns.put(controls.getJSONObject(i));
                    } else {
                        obj.put("IsParentControl", false);
                    }
                    dropDownControls.put(obj);
                }
            }


            JSONArray finalDropDowns = new JSONArray();
            for (int i = 0; i < dropDownControls.length(); i++) {
                if (validationMessage.has(dropDownControls.getJSONObject(i).getString("Id"))) {
                    if (!dropDownControls.getJSONObject(i).getString("Id").equalsIgnoreCase("null")) {
                        JSONObject dropDown = new JSONObject();
                        // The message text is passed through Html.fromHtml before parsing, so HTML
                        // entities such as &quot; become real characters and the text can be read
                        // as a JSON object. The object must hold a "Values" array or a
                        // JSONException ends the whole handler.
                        String dropDownData = String.valueOf(Html.fromHtml(validationMessage.getString(dropDownControls.getJSONObject(i).getString("Id"))));
                        if (!dropDownData.equalsIgnoreCase("null")) {
                            JSONObject jsonObject = new JSONObject(dropDownData);

                            dropDown.put("Id", dropDownControls.getJSONObject(i).getString("Id"));
                            // Position was stored as an int but is read back with getString, so it
                            // is kept as text; index 2 becomes "2".
                            dropDown.put("Position", dropDownControls.getJSONObject(i).getString("Position"));
                            dropDown.put("IsParentControl", dropDownControls.getJSONObject(i).getBoolean("IsParentControl"));
                            dropDown.put("Values", jsonObject.getJSONArray("Values"));
                            finalDropDowns.put(dropDown);
                        }
                    }
                }
            }
            JSONArray oldDropDowns = null;
            // Once the layout has been populated before, the existing drop-downs are the base and
            // new values are merged into them instead of replacing them.
            if(!isLayoutPopulatedFirstTime) {
                oldDropDowns = dropDownHandler.getDropDowns();
            }

            if(finalDropDowns.length() > 0) {
                if (oldDropDowns != null) {
                    // Each new drop-down updates the matching old drop-down, and any new
                    // drop-down without a match is appended. For example, if the old set is {A}
                    // and the new set is {A, B}, A is updated and B is added.
                    int oldCount = oldDropDowns.length();
                    for (int j = 0; j < finalDropDowns.length(); j++) {
                        boolean isOldDropDown = false;
                        for (int i = 0; i < oldCount; i++) {
                            if (oldDropDowns.getJSONObject(i).getString("Id").equalsIgnoreCase(finalDropDowns.getJSONObject(j).getString("Id"))) {
                                isOldDropDown = true;
                                // The old entry's Values are replaced in place, so an update
                                // leaves its Position and IsParentControl unchanged.
                                oldDropDowns.getJSONObject(i).put("Values", finalDropDowns.getJSONObject(j).getJSONArray("Values"));
                            }
                        }
                        if (!isOldDropDown) {
                            oldDropDowns.put(finalDropDowns.getJSONObject(j));
                        }
                    }
                    // A new handler is built over the merged array, so adapters created after this
                    // point see the combined drop-downs.
                    dropDownHandler = new DropDownHandler(oldDropDowns);
                } else {
                    dropDownHandler = new DropDownHandler(finalDropDowns);
                }
            }
        }
    }

    /**
     * Returns a new one-element array holding a Type 0 text control "txtMessage" labelled
     * "Message" with an empty value. Its Order equals the input's length, so it sorts after the
     * given controls, for example Order 4 for four controls. The input array is read only for its
     * length and is not part of the result.
     */
    JSONArray addPinAndButtonControls(JSONArray dynamicControlsJSONArr) {
        JSONObject messageJSONObject=new JSONObject();
        JSONArray messageJSONArr=new JSONArray();
        try {
            JSONObject messageParamJSONObject=new JSONObject();
            messageJSONObject.put("Type",0);
            messageJSONObject.put("Id","txtMessage");
            messageJSONObject.put("Order",dynamicControlsJSONArr.length());
            messageJSONObject.put("PhysicalId","txtMessage");
            messageParamJSONObject.put("Label","Message");
            messageParamJSONObject.put("Value","");
            messageJSONObject.put("Params",messageParamJSONObject);
            messageJSONArr.put(messageJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageJSONArr;
    }

    /**
     * Checks the current form before a payment starts. It reads Type and RegEx from the JSON
     * controls and Enabled, Required, Value and Label from the model at the same index. The first
     * failing control shows its error and returns false; a JSONException also returns false.
     */
    Boolean validateData() {
        try {
            JSONArray dynamicControlsJSONArray = ServiceHandler.ToControlsJSON();
            for (int i = 0; i < dynamicControlsJSONArray.length() - 1; i++) {
                // Type 0 is a text input; disabled controls skip every check below.
                if (dynamicControlsJSONArray.getJSONObject(i).getInt("Type") == 0) {
                    if (ServiceHandler.getControls().getControls().get(i).getParams().getEnabled() && ServiceHandler.getControls().getControls().get(i).getParams().getRequired()) {
                        // Empty values and the literal text "null" both count as missing.
                        if (ServiceHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("") ||
                                ServiceHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("null")) {
                            ((PaymentServices) context).showGenericErrorMessage();
                            return false;
                        } else {
                            if (!dynamicControlsJSONArray.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("") &&
                                    !dynamicControlsJSONArray.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("null")) {
                                // String.matches needs the whole value to match, so with a RegEx
                                // of [0-9]{10} the value "07123" fails and shows the control's
                                // label.
                                if (!ServiceHandler.getControls().getControls().get(i).getParams().getValue().matches(ServiceHandler.getControls().getControls().get(i).getParams().getRegEx())) {
                                    ((PaymentServices) context).showErrorMessage(ServiceHandler.getControls().getControls().get(i).getParams().getLabel());
                                    return false;
                                }
                            }
                        }
                    } else {
                        // An optional control is checked against its RegEx only when it holds a
                        // value. A mismatch shows the error and fails validation.
                        if (!ServiceHandler.getControls().getControls().get(i).getParams().getRequired() && ServiceHandler.getControls().getControls().get(i).getParams().getEnabled() &&
                                !ServiceHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("") &&
                                !ServiceHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("null") &&
                                !dynamicControlsJSONArray.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("") &&
                                !dynamicControlsJSONArray.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("null") &&
                                !ServiceHandler.getControls().getControls().get(i).getParams().getValue().matches(ServiceHandler.getControls().getControls().get(i).getParams().getRegEx())) {
                            ((PaymentServices) context).showErrorMessage(ServiceHandler.getControls().getControls().get(i).getParams().getLabel());
                            return false;
                        }
                    }
                } else if (dynamicControlsJSONArray.getJSONObject(i).getInt("Type") == 3) {
                    // Drop-downs must have a selection
                    if (ServiceHandler.getControls().getControls().get(i).getParams().getSelectedValue()<1) {
                        ((PaymentServices) context).showGenericErrorMessage();
                        return false;

                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the base click handling first, then drops the click if UtilHelper.isExecutionValid
     * rejects the view. It then handles the scroll arrows, cancel, and execute, which starts the
     * payment chain.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btnArrowDown: {
                // Posting to the list makes the scroll run after any pending layout, so the
                // visible positions are current; it moves one row past the last visible row.
                listViewControls.post(new Runnable() {
                    @Override
                    public void run() {
                        listViewControls.smoothScrollToPosition(listViewControls.getLastVisiblePosition() + 1);
                    }
                });
            }
            break;
            case R.id.btnArrowUp: {
                listViewControls.post(new Runnable() {
                    @Override
                    public void run() {
                        listViewControls.smoothScrollToPosition(listViewControls.getFirstVisiblePosition() - 1);
                    }
                });
            }
            break;
            case R.id.btn_cancel: {
                showCancelAlert();
            }
            break;
            case R.id.btn_execute: {
                // A payment is only started when the form passes validateData and the PIN or
                // secure code field is not empty.
                if (validateData()) {
                    if (edt_PinCode.getText().toString().length() == 0 ) {
                        // The empty-field message names a secure code for agents and a PIN for
                        // other users, matching the label set in onCreate.
                        if(SessionManager.getUserType(context)==Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context)==Constants.enUserTypes.CashierAgent.getValue())
                        {
                            errormessage.ShowErrorMessage(context, getString(R.string.er_enter_secure_code));
                        }
                        else
                        {
                            errormessage.ShowErrorMessage(context, getString(R.string.er_enter_pin_code));
                        }

                        return;
                    } else {
                        JSONObject validationRequest = new JSONObject();
                        try {
                            // Only the controls are sent here; the PIN is added later, when the
                            // PopulatePayment reply builds the payment request.
                            validationRequest.put("Controls", ServiceHandler.ToControlsJSON());
                            callPopulatePayment(validationRequest, serviceId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            break;
        }
    }


    /**
     * Handles every server reply and branches on the caller tag. Any error shown earlier is hidden
     * first, and a reply with IsSuccess false clears the PIN and shows the server's "Error" text.
     * Each successful branch either updates the form or sends the next request in the chain.
     */
    @Override
    public void onRequestCompleted(String response, String caller) throws JSONException {
        try {
            if (errormessage.isShown()) {
                errormessage.HideErrorMessage();
            }

            JSONObject jsonObjectResponse = new JSONObject(response);
            if (jsonObjectResponse.getBoolean("IsSuccess")) {
                if (caller.equalsIgnoreCase("GetServices")) {
                    final JSONArray services = jsonObjectResponse.getJSONArray("Services");
                    List<String> spinnerArray = new ArrayList<String>();
                    // Position 0 holds the "select" placeholder, so spinner position p maps to
                    // services[p - 1]; position 2 reads the Key of services[1].
                    spinnerArray.add(getString(R.string.select));
                    for (int i = 0; i < services.length(); i++) {
                        spinnerArray.add(services.getJSONObject(i).getString("Value"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.spinner_style_layout, spinnerArray);
                    adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    sp_services.setAdapter(adapter);
                    sp_services.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View adapterView, int position, long id) {
                            if (position > 0) {
                                try {
                                    serviceId = services.getJSONObject(position - 1).getInt("Key");
                                    // A new service selection resets the first-populate flag and
                                    // clears the PIN, so drop-downs and input from the previous
                                    // service are not carried over.
                                    PaymentServices.isLayoutPopulatedFirstTime = true;
                                    edt_PinCode.setText("");
                                    callInitializationRequest(services.getJSONObject(position - 1).getInt("Key"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Choosing the placeholder hides the form and sets serviceId to
                                // -1.
                                errormessage.HideErrorMessage();
                                txtServiceDescription.setText(getString(R.string.please_select_a_service));
                                serviceId = -1;
                                ll_footer.setVisibility(View.GONE);
                                mainlayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else if (caller.equalsIgnoreCase("InitializeService")) {
                    // JSONInterface arrives as a string and is parsed separately to read Config,
                    // while ServiceHandler is built from the whole response.
                    JSONObject jsonObject = new JSONObject(jsonObjectResponse.getString("JSONInterface"));
                    ServiceHandler = new JsonResponseHandler(jsonObjectResponse);
                    // A JSON null Config reads back as the text "null", which leads to the else
                    // branch that shows the form with no description.
                    if (!jsonObject.getString("Config").equalsIgnoreCase("null")) {
                        JSONObject config = jsonObject.getJSONObject("Config");
                        if (config.getBoolean("ValidateOnLoad")) {
                            IsValidateOnLoad = true;
                            JSONObject validationRequest = new JSONObject();
                            validationRequest.put("Controls", ServiceHandler.ToControlsJSON());
                            // Validation on load is marked as an Initialization request with an
                            // empty sender id; PopulateValidation reads these back from the
                            // session when it completes.
                            SessionManager.setPaymentRequestType(context, Constants.enPaymentValidationType.Initialization.getValue());
                            SessionManager.setSenderId(context, "");
                            callPopulateValidation(validationRequest);
                        } else {
                            // Without validation on load, the form is shown at once with an empty
                            // DropDownHandler.
                            dynamicControlsAdapter = new DynamicControlsAdapter(ServiceHandler,new DropDownHandler(),
                                    ServiceHandler.ToControlsJSON(), context);
                            listViewControls.setAdapter(dynamicControlsAdapter);
                            mainlayout.setVisibility(View.VISIBLE);
                            ll_footer.setVisibility(View.VISIBLE);
                            rl_upDownArrows.setVisibility(View.VISIBLE);
                            listViewControls.setOnScrollListener(this);
                        }
                        // The description is scrolled back to the top before new text is set, so a
                        // long previous description does not leave the view scrolled part-way.
                        String descriprion = config.getString("ServiceDescription");
                        if (!descriprion.equalsIgnoreCase("null")) {
                            txtServiceDescription.scrollTo(0, 0);
                            txtServiceDescription.setText(descriprion);
                        } else {
                            txtServiceDescription.setVisibility(View.GONE);
                        }
                    } else {
                        txtServiceDescription.setVisibility(View.GONE);
                        dynamicControlsAdapter = new DynamicControlsAdapter(ServiceHandler,new DropDownHandler(),
                                ServiceHandler.ToControlsJSON(), context);
                        listViewControls.setAdapter(dynamicControlsAdapter);
                        mainlayout.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);
                        rl_upDownArrows.setVisibility(View.VISIBLE);
                        listViewControls.setOnScrollListener(this);
                    }

                } else if (caller.equalsIgnoreCase("PopulateValidation")) {
                    // The server returns a request template, and the customer, agent, country,
                    // currency, request type and sender fields are filled from local state before
                    // it is sent to Validation.
                    JSONObject jsonObject = jsonObjectResponse.getJSONObject("JSONValidationRequest");

                    jsonObject.put("CustomerId", CustomerId);
                    jsonObject.put("AgentId", SessionManager.getAgentId(context));
                    jsonObject.put("CountryCodeId", SessionManager.getCountryCodeId(context));
                    jsonObject.put("CurrencyCodeId", SessionManager.getCurrencyCodeId(context));
                    jsonObject.put("RequestType", SessionManager.getPaymentRequestType(context));
                    jsonObject.put("SenderId", SessionManager.getSenderId(context));

                    callValidation(jsonObject, serviceId);
                } else if (caller.equalsIgnoreCase("Validation")) {
                    JSONObject jsonObjectValidaionResponse = jsonObjectResponse.getJSONObject("JSONValidationResponse");
                    JSONObject validationMsgObject = jsonObjectValidaionResponse.getJSONObject("ValidationMessages");
                    // Drop-downs are built before the adapter below so the new adapter gets the
                    // current dropDownHandler.
                    populateDropDowns(jsonObjectValidaionResponse);
                    JSONArray dycontrols = ServiceHandler.ToControlsJSON();
                    JSONArray dropDownArray = new JSONArray();
                    // ValidationMessages entries whose key matches a Type 1 or Type 0 control Id
                    // become that control's value, found by the same index in the model.
                    for (int i = 0; i < dycontrols.length(); i++) {
                        if (dycontrols.getJSONObject(i).getInt("Type") == 1) {
                            if (validationMsgObject.has(dycontrols.getJSONObject(i).getString("Id"))) {
                                ServiceHandler.getControls().getControls().get(i).getParams().setValue(validationMsgObject.getString(dycontrols.getJSONObject(i).getString("Id")));
                            }
                        } else {
                            if (dycontrols.getJSONObject(i).getInt("Type") == 0) {
                                if (validationMsgObject.has(dycontrols.getJSONObject(i).getString("Id"))) {
                                    ServiceHandler.getControls().getControls().get(i).getParams().setValue(validationMsgObject.getString(dycontrols.getJSONObject(i).getString("Id")));
                                }
                            }
                        }
                    }
                    // The form is rebuilt with the updated values and drop-downs and then shown,
                    // which is also the point where a validate-on-load service first appears.
                    dynamicControlsAdapter = new DynamicControlsAdapter(ServiceHandler,dropDownHandler,
                            ServiceHandler.ToControlsJSON(), context);
                    listViewControls.setAdapter(dynamicControlsAdapter);
                    mainlayout.setVisibility(View.VISIBLE);
                    ll_footer.setVisibility(View.VISIBLE);
                    rl_upDownArrows.setVisibility(View.VISIBLE);
                    listViewControls.setOnScrollListener(this);

                } else if (caller.equalsIgnoreCase("PopulatePayment")) {
                    // The server returns a payment request template, which is filled with the same
                    // identity fields as validation plus the entered code.
                    JSONObject jsonObject = jsonObjectResponse.getJSONObject("JSONPaymentRequest");

                    jsonObject.put("CustomerId", CustomerId);
                    jsonObject.put("AgentId", SessionManager.getAgentId(context));
                    jsonObject.put("CountryCodeId", SessionManager.getCountryCodeId(context));
                    jsonObject.put("CurrencyCodeId", SessionManager.getCurrencyCodeId(context));
                    // Agents send the field content as SecureCode and other users send it as
                    // PinCode, matching the label chosen in onCreate.
                    if(SessionManager.getUserType(context)==Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context)==Constants.enUserTypes.CashierAgent.getValue())
                        jsonObject.put("SecureCode", edt_PinCode.getText().toString());
                    else
                    jsonObject.put("PinCode", edt_PinCode.getText().toString());


                    callPayment(jsonObject, serviceId);

                } else if (caller.equalsIgnoreCase("Payment")) {
                    JSONObject jsonObjectPayments = jsonObjectResponse.getJSONObject("JSONPaymentResponse");
                    // The payment result has its own IsSuccess, separate from the outer reply's
                    // IsSuccess, so a payment can fail inside a successful reply.
                    Boolean IsSuccess = jsonObjectPayments.getBoolean("IsSuccess");
                    if (!IsSuccess) {
                        // An ErrorMessage of "null" gets a fixed failure text; any other text is
                        // shown as the server sent it.
                        if (jsonObjectPayments.getString("ErrorMessage").equals("null")) {
                            errormessage.ShowErrorMessage(context, "Transaction failed!");
                        } else {
                            errormessage.ShowErrorMessage(context, jsonObjectPayments.getString("ErrorMessage"));
                        }
                    } else {
                        // When the payment awaits confirmation, its receipt is kept in
                        // ConfirmationReceipt and sent with Confirmation; otherwise the success
                        // screen opens with the payment result as Summary.
                        if(jsonObjectPayments.getBoolean("IsAwaitConfirmation")) {
                            ConfirmationReceipt = new JSONObject();
                            ConfirmationReceipt.put("ConfirmationReceipt", jsonObjectPayments.getJSONObject("ConfirmationReceipt"));
                            callConfirmation(ConfirmationReceipt, serviceId);
                        }
                        else {
                            Intent returnIntent = new Intent(context, PaymentServicesSuccess.class);
                            returnIntent.putExtra("Summary", jsonObjectPayments.toString());
                            returnIntent.putExtra("CustomerId", CustomerId);
                            startActivity(returnIntent);
                        }
                    }
                    // Batch calls turned on in callPayPopulate are turned off after any Payment
                    // reply whose outer IsSuccess is true, whatever the payment result.
                    UtilHelper.disableBatchServiceCall(context);

                } else if (caller.equalsIgnoreCase("Confirmation")) {
                    // While the reply still reports IsAwaitConfirmation, the same stored receipt
                    // is sent again at once, which repeats until the server stops waiting.
                    if(jsonObjectResponse.getBoolean("IsAwaitConfirmation")) {
                        callConfirmation(ConfirmationReceipt, serviceId);
                    }
                    else {
                        // The final confirmation result follows the same rules as the payment
                        // result: a failure message, or the success screen with Summary and
                        // CustomerId.
                        JSONObject jsonObjectConfirmations = jsonObjectResponse.getJSONObject("JSONConfirmationResponse");
                        Boolean IsSuccess = jsonObjectConfirmations.getBoolean("IsSuccess");
                        if (!IsSuccess) {
                            if (jsonObjectConfirmations.getString("ErrorMessage").equals("null")) {
                                errormessage.ShowErrorMessage(context, getString(R.string.er_transaction_failed));
                            } else {
                                errormessage.ShowErrorMessage(context, jsonObjectConfirmations.getString("ErrorMessage"));
                            }
                        } else {
                            Intent returnIntent = new Intent(context, PaymentServicesSuccess.class);
                            returnIntent.putExtra("Summary", jsonObjectConfirmations.toString());
                            returnIntent.putExtra("CustomerId", CustomerId);
                            startActivity(returnIntent);
                        }
                    }
                }
            } else {
                // A failed reply clears the PIN or secure code, so the user must enter it again.
                edt_PinCode.setText("");
                errormessage.ShowErrorMessage(context, jsonObjectResponse.getString("Error"));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the up and down arrows of the controls list based on the visible rows. The up arrow is
     * hidden only when row 0 is first. The down arrow is hidden when the last visible row is the
     * adapter's last row, for example row 5 of 6 controls.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listViewDynamicControls) {
            if (firstVisibleItem == 0) {
                btnArrowUp.setVisibility(View.GONE);
                btnArrowDown.setVisibility(View.VISIBLE);
            } else {
                btnArrowUp.setVisibility(View.VISIBLE);
            }
            listViewControls.getLastVisiblePosition();

            // Uses dynamicControlsAdapter, which is set each time this class adds the scroll
            // listener.
            int count = dynamicControlsAdapter.getCount();
            if (listViewControls.getLastVisiblePosition() == count - 1) {
                btnArrowDown.setVisibility(View.GONE);

            } else {
                btnArrowDown.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Handles the contact picker. The first row's phone number has its spaces removed, for example
     * "071 234 5678" becomes "0712345678", and is written to the control at the static position.
     * The adapter is then rebuilt and the list returns to that row.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;

                        try {
                            // Only the number and type columns are requested; the number is read
                            // from column 0 of the first row.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String phNo = c.getString(0);
                                int type = c.getInt(1);

                                phNo = phNo.replace(" ","");
                                ServiceHandler.getControls().getControls().get(PaymentServices.position).getParams().setValue(phNo);
                                dynamicControlsAdapter = new DynamicControlsAdapter(ServiceHandler,dropDownHandler,
                                        ServiceHandler.ToControlsJSON(), context);
                                listViewControls.setAdapter(dynamicControlsAdapter);
                                listViewControls.setSelection(PaymentServices.position);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
        }

    }


    @Override
    public void getMobileNumber(String mobileNumber) {

    }
}
