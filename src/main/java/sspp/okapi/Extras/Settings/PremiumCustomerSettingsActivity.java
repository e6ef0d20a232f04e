/*
 * Lets a customer view and edit their profile fields and profile photo, gated by server-side
 * configuration. Loading runs as a chain of service calls that all report back to
 * onRequestCompleted: GetCustomerSettings fills the fields, then AllConfigurations disables fields
 * the customer may not edit, then GetKYCModuleByLevelId hides rows outside the KYC level and ends
 * the batch. Photo changes go through camera or gallery, a square crop, a resize and re-insert
 * into MediaStore, then an upload in UploadImage. The uploaded file name is kept in fields and
 * sent with UpdateCustomerSettings when Save passes validation. A pin-code overlay and a password
 * panel handle pin checking and resending.
 */
package sspp.okapi.Extras.Settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.HttpManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Acts as the click listener for every button it registers and as the callback for every
 * ServiceBusiness request, so each request's tag string is how the response is routed to the
 * matching branch of onRequestCompleted.
 */
public class PremiumCustomerSettingsActivity extends BaseActivity implements IServiceInvokerCallback {

    CustomImageButton btnSave, btnOkPinCode, btnCancelPinCode, btnOkPassword, btnCancelPassword;

    /**
     * Row containers; their visibility is set from the KYC flags, and checkValidation treats a
     * field as required only while its row is VISIBLE.
     */
    LinearLayout ll_profilePic, ll_firstName, ll_surName, ll_address, ll_city, ll_postalCode,
            ll_country, ll_phoneNumber, ll_email, ll_dob, ll_customerNumber;
    /**
     * fl_pinCode is hidden once CheckPinCode succeeds; rlPinCode and rlPassword are swapped back
     * and forth by the resend and password buttons, so at most one of the two is shown by those
     * handlers.
     */
    FrameLayout fl_pinCode;
    RelativeLayout rlPassword, rlPinCode;
    ImageButton btn_next_light;

    CustomEditText edtFirstName, edtSurName, edtAddress, edtCity, edtPostalCode, edtCountry,
            edtPhoneNumber, edtEmail, edtDOB, edtCustomerNumber, edtPinCode, edtPassword;
    CustomTextView txtChangePassword, txtResendCode, txtEmail;
    CustomErrorMessage errormessage, errorMessagePinCode, errorMessagePassword;
    /**
     * These request codes serve both as startActivityForResult codes and as permission request
     * codes in the two permission checks.
     */
    private static final int GALLERY_PICTURE = 1;
    private static final int REQUEST_CAMERA_OPEN= 2;
    /**
     * Local file path and name of the image to upload; they are overwritten at each step of the
     * camera, gallery and crop flow and read by UploadImage on its background thread.
     */
    String selectedFileName = "";
    String selectedFilePath = "";
    /**
     * Server-side location of the uploaded picture, split at the last slash by UploadImage; an
     * empty name means no upload has succeeded in this screen, so the session image is used
     * instead.
     */
    String selectedProfilePicPath = "";
    String selectedProfilePicName = "";
    Context context;


    MLRoundedImageView imgProfilePic;
    CustomImageButton btnEditImage;
    CustomImageButton btn_cancel;
    BottomBarView bottomtabbar;
    CustomAnimationBar Anibar;

    /**
     * Holds the "Value" object of the AllConfigurations response; starts empty so reads before
     * that response do not see null.
     */
    JSONObject AllConfigurationValues = new JSONObject();

    /**
     * KYC flags set from GetKYCModuleByLevelId; they decide which rows are shown and which fields
     * disableSaveButton considers.
     */
    boolean KYC_FirstName;
    boolean KYC_LastName;
    boolean KYC_Address;
    boolean KYC_Postcode;
    boolean KYC_City;
    boolean KYC_MobileNumber;
    boolean KYC_Email;
    boolean KYC_DateOfBirth;
    boolean KYC_Photo;
    /**
     * True only when the configuration has RequiredForCustomer_Email set to true; an empty email
     * is rejected only then.
     */
    boolean isEmailMandatory;
    /**
     * Set to true for camera capture and false for gallery picking by the image dialogs.
     */
    boolean isCaptured;
    /**
     * Default to true and are replaced only when GetCustomerSettings includes the matching key, so
     * an older response without them parses the full date.
     */
    boolean IsDobDayAvailable = true, IsDobMonthAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_customer_settings);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;

        ll_profilePic = findViewById(R.id.ll_profilePic);
        ll_firstName = findViewById(R.id.ll_firstName);
        ll_surName = findViewById(R.id.ll_surName);
        ll_address = findViewById(R.id.ll_address);
        ll_city = findViewById(R.id.ll_city);
        ll_postalCode = findViewById(R.id.ll_postalCode);
        ll_country = findViewById(R.id.ll_country);
        ll_phoneNumber = findViewById(R.id.ll_phoneNumber);
        ll_email = findViewById(R.id.ll_email);
        ll_dob = findViewById(R.id.ll_dob);
        ll_customerNumber = findViewById(R.id.ll_customerNumber);
        fl_pinCode = findViewById(R.id.fl_pinCode);
        rlPassword = findViewById(R.id.rlPassword);
        rlPinCode = findViewById(R.id.rlPinCode);

        imgProfilePic = findViewById(R.id.imgProfilePic);
        btnEditImage = findViewById(R.id.btnEditImage);
        btnSave = findViewById(R.id.btnSave);
        btn_cancel = findViewById(R.id.btn_cancel);
        // The cancel button is shown only for the Europe continent, where the bottom tab bar is
        // hidden below; other continents get the tab bar and no cancel button.
        if (SessionManager.getContinentId(context) != Constants.enContinents.Europe.getValue()) {
            btn_cancel.setVisibility(View.GONE);
        }
        btnOkPinCode = findViewById(R.id.btnOkPinCode);
        btnCancelPinCode = findViewById(R.id.btnCancelPinCode);
        btnOkPassword = findViewById(R.id.btnOkPassword);
        btnCancelPassword = findViewById(R.id.btnCancelPassword);
        btn_next_light = findViewById(R.id.btn_next_light);
        // The next arrow is never used on this screen.
        btn_next_light.setVisibility(View.GONE);

        edtFirstName = findViewById(R.id.edtFirstName);
        edtSurName = findViewById(R.id.edtSurName);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtPostalCode = findViewById(R.id.edtPostalCode);
        edtCountry = findViewById(R.id.edtCountry);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtDOB = findViewById(R.id.edtDOB);
        edtCustomerNumber = findViewById(R.id.edtCustomerNumber);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtPassword = findViewById(R.id.edtPassword);

        txtChangePassword = findViewById(R.id.txtChangePassword);
        txtResendCode = findViewById(R.id.txtResendCode);
        txtEmail = findViewById(R.id.txtEmail);

        errormessage = findViewById(R.id.errormessage);
        errorMessagePinCode = findViewById(R.id.errorMessagePinCode);
        errorMessagePassword = findViewById(R.id.errorMessagePassword);
        bottomtabbar = findViewById(R.id.bottomtabbar);
        if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
            bottomtabbar.SetHide();
        } else {
            bottomtabbar.SetVisible();
        }
        Anibar = findViewById(R.id.Anibar);
        Anibar.setVisibility(View.GONE);

        btnEditImage.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnOkPinCode.setOnClickListener(this);
        btnCancelPinCode.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
        txtResendCode.setOnClickListener(this);
        btnOkPassword.setOnClickListener(this);
        btnCancelPassword.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Batch mode is switched on before the first call of the load chain and switched off only
        // after the last response (GetKYCModuleByLevelId) succeeds.
        UtilHelper.enableBatchServiceCall(context);
        // Starts the load chain; each successful response triggers the next call, so a failed step
        // stops the chain and leaves later fields and rows in their layout state.
        callGetCustomerSettings();
    }

    /**
     * Sends the typed pin for the current VIP customer; the result arrives in onRequestCompleted
     * under the tag CheckPinCode. Exceptions are only logged, so no request and no message follow.
     */
    private void callCheckPinCode() {
        try {
            int vipCustomerId = SessionManager.getVIPCustomerId(context);
            String pinCode = edtPinCode.getText().toString();

            ServiceBusiness.CheckPinCode(vipCustomerId,pinCode,context,this,
                    "CheckPinCode");

        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to resend the pin security code for the app user and device id held in the
     * session; btnOkPassword calls this only after the entered password matches the stored login
     * password.
     */
    private void callResendPinSecurityCodeByAppUser() {
        try {
            int appUserId = SessionManager.getappUserId(context);
            String udid = SessionManager.getUdid(context);

            ServiceBusiness.ResendPinSecurityCodeByAppUser(appUserId,udid,context,
                    this,"ResendPinSecurityCodeByAppUser");

        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * First step of the load chain; its success branch fills the fields and then calls
     * callAllConfigurations.
     */
    private void callGetCustomerSettings() {
        try {
            int customerId = SessionManager.getVIPCustomerId(context);
            ServiceBusiness.GetCustomerSettings(customerId,context,this,
                    "GetCustomerSettings");
        }
        catch(Exception ex){
            Log.e("in catch block:",ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Second step of the load chain; unlike its neighbours it only prints the stack trace on
     * failure and shows no message.
     */
    private void callAllConfigurations() {
        try {
            ServiceBusiness.AllConfigurations(context,this,
                    "AllConfigurations");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void callGetDefaultKYCModule() {
        try {
            ServiceBusiness.GetDefaultKYCModule(context,this,
                    "GetDefaultKYCModule");
        }
        catch (Exception ex) {
            Log.e("in catch block:",ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Last step of the load chain; on an exception the generic error message is shown.
     */
    private void callGetKYCModuleByLevelId() {
        try {
            ServiceBusiness.GetKYCModuleByLevelId(context,this,
                    "GetKYCModuleByLevelId");
        }
        catch (Exception ex) {
            Log.e("in catch block:",ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Collects every field's current text, including fields that are hidden or disabled, and sends
     * them all; the server receives the image name only, never its path.
     */
    private void callUpdateCustomerSettings(){
        try {
            int appuserId = SessionManager.getappUserId(context);
            int customerId = SessionManager.getVIPCustomerId(context);
            String FirstName = edtFirstName.getText().toString();
            String SureName = edtSurName.getText().toString();
            String Address = edtAddress.getText().toString();
            String PostCode = edtPostalCode.getText().toString();
            String City = edtCity.getText().toString();
            String MobileNumber = edtPhoneNumber.getText().toString();
            String Email = edtEmail.getText().toString();
            String Image = selectedProfilePicName;
            String PinCode= edtPinCode.getText().toString();

            // No new upload in this screen, so the name part of the session image is sent to keep
            // the current picture.
            if (Image.equals("")) {
                Image = getProfileImageNameFromSession();
            }
            ServiceBusiness.UpdateCustomerSettings(appuserId,customerId,FirstName,SureName,
                    Address,PostCode,City,MobileNumber,Email,Image,PinCode,context,this,
                    "UpdateCustomerSettings");
        }
        catch (Exception ex) {
            Log.e("in catch block:",ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Disables Save when nothing would be editable: the candidates are only the text fields whose
     * KYC flag is true (date of birth is not among them). Save stays enabled if any candidate is
     * enabled, or if the photo is part of KYC and its edit button is still enabled. Example: only
     * KYC_FirstName true with first name disabled, KYC_Photo false, so the list has one disabled
     * field and Save is disabled.
     */
    void disableSaveButton() {
        ArrayList<CustomEditText> editTexts = new ArrayList<>();
        if (KYC_FirstName == true) editTexts.add(edtFirstName);
        if (KYC_LastName == true) editTexts.add(edtSurName);
        if (KYC_Address == true) editTexts.add(edtAddress);
        if (KYC_Postcode == true) editTexts.add(edtPostalCode);
        if (KYC_City == true) editTexts.add(edtCity);
        if (KYC_MobileNumber == true) editTexts.add(edtPhoneNumber);
        if (KYC_Email == true) editTexts.add(edtEmail);

        boolean isEditTextEnabled = false;
        for (int i = 0; i < editTexts.size(); i++) {
            if (editTexts.get(i).isEnabled()) {
                isEditTextEnabled = true;
            }
        }

        // Photo counts only when KYC_Photo is true; with it false the edit button's state is
        // ignored.
        if (isEditTextEnabled == false) {
            if ((KYC_Photo == true && !btnEditImage.isEnabled()) || KYC_Photo == false) {
                disableCustomImageButton(btnSave);
            }
        }
    }

    /**
     * Makes a field read-only and gives it the disabled background; text colour is set back to
     * black so the value stays readable.
     */
    void disableEditText(CustomEditText editText) {
        editText.setEnabled(false);
        // setBackgroundDrawable is the pre-API-16 way to set a background; setBackground exists
        // only from API 16.
        if (Build.VERSION.SDK_INT < 16) {
            editText.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.edittext_drawable_disabled));
        }
        else {
            editText.setBackground(ContextCompat.getDrawable(context,R.drawable.edittext_drawable_disabled));
        }
        editText.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Same pattern as disableEditText for buttons, with the disabled green background and white
     * text.
     */
    void disableCustomImageButton(CustomImageButton button) {
        button.setEnabled(false);
        if (Build.VERSION.SDK_INT < 16) {
            button.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.green_btn_disabled));
        }
        else {
            button.setBackground(ContextCompat.getDrawable(context,R.drawable.green_btn_disabled));
        }
        button.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns the text after the last slash of the session image value, e.g. "dir/sub/pic.jpg"
     * gives "pic.jpg"; with no slash, lastIndexOf is -1, so substring(0) returns the whole value.
     */
    String getProfileImageNameFromSession() {
        String CustomerImage = SessionManager.getmCustomerImage(context);
        return CustomerImage.substring(CustomerImage.lastIndexOf("/")+1);
    }

    /**
     * Returns true at once when the camera permission is held or the device is below API 23, where
     * permissions are granted at install. Otherwise it starts the runtime request and returns
     * false, so the caller must not proceed in this click.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("","Permission is granted");
                return true;
            } else {
                Log.v("","Permission is revoked");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_OPEN);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("","Permission is granted");
            return true;
        }
    }

    /**
     * Write storage permission is checked only on API 23 to 29; outside that range it returns true
     * without asking.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("","Permission is granted");
                return true;
            } else {
                Log.v("","Permission is revoked");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},GALLERY_PICTURE);
                return false;
            }
        }
        else { //no runtime request is made on sdk<23 or sdk>29
            Log.v("","Permission is granted");
            return true;
        }
    }

    /**
     * Used below Android Q: offers camera capture or gallery picking. Capture writes to image.jpg
     * at the root of external storage, which the REQUEST_CAMERA_OPEN branch of onActivityResult
     * reads back from the same path.
     */
    private void ShowDialogForImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select An Option");
        builder.setPositiveButton("Take picture",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                isCaptured = true;
                Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
                File file = new File(Environment.getExternalStorageDirectory()+ File.separator+ "image.jpg");
                Uri outputFileUri;

                if(Build.VERSION.SDK_INT>23) {
                    outputFileUri = FileProvider.getUriForFile(context, "sspp.okapi.fileprovider",file);
                }
                else {
                    outputFileUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent,REQUEST_CAMERA_OPEN);

            }
        });
        builder.setNegativeButton("Choose picture",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                isCaptured = false;
                // Crop.pickImage starts the picker with Crop.REQUEST_PICK, so the result comes
                // back through that case in onActivityResult.
                Crop.pickImage(PremiumCustomerSettingsActivity.this);
            }
        });
        builder.show();
    }

    /**
     * From Android Q onward only gallery picking is offered, with localized labels; cancel just
     * dismisses.
     */
    private void ShowDialogForImageApi29Plus(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.lbl_select_an_option));
        builder.setPositiveButton(getString(R.string.lbl_choose_picture),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                isCaptured = false;
                Crop.pickImage(PremiumCustomerSettingsActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Crops the picked image to a square, writing to a fixed file named "cropped" in the cache
     * directory, so each crop replaces the last one.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Shows the crop output, then re-encodes it: the bitmap is loaded, scaled by resizeBitmap,
     * inserted into MediaStore, and the path of that new entry becomes the upload file. If any of
     * those steps throws, the upload still starts with the crop output URI string as the path.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri imgUri = Crop.getOutput(result);
            // ImageView ignores setImageURI with the same URI it already shows; clearing it first
            // forces the fixed "cropped" file to be reloaded.
            imgProfilePic.setImageURI(null);
            imgProfilePic.setImageURI(Crop.getOutput(result));
            selectedFilePath = Crop.getOutput(result).toString();
            File file = new File(selectedFilePath);
            selectedFileName = file.getName();
            ContentResolver contentResolver = getContentResolver();
            Bitmap bitmap;
            try {

                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, Crop.getOutput(result));
                bitmap = resizeBitmap(bitmap);
                Uri newUri = getImageUri(context,bitmap);
                selectedFilePath = getRealPathFromURI(newUri);
                file = new File(selectedFilePath);
                selectedFileName = file.getName();
            } catch (Exception ex) {
                errormessage.ShowErrorMessage(PremiumCustomerSettingsActivity.this, "Failed to load");
                Log.e("Camera", ex.toString());
            }
            // The empty loading message is replaced in onPreExecute.
            new UploadImage(context, "").execute("");
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(PremiumCustomerSettingsActivity.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales so the longer side becomes 720 pixels, but only when both sides exceed 300; otherwise
     * the size is kept. Example: 4000x3000 gives k = 4000/720 ≈ 5.56 and output 720x540; 400x350
     * gives k ≈ 0.56 and output 720x630, so small images are enlarged. Returns null if scaling
     * throws, e.g. for a null input.
     */
    public Bitmap resizeBitmap(Bitmap input) {
        try {
            float k = 1.0f;
            int originalWidth = input.getWidth();
            int originalHeight = input.getHeight();
            int newWidth = originalWidth;
            int newHeight = originalHeight;
            if (originalHeight > 300 && originalWidth > 300) {

                // Square images take this branch, so equal sides also end up at 720.
                if (originalHeight >= originalWidth) {
                    k = (float) originalHeight / 720;
                } else if (originalWidth > originalHeight) {
                    k = (float) originalWidth / 720;
                }
                newWidth = (int) (originalWidth / k);
                newHeight = (int) (originalHeight / k);

            }

            Bitmap output = Bitmap.createScaledBitmap(input, newWidth, newHeight, true);
            return output;
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a new MediaStore image titled "Title" and returns the content URI that
     * insertImage reports as a string.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Reads the DATA column (the file system path) of the first row the content URI resolves to.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Loads the camera photo from its path and scales the longer side to 720 when both sides
     * exceed 300, like resizeBitmap but decoding from a file.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imageFile) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();

        float k = 1.0f;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, options);

        // Raw height and width of image
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;

        int newWidth = originalWidth;
        int newHeight = originalHeight;

        // A sample size of 1 decodes at full resolution; only the later createScaledBitmap reduces
        // it.
        options.inSampleSize = 1;

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of the
        // full decode, at the cost of the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap myBitmap = BitmapFactory.decodeFile(imageFile, options);

        // Scale so that the longer side becomes 720 pixels
        if(originalHeight > 300 && originalWidth > 300) {

            // Unlike resizeBitmap, equal sides match neither branch, so k stays 1 and a 1000x1000
            // photo keeps its size.
            if(originalHeight > originalWidth) {
                k = (float) originalHeight/720;
            }
            else if(originalWidth > originalHeight) {
                k = (float) originalWidth/720;
            }
            newWidth = (int)(originalWidth/k);
            newHeight = (int)(originalHeight/k);

        }
            myBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, true);

        return myBitmap;

    }

    /**
     * Passes the same URI as source and destination, so the crop overwrites the image it reads.
     */
    private void startCropImageActivity(Uri uri, Uri cropUri) {
        Crop.of(uri, cropUri).asSquare().start(PremiumCustomerSettingsActivity.this);
    }

    /**
     * A field counts as missing only when it is empty, its row is visible and it is enabled; email
     * also needs isEmailMandatory. Every missing field gets its own error rather than stopping at
     * the first, and the update is sent only when none is missing.
     */
    void checkValidation() {
        // && binds tighter than ||, so each line is one self-contained field test.
        if (edtFirstName.getText().length() == 0 && (ll_firstName.getVisibility() == View.VISIBLE && edtFirstName.isEnabled()) ||
                edtSurName.getText().length() == 0 && (ll_surName.getVisibility() == View.VISIBLE && edtSurName.isEnabled()) ||
                edtAddress.getText().length() == 0 && (ll_address.getVisibility() == View.VISIBLE && edtAddress.isEnabled()) ||
                edtCity.getText().length() == 0 && (ll_city.getVisibility() == View.VISIBLE && edtCity.isEnabled()) ||
                edtPostalCode.getText().length() == 0 && (ll_postalCode.getVisibility() == View.VISIBLE && edtPostalCode.isEnabled()) ||
                edtPhoneNumber.getText().length() == 0 && (ll_phoneNumber.getVisibility() == View.VISIBLE && edtPhoneNumber.isEnabled()) ||
                edtEmail.getText().length() == 0 && (ll_email.getVisibility() == View.VISIBLE && edtEmail.isEnabled() && isEmailMandatory == true)) {
            if (edtFirstName.getText().length() == 0 && (ll_firstName.getVisibility() == View.VISIBLE && edtFirstName.isEnabled())) {
                edtFirstName.setError(getString(R.string.required));
            }
            if (edtSurName.getText().length() == 0 && (ll_surName.getVisibility() == View.VISIBLE && edtSurName.isEnabled())) {
                edtSurName.setError(getString(R.string.required));
            }
            if (edtAddress.getText().length() == 0 && (ll_address.getVisibility() == View.VISIBLE && edtAddress.isEnabled())) {
                edtAddress.setError(getString(R.string.required));
            }
            if (edtCity.getText().length() == 0 && (ll_city.getVisibility() == View.VISIBLE && edtCity.isEnabled())) {
                edtCity.setError(getString(R.string.required));
            }
            if (edtPostalCode.getText().length() == 0 && (ll_postalCode.getVisibility() == View.VISIBLE && edtPostalCode.isEnabled())) {
                edtPostalCode.setError(getString(R.string.required));
            }
            if (edtPhoneNumber.getText().length() == 0 && (ll_phoneNumber.getVisibility() == View.VISIBLE && edtPhoneNumber.isEnabled())) {
                edtPhoneNumber.setError(getString(R.string.required));
            }
            if (edtEmail.getText().length() == 0 && (ll_email.getVisibility() == View.VISIBLE && edtEmail.isEnabled() && isEmailMandatory == true)) {
                edtEmail.setError(getString(R.string.required));
            }
        }

        else {
            callUpdateCustomerSettings();
        }

    }

    /**
     * Routes each response by the tag passed to ServiceBusiness. CheckPinCode,
     * ResendPinSecurityCodeByAppUser and UpdateCustomerSettings must match exactly, while the
     * load-chain tags ignore case; an unknown tag is parsed and then ignored.
     */
    @Override
    public void onRequestCompleted(String servicedata, String ServiceMethod) throws JSONException {
        JSONObject response = new JSONObject(servicedata);
        // get throws JSONException when IsSuccess is missing; parseBoolean gives true only for the
        // text "true" in any case, so any other value counts as failure.
        boolean IsSucess = Boolean.parseBoolean(response.get("IsSuccess").toString());

        if (ServiceMethod.equals("CheckPinCode")) {
            if (IsSucess) {
                // A correct pin removes the pin overlay and clears any earlier pin error.
                fl_pinCode.setVisibility(View.GONE);
                errorMessagePinCode.HideErrorMessage();
            }
            else {
                errorMessagePinCode.ShowErrorMessage(context, response.getString("Error"));
            }
        }
        else if (ServiceMethod.equals("ResendPinSecurityCodeByAppUser")) {
            // The success text depends on continent; afterwards the password panel is closed and
            // both inputs cleared, so the user is back on the pin panel with empty fields.
            if (IsSucess) {
                if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
                    errorMessagePinCode.ShowSuccessMessage(context, getString(R.string.msg_pin_code_sent));
                }
                else {
                    errorMessagePinCode.ShowSuccessMessage(context, getString(R.string.codes_sent_sccessfully));
                }
                rlPassword.setVisibility(View.GONE);
                edtPassword.setText("");
                edtPinCode.setText("");
                errorMessagePassword.HideErrorMessage();
                rlPinCode.setVisibility(View.VISIBLE);
            }
            else {
                errorMessagePassword.ShowErrorMessage(context, response.getString("Error"));
            }
        }
        else if (ServiceMethod.equalsIgnoreCase("GetCustomerSettings")) {
            if (IsSucess) {
                // The photo comes from the session image value, not from this response.
                String customerImage = SessionManager.getmCustomerImage(context);
                UtilHelper.LoadImage(context, customerImage,imgProfilePic,true);
                edtFirstName.setText(response.getString("FirstName"));
                edtSurName.setText(response.getString("SurName"));
                edtAddress.setText(response.getString("Address"));
                edtCity.setText(response.getString("City"));
                edtPostalCode.setText(response.getString("PostalCode"));
                edtCountry.setText(response.getString("Country"));
                edtPhoneNumber.setText(response.getString("CellPhoneNumber"));
                edtEmail.setText(response.getString("EmailAddress"));
                edtCustomerNumber.setText(SessionManager.getCustomerNumber(context));

                if (response.has("IsDobDayAvailable")) {
                    IsDobDayAvailable = response.getBoolean("IsDobDayAvailable");
                }
                if (response.has("IsDobMonthAvailable")) {
                    IsDobMonthAvailable = response.getBoolean("IsDobMonthAvailable");
                }

                // DOB is read as month/day/year and shown as day-month-year. Example: "07/15/1990"
                // gives "15-07-1990"; with IsDobDayAvailable false it gives "00-07-1990". A DOB
                // without slashes makes substring throw.
                String DOB = response.getString("DOB");
                String Month = IsDobMonthAvailable? DOB.substring(0,DOB.indexOf('/')) : "00";
                String Day = IsDobDayAvailable? DOB.substring(DOB.indexOf('/')+1,DOB.lastIndexOf('/')) : "00";
                String Year = DOB.substring(DOB.lastIndexOf('/')+1);
                String correctDateFormat = Day+"-"+Month+"-"+Year;

                edtDOB.setText(correctDateFormat);
                // Advances the load chain only after the fields are filled, so the configuration
                // step can disable fields that already hold their values.
                callAllConfigurations();
            }
            else {
                errormessage.ShowErrorMessage(context, response.getString("Error"));
            }
        }
        else if (ServiceMethod.equalsIgnoreCase("AllConfigurations")) {
            if (IsSucess) {
                // getJSONObject throws if Value is missing or not an object.
                AllConfigurationValues = response.getJSONObject("Value");
                // A missing key is treated like false, so a field stays editable only when the
                // configuration explicitly allows it.
                if (!AllConfigurationValues.has("CustomerCanEdit_FirstName") || AllConfigurationValues.getBoolean("CustomerCanEdit_FirstName") == false) {
                    disableEditText(edtFirstName);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_LastName") || AllConfigurationValues.getBoolean("CustomerCanEdit_LastName") == false) {
                    disableEditText(edtSurName);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_Address") || AllConfigurationValues.getBoolean("CustomerCanEdit_Address") == false) {
                    disableEditText(edtAddress);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_City") || AllConfigurationValues.getBoolean("CustomerCanEdit_City") == false) {
                    disableEditText(edtCity);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_Postcode") || AllConfigurationValues.getBoolean("CustomerCanEdit_Postcode") == false) {
                    disableEditText(edtPostalCode);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_MobileNumber") || AllConfigurationValues.getBoolean("CustomerCanEdit_MobileNumber") == false) {
                    disableEditText(edtPhoneNumber);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_Email") || AllConfigurationValues.getBoolean("CustomerCanEdit_Email") == false) {
                    disableEditText(edtEmail);
                }
                if (!AllConfigurationValues.has("CustomerCanEdit_Photo") || AllConfigurationValues.getBoolean("CustomerCanEdit_Photo") == false) {
                    disableCustomImageButton(btnEditImage);
                }
                // The email label text changes along with the mandatory flag, so the label
                // reflects whether the field is required.
                if (!AllConfigurationValues.has("RequiredForCustomer_Email") || AllConfigurationValues.getBoolean("RequiredForCustomer_Email") == false) {
                    isEmailMandatory = false;
                    txtEmail.setText(getString(R.string.email_address_1));
                }
                else {
                    isEmailMandatory = true;
                    txtEmail.setText(getString(R.string.title_my_settings_companyinfo_field_email));
                }
                // Next step of the load chain.
                callGetKYCModuleByLevelId();
            }
            else {
                errormessage.ShowErrorMessage(context, response.getString("Error"));
            }
        }
        else if (ServiceMethod.equalsIgnoreCase("GetKYCModuleByLevelId")) {
            // getBoolean throws if any KYC key is missing, leaving the rows and batch mode as they
            // were.
            if (IsSucess) {
                KYC_FirstName = response.getBoolean("KYC_FirstName");
                KYC_LastName = response.getBoolean("KYC_LastName");
                KYC_Address = response.getBoolean("KYC_Address");
                KYC_Postcode = response.getBoolean("KYC_Postcode");
                KYC_City = response.getBoolean("KYC_City");
                KYC_MobileNumber = response.getBoolean("KYC_MobileNumber");
                KYC_Email = response.getBoolean("KYC_Email");
                KYC_DateOfBirth = response.getBoolean("KYC_DateOfBirth");
                KYC_Photo = response.getBoolean("KYC_Photo");

                // Hiding a row also drops its field from checkValidation, which checks visibility.
                ll_firstName.setVisibility(KYC_FirstName==true?View.VISIBLE:View.GONE);
                ll_surName.setVisibility(KYC_LastName==true?View.VISIBLE:View.GONE);
                ll_address.setVisibility(KYC_Address==true?View.VISIBLE:View.GONE);
                ll_postalCode.setVisibility(KYC_Postcode==true?View.VISIBLE:View.GONE);
                ll_city.setVisibility(KYC_City==true?View.VISIBLE:View.GONE);
                ll_phoneNumber.setVisibility(KYC_MobileNumber==true?View.VISIBLE:View.GONE);
                ll_email.setVisibility(KYC_Email==true?View.VISIBLE:View.GONE);
                ll_dob.setVisibility(KYC_DateOfBirth==true?View.VISIBLE:View.GONE);
                if (KYC_Photo == true) {
                    ll_profilePic.setVisibility(View.VISIBLE);
                }
                else {
                    ll_profilePic.setVisibility(View.GONE);
                }

                // Must run after the KYC flags and the configuration-based disabling, since it
                // reads both.
                disableSaveButton();
                // Ends the batch started in onCreate; only this success path turns it off.
                UtilHelper.disableBatchServiceCall(context);
            }
            else {
                errormessage.ShowErrorMessage(context, response.getString("Error"));
            }
        }
        else if (ServiceMethod.equals("UpdateCustomerSettings")) {
            if (IsSucess) {
                // The session image is replaced only when an upload succeeded earlier in this
                // screen; its value is path plus name as split in UploadImage.
                if (!selectedProfilePicName.equals("")) {
                    SessionManager.setmCustomerImage(selectedProfilePicPath+selectedProfilePicName, context);
                }
                // Mirrors the saved values into the session so other screens see them without
                // reloading.
                SessionManager.setPCNumber(context,edtPhoneNumber.getText().toString());
                SessionManager.setEmailAddress(context,edtEmail.getText().toString());
                SessionManager.setUserName(edtFirstName.getText().toString(),context);
                SessionManager.setUserSurname(edtSurName.getText().toString(), context);

                errormessage.ShowSuccessMessage(this, getString(R.string.er_setting_updated));
            }
            else {
                errormessage.ShowErrorMessage(this, response.getString("Error"));
            }
        }
    }

    /**
     * Asks for confirmation before leaving; yes returns to the dashboard, no only closes the
     * dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);

            }
        });

        // The dialog's message view exists only after show() has built the dialog, which is why
        // this lookup comes after show().
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
    }

    /**
     * The base class onClick runs first for every click, then the id picks the action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnEditImage:
                // Both checks must pass in the same click; isCameraPermissionGranted runs first
                // and, when it requests permission, && skips the storage check.
                if (isCameraPermissionGranted() && isStoragePermissionGranted()) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        ShowDialogForImageApi29Plus();
                    }
                    else {
                        ShowDialogForImage();
                    }

                    errormessage.HideErrorMessage();

                } else {
                    errormessage.ShowErrorMessage(PremiumCustomerSettingsActivity.this, "Please provide required permissions in settings");
                }
                break;

            case R.id.btnSave:
                checkValidation();
                break;

            case R.id.btnOkPinCode:
                callCheckPinCode();
                break;

            case R.id.btnCancelPinCode:
                UtilHelper.returnToDashboard(context);
                break;

            // Switches from the pin panel to the password panel with both inputs cleared, so a
            // resend needs the password first.
            case R.id.txtResendCode:
                rlPinCode.setVisibility(View.GONE);
                edtPassword.setText("");
                edtPinCode.setText("");
                rlPassword.setVisibility(View.VISIBLE);
                errorMessagePinCode.HideErrorMessage();
                break;

            // Opens the new-password screen for the current customer and user type, marked as
            // coming from Settings.
            case R.id.txtChangePassword:
                int userType = SessionManager.getUserType(context);
                int customerId = SessionManager.getVIPCustomerId(context);
                Intent intent = new Intent(context, LoginActivityNewPassword.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("UserTypeId", userType);
                intent.putExtra("IsAppUserActive", true);
                intent.putExtra("isFromHome", true);
                intent.putExtra("FROM_ACTIVITY", "Settings");
                context.startActivity(intent);
                break;

            case R.id.btnOkPassword:
                String enteredPassword = edtPassword.getText().toString();
                String existingPassword = SessionManager.getLoginPassword(context);
                // The entered password is compared with the one kept in the session; only a match
                // triggers the resend request.
                if (enteredPassword.equals(existingPassword)) {
                    callResendPinSecurityCodeByAppUser();
                }
                else {
                    errorMessagePassword.ShowErrorMessage(context, getString(R.string.er_enter_valid_password));
                }
                break;

            // Returns to the pin panel without clearing the inputs.
            case R.id.btnCancelPassword:
                rlPassword.setVisibility(View.GONE);
                rlPinCode.setVisibility(View.VISIBLE);
                errorMessagePassword.HideErrorMessage();
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }
    }

    /**
     * Only successful results are handled; any other result code leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case GALLERY_PICTURE:
                    // Loads the picked image, scales it, inserts it into MediaStore, then crops
                    // the new entry in place; the cursor query only reads the column index of
                    // DATA.
                    if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        cursor.close();
                        ContentResolver contentResolver = getContentResolver();

                        Bitmap bitmap;
                        try {
                            // getBitmap decodes at full size before resizeBitmap scales it.
                            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                            bitmap = resizeBitmap(bitmap);
                            Uri newUri = getImageUri(context,bitmap);
                            String FilePath = getRealPathFromURI(newUri);
                            File file = new File(FilePath);
                            String FileName = file.getName();
                            // The crop result returns through Crop.REQUEST_CROP and handleCrop,
                            // which sets the upload path.
                            startCropImageActivity(newUri, newUri);
                        } catch (Exception ex) {
                            errormessage.ShowErrorMessage(PremiumCustomerSettingsActivity.this, "Failed to load");
                            Log.e("Camera", ex.toString());
                        }
                    }
                    break;

                // Reads back the file the camera wrote, scales it, inserts a copy into MediaStore
                // and records that copy as the upload file; the crop then runs on the original
                // image.jpg, and handleCrop replaces the recorded path.
                case REQUEST_CAMERA_OPEN:
                    if(requestCode==REQUEST_CAMERA_OPEN && resultCode==Activity.RESULT_OK) {

                        File file=new File(Environment.getExternalStorageDirectory()+ File.separator+ "image.jpg");
                        Bitmap bitmap = decodeSampledBitmapFromFile(file.getAbsolutePath());
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);

                        Uri newUri = getImageUri(context,bitmap);
                        String filePath = getRealPathFromURI(newUri);
                        String fileName = new File(filePath).getName();
                        selectedFilePath = filePath;
                        selectedFileName = fileName;

                        ContentResolver contentResolver = getContentResolver();
                        Bitmap bitmap2;
                        try {
                            bitmap2 = MediaStore.Images.Media.getBitmap(contentResolver, newUri);
                            // Same FileProvider rule as when the capture intent was built, so the
                            // crop activity gets a content URI above API 23.
                            if (Build.VERSION.SDK_INT > 23) {
                                newUri = FileProvider.getUriForFile(this, "sspp.okapi.fileprovider",file);
                            }
                            else {
                                newUri = Uri.fromFile(file);
                            }
                            startCropImageActivity(newUri, newUri);
                        } catch (Exception ex) {
                            errormessage.ShowErrorMessage(PremiumCustomerSettingsActivity.this, "Failed to load");
                            Log.e("Camera", ex.toString());
                        }

                    }
                    break;

                // Crop.pickImage returns here; the picked URI goes straight to the square crop.
                case Crop.REQUEST_PICK:
                    beginCrop(data.getData());
                    break;

                // The crop writes to the fixed cache file or, for the in-place crops, back to its
                // source.
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
            }
        }
    }

    /**
     * Uploads the file named by selectedFilePath and selectedFileName off the main thread with a
     * progress message, then deletes that local file and reads the server's stored file name.
     */
    class UploadImage extends ProgressAsyncTask {
        public UploadImage(Context activity, String loadingMessage) {
            super(activity, loadingMessage);
        }

        @Override
        protected void onPreExecute() {
            // Replaces the loading message given to the constructor.
            super.setLoadingMessage("Uploading Image...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on the background thread, so selectedFilePath and selectedFileName must not
            // change until the upload ends.
            String responseString = HttpManager.SubmitPictureChangeRequest(selectedFilePath, selectedFileName, PremiumCustomerSettingsActivity.this);

            return responseString;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // The local file is deleted whatever the upload result, and the media scan updates
                // MediaStore for that path.
                File file = new File(selectedFilePath);
                file.delete();
                MediaScannerConnection.scanFile(context, new String[]{selectedFilePath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                // The response must be JSON with IsSuccess; a null or non-JSON response lands in
                // the catch and shows the generic error.
                JSONObject imageUploadResponse = new JSONObject(response);
                boolean isSuccess = imageUploadResponse.getBoolean("IsSuccess");
                if (isSuccess) {
                    String FileName = imageUploadResponse.getString("FileName");
                    // Splits at the last slash, keeping the slash in the path. Example:
                    // "folder/x.png" gives path "folder/" and name "x.png"; with no slash the path
                    // is empty and the name is the whole string.
                    selectedProfilePicPath = FileName.substring(0, FileName.lastIndexOf("/") + 1);
                    selectedProfilePicName = FileName.substring(FileName.lastIndexOf("/") + 1);
                    UtilHelper.LoadImage(context,selectedProfilePicPath+selectedProfilePicName,imgProfilePic,true);
                }
                else {
                    Toast.makeText(context,imageUploadResponse.getString("Error"),Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                errormessage.ShowGenericErrorMessage(context);
            }
        }
    }
}
