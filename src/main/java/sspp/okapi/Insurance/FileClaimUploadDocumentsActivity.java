/*
 * Collects up to three claim documents, picked from storage through FileChooser or captured with
 * the camera, and lists them with a delete button on each row. On submit it uploads every file in
 * the background and then files the claim. Names and paths sit in two static lists kept in step by
 * index, so every add or delete touches both at the same position. After the files upload,
 * UploadImage calls callClaimService, which sends the claim through ServiceBusiness with this
 * activity as the callback. onRequestCompleted then fills in the receipt fields and swaps the form
 * for the success layout.
 */
package sspp.okapi.Insurance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.HttpManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class
FileClaimUploadDocumentsActivity extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemSelectedListener {

    CustomErrorMessage errorMessage;
    CustomTextView txtClaimId, txtDate, txtTime,
            txtProduct, txtCustNumber, txtCustName,
            txtTotalAmount;
    /**
     * Static so the adapter and the dialog callbacks reach the same list view and buttons without
     * holding a reference.
     */
    static ListView lv_uploaded_files;
    CustomImageButton btn_Submit;
    ImageButton btn_next_light;
    static CustomImageButton btn_Browse, btn_takePic;
    /**
     * Parallel lists: imageNames.get(i) is the display name of the file at filepaths.get(i).
     * onCreate creates them again, so a new instance starts with no attachments.
     */
    static ArrayList<String> imageNames, filepaths;
    /**
     * Replaced with a new adapter over the same imageNames list each time a file is added.
     */
    static documentsAdapter madapter;
    /**
     * Running total in KB of camera captures only; files picked from storage are checked one at a
     * time in MB instead.
     */
    long total_size = 0;
    String imageName, imagePath;
    /**
     * Claimant details from the launching intent, passed unchanged to the claim service.
     */
    JSONObject claimant;
    Context context;
    CustomAnimationBar Anibar;
    int VIPCustomerId = 0;
    /**
     * Used only for the receipt's total amount; the claim request takes its amount from the
     * "Amount" string extra.
     */
    Double ClaimedAmount;

    CustomImageButton btn_SuccDone, btn_cancle;

    LinearLayout Row1;
    RelativeLayout SuccessLayout;

    /**
     * Written by UploadImage.doInBackground and read in onPostExecute to decide whether the claim
     * may be filed.
     */
    Boolean AreFilesUploaded = false;

    /**
     * Sums lengths recursively, so a directory holding files of 100 and 200 bytes plus a
     * subdirectory with a 50-byte file gives 350; for a plain file it returns that file's length.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looks up every view and registers this activity as the click listener for the five
        // action buttons, whose handling is in onClick.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_claim_upload_documents);
        errorMessage = (CustomErrorMessage) findViewById(R.id.error_message);
        txtClaimId = (CustomTextView) findViewById(R.id.txtClaimId);
        txtDate = (CustomTextView) findViewById(R.id.txtDate);
        txtTime = (CustomTextView) findViewById(R.id.txtTime);
        txtProduct = (CustomTextView) findViewById(R.id.txtProduct);
        txtCustNumber = (CustomTextView) findViewById(R.id.txtCustNumber);
        txtCustName = (CustomTextView) findViewById(R.id.txtCustName);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        lv_uploaded_files = (ListView) findViewById(R.id.lv_uploaded_files);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next);
        // The next arrow is hidden here; this screen moves on through Submit instead.
        btn_next_light.setVisibility(View.GONE);
        btn_Browse = (CustomImageButton) findViewById(R.id.btn_Browse);
        btn_takePic = (CustomImageButton) findViewById(R.id.btn_takePic);
        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        btn_cancle = (CustomImageButton) findViewById(R.id.btn_cancle);
        Row1 = (LinearLayout) findViewById(R.id.Row1);
        btn_SuccDone = (CustomImageButton) findViewById(R.id.btn_SuccDone);
        btn_SuccDone.setOnClickListener(this);

        btn_cancle.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btn_takePic.setOnClickListener(this);
        btn_Browse.setOnClickListener(this);
        imageNames = new ArrayList<String>();
        filepaths = new ArrayList<String>();
        context = this;


        Anibar = (CustomAnimationBar) findViewById(R.id.CustomAnimationBar);
        Anibar.SetIsTransactionPage(true);
        // The customer id defaults to 0 when the intent does not carry it.
        Anibar.SetCustomerProperties(getIntent().getIntExtra("CustomerId",0), true);
        Anibar.HideLimitmenu(false);

        ClaimedAmount = getIntent().getDoubleExtra("ClaimedAmount",0);

        try {
            // An empty claimant string gives an empty JSON object. If the string fails to parse,
            // claimant keeps its earlier value and the error is only logged.
            if (!getIntent().getStringExtra("claimant").equalsIgnoreCase(""))
                claimant= new JSONObject(getIntent().getStringExtra("claimant"));
            else
                claimant= new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returning false lets the list still handle the touch and scroll itself, while the parent
        // is stopped from taking the gesture.
        lv_uploaded_files.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }


    @Override
    public void onRequestCompleted(String result, String operationRequestName) throws JSONException {
        // The callback result is a JSON object. When IsSuccess is false, its Error text is shown
        // and nothing else changes.
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getBoolean("IsSuccess")) {
            // Only the "FileClaim" operation started by callClaimService is handled here.
            if (operationRequestName == "FileClaim") {
                String datetime = jsonObject.getString("DateTime");
                // DateTime is expected to begin with a month/day/two-digit-year date; parse reads
                // that leading part and ignores the time text after it.
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yy");
                Date date = null;
                try {
                    date = inputFormat.parse(datetime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    errorMessage.ShowGenericErrorMessage(FileClaimUploadDocumentsActivity.this);
                }
                // The same date is shown again as day-month-four-digit-year with dashes.
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                String formatedDate = outputFormat.format(date);

                txtDate.setText(formatedDate);
                txtClaimId.setText(jsonObject.getString("ClaimId"));
                // The time is rebuilt from the second and third space-separated tokens of
                // DateTime, such as a clock time and its AM/PM marker.
                txtTime.setText(datetime.split(" ")[1] + " " + datetime.split(" ")[2]);
                txtProduct.setText(jsonObject.getString("ProductTitle"));
                txtCustNumber.setText(jsonObject.getString("CustomerNumber"));
                txtCustName.setText(jsonObject.getString("CustomerName"));

                // The total shows the session currency followed by ClaimedAmount formatted by
                // UtilHelper.
                txtTotalAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(ClaimedAmount.toString()));

                //Hide Data layout show success layout
                Row1.setVisibility(View.GONE);
                // Once the success layout is showing, only the done button remains to leave the
                // screen.
                SuccessLayout.setVisibility(View.VISIBLE);
                btn_cancle.setVisibility(View.GONE);


            }
        } else {
            errorMessage.ShowErrorMessage(this, jsonObject.getString("Error"));

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // UtilHelper.isExecutionValid gates every button before any branch runs.
        if (UtilHelper.isExecutionValid(view)) {
            switch (view.getId()) {
                case R.id.btn_Browse:
                    // When the permission is missing, the check starts a runtime request and
                    // returns false, so the user has to press Browse again after granting it.
                    if (isStoragePermissionGranted()) {
                        if (!errorMessage.ishidden())
                            errorMessage.HideErrorMessage();
                        FileChooser fileChooser= new FileChooser(this);
                        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
                            @Override
                            public void fileSelected(File file) {
                                System.out.println("Selected File Path : " + file.getPath());
                                System.out.println("Selected File AbsolutePath : " + file.getAbsolutePath());

                                //Calculate File Size
                                long fileSizeInBytes = file.length();
                                // Integer division truncates, so a file of 5,800,000 bytes gives
                                // 5664 KB, then 5 MB, and passes the limit; only files of 6 MB or
                                // more are refused.
                                long fileSizeInKB = fileSizeInBytes / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;
                                System.out.println("Selected fileSizeInBytes : " + fileSizeInBytes);
                                System.out.println("Selected fileSizeInKB : " + fileSizeInKB);
                                System.out.println("Selected fileSizeInMB : " + fileSizeInMB);

                                if (fileSizeInMB > 5) {
                                    errorMessage.ShowErrorMessage(context, getResources().getString(R.string.error_size_exceeds));

                                } else {
                                    //If File selected has allowed extension add the file to the Attachments
                                    Boolean valid = UtilHelper.CheckFileExtention(file);
                                    if (valid) {
                                        errorMessage.HideErrorMessage();
                                        imageNames.add(file.getName());
                                        filepaths.add(file.getPath());
                                        // A new adapter over the shared list, attached and
                                        // notified, shows the added row.
                                        madapter = new documentsAdapter(imageNames);
                                        lv_uploaded_files.setAdapter(madapter);
                                        madapter.notifyDataSetChanged();
                                        // At three attachments both add buttons are disabled;
                                        // deleting a row enables them again.
                                        if (imageNames.size() == 3) {
                                            btn_takePic.setEnabled(false);
                                            btn_Browse.setEnabled(false);
                                        }
                                    } else {
                                        errorMessage.ShowErrorMessage(context, getResources().getString(R.string.error_extension_notAllowed));
                                    }

                                }
                            }
                        });
                        fileChooser.showDialog();
                    } else
                        errorMessage.ShowErrorMessage(this, getString(R.string.error_provide_required_permission));

                    break;
                case R.id.btn_Submit:
                    if (!errorMessage.ishidden())
                        errorMessage.HideErrorMessage();
                    // With at least one attachment, the files are uploaded first, and the claim
                    // itself is filed only from UploadImage.onPostExecute.
                    if (imageNames.size() > 0) {
                            new UploadImage(context, "", filepaths, imageNames).execute("");
                        }
                    else if (imageNames.size() <= 0) {
                        // With an empty list, the user is asked to attach at least one file and
                        // nothing is sent.
                        errorMessage.ShowErrorMessage(context, getString(R.string.error_upload_atleast_one_file));
                    }
                    else
                        callClaimService();

                    break;

                case R.id.btn_takePic:
                    if (isCameraPermissionGranted()){
                        if (!errorMessage.ishidden())
                            errorMessage.HideErrorMessage();
                        // No output uri is given, so the camera returns a small bitmap in the
                        // result's "data" extra; onActivityResult handles it under
                        // REQUEST_CAMERA_OPEN.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("return-data", true);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA_OPEN);
                    }else
                        errorMessage.ShowErrorMessage(this, getString(R.string.error_provide_required_permission));
                    break;
                case R.id.btn_cancle:
                    // Asks for confirmation before cancelling the whole claim process.
                    showCancelAlert();
                    break;

                case R.id.btn_SuccDone:
                    // Leaves the success screen for the home page.
                    UtilHelper.GoToHomePage(this);
                    break;

            }
        }
    }

    /**
     * On API 23 and above it checks CAMERA and, when the permission is missing, requests it with
     * the REQUEST_CAMERA_OPEN code and returns false; below API 23 it returns true.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Only API levels 23 to 29 inclusive check WRITE_EXTERNAL_STORAGE at runtime; any other level
     * returns true without a check.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_UPLOAD);
                return false;
            }
        } else { //no runtime request below API 23 or above API 29
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Uri of the last captured bitmap saved to the media store; used only during onActivityResult.
     */
    private Uri tempUri;
    /**
     * Request code shared by the camera intent and the camera permission request.
     */
    private static final int REQUEST_CAMERA_OPEN = 2;
    /**
     * Request code for the storage permission request.
     */
    private static final int FILE_UPLOAD = 1;

    /**
     * Saves the bitmap into the MediaStore image collection and parses the string that insertImage
     * returns into a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns null when the write fails. The fallback then takes the most recently
        // modified entry at the top of external storage, which may be a directory or an unrelated
        // file. An empty or unreadable directory leaves files null or empty, and then no uri is
        // returned.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (path == null) {
            String absolutePath = Environment.getExternalStorageDirectory().toString();
            File dir = new File(absolutePath);
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return null;
            }
            // Keeps the entry with the largest lastModified time; on a tie the one earlier in the
            // array wins.
            File lastModified = files[0];
            for (int i = 1; i < files.length; i++) {
                if (lastModified.lastModified() < files[i].lastModified()) {

                    lastModified = files[i];
                }
            }
            path = lastModified.getAbsolutePath();
        }
        return Uri.parse(path);
    }

    /**
     * Queries every external image sorted by date_added ascending and keeps the DATA column of the
     * last row, which is the most recently added image. It returns an empty string when the query
     * gives no rows.
     */
    private String getRealPathFromURI(Uri tempUri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATE_ADDED, null, "date_added ASC");
        String ValidFilePath = "";
        if (cur != null && cur.moveToFirst()) {
            do {
                String filePath = Uri.parse(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))).toString();
                ValidFilePath = filePath;
            } while (cur.moveToNext());
            cur.close();
        }
        return ValidFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful camera result is handled; other request codes and cancelled captures
        // are ignored.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA_OPEN)) {
            if (requestCode == REQUEST_CAMERA_OPEN && resultCode == RESULT_OK) {
                // The image is read only when the result carries the "data" extra that a capture
                // without an output uri returns.
                if (data.hasExtra("data")) {
                    Bitmap thePic = (Bitmap) data.getExtras().get("data");

                    tempUri = getImageUri(context, thePic);
                    // The file path comes from the newest media entry, which getImageUri has just
                    // written in the normal case.
                    imagePath = getRealPathFromURI(tempUri);
                    File fileName = new File(imagePath);
                    imageName = fileName.getName();

                    try {
                        //Check the file size is under 5mb
                        long file_size = getFolderSize(new File(imagePath)) / 1024;
                        total_size = total_size + file_size;
                        if (total_size > 5000) {
                            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.error_size_exceeds));
                        } else {
                            // Adds the capture to both lists at the same index, as the browse path
                            // does.
                            imageNames.add(imageName);
                            filepaths.add(imagePath);
                            madapter = new documentsAdapter(imageNames);
                            lv_uploaded_files.setAdapter(madapter);
                            madapter.notifyDataSetChanged();
                            if (imageNames.size() == 3) {
                                btn_takePic.setEnabled(false);
                                btn_Browse.setEnabled(false);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while sizing or listing the capture shows the upload-failed
                        // message.
                        errorMessage.ShowErrorMessage(this, getString(R.string.error_upload_fail));
                        Log.e("Camera", e.toString());
                    }
                }
            }

        }
    }


    /**
     * Runs a managed query on the given uri and returns the DATA column of its first row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Fills the claim request from the launching intent. The integer ids default to 0, and the
     * three timestamps are the current local time as yyyy-MM-dd HH:mm:ss.
     */
    private void callClaimService() {
        try {
            int BenefitId = getIntent().getIntExtra("BenefitId", 0);
            int CustomerId = getIntent().getIntExtra("CustomerId", 0);
            int PackageId = getIntent().getIntExtra("PackageId", 0);
            // If the Amount extra is missing or not numeric, parsing throws, the catch below only
            // logs it, and no request is sent.
            Double ClaimAmountDouble = Double.parseDouble(getIntent().getStringExtra("Amount"));
            String ClaimDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
            int ClaimReasonId = 1;
            String ClaimStatus = "Pending";
            Boolean IsVIPCustomer = false;
            String LastUpdateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
            int LastUpdatedBy = getIntent().getIntExtra("PackageId", 0);
            String RequestedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
            String RequestedBy = "Citadel";

            // Passes this activity as the callback with the operation name "FileClaim", which
            // onRequestCompleted matches on.
            ServiceBusiness.FileClaimForCustomer(claimant,BenefitId, CustomerId, PackageId,
                    ClaimAmountDouble, ClaimDate, ClaimReasonId, ClaimStatus, IsVIPCustomer, LastUpdateDate,
                    LastUpdatedBy, RequestedDate, RequestedBy, imageNames, context, this, "FileClaim");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected int sizeOf(Bitmap data) {
        // Bytes per row times row count: a 100x50 ARGB_8888 bitmap has 400-byte rows, so 400 * 50
        // = 20000.
        return data.getRowBytes() * data.getHeight();
    }

    /**
     * Adapter over the activity's imageNames list; it stores the reference, so changes to that
     * list show after notifyDataSetChanged.
     */
    public class documentsAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<String> searchData;


        public documentsAdapter(ArrayList<String> arr) {
            searchData = arr;
        }

        @Override
        public int getCount() {
            return searchData.size();
        }

        @Override
        public Object getItem(int position) {

            return searchData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // Every call inflates a fresh row and ignores convertView, so rows are always built
            // from the current list.
            convertView = getLayoutInflater().inflate(R.layout.template_uploaded_files, parent, false);
            holder.btn_Delete = (CustomImageButton) convertView.findViewById(R.id.btn_Delete);
            holder.TxtName = (CustomTextView) convertView.findViewById(R.id.txtFileName);
            holder.TxtName.setText(searchData.get(position));

            // Deleting asks for confirmation first and removes nothing when the user chooses No.
            holder.btn_Delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(FileClaimUploadDocumentsActivity.this)
                            .setTitle(getString(R.string.confirmation_dialog_title))
                            .setMessage(getString(R.string.confirmation_Delete_PIC_confirmation))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // continue with delete
                                    try {
                                        // Removing the same index from both lists keeps names and
                                        // paths paired; the refresh rebuilds the rows, so the
                                        // positions captured in later rows match the list again.
                                        imageNames.remove(position); //remove name from arraylist
                                        filepaths.remove(position);
                                        madapter.notifyDataSetChanged(); //refresh the adapter
                                        // Falling below three attachments enables both add buttons
                                        // again.
                                        if (imageNames.size() < 3) {
                                            btn_takePic.setEnabled(true);
                                            btn_Browse.setEnabled(true);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();
                }
            });

            return convertView;
        }

        public void onClick(View v) {


            switch (v.getId()) {

            }
        }

        /**
         * Holds the two views of one row; getView creates a new holder for every row.
         */
        class ViewHolder {

            CustomTextView TxtName;
            CustomImageButton btn_Delete;

        }
    }

    public void showCancelAlert() {
        // Yes hands off to UtilHelper.CancelCurrentProcess; No only closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(context)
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
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only because show() has already been called on the dialog.
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Uploads each attachment on a background thread behind a progress dialog, then files the
     * claim on success. Only the context and dateNow go to the superclass; the loop reads the
     * activity's own lists.
     */
    class UploadImage extends ProgressAsyncTask {

        public UploadImage(Context context, String dateNow, ArrayList<String> filepaths, ArrayList<String> imageNames) {
            super(context, dateNow);
        }

        @Override
        protected void onPreExecute() {
            // The loading text is set before super.onPreExecute so the progress dialog shows it.
            super.setLoadingMessage(getString(R.string._msg_uploading_files));
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            boolean allFleSubmittedSuccessfully = false;
            int Count;
            String HttpResult = "";
            // Files are sent one at a time in list order; the first response whose IsSuccess is
            // false stops the loop. A response that is not valid JSON is logged and also stops the
            // loop.
            for (Count = 0; Count < imageNames.size(); Count++) {
                Log.d("Total Size", "" + imageNames.size());
                Log.d("ImageName", imageNames.get(Count).toString());
                Log.d("FilePath", filepaths.get(Count).toString());
                // Each file is sent on its own, and the raw response text is kept so the last one
                // can be returned.
                HttpResult = HttpManager.SubmitPictureChangeRequest(filepaths.get(Count), imageNames.get(Count), FileClaimUploadDocumentsActivity.this);

                try {
                    JSONObject jsonObject = new JSONObject(HttpResult);
                    if (jsonObject.getBoolean("IsSuccess")) {
                        allFleSubmittedSuccessfully = true;

                    } else {
                        allFleSubmittedSuccessfully = false;

                        break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    allFleSubmittedSuccessfully = false;
                    break;
                }
            }

            // Count reaches the list size only when the loop ran to the end without a break, and
            // only then is AreFilesUploaded updated; after a break it keeps its earlier value. An
            // empty list sets it to false and returns an empty string.
            if (Count >= imageNames.size()) {

                //Check whether all the files were submitted successfully
                if (allFleSubmittedSuccessfully)
                    AreFilesUploaded=true;
                else
                    AreFilesUploaded=false;
            }

                // Returns the last server response, which onPostExecute parses again.
                return HttpResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The last response decides the outcome. IsSuccess true together with AreFilesUploaded
            // files the claim; IsSuccess false shows its Error text.
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("IsSuccess")) {
                        if(AreFilesUploaded)
                        callClaimService();
                    } else {
                        errorMessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                    }
                }
            } catch (JSONException e) {
                // A response that is not valid JSON, such as the empty string returned for an
                // empty list, shows the generic error.
                e.printStackTrace();
                errorMessage.ShowGenericErrorMessage(context);
            }
        }
    }

    /**
     * Required by OnItemSelectedListener; selection events cause no action on this screen.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
