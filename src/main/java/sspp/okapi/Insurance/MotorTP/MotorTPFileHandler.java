/*
 * Builds a file-upload row for a dynamic form control. The row has a heading, an optional
 * allowed-types note and instruction-file preview, a read-only name field and an "Upload File"
 * button. Tapping the button checks storage permission and opens a file chooser. A chosen file
 * whose extension is in FileField_AllowedExtensions is shown in the field and sent to the server
 * by the UploadAnyFile task. The model entry at the control's position first holds the local file
 * name, then the server's name on success, and is cleared on failure. The context must be a
 * BuyInsuranceTransactionDetailsActivity, because the chooser and the error messages cast to it.
 */
package sspp.okapi.Insurance.MotorTP;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Insurance.BuyInsuranceTransactionDetailsActivity;
import sspp.okapi.Insurance.FileChooser;
import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.ProgressAsyncTask;
import sspp.okapi.R;
import sspp.okapi.util.HttpManager;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MotorTPFileHandler {

    /**
     * Steps run in order: heading, template, field, button, length filter, then restoring the
     * saved value. An exception in any step is printed and the steps after it are skipped.
     */
    public void populateFile(final MotorTPDynamicControlsAdapter.ViewHolder holder, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final int position, final Context context) {
        try {

            addHeading(holder, position, jsonResponseHandler,dataArray, context);
            addTemplate(holder, position, jsonResponseHandler, dataArray, context);

            final EditText edt = new EditText(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT < 16) {
                edt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            } else {
                edt.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            }
            edt.setLayoutParams(layoutParams);
            edt.setGravity(Gravity.CENTER);
            edt.setSingleLine(true);
            // The field is disabled, so the user cannot type a name. Its text changes only through
            // file selection or a restored value.
            edt.setEnabled(false);
            edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.ll_editTextSmall.addView(edt);

            handleTriggerButton(holder, edt, position, jsonResponseHandler, dataArray, context);

            InputFilter[] FilterArray = new InputFilter[1];
            // Names are capped at 20 characters on display. A 25-character file name is shown and
            // first stored as its first 20 characters.
            FilterArray[0] = new InputFilter.LengthFilter(20);
            edt.setFilters(FilterArray);


            // The saved value is restored after the 20-character filter is set, so a longer saved
            // name is shortened on screen.
            updateValueInModel(edt, position, jsonResponseHandler, dataArray, context);

            // File controls show their field in ll_editTextSmall beside the button, so the
            // full-width text container stays hidden.
            holder.ll_editText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same sources as the text-field version: the label comes from dataArray, and
     * IsRequired and Description come from ToJSON(). Here the heading is always bold, whether or
     * not a description exists.
     */
    void addHeading(final MotorTPDynamicControlsAdapter.ViewHolder holder, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, JSONArray dataArray, final Context context) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            String heading = dataArray.getJSONObject(position).getString("Label");
            final CustomTextView tvHeading = new CustomTextView(context);
            tvHeading.setGravity(Gravity.CENTER);
            int paddingHeadingMiniel = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
            tvHeading.setTextSize(16);

            JSONArray jsonResponse = jsonResponseHandler.ToJSON();
            if (jsonResponse.getJSONObject(position).getString("IsRequired").equalsIgnoreCase("true")) {
                tvHeading.setText(heading+"*");
            }
            else {
                tvHeading.setText(heading);
            }
            tvHeading.setTextColor(tvHeading.getResources().getColor(R.color.blue_grey_700));
            tvHeading.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvHeading.setLayoutParams(layoutParams);
            holder.ll_TextView.addView(tvHeading);

            // The description is shown only when it is neither empty nor the literal "null".
            // Otherwise its container is hidden.
            if (!jsonResponse.getJSONObject(position).getString("Description").equalsIgnoreCase("") && !jsonResponse.getJSONObject(position).getString("Description").equalsIgnoreCase("null")) {
                layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                String instruction = dataArray.getJSONObject(position).getString("Description");
                final CustomTextView tvDecription = new CustomTextView(context);
                tvDecription.setGravity(Gravity.CENTER);
                int paddingMiniel = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                tvDecription.setTextSize(16);


                tvDecription.setText(instruction);
                tvDecription.setTextColor(tvDecription.getResources().getColor(R.color.blue_grey_700));
                tvDecription.setLayoutParams(layoutParams);
                holder.ll_description.addView(tvDecription);


            } else {
                holder.ll_description.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills two optional areas from the control's JSON row: the list of allowed file types and a
     * link that previews an instruction file. Each area is hidden when its value is empty or the
     * text "null".
     */
    void addTemplate(final MotorTPDynamicControlsAdapter.ViewHolder holder, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final Context context) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            if (!dataArray.getJSONObject(position).getString("FileField_AllowedExtensions").equalsIgnoreCase("") && !dataArray.getJSONObject(position).getString("FileField_AllowedExtensions").equalsIgnoreCase("null")) {
                String allowExtensiondata = dataArray.getJSONObject(position).getString("FileField_AllowedExtensions");
                final CustomTextView tvDecription = new CustomTextView(context);
                tvDecription.setGravity(Gravity.CENTER);
                int paddingMiniel = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                tvDecription.setTextSize(16);

                // The extensions string is shown exactly as stored, for example ".jpg, .png".
                tvDecription.setText("The following file types are allowed: " + allowExtensiondata);
                JSONArray jsonResponse = jsonResponseHandler.ToJSON();
                tvDecription.setTextColor(tvDecription.getResources().getColor(R.color.blue_grey_700));
                tvDecription.setLayoutParams(layoutParams);
                holder.ll_fileTemplateExtensions.addView(tvDecription);


            } else {
                holder.ll_fileTemplateExtensions.setVisibility(View.GONE);
            }

            // The preview link appears only when an instruction file name is given. The click
            // handler reads that name again from dataArray at the moment of the tap.
            if (!dataArray.getJSONObject(position).getString("FileField_InstructionFile").equalsIgnoreCase("") && !dataArray.getJSONObject(position).getString("FileField_InstructionFile").equalsIgnoreCase("null")) {
                final CustomTextView tvPreview = new CustomTextView(context);
                tvPreview.setGravity(Gravity.CENTER);
                tvPreview.setTextSize(16);


                tvPreview.setText(context.getResources().getString(R.string.title_preview_file));
                // The underline is added to the existing paint flags rather than replacing them,
                // so the text keeps its other rendering settings.
                tvPreview.setPaintFlags(tvPreview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvPreview.setTextColor(context.getResources().getColor(R.color.blue_grey_700));
                tvPreview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvPreview.setLayoutParams(layoutParams);
                holder.ll_fileTemplate.addView(tvPreview);

                tvPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            String filetypes = ".pdf,.doc,.docx";
                            List<String> filetyepsList = Arrays.asList(filetypes.split("\\s*,\\s*"));
                            // Documents open in an external viewer; any other extension is assumed
                            // to be an image and shown in a dialog. A name without a dot is
                            // treated as an image.
                            String instructionFile = dataArray.getJSONObject(position).getString("FileField_InstructionFile");
                            int instructionDot = instructionFile.lastIndexOf(".");
                            // The substring keeps the dot, and the match is case-sensitive.
                            // "guide.pdf" yields ".pdf" and opens the external viewer, while
                            // "GUIDE.PDF" yields ".PDF" and goes to the image dialog.
                            if (instructionDot >= 0 && filetyepsList.contains(instructionFile.substring(instructionDot))) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UtilHelper.getUrlForImages(context)+dataArray.getJSONObject(position).getString("FileField_InstructionFile")));
                                context.startActivity(i);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = LayoutInflater.from(context);
                                View view = inflater.inflate(R.layout.layout_big_imageview, null);
                                ImageView dialog_imageview = (ImageView) view.findViewById(R.id.dialog_imageview);
                                CustomImageButton btnclosedialog = (CustomImageButton) view.findViewById(R.id.btnclosedialog);
                                // Glide loads the image on API 23 and above. Older devices fall
                                // back to the app's own ImageLoader, and both load into the same
                                // dialog ImageView.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Glide.with(context)
                                            .load(UtilHelper.getUrlForImages(context)+dataArray.getJSONObject(position).getString("FileField_InstructionFile"))
                                            .into(dialog_imageview);
                                } else {
                                    new ImageLoader(context).DisplayImage(UtilHelper.getUrlForImages(context)+dataArray.getJSONObject(position).getString("FileField_InstructionFile"), dialog_imageview);
                                }
                                builder.setView(view);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                // The close button's listener is set after show(). It can still
                                // refer to the dialog because alertDialog is final and created
                                // before the listener.
                                btnclosedialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            } else {
                holder.ll_fileTemplate.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the "Upload File" button and wires its tap to permission check, file choice, extension
     * check and upload. The chosen name goes into edt, the field built by populateFile.
     */
    void handleTriggerButton(final MotorTPDynamicControlsAdapter.ViewHolder holder, final EditText edt, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final Context context) {
        try {
            int sdk = Build.VERSION.SDK_INT;
            LinearLayout.LayoutParams buttonlayoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            Button b = new Button(context);

            if (sdk < 16) {
                b.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
            } else {
                b.setBackground(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
            }


            b.setText("Upload File");
            b.setTextColor(context.getResources().getColor(R.color.light_green_700));
            b.setTextSize(12);
            b.setTypeface(null);
            b.setAllCaps(false);
            // These integer margins are in raw pixels, not dp, so the gap looks smaller on dense
            // screens.
            buttonlayoutParams.leftMargin = 5;
            buttonlayoutParams.bottomMargin = 5;
            buttonlayoutParams.topMargin = 5;
            buttonlayoutParams.rightMargin = 5;
            b.setLayoutParams(buttonlayoutParams);
            holder.ll_editTextButton.addView(b);



            holder.ll_editText.setVisibility(View.GONE);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // When permission is missing, the check starts a request and returns
                        // false. Nothing else happens on this tap, so the user must tap again once
                        // permission is granted.
                        if (isStoragePermissionGranted(context)) {
                            // Casting the context throws if it is not a
                            // BuyInsuranceTransactionDetailsActivity. The surrounding catch then
                            // prints the error, and no chooser opens.
                            FileChooser fileChooser = new FileChooser((BuyInsuranceTransactionDetailsActivity) context);
                            fileChooser.setFileListener(new FileChooser.FileSelectedListener() {

                                @Override
                                public void fileSelected(File file) {
                                    System.out.println("Selected File Path : " + file.getPath());
                                    System.out.println("Selected File AbsolutePath : " + file.getAbsolutePath());
                                    // The sizes use integer division and are only printed. For
                                    // example, 3,500,000 bytes gives 3417 KB and 3 MB.
                                    long fileSizeInBytes = file.length();
                                    long fileSizeInKB = fileSizeInBytes / 1024;
                                    long fileSizeInMB = fileSizeInKB / 1024;
                                    System.out.println("Selected fileSizeInBytes : " + fileSizeInBytes);
                                    System.out.println("Selected fileSizeInKB : " + fileSizeInKB);
                                    System.out.println("Selected fileSizeInMB : " + fileSizeInMB);
                                    try {
                                        // Allowed extensions are split on commas with any
                                        // surrounding spaces. ".jpg, .png" becomes [".jpg",
                                        // ".png"], so "car.png" passes. Entries need the leading
                                        // dot, because a list like "jpg,png" never matches the
                                        // dotted suffix.
                                        List<String> filetyepsList = Arrays.asList(dataArray.getJSONObject(position).getString("FileField_AllowedExtensions").split("\\s*,\\s*"));
                                        // a file name without a dot has no extension and is rejected
                                        int dotIndex = file.getName().lastIndexOf(".");
                                        if (dotIndex >= 0 && filetyepsList.contains(file.getName().substring(dotIndex))) {
                                            // Setting the text fires the watcher from
                                            // updateValueInModel, so the model briefly holds the
                                            // local name, cut to 20 characters, until the upload
                                            // finishes.
                                            edt.setText(file.getName());
                                            UploadAnyFile uploadAnyFile = new UploadAnyFile(context, position, jsonResponseHandler, "", file.getPath(), file.getName());
                                            uploadAnyFile.execute();
                                        } else {
                                            ((BuyInsuranceTransactionDetailsActivity) context).showErrorMessage(context.getString(R.string.er_allowed_extensions_are) + dataArray.getJSONObject(position).getString("FileField_AllowedExtensions"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).showDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The runtime check runs only on API 23 through 29. Outside that range the method returns true
     * without asking. The context must be an Activity, since the permission request uses it with
     * request code 1.
     */
    public boolean isStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                // The request is asynchronous, and this method returns false without waiting for
                // the user's answer.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //no runtime request below API 23 or above API 29
            Log.v("", "Permission is granted");
            return true;
        }
    }

    /**
     * Unlike the text-field handler, the saved value is restored before the watcher is attached.
     * That setText therefore does not write back to the model, which keeps its full saved value
     * even if the display is shortened.
     */
    void updateValueInModel(final EditText edt, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final Context context) {
        try {
            if (jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue() != null && !jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue().equalsIgnoreCase("null")) {
                edt.setText(jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue());
            }

            // Each later text change, which here comes only from file selection, is copied into
            // the model entry at this position.
            edt.addTextChangedListener(new TextWatcher() {
                boolean hyphenExists;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    jsonResponseHandler.getMotorTPDynamicControls().get(position).setValue(edt.getText().toString());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background upload of one chosen file. It keeps the handler and position so that the result
     * can update that control's model entry on the UI thread.
     */
    class UploadAnyFile extends ProgressAsyncTask {
        String filePath, fileName;
        Context context;
        MotorTPDynamicControlsHandler jsonResponseHandler;
        int position;

        public UploadAnyFile(Context context, int position, MotorTPDynamicControlsHandler jsonResponseHandler, String loadingMessage, String filePath, String fileName) {
            super(context, loadingMessage);
            this.filePath = filePath;
            this.fileName = fileName;
            this.context = context;
            this.jsonResponseHandler = jsonResponseHandler;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            // The loading message passed to the constructor is replaced here, before the base
            // class's onPreExecute runs, so the uploading text is what the user sees.
            super.setLoadingMessage(context.getString(R.string._msg_uploading_files));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The raw server response is returned unchanged. Whether the upload succeeded is
            // decided in onPostExecute.
            String response = HttpManager.UploadAnyFile(filePath, fileName, context);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("IsSuccess");

                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // A null response, IsSuccess false, and malformed JSON or a missing FileName each lead
            // to uploadFailed.
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("IsSuccess")) {
                        String fileNamefromrequest = jsonObject.getString("FileName");
                        // Only the part after the last "/" is stored. "uploads/abc123.png" becomes
                        // "abc123.png". A name with no "/" gives an index of -1 + 1 = 0 and is
                        // kept whole.
                        jsonResponseHandler.getMotorTPDynamicControls().get(position).setValue(fileNamefromrequest.substring(fileNamefromrequest.lastIndexOf("/") + 1));

                    } else {
                        uploadFailed();
                    }


                } catch (JSONException je) {
                    je.printStackTrace();
                    uploadFailed();
                }
            } else {
                uploadFailed();
            }
        }

        /**
         * Clears the model value to an empty string and shows an upload-failure message through
         * the activity.
         */
        private void uploadFailed() {
            jsonResponseHandler.getMotorTPDynamicControls().get(position).setValue("");
            ((BuyInsuranceTransactionDetailsActivity) context).showErrorMessage(context.getString(R.string.error_upload_fail));
        }
    }

}
