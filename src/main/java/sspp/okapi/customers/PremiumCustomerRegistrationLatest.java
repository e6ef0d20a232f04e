/*
 * Runs a customer sign-up screen in two modes, chosen from the launching intent: self sign-up, or
 * registration by a logged-in agent, who can also resume a pending registration from a transaction
 * code. On start it opens a progress dialog and walks a fixed chain of server requests, each
 * started from the previous reply's branch in onRequestCompleted: country list (or the agent's own
 * country), KYC field module, configuration, server date, then introducers, after which the dialog
 * closes. The KYC and configuration replies decide which fields show, which are required and
 * whether an agent must tick each uploaded picture. Pictures go through a camera or gallery pick,
 * a square crop, resizing and a background upload, and the server path returned is stored per
 * slot. Pressing register runs CheckValidation, then a username uniqueness request, then the
 * partial registration request, whose reply switches to the completion panel.
 */
package sspp.okapi.customers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.HttpManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomRadioButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;
import sspp.okapi.widget.SpinnerAdapterCountries;
import sspp.okapi.widget.TypeFaces;

import timber.log.Timber;

/**
 * The activity is its own click, list-item, radio-group and spinner listener. onClick and
 * onItemSelected tell sources apart by switching on the view id, so any new view wired with
 * setOnClickListener(this) needs a matching case there or its taps do nothing.
 */
public class PremiumCustomerRegistrationLatest extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * These codes serve both as startActivityForResult request codes and as permission request
     * codes. They share one switch with Crop.REQUEST_PICK and Crop.REQUEST_CROP in
     * onActivityResult, and duplicate case values would not compile, so they must stay distinct
     * from the library's codes.
     */
    private static final int REQUEST_CAMERA_OPEN = 2;
    private static final int GALLERY_PICTURE = 1;
    /**
     * The local file that UploadImage sends next. handleCrop and the camera branch of
     * onActivityResult overwrite both values before each upload, and UploadImage reads them when
     * it runs, not when it is created.
     */
    String selectedFileName = "";
    String selectedFilePath = "";
    /**
     * Each picture slot keeps the server folder (the Path field) and file name (the Name field)
     * split from the upload reply. CallRegisterCustomerPartial sends only the names, and
     * CheckValidation treats an empty name as a slot with no picture yet.
     */
    String selectedProfilePicName = "";
    String selectedIdPicName = "";
    String selectedIdBackPicName = "";
    String selectedHoldingIdPicName = "";
    String selectedBillPicName = "";
    String selectedProfilePicPath = "";
    String selectedIdPicPath = "";
    String selectedIdBackPicPath = "";
    String selectedHoldingIdPicPath = "";
    String selectedBillPicPath = "";
    CustomAnimationBar Anibar;
    CustomEditText edtGivenName, edtSurName, edtIdNumber, edtUserName, edtEmail, edtPermanentAdd, edtPostalCode, edtCity, edtMobile, edtChampionName, edtChampionNumber, edtPlaceOfBirth, edt_transcode;
    CustomTextView txtPremiumSelected, txtNameSelected, txtChampionNumberSelected, txtCountrySelected, txtHeadingRegComplete, txtEcoBankOffMessage, txtDob, txtHeader,txtIsInfoCorrect,txtEuropeTACAccepted;
    CustomTextView txtIdNumber,txtPostalCode,txtEmail,txtPlaceOfBirth,txtProfilePic, txtIdPicFront, txtIdPicBack, txtHoldingIdPic, txtEvidenceBillPic,txtBillPicVerified;
    CustomTextView txt_CustNo;
    CustomTextView txt_code;
    CustomImageButton btnSearch, btnDone, btn_cancel, btnRegister, btn_find_agent, btn_takePic, btn_takeIdPic, btn_takeIdPicBack, btn_takePicHoldingId, btn_takePicEvidenceBill, btn_close, btn_next;
    ImageButton btn_next_light;
    CustomErrorMessage errormessage;
    Button chkBoxPer, chkBoxCorrectInformation,chkBoxEuropeTAC, chkBoxProfilePhoto, chkBoxFrontIdPic, chkBoxBackIdPic, chkBoxHoldingIdPic, chkBoxBillPic;
    /**
     * Per-slot verification flags read by CheckValidation. onCreate and the GetDefaultKYCModule
     * reply set them to false where an agent must tick the box and true otherwise; the matching
     * chkBox buttons in onClick flip them afterwards.
     */
    boolean isProfilePicVerified, isIdPicVerified, isIdPicBackVerified, isHoldingIdPicVerified, isBillPicVerified;
    CustomRadioButton chkBoxNewApp, chkBoxPendingApp;
    RadioGroup radioGroupSex;
    Spinner ddl_country, sp_introducer, sp_day, sp_month, sp_year,sp_id_expiry_day,sp_id_expiry_month,sp_id_expiry_year,sp_id_issuing_day,sp_id_issuing_month,sp_id_issuing_year;
    LinearLayout llSearchChampion, llSelectedChampion, llSignUp, llSignUpComplete;
    LinearLayout ll_isPicVerification, ll_uploadPic, ll_uploadIdPicFront, ll_uploadIdHoldingId, ll_uploadIdPicBack, ll_UploadEvidenceBill;
    LinearLayout ll_ProfilePhotoVerified, ll_frontIdPicVerified, ll_backIdPicVerified, ll_HoldingIdPicVerified, ll_BillPicVerified;
    LinearLayout ll_GivenName,ll_SurName,ll_IdNumber, ll_UserName, ll_Mobile , ll_Email, ll_PermanentAdd, ll_City, ll_PostalCode, ll_PlaceOfBirth, ll_dob, ll_custom_dob, ll_id_issuing_date,ll_id_expiry_date, ll_gender, ll_EuropeTAC;
    RelativeLayout rl_pendingRegSuccess, rl_Select, rl_PendingRegistration;
    MLRoundedImageView cameraPic, cameraIdPic, cameraIdPicBack, cameraPicHoldingId, cameraPicEvidenceBill;
    ActivityResultLauncher<Intent> activityResultLauncher;
    Context context;
    SpinnerAdapterCountries counadapter, introducerAdaper;
    /**
     * JSON text of only the countries kept by the GetAllCountriesLookup reply, in the same order
     * as the spinner entries, so a spinner position indexes it directly in onItemSelected. It
     * stays null in agent mode, where the country comes from GetAppUserCountry instead.
     */
    String countresp;
    String CountryUrl;
    int currencyId;
    ListView lvChampions;
    String CustomerNumber, IDNumber,BatchPCMobileNumber, UserName, UserSurname;
    /**
     * introducerId holds the ReceiverId of the introducer picked in sp_introducer, or 0 while the
     * placeholder row is selected; it is sent with the registration.
     */
    int PremCustomerAppUserId, PremCustomerId, introducerId;
    int CountryId;
    String dateresp = "";
    String date = "";
    /**
     * These boxed flags stay null until their reply arrives. Unboxing null inside a condition
     * throws NullPointerException, so CheckValidation can only run safely after the
     * AllConfigurations reply has filled the three mandatory flags here.
     */
    Boolean isCaptured, isPendingRegistration,isEmailMandatory,isIDmendatory,isPostalCodeMendatory;
    /**
     * Filled by the GetDefaultKYCModule reply; each one both toggles a form row and takes part in
     * CheckValidation, so they too must be set before validation runs.
     */
    Boolean KYC_FirstName,KYC_LastName,KYC_Address,KYC_Postcode,KYC_City,KYC_Photo,KYC_MobileNumber,KYC_Email;
    Boolean KYC_DateOfBirth,KYC_PlaceOfBirth,KYC_Gender,KYC_NationalID,KYC_Evidence_NationalID
            ,KYC_Evidence_NationalIDBack, KYC_Evidence_NationalIDWithFace,KYC_Evidence_Bill,KYC_Verification_Agent,KYC_Verification_OkapiTeam;
    Boolean isChampSelected = false;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog DatePickerDialog;
    CustomTextView dd_day, dd_month, dd_year;
    private SearchAdapter mAdapter;
    /**
     * searchData is the array the champion list currently shows; the SearchAdapter constructor
     * replaces it and onItemClick reads the tapped position from it. introducerDetails is offset
     * by one from sp_introducer positions because of the placeholder row.
     */
    JSONArray searchData, introducerDetails;
    /**
     * ChampionId of the chosen champion, sent with the registration; 0 means none, and unticking
     * chkBoxPer puts it back to 0.
     */
    int champId = 0;
    boolean isMale = true;
    /**
     * Batch mode comes from the intent; BatchPCId is passed to the registration request and stays
     * 0 outside batch mode.
     */
    Boolean IsBatchPC = false;
    int BatchPCId = 0;
    boolean isRegistrationFromAgent = false;
    /**
     * Passed to the username uniqueness request; it stays 0 in self sign-up and takes the
     * session's app user id in agent mode.
     */
    int appUserId = 0;
    Boolean isIdPic = false;
    Boolean isProfilePic = false;
    Boolean isIdBackPic = false;
    Boolean isHoldingPic = false;
    Boolean isBillPic = false;
    /**
     * Filled by the AllConfigurations reply from the RequiredForCustomer_* keys; a missing key
     * gives false. CheckValidation reads them, so they share the null precondition of the flags
     * above.
     */
    Boolean isProfilePicmendatory;
    Boolean isIdPicMendatory;
    Boolean isIdBackPicMendatory;
    Boolean isHoldingIdPicMandatory;
    /**
     * Country and currency ids sent with the registration. In self sign-up both come from the
     * selected country entry; in agent mode only the country id is filled, by GetAppUserCountry,
     * and the currency id stays 0.
     */
    int SelectedCountryCurrencyId = 0;
    int SelectedCountryCountryId = 0;
    /**
     * isInformationCorrect mirrors chkBoxCorrectInformation. isEuropeTACAgreed starts false,
     * becomes true when a non-European country is chosen and is reset to false whenever the terms
     * row is shown for a European one.
     */
    boolean isInformationCorrect,isEuropeTACAgreed;
    boolean isEcoBankRegistrationEnabled;
    boolean isEuropeanCountry = false;
    /**
     * Server date parts parsed in the GetCurrentDateTime reply, with a month from 1 to 12.
     * CalculateAge uses them; if that request fails they stay 0.
     */
    int CurrentYear = 0;
    int CurrentMonth = 0;
    int CurrentDay = 0;
    int Age = 0;
    /**
     * Binds every view, picks the mode from the intent, wires the listeners and finally starts
     * both the date spinner setup and the server request chain; the chain's replies depend on the
     * views already being bound, so those two calls stay last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_customer_registration_latest);

        context = this;
        // The dialog opened here stays up across the whole startup chain; it is closed by the
        // GetIntroducer reply or by any reply that reports a failure.
        CustomProgressDialog.showProgressDailog(PremiumCustomerRegistrationLatest.this);
        // Raised before the first request and lowered again by the last reply of the chain or by a
        // failing one, so the two calls bracket the whole startup series.
        SessionManager.setServicesSeriesEnabled(true, context);

        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);
        Anibar.setVisibility(View.GONE);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        errormessage = (CustomErrorMessage) findViewById(R.id.error);
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        radioGroupSex = (RadioGroup) findViewById(R.id.radioGroupSex);
        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        sp_introducer = (Spinner) findViewById(R.id.sp_introducer);

        edtGivenName = (CustomEditText) findViewById(R.id.edtGivenName);
        edtGivenName.requestFocus();
        edtSurName = (CustomEditText) findViewById(R.id.edtSurName);
        edtUserName = (CustomEditText) findViewById(R.id.edtUserName);
        edtEmail = (CustomEditText) findViewById(R.id.edtEmail);
        edtPermanentAdd = (CustomEditText) findViewById(R.id.edtPermanentAdd);
        edtPostalCode = (CustomEditText) findViewById(R.id.edtPostalCode);
        edtMobile = (CustomEditText) findViewById(R.id.edtMobile);
        edtIdNumber = (CustomEditText) findViewById(R.id.edtIdNumber);
        edtChampionName = (CustomEditText) findViewById(R.id.edtChampionName);
        edtChampionNumber = (CustomEditText) findViewById(R.id.edtChampionNumber);
        edtCity = (CustomEditText) findViewById(R.id.edtCity);
        edtPlaceOfBirth = (CustomEditText) findViewById(R.id.edtPlaceOfBirth);
        edt_transcode = (CustomEditText) findViewById(R.id.edt_transcode);

        txtNameSelected = (CustomTextView) findViewById(R.id.txtNameSelected);
        txtChampionNumberSelected = (CustomTextView) findViewById(R.id.txtChampionNumberSelected);
        txtCountrySelected = (CustomTextView) findViewById(R.id.txtCountrySelected);
        txtHeadingRegComplete = (CustomTextView) findViewById(R.id.txtHeadingRegComplete);
        txtEcoBankOffMessage = (CustomTextView) findViewById(R.id.txtEcoBankOffMessage);
        txtDob = (CustomTextView) findViewById(R.id.txtDob);
        txtHeader = (CustomTextView) findViewById(R.id.txtHeader);
        txtIsInfoCorrect = (CustomTextView)findViewById(R.id.txtIsInfoCorrect);
        txtEuropeTACAccepted = (CustomTextView)findViewById(R.id.txtEuropeTACAccepted);
        txt_code = (CustomTextView) findViewById(R.id.txt_code);
        txt_CustNo = (CustomTextView) findViewById(R.id.txt_CustNo);
        txtIdNumber = (CustomTextView) findViewById(R.id.txtIdNumber);
        txtPostalCode = (CustomTextView) findViewById(R.id.txtPostalCode);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtPlaceOfBirth = (CustomTextView) findViewById(R.id.txtPlaceOfBirth);
        txtProfilePic = (CustomTextView) findViewById(R.id.txtProfilePic);
        txtIdPicFront = (CustomTextView) findViewById(R.id.txtIdPicFront);
        txtIdPicBack = (CustomTextView) findViewById(R.id.txtIdPicBack);
        txtHoldingIdPic = (CustomTextView) findViewById(R.id.txtHoldingIdPic);
        txtEvidenceBillPic = (CustomTextView) findViewById(R.id.txtEvidenceBillPic);
        txtBillPicVerified = (CustomTextView) findViewById(R.id.txtBillPicVerified);


        btnSearch = (CustomImageButton) findViewById(R.id.btnSearch);
        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnRegister = (CustomImageButton) findViewById(R.id.btnRegister);
        btn_find_agent = (CustomImageButton) findViewById(R.id.btn_find_agent);
        btn_close = (CustomImageButton) findViewById(R.id.btn_close);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        btn_takePic = (CustomImageButton) findViewById(R.id.btn_takePic);
        btn_takeIdPic = (CustomImageButton) findViewById(R.id.btn_takeIdPic);
        btn_takeIdPicBack = (CustomImageButton) findViewById(R.id.btn_takeIdPicBack);
        btn_takePicHoldingId = (CustomImageButton) findViewById(R.id.btn_takePicHoldingId);
        btn_takePicEvidenceBill = (CustomImageButton) findViewById(R.id.btn_takePicEvidenceBill);

        chkBoxPer = (Button) findViewById(R.id.chkBoxPer);
        chkBoxCorrectInformation = (Button) findViewById(R.id.chkBoxCorrectInformation);
        chkBoxEuropeTAC = (Button)findViewById(R.id.chkBoxEuropeTAC);
        chkBoxProfilePhoto = (Button) findViewById(R.id.chkBoxProfilePhoto);
        chkBoxFrontIdPic = (Button) findViewById(R.id.chkBoxFrontIdPic);
        chkBoxBackIdPic = (Button) findViewById(R.id.chkBoxBackIdPic);
        chkBoxHoldingIdPic = (Button) findViewById(R.id.chkBoxHoldingIdPic);
        chkBoxBillPic = (Button) findViewById(R.id.chkBoxBillPic);
        chkBoxNewApp = (CustomRadioButton) findViewById(R.id.chkBoxNewApp);
        chkBoxPendingApp = (CustomRadioButton) findViewById(R.id.chkBoxPendingApp);

        llSearchChampion = (LinearLayout) findViewById(R.id.llSearchChampion);
        llSelectedChampion = (LinearLayout) findViewById(R.id.llSelectedChampion);
        llSignUp = (LinearLayout) findViewById(R.id.llSignUp);
        llSignUpComplete = (LinearLayout) findViewById(R.id.llSignUpComplete);

        ll_uploadPic = (LinearLayout) findViewById(R.id.ll_uploadPic);
        ll_uploadIdPicFront = (LinearLayout) findViewById(R.id.ll_uploadIdPicFront);
        ll_uploadIdPicBack = (LinearLayout) findViewById(R.id.ll_uploadIdPicBack);
        ll_uploadIdHoldingId = (LinearLayout) findViewById(R.id.ll_uploadIdHoldingId);
        ll_UploadEvidenceBill = (LinearLayout) findViewById(R.id.ll_UploadEvidenceBill);
        ll_ProfilePhotoVerified = (LinearLayout) findViewById(R.id.ll_ProfilePhotoVerified);
        ll_frontIdPicVerified = (LinearLayout) findViewById(R.id.ll_frontIdPicVerified);
        ll_backIdPicVerified = (LinearLayout) findViewById(R.id.ll_backIdPicVerified);
        ll_HoldingIdPicVerified = (LinearLayout) findViewById(R.id.ll_HoldingIdPicVerified);
        ll_BillPicVerified = (LinearLayout) findViewById(R.id.ll_BillPicVerified);
        ll_GivenName = (LinearLayout)findViewById(R.id.ll_GivenName);
        ll_SurName = (LinearLayout)findViewById(R.id.ll_SurName);
        ll_IdNumber = (LinearLayout)findViewById(R.id.ll_IdNumber);
        ll_UserName = (LinearLayout) findViewById(R.id.ll_UserName);
        ll_Mobile = (LinearLayout)findViewById(R.id.ll_Mobile);
        ll_Email = (LinearLayout)findViewById(R.id.ll_Email);
        ll_PermanentAdd = (LinearLayout) findViewById(R.id.ll_PermanentAdd);
        ll_City = (LinearLayout) findViewById(R.id.ll_City);
        ll_PostalCode = (LinearLayout)findViewById(R.id.ll_PostalCode);
        ll_PlaceOfBirth = (LinearLayout)findViewById(R.id.ll_PlaceOfBirth);
        ll_dob = (LinearLayout) findViewById(R.id.ll_dob);
        // The older date row stays hidden; date of birth is entered through the day, month and
        // year spinners in ll_custom_dob, which the KYC reply shows or hides.
        ll_dob.setVisibility(View.GONE);
        ll_custom_dob = (LinearLayout) findViewById(R.id.ll_custom_dob);
        ll_id_issuing_date = (LinearLayout) findViewById(R.id.ll_id_issuing_date);
        ll_id_expiry_date = (LinearLayout) findViewById(R.id.ll_id_expiry_date);
        ll_gender = (LinearLayout)findViewById(R.id.ll_gender);

        rl_pendingRegSuccess = (RelativeLayout) findViewById(R.id.rl_pendingRegSuccess);
        rl_Select = (RelativeLayout) findViewById(R.id.rl_Select);
        rl_PendingRegistration = (RelativeLayout) findViewById(R.id.rl_PendingRegistration);

        ll_EuropeTAC = (LinearLayout)findViewById(R.id.ll_EuropeTAC);
        // The terms row stays hidden until onItemSelected finds that the chosen country is
        // European and calls initializeEuropeCheckbox.
        ll_EuropeTAC.setVisibility(View.GONE);

        cameraPic = (MLRoundedImageView) findViewById(R.id.cameraPic);
        cameraIdPic = (MLRoundedImageView) findViewById(R.id.cameraIdPic);
        cameraIdPicBack = (MLRoundedImageView) findViewById(R.id.cameraIdPicBack);
        cameraPicHoldingId = (MLRoundedImageView) findViewById(R.id.cameraPicHoldingId);
        cameraPicEvidenceBill = (MLRoundedImageView) findViewById(R.id.cameraPicEvidenceBill);

        lvChampions = (ListView) findViewById(R.id.lvChampions);

        sp_day = (Spinner) findViewById(R.id.sp_day);
        sp_month = (Spinner) findViewById(R.id.sp_month);
        sp_year = (Spinner) findViewById(R.id.sp_year);
        sp_id_issuing_day = (Spinner) findViewById(R.id.sp_id_issuing_day);
        sp_id_issuing_month = (Spinner) findViewById(R.id.sp_id_issuing_month);
        sp_id_issuing_year = (Spinner) findViewById(R.id.sp_id_issuing_year);
        sp_id_expiry_day = (Spinner) findViewById(R.id.sp_id_expiry_day);
        sp_id_expiry_month = (Spinner) findViewById(R.id.sp_id_expiry_month);
        sp_id_expiry_year = (Spinner) findViewById(R.id.sp_id_expiry_year);
        // Both extras default to false, so a launch with no extras gives a plain self sign-up
        // outside batch mode.
        IsBatchPC = getIntent().getBooleanExtra("IsBatchPC",false);
        isRegistrationFromAgent = getIntent().getBooleanExtra("IsRegistrationFromAgent", false);
        // Agent mode opens on the choice panel for a new or a pending application, and the
        // verification rows stay visible so the agent can tick each picture; most verification
        // flags get their starting value later from the KYC reply.
        if(isRegistrationFromAgent) {
            txtIsInfoCorrect.setText(getString(R.string.message_agent_has_verified_info));
            isIdPicVerified = false;
            appUserId = SessionManager.getappUserId(context);
            txtHeader.setText(getString(R.string.title_register_customer_top_subject));
            rl_Select.setVisibility(View.VISIBLE);
            llSignUp.setVisibility(View.GONE);
            rl_PendingRegistration.setVisibility(View.GONE);
            llSignUpComplete.setVisibility(View.GONE);
            rl_pendingRegSuccess.setVisibility(View.GONE);
            chkBoxNewApp.setTypeface(TypeFaces.getTypeFace(context, "fonts/source-sans-pro.regular.ttf"));
            chkBoxPendingApp.setTypeface(TypeFaces.getTypeFace(context, "fonts/source-sans-pro.regular.ttf"));

        } else {
            rl_Select.setVisibility(View.GONE);
            llSignUp.setVisibility(View.VISIBLE);
            rl_PendingRegistration.setVisibility(View.GONE);
            llSignUpComplete.setVisibility(View.GONE);
            rl_pendingRegSuccess.setVisibility(View.GONE);
            ll_ProfilePhotoVerified.setVisibility(View.GONE);
            ll_frontIdPicVerified.setVisibility(View.GONE);
            ll_backIdPicVerified.setVisibility(View.GONE);
            ll_HoldingIdPicVerified.setVisibility(View.GONE);
            ll_BillPicVerified.setVisibility(View.GONE);
            isProfilePicVerified = true;
            isIdPicVerified = true;
            isIdPicBackVerified = true;
            isHoldingIdPicVerified = true;
        }
        // Batch mode prefills names and mobile number from the intent and locks the mobile field,
        // so the number submitted is the one passed in; focus moves on to the ID number.
        if(IsBatchPC){
            BatchPCId = getIntent().getIntExtra("BatchPCId",0);
            BatchPCMobileNumber = getIntent().getStringExtra("BatchPCMobileNumber");
            UserName = getIntent().getStringExtra("UserName");
            UserSurname = getIntent().getStringExtra("UserSurname");
            edtGivenName.setText(UserName);
            edtSurName.setText(UserSurname);
            edtMobile.setText(BatchPCMobileNumber);
            edtMobile.setEnabled(false);
            edtIdNumber.requestFocus();
        }

        // Pressing Done on the transaction code starts the pending-transaction lookup; an empty
        // code shows the fill-all-fields error, and an exception while building the request shows
        // the generic error. Returning false leaves the event unconsumed, so the editor's own Done
        // handling still runs.
        edt_transcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_transcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!errormessage.ishidden()) {
                        errormessage.HideErrorMessage();
                    }
                    if (!(edt_transcode.getText().toString().equalsIgnoreCase(""))) {
                        try {
                            GetPendingTransaction();
                        } catch (Exception e) {
                            errormessage.ShowGenericErrorMessage(context);
                        }
                    } else {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_fill_all_fields));
                    }
                }
                return false;
            }
        });
        // Rejects any insertion that contains whitespace by returning an empty replacement, and
        // returns null to accept the rest unchanged; pasting "ab c" inserts nothing at all, while
        // "abc" goes in whole.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        btnSearch.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        lvChampions.setOnItemClickListener(this);
        radioGroupSex.setOnCheckedChangeListener(this);
        chkBoxPer.setOnClickListener(this);
        chkBoxCorrectInformation.setOnClickListener(this);
        chkBoxEuropeTAC.setOnClickListener(this);
        chkBoxProfilePhoto.setOnClickListener(this);
        chkBoxFrontIdPic.setOnClickListener(this);
        chkBoxBackIdPic.setOnClickListener(this);
        chkBoxHoldingIdPic.setOnClickListener(this);
        chkBoxBillPic.setOnClickListener(this);

        // The tag strings "true" and "false" hold each checkbox's state, and onClick compares
        // getTag() with equals, so these tags must be set before the first tap or the comparison
        // would hit a null tag.
        chkBoxProfilePhoto.setTag("false");
        chkBoxFrontIdPic.setTag("false");
        chkBoxBackIdPic.setTag("false");
        chkBoxHoldingIdPic.setTag("false");
        chkBoxBillPic.setTag("false");
        btn_find_agent.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        chkBoxPer.setTag("false");
        chkBoxCorrectInformation.setTag("false");
        isInformationCorrect = false;
        chkBoxEuropeTAC.setTag("false");
        isEuropeTACAgreed = false;
        ddl_country.setOnItemSelectedListener(this);
        sp_introducer.setOnItemSelectedListener(this);
        chkBoxNewApp.setOnClickListener(this);
        chkBoxPendingApp.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_takePic.setOnClickListener(this);
        btn_takeIdPic.setOnClickListener(this);
        btn_takeIdPicBack.setOnClickListener(this);
        btn_takePicHoldingId.setOnClickListener(this);
        btn_takePicEvidenceBill.setOnClickListener(this);
        // Asks the parent not to intercept touches, so the champion list can scroll inside its
        // scrolling parent; returning false still lets the list handle the touch itself.
        lvChampions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Date spinners for the year and the ID dates are built at once, while the birth month and
        // day lists wait for AllConfigurations; CallCountryService starts the request chain
        // described above.
        setCustomDatePicker();
        CallCountryService();
    }

    /**
     * Builds the birth year spinner and the full ID issuing and expiry spinners. The birth month
     * and day lists are built later by setDOBMonths, once the configuration says whether a "none"
     * entry is allowed.
     */
    void setCustomDatePicker() {
        setDOBYears();
        setIdIssuingYears();
        setIdExpiryYears();
    }

       /**
        * Placeholder at position 0, then the years 1930 to 2099, so a position p of 1 or more
        * holds 1929 + p. The list is appended to and never cleared, so setDOBYears must run only
        * once.
        */
       List<String> DOBYears = new ArrayList<String>();
       void setDOBYears() {
            DOBYears.add(getString(R.string.year));

            // 170 passes: i = 0 gives 1930 and i = 169 gives 2099.
            for (int i = 0; i <= 169; i++) {
                DOBYears.add(String.valueOf(1930 + i));
            }
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, DOBYears);
            yearAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_year.setAdapter(yearAdapter);
            sp_year.setSelection(0);

            // Position 0 is the placeholder and gives 0, meaning no year chosen; any other
            // position parses its label, so "1990" gives 1990.
            sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_year.getSelectedItemPosition() == 0){
                        SelectedDOBYear = 0;
                    } else {
                        SelectedDOBYear = Integer.parseInt(sp_year.getSelectedItem().toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        List<String> BDOBMonths = new ArrayList<String>();

        /**
         * Chosen birth date parts; 0 means not chosen yet, and the month runs from 1 to 12 once
         * chosen.
         */
        int SelectedDOBYear = 0;
        int SelectedDOBMonth = 0;
        int SelectedDOBDay = 0;
        /**
         * Rebuilds the birth month list from scratch; clearing first keeps a repeated
         * configuration reply from doubling the entries. It reads AllowNoneForDobMonth, so it must
         * run after AllConfigurations has set that flag, and it goes on to build the day list.
         */
        void setDOBMonths() {
            BDOBMonths.clear();
            BDOBMonths.add(getString(R.string.month));

            // The optional "none" entry sits at position 1 and pushes January to position 2, which
            // the listener below undoes.
            if(AllowNoneForDobMonth) {
                BDOBMonths.add(getString(R.string.none));
            }

            BDOBMonths.add(getString(R.string.month_jan));
            BDOBMonths.add(getString(R.string.month_feb));
            BDOBMonths.add(getString(R.string.month_mar));
            BDOBMonths.add(getString(R.string.month_apr));
            BDOBMonths.add(getString(R.string.month_may));
            BDOBMonths.add(getString(R.string.month_jun));
            BDOBMonths.add(getString(R.string.month_jul));
            BDOBMonths.add(getString(R.string.month_aug));
            BDOBMonths.add(getString(R.string.month_sep));
            BDOBMonths.add(getString(R.string.month_oct));
            BDOBMonths.add(getString(R.string.month_nov));
            BDOBMonths.add(getString(R.string.month_dec));

            ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, BDOBMonths);
            monthAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_month.setAdapter(monthAdapter);
            sp_month.setSelection(0);

            // setDOBDays also sends the server date request, so the next step of the startup chain
            // starts only once both lists exist.
            setDOBDays();

            sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // With "none" allowed, position 1 stores month 1 and marks the month as not
                    // available, and March at position 4 gives 4 - 1 = 3. Without it, March sits
                    // at position 3 and gives 3 directly.
                    if(sp_month.getSelectedItemPosition() == 0) {
                        SelectedDOBMonth = 0;
                    } else if ((sp_month.getSelectedItemPosition() == 1) && (AllowNoneForDobMonth)){
                        SelectedDOBMonth = 1;
                        isDobMonthAvailable = false;
                    } else {
                        if(AllowNoneForDobMonth){
                            SelectedDOBMonth = sp_month.getSelectedItemPosition()-1;
                        } else {
                            SelectedDOBMonth = sp_month.getSelectedItemPosition();
                        }

                        isDobMonthAvailable = true;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        List<String> DOBDays = new ArrayList<String>();
        void setDOBDays(){
            // Pads day numbers to two digits, so 7 shows as "07"; Integer.parseInt reads "07" back
            // as 7 in the listener.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            DOBDays.clear();
            DOBDays.add(getString(R.string.day));
            // With "none" allowed for the day, "00" takes position 1, ahead of "01".
            if(AllowNoneForDobDay) {
                DOBDays.add(String.valueOf(decimalFormat.format(0)));
            }

            // Every month lists "01" to "31"; a day past the month's length, such as 31 April, is
            // caught later by CheckIfDOBIsValid.
            for(int i=0; i <= 30; i++){
                DOBDays.add(String.valueOf(decimalFormat.format(i+1)));
            }

            ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, DOBDays);
            dayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

            sp_day.setAdapter(dayAdapter);
            sp_day.setSelection(0);

            callGetCurrentDateTime();
            sp_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 gives 0. With "none" allowed, position 1 stores day 1 and marks
                    // the day as not available; any other position parses its label, so "15" gives
                    // 15 and marks the day as available.
                    if(sp_day.getSelectedItemPosition() == 0){
                        SelectedDOBDay = 0;
                    } else if((sp_day.getSelectedItemPosition() == 1) && (AllowNoneForDobDay)){
                        SelectedDOBDay = 1;
                        isDobDayAvailable = false;

                    } else {
                        SelectedDOBDay = Integer.parseInt(sp_day.getSelectedItem().toString());
                        isDobDayAvailable = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        /**
         * Same 1930 to 2099 range as the birth years; also appended only, so setIdIssuingYears
         * must run once.
         */
        List<String> IdIssuingYears = new ArrayList<String>();
        void setIdIssuingYears() {
            IdIssuingYears.add(getString(R.string.year));

            for (int i = 0; i <= 169; i++) {
                IdIssuingYears.add(String.valueOf(1930 + i));
            }
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdIssuingYears);
            yearAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_id_issuing_year.setAdapter(yearAdapter);
            sp_id_issuing_year.setSelection(0);

            sp_id_issuing_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 gives 0, which CheckValidation reports as a missing issuing date;
                    // otherwise the label parses to the year.
                    if(sp_id_issuing_year.getSelectedItemPosition() == 0){
                        SelectedIdIssuingYear = 0;
                    } else {
                        SelectedIdIssuingYear = Integer.parseInt(sp_id_issuing_year.getSelectedItem().toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Builds the issuing month list, which in turn builds the issuing day list.
            setIdIssuingMonths();
        }

        List<String> IdIssuingMonths = new ArrayList<String>();

        /**
         * Issuing date parts; 0 means not chosen, and CheckValidation requires all three.
         * idCardIssuingDate is assembled from them in CallRegisterCustomerPartial.
         */
        int SelectedIdIssuingYear = 0;
        int SelectedIdIssuingMonth = 0;
        int SelectedIdIssuingDay = 0;
        String idCardIssuingDate = "";

        /**
         * No "none" entry here, so positions 1 to 12 are the month numbers themselves.
         */
        void setIdIssuingMonths() {
            IdIssuingMonths.clear();
            IdIssuingMonths.add(getString(R.string.month));
            IdIssuingMonths.add(getString(R.string.month_jan));
            IdIssuingMonths.add(getString(R.string.month_feb));
            IdIssuingMonths.add(getString(R.string.month_mar));
            IdIssuingMonths.add(getString(R.string.month_apr));
            IdIssuingMonths.add(getString(R.string.month_may));
            IdIssuingMonths.add(getString(R.string.month_jun));
            IdIssuingMonths.add(getString(R.string.month_jul));
            IdIssuingMonths.add(getString(R.string.month_aug));
            IdIssuingMonths.add(getString(R.string.month_sep));
            IdIssuingMonths.add(getString(R.string.month_oct));
            IdIssuingMonths.add(getString(R.string.month_nov));
            IdIssuingMonths.add(getString(R.string.month_dec));

            ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdIssuingMonths);
            monthAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_id_issuing_month.setAdapter(monthAdapter);
            sp_id_issuing_month.setSelection(0);

            setIdIssuingDays();

            sp_id_issuing_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_id_issuing_month.getSelectedItemPosition() == 0) {
                        SelectedIdIssuingMonth = 0;
                    } else {
                        SelectedIdIssuingMonth = sp_id_issuing_month.getSelectedItemPosition();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        List<String> IdIssuingDays = new ArrayList<String>();
        /**
         * Placeholder, then "01" to "31" for every month, with no check of month length.
         */
        void setIdIssuingDays(){
            DecimalFormat decimalFormat = new DecimalFormat("00");
            IdIssuingDays.clear();
            IdIssuingDays.add(getString(R.string.day));

            for(int i=0; i <= 30; i++){
                IdIssuingDays.add(String.valueOf(decimalFormat.format(i+1)));
            }

            ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdIssuingDays);
            dayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

            sp_id_issuing_day.setAdapter(dayAdapter);
            sp_id_issuing_day.setSelection(0);

            sp_id_issuing_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_id_issuing_day.getSelectedItemPosition() == 0){
                        SelectedIdIssuingDay = 0;
                    } else {
                        SelectedIdIssuingDay = Integer.parseInt(sp_id_issuing_day.getSelectedItem().toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        /**
         * Same layout and range as the issuing years; the expiry month and day lists are built
         * from here.
         */
        List<String> IdExpiryYears = new ArrayList<String>();
        void setIdExpiryYears() {
            IdExpiryYears.add(getString(R.string.year));

            for (int i = 0; i <= 169; i++) {
                IdExpiryYears.add(String.valueOf(1930 + i));
            }
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdExpiryYears);
            yearAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_id_expiry_year.setAdapter(yearAdapter);
            sp_id_expiry_year.setSelection(0);

            sp_id_expiry_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_id_expiry_year.getSelectedItemPosition() == 0){
                        SelectedIdExpiryYear = 0;
                    } else {
                        SelectedIdExpiryYear = Integer.parseInt(sp_id_expiry_year.getSelectedItem().toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            setIdExpiryMonths();
        }

        List<String> IdExpiryMonths = new ArrayList<String>();

        /**
         * Expiry date parts; 0 means not chosen, and CheckValidation requires all three before
         * submitting.
         */
        int SelectedIdExpiryYear = 0;
        int SelectedIdExpiryMonth = 0;
        int SelectedIdExpiryDay = 0;
        String idCardExpiryDate = "";

        /**
         * Positions 1 to 12 map straight to month numbers, as in the issuing month list.
         */
        void setIdExpiryMonths() {
            IdExpiryMonths.clear();
            IdExpiryMonths.add(getString(R.string.month));
            IdExpiryMonths.add(getString(R.string.month_jan));
            IdExpiryMonths.add(getString(R.string.month_feb));
            IdExpiryMonths.add(getString(R.string.month_mar));
            IdExpiryMonths.add(getString(R.string.month_apr));
            IdExpiryMonths.add(getString(R.string.month_may));
            IdExpiryMonths.add(getString(R.string.month_jun));
            IdExpiryMonths.add(getString(R.string.month_jul));
            IdExpiryMonths.add(getString(R.string.month_aug));
            IdExpiryMonths.add(getString(R.string.month_sep));
            IdExpiryMonths.add(getString(R.string.month_oct));
            IdExpiryMonths.add(getString(R.string.month_nov));
            IdExpiryMonths.add(getString(R.string.month_dec));

            ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdExpiryMonths);
            monthAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_id_expiry_month.setAdapter(monthAdapter);
            sp_id_expiry_month.setSelection(0);

            setIdExpiryDays();

            sp_id_expiry_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_id_expiry_month.getSelectedItemPosition() == 0) {
                        SelectedIdExpiryMonth = 0;
                    } else {
                        SelectedIdExpiryMonth = sp_id_expiry_month.getSelectedItemPosition();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        List<String> IdExpiryDays = new ArrayList<String>();
        /**
         * Placeholder, then "01" to "31"; the listener parses the label back to the day number.
         */
        void setIdExpiryDays(){
            DecimalFormat decimalFormat = new DecimalFormat("00");
            IdExpiryDays.clear();
            IdExpiryDays.add(getString(R.string.day));

            for(int i=0; i <= 30; i++){
                IdExpiryDays.add(String.valueOf(decimalFormat.format(i+1)));
            }

            ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, IdExpiryDays);
            dayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

            sp_id_expiry_day.setAdapter(dayAdapter);
            sp_id_expiry_day.setSelection(0);

            sp_id_expiry_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(sp_id_expiry_day.getSelectedItemPosition() == 0){
                        SelectedIdExpiryDay = 0;
                    } else {
                        SelectedIdExpiryDay = Integer.parseInt(sp_id_expiry_day.getSelectedItem().toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        /**
         * Rebuilds the birth day list to match SelectedDOBMonth, starting each list with the
         * placeholder and then labels from "00". April gives the placeholder plus "00" to "30";
         * February 2000 gives "00" to "29" because 2000 is a leap year. With no month chosen, the
         * list is left empty.
         */
        void calculateSelectedMonthDays() {
            DOBDays.clear();
            DecimalFormat decimalFormat = new DecimalFormat("00");

            if (SelectedDOBMonth == 1 || SelectedDOBMonth == 3 || SelectedDOBMonth == 5
                    || SelectedDOBMonth == 7 || SelectedDOBMonth == 8 || SelectedDOBMonth == 10 || SelectedDOBMonth == 12) {
                DOBDays.add(getString(R.string.day));

                for(int i = 0; i <= 31; i++) {
                    DOBDays.add(String.valueOf(decimalFormat.format(i)));
                }

            } else if(SelectedDOBMonth == 4 || SelectedDOBMonth == 6 || SelectedDOBMonth == 9 || SelectedDOBMonth == 11)
            {
                DOBDays.add(getString(R.string.day));

                for(int i = 0; i <= 30; i++) {
                    DOBDays.add(String.valueOf(decimalFormat.format(i)));
                }
            } else if (SelectedDOBMonth == 2) {
                if(isLeapYear(SelectedDOBYear)) {
                    DOBDays.add(getString(R.string.day));

                    for(int i = 0; i <= 29; i++) {
                        DOBDays.add(String.valueOf(decimalFormat.format(i)));

                    }
                } else {
                    DOBDays.add(getString(R.string.day));

                    for(int i = 0; i <= 28; i++) {
                        DOBDays.add(String.valueOf(decimalFormat.format(i)));

                    }
                }
            }
            // Swaps the rebuilt list into the day spinner.
            populateDays();
        }

        /**
         * Wraps DOBDays in a new adapter for sp_day; the listener set by setDOBDays stays
         * attached.
         */
        void populateDays() {
            ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, DOBDays);
            dayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            sp_day.setAdapter(dayAdapter);
        }

        /**
         * Lets Calendar decide: it sets the year on today's calendar and checks whether that year
         * has more than 365 days, so 2024 gives 366 and true, and 2023 gives 365 and false.
         */
        public static boolean isLeapYear(int year){
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            return cal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
        }

    /**
     * Shows the session's country name as the only spinner entry and disables the spinner, so that
     * country cannot be changed.
     */
    void setAppUserCountryNameInDDL() {
        String appUserCountryName = SessionManager.getAppUserCountryName(context);
        JSONArray country = new JSONArray();
        country.put(appUserCountryName);
        counadapter = new SpinnerAdapterCountries(context, R.layout.spinner_template, country);
        ddl_country.setAdapter(counadapter);
        ddl_country.setSelection(0);
        ddl_country.setEnabled(false);
    }

    /**
     * Uploads one picture in the background and, on reply, stores the server path in the slot
     * picked by the is*Pic flags. Both the file fields and the slot flags are read while the task
     * runs, so nothing may change them between execute and the reply.
     */
    class UploadImage extends ProgressAsyncTask {
        public UploadImage(Context context, String message) {
            super(context, message);
        }

        @Override
        protected void onPreExecute() {
            // Replaces the message passed to the constructor with the uploading text before the
            // base class shows it.
            super.setLoadingMessage(getString(R.string.uploading_image));
            super.onPreExecute();
        }

        /**
         * Blocks on the picture upload and hands its reply text to onPostExecute for parsing.
         */
        @Override
        protected String doInBackground(String... strings) {
            return HttpManager.SubmitPictureChangeRequest(selectedFilePath, selectedFileName, PremiumCustomerRegistrationLatest.this);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // The local copy is deleted before the reply is parsed, whatever the reply says,
                // and the scan request asks the media scanner to look at that path again so the
                // media index reflects the deletion.
                File fdelete = new File(selectedFilePath);
                fdelete.delete();

                MediaScannerConnection.scanFile(context, new String[]{selectedFilePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                // A reply with FileName "/Uploads/abc.jpg" splits at its last slash into the path
                // "/Uploads/" and the name "abc.jpg". A name without a slash gives -1 from
                // lastIndexOf, so the path becomes empty and the name keeps the whole string.
                JSONObject responseJsonObject = new JSONObject(s);
                if (responseJsonObject.getBoolean("IsSuccess")) {
                    String imagepath = responseJsonObject.getString("FileName");

                    // The first true flag in the order profile, ID front, ID back, holding ID and
                    // bill decides the slot; each picture button in onClick sets exactly one of
                    // these flags.
                    if (isProfilePic) {
                        selectedProfilePicPath = imagepath.substring(0, imagepath.lastIndexOf("/") + 1);
                        selectedProfilePicName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        UtilHelper.LoadImage(context, selectedProfilePicPath + selectedProfilePicName, cameraPic, true);
                    } else if (isIdPic) {
                        selectedIdPicPath = imagepath.substring(0, imagepath.lastIndexOf("/") + 1);
                        selectedIdPicName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        UtilHelper.LoadImage(context, selectedIdPicPath + selectedIdPicName, cameraIdPic, true);
                    } else if(isIdBackPic) {
                        selectedIdBackPicPath = imagepath.substring(0, imagepath.lastIndexOf("/") + 1);
                        selectedIdBackPicName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        UtilHelper.LoadImage(context, selectedIdBackPicPath + selectedIdBackPicName, cameraIdPicBack, true);
                    } else if(isHoldingPic) {
                        selectedHoldingIdPicPath = imagepath.substring(0, imagepath.lastIndexOf("/") + 1);
                        selectedHoldingIdPicName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        UtilHelper.LoadImage(context, selectedHoldingIdPicPath + selectedHoldingIdPicName, cameraPicHoldingId, true);
                    } else if(isBillPic) {
                        selectedBillPicPath = imagepath.substring(0, imagepath.lastIndexOf("/") + 1);
                        selectedBillPicName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                        UtilHelper.LoadImage(context, selectedBillPicPath + selectedBillPicName, cameraPicEvidenceBill, true);
                    }
                } else {
                    // A refused upload shows the server's error as a toast and leaves the slot's
                    // earlier picture and name in place.
                    Toast.makeText(PremiumCustomerRegistrationLatest.this, responseJsonObject.getString("Error"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON lands here and shows the generic error.
                e.printStackTrace();
                errormessage.ShowGenericErrorMessage(context);
            }
        }

    }

    /**
     * Reads the tapped champion from searchData at the same index the list shows, since
     * SearchAdapter wrote that array; stores its id for the registration, fills the
     * selected-champion panel and hides the list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.setSelected(true);
        isChampSelected = true;
        JSONObject jsonData = null;

        try {
            jsonData = searchData.getJSONObject(i);
            champId = jsonData.getInt("ChampionId");
            String n = jsonData.getString("Name") + " " + jsonData.getString("Surname");
            txtNameSelected.setText(n.toUpperCase());
            txtChampionNumberSelected.setText(jsonData.getString("Address") + "," + jsonData.getString("City") + "," + jsonData.getString("CountryName"));
            txtCountrySelected.setText(jsonData.getString("ChampionNumber"));
            llSelectedChampion.setVisibility(View.VISIBLE);
            lvChampions.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the gender radio group; isMale starts true and only changes when a button of
     * radioGroupSex is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup.getId() == R.id.radioGroupSex) {
            switch (i) {
                case R.id.chkBoxFemale:
                    isMale = false;
                    break;
                case R.id.chkBoxMale:
                    isMale = true;
                    break;
            }
        }
    }

    /**
     * Handles both spinners. In self sign-up a country choice reads its entry from countresp, sets
     * the European terms row and the bill wording, stores the country URL, ids and currency, then
     * asks for the KYC module again, so each change of country reruns the KYC and configuration
     * steps.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.ddl_country:
                // In agent mode countresp is null and the country is fixed by GetAppUserCountry,
                // whose reply starts the KYC request itself, so the selection event is ignored
                // here.
                if(!isRegistrationFromAgent){
                    try {
                        JSONArray jsonArray = new JSONArray(countresp);
                        if (i >= 0) {
                            isEuropeanCountry = jsonArray.getJSONObject(i).getBoolean("IsEurope");

                            if(isEuropeanCountry) {
                                initializeEuropeCheckbox();
                                txtEvidenceBillPic.setText(getString(R.string.evidence_of_address));
                                txtBillPicVerified.setText(getString(R.string.eveidence_address_verified));
                            } else {
                                txtEvidenceBillPic.setText(getString(R.string.evidence_bill));
                                txtBillPicVerified.setText(getString(R.string.evidence_bill_verified));
                                ll_EuropeTAC.setVisibility(View.GONE);
                                // Countries outside Europe have no terms row to accept, so the
                                // flag is set true and the terms check in CheckValidation passes.
                                isEuropeTACAgreed = true;
                            }

                            CountryUrl = jsonArray.getJSONObject(i).getString("Url");
                            SelectedCountryCountryId = jsonArray.getJSONObject(i).getInt("CountryCodeId");
                            SelectedCountryCurrencyId = jsonArray.getJSONObject(i).getInt("CurrencyCodeId");
                            // Stored in the session before the KYC request; the terms and privacy
                            // links read this URL from the session when tapped.
                            SessionManager.setCurrentCountryUrl(CountryUrl, context);
                            callGetDefaultKYCModule();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.sp_introducer:
                try {
                    // Position 0 is the placeholder, so position 3 reads introducerDetails entry
                    // 2; the placeholder gives 0.
                    if(i>0){
                        introducerId = introducerDetails.getJSONObject(i-1).getInt("ReceiverId");
                    } else {
                        introducerId = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the European terms line in French or English, by the session culture id, and turns
     * two phrases into links to the country's terms and privacy pages. It also shows the row and
     * clears any earlier agreement, so each European choice needs a fresh tick.
     */
    private void initializeEuropeCheckbox() {
        final boolean isFrenchCultureId;
        int cultureId = SessionManager.getCultureId(context);
        if(cultureId == Constants.enCultureId.French.getValue()) {
            isFrenchCultureId = true;
        } else {
            isFrenchCultureId = false;
        }


        if(isFrenchCultureId) {
            // Html.fromHtml renders the bold and underline and removes the tags, so the span
            // offsets below count characters of this rendered text, not of the HTML source.
            txtEuropeTACAccepted.setText(Html.fromHtml( "J'ai lu, compris et j'accepte <b><u>les termes, les conditions</u></b> et <b><u>la clause de confidentialit\u00e9</u></b> d'Okapi Swap"));
        } else {
            txtEuropeTACAccepted.setText(Html.fromHtml("I have read, understood and I agree to Okapi Swap <b><u>Terms and Conditions</u></b> and <b><u>Privacy Policy</u></b>"));
        }
        // A SpannableString copy of the rendered text is needed because spans are added to it and
        // it is then set back on the view.
        SpannableString ss = new SpannableString(txtEuropeTACAccepted.getText());

        // Each link gets its own colour span because one span object can cover only one range;
        // setting it a second time would move it.
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.rgb(69, 90, 100));
        ForegroundColorSpan blackSpanPrivacy = new ForegroundColorSpan(Color.rgb(69, 90, 100));

        ClickableSpan clkSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent urlIntent;
                // 131 is the United Kingdom country id, which has its own terms page
                if(SelectedCountryCountryId == 131){
                    urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getCurrentCountryUrl(context) + getString(R.string.uk_tac_url)));
                } else {
                    urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getCurrentCountryUrl(context) + getString(R.string.service_folder_path_for_tac)));
                }

                startActivity(urlIntent);
            }
        };
        ClickableSpan clkSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the country site's privacy page in the device browser; the base URL is
                // read from the session at tap time.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getCurrentCountryUrl(context) + getString(R.string.service_folder_path_for_privacy_policy)));                startActivity(urlIntent);
            }
        };

        // Fixed character offsets tied to the exact wording of each language. Changing either
        // sentence means recounting them, or the wrong words become links, and an end past the
        // text's length makes setSpan throw IndexOutOfBoundsException.
        if(isFrenchCultureId) {
            ss.setSpan(clkSpan, 30, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clkSpanPrivacy, 60, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(blackSpan, 30, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(blackSpanPrivacy, 60, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(clkSpan, 50, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clkSpanPrivacy, 75, 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(blackSpan, 50, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(blackSpanPrivacy, 75, 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        txtEuropeTACAccepted.setText(ss);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod, so without
        // this line the links would not open.
        txtEuropeTACAccepted.setMovementMethod(LinkMovementMethod.getInstance());

        ll_EuropeTAC.setVisibility(View.VISIBLE);
        isEuropeTACAgreed = false;

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Requests the value stored in isEcoBankRegistrationEnabled; the reply is handled in
     * onRequestCompleted under the same name, and a JSON error while building the request is only
     * printed.
     */
    public void callIsEcoBankRegistrationEnabled(){
        try {
            ServiceBusiness.IsEcoBankRegistrationEnabled(context, this, "IsEcoBankRegistrationEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed transaction code with the session's user, agent and country ids; exceptions
     * go back to the caller, the editor listener, which shows the generic error.
     */
    public void GetPendingTransaction() throws Exception {
        ReportBusiness.GetPendingTransaction(SessionManager.getApplicationUserId(this), SessionManager.getAgentId(this), SessionManager.getCountryCodeId(this), edt_transcode.getText().toString(), this, this, "GetPendingTransaction");
    }

    /**
     * Starts the batch service mode before the uniqueness request; the RegisterCustomerPartial
     * success reply turns it off again. A true IsUnique reply continues straight to the
     * registration request.
     */
    private void callIsUnique_InAppUser_Username() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.IsUnique_InAppUser_Username(edtUserName.getText().toString(), appUserId, context,this, "IsUnique_InAppUser_Username");
        } catch (Exception e) {
            Timber.e("in catch block: "+ e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Availability flags sent with the registration next to the date; they are false while "none"
     * is picked or before any pick. The two AllowNone flags come from AllConfigurations and decide
     * whether "none" entries appear.
     */
    boolean isDobDayAvailable = false;
    boolean isDobMonthAvailable = false;
    boolean AllowNoneForDobDay = false;
    boolean AllowNoneForDobMonth = false;
    String DOB = "";
    /**
     * Builds the three date strings and submits the full form. CheckValidation has already passed
     * by the time this runs, because only the uniqueness reply calls it.
     */
    private void CallRegisterCustomerPartial() {

        if(KYC_DateOfBirth){
            // Unpadded month/day/year: March 7, 1990 gives "3/7/1990". With "none" picked for the
            // day, the day part is 1 and isDobDayAvailable goes out false.
            DOB = String.valueOf(SelectedDOBMonth)+"/"+String.valueOf(SelectedDOBDay)+"/"+String.valueOf(SelectedDOBYear);
        } else {
            DOB = "";
        }

        // ID dates use the same unpadded month/day/year form, such as "6/15/2020", and are always
        // sent; CheckValidation has ensured none of their parts is 0.
        idCardIssuingDate = String.valueOf(SelectedIdIssuingMonth)+"/"+String.valueOf(SelectedIdIssuingDay)+"/"+String.valueOf(SelectedIdIssuingYear);
        idCardExpiryDate = String.valueOf(SelectedIdExpiryMonth)+"/"+String.valueOf(SelectedIdExpiryDay)+"/"+String.valueOf(SelectedIdExpiryYear);

        try {
            int cultureId = SessionManager.getCultureId(context);
            // A long positional argument list in which many neighbours share a type, so a swapped
            // pair still compiles; the order must match ServiceBusiness.RegisterCustomerPartial
            // exactly. The reply arrives in onRequestCompleted as "RegisterCustomerPartial".
            ServiceBusiness.RegisterCustomerPartial(0,0, SessionManager.getApplicationUserId(this), SessionManager.getAgentId(this), edtGivenName.getText().toString(),
                    edtSurName.getText().toString(), SelectedCountryCurrencyId, SelectedCountryCountryId, edtMobile.getText().toString(),
                    edtEmail.getText().toString(), edtPermanentAdd.getText().toString(), edtPostalCode.getText().toString(), edtCity.getText().toString(),
                    edtPlaceOfBirth.getText().toString(), DOB, isMale, edtIdNumber.getText().toString(), true, edtUserName.getText().toString(),
                    champId, isInformationCorrect, SessionManager.getUdid(context), BatchPCId, introducerId, selectedProfilePicName, selectedIdPicName, selectedIdBackPicName,
                    selectedHoldingIdPicName, selectedBillPicName, isDobDayAvailable, isDobMonthAvailable, cultureId, idCardIssuingDate, idCardExpiryDate, context, this, "RegisterCustomerPartial");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Asks for the currency of a country id; the "getcountrydetail" reply stores it in currencyId.
     */
    private void CallCountryDetailService(int countryId) {
        try {
            ServiceBusiness.GetCurrencyByCountryId(countryId, this, this, "getcountrydetail");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Last request of the startup chain; its reply fills the introducer spinner and closes the
     * progress dialog. A failure while building the request is only printed.
     */
    void callGetIntroducer() {
        try {
            ServiceBusiness.GetIntroducer(this, this, "GetIntroducer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by both country replies; the reply shows or hides the form rows and then asks for the
     * configuration.
     */
    private void callGetDefaultKYCModule() {
        try {
            ServiceBusiness.GetDefaultKYCModule(context, this, "GetDefaultKYCModule");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Its reply sets the mandatory flags and the "none" options, then builds the birth month and
     * day lists.
     */
    void callAllConfigurations() {
        try {
            ServiceBusiness.AllConfigurations(context, this, "AllConfigurations");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First request of the startup chain. Agent mode asks for the agent's own country; self
     * sign-up asks for the full country lookup, whose reply keeps only countries open for sign-up.
     */
    private void CallCountryService() {
        if(isRegistrationFromAgent){
            try {
                ServiceBusiness.GetAppUserCountry(this, this, "GetAppUserCountry");
            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                errormessage.ShowGenericErrorMessage(this);
            }
        } else {
            try {
                SwapAbroadBusiness.GetAllCountriesLookup("",0, this, this, "GetAllCountriesLookup");
            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                errormessage.ShowGenericErrorMessage(this);
            }
        }
    }

    /**
     * On Android 6 and up, returns true only if the camera permission is already granted;
     * otherwise it asks for it and returns false, so the picture button shows the permission error
     * and the user taps again after granting. Older versions grant it at install time.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OPEN);
                return false;
            }
        } else { //permission is granted at install time before marshmallow

            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Write storage permission is only asked for on API 23 to 29; on newer versions and older ones
     * the method returns true without asking. A false return means the request was just made.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_PICTURE);
                return false;
            }
        } else {

            Log.v("", "Permission is granted");
            return true;
        }
    }

    /*****
     * Function to show camera or gallery options
     ****/
    private void ShowDialogForImage() {
        // Offers either the camera or the gallery. The camera result comes back as
        // REQUEST_CAMERA_OPEN and the gallery result as Crop.REQUEST_PICK, both handled in
        // onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.lbl_select_an_option));
        builder.setPositiveButton(getString(R.string.lbl_take_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isCaptured = true;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed file at the external storage root; the
                // REQUEST_CAMERA_OPEN branch of onActivityResult reads the same path, so the two
                // must change together.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                Uri uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(PremiumCustomerRegistrationLatest.this, "sspp.okapi.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, REQUEST_CAMERA_OPEN);
            }
        });
        builder.setNegativeButton(getString(R.string.lbl_choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isCaptured = false;
                // Starts the library's gallery pick, which returns through onActivityResult with
                // Crop.REQUEST_PICK and then goes to beginCrop.
                Crop.pickImage(PremiumCustomerRegistrationLatest.this);
            }
        });
        builder.show();
    }

    /**
     * Used on API 29 and up: only the gallery is offered, and cancel just closes the dialog.
     */
    private void ShowDialogForImageApi29Plus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.lbl_select_an_option));

        builder.setPositiveButton(getString(R.string.lbl_choose_picture), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isCaptured = false;
                Crop.pickImage(PremiumCustomerRegistrationLatest.this);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /*****
     * Function to scale the longer side of the image to 720 pixels when both
     * sides exceed 300 pixels, without compromising aspect ratio
     ****/
    public Bitmap resizeBitmap(Bitmap src) {
        // Scales so the longer side becomes 720 pixels when both sides exceed 300, keeping the
        // aspect ratio: 1440x1080 (width x height) gives a ratio of 2 and comes out 720x540.
        // Smaller images also grow, so 400x400 becomes 720x720.
        Bitmap resizedBitmap;
        try {
            int bitmapHeight = src.getHeight();
            int bitmapWidth = src.getWidth();
            float ratioSrc = 0;
            // Any image with a side of 300 pixels or less keeps its size, so 1000x200 stays
            // 1000x200.
            if (bitmapHeight > 300 && bitmapWidth > 300) {
                if (bitmapHeight == bitmapWidth) {
                    ratioSrc = (float) bitmapHeight / 720;
                    bitmapHeight = (int) (bitmapHeight / ratioSrc);
                    bitmapWidth = (int) (bitmapWidth / ratioSrc);
                } else if (bitmapHeight >= bitmapWidth) {
                    ratioSrc = (float) bitmapHeight / 720;
                    bitmapHeight = (int) (bitmapHeight / ratioSrc);
                    bitmapWidth = (int) (bitmapWidth / ratioSrc);
                } else if (bitmapWidth > bitmapHeight) {
                    ratioSrc = (float) bitmapWidth / 720;
                    bitmapHeight = (int) (bitmapHeight / ratioSrc);
                    bitmapWidth = (int) (bitmapWidth / ratioSrc);
                } else {
                    ratioSrc = (float) bitmapWidth / 720;
                    bitmapHeight = (int) (bitmapHeight / ratioSrc);
                    bitmapWidth = (int) (bitmapWidth / ratioSrc);
                }
            }
            resizedBitmap = Bitmap.createScaledBitmap(src, bitmapWidth, bitmapHeight, true);

        } catch (Exception ex) {
            // On failure the method returns null after printing the stack trace.
            resizedBitmap = null;
            ex.printStackTrace();
        }
        return resizedBitmap;
    }

    /**
     * Fits the image into a 700x700 square: the longer side is scaled to 700, then the image is
     * centred on a fixed background colour. 1400x700 becomes 700x350 and is drawn at a top offset
     * of (700 - 350) / 2 = 175.
     */
    public Bitmap addPadding(Bitmap src) {

        int w, h;
        w = src.getWidth();
        h = src.getHeight();
        float ratioSrc;
        if (h >= w) {
            ratioSrc = (float) h / 700;
        } else {
            ratioSrc = (float) w / 700;
        }
        src = Bitmap.createScaledBitmap(src, (int) (w / ratioSrc), (int) (h / ratioSrc), true);
        // RGB_565 holds no transparency, so the background colour drawn next fills the bars left
        // around the image.
        Bitmap result = Bitmap.createBitmap(700, 700, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#f7f2e3"));
        if (src.getWidth() > src.getHeight()) {
            canvas.drawBitmap(src, 0, (700 - src.getHeight()) / 2, null);
        } else {
            canvas.drawBitmap(src, (700 - src.getWidth()) / 2, 0, null);
        }
        return result;
    }

    /**
     * Saves the bitmap into the shared image store and returns its content URI. insertImage
     * returns null when the insert fails, and Uri.parse then throws, so a failed insert surfaces
     * as an exception.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path from the DATA column of the first row of the query; an empty result
     * makes getString throw in the caller.
     */
    private String getRealPathFromURI(Uri uri) {
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        path = cursor.getString(idx);
        return path;
    }

    /**
     * Decodes an image file in two passes and scales its longer side to 720 when both sides exceed
     * 300: 3000x4000 (width x height) gives a ratio of about 5.56 and comes out 540x720.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass returns no bitmap; it just fills outWidth and outHeight for the
        // scaling below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;

        Bitmap bitmap = null;
        // The full decode uses RGB_565, two bytes per pixel instead of four, with sample size 1,
        // so the whole image is decoded before scaling.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(imagePath, options);

        float ratioSrc = 1;
        if (bitmapHeight > 300 && bitmapWidth > 300) {
            // When the sides are equal, neither branch runs and the ratio stays 1, so the size is
            // kept.
            if (bitmapHeight > bitmapWidth) {
                ratioSrc = (float) bitmapHeight / 720;
            } else if (bitmapWidth > bitmapHeight) {
                ratioSrc = (float) bitmapWidth / 720;
            }
            bitmapHeight = (int) (bitmapHeight / ratioSrc);
            bitmapWidth = (int) (bitmapWidth / ratioSrc);
        }
        return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
    }

    /**
     * Starts a square crop; callers pass the same URI twice, so the crop overwrites its input. The
     * result comes back as Crop.REQUEST_CROP.
     */
    private void startCropImageActivity(Uri inPic, Uri outPic) {
        Crop.of(inPic, outPic).asSquare().start(this);
    }

    /**
     * The crop output goes to one fixed file in the app cache, overwritten on each crop, and the
     * result comes back as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Handles a finished crop: in agent mode it shows the verification row of the slot just
     * filled, then resizes the cropped image, saves a copy to the shared image store to get a file
     * path, and uploads that file.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri imgUri = Crop.getOutput(result);
            // The slot is chosen by the is*Pic flag that the picture button set; showing the row
            // here lets the agent tick a picture even when AllConfigurations hid the row for an
            // optional slot.
            if(isProfilePic) {
                if(isRegistrationFromAgent){
                    ll_ProfilePhotoVerified.setVisibility(View.VISIBLE);
                }
            } else if(isIdPic) {
                if(isRegistrationFromAgent) {
                    ll_frontIdPicVerified.setVisibility(View.VISIBLE);
                }
            } else if(isIdBackPic) {
                if(isRegistrationFromAgent) {
                    ll_backIdPicVerified.setVisibility(View.VISIBLE);
                }
            } else if(isHoldingPic) {
                if(isRegistrationFromAgent) {
                    ll_HoldingIdPicVerified.setVisibility(View.VISIBLE);
                }
            } else if(isBillPic) {
                if(isRegistrationFromAgent) {
                    ll_BillPicVerified.setVisibility(View.VISIBLE);
                }
            }

            // The crop output's URI text gives a first path and name; both are replaced by the
            // saved copy's path when the resize and save below succeed.
            selectedFilePath = Crop.getOutput(result).toString();
            File f = new File(selectedFilePath);
            selectedFileName = f.getName();
            ContentResolver cr = getContentResolver();
            try {
                // Resizes the crop result with resizeBitmap and saves it to the shared image
                // store, whose DATA path becomes the file the upload sends.
                Bitmap bitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(cr, Crop.getOutput(result)));
                Uri tempUri = getImageUri(context, bitmap);
                selectedFilePath = getRealPathFromURI(tempUri);
                File fp = new File(selectedFilePath);
                selectedFileName = fp.getName();
            } catch (Exception ex) {
                errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_upload_fail));
                Log.e("Camera", ex.toString());
            }

            // The empty message passed here is replaced by the uploading text in onPreExecute.
            new UploadImage(context, "").execute("");
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, camera shot or crop returns without any
     * message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A gallery pick goes on to a square crop into the cache file.
                case Crop.REQUEST_PICK:
                    beginCrop(data.getData());
                    break;
                // A finished crop is resized and uploaded by handleCrop.
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
                // Resizes the chosen image, saves the result to the shared image store and crops
                // that saved copy in place; the crop then returns as Crop.REQUEST_CROP.
                case GALLERY_PICTURE:
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = context.getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        c.close();
                        ContentResolver cr = getContentResolver();
                        try {
                            Bitmap bitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(cr, selectedImage));
                            Uri tempUri = getImageUri(context, bitmap);
                            String path = getRealPathFromURI(tempUri);
                            startCropImageActivity(tempUri, tempUri);
                        } catch (Exception e) {
                            errormessage.ShowErrorMessage(this, getString(R.string.error_upload_fail));
                            Log.e("Camera", e.toString());
                        }
                    }
                    break;
                // Camera result: the shot in the fixed file is decoded at reduced size and saved
                // to the shared image store, then the original file is cropped in place and the
                // crop continues through handleCrop.
                case REQUEST_CAMERA_OPEN:
                    if (requestCode == REQUEST_CAMERA_OPEN && resultCode == RESULT_OK) {
                        // The same fixed file that ShowDialogForImage passed to the camera.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

                        Bitmap bitmapResized = decodeSampledBitmapFromFile(file.getAbsolutePath());

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmapResized.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                        Uri tempUri = getImageUri(context, bitmapResized);
                        String path = getRealPathFromURI(tempUri);
                        File f = new File(path);

                        // Points the upload fields at the saved copy for now; handleCrop replaces
                        // them once the crop finishes.
                        selectedFilePath = path;
                        selectedFileName = f.getName();
                        ContentResolver cr = getContentResolver();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, tempUri);
                            Uri newTempUri;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                newTempUri = FileProvider.getUriForFile(this, "sspp.okapi.fileprovider", file);
                            } else {
                                newTempUri = Uri.fromFile(file);
                            }

                            // Crops the camera file in place through a FileProvider URI on API 24
                            // and up, for the same reason as when the camera was started.
                            startCropImageActivity(newTempUri, newTempUri);
                        } catch (Exception e) {
                            errormessage.ShowErrorMessage(this, getString(R.string.error_upload_fail));
                            Log.e("Camera", e.toString());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Searches champions by the typed name or number; the reply fills lvChampions through a new
     * SearchAdapter, and a failure while building the request is only printed.
     */
    void callGetChampionByNameOrNumber() {
        try {
            ServiceBusiness.GetChampionByNameOrNumber(edtChampionName.getText().toString(), edtChampionNumber.getText().toString(), this, this, "GetChampionByNameOrNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from setDOBDays; the reply sets the current date fields and then asks for the
     * introducers.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(this, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Subtracts calendar years only, year of d2 minus year of d1: dates in 2006 and 2024 give 18
     * whatever their months and days.
     */
    int getYear(Date d1, Date d2) {
        int diff;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        int date1 = Integer.parseInt(simpleDateFormat.format(d1));
        int date2 = Integer.parseInt(simpleDateFormat.format(d2));
        diff = date2 - date1;
        return diff;
    }

    /**
     * Builds a date picker that opens on the device's date. On a pick it compares the chosen date
     * with the server date kept in dateresp and accepts it only when getYear gives 18 or more,
     * then fills dd_day, dd_month and dd_year and stores the date as MM/dd/yyyy.
     */
    private void setDateTimeField() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    JSONObject jsonObject = new JSONObject(dateresp);
                    String cd = jsonObject.getString("CurrentDateTime");
                    String da = dateFormatter.format(newDate.getTime());
                    String datea = cd.substring(0, cd.lastIndexOf(' '));
                    Date date1 = new Date(datea);
                    Date date2 = new Date(da);
                    int year1 = getYear(date2, date1);
                    if (year1 >= 18) {
                        dd_day.setText(String.valueOf(dayOfMonth));
                        dd_month.setText(String.valueOf(monthOfYear + 1));
                        dd_year.setText(String.valueOf(year));
                        date = dateFormatter.format(newDate.getTime());
                        if (!errormessage.ishidden()) {
                            errormessage.HideErrorMessage();
                        }
                    } else {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_invalid_age));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Set only by CheckIfDOBIsValid; with no month chosen it keeps its previous value, false at
     * first.
     */
    boolean IsSelectedDOBValid = false;

    /**
     * Checks the chosen day against the chosen month's length: 31 April fails with 31 > 30, 29
     * February 2000 passes because 2000 is a leap year, and 29 February 1999 fails.
     */
    void CheckIfDOBIsValid() {
        if (SelectedDOBMonth == 1 || SelectedDOBMonth == 3 || SelectedDOBMonth == 5
                || SelectedDOBMonth == 7 || SelectedDOBMonth == 8 || SelectedDOBMonth == 10 || SelectedDOBMonth == 12) {
            IsSelectedDOBValid = (SelectedDOBDay <= 31);
        } else if(SelectedDOBMonth == 4 || SelectedDOBMonth == 6 || SelectedDOBMonth == 9 || SelectedDOBMonth == 11) {
            IsSelectedDOBValid = (SelectedDOBDay <= 30);
        } else if (SelectedDOBMonth == 2) {
            if(isLeapYear(SelectedDOBYear)) {
                IsSelectedDOBValid = (SelectedDOBDay <= 29);
            } else {

                IsSelectedDOBValid = (SelectedDOBDay <= 28);
            }
        }
    }


    /**
     * Age from the chosen birth date and the server date. Both calendars receive the month number
     * 1 to 12 in Calendar's month field, so both shift alike and their day-of-year values stay
     * comparable. Today 3/14/2024 and a birth date of 3/20/1990 give 2024 - 1990 = 34, minus 1
     * because the birthday is still ahead, so 33.
     */
    void CalculateAge() {
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();
        birthDate.set(SelectedDOBYear, SelectedDOBMonth, SelectedDOBDay);
        today.set(CurrentYear, CurrentMonth, CurrentDay);
        int diff = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR)){
            diff--;
        }
        // If the server date never arrived, CurrentYear is 0 and the age is negative, which the
        // Age < 18 check reports as under age.
        Age = diff;
    }

    /**
     * Checks the form in a fixed order and stops at the first failing group; only a fully valid
     * form goes on to the phone and email checks and then the username uniqueness request. Every
     * Boolean flag it reads must already be set by the KYC and configuration replies.
     */
    void CheckValidation() {
        // Both results are read further down in the birth date branches, so they are computed
        // before any check.
        CalculateAge();
        CheckIfDOBIsValid();
        // Required text fields: username is always required and needs at least 6 characters,
        // postal code, email and ID number need both their KYC flag and their mandatory flag, and
        // a country spinner position below 0 means no country list was loaded.
        if ((KYC_FirstName && edtGivenName.getText().length() == 0) || (KYC_LastName && edtSurName.getText().length() == 0) 
                || edtUserName.getText().length() == 0 || edtUserName.getText().length() < 6 || (KYC_Address && edtPermanentAdd.getText().length() == 0)
                || (isPostalCodeMendatory && edtPostalCode.getText().length() == 0 && KYC_Postcode) || (isEmailMandatory && edtEmail.getText().length() == 0 && KYC_Email)
                || (KYC_MobileNumber && edtMobile.getText().length() == 0) || (KYC_City && edtCity.getText().length() == 0) || (edtIdNumber.getText().length() == 0 && KYC_NationalID && isIDmendatory)
                || (KYC_PlaceOfBirth && edtPlaceOfBirth.getText().length() == 0) || ddl_country.getSelectedItemPosition() < 0) {
            // Every failing field is marked at once, not just the first, so the user sees all
            // missing fields together.
            if (KYC_FirstName && edtGivenName.getText().length() == 0) {
                edtGivenName.setError(getString(R.string.required));
            }
            if (KYC_LastName && edtSurName.getText().length() == 0) {
                edtSurName.setError(getString(R.string.required));
            }
            if (edtUserName.getText().length() == 0) {
                edtUserName.setError(getString(R.string.required));
            } else if (edtUserName.getText().length() < 6) {
                edtUserName.setError(getString(R.string.required));
                edtUserName.getParent().requestChildFocus(edtUserName, edtUserName);
            }
            if (KYC_Address && edtPermanentAdd.getText().length() == 0) {
                edtPermanentAdd.setError(getString(R.string.required));
            }
            if (KYC_MobileNumber && edtMobile.getText().length() == 0) {
                edtMobile.setError(getString(R.string.required));
            }
            if (KYC_City && edtCity.getText().length() == 0) {
                edtCity.setError(getString(R.string.required));
            }
            if (edtIdNumber.getText().length() == 0 && isIDmendatory && KYC_NationalID) {
                edtIdNumber.setError(getString(R.string.required));
            }
            if(KYC_Postcode && edtPostalCode.getText().length() == 0 && isPostalCodeMendatory)
            {
                edtPostalCode.setError(getString(R.string.required));
            }
            if(KYC_Email && edtEmail.getText().length() == 0 && isEmailMandatory)
            {
                edtEmail.setError(getString(R.string.required));
            }
            if(KYC_PlaceOfBirth && edtPlaceOfBirth.getText().length() == 0)
            {
                edtPlaceOfBirth.setError(getString(R.string.required));
            }
        } else if (KYC_DateOfBirth && SelectedDOBYear == 0 && SelectedDOBMonth == 0 && SelectedDOBDay == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_dob));
        } else if (KYC_DateOfBirth && SelectedDOBYear == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_select_birth_year));
        } else if (KYC_DateOfBirth && SelectedDOBMonth == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_select_birth_month));
        } else if (KYC_DateOfBirth && SelectedDOBDay == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_select_birth_day));
        }  else if (KYC_DateOfBirth && Age < 18) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_underage));
        } else if (KYC_DateOfBirth && !IsSelectedDOBValid) {
            errormessage.ShowErrorMessage(context, getString(R.string.invalid_dob));
        } else if(SelectedIdIssuingYear == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_issuing_date));
        } else if(SelectedIdIssuingMonth == 0){
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_issuing_date));
        } else if(SelectedIdIssuingDay == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_issuing_date));
        } else if(SelectedIdExpiryYear == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_expiry_date));
        } else if(SelectedIdExpiryMonth == 0){
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_expiry_date));
        } else if(SelectedIdExpiryDay == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_id_expiry_date));
        } else if((KYC_Photo && selectedProfilePicName.length() == 0) && isProfilePicmendatory){
            errormessage.ShowErrorMessage(context, getString(R.string.error_upload_dp));
        } else if((KYC_Evidence_NationalID && selectedIdPicName.length() == 0) && isIdPicMendatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_upload_id_front));
        }  else if((KYC_Evidence_NationalIDBack && selectedIdBackPicName.length() == 0) && isIdBackPicMendatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_upload_id_back));
        } else if((KYC_Evidence_NationalIDWithFace && selectedHoldingIdPicName.length() == 0) && isHoldingIdPicMandatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_upload_holding_id));
        } else if(KYC_Evidence_Bill && selectedBillPicName.length() == 0){
            if(isEuropeanCountry) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_upload_evidence_address));
            } else {
                errormessage.ShowErrorMessage(context, getString(R.string.error_upload_evidence_bill));
            }

        } else if (!isProfilePicVerified && isProfilePicmendatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_dp));
        } else if (!isProfilePicmendatory && !isProfilePicVerified && selectedProfilePicName.length() != 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_dp));
        } else if (!isIdPicVerified && isIdPicMendatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_id_front));
        } else if (!isIdPicMendatory && !isIdPicVerified && selectedIdPicName.length() != 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_id_front));
        }  else if (!isIdPicBackVerified && isIdBackPicMendatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_id_back));
        } else if (!isIdBackPicMendatory && !isIdPicBackVerified && selectedIdBackPicName.length() != 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_id_back));
        }   else if (!isHoldingIdPicVerified && isHoldingIdPicMandatory) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_holding_id));
        } else if (!isHoldingIdPicMandatory && !isHoldingIdPicVerified && selectedHoldingIdPicName.length() != 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_verification_holding_id));
        } else if (!isBillPicVerified) {
            if(isEuropeanCountry){
                errormessage.ShowErrorMessage(context, getString(R.string.er_evidence_address_required));
            } else {
                errormessage.ShowErrorMessage(context, getString(R.string.error_verification_evidence_bill));
            }
        } else if (!isInformationCorrect) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_all_verified));
        } else if (!isEuropeTACAgreed && !isRegistrationFromAgent) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_all_verified));
        } else {
            errormessage.HideErrorMessage();

            // ValidatePhone marks the mobile field itself when it fails. An empty email is
            // accepted, but a typed one must pass isEmailValid before the uniqueness request is
            // sent.
            if (ValidatePhone(edtMobile.getText().toString())) {
                if (edtEmail.getText().length() == 0) {
                    callIsUnique_InAppUser_Username();
                } else {
                    if (isEmailValid(edtEmail.getText().toString())) {
                        callIsUnique_InAppUser_Username();
                    } else {
                        edtEmail.setError(getString(R.string.invalid_email));
                        edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
                    }
                }
            }
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = true;
        if (!email.equalsIgnoreCase("")) {
            String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
            CharSequence inputStr = email;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(inputStr);
            isValid = matcher.matches();
        }
        return isValid;
    }

    /**
     * Accepts a number only if it passes isPhoneValid and then parses as a phone number; parsing
     * with an empty region works only because the number must start with "+". Any parse error
     * shows the same message on the mobile field and returns false.
     */
    public Boolean ValidatePhone(String mnumbe) {
        try {
            if (isPhoneValid(mnumbe)) {
                PhoneNumberUtil phonenum = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phNumber = phonenum.parse(mnumbe, "");
                int code = phNumber.getCountryCode();
                return true;
            } else {
                edtMobile.setError("Please enter valid phone number with country code starting with '+' and without spaces");
                return false;
            }

        } catch (Exception ex) {
            edtMobile.setError("Please enter valid phone number with country code starting with '+' and without spaces");
            return false;
        }
    }

    /**
     * Requires "+" followed by digits only: "+243812345678" passes, while "+243 81" fails on the
     * space and "0812" fails on the missing "+".
     */
    public Boolean isPhoneValid(String email) {
        boolean isValid = true;
        String expression = "^\\+\\d+$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        isValid = matcher.matches();
        return isValid;
    }

    /**
     * Asks before leaving; Yes opens the agent's main screen or the start screen by mode, and No
     * just closes the dialog. The buttons and message get the app font at size 20.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRegistrationFromAgent) {
                            startActivity(new Intent(PremiumCustomerRegistrationLatest.this, MainActivityWithTabs.class));
                        } else {
                            startActivity(new Intent(PremiumCustomerRegistrationLatest.this, StartActivityModern.class));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The dialog's message view only exists once show() has built the dialog's content, so
        // this lookup must come after show().
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
    
    /*****
     * Called whenever a service request completes
     ****/
    @Override
    public void onRequestCompleted(String result, String RequestName) throws JSONException {
        // Dispatches every service reply on its request name. A failed reply usually shows the
        // server error, closes the progress dialog and lowers the service series flag. The server
        // date reply also keeps the raw text in dateresp for setDateTimeField.
        if (RequestName.equalsIgnoreCase("GetCurrentDateTime")) {
            if (!errormessage.ishidden()) {
                errormessage.HideErrorMessage();
            }
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                dateresp = result;
                String cd = responseJsonObject.getString("CurrentDateTime");
                String datea = cd.substring(0, cd.indexOf(' '));
                // This assumes the server time begins with "M/d/yyyy" followed by a space. For
                // example, "3/14/2024 10:00:00 AM" is cut at its first space to "3/14/2024".
                // Splitting that on "/" gives month 3, day 14 and year 2024, with no time text
                // left for Integer.parseInt to reject.
                String currentDate[] = datea.split("/");
                CurrentYear = Integer.parseInt(currentDate[2]);
                CurrentDay = Integer.parseInt(currentDate[1]);
                CurrentMonth = Integer.parseInt(currentDate[0]);
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
            // Runs on both outcomes, so a failed date request still lets the chain reach
            // GetIntroducer, whose reply closes the dialog.
            callGetIntroducer();
        } else if (RequestName != null && RequestName.equals("IsEcoBankRegistrationEnabled")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                isEcoBankRegistrationEnabled = responseJsonObject.getBoolean("Value");
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.get("Error").toString());
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        }

        // Starts a separate if-chain, so this name is checked even after a branch above has run. A
        // unique username continues to the registration request; a taken one shows the
        // username-exists error.
        if (RequestName.equalsIgnoreCase("IsUnique_InAppUser_Username")) {
            if (!errormessage.ishidden()) {
                errormessage.HideErrorMessage();
            }
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                boolean isUnique = responseJsonObject.getBoolean("IsUnique");
                if (isUnique) {
                    CallRegisterCustomerPartial();
                } else {
                    errormessage.ShowErrorMessage(context, getString(R.string.username_exists));
                }
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("RegisterCustomerPartial")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = Boolean.parseBoolean(responseJsonObject.get("IsSuccess").toString());
            if (isSuccess) {
                btn_next.setVisibility(View.GONE);
                String txcode = responseJsonObject.get("TransactionCode").toString();
                CustomerNumber = responseJsonObject.get("CustomerNumber").toString();
                txt_CustNo.setText(CustomerNumber);
                PremCustomerAppUserId = responseJsonObject.getInt("PremCustomerAppUserId");
                PremCustomerId = responseJsonObject.getInt("PremCustomerId");
                IDNumber = responseJsonObject.get("IDNumber").toString();
                Boolean isEcoBankOnline = Boolean.parseBoolean(responseJsonObject.get("IsEcoBankOnline").toString());
                if (isEcoBankOnline) {
                    btn_cancel.setVisibility(isRegistrationFromAgent? View.VISIBLE : View.GONE);
                    llSignUpComplete.setVisibility(View.VISIBLE);
                    rl_PendingRegistration.setVisibility(View.GONE);
                    rl_Select.setVisibility(View.GONE);
                    llSignUp.setVisibility(View.GONE);
                    rl_pendingRegSuccess.setVisibility(View.GONE);

                } else {
                    btn_cancel.setVisibility(isRegistrationFromAgent? View.VISIBLE : View.GONE);
                    txtHeadingRegComplete.setText(getString(R.string.title_reg_bas_info_thank));
                    txtEcoBankOffMessage.setVisibility(View.VISIBLE);
                    rl_pendingRegSuccess.setVisibility(View.GONE);
                    llSignUpComplete.setVisibility(View.VISIBLE);
                    rl_PendingRegistration.setVisibility(View.GONE);
                    rl_Select.setVisibility(View.GONE);
                    llSignUp.setVisibility(View.GONE);
                    txt_code.setText(txcode);
                }
                // Turns off the batch mode that callIsUnique_InAppUser_Username turned on before
                // the uniqueness request.
                UtilHelper.disableBatchServiceCall(context);
            } else {
                errormessage.ShowErrorMessage(this, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("getcountrydetail")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = Boolean.parseBoolean(responseJsonObject.get("IsSuccess").toString());
            if (isSuccess) {
                currencyId = responseJsonObject.getInt("CurrencyId");
            } else {
                errormessage.ShowErrorMessage(this, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("GetAppUserCountry")) {
            if (!errormessage.ishidden()) {
                errormessage.HideErrorMessage();
            }
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                SelectedCountryCountryId = responseJsonObject.getInt("CountryId");
                String countryName = responseJsonObject.getString("CountryName");
                JSONArray country = new JSONArray();
                country.put(countryName);
                counadapter = new SpinnerAdapterCountries(this, R.layout.spinner_template, country);
                ddl_country.setAdapter(counadapter);
                ddl_country.setSelection(0);
                callGetDefaultKYCModule();
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if(RequestName.equalsIgnoreCase("GetAllCountriesLookup")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                JSONArray jsonArray = responseJsonObject.getJSONArray("AllCountriesList");
                jsonArray = UtilHelper.localizeCountryNamesInArray(jsonArray, context);
                jsonArray = UtilHelper.sortJSONArrayAlphabetically(jsonArray);
                JSONArray OpenCountriesSwapabroadOnly = new JSONArray();
                JSONArray CountryName = new JSONArray();

                for (int i = 0; jsonArray.length() > i; i++) {
                    boolean isSwapbox = Boolean.valueOf(jsonArray.getJSONObject(i).getBoolean("IsOpenForSignups"));
                    boolean isLive = Boolean.valueOf(jsonArray.getJSONObject(i).getBoolean("IsLive"));
                    if (isSwapbox == true && isLive == true) {
                        CountryName.put(jsonArray.getJSONObject(i).getString("CountryName"));
                        OpenCountriesSwapabroadOnly.put(jsonArray.getJSONObject(i));
                    }
                }
                countresp = OpenCountriesSwapabroadOnly.toString();
                // With no open country the spinner gets no adapter and no selection event, so the
                // KYC request is not sent.
                if (OpenCountriesSwapabroadOnly.length() > 0) {
                    counadapter = new SpinnerAdapterCountries(this, R.layout.spinner_template, CountryName);
                    ddl_country.setAdapter(counadapter);
                    // The spinner then reports its first selection through onItemSelected, which
                    // sends the KYC request for that country.
                    ddl_country.setSelection(0);
                }
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("GetDefaultKYCModule")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if(isSuccess) {
                KYC_FirstName = responseJsonObject.getBoolean("KYC_FirstName");
                KYC_LastName = responseJsonObject.getBoolean("KYC_LastName");
                KYC_Address = responseJsonObject.getBoolean("KYC_Address");
                KYC_Postcode = responseJsonObject.getBoolean("KYC_Postcode");
                KYC_City = responseJsonObject.getBoolean("KYC_City");
                KYC_Photo = responseJsonObject.getBoolean("KYC_Photo");
                KYC_MobileNumber = responseJsonObject.getBoolean("KYC_MobileNumber");
                KYC_Email = responseJsonObject.getBoolean("KYC_Email");
                KYC_DateOfBirth = responseJsonObject.getBoolean("KYC_DateOfBirth");
                KYC_PlaceOfBirth = responseJsonObject.getBoolean("KYC_PlaceOfBirth");
                KYC_Gender = responseJsonObject.getBoolean("KYC_Gender");
                KYC_NationalID = responseJsonObject.getBoolean("KYC_NationalID");
                KYC_Evidence_NationalID = responseJsonObject.getBoolean("KYC_Evidence_NationalID");
                KYC_Evidence_NationalIDBack = responseJsonObject.getBoolean("KYC_Evidence_NationalIDBack");
                KYC_Evidence_NationalIDWithFace = responseJsonObject.getBoolean("KYC_Evidence_NationalIDWithFace");
                KYC_Evidence_Bill = responseJsonObject.getBoolean("KYC_Evidence_Bill");
                KYC_Verification_Agent = responseJsonObject.getBoolean("KYC_Verification_Agent");
                KYC_Verification_OkapiTeam = responseJsonObject.getBoolean("KYC_Verification_OkapiTeam");

                // A hidden row also has its text cleared, so a hidden field sends nothing; a
                // visible one is set to its own text and keeps it.
                ll_GivenName.setVisibility(KYC_FirstName ? View.VISIBLE : View.GONE);
                edtGivenName.setText(KYC_FirstName ? edtGivenName.getText() : "");
                ll_SurName.setVisibility(KYC_LastName ? View.VISIBLE : View.GONE);
                edtSurName.setText(KYC_LastName ? edtSurName.getText() : "");

                ll_PermanentAdd.setVisibility(KYC_Address ? View.VISIBLE : View.GONE);
                edtPermanentAdd.setText(KYC_Address ? edtPermanentAdd.getText() : "");
                ll_PostalCode.setVisibility(KYC_Postcode ? View.VISIBLE : View.GONE);
                edtPostalCode.setText(KYC_Postcode ? edtPostalCode.getText() : "");

                ll_City.setVisibility(KYC_City ? View.VISIBLE : View.GONE);
                edtCity.setText(KYC_City ? edtCity.getText() : "");

                ll_Mobile.setVisibility(KYC_MobileNumber ? View.VISIBLE : View.GONE);
                edtMobile.setText(KYC_MobileNumber ? edtMobile.getText() : "");
                ll_Email.setVisibility(KYC_Email ? View.VISIBLE : View.GONE);
                edtEmail.setText(KYC_Email ? edtEmail.getText() : "");

                // The birth date row holds spinners, so it is only shown or hidden, with no text
                // to clear.
                ll_custom_dob.setVisibility(KYC_DateOfBirth ? View.VISIBLE : View.GONE);

                ll_PlaceOfBirth.setVisibility(KYC_PlaceOfBirth ? View.VISIBLE : View.GONE);
                edtPlaceOfBirth.setText(KYC_PlaceOfBirth ? edtPlaceOfBirth.getText() : "");

                ll_IdNumber.setVisibility(KYC_NationalID ? View.VISIBLE : View.GONE);
                edtIdNumber.setText(KYC_NationalID ? edtIdNumber.getText() : "");
                ll_gender.setVisibility(KYC_Gender ? View.VISIBLE : View.GONE);

                //upload pic
                if(KYC_Photo) {
                    ll_uploadPic.setVisibility(View.VISIBLE);
                    if(isRegistrationFromAgent){
                        ll_ProfilePhotoVerified.setVisibility(View.VISIBLE);
                        isProfilePicVerified = false;
                    } else {
                        ll_ProfilePhotoVerified.setVisibility(View.GONE);
                        isProfilePicVerified = true;
                    }
                } else {
                    ll_uploadPic.setVisibility(View.GONE);
                    ll_ProfilePhotoVerified.setVisibility(View.GONE);
                    isProfilePicVerified = true;
                }

                if(KYC_Evidence_NationalID) {
                    ll_uploadIdPicFront.setVisibility(View.VISIBLE);
                    if(isRegistrationFromAgent){
                        ll_frontIdPicVerified.setVisibility(View.VISIBLE);
                        isIdPicVerified = false;
                    } else {
                        ll_frontIdPicVerified.setVisibility(View.GONE);
                        isIdPicVerified = true;
                    }
                } else {
                    ll_uploadIdPicFront.setVisibility(View.GONE);
                    ll_frontIdPicVerified.setVisibility(View.GONE);
                    isIdPicVerified = true;
                }

                if(KYC_Evidence_NationalIDBack) {
                    ll_uploadIdPicBack.setVisibility(View.VISIBLE);
                    if(isRegistrationFromAgent) {
                        ll_backIdPicVerified.setVisibility(View.VISIBLE);
                        isIdPicBackVerified = false;
                    } else {
                        ll_backIdPicVerified.setVisibility(View.GONE);
                        isIdPicBackVerified = true;
                    }
                } else {
                    ll_uploadIdPicBack.setVisibility(View.GONE);
                    ll_backIdPicVerified.setVisibility(View.GONE);
                    isIdPicBackVerified = true;
                }

                if(KYC_Evidence_NationalIDWithFace) {
                    ll_uploadIdHoldingId.setVisibility(View.VISIBLE);
                    if(isRegistrationFromAgent) {
                        ll_HoldingIdPicVerified.setVisibility(View.VISIBLE);
                        isHoldingIdPicVerified = false;
                    } else {
                        ll_HoldingIdPicVerified.setVisibility(View.GONE);
                        isHoldingIdPicVerified = true;
                    }
                } else {
                    ll_uploadIdHoldingId.setVisibility(View.GONE);
                    ll_HoldingIdPicVerified.setVisibility(View.GONE);
                    isHoldingIdPicVerified = true;
                }

                if(KYC_Evidence_Bill) {
                    ll_UploadEvidenceBill.setVisibility(View.VISIBLE);
                    if(isRegistrationFromAgent) {
                        ll_BillPicVerified.setVisibility(View.VISIBLE);
                        isBillPicVerified = false;
                    } else {
                        ll_BillPicVerified.setVisibility(View.GONE);
                        isBillPicVerified = true;
                    }
                } else {
                    ll_UploadEvidenceBill.setVisibility(View.GONE);
                    ll_BillPicVerified.setVisibility(View.GONE);
                    isBillPicVerified = true;
                }

                // Next step of the chain; its reply sets the mandatory flags and builds the birth
                // month and day lists.
                callAllConfigurations();

            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("AllConfigurations")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = Boolean.parseBoolean(responseJsonObject.get("IsSuccess").toString());
            if (isSuccess) {
                JSONObject jsonObj = responseJsonObject.getJSONObject("Value");
                if (jsonObj.has("RequiredForCustomer_Photo") && jsonObj.getBoolean("RequiredForCustomer_Photo")) {
                    isProfilePicmendatory = true;
                    txtProfilePic.setText(getString(R.string.profile_photo));
                } else {
                    isProfilePicmendatory = false;
                    txtProfilePic.setText(getString(R.string.profile_photo1));
                    ll_ProfilePhotoVerified.setVisibility(View.GONE);
                }

                if (jsonObj.has("RequiredForCustomer_IDPicture") && jsonObj.getBoolean("RequiredForCustomer_IDPicture")) {
                    isIdPicMendatory = true;
                    txtIdPicFront.setText(getString(R.string.photo_of_id_front));
                } else {
                    isIdPicMendatory = false;
                    txtIdPicFront.setText(getString(R.string.photo_of_id_front1));
                    ll_frontIdPicVerified.setVisibility(View.GONE);
                }

                if (jsonObj.has("RequiredForCustomer_IDPictureBack") && jsonObj.getBoolean("RequiredForCustomer_IDPictureBack")) {
                    isIdBackPicMendatory = true;
                    txtIdPicBack.setText(getString(R.string.photo_of_id_back));
                } else {
                    isIdBackPicMendatory = false;
                    txtIdPicBack.setText(getString(R.string.photo_of_id_back1));
                    ll_backIdPicVerified.setVisibility(View.GONE);
                }

                if (jsonObj.has("RequiredForCustomer_IDPictureWithFace") && jsonObj.getBoolean("RequiredForCustomer_IDPictureWithFace")) {
                    isHoldingIdPicMandatory = true;
                    txtHoldingIdPic.setText(getString(R.string.customer_holding_id));
                } else {
                    isHoldingIdPicMandatory = false;
                    txtHoldingIdPic.setText(getString(R.string.customer_holding_id1));
                    ll_HoldingIdPicVerified.setVisibility(View.GONE);
                }

                if(jsonObj.has("RequiredForCustomer_IDNumber") && jsonObj.getBoolean("RequiredForCustomer_IDNumber")){
                    isIDmendatory = true;
                    txtIdNumber.setText(getString(R.string.id_number_hyphen));
                } else {
                    isIDmendatory = false;
                    txtIdNumber.setText(R.string.id_number_non_mandatory);
                }

                if(jsonObj.has("RequiredForCustomer_PostalCode") && jsonObj.getBoolean("RequiredForCustomer_PostalCode")){
                    isPostalCodeMendatory = true;
                    txtPostalCode.setText(getString(R.string.title_reg_bas_info_postal));
                } else {
                    isPostalCodeMendatory = false;
                    txtPostalCode.setText(getString(R.string.title_reg_bas_info_postal1));
                }

                if(jsonObj.has("RequiredForCustomer_Email") && jsonObj.getBoolean("RequiredForCustomer_Email")) {
                    isEmailMandatory = true;
                    txtEmail.setText(getString(R.string.title_my_settings_companyinfo_field_email));
                } else {
                    isEmailMandatory = false;
                    txtEmail.setText(getString(R.string.email_address_1));
                }

                // These two flags must be set before setDOBMonths builds the lists, since they
                // decide whether the "none" entries appear.
                if(jsonObj.has("MiscPremiumCustomer_AllowNoneForDobDay") && jsonObj.getBoolean("MiscPremiumCustomer_AllowNoneForDobDay")) {
                    AllowNoneForDobDay = true;
                } else {
                    AllowNoneForDobDay = false;
                }

                if(jsonObj.has("MiscPremiumCustomer_AllowNoneForDobMonth") && jsonObj.getBoolean("MiscPremiumCustomer_AllowNoneForDobMonth")) {
                    AllowNoneForDobMonth = true;
                } else {
                    AllowNoneForDobMonth = false;
                }

                // Builds the birth month and day lists now that the options are known; setDOBDays
                // in turn sends the server date request.
                setDOBMonths();

            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        } else if (RequestName.equalsIgnoreCase("GetIntroducer")) {
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                introducerDetails = responseJsonObject.getJSONArray("IntroducerDetails");
                JSONArray IntroducerName = new JSONArray();
                IntroducerName.put(getString(R.string.select));
                for(int i = 0; introducerDetails.length() > i; i++){
                    IntroducerName.put(introducerDetails.getJSONObject(i).getString("ReceiverName"));
                }
                introducerAdaper = new SpinnerAdapterCountries(this, R.layout.spinner_template, IntroducerName);
                sp_introducer.setAdapter(introducerAdaper);
                sp_introducer.setSelection(0);
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
            CustomProgressDialog.dismissProgressDailog();
            SessionManager.setServicesSeriesEnabled(false, context);
        } else if (RequestName.equalsIgnoreCase("GetChampionByNameOrNumber")) {
            if (!errormessage.ishidden()) {
                errormessage.HideErrorMessage();
            }
            JSONObject responseJsonObject = new JSONObject(result);
            boolean isSuccess = responseJsonObject.getBoolean("IsSuccess");
            if (isSuccess) {
                lvChampions.setVisibility(View.VISIBLE);
                lvChampions.getParent().requestChildFocus(lvChampions, lvChampions);
                if (!errormessage.ishidden()) {
                    errormessage.HideErrorMessage();
                }
                mAdapter = new SearchAdapter(responseJsonObject.getJSONArray("ChampionDetailList"));
                lvChampions.setAdapter(mAdapter);
                lvChampions.setVisibility(View.VISIBLE);
            } else {
                errormessage.ShowErrorMessage(context, responseJsonObject.getString("Error"));
                lvChampions.setVisibility(View.GONE);
            }
        } else if (RequestName.equalsIgnoreCase("GetPendingTransaction")) {
            JSONObject jsonresponse = new JSONObject(result);
            boolean isSuccess = Boolean.parseBoolean(jsonresponse.get("IsSuccess").toString());
            if (isSuccess) {
                Intent intent = new Intent(context, CompleteRegistrationOnLogin.class);
                intent.putExtra("IsRegistrationFromAgent", true);
                intent.putExtra("IDNumber", jsonresponse.getString("IDNumber"));
                intent.putExtra("CustomerNumber", jsonresponse.getString("CustomerNumber"));
                intent.putExtra("PremCustomerAppUserId", jsonresponse.getInt("PremCustomerAppUserId"));
                intent.putExtra("PremiumCustomerId", jsonresponse.getInt("PremiumCustomerId"));
                startActivity(intent);
            } else {
                errormessage.ShowErrorMessage(this, jsonresponse.getString("Error"));
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false, context);
            }
        }
    }

    /**
     * Ignores the tap when UtilHelper.isExecutionValid rejects the view, then dispatches on the
     * view id.
     */
    @Override
    public void onClick(View v) {
        if(!UtilHelper.isExecutionValid(v)) {

            return;
        }

        switch (v.getId()) {
            case R.id.btnSearch:
                // The search button toggles: while results are shown it hides them, otherwise it
                // sends a new search.
                if (lvChampions.getVisibility() == View.VISIBLE) {
                    lvChampions.setVisibility(View.GONE);
                } else {
                    callGetChampionByNameOrNumber();
                }
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            // btnRegister and btn_next both run the same validation; the mode and the stored flag
            // decide which one is visible.
            case R.id.btnRegister:
                errormessage.HideErrorMessage();
                CheckValidation();
                break;
            case R.id.btnDone:
                // Both done and close leave for the agent's main screen or the start screen, by
                // mode.
                if (isRegistrationFromAgent) {
                    startActivity(new Intent(this, MainActivityWithTabs.class));
                } else {
                    startActivity(new Intent(this, StartActivityModern.class));
                }
                break;
            case R.id.chkBoxPer:
                // The tag, not the background, holds the state: "true" means the champion search
                // is open. Ticking opens the search and moves focus to the name field.
                if (chkBoxPer.getTag().equals("true")) {
                    chkBoxPer.setTag("false");
                    chkBoxPer.setBackgroundResource(R.drawable.check);
                    // Unticking hides the search and clears the text shown for the selected
                    // champion. champId goes back to 0, so no champion is submitted.
                    champId = 0;
                    llSearchChampion.setVisibility(View.GONE);
                    lvChampions.setVisibility(View.GONE);
                    llSelectedChampion.setVisibility(View.GONE);
                    txtNameSelected.setText("");
                    txtChampionNumberSelected.setText("");
                    txtCountrySelected.setText("");
                    errormessage.HideErrorMessage();
                } else {
                    chkBoxPer.setTag("true");
                    chkBoxPer.setBackgroundResource(R.drawable.uncheck);
                    llSearchChampion.setVisibility(View.VISIBLE);
                    edtChampionName.requestFocus();
                    llSearchChampion.getParent().requestChildFocus(llSearchChampion, llSearchChampion);
                }
                break;
            case R.id.chkBoxCorrectInformation:
                // Checkbox state lives in the tag string and is copied into isInformationCorrect,
                // which CheckValidation requires.
                if (chkBoxCorrectInformation.getTag().equals("true")) {
                    chkBoxCorrectInformation.setTag("false");
                    chkBoxCorrectInformation.setBackgroundResource(R.drawable.check);
                    isInformationCorrect = false;
                } else {
                    chkBoxCorrectInformation.setTag("true");
                    chkBoxCorrectInformation.setBackgroundResource(R.drawable.uncheck);
                    isInformationCorrect = true;
                }
                break;
            case R.id.chkBoxEuropeTAC:
                // Copies the tag state into isEuropeTACAgreed, which CheckValidation requires only
                // in self sign-up.
                if (chkBoxEuropeTAC.getTag().equals("true")) {
                    chkBoxEuropeTAC.setTag("false");
                    chkBoxEuropeTAC.setBackgroundResource(R.drawable.check);
                    isEuropeTACAgreed = false;
                } else {
                    chkBoxEuropeTAC.setTag("true");
                    chkBoxEuropeTAC.setBackgroundResource(R.drawable.uncheck);
                    isEuropeTACAgreed = true;
                }
                break;
            case R.id.btn_close:
                if (isRegistrationFromAgent) {
                    startActivity(new Intent(this, MainActivityWithTabs.class));
                } else {
                    startActivity(new Intent(this, StartActivityModern.class));
                }
                break;
            // Unlike the other navigation buttons, this one also finishes the screen, so Back does
            // not return to the form.
            case R.id.btn_find_agent:
                startActivity(new Intent(this, FindAgentNewActivity.class));
                finish();
                break;
            // Pending application: shows only the transaction code panel, where Done on the code
            // field starts the lookup.
            case R.id.chkBoxPendingApp:
                isPendingRegistration = true;
                rl_PendingRegistration.setVisibility(View.VISIBLE);
                rl_Select.setVisibility(View.GONE);
                llSignUp.setVisibility(View.GONE);
                llSignUpComplete.setVisibility(View.GONE);
                rl_pendingRegSuccess.setVisibility(View.GONE);
                break;
            // An agent with the stored flag set registers through btnRegister; everyone else goes
            // through btn_next. Both then see the sign-up form.
            case R.id.chkBoxNewApp:
                if(isRegistrationFromAgent && isEcoBankRegistrationEnabled) {
                    btnRegister.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                } else {
                    btnRegister.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                }

                isPendingRegistration = false;
                rl_PendingRegistration.setVisibility(View.GONE);
                rl_Select.setVisibility(View.GONE);
                llSignUp.setVisibility(View.VISIBLE);
                llSignUpComplete.setVisibility(View.GONE);
                rl_pendingRegSuccess.setVisibility(View.GONE);
                break;
            case R.id.btn_next:
                errormessage.HideErrorMessage();
                CheckValidation();
                break;
            // Splits the stored MM/dd/yyyy date into the three fields before showing the picker:
            // "03/07/1990" gives day "07", month "03" and year "1990", which are then parsed back
            // to numbers for updateDate.
            case R.id.dd_day:
                if (!(date == null) && !(date.equalsIgnoreCase(""))) {
                    dd_day.setText(date.substring(date.indexOf("/") + 1, date.lastIndexOf("/")));
                    dd_month.setText(date.substring(0, date.indexOf("/")));
                    dd_year.setText(date.substring(date.lastIndexOf("/") + 1));
                    DatePickerDialog.updateDate(Integer.parseInt(String.valueOf(dd_year.getText())), Integer.parseInt(String.valueOf(dd_month.getText())), Integer.parseInt(String.valueOf(dd_day.getText())));
                }
                DatePickerDialog.show();
                break;
            case R.id.dd_month:
                if (!(date == null) && !(date.equalsIgnoreCase(""))) {
                    dd_day.setText(date.substring(date.indexOf("/") + 1, date.lastIndexOf("/")));
                    dd_month.setText(date.substring(0, date.indexOf("/")));
                    dd_year.setText(date.substring(date.lastIndexOf("/") + 1));
                    DatePickerDialog.updateDate(Integer.parseInt(String.valueOf(dd_year.getText())), Integer.parseInt(String.valueOf(dd_month.getText())), Integer.parseInt(String.valueOf(dd_day.getText())));
                }
                DatePickerDialog.show();
                break;
            case R.id.dd_year:
                if (!(date == null) && !(date.equalsIgnoreCase(""))) {
                    dd_day.setText(date.substring(date.indexOf("/") + 1, date.lastIndexOf("/")));
                    dd_month.setText(date.substring(0, date.indexOf("/")));
                    dd_year.setText(date.substring(date.lastIndexOf("/") + 1));
                    DatePickerDialog.updateDate(Integer.parseInt(String.valueOf(dd_year.getText())), Integer.parseInt(String.valueOf(dd_month.getText())), Integer.parseInt(String.valueOf(dd_day.getText())));
                }
                DatePickerDialog.show();
                break;
            // Each picture button marks exactly one of the five slot flags, so the crop and upload
            // replies fill that slot. Both permission checks must pass; API 29 and up get the
            // gallery-only dialog.
            case R.id.btn_takePic:
                isIdPic = false;
                isProfilePic = true;
                isIdBackPic = false;
                isHoldingPic = false;
                isBillPic = false;
                if (isCameraPermissionGranted() == true && isStoragePermissionGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    errormessage.HideErrorMessage();
                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_provide_required_permission));
                }
                break;
            case R.id.btn_takeIdPic:
                isIdPic = true;
                isProfilePic = false;
                isIdBackPic = false;
                isHoldingPic = false;
                isBillPic = false;
                if (isCameraPermissionGranted() == true && isStoragePermissionGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    errormessage.HideErrorMessage();
                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_provide_required_permission));
                }
                break;
            case R.id.btn_takeIdPicBack:
                isIdPic = false;
                isProfilePic = false;
                isIdBackPic = true;
                isHoldingPic = false;
                isBillPic = false;
                if (isCameraPermissionGranted() == true && isStoragePermissionGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    errormessage.HideErrorMessage();
                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_provide_required_permission));
                }
                break;
            case R.id.btn_takePicHoldingId:
                isIdPic = false;
                isProfilePic = false;
                isIdBackPic = false;
                isHoldingPic = true;
                isBillPic = false;
                if (isCameraPermissionGranted() == true && isStoragePermissionGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    errormessage.HideErrorMessage();
                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_provide_required_permission));
                }
                break;
            case R.id.btn_takePicEvidenceBill:
                isIdPic = false;
                isProfilePic = false;
                isIdBackPic = false;
                isHoldingPic = false;
                isBillPic = true;
                if (isCameraPermissionGranted() == true && isStoragePermissionGranted()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    errormessage.HideErrorMessage();
                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerRegistrationLatest.this, getString(R.string.error_provide_required_permission));
                }
                break;
            // Verification ticks follow the same tag pattern: "true" means ticked, and the
            // matching flag read by CheckValidation is updated with it.
            case R.id.chkBoxProfilePhoto:
                if (chkBoxProfilePhoto.getTag().equals("true")) {
                    chkBoxProfilePhoto.setTag("false");
                    chkBoxProfilePhoto.setBackgroundResource(R.drawable.check);
                    isProfilePicVerified = false;
                } else {
                    chkBoxProfilePhoto.setTag("true");
                    chkBoxProfilePhoto.setBackgroundResource(R.drawable.uncheck);
                    isProfilePicVerified = true;
                }
                break;
            case R.id.chkBoxFrontIdPic:
                if (chkBoxFrontIdPic.getTag().equals("true")) {
                    chkBoxFrontIdPic.setTag("false");
                    chkBoxFrontIdPic.setBackgroundResource(R.drawable.check);
                    isIdPicVerified = false;
                } else {
                    chkBoxFrontIdPic.setTag("true");
                    chkBoxFrontIdPic.setBackgroundResource(R.drawable.uncheck);
                    isIdPicVerified = true;
                }
                break;
            case R.id.chkBoxBackIdPic:
                if (chkBoxBackIdPic.getTag().equals("true")) {
                    chkBoxBackIdPic.setTag("false");
                    chkBoxBackIdPic.setBackgroundResource(R.drawable.check);
                    isIdPicBackVerified = false;
                } else {
                    chkBoxBackIdPic.setTag("true");
                    chkBoxBackIdPic.setBackgroundResource(R.drawable.uncheck);
                    isIdPicBackVerified = true;
                }
                break;
            case R.id.chkBoxHoldingIdPic:
                if (chkBoxHoldingIdPic.getTag().equals("true")) {
                    chkBoxHoldingIdPic.setTag("false");
                    chkBoxHoldingIdPic.setBackgroundResource(R.drawable.check);
                    isHoldingIdPicVerified = false;
                } else {
                    chkBoxHoldingIdPic.setTag("true");
                    chkBoxHoldingIdPic.setBackgroundResource(R.drawable.uncheck);
                    isHoldingIdPicVerified = true;
                }
                break;
            case R.id.chkBoxBillPic:
                if (chkBoxBillPic.getTag().equals("true")) {
                    chkBoxBillPic.setTag("false");
                    chkBoxBillPic.setBackgroundResource(R.drawable.check);
                    isBillPicVerified = false;
                } else {
                    chkBoxBillPic.setTag("true");
                    chkBoxBillPic.setBackgroundResource(R.drawable.uncheck);
                    isBillPicVerified = true;
                }
                break;
        }
    }

    /**
     * Adapter over the champion search results. It shares the outer searchData array with
     * onItemClick, so list positions and click positions refer to the same entries.
     */
    public class SearchAdapter extends BaseAdapter {

        /**
         * Replaces the outer searchData, so the array onItemClick reads is the one this adapter
         * shows.
         */
        public SearchAdapter(JSONArray jsonData) {
            searchData = jsonData;
        }

        /**
         * Row count is the length of the current results array.
         */
        @Override
        public int getCount() {
            return searchData.length();
        }

        @Override
        public Object getItem(int i) {
            try {
                return searchData.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a fresh row on every call and ignores any recycled row. The holder is stored
         * under the layout id as a tag key and the position as the plain tag, then name, address
         * line and champion number are filled from the entry.
         */
        @Override
        public View getView(int i, View row, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = getLayoutInflater();
            row = inflater.inflate(R.layout.champ_list_row, null);

            holder.TxtName = (CustomTextView) row.findViewById(R.id.txtName);
            holder.TxtPremium = (CustomTextView) row.findViewById(R.id.txtPremium);
            holder.TxtCountry = (CustomTextView) row.findViewById(R.id.txtCountry);
            holder.ImgProfileImage = (ImageView) row.findViewById(R.id.ProfileImage);
            holder.txtChampionNumber = (CustomTextView) row.findViewById(R.id.txtChampionNumber);
            row.setTag(R.layout.champ_list_row, holder);
            row.setTag(i);

            try {
                JSONObject jsonData = searchData.getJSONObject(i);
                String n = jsonData.getString("Name") + " " + jsonData.getString("Surname");
                holder.TxtName.setText(n.toUpperCase());
                holder.TxtCountry.setText(jsonData.getString("Address") + "," + jsonData.getString("City") + "," + jsonData.getString("CountryName"));
                holder.txtChampionNumber.setText(jsonData.getString("ChampionNumber"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return row;
        }

        /**
         * Holds the looked-up child views of one champion row.
         */
        class ViewHolder {
            CustomTextView TxtName, TxtPremium, TxtCountry, txtChampionNumber;
            ImageView ImgProfileImage;

        }
    }
}
