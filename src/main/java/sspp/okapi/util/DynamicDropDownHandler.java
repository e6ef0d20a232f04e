/*
 * Builds a labelled drop-down for one control of a dynamic payment form and ties its selection to
 * the form model in jsonResponseHandler. The options come from the DropDownHandler entry at the
 * same position and sit behind a "SELECT" placeholder at index 0. When the user picks a new option
 * in a control that triggers validation and lists dependent controls, those controls are cleared.
 * The whole control set is then sent to the PaymentServices activity to rebuild the form. A
 * session flag records whether the parent drop-down was changed, and it is reset to false each
 * time a drop-down is populated.
 */
package sspp.okapi.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;

public class DynamicDropDownHandler {
    public void populateDropDowns(final DynamicControlsAdapter.ViewHolder viewHolder, final JsonResponseHandler jsonResponseHandler, final DropDownHandler mDropDownHandlerObject, final JSONArray dataArray, final int position, final Context context) {
        SessionManager.setIsParentDropDownClicked(context,false);
        try {
            // These params give the label a 50 pixel right margin.
            LinearLayout.LayoutParams secondLevel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            String textViewLabel = dataArray.getJSONObject(position).getJSONObject("Params").getString("Label");
            TextView checkBoxLabel = new TextView(context);
            checkBoxLabel.setGravity(Gravity.CENTER);
            secondLevel.rightMargin = 50;
            // Required controls get an asterisk after their label; the IsRequired flag is read
            // from the control JSON that jsonResponseHandler builds.
            if (jsonResponseHandler.ToControlsJSON().getJSONObject(position).getJSONObject("Params").getString("IsRequired").equalsIgnoreCase("true")) {
                checkBoxLabel.setText(textViewLabel + "*");
            } else {
                checkBoxLabel.setText(textViewLabel);
            }
            checkBoxLabel.setTextColor(checkBoxLabel.getResources().getColor(R.color.blue_grey_700));
            checkBoxLabel.setTextSize(16);
            checkBoxLabel.setLayoutParams(secondLevel);
            viewHolder.ll_TextView.addView(checkBoxLabel);


            viewHolder.ll_editTextWithButton.setVisibility(View.GONE);
            viewHolder.ll_checkBoxWithLabel.setVisibility(View.GONE);
            viewHolder.rl_editTextAmount.setVisibility(View.GONE);
            viewHolder.rl_editTextMobile.setVisibility(View.GONE);

            List<String> listdata = new ArrayList<>();
            // The placeholder always sits at index 0, so spinner index i maps to entry i - 1 of
            // the Values array.
            listdata.add("SELECT");
            JSONObject dropdown = mDropDownHandlerObject.getSpecificDropDownAtPosition(position);
            mDropDownHandlerObject.getDropDowns();
            // An empty drop-down entry leaves only the placeholder. So does an entry whose
            // ValidationMessages Id is JSON null, which org.json's getString returns as the text
            // "null".
            if (dropdown.length() != 0) {
                JSONArray objectValues = dropdown.getJSONObject("ValidationMessages").getJSONArray("Values");
                if (!dropdown.getJSONObject("ValidationMessages").getString("Id").equalsIgnoreCase("null")) {
                    for (int j = 0; j < objectValues.length(); j++) {
                        listdata.add(objectValues.getJSONObject(j).getString("Text"));
                    }
                }

            }


            Spinner spin = new Spinner(context);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    context, R.layout.spinner_style_layout, listdata);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
            spin.setAdapter(spinnerArrayAdapter);


            // The spinner height of 90 is in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);

            params.gravity = Gravity.CENTER;
            spin.setGravity(Gravity.CENTER);
            spin.setLayoutParams(params);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                spin.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dd_country));
            } else {
                spin.setBackground(ContextCompat.getDrawable(context,R.drawable.dd_country));
            }
            viewHolder.ll_editText.addView(spin);

            // Restores the stored index. When the spinner reports that same index to the listener,
            // the equality check below treats it as no user change.
            spin.setSelection(jsonResponseHandler.getControls().getControls().get(position).getParams().getSelectedValue());
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
                    try {
                        // A new index marks both the control and the session flag as clicked; the
                        // stored index reported again clears both.
                        if (jsonResponseHandler.getControls().getControls().get(position).getParams().getSelectedValue() == selectedItemPosition) {
                            SessionManager.setIsParentDropDownClicked(context,false);
                            jsonResponseHandler.getControls().getControls().get(position).getParams().setDropDownClicked(false);
                        } else {
                            jsonResponseHandler.getControls().getControls().get(position).getParams().setDropDownClicked(true);
                            SessionManager.setIsParentDropDownClicked(context,true);
                        }
                        jsonResponseHandler.getControls().getControls().get(position).getParams().setSelectedValue(selectedItemPosition);
                        // The placeholder at index 0 only has its index stored: no value is set
                        // and no validation runs. Example: with Values [A, B], index 2 stores B's
                        // Value.
                        if (selectedItemPosition > 0) {
                            JSONObject jsonObj = mDropDownHandlerObject.getSpecificDropDownAtPosition(position);
                            if (jsonObj.length()!=0) {
                                JSONArray filteredValues = jsonObj.getJSONObject("ValidationMessages").getJSONArray("Values");
                                jsonResponseHandler.getControls().getControls().get(position).getParams().setValue(filteredValues.getJSONObject(selectedItemPosition - 1).getString("Value"));
                            }
                            // Validation runs only when TriggerValidationRequest is neither JSON
                            // null nor false, in any case, and the control lists
                            // DependentControls.
                            if(!dataArray.getJSONObject(position).getJSONObject("Params").getString("TriggerValidationRequest").equalsIgnoreCase("null")
                                    && !dataArray.getJSONObject(position).getJSONObject("Params").getString("TriggerValidationRequest").equalsIgnoreCase("false")
                                    && dataArray.getJSONObject(position).getJSONObject("Params").has("DependentControls")){
                                SessionManager.setPaymentRequestType(context, Constants.enPaymentValidationType.Validation.getValue());
                                SessionManager.setSenderId(context,jsonResponseHandler.getControls().getControls().get(position).getId());
                                if(jsonResponseHandler.getControls().getControls().get(position).getParams().getDropDownClicked()){
                                    // DependentControls is a comma-separated list, with any spaces
                                    // around the commas removed; "c1 , c2" gives the ids c1 and
                                    // c2.
                                    String[] items = jsonResponseHandler.getControls().getControls().get(position).getParams().getDependentControls().split("\\s*,\\s*");
                                    List<String> ids = Arrays.asList(items);

                                    // Reset every control that depends on this drop-down
                                    if(ids.size() > 0){
                                        for(int m=0;m<ids.size();m++){
                                            // The model's controls are indexed by positions taken
                                            // from dataArray, so both must hold the same controls
                                            // in the same order.
                                            for(int n=0;n<dataArray.length();n++){
                                                String dependentFieldID = ids.get(m);
                                                String fieldId = jsonResponseHandler.getControls().getControls().get(n).getId();
                                                // Ids match ignoring case, and each match clears
                                                // Value and moves the selected index back to the
                                                // placeholder.
                                                if(ids.get(m).equalsIgnoreCase(jsonResponseHandler.getControls().getControls().get(n).getId())){
                                                    jsonResponseHandler.getControls().getControls().get(n).getParams().setValue("");
                                                    jsonResponseHandler.getControls().getControls().get(n).getParams().setSelectedValue(0);
                                                }
                                            }
                                        }

                                    }

                                    // The payload is {"Controls": [...]} and already carries the
                                    // cleared dependents; the cast needs the context to be the
                                    // PaymentServices activity.
                                    JSONObject object = new JSONObject();
                                    object.put("Controls", jsonResponseHandler.ToControlsJSON());
                                    ((PaymentServices) context).callPopulateValidation(object);
                                    PaymentServices.isLayoutPopulatedFirstTime=false;
                                }else{
                                    // When the index did not change, the session flag is set to
                                    // true here and no request is sent.
                                    SessionManager.setIsParentDropDownClicked(context,true);
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
