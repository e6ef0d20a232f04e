/*
 * Holds the settings of one input field of a dynamic form: its texts, validation pattern, required
 * and enabled flags, current value and dependent controls. The JSON constructor fills it from
 * whichever keys are present, and the setters let the UI update it. ToJSON writes it back under
 * the same key names, so its output can be read in again, except that EditTextType is not written.
 */
package sspp.okapi.Model.Eclectics;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.util.CustomJsonStringer;

public class Param {
    private String PlaceHolder;
    private String Label;
    /**
     * Read from the "TextBoxType" key rather than a key of its own name, and left out of ToJSON
     * output.
     */
    private int EditTextType;
    private boolean IsRequired = false;
    private String RegEx;
    private boolean Enabled = false;
    private boolean TriggerValidationRequest = false;
    private String TriggerButtonLabel;
    private String Value;
    /**
     * The constructor never reads this, so it stays 0 until setSelectedValue is called, yet ToJSON
     * always writes it.
     */
    private int SelectedValue;
    private String DependentControls;
    /**
     * Neither read from nor written to JSON; it lives only as long as this object.
     */
    private boolean IsDropDownClicked = false;

    public Param() {

    }

    /**
     * Absent keys keep the field defaults (false, 0 or null), with two exceptions: a missing
     * "Enabled" means true and a missing "Value" means an empty string. A value that cannot be
     * coerced to the requested type makes getInt, getString or getBoolean throw JSONException.
     */
    public Param(JSONObject paramObject) throws JSONException {
        if (paramObject.has("TextBoxType"))
            setEditTextType(paramObject.getInt("TextBoxType"));
        if (paramObject.has("Placeholder"))
            setPlaceHolder(paramObject.getString("Placeholder"));
        if (paramObject.has("Label"))
            setLabel(paramObject.getString("Label"));
        if (paramObject.has("IsRequired"))
            setRequired(paramObject.getBoolean("IsRequired"));
        if (paramObject.has("RegEx"))
            setRegEx(paramObject.getString("RegEx"));
        if (paramObject.has("Enabled")) {
            setEnabled(paramObject.getBoolean("Enabled"));
        } else
            setEnabled(true);

        if (paramObject.has("TriggerValidationRequest"))
            setTriggerValidationRequest(paramObject.getBoolean("TriggerValidationRequest"));
        if (paramObject.has("TriggerButtonLabel"))
            setTriggerButtonLabel(paramObject.getString("TriggerButtonLabel"));
        if (paramObject.has("Value"))
            setValue(paramObject.getString("Value"));
        else
            setValue("");

        if (paramObject.has("DependentControls"))
            setDependentControls(paramObject.getString("DependentControls"));
    }

    /**
     * Builds the text with CustomJsonStringer and parses it back into a JSONObject, so the
     * stringer's output must be valid JSON or this throws JSONException.
     */
    public JSONObject ToJSON() throws JSONException {

        CustomJsonStringer stringer = new CustomJsonStringer();
        stringer.object();
        stringer.key("Placeholder").value(getPlaceHolder());
        stringer.key("Label").value(getLabel());
        stringer.key("IsRequired").value(getRequired());
        stringer.key("RegEx").value(getRegEx());
        stringer.key("Enabled").value(getEnabled());
        stringer.key("TriggerValidationRequest").value(getTriggerValidationRequest());
        stringer.key("TriggerButtonLabel").value(getTriggerButtonLabel());
        stringer.key("Value").value(getValue());
        stringer.key("SelectedValue").value(getSelectedValue());
        stringer.key("DependentControls").value(getDependentControls());
        stringer.endObject();

        return new JSONObject(stringer.toString());
    }

    public String getPlaceHolder() {
        return PlaceHolder;
    }

    public void setPlaceHolder(String placeholder) {
        this.PlaceHolder = placeholder;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        this.Label = label;
    }

    public Boolean getRequired() {
        return IsRequired;
    }

    /**
     * The Boolean setters unbox into primitive fields, so passing null throws
     * NullPointerException; the Boolean getters box the stored value and never return null.
     */
    public void setRequired(Boolean isRequired) {
        this.IsRequired = isRequired;
    }

    public String getRegEx() {
        return RegEx;
    }

    public void setRegEx(String regEx) {
        this.RegEx = regEx;
    }

    public Boolean getEnabled() {
        return Enabled;
    }

    public void setEnabled(Boolean isEnabled) {
        this.Enabled = isEnabled;
    }

    public Boolean getTriggerValidationRequest() {
        return TriggerValidationRequest;
    }

    public void setTriggerValidationRequest(Boolean triggerValidationRequest) {
        TriggerValidationRequest = triggerValidationRequest;
    }

    public String getTriggerButtonLabel() {
        return TriggerButtonLabel;
    }

    public void setTriggerButtonLabel(String triggerButtonLabel) {
        TriggerButtonLabel = triggerButtonLabel;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public int getSelectedValue() {
        return SelectedValue;
    }

    public void setSelectedValue(int selectedValue) {
        this.SelectedValue = selectedValue;
    }

    public String getDependentControls() {
        return DependentControls;
    }

    public void setDependentControls(String dependentControls) {
        DependentControls = dependentControls;
    }

    public Boolean getDropDownClicked() {
        return IsDropDownClicked;
    }

    public void setDropDownClicked(Boolean dropDownClicked) {
        IsDropDownClicked = dropDownClicked;
    }

    public int getEditTextType() {
        return EditTextType;
    }

    public void setEditTextType(int editTextType) {
        EditTextType = editTextType;
    }
}
