/*
 * Holds an immutable floor and ceiling pair and turns it into a JSON object with the keys "Floor"
 * and "Ceiling".
 */
package sspp.okapi.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstraintTuple<Floor, Ceiling> {
    public final Floor floor;
    public final Ceiling ceiling;

    public ConstraintTuple(Floor floor, Ceiling ceiling) {
        this.floor = floor;
        this.ceiling = ceiling;
    }

    /**
     * Writes the text with CustomJsonStringer, then parses it again so callers get a JSONObject.
     */
    public JSONObject ToJSON() throws JSONException {
        CustomJsonStringer stringer = new CustomJsonStringer();

        stringer.object();
        stringer.key("Floor").value(floor);
        stringer.key("Ceiling").value(ceiling);
        stringer.endObject();


        return new JSONObject(stringer.toString());
    }

}
