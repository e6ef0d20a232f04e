/*
 * Flattens a JSON array of control objects into string maps and appends them to one static list
 * that every caller shares. Each map holds Type, Id, Order, PhysicalId and Params as strings, and
 * this method never clears the list, so calling it twice appends the same controls twice.
 */
package sspp.okapi.Model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicControlsModel {
    public static ArrayList<HashMap<String, String>> ControlsList = new ArrayList<>();

    // Add controls in list
    public static void AddControlsInList(JSONArray controls){
        JSONObject object;
        try {
            for(int i = 0; i < controls.length(); i++){
                HashMap<String, String> controlsMap = new HashMap<>();
                object = controls.getJSONObject(i);
                controlsMap.put("Type", String.valueOf(object.getInt("Type")));
                controlsMap.put("Id", String.valueOf(object.getString("Id")));
                controlsMap.put("Order", String.valueOf(object.getInt("Order")));
                controlsMap.put("PhysicalId", String.valueOf(object.getString("PhysicalId")));
                // Params is stored as the JSON text of the nested object, not as a parsed value.
                controlsMap.put("Params", String.valueOf(object.getJSONObject("Params")));
                ControlsList.add(controlsMap);
            }
        } catch (JSONException e) {
            // A bad element stops the loop; maps added before it stay in the list, and that
            // element and all later ones are dropped.
            e.printStackTrace();
        }
    }


}
