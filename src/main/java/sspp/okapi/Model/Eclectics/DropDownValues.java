/*
 * Holds one Text/Value pair of a drop-down option. The package-private constructor reads it from
 * JSON, and getDropDownValues writes it back as a new object with the same two keys. Either key
 * missing throws JSONException.
 */
package sspp.okapi.Model.Eclectics;

import org.json.JSONException;
import org.json.JSONObject;

public class DropDownValues {

	private String Text;
	private String Value;

	DropDownValues(JSONObject dropDownJsonObject) throws JSONException {
		setValue(dropDownJsonObject.getString("Value"));
		setText(dropDownJsonObject.getString("Text"));
	}

	public JSONObject getDropDownValues() throws JSONException {
		JSONObject dropDownsValuesJsonObject = new JSONObject();
		dropDownsValuesJsonObject.put("Value", getValue());
		dropDownsValuesJsonObject.put("Text", getText());
		return dropDownsValuesJsonObject;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}



}
