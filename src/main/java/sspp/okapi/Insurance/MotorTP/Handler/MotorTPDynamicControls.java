/*
 * Holds one dynamically defined form control parsed from a JSON object, and turns it back into
 * JSON. The constructor reads each key in a fixed order. For the numeric-like fields it replaces
 * the text null or an empty string with a default. ToJSON writes the same keys, plus Value,
 * through CustomJsonStringer. All state is plain private fields with public getters and setters,
 * so callers may change any value between parsing and serialising.
 */
package sspp.okapi.Insurance.MotorTP.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.util.CustomJsonStringer;

public class MotorTPDynamicControls {
    private int FieldTypeId;
    private String Description;
    private int Order;
    private String Label;
    private Boolean IsRequired;
    /**
     * The age and length limits are kept as strings rather than numbers; after parsing, a null or
     * blank entry becomes "0".
     */
    private String DateField_MaxAge;
    private String DateField_MinAge;
    private String TextField_Regex;
    private String TextField_RegexMessage;
    private String TextField_MaxLength;
    private String FileField_AllowedExtensions;
    private String FileField_InstructionFile;
    private String DropDownField_ListOfItems;
    private String DropDownField_DefaultItem;
    private int Id;
    private String Value;


    /**
     * Keys are read in the order below. getString and getInt throw JSONException for an absent
     * key, and the catch only prints the trace. Every field after the failing key then keeps its
     * Java default (0, or null for String and Boolean), and the object is still created.
     */
    public MotorTPDynamicControls(JSONObject entry){
        try{
            setId(entry.getInt("Id"));

            // drop-down fields start with their default item as value
            if(entry.getInt("FieldTypeId") == 4)
            {
                // Only type 4 gets a Value here; every other type leaves Value null.
                setValue(entry.getString("DropDownField_DefaultItem"));
            }

            setFieldTypeId(entry.getInt("FieldTypeId"));
            setDescription(entry.getString("Description"));

            // Order is first read as a string, so the text null (in any case, e.g. NULL) or an
            // empty string maps to 0 instead of reaching getInt; any other text is parsed by
            // getInt.
            if(entry.getString("Order").equalsIgnoreCase("null") || entry.getString("Order").equalsIgnoreCase("")) {
                setOrder(0);
            }else {
                setOrder(entry.getInt("Order"));
            }

            setLabel(entry.getString("Label"));

            // IsRequired gets the same check: null or empty means false, so the field is non-null
            // once this step is reached.
            if(entry.getString("IsRequired").equalsIgnoreCase("null") || entry.getString("IsRequired").equalsIgnoreCase("")){
                setRequired(false);
            }else {
                setRequired(entry.getBoolean("IsRequired"));
            }

            // A null or blank limit becomes the string "0". For example, DateField_MaxAge given as
            // the text null yields "0", while "18" is kept as "18". The min age and max length
            // below follow the same rule.
            if(entry.getString("DateField_MaxAge").equalsIgnoreCase("null")||entry.getString("DateField_MaxAge").equalsIgnoreCase("")){
                setDateField_MaxAge("0");
            }else{
                setDateField_MaxAge(entry.getString("DateField_MaxAge"));
            }

            if(entry.getString("DateField_MinAge").equalsIgnoreCase("null")||entry.getString("DateField_MinAge").equalsIgnoreCase("") ){
                setDateField_MinAge("0");
            }else{
                setDateField_MinAge(entry.getString("DateField_MinAge"));
            }



            // The regex and its message are copied without the null-or-empty substitution used for
            // the limits.
            setTextField_Regex(entry.getString("TextField_Regex"));
            setTextField_RegexMessage(entry.getString("TextField_RegexMessage"));

            if(entry.getString("TextField_MaxLength").equalsIgnoreCase("null") || entry.getString("TextField_MaxLength").equalsIgnoreCase("")){
                setTextField_MaxLength("0");
            }else{
                setTextField_MaxLength(entry.getString("TextField_MaxLength"));
            }

            // File and drop-down settings are copied unchanged. DropDownField_DefaultItem is read
            // again here, so for type 4 it matches the Value set above.
            setFileField_AllowedExtensions(entry.getString("FileField_AllowedExtensions"));
            setFileField_InstructionFile(entry.getString("FileField_InstructionFile"));
            setDropDownField_ListOfItems(entry.getString("DropDownField_ListOfItems"));
            setDropDownField_DefaultItem(entry.getString("DropDownField_DefaultItem"));

        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Emits Id and Value first, then the remaining keys in constructor order. The text is built
     * with CustomJsonStringer and parsed back into a JSONObject. A JSONException from either step
     * propagates to the caller.
     */
    public JSONObject ToJSON() throws JSONException{
        JSONObject object = null;
        CustomJsonStringer json = new CustomJsonStringer();
        json.object();
            json.key("Id").value(getId());
            json.key("Value").value(getValue());
            json.key("FieldTypeId").value(getFieldTypeId());
            json.key("Description").value(getDescription());
            json.key("Order").value(getOrder());
            json.key("Label").value(getLabel());
            json.key("IsRequired").value(getRequired());
            json.key("DateField_MaxAge").value(getDateField_MaxAge());
            json.key("DateField_MinAge").value(getDateField_MinAge());
            json.key("TextField_Regex").value(getTextField_Regex());
            json.key("TextField_RegexMessage").value(getTextField_RegexMessage());
            json.key("TextField_MaxLength").value(getTextField_MaxLength());
            json.key("FileField_AllowedExtensions").value(getFileField_AllowedExtensions());
            json.key("FileField_InstructionFile").value(getFileField_InstructionFile());
            json.key("DropDownField_ListOfItems").value(getDropDownField_ListOfItems());
            json.key("DropDownField_DefaultItem").value(getDropDownField_DefaultItem());
        json.endObject();

        object = new JSONObject(json.toString());

        return object;
    }

    //region Getters & Setters
    public int getFieldTypeId() {
        return FieldTypeId;
    }

    public void setFieldTypeId(int fieldTypeId) {
        this.FieldTypeId = fieldTypeId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        this.Order = order;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        this.Label = label;
    }

    /**
     * Returns a boxed Boolean, which is null only if the constructor stopped before the IsRequired
     * step.
     */
    public Boolean getRequired() {
        return IsRequired;
    }

    public void setRequired(Boolean required) {
        IsRequired = required;
    }

    public String getDateField_MaxAge() {
        return DateField_MaxAge;
    }

    public void setDateField_MaxAge(String dateField_MaxAge) {
        this.DateField_MaxAge = dateField_MaxAge;
    }

    public String getDateField_MinAge() {
        return DateField_MinAge;
    }

    public void setDateField_MinAge(String dateField_MinAge) {
        this.DateField_MinAge = dateField_MinAge;
    }

    public String getTextField_Regex() {
        return TextField_Regex;
    }

    public void setTextField_Regex(String textField_Regex) {
        TextField_Regex = textField_Regex;
    }

    public String getTextField_RegexMessage() {
        return TextField_RegexMessage;
    }

    public void setTextField_RegexMessage(String textField_RegexMessage) {
        TextField_RegexMessage = textField_RegexMessage;
    }

    public String getTextField_MaxLength() {
        return TextField_MaxLength;
    }

    public void setTextField_MaxLength(String textField_MaxLength) {
        TextField_MaxLength = textField_MaxLength;
    }

    public String getFileField_AllowedExtensions() {
        return FileField_AllowedExtensions;
    }

    public void setFileField_AllowedExtensions(String fileField_AllowedExtensions) {
        FileField_AllowedExtensions = fileField_AllowedExtensions;
    }

    public String getFileField_InstructionFile() {
        return FileField_InstructionFile;
    }

    public void setFileField_InstructionFile(String fileField_InstructionFile) {
        FileField_InstructionFile = fileField_InstructionFile;
    }

    public String getDropDownField_ListOfItems() {
        return DropDownField_ListOfItems;
    }

    public void setDropDownField_ListOfItems(String dropDownField_ListOfItems) {
        DropDownField_ListOfItems = dropDownField_ListOfItems;
    }

    public String getDropDownField_DefaultItem() {
        return DropDownField_DefaultItem;
    }

    public void setDropDownField_DefaultItem(String dropDownField_DefaultItem) {
        DropDownField_DefaultItem = dropDownField_DefaultItem;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Null unless FieldTypeId was 4 at construction or setValue has been called since.
     */
    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
    //endregion

}
