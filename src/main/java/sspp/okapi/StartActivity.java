/*
 * Runs the entry screen shown before login. It clears the stored per-user session values, lets the
 * user pick an interface language and a country, and sends the user to login, to registration, or
 * straight to the home screen. Choosing a country takes a round trip: a tap calls the country
 * directory service with this activity as the callback. onRequestCompleted then filters the reply
 * into parallel name and image URL arrays, ImageAdapter draws them in a grid, and a grid tap
 * writes that country's URL, flag, name and id into SessionManager. Each resume also asks the
 * server for the app version and shows an update prompt when the installed version matches neither
 * number returned. On API 23 to 29 the screen requests write access to external storage, and on
 * refusal shows one of two dialogs that retry the request or open the app's settings page.
 */
package sspp.okapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.bumptech.glide.Glide;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ModernDesign.LoginModernActivity;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomSpinnerWithImageAdapter;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;

/**
 * Views register this activity as their click listener, and service calls pass it as the callback
 * whose onRequestCompleted receives the reply; both handlers call into BaseActivity first or
 * override it.
 */
public class StartActivity extends BaseActivity {
    CustomTextView textView11, txtLanguageName, txtCountryName, txtPreviousTip, txtNextTip, txtSkipTips, NotOkapi, txtTips1, txtTips2, bectoday;
    RelativeLayout rl_countiesDropDown, contents;
    ImageButton imag_Flag, img_dropDown;
    Spinner ddl_country;
    CustomSpinnerWithImageAdapter customSpinnerWithImageAdapter;
    /**
     * Moves by one on each Next or Previous tap, with no bounds check.
     */
    int tutorialDisplayed = 0;
    LinearLayout ll_tips1, ll_tips2, ll_language;
    FrameLayout fl_tips, fl_countiresList;
    ImageView imgTips1, imgTips2;
    FingerprintManagerCompat fingerprintManagerCompat;
    ImageAdapter adapter;
    /**
     * Installed version code, filled in when a version reply arrives; it keeps its previous value,
     * 0 at first, if the package lookup fails.
     */
    int versionCode;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout count_layout;
    CustomImageButton ibtnLogin;
    /**
     * Checked row handed to the language dialog; changeLanguage sets it from the stored language
     * code, and it keeps its old value, 0 at first, when the code is neither en nor fr.
     */
    int selectedLanguage = 0; //language code
    FrameLayout container;
    BottomBarView bottomtabbar;
    /**
     * ImgURL is the image folder derived from the core service path; SelectedCountryImgURL is the
     * flag URL of the last country tapped in the grid.
     */
    String ImgURL, coreURL, SelectedCountryImgURL;
    /**
     * Request code sent with the app-details settings screen that showPermissionAlertAdvance
     * opens.
     */
    private static final int REQUEST_PERMISSION_SETTING = 200;
    Context context;
    GridView gridview;
    /**
     * Rebuilt on each country directory reply: countryNames and CountryImagesURL are filled in the
     * same loop, so index i in each, and in that reply's filtered country list, describes the same
     * country.
     */
    JSONArray countryNames, countryFlags, CountryImagesURL;
    Handler mHandler;

    @SuppressLint({"Recycle", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new);
        context = StartActivity.this;
        fl_tips = findViewById(R.id.fl_tips);
        // The tip overlay starts hidden, and the second tip panel stays hidden until Next is
        // tapped.
        fl_tips.setVisibility(View.GONE);
        ll_tips1 = findViewById(R.id.ll_tips1);
        ll_tips2 = findViewById(R.id.ll_tips2);
        ll_tips2.setVisibility(View.GONE);
        txtTips1 = findViewById(R.id.txtTips1);
        txtTips2 = findViewById(R.id.txtTips2);
        txtSkipTips = findViewById(R.id.txtSkipTips);
        txtNextTip = findViewById(R.id.txtNextTip);
        txtPreviousTip = findViewById(R.id.txtPreviousTip);
        imgTips1 = findViewById(R.id.imgTips1);
        imgTips2 = findViewById(R.id.imgTips2);
        container = findViewById(R.id.container);
        contents = findViewById(R.id.rootView);
        bottomtabbar = findViewById(R.id.bottomtabbar);
        gridview = findViewById(R.id.gridview);
        fl_countiresList = findViewById(R.id.fl_countiresList);
        rl_countiesDropDown = findViewById(R.id.rl_countiesDropDown);
        rl_countiesDropDown.setVisibility(View.GONE);
        img_dropDown = findViewById(R.id.img_dropDown);
        imag_Flag = findViewById(R.id.imag_Flag);
        txtCountryName = findViewById(R.id.txtCountryName);
        ll_language = findViewById(R.id.ll_language);
        txtLanguageName = findViewById(R.id.txtLanguageName);
        // Any stored language other than fr falls back to English, and the stored culture id is
        // set to match the label shown.
        if (SessionManager.getAppLanguage(context).equals("fr")) {
            txtLanguageName.setText("Français");
            SessionManager.setCultureId(Constants.enCultureId.French.getValue(), context);
        } else {
            txtLanguageName.setText("English");
            SessionManager.setCultureId(Constants.enCultureId.English.getValue(), context);
        }
        bottomtabbar.SetVisible();
        ibtnLogin = findViewById(R.id.ibtnLogin);
        bectoday = findViewById(R.id.textView10);
        textView11 = findViewById(R.id.textView11);
        // Every listener is this activity, and onClick dispatches on the view id.
        textView11.setOnClickListener(this);
        ibtnLogin.setOnClickListener(this);
        bectoday.setOnClickListener(this);
        rl_countiesDropDown.setOnClickListener(this);
        img_dropDown.setOnClickListener(this);
        txtCountryName.setOnClickListener(this);
        txtSkipTips.setOnClickListener(this);
        txtNextTip.setOnClickListener(this);
        txtPreviousTip.setOnClickListener(this);
        ll_language.setOnClickListener(this);
        // Runs on each creation, including the path below that jumps straight to the home screen.
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        // with extras, a logged-in user goes straight to the home screen
        Bundle extras = getIntent().getExtras();
        // Extras with no logged-in user fall through to the resets below without touching the
        // logged-in flag; with no extras at all, the flag is cleared first.
        if (extras != null) {
            if (SessionManager.getIsLoggedIn(context)) {
                Intent startActivityHome = new Intent(context, MainActivityWithTabs.class);
                startActivity(startActivityHome);
                SessionManager.setIsLoggedIn(true, context);
                // Returning here skips the resets and the country setup; this activity is not
                // finished, so it stays below the home screen in the task.
                return;
            }
        } else {
            SessionManager.setIsLoggedIn(false, context);
        }

        // Every session value is reset on each start that does not go to the home screen, so nothing from a previous country or user
        // carries into a new login. Some calls, such as the services-series flag, repeat without
        // effect.
        SessionManager.saveCdilogappearedFlag("0", context);
        SessionManager.setIsTransExecuted(context, false);
        SessionManager.getIsLoggedIn(context);
        SessionManager.setUserType(-1, context);
        SessionManager.setisNewUrl(false, context);
        SessionManager.setServicesSeriesEnabled(false, context);
        SessionManager.setCurrentCountryUrl("", context);
        SessionManager.setApplicationUserId(0, context);
        SessionManager.setappUserId(0, context);
        SessionManager.SetHashKey(context, "");
        SessionManager.setServicesSeriesEnabled(false, context);
        SessionManager.setVIPCustomerId(0, context);
        SessionManager.setCustomerNumber("", context);
        SessionManager.setAgentId(0, context);
        SessionManager.setMessageCount(0, context);
        SessionManager.setIsKYCModulesMissing(false, context);
        SessionManager.setServicesSeriesEnabled(false, context);
        SessionManager.setIsCooperativeServiceEnabled(false, context);
        SessionManager.setIsPendingTransferEnabled(false, context);
        SessionManager.setIsEcoBankRegistrationEnabled(false, context);
        SessionManager.setIsMpesaServiceEnabled(false, context);
        SessionManager.setIsDailyLoanEnabled(false, context);
        SessionManager.setIsInternationalTransaction(false, context);
        SessionManager.setContinentId(0,this);
        // Closes any progress dialog that is still showing, through the static helper, partway
        // through the resets.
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
        SessionManager.setIsOverDraftServiceEnabled(false,context);
        SessionManager.setIsAPGServiceEnabled(false,context);

        // The selected flag URL and country name are not in the reset list, so the last chosen
        // country is still shown after a restart; an empty URL shows the bundled default flag
        // instead.
        if (SessionManager.getSelectedCountryImgUrl(context).length() == 0) {
            imag_Flag.setBackgroundResource(R.drawable.default_flag);
        } else {
            Glide.with(context).load(SessionManager.getSelectedCountryImgUrl(context)).into(imag_Flag);
        }
        txtCountryName.setText(SessionManager.getAppUserCountryName(context).length() != 0 ? SessionManager.getAppUserCountryName(context) : "");
        // The device's ANDROID_ID is stored as the session UDID on every creation.
        SessionManager.setUdid(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID), context);
        count_layout = findViewById(R.id.image_count);
        // Requests storage permission now on API 23 to 29; the return value is ignored here, and a
        // refusal is handled in onRequestPermissionsResult.
        isStoragePermissionGranted();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from settings, login or registration checks the
        // version again.
        callGetAppVersion();
    }

    /**
     * Used while the system can still show the permission prompt: the positive button repeats the
     * request with the same code 1 that isStoragePermissionGranted uses.
     */
    public void showPermissionAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
            .setTitle(getString(R.string.confirmation_dialog_title))
            .setMessage(getString(R.string.confirmation_dialog_permission_confirmation))
            .setPositiveButton(getString(R.string.lbl_go_to_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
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
                // Typeface.createFromAsset reads the font asset on each call, here four times, to
                // give both buttons the same 20 dip font as the message.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only once show() has built the dialog content, which is why this
        // lookup comes after show().
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Used once the system prompt can no longer appear, so the only way left to grant access is
     * this app's page in system settings.
     */
    public void showPermissionAlertAdvance() {
        AlertDialog alert = new AlertDialog.Builder(context)
            .setTitle(getString(R.string.confirmation_dialog_title))
            .setMessage(getString(R.string.confirmation_dialog_permission_confirmation))
            .setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI carrying this app's package name makes settings open this
                    // app's own details page.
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

        TextView textView = alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public boolean isStoragePermissionGranted() {
        // API 23 is where runtime permissions begin; outside 23 to 29 nothing is requested and the
        // method reports true.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                // False here means the answer is still pending; the outcome arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { // runtime check only on API 23 to 29
            Log.v("", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, whatever the request code; an empty
        // result array, which the platform sends when a request is interrupted, does nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
                // shouldShowRequestPermissionRationale returns false after the user chose not to
                // be asked again, when the system prompt will no longer appear, so the settings
                // dialog is shown; otherwise a plain repeat request can still work.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showPermissionAlertAdvance();
                } else {
                    showPermissionAlert();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three country controls send the same directory request, and the grid appears only
        // once the reply arrives; textView11 has a listener but no case, so its clicks reach only
        // the base handler.
        switch (v.getId()) {
            case R.id.img_dropDown:
                callCountryDirectory();
                break;
            case R.id.rl_countiesDropDown:
                callCountryDirectory();
                break;
            case R.id.textView10:
                Intent intentLoan = new Intent(this, PremiumCustomerRegistrationLatest.class);
                startActivity(intentLoan);
                break;
            case R.id.txtCountryName:
                callCountryDirectory();
                break;
            case R.id.txtSkipTips:
                SessionManager.setIsAppFirstRun(false, context);
                fl_tips.setVisibility(View.GONE);
                break;
            case R.id.ibtnLogin:
                // Devices on API 23 or later with fingerprint hardware get LoginModernActivity;
                // all others, including older API levels, get LoginActivityLower. Every branch
                // ends in break, so control never falls into the tip cases below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fingerprintManagerCompat = FingerprintManagerCompat.from(context);
                    if (fingerprintManagerCompat.isHardwareDetected()) {
                        Intent intentLA = new Intent(this, LoginModernActivity.class);
                        // CLEAR_TOP brings an existing instance of the login screen forward and
                        // removes what sits above it, rather than stacking a second copy.
                        intentLA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLA);
                        break;
                    } else {
                        Intent intentLA = new Intent(this, LoginActivityLower.class);
                        intentLA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLA);
                        break;
                    }
                } else {
                    Intent intentLA = new Intent(this, LoginActivityLower.class);
                    intentLA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLA);
                    break;
                }
            case R.id.txtPreviousTip:
                // Previous always shows panel one and Next always shows panel two, so the counter
                // still moves on a tap that leaves the same panel showing.
                tutorialDisplayed--;
                ll_tips2.setVisibility(View.GONE);
                ll_tips1.setVisibility(View.VISIBLE);
                break;
            case R.id.txtNextTip:
                tutorialDisplayed++;
                ll_tips1.setVisibility(View.GONE);
                ll_tips2.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_language:
                changeLanguage();
                break;
        }
    }

    void changeLanguage() {
        // The enum value becomes the checked row of the two-item list below, where row 0 is
        // English and row 1 is French.
        if (SessionManager.getAppLanguage(context).equals("en")) {
            selectedLanguage = Constants.enLanguage.Ensglish.getValue();
        } else if (SessionManager.getAppLanguage(context).equals("fr")) {
            selectedLanguage = Constants.enLanguage.French.getValue();
        }
        final String[] language = {"English", "Français"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.lbl_choose_language);
        builder.setSingleChoiceItems(language, selectedLanguage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {

                // Row 0 stores en and row 1 stores fr; setLocale changes the resources now, and
                // recreate() rebuilds this activity so onCreate reads the new language and runs
                // its resets again.
                if (index == 0) {
                    setLocale("en", context);
                    SessionManager.setAppLanguage("en", context);
                    recreate();
                } else if (index == 1) {
                    setLocale("fr", context);
                    SessionManager.setAppLanguage("fr", context);
                    recreate();
                }
                // recreate() only schedules the rebuild, so this dismiss still runs and closes the
                // dialog first.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * A fresh Configuration holding only the locale is applied to the given context's resources,
     * after the process default locale has been changed as well.
     */
    public static void setLocale(String lang, Context context) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Sends a request tagged with the source string that the first branch of onRequestCompleted
     * checks; a JSONException while building the request is only printed.
     */
    public void callIsEcoBankRegistrationEnabled() {
        try {
            ServiceBusiness.IsEcoBankRegistrationEnabled(context, this, "IsEcoBankRegistrationEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void callGetAppVersion() {
        try {
            // Any exception is printed, and the screen carries on without a version check until
            // the next resume.
            ServiceBusiness.GetAppVersion(1, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callCountryDirectory() {
        try {
            // Empty filter strings and 0 are passed, and the CountryDirectory tag selects the
            // grid-building branch of onRequestCompleted.
            ServiceBusiness.CountryDirectory("", "", 0, context, this, "CountryDirectory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads the activity's current countryNames and CountryImagesURL and the
     * grid shows whatever the latest directory reply stored; getItem returns null and getItemId
     * returns 0, so grid clicks rely on the position alone.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // The count follows countryNames, which is built in step with CountryImagesURL, so
            // each position is valid for both arrays.
            return countryNames.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a flag-and-name view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused as is, so its text and image are set again below for the
            // new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_with_text, null);
            }
            ImageView imageView = convertView.findViewById(R.id.img_country);
            CustomTextView textView = convertView.findViewById(R.id.txtCountryName);
            try {
                textView.setText(countryNames.get(position).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Below API 23 images load through ImageLoader, and from 23 on through Glide; with no
            // image URLs at all, the bundled default flag is scaled by addPadding and shown
            // instead.
            if (CountryImagesURL.length() > 0) {
                if (Build.VERSION.SDK_INT < 23) {
                    ImageLoader imgLoader = new ImageLoader(context);
                    try {
                        imgLoader.DisplayImage(CountryImagesURL.getString(position), imageView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Glide.with(context).load(CountryImagesURL.getString(position)).into(imageView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_flag);
                imageView.setImageBitmap(addPadding(bitmap));
            }
            return convertView;
        }

        // scales the bitmap so its longer side is 200 px
        public Bitmap addPadding(Bitmap srcBmp) {
            int desiredWidth = 200;
            int actualH = srcBmp.getHeight();
            int actualW = srcBmp.getWidth();
            float ration;
            Bitmap MayBeTooBigBitmap;
            // For a 400 by 300 image the width is longer, so ration is 400/200 = 2 and the result
            // is 200 by 150; a 100 by 100 image gives ration 0.5 and is enlarged to 200 by 200.
            if (actualH >= actualW) {
                ration = (float) actualH / (float) desiredWidth;
            } else {
                if (actualW <= actualH) {
                    ration = 1;
                } else {
                    ration = (float) actualW / (float) desiredWidth;
                }
            }
            // The int casts cut off fractions: a 300 by 250 image gives ration 1.5 and becomes 200
            // by 166, with 166.67 truncated.
            actualW = (int) ((float) actualW / ration);
            actualH = (int) ((float) actualH / ration);
            MayBeTooBigBitmap = Bitmap.createScaledBitmap(srcBmp, actualW, actualH, true);
            return MayBeTooBigBitmap;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestCompleted(String response, String source) throws JSONException {
        // Whatever the source, a reply whose IsSuccess is false shows its Error text; a missing
        // key makes getBoolean throw a JSONException, which passes up to the caller.
        JSONObject obj = new JSONObject(response);
        if (obj.getBoolean("IsSuccess")) {
            if (source != null && source.equals("IsEcoBankRegistrationEnabled")) {
                // True and false for Value both open PremiumCustomerRegistrationLatest, so only
                // IsSuccess decides whether the screen opens.
                if (obj.getBoolean("Value")) {
                    Intent intentLoan = new Intent(this, PremiumCustomerRegistrationLatest.class);
                    startActivity(intentLoan);
                } else {
                    Intent intentLoan = new Intent(this, PremiumCustomerRegistrationLatest.class);
                    startActivity(intentLoan);
                }
            } else if (source.equalsIgnoreCase("CountryDirectory")) {
                final JSONArray countries = obj.getJSONArray("Countries");
                JSONArray countriesLive = new JSONArray();
                countryNames = new JSONArray();
                countryFlags = new JSONArray();
                CountryImagesURL = new JSONArray();
                coreURL = getString(R.string.okapi_core_path);
                // Drops everything from the last occurrence of api onward and appends images/, so
                // a core path of the form base/api/... gives base/images/; a path with no api
                // makes lastIndexOf return -1, and substring then throws.
                ImgURL = coreURL.substring(0, coreURL.lastIndexOf("api")) + "images/";
                for (int i = 0; i < countries.length(); i++) {
                    // Only countries marked both IsLive and IsOpenForSignups are kept, in reply
                    // order, and grid positions follow that order.
                    if (countries.getJSONObject(i).getBoolean("IsLive") && countries.getJSONObject(i).getBoolean("IsOpenForSignups")) {
                        countriesLive.put(countries.getJSONObject(i));
                    }
                }
                for (int i = 0; i < countriesLive.length(); i++) {
                    countryNames.put(countriesLive.getJSONObject(i).getString("CountryName"));
                    CountryImagesURL.put(ImgURL + countriesLive.getJSONObject(i).getString("CountryImage"));
                }
                // Each reply sets a fresh adapter and click listener in place of the previous
                // ones, and the listener looks up countriesLive from that same reply by position.
                gridview.setAdapter(new ImageAdapter(this));
                fl_countiresList.setVisibility(View.VISIBLE);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        try {
                            fl_countiresList.setVisibility(View.GONE);
                            // A tap also ends first-run mode and stores the country's URL, flag,
                            // name and id; onCreate reads the flag and name back to show this
                            // choice on later starts.
                            SessionManager.setIsAppFirstRun(false, context);
                            SelectedCountryImgURL = CountryImagesURL.getString(position);
                            SessionManager.setCurrentCountryUrl(countriesLive.getJSONObject(position).getString("CountryURL"), context);
                            SessionManager.setSelectedCountryImgUrl(SelectedCountryImgURL, context);
                            SessionManager.setAppUserCountryName(countryNames.get(position).toString(), context);
                            SessionManager.setOkapiId(countriesLive.getJSONObject(position).getInt("OkapiId"), context);
                            txtCountryName.setText(countryNames.get(position).toString());
                            Glide.with(context).load(SessionManager.getSelectedCountryImgUrl(context)).into(imag_Flag);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (source != null && source.equals("GetAppVersion")) {
                // The installed version passes if it matches either the current or the previous
                // server version: with server values 42 and 41, codes 42 and 41 pass and 40 gets
                // the update prompt.
                int appNewVersion = obj.getInt("AppVersion");
                int appLastVersion = obj.getInt("AppLastVersion");
                try {
                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // versionCode is the integer code from the manifest, not the version name
                    // shown to users.
                    versionCode = pinfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (versionCode != appNewVersion && versionCode != appLastVersion) {
                    UtilHelper.showErrorMessageWithUpdateButton(getString(R.string.lbl_update), getString(R.string.msg_update_okapi), context);
                }

            }

        } else {
            // The title is fixed English text, while the message comes from the reply's Error
            // field.
            UtilHelper.showErrorMessage("Error", obj.getString("Error"), context);
        }
    }

}
