/*
 * Parses a server reply whose "JSONInterface" field holds HTML-escaped JSON text into a
 * ControlsHandler plus an optional Fee and Configuration, and can write them back out as JSON. The
 * JSON constructor decodes the payload and hands each part to a setter; ToJSON and the two control
 * exporters then read the stored Controls, so Controls must be set before any of them is called.
 */
package sspp.okapi.Model.Eclectics.Handler;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Model.Eclectics.Configuration;
import sspp.okapi.Model.Eclectics.ControlsHandler;
import sspp.okapi.Model.Eclectics.Fee;

public class JsonResponseHandler {

    /**
     * Set only through setControls; after the no-argument constructor it stays null, and ToJSON,
     * ToControlsJSON and ToSpecificControlJSON then throw NullPointerException.
     */
    private ControlsHandler Controls;

    private Fee FeeDefinition;
    private Configuration Config;
    /**
     * Neither constructor fills this; only setMessage writes it.
     */
    private String Message;

    public JsonResponseHandler() {

    }

    public JsonResponseHandler(JSONObject jsonInterface) throws JSONException {
        String html = jsonInterface.getString("JSONInterface");
        Spanned spanned = Html.fromHtml(html);
        // Html.fromHtml turns entities such as &quot; back into characters so the text parses as a
        // JSON object; a missing "JSONInterface", "Controls", "FeeDefinition" or "Config" key
        // makes the constructor throw JSONException.
        JSONObject objInterface = new JSONObject(String.valueOf(spanned));
        setControls(objInterface.getJSONArray("Controls"));

        // org.json's getString renders a JSON null as the text "null", so this test tells a null
        // fee apart from a real array; on null, FeeDefinition stays unset.
        String feeObject = objInterface.getString("FeeDefinition");
        if (!feeObject.equalsIgnoreCase("null")) {
            JSONArray arrFee = objInterface.getJSONArray("FeeDefinition");
            // Only the first fee in the array is kept; an empty array throws JSONException here.
            setFeeDefinition(new Fee(arrFee.getJSONObject(0)));
        }
        String configObject = objInterface.getString("Config");
        if (!configObject.equalsIgnoreCase("null")) {
            JSONObject objConfig = objInterface.getJSONObject("Config");
            setConfig(new Configuration(objConfig));
        }
    }

    /**
     * Puts JSON null for a fee or config that was "null" on input, else its ToJSON.
     */
    public JSONObject ToJSON() throws JSONException {
        JSONObject objInterface = new JSONObject();
        JSONArray arrayObj = new JSONArray();
        objInterface.put("Controls", this.Controls.ToJSON());
        objInterface.put("FeeDefinition", getFeeDefinition() == null ? JSONObject.NULL : getFeeDefinition().ToJSON());
        objInterface.put("Config", getConfig() == null ? JSONObject.NULL : getConfig().ToJSON());
        arrayObj.put(objInterface.toString());

        return objInterface;
    }

    public JSONArray ToControlsJSON() throws JSONException {
        return this.Controls.ToJSON();
    }

    public JSONObject ToSpecificControlJSON(int index) throws JSONException {
        JSONArray arrayObj = new JSONArray();
        JSONObject objInterface = new JSONObject();
        arrayObj.put(this.Controls.ToSpecificJSON(index));
        // JSONObject.put returns the same object, so the result is {"Controls": <that one
        // control>}, holding a single control rather than an array.
        return objInterface.put("Controls", arrayObj.get(0));
    }

    public ControlsHandler getControls() {
        return Controls;
    }

    public void setControls(JSONArray jsonArray) throws JSONException {
        this.Controls = new ControlsHandler(jsonArray);
    }

    public Fee getFeeDefinition() {
        return FeeDefinition;
    }

    public void setFeeDefinition(Fee feeDefinition) {
        this.FeeDefinition = feeDefinition;
    }

    public Configuration getConfig() {
        return Config;
    }

    public void setConfig(Configuration config) {
        Config = config;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
