/*
 * Sets up a mobile number row of the dynamic form. It hides the row's other input layouts, and
 * then DynamicEditTextHandler adds the heading, validation, enabled state and model updates to
 * edtMobileNumber. The contact button stores the row position in PaymentServices.position before
 * starting the pick, so the result reaches the right row.
 */
package sspp.okapi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import org.json.JSONArray;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;

/**
 * Mobile number control: the phone field of the row plus a button that picks a number from the
 * contacts; PaymentServices.onActivityResult writes the pick into this control.
 */
public class DynamicEditTextMobileHandler {
    /** PaymentServices' request code for the contact pick. */
    private static final int PICK_CONTACT = 1;

    public void populateEditTextMobile(DynamicControlsAdapter.ViewHolder holder, JsonResponseHandler response, JSONArray jsonArray,
                                       final int position, final Context context) {
        // A ViewHolder can hold any control type, so the layouts of other types are hidden here.
        holder.ll_checkBoxWithLabel.setVisibility(View.GONE);
        holder.ll_editText.setVisibility(View.GONE);
        holder.ll_editTextSmall.setVisibility(View.GONE);
        holder.ll_editTextWithButton.setVisibility(View.GONE);
        holder.rl_editTextAmount.setVisibility(View.GONE);

        DynamicEditTextHandler handler = new DynamicEditTextHandler();
        handler.addHeading(holder, position, response, jsonArray, context);
        handler.setValidations(Constants.enTextType.MobileNumber.getValue(), holder.edtMobileNumber);
        // The enabled state is set before the button copies it below.
        handler.enableDisableControl(holder.edtMobileNumber, position, response, jsonArray, context);
        handler.updateValueInModel(holder.edtMobileNumber, position, response, jsonArray, context);

        // The contact button follows the field, so a disabled field cannot be filled from the
        // contacts.
        holder.btnContactPicker.setEnabled(holder.edtMobileNumber.isEnabled());
        holder.btnContactPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This field is static and shared, so only the most recently tapped row is
                // remembered until the pick returns.
                PaymentServices.position = position;
                ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
            }
        });
    }
}
