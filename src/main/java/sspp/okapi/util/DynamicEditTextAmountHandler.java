/*
 * Renders the amount row of a form built from JSON control definitions. It hides the holder's
 * other input layouts, limits the amount to at most nine digits, and adds a title label, with an
 * asterisk when the control is required. Typed text is mirrored into the control model held by the
 * JsonResponseHandler. When the params carry a trigger button label, a button is added that walks
 * every control in the model, checking required values, regular expressions and type 3 selections.
 * If all pass, it stores the request type and sender id in the session and asks the hosting
 * PaymentServices context to run validation.
 */
package sspp.okapi.util;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

/**
 * Holds no fields, so one instance can populate any number of rows.
 */
public class DynamicEditTextAmountHandler {

    /**
     * The position indexes both jsonArray and the handler's control lists, so the two must
     * describe the same controls in the same order. All JSON lookups share one try block, so a
     * missing key, such as Placeholder, prints a stack trace and stops the rest of the setup,
     * leaving the row partly built.
     */
    public void populateEditTextAmount(final DynamicControlsAdapter.ViewHolder holder, final JsonResponseHandler jsonResponseHandler, final JSONArray jsonArray, final int position, final Context context) {

        holder.ll_checkBoxWithLabel.setVisibility(View.GONE);
        holder.ll_editText.setVisibility(View.GONE);
        holder.ll_editTextSmall.setVisibility(View.GONE);
        holder.ll_checkBoxWithLabel.setVisibility(View.GONE);
        holder.rl_editTextMobile.setVisibility(View.GONE);
        // The number class without decimal or signed flags asks the keyboard for whole numbers
        // only.
        holder.edtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at nine characters, so the largest amount is 999999999.
        holder.edtAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        holder.txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        try {
            LinearLayout.LayoutParams editParamsTextView = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            /*Getting Label Value To Set on the title above the amount field */
            String label = jsonArray.getJSONObject(position).getJSONObject("Params").getString("Label");
            CustomTextView tv_option_title = new CustomTextView(context);
            tv_option_title.setGravity(Gravity.CENTER);
            tv_option_title.setTextSize(16);
            tv_option_title.setTextColor(tv_option_title.getResources().getColor(R.color.blue_grey_700));
            // The required flag is read from the handler's rebuilt JSON, not from jsonArray. Any
            // casing of "true" adds the asterisk, and any other string, including "null", shows
            // the plain label.
            if (jsonResponseHandler.ToControlsJSON().getJSONObject(position).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("true")) {
                tv_option_title.setText(label + "*");
            } else {
                tv_option_title.setText(label);
            }
            tv_option_title.setLayoutParams(editParamsTextView);
            holder.ll_TextView.addView(tv_option_title);

            holder.edtAmount.setHint(jsonArray.getJSONObject(position).getJSONObject("Params").getString("Placeholder"));
            holder.edtAmount.setHintTextColor(ContextCompat.getColor(context,R.color.grey_400));

            // After every edit the full text is written into the model's Value, so the button's
            // checks read the model, not the view.
            holder.edtAmount.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    jsonResponseHandler.getControls().getControls().get(position).getParams().setValue(holder.edtAmount.getText().toString());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // A stored value of null, or the string "null" in any casing, counts as absent.
            // Because the watcher is already attached, setText writes the same value back into the
            // model.
            if (jsonResponseHandler.getControls().getControls().get(position).getParams().getValue() != null && !jsonResponseHandler.getControls().getControls().get(position).getParams().getValue().equalsIgnoreCase("null"))
                holder.edtAmount.setText(jsonResponseHandler.getControls().getControls().get(position).getParams().getValue());

            // Done after the text is restored, so a disabled field still shows its stored value.
            enableDisableControl(holder.edtAmount, position, jsonResponseHandler, jsonArray, context);
            //Setting Edit Text With Button Group
            //Render the trigger button only when a button label is provided
            if (!jsonArray.getJSONObject(position).getJSONObject("Params").getString("TriggerButtonLabel").equalsIgnoreCase("null")) {
                int sdk = Build.VERSION.SDK_INT;
                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final Button bnt_split_bill = new Button(context);
                // setBackground only exists from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    bnt_split_bill.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
                } else {
                    bnt_split_bill.setBackground(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
                }
                bnt_split_bill.setText(jsonArray.getJSONObject(position).getJSONObject("Params").getString("TriggerButtonLabel"));
                bnt_split_bill.setTextColor(context.getResources().getColor(R.color.light_green_700));
                bnt_split_bill.setTextSize(12);
                bnt_split_bill.setTypeface(null);
                bnt_split_bill.setAllCaps(false);

                // These margins are raw pixels, not density-independent units.
                Params.leftMargin = 5;
                Params.bottomMargin = 5;
                Params.topMargin = 5;
                Params.rightMargin = 5;

                bnt_split_bill.setLayoutParams(Params);
                holder.ll_editTextButton.addView(bnt_split_bill);
                holder.ll_editText.setVisibility(View.GONE);

                bnt_split_bill.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        try {
                            JSONArray tempControls;
                            // The controls are rebuilt at click time, so values typed since the
                            // row was drawn are included.
                            tempControls = jsonResponseHandler.ToControlsJSON();
                            JSONArray filteredControls = new JSONArray();
                            boolean stopService = false;
                            for (int i = 0; i < tempControls.length(); i++) {
                                // Only types 0 and 3 get checks; types 1 and 2 always pass.
                                if (tempControls.getJSONObject(i).getInt("Type") == 0) {
                                    /*Checking for the empty validations*/
                                    //Checking And validating Mandatory fields
                                    if (!tempControls.getJSONObject(i).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("") && !tempControls.getJSONObject(i).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("null") && jsonResponseHandler.getControls().getControls().get(i).getParams().getRequired()) {
                                        // Logs the model's required flag for each required type 0
                                        // control.
                                        Timber.e("" + jsonResponseHandler.getControls().getControls().get(i).getParams().getRequired());
                                        // Disabled controls are skipped, so a required but
                                        // disabled field passes even when empty.
                                        if (jsonResponseHandler.getControls().getControls().get(i).getParams().getEnabled()) {
                                            // An empty value or the text "null" counts as missing.
                                            // The loop breaks at the first failure, so only one
                                            // message is shown per click.
                                            if (jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("") || jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("null")) {
                                                ((PaymentServices) context).showGenericErrorMessage();
                                                stopService = true;
                                                break;
                                            }
                                            //Check The Regex for all text fields including Amount field
                                            if (!tempControls.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("") && !tempControls.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("null")) {
                                                // The presence of a pattern is read from the JSON,
                                                // but the pattern itself comes from the model.
                                                // String.matches needs the whole value to match, so
                                                // "\\d+" accepts "250" but rejects "25a".
                                                if (jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().matches(jsonResponseHandler.getControls().getControls().get(i).getParams().getRegEx())) {
                                                } else {
                                                    //Value does not match the expected format
                                                    ((PaymentServices) context).showErrorMessage(jsonResponseHandler.getControls().getControls().get(i).getParams().getLabel());
                                                    // Marks the form invalid so nothing is submitted
                                                    // after the loop.
                                                    stopService = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (tempControls.getJSONObject(i).getInt("Type") == 1) {
                                } else if (tempControls.getJSONObject(i).getInt("Type") == 2) {

                                } else if (tempControls.getJSONObject(i).getInt("Type") == 3) {
                                    // A selected value below 1, such as 0, counts as no selection.
                                    if (jsonResponseHandler.getControls().getControls().get(i).getParams().getSelectedValue() < 1) {
                                        ((PaymentServices) context).showGenericErrorMessage();
                                        stopService = true;
                                        break;
                                    }
                                }
                            }
                            // Reached with stopService false only when every control passed.
                            if (!stopService) {
                                JSONObject object = new JSONObject();
                                // The controls are sent wrapped under a "Controls" key.
                                object.put("Controls", jsonResponseHandler.ToControlsJSON());
                                // Both session values are written before callPopulateValidation.
                                // The sender id is the id of this amount control, not of any other
                                // control.
                                SessionManager.setPaymentRequestType(context, Constants.enPaymentValidationType.Validation.getValue());
                                SessionManager.setSenderId(context, jsonResponseHandler.getControls().getControls().get(position).getId());
                                ((PaymentServices) context).callPopulateValidation(object);
                            }


                        } catch (JSONException e) {
                            // A JSON error during the checks shows no message and submits nothing.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Without a trigger label the whole field-with-button layout is hidden.
                holder.ll_editTextWithButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can only disable: when Enabled is true the view's current state is left unchanged. The
     * string "null" in the Enabled param means the flag is unset and nothing is changed.
     */
    void enableDisableControl(EditText editText, int position, JsonResponseHandler jsonResponseHandler, JSONArray jsonArray, Context context) {

        try {
            //Skip when the Enabled flag is unset
            if (!jsonArray.getJSONObject(position).getJSONObject("Params").getString("Enabled").equals("null")) {
                //Control disabled
                if (!jsonArray.getJSONObject(position).getJSONObject("Params").getBoolean("Enabled")) {
                    // Same API 16 split as for the trigger button's background.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        editText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }else{
                        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }
                    // Besides blocking input, the disabled look uses the disabled drawable and a
                    // 15sp text size.
                    editText.setEnabled(false);
                    editText.setTextSize(15);
                }

            }
        } catch (JSONException e) {
            // A missing Params or Enabled key leaves the field as it was.
            e.printStackTrace();
        }
    }
}
