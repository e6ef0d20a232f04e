/*
 * Drives a multi-page settings screen for the signed-in agent or cashier, which the user unlocks
 * by re-entering their login password. The screen then steps through company, login, address,
 * profile-picture, agent and sub-agent pages. The string field pointer records the current page;
 * onClick reads it to pick the next page, to choose which validator runs and to decide whether
 * Submit may send the form. Server calls go through ServiceBusiness with a tag string, and every
 * reply returns to onRequestCompleted, which branches on that tag and fills the matching views.
 * Picking a profile photo runs through the camera or gallery, then the Crop library,
 * onActivityResult and handleCrop, and ends in the UploadImage background task; the uploaded file
 * name is stored in profileimage and sent with the next submit.
 */
package sspp.okapi.Extras.Settings;

import android.Manifest;
import android.app.AlertDialog;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.AsyncServiceBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomListviewDetailAdapter;
import sspp.okapi.util.SubAgents;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;

/**
 * Registers itself as the click listener for most buttons, as the callback for every
 * ServiceBusiness request and as the query listener for the sub-agent search box, so these three
 * entry points share the fields below.
 */
public class CashierSettingsActivity extends BaseActivity implements IServiceInvokerCallback, SearchView.OnQueryTextListener {

    /**
     * Each of these seven layouts is one page of the screen; resetAllLayouts hides all of them and
     * each Show method then makes exactly one visible.
     */
    RelativeLayout MySettingsCompanyInfoRLayoutOne, MySettingsCompanyInfoRLayoutTwo,
            MySettingsCompanyInfoRLayoutThree, MySettingsAgentInfoRLayoutOne, MySettingsSubAgentInfoRLayoutOne, MySettingsSubAgentInfoRLayoutTwo, MySettingsCashierRL;
    CustomTextView tv_name, tv_ContactPerName, tv_ContactPerPhone, tv_mobile, tv_agentMail, tv_adress, tv_city, tv_country, tv_county_region, tv_agentmanager, tv_agent_manager, txt_total_subagent, txtSubagentName, txtSubagentEamil, txtSubagentMobile, txtSubagentRegistration, txtSubagentPostalAddress, txtSubagentCity, txtSubagentRegion, txtSubagentCountry;
    EditText edt_companyinfo_company_name, edt_companyinfo_email_address, edt_companyinfo_phone_no, edt_companyinfo_username, edt_companyinfo_password, edt_companyinfo_address, edt_companyinfo_city, edt_companyinfo_country, edt_agentinfo_agent_manager;
    CustomImageButton btn_cancel, btn_back, btnclosedialogCash, btn_next;
    ImageButton btn_back_light, btn_next_light;
    CustomEditText edt_given_name, edt_surname;
    ImageView cameraPic;
    ScrollView MySettingsScrollview, MySettingScrollview;
    CustomImageButton btn_Submit, btn_takePic, btn_AddOkapi;
    Context context;
    JSONObject info;
    CustomErrorMessage er, er_pass;
    CustomTextView txtContactPInfo;
    EditText edtPin;
    ImageView imageViewSubagentQuestionMark;
    CustomImageButton btnclosedialog, imageViewSubagentContactPersonDetails;
    SearchView edtSearchSubagent;
    ArrayAdapter<String> adapter;
    private ListView lv;
    ArrayList<HashMap<String, String>> subagentList;
    JSONObject subagentDetails;
    CustomActionBar actionBar;
    CustomTextView txtheading, txtChangePassword;
    CustomAnimationBar limits_animation_bar;
    FrameLayout Rl_PayWithOkapi, Rl_ContactPerson;
    /**
     * Holds the current page name: "CompanyInfoOne", "CompanyInfoTwo", "CompanyInfoThree",
     * "cashierImage", "AgentInfoOne", "SubAgentInfoOne", "SubAgentInfoTwo" or "ContactInfoOne".
     * onClick compares it ignoring case, so any new page must use the same spelling in its Show
     * method and in onClick.
     */
    String pointer;
    /**
     * Parallel lists rebuilt on every "getSubAgents" reply: index i in each list describes the
     * same sub-agent as index i in subAgentsArray.
     */
    List<String> subagent_name, subagent_address, subagent_region, subagent_city, subagent_country;
    /**
     * This request code is used both for the storage permission request and for a gallery result
     * in onActivityResult.
     */
    private static final int GALLERY_PICTURE = 1;
    /**
     * Shared by the camera permission request and the camera capture intent, so both results
     * arrive with the value 2.
     */
    private static final int REQUEST_CAMERA_OPEN = 2;
    Boolean isCaptured;
    private ImageLoader imageLoader;
    /**
     * Local path and file name of the picture that UploadImage sends; set by the crop and camera
     * handlers and, after a settings load, by the stored server image.
     */
    String selectedFileName = "", selectedFilePath = "";
    /**
     * Server-side profile image split in two, for example "a/b/c.jpg" becomes profilepath "a/b/"
     * and profileimage "c.jpg"; only the name goes into SubmitForm, while the joined value is
     * saved to the session after a successful update.
     */
    String profileimage = "", profilepath = "";
    /**
     * Filled by the "getAgentDetails" reply for non-cashier users and shown when the
     * contact-person icon on the sub-agent detail page is tapped.
     */
    String subAgentContactPersonName = "", subAgentContactPersonPhone = "";
    /**
     * Read from the session in onCreate; a value of 0 makes ShowCompanyInfoOne and
     * ShowSubAgentInfoOne skip their server requests.
     */
    int agentId = 0;
    /**
     * Id of the sub-agent tapped in the search list; passed to ShowSubAgentInfoTwo to fetch that
     * agent's details.
     */
    int selectedSubAgentId = 0;
    int appUserId = 0;
    SessionManager sessionManager = new SessionManager();
    BottomBarView bottomtabbar;
    ImageView edt_address, edt_city, edt_contact_phone, edt_email_address, edt_phone_number, edt_region;
    /**
     * Rebuilt from each "getSubAgents" reply; lvadpater stays null until the first such reply, and
     * onQueryTextChange filters through it.
     */
    JSONArray subAgentsArray;
    SubAgents subAgent;
    ArrayList<SubAgents> agents;
    CustomListviewDetailAdapter lvadpater;

    /**
     * Decodes an image file at full resolution and rescales it so its longer side becomes 720
     * pixels, as long as both sides exceed 300. For a 3000 wide by 4000 high photo, scale = 4000 /
     * 720 ≈ 5.56, giving 540 × 720. A square image matches neither branch, so scale stays 1 and
     * the size is kept; an image with either side of 300 or less is also returned at its own size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
        // memory for a photo that has no transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        float scale = 1;
        // A sample size of 1 means the second decode keeps every pixel, so the reduction comes
        // only from createScaledBitmap below.
        options.inSampleSize = (int) scale;
        options.inJustDecodeBounds = false;
        float maxHeight = 300.0f;
        float maxWidth = 300;
        Bitmap img = BitmapFactory.decodeFile(imagePath, options);
        // Both sides must be above 300; the target is 720 on the longer side, so images between
        // 300 and 720 are scaled up, e.g. 400 × 500 becomes 576 × 720.
        if (height > maxHeight && width > maxWidth) {
            if (height > width)
                scale = (float) height / 720;
            if (width > height)
                scale = (float) width / 720;

            width = (int) (width / scale);
            height = (int) (height / scale);
        }
        // Runs even when no scaling applied, in which case it returns a bitmap of the same width
        // and height.
        img = Bitmap.createScaledBitmap(img, width, height, true);
        return img;
    }

    /**
     * Accepts word characters, dots and hyphens before the @, then one or more labels each ending
     * in a dot, then an ending of 2 to 4 letters, ignoring case. A domain with no dot after the @,
     * or an ending of five or more letters, fails to match.
     */
    public static boolean isEmailValid(String emailAddress) {
        Pattern pattern = Pattern
                .compile(
                        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(emailAddress);
        return (matcher.matches());
    }

    /**
     * Binds all views, wires listeners and shows the first page, whose settings request fills the
     * form once the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_settings);

        context = this;
        // Starts on the first company page; ShowCompanyInfoOne below sets the same value again.
        pointer = "CompanyInfoOne";

        // Both ids come from the session; appUserId and agentId are sent with the settings update.
        agentId = SessionManager.getAgentId(this);
        appUserId = SessionManager.getappUserId(context);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back_light = (ImageButton) findViewById(R.id.btn_back_light);
        actionBar = new CustomActionBar(context, false);
        // The action-bar menu stays disabled until CheckPassword accepts the entered password.
        CustomActionBar.btn_Menu.setEnabled(false);
        // Pan mode moves the window instead of resizing it, so the page layouts keep their size
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        txtChangePassword = (CustomTextView) findViewById(R.id.txtChangePassword);
        tv_agent_manager = (CustomTextView) findViewById(R.id.tv_agent_manager);
        txtChangePassword.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        edt_given_name = (CustomEditText) findViewById(R.id.edt_given_name);
        edt_surname = (CustomEditText) findViewById(R.id.edt_surname);
        edt_city = (ImageView) findViewById(R.id.edt_city);
        Rl_PayWithOkapi = (FrameLayout) findViewById(R.id.Rl_PayWithOkapi);
        Rl_ContactPerson = (FrameLayout) findViewById(R.id.Rl_ContactPerson);

        btnclosedialog = (CustomImageButton) findViewById(R.id.btnclosedialog);
        btn_AddOkapi = (CustomImageButton) findViewById(R.id.btn_AddOkapi);
        btnclosedialogCash = (CustomImageButton) findViewById(R.id.btnclosedialogCash);
        edtPin = (EditText) findViewById(R.id.edtPin);
        btn_AddOkapi.setOnClickListener(this);
        btnclosedialog.setOnClickListener(this);
        MySettingScrollview = (ScrollView) findViewById(R.id.MySettingScrollview);
        btn_takePic = (CustomImageButton) findViewById(R.id.btn_takePic);

        cameraPic = (ImageView) findViewById(R.id.cameraPic);
        imageLoader = new ImageLoader(context.getApplicationContext());
        btn_back.setOnClickListener(this);
        btn_back_light.setOnClickListener(this);
        btn_back.setVisibility(View.GONE);
        btn_back_light.setVisibility(View.GONE);
        MySettingsCompanyInfoRLayoutOne = (RelativeLayout) findViewById(R.id.MySettingsCompanyInfoRLayoutOne);
        MySettingsCompanyInfoRLayoutTwo = (RelativeLayout) findViewById(R.id.MySettingsCompanyInfoRLayoutTwo);
        MySettingsCompanyInfoRLayoutThree = (RelativeLayout) findViewById(R.id.MySettingsCompanyInfoRLayoutThree);
        MySettingsAgentInfoRLayoutOne = (RelativeLayout) findViewById(R.id.MySettingsAgentInfoRLayoutOne);
        MySettingsSubAgentInfoRLayoutOne = (RelativeLayout) findViewById(R.id.MySettingsSubAgentInfoRLayoutOne);
        MySettingsSubAgentInfoRLayoutTwo = (RelativeLayout) findViewById(R.id.MySettingsSubAgentInfoRLayoutTwo);
        MySettingsCashierRL = (RelativeLayout) findViewById(R.id.MySettingsCashierRL);
        edt_companyinfo_company_name = (EditText) findViewById(R.id.edt_companyinfo_company_name);
        edt_companyinfo_email_address = (EditText) findViewById(R.id.edt_companyinfo_email_address);
        edt_companyinfo_phone_no = (EditText) findViewById(R.id.edt_companyinfo_phone_no);

        edt_companyinfo_username = (EditText) findViewById(R.id.edt_companyinfo_username);
        edt_companyinfo_password = (EditText) findViewById(R.id.edt_companyinfo_password);

        edt_companyinfo_address = (EditText) findViewById(R.id.edt_companyinfo_address);
        edt_companyinfo_city = (EditText) findViewById(R.id.edt_companyinfo_city);
        edt_companyinfo_country = (EditText) findViewById(R.id.edt_companyinfo_country);


        edt_agentinfo_agent_manager = (EditText) findViewById(R.id.edt_agentinfo_agent_manager);
        edtSearchSubagent = (SearchView) findViewById(R.id.edtSearchSubagent);
        // this is the search mag icon in my searchbar
        int id = getResources().
                getIdentifier("android:id/search_mag_icon", null, null);
        ImageView imageView = (ImageView) edtSearchSubagent.findViewById(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        imageView.setLayoutParams(lp);
        imageView.setVisibility(View.GONE);
        bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);

        txtSubagentName = (CustomTextView) findViewById(R.id.txtSubagentName);
        txtSubagentEamil = (CustomTextView) findViewById(R.id.txtSubagentEamil);
        txtSubagentMobile = (CustomTextView) findViewById(R.id.txtSubagentMobile);
        txtSubagentRegistration = (CustomTextView) findViewById(R.id.txtSubagentRegistration);
        txtSubagentPostalAddress = (CustomTextView) findViewById(R.id.txtSubagentPostalAddress);
        txtSubagentCity = (CustomTextView) findViewById(R.id.txtSubagentCity);
        txtSubagentRegion = (CustomTextView) findViewById(R.id.txtSubagentRegion);
        txtSubagentCountry = (CustomTextView) findViewById(R.id.txtSubagentCountry);

        tv_name = (CustomTextView) findViewById(R.id.tv_name);
        tv_agentMail = (CustomTextView) findViewById(R.id.tv_agentMail);
        tv_mobile = (CustomTextView) findViewById(R.id.tv_mobile);
        tv_adress = (CustomTextView) findViewById(R.id.tv_adress);
        tv_county_region = (CustomTextView) findViewById(R.id.tv_county_region);
        tv_city = (CustomTextView) findViewById(R.id.tv_city);
        tv_country = (CustomTextView) findViewById(R.id.tv_country);

        txtContactPInfo = (CustomTextView) findViewById(R.id.txtContactPInfo);
        tv_ContactPerName = (CustomTextView) findViewById(R.id.tv_ContactPerName);
        tv_ContactPerPhone = (CustomTextView) findViewById(R.id.tv_ContactPerPhone);
        imageViewSubagentQuestionMark = (ImageView) findViewById(R.id.imageViewSubagentQuestionMark);
        imageViewSubagentContactPersonDetails = (CustomImageButton) findViewById(R.id.imageViewSubagentContactPersonDetails);

        lv = (ListView) findViewById(R.id.listview_subagent);

        // The light variant of the next button is shown first; CheckPassword swaps it for the
        // active btn_next once the password matches.
        bottomtabbar.SetVisible();
        NextButtonLightVisible();
        txtheading = (CustomTextView) findViewById(R.id.txtheading);

        txt_total_subagent = (CustomTextView) findViewById(R.id.txt_total_subagent);
        tv_agentmanager = (CustomTextView) findViewById(R.id.tv_agentmanager);
        // Cashier agents see the agent-manager heading text instead of the layout's default label.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            tv_agentmanager.setText(getString(R.string.title_agent_settings_agentManager));
        }
        MySettingsScrollview = (ScrollView) findViewById(R.id.MySettingsScrollview);

        // Shows page one and, when agentId is positive, requests the saved settings that fill
        // every page's fields.
        ShowCompanyInfoOne();

        btn_next.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        txtContactPInfo.setOnClickListener(this);
        btnclosedialogCash.setOnClickListener(this);
        tv_ContactPerPhone.setOnClickListener(this);

        btn_takePic.setOnClickListener(this);
        imageViewSubagentQuestionMark.setOnClickListener(this);
        imageViewSubagentContactPersonDetails.setOnClickListener(this);

        er = (CustomErrorMessage) findViewById(R.id.errormessage);
        er_pass = (CustomErrorMessage) findViewById(R.id.errormessagepassword);

        // Typing in the search box filters the sub-agent list through onQueryTextChange.
        edtSearchSubagent.setOnQueryTextListener(this);

        // The list sits inside a ScrollView; without this the parent would take vertical drags and
        // the list could not scroll on its own.
        lv.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press the parent ScrollView is told not to intercept, so the drag
                        // goes to the list.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release interception is allowed again so the page scrolls normally
                        // outside the list.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // The event is passed to the list itself and then marked as consumed, so list
                // clicks and scrolling still work.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Validates page one: all five fields must be filled, then the e-mail and phone formats are
     * checked. Returns true only when everything passes; any exception while reading the fields
     * also yields false.
     */
    private boolean Reg1Validation() {
        try {


            // An empty field shows the generic message and goes straight to returning false.
            if (edt_companyinfo_email_address.getText().toString().equals("")
                    || edt_companyinfo_company_name.getText().toString().equals("")
                    || edt_companyinfo_phone_no.getText().toString().equals("")
                    || edt_given_name.getText().toString().equals("")
                    || edt_surname.getText().toString().equals("")) {
                er.ShowErrorMessage(this, "Please fill all required fields");

            } else if (!ValidateEmail() || !ValidatePhone(edt_companyinfo_phone_no.getText().toString())) {
            } else {
                // The error view is hidden only when it is showing, avoiding a second hide call.
                if (!er.ishidden()) {
                    er.HideErrorMessage();
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Validates page two: user name and password must both be non-empty; no format check is made.
     */
    private boolean Reg2Validation() {
        if (edt_companyinfo_username.getText().toString().equals("")
                || edt_companyinfo_password.getText().toString().equals("")) {
            er.ShowErrorMessage(this, "Please fill all required fields");

        } else {
            if (!er.ishidden()) {
                er.HideErrorMessage();
            }
            return true;
        }
        return false;
    }

    /**
     * Validates page three: address, city and country must all be non-empty.
     */
    private boolean Reg3Validation() {
        if (edt_companyinfo_address.getText().toString().equals("")
                || edt_companyinfo_city.getText().toString().equals("")
                || edt_companyinfo_country.getText().toString().equals("")) {
            er.ShowErrorMessage(this, "Please fill all required fields");

        } else {
            if (!er.ishidden()) {
                er.HideErrorMessage();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the current e-mail, phone, address, city, contact name and surname, plus the uploaded
     * image's file name, as one update. The reply returns with the tag "updateAgentSettings", and
     * onRequestCompleted then saves the image path and e-mail to the session.
     */
    public void SubmitForm() {
        try {
            String mailid, mobile, address, city, profileImage, cPersonName, cPersonSurname;
            mailid = edt_companyinfo_email_address.getText().toString();
            mobile = edt_companyinfo_phone_no.getText().toString();
            address = edt_companyinfo_address.getText().toString();
            city = edt_companyinfo_city.getText().toString();
            profileImage = profileimage;
            cPersonName = edt_given_name.getText().toString();
            cPersonSurname = edt_surname.getText().toString();
            // The field values are read from all pages at once; because the settings load filled
            // every page earlier, submitting from any page still sends a full set of values.
            ServiceBusiness.UpdateAgentSettings(appUserId, agentId, mailid, mobile, address, city, "", "", profileImage, cPersonName, cPersonSurname, context, this, "updateAgentSettings");
        } catch (Exception ex) {
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * On API 23 and later returns true only if CAMERA is already granted; otherwise it starts the
     * system permission prompt and returns false at once, so the user has to tap again after
     * granting.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");

                return true;
            } else {
                Log.v("", "Permission is revoked");
                // Uses the same request code as the camera capture intent.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_OPEN);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only on API levels 23 to 29; below 23 the permission comes
     * with install, and from 30 on this method always returns true.
     */
    public boolean isStoragePermissionGranted() {
        // Upper bound is API 29, so Android 11 and later never reach the prompt.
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
        } else {
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Dispatches every click by view id. The next, back and submit buttons depend on pointer, so
     * the same button moves to a different page depending on where the user is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                // Cancel is shown first and hidden again only when page-one validation fails, so
                // it stays hidden on the first page until the user can move forward.
                btn_cancel.setVisibility(View.VISIBLE);
                if (pointer.equalsIgnoreCase("CompanyInfoOne")) {
                    // Each step forward requires its page's validator; on failure the page stays
                    // and the validator's message remains visible.
                    if (Reg1Validation()) {
                        // Jumping to the top before switching pages keeps the new page from
                        // opening scrolled halfway down.
                        MySettingsScrollview.fullScroll(View.FOCUS_UP);
                        MySettingsScrollview.smoothScrollTo(0, 0);
                        ShowCompanyInfoTwo();
                    } else {
                        btn_cancel.setVisibility(View.GONE);
                    }


                } else if (pointer.equalsIgnoreCase("CompanyInfoTwo")) {
                    // From page two, moving on requires Reg2Validation.
                    if (Reg2Validation()) {
                        MySettingsScrollview.fullScroll(View.FOCUS_UP);
                        MySettingsScrollview.smoothScrollTo(0, 0);
                        ShowCompanyInfoThree();
                    }


                } else if (pointer.equalsIgnoreCase("CompanyInfoThree")) {
                    // From page three, moving on requires Reg3Validation, after which the picture
                    // page opens.
                    if (Reg3Validation()) {
                        MySettingsScrollview.fullScroll(View.FOCUS_UP);
                        MySettingsScrollview.smoothScrollTo(0, 0);
                        showCashierImageLayout();
                    }

                } else if (pointer.equalsIgnoreCase("cashierImage")) {
                    // ShowCashierLayout does not change pointer, so it stays "cashierImage" after
                    // this step.
                    ShowCashierLayout();
                } else if (pointer.equalsIgnoreCase("AgentInfoOne")) {
                    // The agent-info page leads to the sub-agent search, which has back but
                    // neither cancel nor next.
                    MySettingsScrollview.fullScroll(View.FOCUS_UP);
                    MySettingsScrollview.smoothScrollTo(0, 0);
                    btn_back.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_next.setVisibility(View.GONE);
                    ShowSubAgentInfoOne();

                }

                break;

            // Back is only meaningful on the two sub-agent pages; on other pages it does nothing.
            case R.id.btn_back:
                if (pointer.equalsIgnoreCase("SubAgentInfoOne")) {
                    // Clearing the query without submitting resets the search box for the next
                    // visit.
                    edtSearchSubagent.setQuery("", false);
                    MySettingsScrollview.fullScroll(View.FOCUS_UP);
                    MySettingsScrollview.smoothScrollTo(0, 0);
                    // ShowAgentInfoOne sets pointer to "AgentInfoOne" only for Agent and
                    // CashierAgent users.
                    ShowAgentInfoOne();
                    btn_back.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.VISIBLE);
                } else if (pointer.equalsIgnoreCase("SubAgentInfoTwo")) {
                    edtSearchSubagent.setQuery("", false);
                    MySettingsScrollview.fullScroll(View.FOCUS_UP);
                    MySettingsScrollview.smoothScrollTo(0, 0);
                    btn_back.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_next.setVisibility(View.GONE);
                    ShowSubAgentInfoOne();
                }
                break;

            case R.id.btn_Submit:
                // Validators run only for the page that is current, thanks to && short-circuiting.
                // The contact, agent, sub-agent and picture pages submit without any check,
                // relying on values already loaded or validated. Any other page value leaves
                // isValid false and nothing is sent.
                boolean isValid = false;
                isValid = pointer.equalsIgnoreCase("CompanyInfoOne") && Reg1Validation();
                isValid = isValid || pointer.equalsIgnoreCase("CompanyInfoTwo") && Reg2Validation();
                isValid = isValid || pointer.equalsIgnoreCase("CompanyInfoThree") && Reg3Validation();
                isValid = isValid || pointer.equalsIgnoreCase("ContactInfoOne");
                isValid = isValid || pointer.equalsIgnoreCase("AgentInfoOne") || pointer.equalsIgnoreCase("SubAgentInfoOne") || pointer.equalsIgnoreCase("SubAgentInfoTwo");
                isValid = isValid || pointer.equalsIgnoreCase("cashierImage");
                if (isValid) {
                    SubmitForm();
                }
                break;

            case R.id.btn_cancel:
                // Asks for confirmation before returning to page one and reloading the saved
                // settings.
                showCancelAlert();
                break;

            case R.id.imageViewSubagentQuestionMark:
                // Shows the search help text through the shared message dialog helper.
                UtilHelper.showErrorMessage("Search Sub-Agents", "Start typing to show Sub-agents. You can search for Sub-agents by Name, Location, City or Region. Click the name to view info.", context);
                break;
            case R.id.imageViewSubagentContactPersonDetails:
                // Uses the contact name as the dialog title and the phone as its body; both stay
                // empty until a "getAgentDetails" reply for a non-cashier user fills them.
                UtilHelper.showErrorMessage(subAgentContactPersonName, subAgentContactPersonPhone, context);
                break;
            case R.id.edt_city:
                // Unlocks the city field for editing and moves focus to it.
                edt_companyinfo_city.setEnabled(true);
                edt_companyinfo_city.requestFocus();
                break;

            case R.id.tv_ContactPerPhone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tv_ContactPerPhone.getText().toString(), null));
                startActivity(callIntent);
                break;
            case R.id.btn_takePic:
                // The storage check runs only after the camera check passes, so a first tap may
                // prompt for the camera and a later tap for storage. While either is missing the
                // error message is shown alongside the system prompt.
                if (isCameraPermissionGranted() && isStoragePermissionGranted()) {
                    // From API 29 only the gallery option is offered.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        ShowDialogForImageApi29Plus();
                    } else {
                        ShowDialogForImage();
                    }
                    er.HideErrorMessage();
                } else {
                    er.ShowErrorMessage(this, "Please provide required permissions in settings");
                }
                break;
            case R.id.txtChangePassword:
                // Picks which session id to send with the password change from the user type; a
                // type not listed here sends id 0.
                int userType = SessionManager.getUserType(context);
                int id = 0;
                if (userType == Constants.enUserTypes.VipCustomer.getValue()) {
                    id = SessionManager.getVIPCustomerId(context);
                } else if (userType == Constants.enUserTypes.Agent.getValue()
                        || userType == Constants.enUserTypes.CashierAgent.getValue()
                        || userType == Constants.enUserTypes.AgentManager.getValue()) {
                    id = SessionManager.getAgentId(context);
                } else if (userType == Constants.enUserTypes.CardUser.getValue()) {
                    id = SessionManager.getCardUserId(context);
                }
                // Opens the password screen as if coming from Home, with the app user marked
                // active.
                Intent i = new Intent(context, LoginActivityNewPassword.class);
                i.putExtra("CustomerId", id);
                i.putExtra("UserTypeId", userType);
                i.putExtra("IsAppUserActive", true);
                i.putExtra("isFromHome", true);
                i.putExtra("FROM_ACTIVITY", "Home");
                context.startActivity(i);
                break;
            case R.id.txtContactPInfo:
                // Reveals the contact-person overlay; btnclosedialogCash hides it again.
                Rl_ContactPerson.setVisibility(View.VISIBLE);
                break;

            case R.id.btnclosedialogCash:
                Rl_ContactPerson.setVisibility(View.GONE);
                break;
            case R.id.btn_AddOkapi:
                // Password gate: a matching password hides the overlay and enables the menu and
                // the next button.
                CheckPassword();
                break;
            case R.id.btnclosedialog:
                // Records MyOkapi as the pressed bottom-bar tab before returning to the tab
                // activity; CLEAR_TOP removes activities above an existing instance.
                SessionManager.setBottomBarPressedButtonId(R.id.MyOkapi, context);
                Intent intent_MyOkapi = new Intent(this, MainActivityWithTabs.class);
                intent_MyOkapi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_MyOkapi);
                break;
            default:
                // Any other registered view returns the screen to page one and reloads the
                // settings.
                ShowCompanyInfoOne();
                break;
        }
    }

    /**
     * Confirmation dialog; Yes scrolls to the top and shows page one, whose reload discards
     * unsaved edits, and No just closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).
                setTitle(getString(R.string.confirmation_dialog_title)).
                setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).
                setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MySettingsScrollview.fullScroll(View.FOCUS_UP);
                        MySettingsScrollview.smoothScrollTo(0, 0);
                        ShowCompanyInfoOne();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // show() has already built the dialog's content, so the message TextView exists here and
        // can take the custom font and 20 dip size.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(myFont);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Compares the typed password with the login password kept in the session. On a match the
     * overlay is hidden and the next button and menu are enabled; otherwise the scroll view
     * holding the password form is shown together with an error.
     */
    private void CheckPassword() {
        if (!er_pass.ishidden()) {
            er_pass.HideErrorMessage();
        }
        // Kept in the session from login; the comparison below is exact and case-sensitive.
        String originalPassword = SessionManager.getLoginPassword(context);
        String enteredPassword = edtPin.getText().toString();
        // Empty input shows a prompt instead of a mismatch message.
        if (edtPin.getText().toString().equalsIgnoreCase("") || edtPin.getText().toString().equalsIgnoreCase(null)) {
            MySettingScrollview.setVisibility(View.VISIBLE);
            er_pass.ShowErrorMessage(context, "ERROR", "Enter your password!", context);
        } else {
            // On a match the light next button gives way to the active one, which lets the page
            // flow start.
            if (enteredPassword.equals(originalPassword)) {
                Rl_PayWithOkapi.setVisibility(View.GONE);
                NextButtonLightGone();
                NextButtonVisible();
                CustomActionBar.btn_Menu.setEnabled(true);

            } else {
                MySettingScrollview.setVisibility(View.VISIBLE);
                er_pass.ShowErrorMessage(context, "ERROR", "Invalid password!", context);
            }
        }
    }

    private void DisableEditedFields() {
        edt_companyinfo_company_name.setEnabled(false);
        edt_companyinfo_email_address.setEnabled(false);
        edt_companyinfo_phone_no.setEnabled(false);

        edt_companyinfo_username.setEnabled(false);
        edt_companyinfo_password.setEnabled(false);

        edt_companyinfo_address.setEnabled(false);
        edt_companyinfo_city.setEnabled(false);
        edt_companyinfo_country.setEnabled(false);


        edt_agentinfo_agent_manager.setEnabled(false);

    }

    private void NextButtonGone() {
        btn_next.setVisibility(View.GONE);
    }

    private void NextButtonVisible() {
        btn_next.setVisibility(View.VISIBLE);
    }

    private void NextButtonLightGone() {
        btn_next_light.setVisibility(View.GONE);
    }

    private void NextButtonLightVisible() {
        btn_next_light.setVisibility(View.VISIBLE);
    }

    /**
     * Blanks the sub-agent detail page before a new fetch, so stale values from the previous agent
     * never show while the request runs.
     */
    private void resetSubAgentTwoLayout() {
        txtSubagentName.setText("");
        txtSubagentEamil.setText("");
        txtSubagentMobile.setText("");
        txtSubagentRegistration.setText("");
        txtSubagentPostalAddress.setText("");
        txtSubagentRegion.setText("");
        txtSubagentCity.setText("");
        txtSubagentCountry.setText("");
    }

    /**
     * Hides every page; each Show method calls this before making its own page visible, so only
     * one page is ever shown.
     */
    private void resetAllLayouts() {
        MySettingsCompanyInfoRLayoutOne.setVisibility(View.GONE);
        MySettingsCompanyInfoRLayoutTwo.setVisibility(View.GONE);
        MySettingsCompanyInfoRLayoutThree.setVisibility(View.GONE);
        MySettingsAgentInfoRLayoutOne.setVisibility(View.GONE);
        MySettingsSubAgentInfoRLayoutOne.setVisibility(View.GONE);
        MySettingsSubAgentInfoRLayoutTwo.setVisibility(View.GONE);
        MySettingsCashierRL.setVisibility(View.GONE);
    }

    /**
     * Returns to the first page and, when agentId is positive, requests the saved settings with
     * the tag "getAgentSettings". The reply refills all page fields, replacing any edits.
     */
    private void ShowCompanyInfoOne() {
        txtheading.setText("MY SETTINGS");
        pointer = "CompanyInfoOne";
        resetAllLayouts();
        MySettingsCompanyInfoRLayoutOne.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
        btn_Submit.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        // agentId is 0 when the session has none, and then no request is made and the fields keep
        // their current text.
        if (agentId > 0) {
            try {
                ServiceBusiness.GetAgentSettings(agentId, context, this, "getAgentSettings");
            } catch (Exception ex) {
                ex.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }
    }

    /**
     * Login page: next stays visible and submit is hidden here.
     */
    private void ShowCompanyInfoTwo() {
        pointer = "CompanyInfoTwo";
        resetAllLayouts();
        MySettingsCompanyInfoRLayoutTwo.setVisibility(View.VISIBLE);


        btn_next.setVisibility(View.VISIBLE);
        btn_Submit.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);

    }

    /**
     * Address page: next and submit are both visible.
     */
    private void ShowCompanyInfoThree() {
        pointer = "CompanyInfoThree";
        resetAllLayouts();
        MySettingsCompanyInfoRLayoutThree.setVisibility(View.VISIBLE);


        btn_next.setVisibility(View.VISIBLE);
        btn_Submit.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

    }

    private void ShowContactInfoOne() {
        pointer = "ContactInfoOne";
        resetAllLayouts();


        btn_next.setVisibility(View.VISIBLE);
        btn_Submit.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);

    }

    /**
     * Agent-info page. pointer changes to "AgentInfoOne" only for Agent and CashierAgent users;
     * for other users pointer keeps its previous value and next is hidden.
     */
    void ShowAgentInfoOne() {
        txtheading.setText("MY SETTINGS");
        resetAllLayouts();
        MySettingsAgentInfoRLayoutOne.setVisibility(View.VISIBLE);
        btn_takePic.setVisibility(View.VISIBLE);
        // The user type is read twice from the session, once with context and once with this,
        // which both refer to this activity.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue()) {
            pointer = "AgentInfoOne";
            btn_next.setVisibility(View.VISIBLE);
            btn_Submit.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else
            btn_next.setVisibility(View.GONE);

    }

    /**
     * Reuses the agent-info layout as the picture page and hides its agent-manager views so only
     * the photo controls remain.
     */
    private void showCashierImageLayout() {
        pointer = "cashierImage";
        resetAllLayouts();
        MySettingsAgentInfoRLayoutOne.setVisibility(View.VISIBLE);
        // These views stay GONE afterwards, since no method here makes them visible again.
        tv_agentmanager.setVisibility(View.GONE);
        edt_agentinfo_agent_manager.setVisibility(View.GONE);
        tv_agent_manager.setVisibility(View.GONE);
        btn_takePic.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the parent agent's details page and requests them with the tag "getAgentDetails". The
     * buttons are hidden and the layout switched before the reply arrives, so the fields fill in
     * later.
     */
    private void ShowCashierLayout() {

        try {
            // Uses the parent agent's id from the session; a failure is only logged here.
            ServiceBusiness.GetAgentDetails(SessionManager.getParentAgentId(context), context, this, "getAgentDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btn_Submit.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        txtheading.setText("MY Agent");
        resetAllLayouts();
        MySettingsCashierRL.setVisibility(View.VISIBLE);

    }


    /**
     * Sub-agent search page. The list of sub-agents is requested with the tag "getSubAgents"; the
     * reply builds the adapter that the search box filters.
     */
    private void ShowSubAgentInfoOne() {
        pointer = "SubAgentInfoOne";
        txtheading.setText("MY SUB-AGENTS/CASHIERS");
        btn_Submit.setVisibility(View.GONE);
        resetAllLayouts();
        MySettingsSubAgentInfoRLayoutOne.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        // Skipped when agentId is 0, leaving any earlier list in place.
        if (agentId > 0) {
            try {
                ServiceBusiness.GetSubAgents(agentId, context, this, "getSubAgents");
            } catch (Exception ex) {
                ex.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }
    }

    /**
     * Detail page for one sub-agent, reached by tapping a list row. The same "getAgentDetails" tag
     * is used as for the cashier page, and the handler chooses which views to fill by user type
     * rather than by page.
     */
    private void ShowSubAgentInfoTwo(int subAgentId) {
        pointer = "SubAgentInfoTwo";
        txtheading.setText("MY SUB-AGENTS/CASHIERS");
        resetAllLayouts();
        MySettingsSubAgentInfoRLayoutTwo.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        btn_Submit.setVisibility(View.GONE);

        // Ids of 0 or below make no request, leaving the blanked fields from
        // resetSubAgentTwoLayout.
        if (subAgentId > 0) {
            try {
                ServiceBusiness.GetAgentDetails(subAgentId, context, this, "getAgentDetails");
            } catch (Exception ex) {
                ex.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }

    }

    /**
     * Offers camera or gallery before API 29. Camera output goes to a fixed file, "image.jpg", in
     * external storage, which the REQUEST_CAMERA_OPEN branch of onActivityResult reads back; the
     * gallery path goes through the Crop library's picker.
     */
    private void ShowDialogForImage() {

        final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this.context);
        myAlertDialog.setTitle("Select An Option");

        myAlertDialog.setPositiveButton("Take picture",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        isCaptured = true;

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture always overwrites the same file name, so only one pending
                        // photo exists at a time.
                        File f = new File(android.os.Environment.getExternalStorageDirectory(), "image.jpg");
                        Uri uriSavedImage;
                        if (Build.VERSION.SDK_INT > 23) {
                            uriSavedImage = FileProvider.getUriForFile(CashierSettingsActivity.this, "sspp.okapi.fileprovider", f);
                        } else {
                            uriSavedImage = Uri.fromFile(f);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                        startActivityForResult(intent, REQUEST_CAMERA_OPEN);

                    }
                });

        myAlertDialog.setNegativeButton("Choose picture",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        isCaptured = false;
                        // Crop's picker returns with Crop.REQUEST_PICK, which onActivityResult
                        // passes to beginCrop.
                        Crop.pickImage(CashierSettingsActivity.this);
                    }
                });
        myAlertDialog.show();
    }
    /**
     * API 29 and later variant: only the gallery picker and a cancel button, which closes the
     * dialog.
     */
    private void ShowDialogForImageApi29Plus() {
        final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this.context);
        myAlertDialog.setTitle(getString(R.string.lbl_select_an_option));
        myAlertDialog.setPositiveButton(getString(R.string.lbl_choose_picture),
                (arg0, arg1) -> {
                    isCaptured = false;
                    Crop.pickImage(CashierSettingsActivity.this);
                });
        myAlertDialog.setNegativeButton(getString(R.string.cancel),
                (arg0, arg1) -> arg0.dismiss());
        myAlertDialog.show();}

    /**
     * Resizing bitmap image
     */
    public Bitmap resizeBitmap(Bitmap imageBitmap) {
        // Scales so the longer side becomes 720 unless either side is 300 or less, in which case a
        // same-size copy is returned. For 1080 wide by 1920 high, ratio = 1920 / 720 ≈ 2.67,
        // giving 405 × 720. A 1000 × 1000 square takes the height branch and becomes 720 × 720.
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        int size = 720;

        float ratio = 1;
        int newHeight, newWidth;

        // An image that is small in just one dimension, such as 2000 × 250, is kept at its size.
        if (height <= 300 || width <= 300)
            return Bitmap.createScaledBitmap(imageBitmap, width, height, true);
        else {
            // Ties go to the height branch; the width branch only runs when width is strictly
            // larger.
            if (height >= width) {
                ratio = (float) height / size;
            } else if (width > height) {
                ratio = (float) width / size;
            }
            newHeight = (int) (height / ratio);
            newWidth = (int) (width / ratio);

            return Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
        }
    }

    /**
     * Resizing bitmap image and adding padding. Performs both in one Step
     */
    public Bitmap addPadding(Bitmap imageBitmap) {
        // Scales the longer side to 700 and centres the result on a 700 × 700 square filled with a
        // fixed background colour. For 1400 × 700, ratio = 2, the image becomes 700 × 350 and is
        // drawn at y = (700 − 350) / 2 = 175.
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        int size = 700;

        float ratio = 1;
        int newHeight, newWidth;

        // A square image gets ratio side / 700 and fills the background exactly.
        if (height >= width) {
            ratio = (float) height / size;
        } else if (width > height) {
            ratio = (float) width / size;
        }
        newHeight = (int) (height / ratio);
        newWidth = (int) (width / ratio);

        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
        // RGB_565 has no alpha, so the background fill drawn next covers the whole square.
        Bitmap bg = Bitmap.createBitmap(700, 700, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(Color.parseColor("#f7f2e3"));
        // A wide image is centred vertically and a tall or square one horizontally; the other axis
        // already measures 700.
        if (imageBitmap.getWidth() > imageBitmap.getHeight()) {
            canvas.drawBitmap(imageBitmap, 0, (bg.getHeight() - imageBitmap.getHeight()) / 2, null);
        } else
            canvas.drawBitmap(imageBitmap, (bg.getWidth() - imageBitmap.getWidth()) / 2, 0, null);

        return bg;
    }

    private void startCropImageActivity(Uri filePath, Uri destination) {
        // Crops to a square and writes the result back to the destination; callers pass the same
        // URI for both, so the source is overwritten. The result returns with Crop.REQUEST_CROP.
        Crop.of(filePath, destination).asSquare().start(this);
    }

    private void beginCrop(Uri uri) {
        // Crop output from a gallery pick goes to one fixed file in the app cache, overwritten on
        // each crop.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(uri, outputUri).asSquare().start(this);
    }

    /**
     * Shows the cropped picture, makes a resized copy through MediaStore to get a real file path,
     * and starts UploadImage with that path and name. If resizing throws, the path and name stay
     * those of the crop output and the upload still starts.
     */
    private void handleCrop(int resultCode, Intent result) {
        // onActivityResult only forwards results that are RESULT_OK.
        if (resultCode == RESULT_OK) {
            Crop.getOutput(result);
            // Clearing first forces the ImageView to reload, since setting the same URI again
            // would keep the cached drawable.
            cameraPic.setImageURI(null);
            cameraPic.setImageURI(Crop.getOutput(result));
            selectedFilePath = Crop.getOutput(result).toString();
            selectedFileName = new File(selectedFilePath).getName();
            try {
                // The 720-pixel copy is inserted into MediaStore and its DATA column path replaces
                // the crop output path for the upload.
                Bitmap bitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result)));
                selectedFilePath = getRealPathFromURI(getImageUri(context, bitmap));
                selectedFileName = new File(selectedFilePath).getName();
            } catch (Exception ex) {
                er.ShowErrorMessage(this, "Failed to load");
                Log.e("Camera", ex.toString());
            }
            // Runs with the activity as context; the upload reads selectedFilePath and
            // selectedFileName from the fields when it executes.
            new UploadImage(context, "").execute("");
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes finished picker, camera and crop results by request code. Any result other than
     * RESULT_OK is dropped, so cancelling at any step leaves the current picture and fields
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Gallery result: the picture is resized, stored through MediaStore and then cropped
            // in place at that new URI.
            if (requestCode == GALLERY_PICTURE) {

                Uri selectedImageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // This query reads the first row of the picked image and closes the cursor; the
                // path used later comes from the re-inserted copy instead.
                Cursor cursor = context.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();

                cursor.getColumnIndex(filePathColumn[0]);
                cursor.close();

                try {
                    Bitmap bitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri));
                    selectedImageUri = getImageUri(context, bitmap);
                    String filePath = getRealPathFromURI(selectedImageUri);
                    new File(filePath).getName();
                    // Source and destination are the same URI, so the crop overwrites the
                    // MediaStore copy.
                    startCropImageActivity(selectedImageUri, selectedImageUri);
                } catch (Exception ex) {
                    er.ShowErrorMessage(this, "Failed to load");
                    Log.e("Camera", ex.toString());
                }

            } else if (requestCode == REQUEST_CAMERA_OPEN) {

                if (requestCode == REQUEST_CAMERA_OPEN && resultCode == RESULT_OK) {
                    // Reads back the file the capture intent was told to write in
                    // ShowDialogForImage.
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    // Decoding through decodeSampledBitmapFromFile keeps large camera photos to
                    // 720 on the longer side when both sides exceed 300.
                    Bitmap bitmap = decodeSampledBitmapFromFile(f.getAbsolutePath());

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                    // The decoded copy goes into MediaStore so a real file path can be read for
                    // the upload fields set below.
                    Uri temPath = getImageUri(context, bitmap);


                    String selectedImagePath = getRealPathFromURI(temPath);
                    String fileName = new File(selectedImagePath).getName();
                    selectedFilePath = selectedImagePath;
                    selectedFileName = fileName;
                    try {
                        Bitmap mbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), temPath);
                        Uri uri;
                        // The crop input is the original capture file, wrapped with the same
                        // API-dependent URI rule as when it was created.
                        if (Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(this, "sspp.okapi.fileprovider", f);
                        } else {
                            uri = Uri.fromFile(f);
                        }
                        // Cropping overwrites the capture file; the finished crop returns with
                        // Crop.REQUEST_CROP and goes to handleCrop, which replaces the upload path
                        // again.
                        startCropImageActivity(uri, uri);
                    } catch (Exception ex) {
                        er.ShowErrorMessage(this, "Failed to load");
                        Log.e("Camera", ex.toString());
                    }
                }
            } else if (requestCode == Crop.REQUEST_PICK) {
                // A gallery pick made through the Crop picker moves straight to cropping into the
                // cache file.
                beginCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                // Both crop sources end here, and the upload starts from handleCrop.
                handleCrop(resultCode, data);
            }
        }
    }

    /**
     * Passes every touch through the normal dispatch and returns its result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if ((v instanceof EditText || v instanceof TextView) && getCurrentFocus() != null) {
            v = getCurrentFocus();
            int[] coords = new int[2];
            v.getLocationOnScreen(coords);

            float x = event.getRawX() + v.getLeft() - coords[0];
            float y = event.getRawY() + v.getTop() - coords[1];
            if (event.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                v.getId();
            }
        }
        return ret;
    }


    /**
     * Filters the sub-agent list on every keystroke and makes it visible, so the list appears only
     * once the user starts typing. lvadpater is assigned by the first "getSubAgents" reply.
     */
    @Override
    public boolean onQueryTextChange(String arg0) {
        lvadpater.getFilter().filter(arg0);
        lv.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Returning false lets the SearchView handle submit itself; filtering already happened while
     * typing.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Inserts the bitmap into the shared image store as a new entry and returns the content URI
     * that insertImage gives back as a string.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row, which for a MediaStore image is its file path on the
     * device.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return cursor.getString(idx);
    }

    /**
     * Single callback for every ServiceBusiness request made here; tag names the request that
     * produced the response. Each branch parses a JSON object and acts only when "IsSuccess"
     * parses as true, otherwise showing the server's "Error" text; parsing failures show a generic
     * error.
     */
    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        // Any message left from an earlier action is cleared before handling the new reply.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }
        // Settings reply: fills every page's fields, including the password field, which takes the
        // session password rather than a server value.
        if (tag.equalsIgnoreCase("getAgentSettings")) {
            try {
                JSONObject resonseObj;
                resonseObj = new JSONObject(response);
                if (Boolean.parseBoolean(resonseObj.get("IsSuccess").toString())) {
                    // Keeps the full reply in info.
                    info = new JSONObject(response);

                    edt_companyinfo_company_name.setText(resonseObj.get("CompanyName").toString());
                    edt_given_name.setText(resonseObj.getString("ContactPersonName"));
                    edt_surname.setText(resonseObj.getString("ContactPersonSurname"));
                    edt_companyinfo_email_address.setText(resonseObj.get("EmailAddress").toString());
                    edt_companyinfo_phone_no.setText(resonseObj.get("PhoneNumber").toString());

                    edt_companyinfo_username.setText(resonseObj.get("UserName").toString());
                    edt_companyinfo_password.setText(SessionManager.getLoginPassword(context));

                    edt_companyinfo_address.setText(resonseObj.get("Address").toString());
                    edt_companyinfo_city.setText(resonseObj.get("City").toString());
                    edt_companyinfo_country.setText(resonseObj.get("Country").toString());

                    edt_agentinfo_agent_manager.setText(resonseObj.get("ParentAgentName").toString());

                    // A non-empty image path is split into folder and name, as in UploadImage; an
                    // empty one shows the default profile drawable instead.
                    if (!resonseObj.getString("ProfileImage").equalsIgnoreCase("")) {
                        selectedFilePath = resonseObj.getString("ProfileImage");
                        profilepath = resonseObj.getString("ProfileImage");
                        // lastIndexOf("/") + 1 keeps the trailing slash; with no slash it yields
                        // 0, so profilepath becomes empty and profileimage the whole string.
                        profilepath = profilepath.substring(0, profilepath.lastIndexOf("/") + 1);
                        selectedFileName = selectedFilePath.substring(selectedFilePath.lastIndexOf("/") + 1);
                        profileimage = selectedFilePath.substring(selectedFilePath.lastIndexOf("/") + 1);

                        UtilHelper.LoadImage(context, resonseObj.getString("ProfileImage"), cameraPic, false);
                    } else {
                        // ImageLoader is given the drawable's resource id as text.
                        sspp.okapi.util.ImageLoader imageLoader = new sspp.okapi.util.ImageLoader(context);
                        imageLoader.DisplayImage("" + R.drawable.profile_image, cameraPic);
                    }
                } else {
                    er.ShowErrorMessage(this, resonseObj.get("Error").toString());
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        } else if (tag.equalsIgnoreCase("All")) {
            JSONObject jsonObject = new JSONObject(response);
            if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("Value");
                if (jsonObject1.getBoolean("CustomerCanEdit_Address")) {
                    edt_address.setEnabled(false);
                }
                if (jsonObject1.getBoolean("CustomerCanEdit_City")) {
                    edt_city.setEnabled(false);
                }
                if (jsonObject1.getBoolean("CustomerCanEdit_Email")) {
                    edt_email_address.setEnabled(false);
                }
            }
        } else if (tag.equalsIgnoreCase("getAgentDetails")) {
            // Details reply for either the parent agent or a sub-agent; the branch is chosen by
            // the user type, not by which page asked.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                    // Cashier agents fill the parent-agent page; all other users fill the
                    // sub-agent detail page.
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                        tv_name.setText(jsonObject.get("CompanyName").toString());
                        tv_agentMail.setText(jsonObject.get("EmailAddress").toString());
                        tv_mobile.setText(jsonObject.get("PhoneNumber").toString());
                        tv_adress.setText(jsonObject.get("Address").toString());
                        tv_city.setText(jsonObject.get("City").toString());
                        tv_country.setText(jsonObject.get("Country").toString());
                        tv_ContactPerName.setText(jsonObject.get("ContactPersonName").toString() + " " + jsonObject.get("ContactPersonSurname").toString());
                        tv_ContactPerPhone.setText(jsonObject.get("ContactPersonPhoneNumber").toString());
                    } else {
                        txtSubagentName.setText(jsonObject.get("CompanyName").toString());
                        txtSubagentEamil.setText(jsonObject.get("EmailAddress").toString());
                        txtSubagentMobile.setText(jsonObject.get("PhoneNumber").toString());

                        txtSubagentRegistration.setText(jsonObject.get("RegistrationNumber").toString());
                        txtSubagentPostalAddress.setText(jsonObject.get("Address").toString());
                        txtSubagentRegion.setText(jsonObject.get("County").toString());
                        txtSubagentCity.setText(jsonObject.get("City").toString());
                        txtSubagentCountry.setText(jsonObject.get("Country").toString());

                        // Saved for the contact-person dialog opened from
                        // imageViewSubagentContactPersonDetails.
                        subAgentContactPersonName = jsonObject.get("ContactPersonName").toString() + " " + jsonObject.get("ContactPersonSurname").toString();
                        subAgentContactPersonPhone = jsonObject.get("ContactPersonPhoneNumber").toString();
                    }

                } else {
                    er.ShowErrorMessage(this, jsonObject.get("Error").toString());
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        }

        // Separate if chain from the one above; the update and sub-agent replies are checked
        // independently of the earlier tags.
        if (tag.equalsIgnoreCase("updateAgentSettings")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                    // Only a successful update saves the image path and e-mail to the session; an
                    // upload alone changes neither.
                    SessionManager.setmCustomerImage(profilepath + profileimage, context);
                    SessionManager.setEmailAddress(context, edt_companyinfo_email_address.getText().toString());
                    er.ShowSuccessMessage(context, "Information updated successfully");
                } else {
                    er.ShowErrorMessage(this, jsonObject.get("Error").toString());
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        } else if (tag.equalsIgnoreCase("getSubAgents")) {
            // Sub-agent list reply: rebuilds the lists, the adapter and the row click handler each
            // time.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                    // "SubAgents" arrives as a JSON string; an empty string leaves the previous
                    // list, count and adapter in place.
                    if (!jsonObject.getString("SubAgents").equalsIgnoreCase("")) {
                        subAgentsArray = new JSONArray(jsonObject.getString("SubAgents"));
                        int arraySize = subAgentsArray.length();
                        // The count is padded with a space on each side for display next to the
                        // label.
                        txt_total_subagent.setText(" " + Integer.toString(arraySize) + " ");

                        String[] subagent_name_str = new String[arraySize];
                        subagent_name = new ArrayList<String>();
                        subagent_address = new ArrayList<String>();
                        subagent_region = new ArrayList<String>();
                        subagent_city = new ArrayList<String>();
                        subagent_country = new ArrayList<String>();

                        // Each row keeps its AgentId, which the click handler passes on to fetch
                        // the details.
                        agents = new ArrayList<>();
                        for (int ii = 0; ii < arraySize; ii++) {
                            subagent_name.add(subAgentsArray.getJSONObject(ii).getString("SubAgentName"));
                            subagent_address.add(subAgentsArray.getJSONObject(ii).getString("Address"));
                            subagent_region.add(subAgentsArray.getJSONObject(ii).getString("County"));
                            subagent_city.add(subAgentsArray.getJSONObject(ii).getString("City"));
                            subagent_country.add(subAgentsArray.getJSONObject(ii).getString("Country"));
                            // list item shown by the sub-agent adapter
                            final SubAgents agent = new SubAgents(
                                    subAgentsArray.getJSONObject(ii).getString("SubAgentName"),
                                    subAgentsArray.getJSONObject(ii).getString("Address"),
                                    subAgentsArray.getJSONObject(ii).getString("Country"),
                                    subAgentsArray.getJSONObject(ii).getString("City"),
                                    subAgentsArray.getJSONObject(ii).getString("County"),
                                    subAgentsArray.getJSONObject(ii).getInt("AgentId"));
                            agents.add(agent);
                        }
                        // A new adapter replaces the old one, so any filter typed before this
                        // reply is lost until the query changes again.
                        lvadpater = new CustomListviewDetailAdapter(context, R.layout.listview_item_details, agents);
                        lv.setAdapter(lvadpater);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // The row is taken from the adapter rather than the agents
                                    // list, so after filtering the position still maps to the
                                    // visible row.
                                    subAgent = (SubAgents) lvadpater.getItem(position);
                                    selectedSubAgentId = subAgent.getId();
                                    resetSubAgentTwoLayout();
                                    ShowSubAgentInfoTwo(selectedSubAgentId);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    er.ShowGenericErrorMessage(context);
                                }
                            }
                        });

                    }
                } else {
                    er.ShowErrorMessage(this, jsonObject.get("Error").toString());
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        }
    }

    /**
     * Checks the e-mail field with isEmailValid, hiding the error on success and showing a prompt
     * on failure.
     */
    public boolean ValidateEmail() {
        boolean ret = false;
        try {
            if (isEmailValid(edt_companyinfo_email_address.getText().toString())) {
                if (!er.ishidden()) {
                    er.HideErrorMessage();
                }
                ret = true;
            } else {
                er.ShowErrorMessage(context, "Enter valid email address");

            }
        } catch (Exception ex) {
            er.ShowErrorMessage(this, ex.getMessage());
        }
        return ret;
    }

    /**
     * Accepts only a plus sign followed by one or more digits: "+1234" passes, while "1234" and
     * "+12 34" fail.
     */
    public Boolean isPhoneValid(String phone) {
        Pattern pattern = Pattern
                .compile("^\\+\\d+$",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(phone);
        return (matcher.matches());
    }

    /**
     * Requires the plus-and-digits form first, then asks libphonenumber to parse the number. Any
     * failure, including a country code the library does not know, shows one message and returns
     * false.
     */
    public Boolean ValidatePhone(String phone) {
        Boolean ret = false;

        try {
            // Throwing here sends a badly formed number to the same catch and message as a parse
            // failure.
            if (!isPhoneValid(phone)) {
                throw new Exception();
            }
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, ("")); // no default region: the number must carry its own country code
            int countryCode = phoneNumber.getCountryCode();
            ret = true;
        } catch (Exception e) {
            er.ShowErrorMessage(this, "Please enter valid phone number with country code starting with '+' and without spaces");
        }
        return ret;
    }

    /**
     * Shows the password overlay that CheckPassword later hides on a match.
     */
    void showPinDialog() {
        Rl_PayWithOkapi.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the chosen picture off the main thread behind a progress dialog, then deletes the
     * local copy and shows the server's stored image.
     */
    class UploadImage extends ProgressAsyncTask {
        public UploadImage(Context context, String loadingMessage) {
            super(context, loadingMessage);
        }

        @Override
        protected void onPreExecute() {
            // The message is set before super.onPreExecute so the progress dialog opens with the
            // upload text.
            super.setLoadingMessage(getString(R.string.uploading_image));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads the path and name fields at run time; changing them while the task runs
            // changes what is sent.
            return AsyncServiceBusiness.SubmitPictureChangeRequest(selectedFilePath, selectedFileName, CashierSettingsActivity.this);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                // The local file is deleted whether or not the upload succeeded.
                new File(selectedFilePath).delete();
                // Scanning a path whose file is gone lets the media scanner drop its entry from
                // MediaStore.
                MediaScannerConnection.scanFile(context, new String[]{selectedFilePath},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });


                // A non-JSON reply is caught and shows the generic error; the local file has
                // already been deleted by then.
                JSONObject resObj = new JSONObject(res);
                if (resObj.getBoolean("IsSuccess")) {
                    profileimage = resObj.getString("FileName");
                    profilepath = resObj.getString("FileName");
                    // Splits "FileName" into folder and name with the same rule as the settings
                    // load, so SubmitForm sends the new name on the next submit.
                    profilepath = profilepath.substring(0, profilepath.lastIndexOf("/") + 1);
                    profileimage = profileimage.substring(profileimage.lastIndexOf("/") + 1);


                    // Shows the uploaded image from its server path.
                    UtilHelper.LoadImage(context, profilepath + profileimage, cameraPic, true);
                } else {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                er.ShowGenericErrorMessage(context);
            }
        }
    }
}
