/*
 * Runs the start screen: it shows the current app language, offers login, sign-up and a language
 * picker, and asks the server whether the installed build may still be used. onCreate either
 * forwards a logged-in user who arrived with intent extras to the tabbed main screen, or resets a
 * long list of SessionManager values to a signed-out state and checks the storage permission.
 * onResume requests the app version each time the screen returns, and the reply is handled in
 * onRequestCompleted. A storage-permission denial goes through onRequestPermissionsResult to one
 * of two dialogs. The inner ImageAdapter renders a country name and flag for each item.
 */
package sspp.okapi.ModernDesign;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.bumptech.glide.Glide;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.OnClearFromRecentService;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;

public class StartActivityModern extends BaseActivity {

    /**
     * Request code for the app-details settings screen opened by showPermissionAlertAdvance; the
     * runtime permission request uses code 1 instead.
     */
    private static final int REQUEST_PERMISSION_SETTING = 200;
    Context context;
    /**
     * Static so other classes can reach it; it is reassigned to the image_count view by each
     * onCreate that gets past the early return.
     */
    public static LinearLayout count_layout;
    Handler mHandler;
    FrameLayout container;
    RelativeLayout contents;
    CustomTextView txtLanguageName;
    /**
     * Preselected index for the language dialog; it keeps its last value if the saved language is
     * neither "en" nor "fr".
     */
    int selectedLanguage = 0;
    LinearLayout ll_language;
    int versionCode;
    BottomBarView bottomtabbar;
    CustomImageButton ibtnLogin;
    CustomTextView textSignUp;
    /**
     * Read by ImageAdapter, so both must be assigned before the adapter is attached; when
     * CountryImagesURL is non-empty it needs at least as many entries as countryNames.
     */
    JSONArray countryNames, CountryImagesURL;
FingerprintManagerCompat fingerprintManagerCompat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_modern);
        context = StartActivityModern.this;
        container = (FrameLayout) findViewById(R.id.container);

        contents = (RelativeLayout) findViewById(R.id.rootView);

        bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);
        ll_language = findViewById(R.id.ll_language);
        txtLanguageName = findViewById(R.id.txtLanguageName);
        // Any saved language other than "fr" is shown and treated as English, and the culture id
        // is written to match.
        if (SessionManager.getAppLanguage(context).equals("fr")) {
            txtLanguageName.setText("Français");
            SessionManager.setCultureId(Constants.enCultureId.French.getValue(), context);
        } else {
            txtLanguageName.setText("English");
            SessionManager.setCultureId(Constants.enCultureId.English.getValue(), context);
        }
        bottomtabbar.SetVisible();
        ibtnLogin = findViewById(R.id.ibtnLogin);
        textSignUp = findViewById(R.id.textSignUp);
        // The activity itself handles these clicks; onClick tells the three views apart by id.
        ibtnLogin.setOnClickListener(this);
        textSignUp.setOnClickListener(this);
        ll_language.setOnClickListener(this);

        // Sent on every creation, including after recreate(); startService on a running service
        // delivers another start request rather than creating a second instance.
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        // Extras plus a stored logged-in flag skip everything below, including the session reset
        // and the permission check; this activity is not finished, so it stays under the main
        // screen in the back stack. Without extras the flag is forced false; with extras but no
        // login it is left as it is and the reset continues.
        if (getIntent().getExtras() != null) {
            if (SessionManager.getIsLoggedIn(context)) {
                Intent intent = new Intent(context, MainActivityWithTabs.class);
                startActivity(intent);
                SessionManager.setIsLoggedIn(true, context);
                return;
            }
        } else {
            SessionManager.setIsLoggedIn(false, context);
        }

        // From here the session is put back to a signed-out state: ids and counters go to 0,
        // strings to empty, the user type to -1 and the service flags listed here to false, so
        // values left by an earlier session are cleared before the next login.
        SessionManager.saveCdilogappearedFlag("0", context);

        SessionManager.setIsTransExecuted(context, false);
        SessionManager.getIsLoggedIn(context);
        // set the user type on start
        SessionManager.setUserType(-1, context);
        //set isnewurl false for home activity
        SessionManager.setisNewUrl(false, context);
        // set globalvariable for services series
        SessionManager.setServicesSeriesEnabled(false, context);
        SessionManager.setCurrentCountryUrl("", context);
        // set the applicationuserId on start for home Activity
        SessionManager.setApplicationUserId(0, context);
        //setappUserid=0 for login
        SessionManager.setappUserId(0, context);
        SessionManager.SetHashKey(context, "");
        SessionManager.setServicesSeriesEnabled(false, context);
        // reset the vip customer id
        SessionManager.setVIPCustomerId(0, context);
        // set customerNumber to empty
        SessionManager.setCustomerNumber("", context);
        // set agent id to zero
        SessionManager.setAgentId(0, context);
        // Set the message count to 0
        SessionManager.setMessageCount(0, context);
        // Set kyc module missing flag
        SessionManager.setIsKYCModulesMissing(false, context);
        // Activate and deactivate services
        SessionManager.setServicesSeriesEnabled(false, context);
        SessionManager.setIsCooperativeServiceEnabled(false, context);
        SessionManager.setIsPendingTransferEnabled(false, context);
        SessionManager.setIsEcoBankRegistrationEnabled(false, context);
        SessionManager.setIsMpesaServiceEnabled(false, context);
        SessionManager.setIsDailyLoanEnabled(false, context);
        SessionManager.setIsInternationalTransaction(false, context);
        SessionManager.setContinentId(0, this);
        // Closes a progress dialog that may still be open from an earlier screen; the helper is
        // static, so no dialog reference is needed here.
        CustomProgressDialog.dismissProgressDailog();

        SessionManager.setOkapiId(0, context);
        SessionManager.setSelectedCurrency("", context);
        SessionManager.setLoginUsername("", context);
        SessionManager.setLoginPassword("", context);
        SessionManager.setIsLoansServiceEnabled(false, context);
        SessionManager.setIs3DSEuropeEnabled(false, context);
        SessionManager.setBaseCurrencySymbol(context, "");
        SessionManager.setBaseCurrencyCodeId(context, 0);
        SessionManager.setIsAfrica(context, false);
        SessionManager.setIsVisaQREnabled(false, context);
        SessionManager.setIsSwapServicesEnabled(false, context);
        SessionManager.setIsCardServicesEnabled(false, context);
        SessionManager.setIsInsuranceEnabled(false, context);
        SessionManager.setIsRedeemEnabled(false, context);
        SessionManager.setIsHub2ServicesEnabled(false, context);
        SessionManager.setIsOverDraftServiceEnabled(false, context);
        SessionManager.setIsAPGServiceEnabled(false, context);

        // Settings.Secure.ANDROID_ID is stored as the udid on each start that reaches this point.
        SessionManager.setUdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), context);
        count_layout = findViewById(R.id.image_count);

        //region Check For Storage Permission
        isStoragePermissionGranted();
        //endregion
    }

    /**
     * The version check runs on every resume, so coming back from the settings screen or another
     * activity asks the server again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // region Function to Check App Version
        callGetAppVersion();
        //endregion
    }

    //region Storage Permission Methods
    public void showPermissionAlert() {
        // The positive button repeats the runtime request with code 1, so the answer arrives in
        // onRequestPermissionsResult and a new denial can bring a dialog back.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_permission_confirmation))
                .setPositiveButton(getString(R.string.lbl_go_to_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(StartActivityModern.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                    }
                })
                .setNegativeButton(getString(R.string.lbl_no_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message TextView exists only once show() has built the dialog, so this styling has
        // to stay after show().
        TextView alertMessage = (TextView) alert.findViewById(android.R.id.message);
        alertMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Shown when the system will no longer display its own request dialog, so the app-details
     * settings page this opens is the remaining way to grant storage access.
     */
    public void showPermissionAlertAdvance() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_permission_confirmation))
                .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" Uri with this app's package name points the settings screen
                        // at this app rather than the general app list.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                })
                .setNegativeButton("No,Cancle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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
        TextView alertMessage = (TextView) alert.findViewById(android.R.id.message);
        alertMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Returns true at once when no runtime request is needed or access is already granted;
     * otherwise it fires the request and returns false, and the user's answer arrives later in
     * onRequestPermissionsResult. For example, on API 30 the check is skipped and true is
     * returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //runtime permission is only requested on API 23 to 29
            Log.v("", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is examined and requestCode is not checked; an empty grantResults
        // array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // chose not to be asked again, so the settings-page dialog is shown; true means a
                // plain denial, and the dialog that requests again is shown.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showPermissionAlertAdvance();
                } else {
                    showPermissionAlert();
                }
            }
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ibtnLogin:

                // Devices from API 23 with fingerprint hardware go to LoginModernActivity; those
                // without it, and all older devices, go to LoginModernLowerActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  fingerprintManagerCompat = FingerprintManagerCompat.from(context);
                    if(fingerprintManagerCompat.isHardwareDetected())
                    {
                        Intent intent = new Intent(StartActivityModern.this, LoginModernActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above a login activity
                        // already in the task instead of stacking another copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(StartActivityModern.this, LoginModernLowerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                else
                {
                    Intent intent = new Intent(StartActivityModern.this, LoginModernLowerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            case R.id.textSignUp:
               startActivity(new Intent(this, PremiumCustomerRegistrationLatest.class));
                break;

            case R.id.ll_language:
                changeLanguage();
                break;
        }
    }


    @SuppressLint("SetTextI18n")
    void changeLanguage() {
        // The current language chooses the preselected item; the click handler maps index 0 to
        // "en" and 1 to "fr", matching the order of listLanguage.
        if (SessionManager.getAppLanguage(context).equals("en")) {
            selectedLanguage = Constants.enLanguage.Ensglish.getValue();
        } else if (SessionManager.getAppLanguage(context).equals("fr")) {
            selectedLanguage = Constants.enLanguage.French.getValue();
        }
        final String[] listLanguage = {"English", "Français"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.lbl_choose_language);
        mBuilder.setSingleChoiceItems(listLanguage, selectedLanguage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    // The locale is applied before recreate() so the rebuilt activity loads its
                    // strings in the new language; onCreate then sets the label and culture id
                    // again from the saved value.
                    setLocale("en", context);
                    SessionManager.setAppLanguage("en", context);
                    StartActivityModern.this.recreate();
                } else if (i == 1) {
                    setLocale("fr", context);
                    SessionManager.setAppLanguage("fr", context);
                    StartActivityModern.this.recreate();
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Sets both the JVM default locale and the app resources' locale, and is static so other
     * screens can switch language the same way; the resources get a fresh Configuration that holds
     * only the locale.
     */
    public static void setLocale(String lang, Context context) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public void callGetAppVersion() {
        try {
            // This activity is passed in to receive the reply, which onRequestCompleted handles
            // under the "GetAppVersion" flag; an exception while sending is only printed.
            ServiceBusiness.GetAppVersion(1, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestCompleted(String value, String flag) throws JSONException {
        JSONObject json = new JSONObject(value);
        // A reply without "IsSuccess" throws JSONException out of this method; a false value shows
        // the server's "Error" text instead.
        if (json.getBoolean("IsSuccess")) {
            if (flag != null) {

                if (flag.equals("GetAppVersion")) {
                    int AppVersion = json.getInt("AppVersion");
                    int AppLastVerison = json.getInt("AppLastVersion");

                    try {
                        // If the package lookup fails, versionCode keeps its previous value, which
                        // is 0 on the first reply.
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // ask for an update when the installed version matches neither accepted version
                    if (versionCode != AppVersion) {
                        // For example, installed 42 with AppVersion 43 and AppLastVersion 42 shows
                        // nothing, while installed 41 with the same reply shows the update prompt.
                        if (versionCode != AppLastVerison)
                            UtilHelper.showErrorMessageWithUpdateButton(getString(R.string.lbl_update), getString(R.string.msg_update_okapi), context);
                    }
                }
            }
        } else {
            String error = json.getString("Error");
            UtilHelper.showErrorMessage("Error", error, context);
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {

            // Counts names only, so there is one item per entry of countryNames; a null array
            // throws NullPointerException here.
            return countryNames.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;


            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with a null parent means the root layout parameters of image_with_text
                // are not applied.
                view = inflater.inflate(R.layout.image_with_text, null);

                ImageView img_country = (ImageView) view.findViewById(R.id.img_country);
                CustomTextView txtCountryName = (CustomTextView) view.findViewById(R.id.txtCountryName);
                try {
                    // A position past the end of countryNames throws JSONException, which is
                    // printed and leaves the text as inflated.
                    txtCountryName.setText(countryNames.get(position).toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty URL array gives each new cell the bundled default flag, scaled by
                // addPadding; otherwise each position loads the URL at the same index.
                if (CountryImagesURL.length() > 0) {


                    //region For Loading Image using Glide
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        try {
                            Glide.with(context)
                                    .load(CountryImagesURL.getString(position))
                                    .into(img_country);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImageLoader imageLoader = new ImageLoader(context);
                        try {
                            imageLoader.DisplayImage(CountryImagesURL.getString(position), img_country);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    img_country.setImageBitmap(addPadding(BitmapFactory.decodeResource(getResources(), R.drawable.default_flag)));
                }
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
            }

            return view;
        }

        // scales the bitmap so that its longer side becomes 200 px
        public Bitmap addPadding(Bitmap original) {
            float mPadding = 1.0f;
            int bitmapWidth = original.getWidth();
            int bitmapHeight = original.getHeight();
            if (bitmapHeight >= bitmapWidth) {
                mPadding = (float) bitmapHeight / (float) 200;
            } else if (bitmapWidth <= bitmapHeight) {
                mPadding = 1.0f;
            } else {
                mPadding = (float) bitmapWidth / (float) 200 ;
            }

            // Worked numbers: 300x150 gives a factor of 300/200 = 1.5 and a 200x100 result;
            // 100x400 gives 2 and 50x200; a small 100x50 gives 0.5, so it is enlarged to 200x100.
            return Bitmap.createScaledBitmap(original, (int) (bitmapWidth / mPadding), (int) (bitmapHeight / mPadding), true);
        }
    }

}
