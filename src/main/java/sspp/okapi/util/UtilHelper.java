/*
 * Static helpers shared by the app's screens: network checks, styled alert dialogs, image loading
 * into ImageViews, file-extension checks, number, date and currency formatting, navigation to the
 * home, dashboard and start screens, and sorting and localizing JSON country lists. Most dialogs
 * follow one pattern: build the dialog (several through the shared alertDialogBuilder field), show
 * it, then restyle the message view with the bundled font at 20 dip, often also restyling a button
 * from an OnShowListener. showErrorMessage also ends a batch of service calls by calling
 * disableBatchServiceCall, which undoes enableBatchServiceCall through a session flag and the
 * shared progress dialog. Button debouncing in isExecutionValid keeps its state in two static
 * timestamps shared by every caller.
 */
package sspp.okapi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;

import timber.log.Timber;

public class UtilHelper {
    static Context context;
    /**
     * Elapsed-realtime milliseconds of the last isExecutionValid call for any view that is not an
     * execute button; it starts at 0 and is overwritten on every such call, accepted or not.
     */
    static long lastButtonPressTime = 0;
    /**
     * Elapsed-realtime milliseconds of the last isExecutionValid call for an execute button, kept
     * apart from lastButtonPressTime so the two kinds of press do not block each other.
     */
    static long lastExecuteTime = 0;

    /********************************** internet related functions *******************************/
    public static boolean isOnline(Context con) {
        // Asks the connectivity service for the active network and reports whether it is usable.
        ConnectivityManager cm =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, while a network that is still connecting
        // already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builder shared by several dialog methods; each call replaces it with a fresh builder for its
     * own context before use, so no settings carry over from one dialog to the next.
     */
    static AlertDialog.Builder alertDialogBuilder;

    /**********************************Alert functions********************************************/
    public static void showGenericErrorMessage(Context ctx) {
        // Shows localized title and text through showErrorMessage, so it also ends any running
        // batch service series.
        showErrorMessage(ctx.getString(R.string.error), ctx.getString(R.string.generic_error), ctx);
    }

    public static void showErrorMessage(String title, String message, Context ctx) {

        alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        // The OK listener is empty; the dialog's default button handling is what dismisses it on
        // tap.
        final AlertDialog d = alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        // The dialog's buttons are only available once it is shown, so the button font is applied
        // from the show listener rather than right after create().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b.setTypeface(Typeface.createFromAsset(
                            ctx.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));
                }
            });
        }

        d.show();
        // findViewById finds the message view only after show() has built the dialog's content, so
        // the message restyling has to come after show().
        TextView messageView = (TextView) d.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // disable service series call on any error message.
        disableBatchServiceCall(ctx);
    }

    /**
     * Same dialog as showErrorMessage, except that it leaves the batch service flag and the
     * progress dialog untouched.
     */
    public static void showErrorMessageForResetPassword(String title, String message, Context ctx) {

        alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        final AlertDialog d = alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b.setTypeface(Typeface.createFromAsset(
                            ctx.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));
                }
            });
        }

        d.show();
        TextView messageView = (TextView) d.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Update prompt with Update and Cancel buttons; Update sends the user to this app's store
     * listing, Cancel just closes the dialog.
     */
    public static void showErrorMessageWithStoreButton(String title, String message, Context ctx) {
        alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);


        // setCancelable(false) ignores the back key and taps outside the dialog, so the user has
        // to choose a button.
        alertDialogBuilder.setCancelable(false).setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = ctx.getPackageName(); // package name of the app

                        try
                        {
                            // Tries the store app's market scheme first; when no activity can
                            // handle it, ActivityNotFoundException triggers the fallback to the
                            // store's web page, opened by whatever handles web links.
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }


                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Same as showErrorMessageWithStoreButton but with no Cancel button, so, with cancelling
     * disabled, Update is the only way to close the dialog.
     */
    public static void showErrorMessageWithUpdateButton(String title, String message, Context ctx) {
        alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);


        alertDialogBuilder.setCancelable(false).setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = ctx.getPackageName(); // package name of the app

                        try
                        {
                            // Market scheme first, then the store's web page if no activity
                            // handles the market link.
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }


                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Non-cancelable error dialog whose only button logs the user out through Logout; the dialog
     * is built and shown in one chain.
     */
    public static void showInactiveAppUserError(final Context ctx, String message) {
        final AlertDialog alert = new AlertDialog.Builder(ctx).setCancelable(false).setTitle("Error").setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Logout().LogoutUser(ctx);
                    }
                })
                .show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b.setTypeface(Typeface.createFromAsset(
                            ctx.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                    b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setTypeface(Typeface.createFromAsset(
                            ctx.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));
                    b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            });
        }

        // The message view is restyled here, after the chained show() has built the dialog's
        // content.
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * The button click and the dismiss listener both start StartActivityModern; tapping OK clears
     * the dismiss listener first, so it launches once, as does dismissing in any other way.
     */
    public static void showPasswordSuccessDialog(String message, Context ctx) {
        alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setMessage(message);

        final AlertDialog d = alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ((AlertDialog) arg0).setOnDismissListener(null);
                        ctx.startActivity(new Intent(ctx, StartActivityModern.class));
                    }
                }).create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b.setTypeface(Typeface.createFromAsset(
                            ctx.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));
                }
            });
        }
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ctx.startActivity(new Intent(ctx, StartActivityModern.class));
            }
        });

        d.show();
        TextView messageView = (TextView) d.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * The context must be an Activity, because it is cast before any check; an activity that is
     * already finishing gets no dialog at all.
     */
    public static void showInternetConnectivityErrorMessage(final Context ctx) {

        final Activity activity = (Activity) ctx;

        if (activity != null && !activity.isFinishing()) {

            String msg = ctx.getString(R.string.er_lost_internet_connection);

            final AlertDialog d = new AlertDialog.Builder(ctx).setMessage(msg)
                    .setNegativeButton(ctx.getString(R.string.retry), null).create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                d.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);

                        Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);

                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When back online, the dialog is dismissed and the calling
                                // activity finished; when still offline, this dialog stays open
                                // and a further copy is shown on top of it, so each failed retry
                                // adds one more dialog.
                                if (UtilHelper.isOnline(ctx)) {
                                    d.dismiss();
                                    ((Activity) ctx).finish();
                                } else
                                    showInternetConnectivityErrorMessage(ctx);
                            }
                        });
                    }
                });
            }

            d.show();
            // Message restyling must follow show(), which builds the view being looked up.
            TextView messageView = d.findViewById(android.R.id.message);
            messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    /********************************** FILE HELPER FUNCTIONS ************************************/

    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, and any
        // exception ends the copy quietly, leaving whatever was already written.
        final int buffer_size = 1024;

        try {
            byte[] bytes = new byte[buffer_size];

            while (true) {
                int count = is.read(bytes, 0, buffer_size);

                if (count == -1)
                    break;

                // read may fill only part of the buffer, so only the count bytes it reported are
                // written.
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    public static String getFileExtension(File chosenFile) {

        String fileName = chosenFile.getName();

        String ext = "";

        try {
            // With no dot, lastIndexOf gives -1 and substring(0) returns the whole name: "README"
            // yields "README", while "scan.PDF" yields "PDF".
            ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {

        }

        return ext;

    }

    public static boolean CheckFileExtention(File chosenFile) {


        String ext = getFileExtension(chosenFile);

        // Comparison ignores case, so "PNG" and "png" both pass; a name without a dot passes only
        // when the whole name equals one of these words.
        if (ext.equalsIgnoreCase("doc")
                || ext.equalsIgnoreCase("docx")
                || ext.equalsIgnoreCase("jpg")
                || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("pdf")) {
            return true;
        }

        return false;
    }

    public static String getUrlForImages(Context con) {
        // Image folder built from the session's service URL; callers append an image file name to
        // it.
        return SessionManager.getnewServiceUrlPath(con)+ "/Uploaded/";
    }

    /***************** Load and display image from remote URL *************************************/
    public static void LoadImage(final Context ctx, final String imagePath, final ImageView iv, Boolean b) {

        // An empty path shows the default profile drawable through ImageLoader, passing its
        // resource id as text, and adds no tap handler; a null path throws NullPointerException
        // here.
        if (!imagePath.equals("")) {

            // API 23 and above load through Glide with a 500x500 override, a circle crop and high
            // priority; older versions use ImageLoader without any cropping.
            if (Build.VERSION.SDK_INT >= 23) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter().override(500, 500).circleCrop().priority(Priority.HIGH);

                Glide.with(ctx).load(imagePath).apply(requestOptions).into(iv);
            } else {
                new ImageLoader(ctx)
                        .DisplayImage(imagePath, iv);
            }

            iv.setClickable(true);

            // Tapping the thumbnail opens a dialog showing the same image at full size, loaded
            // without the circle crop.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                    LayoutInflater inflater = LayoutInflater.from(ctx);

                    View dialogLayout = inflater.inflate(R.layout.layout_big_imageview, null);

                    // This local iv shadows the parameter and refers to the image view inside the
                    // dialog layout.
                    ImageView iv = (ImageView) dialogLayout.findViewById(R.id.dialog_imageview);

                    CustomImageButton btnClose = dialogLayout.findViewById(R.id.btnclosedialog);


                    if (Build.VERSION.SDK_INT >= 23) {
                        Glide.with(ctx).load(imagePath).into(iv);
                    } else {
                        new ImageLoader(ctx)
                                .DisplayImage(imagePath, iv);
                    }


                    builder.setView(dialogLayout);

                    final AlertDialog d = builder.create();

                    d.show();

                    // The close button dismisses the dialog; since the builder leaves it
                    // cancelable, the back key and outside taps close it too.
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                }
            });
        } else {
            new ImageLoader(ctx)
                    .DisplayImage(String.valueOf(R.drawable.profile_image), iv);

        }
    }

    /**
     * Loads the image exactly as LoadImage does but sets up no enlarge-on-tap dialog and marks the
     * view not clickable.
     */
    public static void LoadImageNotClickable(final Context ctx, final String imagePath, final ImageView iv, Boolean b) {

        if (!imagePath.equals("")) {

            if (Build.VERSION.SDK_INT >= 23) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.fitCenter().override(500, 500).circleCrop().priority(Priority.HIGH);

                Glide.with(ctx).load(imagePath).apply(requestOptions).into(iv);
            } else {
                new ImageLoader(ctx)
                        .DisplayImage(imagePath, iv);
            }


            iv.setClickable(false);
        } else {
            new ImageLoader(ctx)
                    .DisplayImage(String.valueOf(R.drawable.profile_image), iv);

        }
    }

    /**
     * Loads nothing into iv itself and only attaches the tap-to-enlarge dialog, so the thumbnail
     * has to be loaded by the caller; an empty path leaves the view as it is.
     */
    public static void ShowUploadedCroppedBigImage(final Context ctx, final String imagePath, final ImageView iv) {

        if (!imagePath.equals("")) {

            iv.setClickable(true);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                    LayoutInflater inflater = LayoutInflater.from(ctx);

                    View dialogLayout = inflater.inflate(R.layout.layout_big_imageview, null);

                    ImageView iv = (ImageView) dialogLayout.findViewById(R.id.dialog_imageview);

                    CustomImageButton btnClose = dialogLayout.findViewById(R.id.btnclosedialog);


                    // The enlarged image uses Glide on API 23 and above and ImageLoader below
                    // that, with no cropping either way.
                    if (Build.VERSION.SDK_INT >= 23) {
                        Glide.with(ctx).load(imagePath).into(iv);
                    } else {
                        new ImageLoader(ctx)
                                .DisplayImage(imagePath, iv);
                    }

                    builder.setView(dialogLayout);

                    final AlertDialog d = builder.create();

                    d.show();

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Plain two-button dialog; both buttons only dismiss it, and no custom font or text size is
     * applied.
     */
    public static void ShowAlertDialog2(final Context ctx, String title, String message) {

        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Single-button dialog styled like the error dialogs but, unlike showErrorMessage, it leaves
     * any batch service series running.
     */
    public static void ShowAlertDialog(final Context ctx, String title, String message) {

        alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        final AlertDialog d = alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        d.show();
        TextView messageView = (TextView) d.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * ShowUnderConstruction and ShowCashierShiftExpired use the styled single-button dialog, while
     * ShowCashierCodeRequired uses the unstyled two-button one; all three show the same
     * placeholder text.
     */
    public static void ShowUnderConstruction(Context context) {
        ShowAlertDialog(context, "Message", "Under construction!");
    }

    public static void ShowCashierCodeRequired(Context context) {
        ShowAlertDialog2(context, "Renew Session", "Under construction!");
    }

    public static void ShowCashierShiftExpired(Context context) {
        ShowAlertDialog(context, "Shift Expired", "Under construction!");
    }

    public static boolean IsEmpty(EditText txtBox) {
        String input = txtBox.getText().toString();

        // The text is trimmed first, so input made only of spaces or other whitespace counts as
        // empty.
        if (input.trim().equalsIgnoreCase("")) {
            return true;
        }

        return false;
    }

    /**
     * The six decimals of the pattern are overridden by the minimum and maximum fraction digits of
     * 2, and the decimal separator is forced to '.', whatever the device locale: 7 gives "7.00"
     * and 3.456 gives "3.46"; the pattern has no grouping, so 1234.5 gives "1234.50".
     */
    public static String FormatDouble(Object amount) {
        double d = ConversionHelper.parseDouble(amount.toString());
        String pattern = "0.000000";
        DecimalFormat myFormatter = new DecimalFormat(pattern);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');

        myFormatter.setDecimalFormatSymbols(otherSymbols);
        myFormatter.setMinimumFractionDigits(2);
        myFormatter.setMaximumFractionDigits(2);

        return myFormatter.format(d);
    }

    /**
     * Reorders a year-month-day string with dashes into day-month-year with dashes; on
     * ParseException the stack trace is printed and null is returned, so callers must expect null.
     */
    public static String parseDateFromYMDToDMY(String dateStr)
    {
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        String reformattedStr = null;
        try
        {
            reformattedStr = myFormat.format(fromUser.parse(dateStr));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return reformattedStr;
    }

    /**
     * Works like parseDateFromYMDToDMY but reads month/day/year separated by slashes.
     */
    public static String parseDateFromMDYToDMY(String dateStr)
    {
        SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        String reformattedStr = null;
        try
        {
            reformattedStr = myFormat.format(fromUser.parse(dateStr));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return reformattedStr;
    }

    /************************* Used when an API has to be called from multiple places ********************************************/

    public static void enableBatchServiceCall(Context ctx) {
        // Marks a series of service calls as running in the session and shows the shared progress
        // dialog; disableBatchServiceCall clears the flag and dismisses the dialog, and
        // showErrorMessage calls it, so any error message ends the series.
        SessionManager.setServicesSeriesEnabled(true, ctx);
        CustomProgressDialog.showProgressDailog(ctx);
    }

    public static void disableBatchServiceCall(Context ctx) {
        SessionManager.setServicesSeriesEnabled(false, ctx);
        CustomProgressDialog.dismissProgressDailog();
    }

    // Rejects repeated presses: 2 seconds for execute buttons, 0.5 seconds for other views.
    public static boolean isExecutionValid(View v) {
        boolean valid = false;
        long timeBetweenLastaction=0;

        // Execute buttons and every other view use separate timestamps, so an ordinary tap never
        // blocks a following execute-button tap.
        if (v instanceof CustomImageButton && ((CustomImageButton) v).isExecuteButton) {
            timeBetweenLastaction = SystemClock.elapsedRealtime() - lastExecuteTime;
            // At this point valid means "too soon", and the branch below flips it into the value
            // returned.
            valid = timeBetweenLastaction < 2000L;

            if(valid){
                Timber.e("Execute button pressed again within 2 seconds");
                valid = false;
            }
            else{
                valid = true;
            }

            // The timestamp is updated even when a press is rejected, so steady presses under 2
            // seconds apart stay rejected: after an accepted press at 0 ms, presses at 1500 and
            // 3000 ms are rejected and one at 5000 ms is accepted, since its gap of 2000 ms is no
            // longer below the limit.
            lastExecuteTime = SystemClock.elapsedRealtime();

        } else {
            timeBetweenLastaction = SystemClock.elapsedRealtime() - lastButtonPressTime;
            valid = timeBetweenLastaction < 500L;

            if(valid){
                Timber.e("Execute button pressed again within 0.5 seconds");
                valid = false;
            }
            else{
                valid = true;
            }

            // As with execute buttons, a rejected press also restarts the 500 ms window.
            lastButtonPressTime = SystemClock.elapsedRealtime();
        }

        return valid;
    }

    public static String FormatCurrency(String symbol, Object amount) {
        // Joins the symbol and the two-decimal amount with a space: "EUR" and 5 give "EUR 5.00".
        return symbol + " " + FormatDouble(amount);
    }

    public static String GetCurrencySymbol(int maxLength, Context context) {
        return SessionManager.getCurrency(context);

    }

    public static int GetCurrencyCodeId(Context context) {
        return SessionManager.getCurrencyCodeId(context);
    }

    public static void GoToHomePage(Context ctx) {
        // Stores MyOkapi as the pressed bottom-bar button before launching;
        // FLAG_ACTIVITY_CLEAR_TOP then finishes any activities above an existing
        // MainActivityWithTabs instead of stacking a new copy.
        SessionManager.setBottomBarPressedButtonId(R.id.MyOkapi, ctx);

        Intent intent = new Intent(ctx, MainActivityWithTabs.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ctx.startActivity(intent);
    }

    public static void returnToDashboard(Context ctx) {
        // Picks the dashboard by the session's continent id: Europe gets
        // EuropeModernDesignDashboard, any other id gets MainActivityWithTabs; no intent flags are
        // set, so the chosen screen is pushed onto the back stack.
        if (SessionManager.getContinentId(ctx) == Constants.enContinents.Europe.getValue()){
            ctx.startActivity(new Intent(ctx, EuropeModernDesignDashboard.class));
        } else {
            ctx.startActivity(new Intent(ctx, MainActivityWithTabs.class));
        }

    }

    public static boolean isEmailValid(String mailAddress) {
        // Case-insensitive match of a local part made of word characters, dots and dashes, an @,
        // one or more labels each ending in a dot, then a final suffix of 2 to 4 letters; a suffix
        // of 5 or more letters fails, and the pattern is compiled again on every call.
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(mailAddress).matches();
    }

    public static void LogOut(Context context) {
        // The session is cleared before the start screen is launched, and CLEAR_TOP finishes any
        // activities above an existing start screen.
        SessionManager.logout(context);

        Log.e("UtilHelper", "Logout");

        Intent intent = new Intent(context, StartActivityModern.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    public static void CancelCurrentProcess(Context ctx) {
        // Cancelling the current process simply means going home through GoToHomePage.
        GoToHomePage(ctx);
    }

    public static void showCancelAlert(final Context ctx){
        // Yes cancels through CancelCurrentProcess, which goes to the home page; No only dismisses
        // the dialog.
        final AlertDialog alert = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.confirmation_dialog_title))
                .setMessage(ctx.getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CancelCurrentProcess(ctx);
                            }
                        })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTypeface(Typeface.createFromAsset(
                        ctx.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTypeface(Typeface.createFromAsset(
                        ctx.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is restyled here, after the chained show() has built the dialog's
        // content.
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public static int GetCurrentCountryId() {
        // Returns the same fixed id every time, independent of the session or any context.
        return 111;
    }

    public static void Log(String from, String msg) {
        // Logs at error level and repeats the tag at the start of the message text.
        Log.e(from, from + " " + msg);
    }

    public static String GetTwoDigitNumber(int number) {

        // Values of 9 or less get a leading "0": 5 gives "05", while 10 and above are returned
        // unchanged, so 12 gives "12".
        if (number <= 9) {
            return "0" + String.valueOf(number);
        }

        return String.valueOf(number);
    }

    public static String GetLongDurationName(String durationName, Context context) {
        // A switch on a String compares with equals, so only the exact single letters match;
        // replacing that whole letter yields the localized word, and any other value such as "MM"
        // or "m" comes back unchanged. A null argument throws NullPointerException.
        switch (durationName) {
            case "M":
                durationName = durationName.replace("M", context.getString(R.string.month));
                break;

            case "D":
                durationName = durationName.replace("D", context.getString(R.string.day));
                break;

            case "Y":
                durationName = durationName.replace("Y", context.getString(R.string.year));
                break;

            case "W":
                durationName = durationName.replace("W", context.getString(R.string.week));
                break;
        }

        return durationName;
    }

    public static String[] ComponentsSeparatedByString(String string, String separator) {
        // String.split treats the separator as a regular expression, so characters such as "." or
        // "|" must be escaped; trailing empty strings are dropped, so "a,b," with "," gives two
        // items.
        return string.split(separator);
    }

    public static String StringEmptyIfNull(String str) {
        // Only the literal text "null" becomes empty; a real null reference is returned as null.
        if ("null".equals(str)) {
            return "";
        }

        return str;
    }

    //This function changes the country names array passed in the parameter to the current language selected by user inside the app.
    public static JSONArray changeCountryNamesAccordingToLanguage(JSONArray countryNames, Context context) throws JSONException {
        // Results go into a new array, so the input array is left unchanged.
        JSONArray countryNamesResetContext = new JSONArray();

        for (int i = 0; i < countryNames.length(); i++) {
            String country = countryNames.getString(i);

            //Remove spaces to obtain the string resource name
            country = country.replaceAll("\\s+","");

            // getIdentifier returns 0 when no string resource has the given name; for example,
            // "United Kingdom" is looked up as "UnitedKingdom".
            int resID = context.getResources().getIdentifier(country , "string", context.getPackageName());

            if (resID == 0) {
                //No matching string resource, so keep the name as returned by the service.
                countryNamesResetContext.put(countryNames.getString(i));
            } else {
                countryNamesResetContext.put(context.getString(resID));
            }

        }

        return countryNamesResetContext;
    }

    public static String convertUrlIntoImageName(String imageUrl) {

        // Returns the part after the last slash, so "a/b/photo.png" gives "photo.png"; a trailing
        // slash gives an empty string, and text without any slash is returned as it is.
        if (imageUrl.contains("/")) {
            return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        } else {
            return imageUrl;
        }
    }

    //This function sorts a JSONArray passed as parameter alphabetically by CountryName in ascending order and returns back the sorted array.
    public static JSONArray sortJSONArrayAlphabetically(JSONArray Array) throws JSONException {
        // A null input returns null; otherwise a new sorted array is built and the input keeps its
        // original order.
        if (Array != null) {
            JSONArray sortedArray = new JSONArray();

            List<JSONObject> jsonList = new ArrayList<JSONObject>();

            for (int i = 0; i < Array.length(); i++) {
                jsonList.add(Array.getJSONObject(i));
            }

            // sort by alphabet
            Collections.sort(jsonList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject jsonObjA, JSONObject jsonObjB) {
                    // If a CountryName lookup throws, the exception is swallowed and any value not
                    // yet read stays an empty string, so objects without a name compare as empty
                    // instead of stopping the sort.
                    String valueA = new String();
                    String valueB = new String();
                    try {
                        valueA = (String) jsonObjA.get("CountryName");
                        valueB = (String) jsonObjB.get("CountryName");
                    } catch (JSONException e) {

                    }

                    // String.compareTo is case-sensitive and compares UTF-16 code units, so names
                    // starting with an uppercase letter sort before lowercase ones and accented
                    // letters sort after "z"; Collections.sort is stable, so equal names keep
                    // their input order.
                    return valueA.compareTo(valueB);
                }
            });


            for (int i = 0; i < Array.length(); i++) {
                sortedArray.put(jsonList.get(i));
            }

            return sortedArray;
        }

        return null;
    }

    //change language of country names according to the app's string resources
    public static JSONArray localizeCountryNamesInArray(JSONArray arrLocations, Context context) throws JSONException {
        // Objects are edited in place and the same array is returned; an object without
        // CountryName makes getString throw JSONException, and entries before it have already been
        // changed by then.
        for (int i = 0; i < arrLocations.length(); i++) {

            JSONObject jsonobject = arrLocations.getJSONObject(i);

            String strCountryName = jsonobject.getString("CountryName");

            //Remove spaces to obtain the string resource name
            String strCountryNameEncry = strCountryName.replaceAll("\\s+", "");

            // Spaces are stripped to form the resource name, as in
            // changeCountryNamesAccordingToLanguage; getIdentifier returns 0 when no string
            // resource has that name.
            int resID = context.getResources().getIdentifier(strCountryNameEncry, "string", context.getPackageName());

            if (resID != 0) {
                jsonobject.put("CountryName", context.getString(resID));
            } else {
                //No matching string resource, so keep the name returned from the service.
                jsonobject.put("CountryName", jsonobject.getString("CountryName"));
            }


            // Writing the same object back at index i keeps the array length and order unchanged.
            arrLocations.put(i, jsonobject);
        }
        return arrLocations;
    }

}
