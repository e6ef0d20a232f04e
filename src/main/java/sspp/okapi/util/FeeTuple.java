/*
 * Holds a percentage part and a fixed part of a fee, each of any type, and turns them into a JSON
 * object with the keys Percentage and Fixed.
 */
package sspp.okapi.util;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeTuple<Percentage, Fixed> {
    public final Percentage percentage;
    public final Fixed fixed;

    public FeeTuple(Percentage percentage, Fixed fixed) {
        this.percentage = percentage;
        this.fixed = fixed;
    }

    public JSONObject ToJSON() throws JSONException {
        CustomJsonStringer stringer = new CustomJsonStringer();

        stringer.object();
        stringer.key("Percentage").value(percentage);
        stringer.key("Fixed").value(fixed);
        stringer.endObject();

        // The stringer builds the object as text, which is then parsed back, so a value the
        // stringer cannot write surfaces here as a JSONException.
        return new JSONObject(stringer.toString());
    }
}
