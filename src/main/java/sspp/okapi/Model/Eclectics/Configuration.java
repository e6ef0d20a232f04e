/*
 * Holds the single ValidateOnLoad flag read from a JSON object and writes it back out; the
 * constructor throws JSONException when the key is absent or cannot be read as a boolean.
 */
package sspp.okapi.Model.Eclectics;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.util.CustomJsonStringer;

public class Configuration {
	private boolean ValidateOnLoad;

	public Configuration(JSONObject jsonObject) throws JSONException {
		setValidateOnLoad(jsonObject.getBoolean("ValidateOnLoad"));
	}

	public JSONObject ToJSON() throws JSONException {
		CustomJsonStringer configuration = new CustomJsonStringer();
		configuration.object();
		configuration.key("ValidateOnLoad").value(isValidateOnLoad());
		configuration.endObject();
		// The stringer's text is reparsed, so callers get a fresh JSONObject with exactly one key.
		return new JSONObject(configuration.toString());
	}

	public boolean isValidateOnLoad() {
		return ValidateOnLoad;
	}

	public void setValidateOnLoad(boolean validateOnLoad) {
		ValidateOnLoad = validateOnLoad;
	}
}
