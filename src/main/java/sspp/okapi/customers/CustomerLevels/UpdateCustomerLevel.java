/*
 * Runs two server lookups before the form can be sent: GetCustomerDetails fills in the current and
 * requested level ids when the intent left them 0, then GetKYCModulesByAppLevelId decides which
 * text fields, photo buttons and gender choice are shown. Parallel arrays map each KYC module name
 * to its view, and validate checks only what is visible. Each photo is picked, cropped and
 * uploaded, with photoIndex recording which slot the pick is for. The uploaded file names go with
 * the level request, and a successful reply opens UpdateLevelSuccess.
 */
package sspp.okapi.customers.CustomerLevels;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.HttpManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;

/**
 * Collects the KYC details a membership level needs and sends the level request
 * (RegisterPremiumCustomerWithKYCModules). It serves a customer whose details are missing at login
 * (current level), an upgrade chosen in AppLimitsMenu (RequestedAppLevelId), and an agent verifying
 * a customer's membership code (the level the customer requested). Only the modules that
 * GetKYCModulesByAppLevelId returns for the customer are shown; an agent also confirms the checks.
 */
public class UpdateCustomerLevel extends BaseActivity {
    /**
     * Parallel to TEXT_IDS: the reply flag at index i decides whether the field at index i is
     * shown, so both arrays must keep the same order and length.
     */
    static final String[] TEXT_MODULES = {"KYC_FirstName", "KYC_LastName", "KYC_MobileNumber", "KYC_Email", "KYC_Address",
            "KYC_Postcode", "KYC_City", "KYC_NationalID", "KYC_PlaceOfBirth", "KYC_DateOfBirth"};
    static final int[] TEXT_IDS = {R.id.edtGivenName, R.id.edtSurname, R.id.edtMobile, R.id.edtEmail, R.id.edtAddress,
            R.id.edtPostalCode, R.id.edtCity, R.id.edtIdNumber, R.id.edtPlaceOfBirth, R.id.edtDob};
    // Profile photo, ID front, ID back, holding the ID, bill (sent as the physical form photo).
    static final String[] PHOTO_MODULES = {"KYC_Photo", "KYC_Evidence_NationalID", "KYC_Evidence_NationalIDBack",
            "KYC_Evidence_NationalIDWithFace", "KYC_Evidence_Bill"};
    /**
     * Index i here matches PHOTO_MODULES, PHOTO_ERRORS and photoNames; photoNames is also read by
     * fixed index when the request is built.
     */
    static final int[] PHOTO_IDS = {R.id.btnProfilePhoto, R.id.btnIdFront, R.id.btnIdBack, R.id.btnHoldingId, R.id.btnBill};
    static final int[] PHOTO_ERRORS = {R.string.error_upload_dp, R.string.error_upload_id_front, R.string.error_upload_id_back,
            R.string.error_upload_holding_id, R.string.error_upload_evidence_bill};
    /**
     * Checked only for agents, and all four must be ticked before sending.
     */
    static final int[] AGENT_CHECKS = {R.id.chkPictureVerified, R.id.chkIdVerified, R.id.chkFormVerified, R.id.chkAttested};
    /**
     * Uploaded server file name per photo slot; an empty name means not yet uploaded, which
     * validate reports for a visible slot.
     */
    String[] photoNames = {"", "", "", "", ""};
    /**
     * Slot of the photo being picked. It is set on the button click and read when the pick and
     * crop results come back, and it names the cached crop file, e.g. kyc2.jpg for the ID back.
     */
    int photoIndex;
    /**
     * A 0 level id means the caller gave none, and it is filled from GetCustomerDetails.
     * VIPCustomerId falls back to the session's own id when no extra is passed.
     */
    int VIPCustomerId, CustomerAppLevelId, RequestedAppLevelId;
    boolean isAgent;
    /**
     * M/D/YYYY text sent with the request; it stays empty until a date is picked.
     */
    String dob = "";
    CustomErrorMessage er;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_customer_level);
        er = (CustomErrorMessage) findViewById(R.id.errormessage);
        VIPCustomerId = getIntent().getIntExtra("VIPCustomerId", SessionManager.getVIPCustomerId(this));
        CustomerAppLevelId = getIntent().getIntExtra("CustomerAppLevelId", 0);
        RequestedAppLevelId = getIntent().getIntExtra("RequestedAppLevelId", 0);
        int userType = SessionManager.getUserType(this);
        // Both the agent and the cashier agent user types act as agents here.
        isAgent = userType == Constants.enUserTypes.Agent.getValue() || userType == Constants.enUserTypes.CashierAgent.getValue();
        findViewById(R.id.ll_agentChecks).setVisibility(isAgent ? View.VISIBLE : View.GONE);
        for (int id : PHOTO_IDS) findViewById(id).setOnClickListener(this);
        for (int id : new int[]{R.id.edtDob, R.id.btnSubmit, R.id.btn_cancel}) findViewById(id).setOnClickListener(this);
        try {
            // The first of the two lookups; its reply starts the module lookup.
            ServiceBusiness.GetCustomerDetails(VIPCustomerId, this, this, "GetCustomerDetails");
        } catch (Exception e) {
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Trimmed text of a field; the id must belong to a CustomEditText.
     */
    String text(int id) {
        return ((CustomEditText) findViewById(id)).getText().toString().trim();
    }

    boolean isShown(int id) {
        return findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The first missing or wrong entry, as an error text; null when everything needed is there.
     */
    String validate() {
        // Hidden fields are skipped, so a module the level doesn't need never blocks sending.
        for (int id : TEXT_IDS)
            if (isShown(id) && text(id).length() == 0) return getString(R.string.fill_all_fields_error);
        // When gender is asked, one of the two buttons must be checked.
        if (isShown(R.id.rgGender) && !((RadioButton) findViewById(R.id.rbMale)).isChecked() && !((RadioButton) findViewById(R.id.rbFemale)).isChecked())
            return getString(R.string.fill_all_fields_error);
        if (isShown(R.id.edtEmail) && !UtilHelper.isEmailValid(text(R.id.edtEmail))) return getString(R.string.invalid_email);
        if (isShown(R.id.edtMobile)) {
            try {
                // The number must be a plus followed only by digits, e.g. +243812345678. Because
                // it starts with +, parse needs no default region, and a failed pattern or parse
                // gives the same error.
                if (!text(R.id.edtMobile).matches("^\\+\\d+$")) throw new Exception();
                PhoneNumberUtil.getInstance().parse(text(R.id.edtMobile), "");
            } catch (Exception e) {
                return getString(R.string.er_enter_valid_phone_num_with_signs);
            }
        }
        // A visible photo slot with no uploaded name returns that slot's own message, e.g. index 2
        // gives error_upload_id_back.
        for (int i = 0; i < PHOTO_IDS.length; i++)
            if (isShown(PHOTO_IDS[i]) && photoNames[i].length() == 0) return getString(PHOTO_ERRORS[i]);
        if (isAgent)
            for (int id : AGENT_CHECKS)
                if (!((CheckBox) findViewById(id)).isChecked()) return getString(R.string.er_verify_all_identities);
        // Every user, agent or not, must confirm the information is correct.
        if (!((CheckBox) findViewById(R.id.chkInformationCorrect)).isChecked()) return getString(R.string.error_all_verified);
        return null;
    }

    void callRegisterPremiumCustomerWithKYCModules() throws Exception {
        boolean agent = isAgent;
        // One call serves both roles. A customer sends its own user id and zeros for the agent ids
        // and checks; an agent sends 0 as customer user id, plus its user and agent ids and its
        // ticks. Photos go in slot order 0, 1, 4, 2, 3, so the bill's name is third.
        ServiceBusiness.RegisterPremiumCustomerWithKYCModules(agent ? 0 : SessionManager.getApplicationUserId(this), VIPCustomerId,
                agent ? SessionManager.getApplicationUserId(this) : 0, agent ? SessionManager.getAgentId(this) : 0, CustomerAppLevelId, RequestedAppLevelId,
                agent && ((CheckBox) findViewById(R.id.chkPictureVerified)).isChecked(), agent && ((CheckBox) findViewById(R.id.chkIdVerified)).isChecked(),
                agent && ((CheckBox) findViewById(R.id.chkFormVerified)).isChecked(), ((CheckBox) findViewById(R.id.chkInformationCorrect)).isChecked(),
                agent && ((CheckBox) findViewById(R.id.chkAttested)).isChecked(), text(R.id.edtGivenName), text(R.id.edtSurname), text(R.id.edtMobile),
                text(R.id.edtEmail), text(R.id.edtAddress), text(R.id.edtPostalCode), text(R.id.edtCity), dob, ((RadioButton) findViewById(R.id.rbMale)).isChecked(),
                text(R.id.edtIdNumber), text(R.id.edtPlaceOfBirth), SessionManager.getCountryCodeId(this), UtilHelper.GetCurrencyCodeId(this),
                photoNames[0], photoNames[1], photoNames[4], photoNames[2], photoNames[3], SessionManager.getUdid(this), true, true,
                this, this, "RegisterPremiumCustomerWithKYCModules");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        er.HideErrorMessage();
        // Photo buttons are matched first: a match records the slot and opens the picker, whose
        // result comes back in onActivityResult.
        for (int i = 0; i < PHOTO_IDS.length; i++) {
            if (v.getId() == PHOTO_IDS[i]) {
                photoIndex = i;
                Crop.pickImage(this);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.edtDob:
                // The picker opens on today's day and month, 18 years back.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    // DatePicker months start at 0, hence month + 1 in both forms; e.g. day 5 of
                    // month index 2 stores dob 3/5/year and shows 05-03-year.
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Sent as M/D/YYYY, as registration sends it.
                        dob = (month + 1) + "/" + day + "/" + year;
                        ((CustomEditText) findViewById(R.id.edtDob)).setText(UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + year);
                    }
                }, c.get(Calendar.YEAR) - 18, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnSubmit:
                // Nothing is sent while validate returns an error; an exception while sending
                // shows the generic error.
                String error = validate();
                try {
                    if (error != null) er.ShowErrorMessage(this, error);
                    else callRegisterPremiumCustomerWithKYCModules();
                } catch (Exception e) {
                    er.ShowGenericErrorMessage(this);
                }
                break;
            case R.id.btn_cancel:
                UtilHelper.showCancelAlert(this);
                break;
        }
    }

    /**
     * A picked picture is cropped square, then uploaded; the server's file name goes with the
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop changes nothing, and the slot stays as it was.
        if (resultCode != RESULT_OK) return;
        if (requestCode == Crop.REQUEST_PICK) {
            // Each slot has its own cache file for the crop, so a new pick for the same slot
            // overwrites the old crop.
            Crop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), "kyc" + photoIndex + ".jpg"))).asSquare().start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
            final String path = Crop.getOutput(data).getPath();
            // The slot is captured now, since photoIndex changes if another photo button is tapped
            // while the upload runs.
            final int index = photoIndex;
            new ProgressAsyncTask(this, getString(R.string.uploading_image)) {
                @Override
                protected String doInBackground(String... strings) {
                    return HttpManager.SubmitPictureChangeRequest(path, new File(path).getName(), UpdateCustomerLevel.this);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    try {
                        String fileName = new JSONObject(result).getString("FileName");
                        // Only the part after the last slash is kept, e.g. a FileName of a/b/x.jpg
                        // stores x.jpg. A missing or bad reply is reported as an upload failure,
                        // and the slot keeps its previous name.
                        photoNames[index] = fileName.substring(fileName.lastIndexOf("/") + 1);
                        // The selected state marks the button's slot as uploaded.
                        findViewById(PHOTO_IDS[index]).setSelected(true);
                    } catch (Exception e) {
                        er.ShowErrorMessage(UpdateCustomerLevel.this, getString(R.string.error_upload_fail));
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A failed reply, whatever the call, shows the server's Error and stops there.
        if (!json.getBoolean("IsSuccess")) {
            er.ShowErrorMessage(this, json.getString("Error"));
        } else if (tag.equals("GetCustomerDetails")) {
            // A level passed by the caller wins; 0 takes the current level from the reply.
            if (CustomerAppLevelId == 0) CustomerAppLevelId = json.getInt("CurrentAppLevelId");
            // Without a chosen level: an agent verifies the level the customer asked for, and a
            // customer at login completes the current one.
            if (RequestedAppLevelId == 0)
                RequestedAppLevelId = getIntent().getBooleanExtra("isVerifyingFromAgent", false) ? json.getInt("RequestedAppLevelId") : CustomerAppLevelId;
            try {
                // Modules are looked up for the requested level, not the current one.
                ServiceBusiness.GetKYCModulesByAppLevelId(VIPCustomerId, RequestedAppLevelId, this, this, "GetKYCModulesByAppLevelId");
            } catch (Exception e) {
                er.ShowGenericErrorMessage(this);
            }
        } else if (tag.equals("GetKYCModulesByAppLevelId")) {
            // optBoolean gives false for a missing flag, so a module the reply leaves out is
            // hidden.
            for (int i = 0; i < TEXT_IDS.length; i++)
                findViewById(TEXT_IDS[i]).setVisibility(json.optBoolean(TEXT_MODULES[i]) ? View.VISIBLE : View.GONE);
            for (int i = 0; i < PHOTO_IDS.length; i++)
                findViewById(PHOTO_IDS[i]).setVisibility(json.optBoolean(PHOTO_MODULES[i]) ? View.VISIBLE : View.GONE);
            findViewById(R.id.rgGender).setVisibility(json.optBoolean("KYC_Gender") ? View.VISIBLE : View.GONE);
        } else {
            // Any other tag is the level request's success. The extras default to empty or 0, and
            // IsVerifiedByAgent defaults to whether this user is an agent.
            startActivity(new Intent(this, UpdateLevelSuccess.class).putExtra("VIPCustomerId", VIPCustomerId)
                    .putExtra("MembershipCode", json.optString("MembershipCode")).putExtra("MembershipPhase", json.optInt("MembershipPhase"))
                    .putExtra("MembershipVerification", json.optInt("MembershipVerification"))
                    .putExtra("IsVerifiedByAgent", json.optBoolean("IsVerifiedByAgent", isAgent)));
        }
    }
}
