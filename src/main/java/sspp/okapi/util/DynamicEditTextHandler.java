/*
 * Builds one text-entry control inside a row of a server-described form and keeps the typed value
 * in the shared control model. populateEditText sends amount and mobile-number controls to their
 * own handlers. For other types it adds a heading and creates an EditText, placed either beside a
 * trigger button or on its own. It then applies input limits, the enabled state and a text watcher
 * that writes each edit back into the model. The trigger button checks the model's controls and,
 * if they all pass, stores session values and asks the hosting PaymentServices screen to run a
 * validation request. The parsed model in JsonResponseHandler and the raw JSONArray are both read
 * by the same position index, so they must describe the same controls in the same order.
 */
package sspp.okapi.util;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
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
import sspp.okapi.Model.Eclectics.Control;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomTextView;

/**
 * Has no fields, so a new instance per row is enough; every method works only on the arguments it
 * is given.
 */
public class DynamicEditTextHandler {


    /**
     * Fills one row of the dynamic form for the control at position. Any JSONException, for
     * example from a missing Params key, is caught and printed, which can leave the row partly
     * built.
     */
    public void populateEditText(final DynamicControlsAdapter.ViewHolder holder, final JsonResponseHandler response, DropDownHandler dropDownHandler,
                                 JSONArray jsonArray, final int position, final Context context) {

        int edittextType = 0;
        try {
            // The type is read from the parsed model, while the label, button text and placeholder
            // below are read from jsonArray at the same position.
            edittextType = response.getControls().getControls().get(position).getParams().getEditTextType();

            // Amount and mobile-number controls are built entirely by their own handlers, so none
            // of the heading, limit, watcher or visibility steps below run for them.
            if (edittextType == Constants.enTextType.Amount.getValue()) {
                DynamicEditTextAmountHandler dynamicControlsAdapter = new DynamicEditTextAmountHandler();
                dynamicControlsAdapter.populateEditTextAmount(holder, response, jsonArray, position, context);
            } else if (edittextType == Constants.enTextType.MobileNumber.getValue()) {
                DynamicEditTextMobileHandler dynamicControlsAdapter = new DynamicEditTextMobileHandler();
                dynamicControlsAdapter.populateEditTextMobile(holder, response, jsonArray, position, context);
            } else {
                addHeading(holder,position,response,jsonArray,context);

                final EditText edt = new EditText(context);

                // getString turns a JSON null into the text "null", so a real label must be
                // neither that text nor empty; only then does the field share its row with a
                // button.
                if (!jsonArray.getJSONObject(position).getJSONObject("Params").getString("TriggerButtonLabel").equalsIgnoreCase("null") && !jsonArray.getJSONObject(position).getJSONObject("Params").getString("TriggerButtonLabel").equalsIgnoreCase("")) {

                    LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // setBackground exists only from API 16 (Jelly Bean), so older devices fall
                    // back to the deprecated setBackgroundDrawable.
                    final int sdk = android.os.Build.VERSION.SDK_INT;

                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        edt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    } else {
                        edt.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    }

                    // A 5 px right margin keeps the narrower field from touching the button added
                    // next to it.
                    txtParams.setMargins(0, 0, 5, 0);
                    edt.setLayoutParams(txtParams);
                    edt.setGravity(Gravity.CENTER);
                    edt.setSingleLine(true);
                    edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    // The field goes into ll_editTextSmall, and handleTriggerButton then hides the
                    // full-width ll_editText container that this branch leaves empty.
                    holder.ll_editTextSmall.addView(edt);
                    handleTriggerButton(holder, position, response, jsonArray, context);


                } else {

                    // Without a button, the field fills the full-width ll_editText container, uses
                    // 15 sp text instead of 14 sp, and the button container is hidden.
                    LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    edt.setGravity(Gravity.CENTER);
                    edt.setSingleLine(true);
                    edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        edt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    } else {
                        edt.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    }
                    edt.setLayoutParams(txtParams);
                    holder.ll_editText.addView(edt);
                    holder.ll_editTextWithButton.setVisibility(View.GONE);


                }
                // The order matters here. The length filters are installed before
                // updateValueInModel calls setText, so a prefilled value longer than the limit is
                // cut to fit. The watcher is attached before that setText, so the prefilled text
                // is written straight back into the model.
                setValidations(response.getControls().getControls().get(position).getParams().getEditTextType(), edt);
                enableDisableControl(edt, position, response, jsonArray, context);
                updateValueInModel(edt, position, response,jsonArray, context);

                // The ViewHolder has containers for every kind of control, so the kinds this row
                // does not use are hidden.
                holder.ll_checkBoxWithLabel.setVisibility(View.GONE);
                holder.rl_editTextAmount.setVisibility(View.GONE);
                holder.rl_editTextMobile.setVisibility(View.GONE);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the label above the field, with a trailing "*" when the control is required.
     */
    void addHeading(DynamicControlsAdapter.ViewHolder holder, int position, JsonResponseHandler response,JSONArray jsonArray, Context context) {
        try {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            String strHeading = jsonArray.getJSONObject(position).getJSONObject("Params").getString("Label");

            CustomTextView txtHeading = new CustomTextView(context);
            txtHeading.setGravity(Gravity.CENTER);
            final int _10sdp = context.getResources().getDimensionPixelSize(R.dimen._10sdp);

            txtHeading.setTextSize(16);

            // The required flag is read from a fresh ToControlsJSON() of the model rather than
            // from jsonArray. With Label "Account", an IsRequired of "true" in any letter case
            // gives "Account*". The values "false", "" or "null" give "Account".
            if(response.ToControlsJSON().getJSONObject(position).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("true")){
                txtHeading.setText(strHeading+"*");
            }else{
                txtHeading.setText(strHeading);
            }


            txtHeading.setTextColor(txtHeading.getResources().getColor(R.color.blue_grey_700));
            txtHeading.setLayoutParams(linearLayoutParams);

            holder.ll_TextView.addView(txtHeading);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds a button labelled with TriggerButtonLabel. On a click it validates the form controls
     * and, if every check passes, starts a validation request for this control.
     */
    void handleTriggerButton(DynamicControlsAdapter.ViewHolder holder, int position, final JsonResponseHandler jsonResponseHandler, final JSONArray jsonArray, final Context context) {
        try {
            final int sdk = android.os.Build.VERSION.SDK_INT;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            Button btn = new Button(context);


            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
            } else {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.green_btn_unpressed));
            }

            btn.setText(jsonArray.getJSONObject(position).getJSONObject("Params").getString("TriggerButtonLabel"));
            btn.setTextColor(context.getResources().getColor(R.color.light_green_700));
            btn.setTextSize(12);
            btn.setTypeface(null);
            btn.setAllCaps(false);

            layoutParams.setMargins(5, 5, 5, 5);
            btn.setLayoutParams(layoutParams);

            holder.ll_editTextButton.addView(btn);


            // This row's field lives in ll_editTextSmall, so the full-width container is hidden.
            holder.ll_editText.setVisibility(View.GONE);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        JSONArray cur_response = new JSONArray();
                        // The controls are serialised at click time, not when the row was built,
                        // so values typed since then are included.
                        cur_response = jsonResponseHandler.ToControlsJSON();
                        // Becomes true as soon as a check fails and an error message has been
                        // shown. The request below is sent only while it stays false.
                        boolean isValidated = false;

                        // Each JSON index is also used as an index into the model list, so both
                        // lists must have the same length and order.
                        for (int i = 0; i < cur_response.length(); i++) {

                            // Only Type 0 and Type 3 controls are checked; Types 1 and 2 and any
                            // other type are passed over.
                            if (cur_response.getJSONObject(i).getInt("Type") == 0) {
                                // A Type 0 control whose IsRequired is empty or "null" is skipped
                                // entirely, even if it has a RegEx.
                                if (cur_response.getJSONObject(i).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("") || cur_response.getJSONObject(i).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("null")) {
                                    continue;
                                } else {

                                    // A required control passes if it is disabled. It fails with a
                                    // generic error if its value is empty or "null". Otherwise it
                                    // must match its RegEx, if one is set. String.matches needs
                                    // the whole value to match, so "12345" fails the pattern
                                    // "[0-9]{4}", and the error names the control's label.
                                    if (jsonResponseHandler.getControls().getControls().get(i).getParams().getRequired()) {

                                        if (!jsonResponseHandler.getControls().getControls().get(i).getParams().getEnabled()) {
                                            continue;
                                        } else if (jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("") || jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("null")) {

                                            ((PaymentServices) context).showGenericErrorMessage();
                                            isValidated = true;
                                            break;
                                        } else if (cur_response.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("") || cur_response.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("null") || jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().matches
                                                (jsonResponseHandler.getControls().getControls().get(i).getParams().getRegEx())) {
                                            continue;
                                        } else {
                                            ((PaymentServices) context).showErrorMessage(jsonResponseHandler.getControls().getControls().get(i).getParams().getLabel());
                                            isValidated = true;
                                            break;
                                        }

                                    } else {
                                        if (jsonResponseHandler.getControls().getControls().get(i).getParams().getRequired()) {
                                            continue;
                                        } else if (!jsonResponseHandler.getControls().getControls().get(i).getParams().getEnabled()) {
                                            // An optional control passes when it is disabled or
                                            // its value is empty or "null". A non-empty optional
                                            // value must still fully match its RegEx, if one is
                                            // set.
                                            continue;
                                        } else if (jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("") || jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().equalsIgnoreCase("null")) {
                                            continue;
                                        } else if (cur_response.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("") || cur_response.getJSONObject(i).getJSONObject("Params").getString("RegEx").equalsIgnoreCase("null") || jsonResponseHandler.getControls().getControls().get(i).getParams().getValue().matches
                                                (jsonResponseHandler.getControls().getControls().get(i).getParams().getRegEx())) {
                                            continue;
                                        } else {
                                            ((PaymentServices) context).showErrorMessage(jsonResponseHandler.getControls().getControls().get(i).getParams().getLabel());
                                            isValidated = true;
                                            break;
                                        }

                                    }
                                }
                            } else if (cur_response.getJSONObject(i).getInt("Type") == 1) {
                                continue;
                            } else if (cur_response.getJSONObject(i).getInt("Type") == 2) {
                                continue;
                            } else if (cur_response.getJSONObject(i).getInt("Type") == 3) {
                                // A Type 3 control needs a selected value of at least 1, so a
                                // selection of 0 shows the generic error and stops the loop.
                                if (jsonResponseHandler.getControls().getControls().get(i).getParams().getSelectedValue() < 1) {
                                    ((PaymentServices) context).showGenericErrorMessage();
                                    isValidated = true;
                                    break;
                                }
                            } else {
                                continue;
                            }
                        }
                        if (!isValidated) {

                            JSONObject jjsonObject = new JSONObject();
                            // The request body wraps the full current controls array under the key
                            // "Controls".
                            jjsonObject.put("Controls", jsonResponseHandler.ToControlsJSON());

                            // The request type and the id of the control that owns this button are
                            // stored in the session before the request is started.
                            SessionManager.setPaymentRequestType(context, Constants.enPaymentValidationType.Validation.getValue());
                            SessionManager.setSenderId(context, jsonResponseHandler.getControls().getControls().get(position).getId());

                            ((PaymentServices) context).callPopulateValidation(jjsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a watcher that copies every edit into the model's Value for this position, then
     * prefills the field and sets its hint.
     */
    void updateValueInModel(final EditText edt, final int position, final JsonResponseHandler jsonResponseHandler,final JSONArray jsonArray, final Context context) {

        try {
            edt.addTextChangedListener(new TextWatcher() {
                // Records whether the text before the current change had a hyphen at index 2. It
                // is used only for CardExpiry fields.
                boolean hyphenExists;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                    if(jsonResponseHandler.getControls().getControls().get(position).getParams().getEditTextType() == Constants.enTextType.CardExpiry.getValue()){
                        // The check must run on the text before the change, because
                        // afterTextChanged cannot tell whether the user just deleted the hyphen.
                        if(s.length() >= 3 && s.charAt(2) == '-' )
                            hyphenExists = true;
                        else
                            hyphenExists = false;
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing "1" then "2" gives "12" with no hyphen before the change, so "-" is
                    // appended to make "12-". That append runs the watcher again, but the length
                    // is now 3, so nothing more is added. When backspace turns "12-" into "12",
                    // hyphenExists is true, so the hyphen is not put back.
                    if(jsonResponseHandler.getControls().getControls().get(position).getParams().getEditTextType() == Constants.enTextType.CardExpiry.getValue() && s.length() == 2 && !hyphenExists )
                        s.append('-');
                    // The model gets the whole current text on every change, including an appended
                    // hyphen. The inner call from append and the outer call both write the same
                    // final text.
                    jsonResponseHandler.getControls().getControls().get(position).getParams().setValue(edt.getText().toString());


                }
            });

            // Only a value that is neither null nor the text "null" is prefilled. Because the
            // watcher is already attached, setText also writes it back into the model and can
            // append the CardExpiry hyphen.
            if (jsonResponseHandler.getControls().getControls().get(position).getParams().getValue() != null && !jsonResponseHandler.getControls().getControls().get(position).getParams().getValue().equalsIgnoreCase("null")) {
                edt.setText(jsonResponseHandler.getControls().getControls().get(position).getParams().getValue());
            }
            // If Placeholder is missing, getString throws and only the hint and hint colour are
            // skipped; the watcher and the prefilled text are already in place.
            edt.setHint(jsonArray.getJSONObject(position).getJSONObject("Params").getString("Placeholder"));
            edt.setHintTextColor(ContextCompat.getColor(context,R.color.grey_400));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Disables the field when its Params say Enabled is false. Otherwise the field keeps its
     * default enabled state.
     */
    void enableDisableControl(EditText edt, int position, JsonResponseHandler jsonResponseHandler,JSONArray jsonArray, Context context) {

        try {
            if (jsonArray.getJSONObject(position).getJSONObject("Params").getString("Enabled") == "null") {
                // By default it will be enable.
            } else {
                // getBoolean accepts a JSON boolean or the text "true" or "false" and throws on
                // anything else, which the catch absorbs. Only a false result gives the disabled
                // background and setEnabled(false); the model's value is left as it is.
                if (!jsonArray.getJSONObject(position).getJSONObject("Params").getBoolean("Enabled")) {

                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        edt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    } else {
                        edt.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }

                    edt.setEnabled(false);
                    edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps the control's text type to a keyboard class and a maximum length. Each check is a
     * separate if, and setFilters replaces any earlier filter array. Types not listed keep the
     * EditText defaults.
     */
    void setValidations(int editTextType, EditText edt) {
        // Reference and meter-style numbers use the number keyboard, without decimal or sign
        // flags, and allow up to 20 characters.
        if (editTextType == Constants.enTextType.BillReferenceNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.MobileNumber.getValue()) {
            // TYPE_CLASS_PHONE shows a phone keypad, and the entry is limited to 16 characters.
            edt.setInputType(InputType.TYPE_CLASS_PHONE);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        if (editTextType == Constants.enTextType.ElectricityMeterNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.SmartCardNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.AirTelMsidnNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.DstvMeterNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.EcgMeterNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.GloMsidnNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.GoTVAccountNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.KweseTVAccountNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.MtnMsidnNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.TigoMsidnNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }
        if (editTextType == Constants.enTextType.VodafoneMsidnNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }

        // Amounts allow 9 digits with no decimal point from the keyboard.
        if (editTextType == Constants.enTextType.Amount.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        if (editTextType == Constants.enTextType.PlateNumber.getValue()) {
            // Plate numbers use the text keyboard and allow at most 10 characters.
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        if (editTextType == Constants.enTextType.InvoiceNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        if (editTextType == Constants.enTextType.LicenceNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        // NHIF and account numbers allow up to 30 digits, the longest numeric limit here.
        if (editTextType == Constants.enTextType.NHIFNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
        if (editTextType == Constants.enTextType.AccountNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
        // Names and service numbers are text limited to 9 characters.
        if (editTextType == Constants.enTextType.Names.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        if (editTextType == Constants.enTextType.ServiceNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        if (editTextType == Constants.enTextType.Penalty.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }
        // The transformation is set after setInputType because setInputType picks the
        // transformation from its password flag. In this order the 3-digit CVV stays masked.
        if (editTextType == Constants.enTextType.CVV.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Card numbers allow 19 digits.
        if (editTextType == Constants.enTextType.VisaCardNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        }

        // Year allows 4 digits and Month allows 2.
        if (editTextType == Constants.enTextType.Year.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        }

        if (editTextType == Constants.enTextType.Month.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        }

        // SwapPay numbers are text of at most 8 characters.
        if (editTextType == Constants.enTextType.SwapPayNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        }

        // Messages allow 64 characters of text.
        if (editTextType == Constants.enTextType.Message.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});

        }

        // Five characters fit two digits, the hyphen the watcher adds, and two more digits, as in
        // "12-34". setKeyListener comes after setInputType so the key listener it chose is
        // replaced by one that accepts only digits and '-'.
        if (editTextType == Constants.enTextType.CardExpiry.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_PHONE);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            edt.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));

        }

        // Destination bank names allow 46 characters and destination account numbers allow 24,
        // both with the text keyboard.
        if (editTextType == Constants.enTextType.DestinationBank.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(46)});

        }
        if (editTextType == Constants.enTextType.DestinationBankAccountNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

        }
        // Paga reference numbers are text of at most 20 characters.
        if (editTextType == Constants.enTextType.PagaReferenceNumber.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        }

        // Email uses the plain text class with no email flag, limited to 256 characters.
        if (editTextType == Constants.enTextType.Email.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});

        }
        // The digits-only key listener comes after setInputType, so it replaces the number
        // keyboard's listener and rejects anything but 0 to 9, up to 16 characters.
        if (editTextType == Constants.enTextType.DestinationPhone.getValue()) {
            edt.setInputType(InputType.TYPE_CLASS_NUMBER);
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            edt.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }


    }
}
