/*
 * Runs a company customer's profile settings screen in three steps: names and address, then mobile
 * and email, then the profile picture. On start it requests the saved settings, and
 * onRequestCompleted fills the shared ccSender object from the reply and copies it into the form.
 * The save buttons copy one step's fields back into ccSender and send an update that also carries
 * profileimage. The picture path asks for permissions, picks or captures an image, crops it
 * square, resizes it and saves a copy into MediaStore to get a file path. UploadImage then sends
 * that file and stores the server file name for the next save. A password check against the
 * session's login password unlocks the next button.
 */
package sspp.okapi.Extras.Settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.Objects.CCsender;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.AsyncServiceBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.widget.MLRoundedImageView;

public class CompanyCustomerSettingsActivity extends BaseActivity implements IServiceInvokerCallback {
    CustomErrorMessage er, er_pass;
    BottomBarView bottomtabbar;
    RelativeLayout PcSettingsFirstScreen, PcSettingsSecondScreen, MySettingsImageLayout;
    LinearLayout ll_check_receiver_sms;
    FrameLayout fl_enter_password;
    ScrollView MySettingScrollview, MyScrollView;
    CustomEditText edtFirstName, edtSurName, edtMobNumber, edtEmail, edtEnterPassword, edtCustomerNumber,
            edtRegistrationDate, edtCountry, edtCustomerType, edtAddress1, edtAddress2;
    Button checkReceiverSms;
    CustomTextView txtDOB, txtChangePassword;
    CustomAnimationBar Anibar;
    CustomImageButton btnOk, btnClose, btn_next, btn_back, btn_save1, btn_save2;
    CustomImageButton btn_takePic;
    CustomImageButton btn_save3;
    ImageButton btn_next_light;
    MLRoundedImageView cameraPic;
    /**
     * Holds which step is visible: "settings_one", "settings_two" or "settings_image". btn_next
     * and btn_back switch on this value, so each branch that shows a screen must also set it.
     */
    String mode = "settings_one";
    Context context;
    CCsender ccSender;
    /**
     * Used both as the permission request code in isCameraPermissionGranted and as the result code
     * for the camera capture intent.
     */
    private static final int REQUEST_CAMERA_OPEN = 2;
    /**
     * Used both as the permission request code for storage and as the result code of the
     * GALLERY_PICTURE case in onActivityResult.
     */
    private static final int GALLERY_PICTURE = 1;
    Boolean isCaptured;
    /**
     * selectedFilePath and selectedFileName name the local file that UploadImage sends. They are
     * set by handleCrop or the camera result, and the upload deletes that file when it finishes.
     */
    String selectedFileName = "", selectedFilePath = "";
    /**
     * Only the file name part of the current profile image, the text after the last '/'. It is
     * sent with every settings update.
     */
    String profileimage = "";
    ImageLoader imageLoader;
    /**
     * profilepath is the directory part of the image path, including the trailing '/', so
     * profilepath + profileimage rebuilds the full path.
     */
    String profilepath = "", imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_customer_settings);
        context = this;
        ccSender = new CCsender();
        MyScrollView =  findViewById(R.id.MyScrollView);
        MySettingScrollview = findViewById(R.id.MySettingScrollview);
        imageLoader = new ImageLoader(context.getApplicationContext());

        bottomtabbar = findViewById(R.id.bottomtabbar);
        bottomtabbar.SetVisible();
        MySettingsImageLayout = findViewById(R.id.MySettingsImageLayout);
        PcSettingsFirstScreen = findViewById(R.id.PcSettingsFirstScreen);
        PcSettingsSecondScreen = findViewById(R.id.PcSettingsSecondScreen);
        ll_check_receiver_sms = findViewById(R.id.ll_check_receiver_sms);
        fl_enter_password = findViewById(R.id.fl_enter_password);

        Anibar = findViewById(R.id.Anibar);
        Anibar.setVisibility(View.GONE);

        er = findViewById(R.id.er);
        er_pass = findViewById(R.id.er_pass);

        edtFirstName = findViewById(R.id.edtFirstName);
        edtSurName = findViewById(R.id.edtSurName);
        edtAddress1 = findViewById(R.id.edtAddress1);
        edtAddress2 = findViewById(R.id.edtAddress2);
        edtCustomerType = findViewById(R.id.edtCustomerType);
        edtCountry = findViewById(R.id.edtCountry);
        edtMobNumber = findViewById(R.id.edtMobNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtEnterPassword = findViewById(R.id.edtEnterPassword);
        edtRegistrationDate = findViewById(R.id.edtRegistrationDate);
        edtCustomerNumber = findViewById(R.id.edtCustomerNumber);
        btn_next = findViewById(R.id.btn_next);
        btn_back = findViewById(R.id.btn_back);
        btn_save1 = findViewById(R.id.btn_save1);
        btn_takePic = findViewById(R.id.btn_takePic);
        btn_save2 = findViewById(R.id.btn_save2);
        btnOk = findViewById(R.id.btnOk);
        btnClose = findViewById(R.id.btnClose);
        btn_save3 = findViewById(R.id.btn_save3);
        checkReceiverSms = findViewById(R.id.checkReceiverSms);
        checkReceiverSms.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Step one has no previous step, so back stays hidden until btn_next moves to step two.
        btn_back.setVisibility(View.GONE);
        btn_save1.setOnClickListener(this);
        btn_takePic.setOnClickListener(this);
        btn_save2.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btn_save3.setOnClickListener(this);

        btn_next_light = findViewById(R.id.btn_next_light);
        cameraPic = findViewById(R.id.cameraPic);
        txtChangePassword = findViewById(R.id.txtChangePassword);
        txtChangePassword.setOnClickListener(this);
        // Called only after every view is bound, because the reply fills these fields through
        // populatePCLayoutDetails.
        callGetComapanyCustomerSettings();
    }

    /**
     * Reads the company customer id and country code id from the session and starts the request.
     * The reply arrives later in onRequestCompleted, matched by the string
     * "GetCompanyCustomerSettings", which must stay identical to the check there.
     */
    void callGetComapanyCustomerSettings() {
        try {
            int customerId = SessionManager.getcompanyCustomerId(context);
            int countryCodeId = SessionManager.getCountryCodeId(context);
            ServiceBusiness.GetCompanyCustomerSettings(customerId, countryCodeId, context, this, "GetCompanyCustomerSettings");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }
    /**
     * Returns true when the camera permission is already held, or below API 23 where it is granted
     * at install time. Otherwise it starts the runtime request and returns false, so the caller
     * does nothing and the user must tap again after granting.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OPEN);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }
    }
    public boolean isStoragePermissionGranted() {
        // Only API 23 through 29 ask for WRITE_EXTERNAL_STORAGE at runtime. For example, on API 30
        // this returns true without any check.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_PICTURE);
                return false;
            }
        } else { //no runtime storage permission is requested below sdk 23 or above sdk 29
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * The entered text must match the session's stored login password exactly, since equals is
     * case-sensitive. On a match the password frame and the dimmed btn_next_light are hidden and
     * the working btn_next is shown. A mismatch clears the field and shows an error.
     */
    private void CheckPassword() {
        if (!er_pass.ishidden()) {
            er_pass.HideErrorMessage();
        }

        String MyPassword = SessionManager.getLoginPassword(context);
        String EnteredPassword = edtEnterPassword.getText().toString();
        if (edtEnterPassword.getText().toString().equalsIgnoreCase("") || edtEnterPassword.getText().toString().equalsIgnoreCase(null)) {
            // The scroll view is made visible so the error message below it can be seen.
            MyScrollView.setVisibility(View.VISIBLE);
            er_pass.ShowErrorMessage(context, getString(R.string.error), getString(R.string.er_enter_your_pass), context);
        } else {
            if (EnteredPassword.equals(MyPassword)) {
                fl_enter_password.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
            } else {
                MyScrollView.setVisibility(View.VISIBLE);
                er_pass.ShowErrorMessage(context, getString(R.string.error), getString(R.string.invalid_password), context);
                edtEnterPassword.setText("");
            }
        }
    }
    /**
     * Offers camera capture or a gallery pick. The camera writes its full-size picture to
     * image.jpg at the root of external storage, and the REQUEST_CAMERA_OPEN branch of
     * onActivityResult reads that same path back.
     */
    private void ShowDialogForImage() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.lbl_select_an_option));
        alertDialog.setPositiveButton(getString(R.string.lbl_take_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCaptured = false;

                Intent startCustomCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                Uri mTemPath = null;
                if (Build.VERSION.SDK_INT > 23) {
                    mTemPath = FileProvider.getUriForFile(CompanyCustomerSettingsActivity.this, "sspp.okapi.fileprovider", file);
                } else {
                    mTemPath = Uri.fromFile(file);
                }
                startCustomCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTemPath);
                startActivityForResult(startCustomCameraIntent, REQUEST_CAMERA_OPEN);

            }
        });
        alertDialog.setNegativeButton(getString(R.string.lbl_choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCaptured = false;
                // Starts the Crop library's picker with Crop.REQUEST_PICK, which onActivityResult
                // routes to beginCrop.
                Crop.pickImage(CompanyCustomerSettingsActivity.this);
            }
        });
        alertDialog.show();
    }
    /**
     * Used from API 29 on. It offers only the gallery pick and a cancel button, not camera
     * capture.
     */
    private void ShowDialogForImageApi29Plus() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(getString(R.string.lbl_select_an_option));
        alertDialog.setPositiveButton(getString(R.string.lbl_choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCaptured = false;
                Crop.pickImage(CompanyCustomerSettingsActivity.this);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Dispatches on view id. Every view given this listener in onCreate must have a case here,
        // or its click only reaches super.onClick.
        switch (v.getId()) {
            case R.id.btnOk:
                CheckPassword();
                break;
            case R.id.btnClose:
                // Opens the tab screen without finishing this activity.
                Intent i = new Intent(context, MainActivityWithTabs.class);
                startActivity(i);
                break;
            case R.id.btn_next:
                // Step one needs first name, surname and first address line to be non-empty. If
                // they are, the second screen is shown, back is enabled and mode moves to
                // "settings_two". Otherwise a general "all fields required" error is shown.
                if (mode.equalsIgnoreCase("settings_one")) {
                    if (!edtFirstName.getText().toString().equalsIgnoreCase("") && edtFirstName.getText().toString() != null && !edtSurName.getText().toString().equalsIgnoreCase("") && edtSurName.getText().toString() != null
                            && !edtAddress1.getText().toString().equalsIgnoreCase("") && edtAddress1.getText().toString() != null) {

                        MySettingsImageLayout.setVisibility(View.GONE);
                        PcSettingsFirstScreen.setVisibility(View.GONE);
                        PcSettingsSecondScreen.setVisibility(View.VISIBLE);
                        btn_back.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        mode = "settings_two";
                        if (!er.ishidden()) {
                            er.HideErrorMessage();
                        }
                    } else {
                        er.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                    }
                } else if (mode.equalsIgnoreCase("settings_two")) {
                    // Step two needs a mobile number and an email that passes
                    // UtilHelper.isEmailValid. Only then does it show the image screen and hide
                    // btn_next, since the image step is the last one. Empty fields get per-field
                    // "required" errors instead of the general message.
                    if (!edtMobNumber.getText().toString().equalsIgnoreCase("") && edtMobNumber.getText().length() != 0 && !edtEmail.getText().toString().equalsIgnoreCase("") && edtEmail.getText().length() != 0) {
                        if (UtilHelper.isEmailValid(edtEmail.getText().toString())) {
                            MySettingsImageLayout.setVisibility(View.VISIBLE);
                            PcSettingsFirstScreen.setVisibility(View.GONE);
                            PcSettingsSecondScreen.setVisibility(View.GONE);
                            btn_back.setVisibility(View.VISIBLE);
                            btn_next.setVisibility(View.GONE);
                            mode = "settings_image";
                        } else {
                            edtEmail.setError(getString(R.string.error_invalid_email));
                        }
                        if (!er.ishidden()) {
                            er.HideErrorMessage();
                        }
                    } else {
                        if (edtMobNumber.getText().length() == 0) {
                            edtMobNumber.setError(getString(R.string.required));
                        }
                        if (edtEmail.getText().length() == 0) {
                            edtEmail.setError(getString(R.string.required));
                        }
                    }
                }
                break;
            case R.id.btn_back:
                // Going back from the image screen still checks that email and mobile are
                // non-empty before returning to step two.
                if (mode.equalsIgnoreCase("settings_image")) {
                    if (!edtEmail.getText().toString().equalsIgnoreCase("") && edtEmail.getText().toString() != null && !edtMobNumber.getText().toString().equalsIgnoreCase("") && edtMobNumber.getText().toString() != null) {

                        MySettingsImageLayout.setVisibility(View.GONE);
                        PcSettingsFirstScreen.setVisibility(View.GONE);
                        btn_back.setVisibility(View.VISIBLE);
                        PcSettingsSecondScreen.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        if (!er.ishidden()) {
                            er.HideErrorMessage();
                        }
                        mode = "settings_two";
                    } else {
                        er.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                    }
                } else if (mode.equalsIgnoreCase("settings_two")) {
                    PcSettingsFirstScreen.setVisibility(View.VISIBLE);
                    MySettingsImageLayout.setVisibility(View.GONE);
                    btn_back.setVisibility(View.GONE);
                    PcSettingsSecondScreen.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                    if (!er.ishidden()) {
                        er.HideErrorMessage();
                    }
                    mode = "settings_one";
                }
                break;

            case R.id.btn_save1:
                // Copies only the step-one fields into ccSender and sends the update. If first
                // name, surname or first address line is empty, the click does nothing.
                if (!edtFirstName.getText().toString().equalsIgnoreCase("") && edtSurName.getText().length() != 0 && edtCustomerType.getText().toString() != null
                        && !edtAddress1.getText().toString().equalsIgnoreCase("")) {

                    bindControls1();
                    callUpdateCompanyCustomerSettings();
                }
                break;

            case R.id.checkReceiverSms:
                boolean IsReceiverSMS = false;
                // The button's tag holds the current SMS flag and is read through toString. The
                // tag is set by populatePCLayoutDetails once settings load. Example: tag true
                // becomes false, ccSender.IsRecievingSMS becomes false and the check drawable is
                // shown. Tag false becomes true and shows the uncheck drawable, the same pairing
                // populatePCLayoutDetails uses.
                if (Boolean.parseBoolean(checkReceiverSms.getTag().toString())) {
                    checkReceiverSms.setTag(IsReceiverSMS);
                    ccSender.IsRecievingSMS = IsReceiverSMS;
                    checkReceiverSms.setBackgroundResource(R.drawable.check);
                } else {
                    IsReceiverSMS = true;
                    ccSender.IsRecievingSMS = IsReceiverSMS;
                    checkReceiverSms.setTag(true);
                    checkReceiverSms.setBackgroundResource(R.drawable.uncheck);
                }
                break;
            case R.id.btn_save2:
                // Needs mobile, email and country to be non-empty and a valid email. It then
                // copies the step-two fields through bindControls2 and sends the update.
                if (!edtMobNumber.getText().toString().equalsIgnoreCase("") && edtEmail.getText().length() != 0 && edtRegistrationDate.getText().toString() != null
                        && !edtCountry.getText().toString().equalsIgnoreCase("")) {
                    if (UtilHelper.isEmailValid(edtEmail.getText().toString())) {
                        bindControls2();
                        callUpdateCompanyCustomerSettings();
                    } else {
                        edtEmail.setError(getString(R.string.error_invalid_email));
                    }
                } else {
                    if (edtMobNumber.getText().length() == 0) {
                        edtMobNumber.setError(getString(R.string.required));
                    }
                    if (edtEmail.getText().length() == 0) {
                        edtEmail.setError(getString(R.string.required));
                    }
                }
                break;

            case R.id.btn_save3:
                // Saves the full image path (directory plus file name) to the session and sends
                // the update. profilepath and profileimage come from the last upload, or from the
                // loaded settings if nothing was uploaded.
                SessionManager.setmCustomerImage(profilepath + profileimage, context);
                ccSender.ImageName = profileimage;
                callUpdateCompanyCustomerSettings();
                break;

            case R.id.btn_takePic:
                // The && short-circuits, so storage permission is only checked or requested once
                // the camera permission is already held.
                if(isCameraPermissionGranted() && isStoragePermissionGranted()){
                    if(Build.VERSION.SDK_INT >= 29 )
                        ShowDialogForImageApi29Plus();
                    else
                        ShowDialogForImage();
                   er.HideErrorMessage();
                    break;
                } else{
                    er.ShowErrorMessage(CompanyCustomerSettingsActivity.this, getString(R.string.error_provide_required_permission));
                    break;
                }

            // Picks the id that matches the session's user type. Agent, CashierAgent and
            // AgentManager all use AgentId, and ReceiverUser uses the company customer id. Any
            // other type sends 0 as CustomerId.
            case R.id.txtChangePassword:
                int customerId = 0;
                int userTypeId = SessionManager.getUserType(context);
                int VIPCutomerId = SessionManager.getVIPCustomerId(context);
                int AgentId = SessionManager.getAgentId(context);
                int CardUserId = SessionManager.getCardUserId(context);
                int CompanyCustomerId = SessionManager.getcompanyCustomerId(context);
                if (userTypeId == Constants.enUserTypes.VipCustomer.getValue()) {
                    customerId = VIPCutomerId;
                } else if (userTypeId == Constants.enUserTypes.Agent.getValue() || userTypeId == Constants.enUserTypes.CashierAgent.getValue() || userTypeId == Constants.enUserTypes.AgentManager.getValue()) {
                    customerId = AgentId;
                } else if (userTypeId == Constants.enUserTypes.CardUser.getValue()) {
                    customerId = CardUserId;
                } else if (userTypeId == Constants.enUserTypes.ReceiverUser.getValue()) {
                    customerId = CompanyCustomerId;
                }
                Intent intent = new Intent(context, LoginActivityNewPassword.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("UserTypeId", userTypeId);
                intent.putExtra("IsAppUserActive", true);
                intent.putExtra("isFromHome", true);
                intent.putExtra("FROM_ACTIVITY", "Home");
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Copies the step-one fields into ccSender. The SMS flag is read from the checkbox tag rather
     * than from ccSender.
     */
    void bindControls1() {
        ccSender.FirstName = edtFirstName.getText().toString();
        ccSender.SurName = edtSurName.getText().toString();
        ccSender.Address1 = edtAddress1.getText().toString();
        ccSender.Address2 = edtAddress2.getText().toString();
        ccSender.IsRecievingSMS = Boolean.parseBoolean(checkReceiverSms.getTag().toString());
        ccSender.CustomerType = edtCustomerType.getText().toString();
    }

    /**
     * Copies the step-two fields into ccSender. Of these, callUpdateCompanyCustomerSettings sends
     * only email and cell phone.
     */
    void bindControls2() {
        ccSender.Country = edtCountry.getText().toString();
        ccSender.EmailAddress = edtEmail.getText().toString();
        ccSender.CellPhoneNumber = edtMobNumber.getText().toString();
        ccSender.CustomerNumber = edtCustomerNumber.getText().toString();
        ccSender.RegistrationDate = edtRegistrationDate.getText().toString();
    }

    /**
     * Sends the update from ccSender plus profileimage, using the app user id as the updater and
     * the company customer id as the target. ccSender was filled by setDetails on load, so saving
     * one step also sends the other step's values as last loaded or bound, not any unsaved edits.
     */
    void callUpdateCompanyCustomerSettings(){
        try {
            int UpdatedBy = SessionManager.getappUserId(context);
            int CustomerId = SessionManager.getcompanyCustomerId(context);
            ServiceBusiness.UpdateCompanyCustomerSettings(UpdatedBy,CustomerId,ccSender.FirstName,ccSender.SurName,ccSender.Address1,ccSender.Address2,
                    ccSender.CellPhoneNumber,ccSender.IsRecievingSMS,ccSender.EmailAddress,profileimage,context,this,"UpdateCompanyCustomerSettings");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Requests customer settings for the company customer id under the tag "SenderDetailsCC".
     * onRequestCompleted acts only on the two other tags.
     */
    void callGetCCDetailsService(){
        try {
            int customerId = SessionManager.getcompanyCustomerId(context);
            ServiceBusiness.GetCustomerSettings(customerId,context,this, "SenderDetailsCC");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Copies ccSender into the form, then splits ImageName into directory and file name. Example:
     * "a/b/pic.jpg" gives profilepath "a/b/" and profileimage and selectedFileName "pic.jpg". With
     * no '/', lastIndexOf returns -1, so profilepath is "" and the name is the whole string.
     */
    void populatePCLayoutDetails(){
        try{
            edtFirstName.setText(ccSender.FirstName);
            edtSurName.setText(ccSender.SurName);
            edtAddress1.setText(ccSender.Address1);
            edtAddress2.setText(ccSender.Address2);
            edtMobNumber.setText(ccSender.CellPhoneNumber);
            edtEmail.setText(ccSender.EmailAddress);
            edtCountry.setText(ccSender.Country);
            edtCustomerType.setText(ccSender.CustomerType);
            edtCustomerNumber.setText(ccSender.CustomerNumber);
            edtRegistrationDate.setText(ccSender.RegistrationDate);

            // true pairs with the uncheck drawable and false with check, the same pairing the
            // checkReceiverSms click handler uses. The tag is set here so that handler can read
            // it.
            if (ccSender.IsRecievingSMS){
                checkReceiverSms.setTag(true);
                checkReceiverSms.setBackgroundResource(R.drawable.uncheck);
            }else{
                checkReceiverSms.setTag(false);
                checkReceiverSms.setBackgroundResource(R.drawable.check);
            }
            selectedFilePath = ccSender.ImageName;
            profilepath = selectedFilePath;
            profilepath = profilepath.substring(0, profilepath.lastIndexOf("/") + 1);
            selectedFileName = selectedFilePath;
            selectedFileName = selectedFileName.substring(selectedFilePath.lastIndexOf("/") + 1);
            String FileName = selectedFilePath;
            profileimage = FileName.substring(FileName.lastIndexOf("/") + 1);
            UtilHelper.LoadImage( context, selectedFilePath, cameraPic, false);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String serviceName) throws JSONException {
        if(!er.ishidden()){
            er.HideErrorMessage();
        }
        if(!er_pass.ishidden()){
            er_pass.HideErrorMessage();
        }
        JSONObject response = new JSONObject(result);
        if(serviceName.equalsIgnoreCase("GetCompanyCustomerSettings")){
            if(Boolean.parseBoolean(response.get("IsSuccess").toString())){
                ccSender.setDetails(response);
                // ccSender must be filled before populatePCLayoutDetails runs, because that method
                // reads only ccSender.
                populatePCLayoutDetails();
            } else {
                er.ShowErrorMessage(this,response.getString("Error"));
            }
        }else if (serviceName.equalsIgnoreCase("UpdateCompanyCustomerSettings")){
            if (Boolean.parseBoolean(response.get("IsSuccess").toString())) {
                // After a successful update, the email field's current text is saved to the
                // session.
                SessionManager.setEmailAddress(context, edtEmail.getText().toString());
                er.ShowSuccessMessage(this, getString(R.string.er_setting_updated));
            } else {
                er.ShowErrorMessage(this, response.getString("Error"));
            }
        }
    }

    /**
     * Reads the image size in a bounds-only pass, then decodes at full resolution (sample size 1)
     * as RGB_565. If both sides exceed 300, the longer side is scaled to 720. Example: 3000x4000
     * gives ratio 4000/720 ≈ 5.56, so 540x720. A square 1000x1000 keeps ratio 1 because neither
     * strict comparison holds, so it stays 1000x1000.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int reqWidth = options.outWidth, reqHeight = options.outHeight;
        int sampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        // Decode bitmap
        Bitmap decodedBitmap = BitmapFactory.decodeFile(path, options);

        int finalWidth = reqWidth;
        int finalHeight = reqHeight;
        if (reqWidth > 300 && reqHeight > 300) {
            // scale the longer side to 720
            float ratio = 1;
            if (reqHeight > reqWidth) {
                ratio = (float) reqHeight / 720;
            }
            if (reqWidth > reqHeight) {
                ratio = (float) reqWidth / 720;
            }
            finalWidth = (int) ((float) reqWidth / ratio);
            finalHeight = (int) ((float) reqHeight / ratio);
        }
        return Bitmap.createScaledBitmap(decodedBitmap, finalWidth, finalHeight, true);
    }

    /**
     * Inserts the bitmap into MediaStore as a new image titled "Title" and returns its content
     * URI. Each call adds one more picture to the device's media store.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file system path from the DATA column of the first row the URI resolves to.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Scales the image so its longer side is 700, then centres it on a 700x700 canvas filled with
     * a solid colour. Example: 1400x700 gives ratio 2, so 700x350 drawn at y = (700 − 350) / 2 =
     * 175.
     */
    public Bitmap addPadding(Bitmap image) {
        int fw = 700, fh = 700;
        int reqWidth = image.getWidth();
        int reqHeight = image.getHeight();
        float ratio = 1;
        if (reqHeight >= reqWidth) {
            ratio = ((float) reqHeight) / fh;
        } else if (reqWidth > reqHeight) {
            ratio = ((float) reqWidth) / fw;
        }
        int finalWidth = (int) ((float) reqWidth / ratio);
        int finalHeight = (int) ((float) reqHeight / ratio);

        final Bitmap decodedBitmap = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

        Bitmap background = Bitmap.createBitmap(fw, fh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(Color.parseColor("#f7f2e3"));
        if (decodedBitmap.getWidth() > decodedBitmap.getHeight()) {
            canvas.drawBitmap(decodedBitmap, 0, (fh - decodedBitmap.getHeight()) / 2, null);
        } else {
            canvas.drawBitmap(decodedBitmap, (fw - decodedBitmap.getWidth()) / 2, 0, null);
        }

        return background;
    }

    /**
     * Same rule as decodeSampledBitmapFromFile, except that >= sends squares down the height
     * branch. Example: 1000x1000 becomes 720x720, while 200x900 is unchanged because its width is
     * not above 300.
     */
    public Bitmap resizeBitmap(Bitmap bitmap) {
        int reqWidth = bitmap.getWidth();
        int reqHeight = bitmap.getHeight();
        int finalWidth = reqWidth;
        int finalHeight = reqHeight;
        if (reqWidth > 300 && reqHeight > 300) {
            // scale the longer side to 720
            float ratio = 1;
            if (reqHeight >= reqWidth) {
                ratio = ((float) reqHeight) / 720;
            } else if (reqWidth > reqHeight) {
                ratio = ((float) reqWidth) / 720;
            }
            finalWidth = (int) ((float) reqWidth / ratio);
            finalHeight = (int) ((float) reqHeight / ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
    }

    /**
     * Starts a square crop. Callers pass the same URI as source and destination, so the crop
     * overwrites its own input.
     */
    private void startCropImageActivity(Uri sourceUri, Uri destinationUri) {
        Crop.of(sourceUri, destinationUri).asSquare().start(this);
    }

    private void beginCrop(Uri source) {
        // The cropped result always goes to the same "cropped" file in the cache directory,
        // replacing any earlier crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Loads the cropped output, resizes it and saves it into MediaStore only to get a real file
     * path. It then records that path and name for UploadImage.
     */
    private void handleCrop(int resultCode, Intent result) {
        final Uri selectedImagePath;
        if (resultCode == RESULT_OK) {
            selectedImagePath = Crop.getOutput(result);
            ContentResolver selectedImage = getContentResolver();
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(selectedImage, Crop.getOutput(result));
                Bitmap resizedBmp = resizeBitmap(bmp);

                Uri tempUri = getImageUri(context, resizedBmp);

                selectedFilePath = (getRealPathFromURI(tempUri));
                File file = new File(selectedFilePath);
                selectedFileName = file.getName();
            } catch (Exception exception) {
                er.ShowErrorMessage(this,getString(R.string.error_upload_fail));
                Log.e("Camera", exception.toString());
            }
            // Started after the try block. The task reads selectedFilePath and selectedFileName
            // when it runs in the background.
            UploadImage uploadImage = new UploadImage(this.context, "");
            uploadImage.execute("");
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped here, before any branch runs, so every case
        // below sees RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;

            case Crop.REQUEST_PICK:
                // A picked gallery image goes straight to cropping. Crop.REQUEST_CROP then brings
                // the result back to handleCrop.
                beginCrop(data.getData());
                break;

            case REQUEST_CAMERA_OPEN:
                if (requestCode == REQUEST_CAMERA_OPEN && resultCode == RESULT_OK) {
                    // Must be the same path the camera intent was given in ShowDialogForImage.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

                    Bitmap bmp = decodeSampledBitmapFromFile(file.getAbsolutePath());

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 0, stream);
                    // The decoded bitmap is saved into MediaStore so a file path can be read back
                    // into selectedFilePath.
                    Uri tempUri = getImageUri(context, bmp);

                    selectedFilePath = (getRealPathFromURI(tempUri));
                    File capturedFile = new File(selectedFilePath);
                    selectedFileName = capturedFile.getName();

                    ContentResolver selectedImage = getContentResolver();
                    try {
                        Bitmap bmpChoosedImage = MediaStore.Images.Media.getBitmap(selectedImage, tempUri);

                        File source = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                        Uri imageUri = null;
                        if (Build.VERSION.SDK_INT > 23) {
                            imageUri = FileProvider.getUriForFile(CompanyCustomerSettingsActivity.this, "sspp.okapi.fileprovider", source);
                        } else {
                            imageUri = Uri.fromFile(source);
                        }
                        // The crop runs on the original image.jpg, not on the MediaStore copy, and
                        // writes over it in place.
                        startCropImageActivity(imageUri, imageUri);
                    } catch (Exception exception) {
                        er.ShowErrorMessage(this,getString(R.string.error_upload_fail));
                        Log.e("Camera", exception.toString());
                    }
                }
                break;

            // Resizes the picked image, saves a copy into MediaStore, then crops that copy in
            // place.
            case GALLERY_PICTURE:
                if (requestCode == GALLERY_PICTURE && resultCode == RESULT_OK) {

                    Uri selectedImageUri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = context.getContentResolver().query(selectedImageUri, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);

                    c.close();
                    ContentResolver selectedImage = getContentResolver();
                    try {
                        Bitmap bmp = MediaStore.Images.Media.getBitmap(selectedImage, selectedImageUri);

                        Bitmap resizedBmp = resizeBitmap(bmp);
                        Uri tempUri = getImageUri(context, resizedBmp);
                        String selectedFilePath = (getRealPathFromURI(tempUri));
                        File file = new File(selectedFilePath);
                        String selectedFileName = file.getName();
                        startCropImageActivity(tempUri, tempUri);
                    } catch (Exception exception) {
                        er.ShowErrorMessage(this,getString(R.string.error_upload_fail));
                        Log.e("Camera", exception.toString());
                    }
                }
                break;
        }
    }

    /**
     * Uploads the chosen file in the background while a progress message is shown. On success it
     * records the server's file name for the next btn_save3 update and shows the new picture. The
     * upload itself does not update the settings; btn_save3 does that.
     */
    class UploadImage extends ProgressAsyncTask {
        public UploadImage(Context context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        protected void onPreExecute() {
            // The loading text is set before super.onPreExecute, so it is already in place when
            // the base class runs its own pre-execute step.
            super.setLoadingMessage(getString(R.string.uploading_image));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the outer fields set by handleCrop, so they must not change between execute
            // and the end of the upload.
            return AsyncServiceBusiness.SubmitPictureChangeRequest(selectedFilePath, selectedFileName, CompanyCustomerSettingsActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The local file is deleted whether or not the upload succeeded. The media scanner
                // is then told about the path so its index catches up with the deletion.
                File file = new File(selectedFilePath);
                file.delete();

                MediaScannerConnection.scanFile(context, new String[]{selectedFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

                JSONObject response = new JSONObject(result);
                if (response.getBoolean("IsSuccess")) {
                    // Splits the returned FileName the same way as populatePCLayoutDetails.
                    // Example: "x/y/z.jpg" gives profilepath "x/y/" and profileimage "z.jpg",
                    // which btn_save3 later joins and sends.
                    profileimage = response.getString("FileName");
                    profilepath = response.getString("FileName");
                    profilepath = profilepath.substring(0, profilepath.lastIndexOf("/") + 1);
                    profileimage = profileimage.substring(profileimage.lastIndexOf("/") + 1);
                    UtilHelper.LoadImage(context, profilepath + profileimage, cameraPic, true);
                } else {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        }
    }
}
