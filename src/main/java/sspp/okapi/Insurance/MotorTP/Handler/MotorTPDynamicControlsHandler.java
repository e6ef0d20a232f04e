/*
 * Builds a list of MotorTPDynamicControls from a JSON array, then serialises the whole list, or
 * one entry, back into a JSON array. The getter returns the stored list itself, so changes made
 * through it appear in later ToJSON calls.
 */
package sspp.okapi.Insurance.MotorTP.Handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorTPDynamicControlsHandler {
    private ArrayList<MotorTPDynamicControls> motorTPDynamicControls;

    /**
     * The catch sits outside the loop. If getJSONObject fails at index i, the list keeps only
     * entries 0 to i-1 and is still stored. Key errors within one control are absorbed by
     * MotorTPDynamicControls and do not stop the loop.
     */
    public MotorTPDynamicControlsHandler(JSONArray entry){
        ArrayList<MotorTPDynamicControls> list = new ArrayList<MotorTPDynamicControls>();

        JSONArray items = entry;

        try{
            for(int i = 0; i < items.length(); i++){
                list.add(new MotorTPDynamicControls(items.getJSONObject(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        setMotorTPDynamicControls(list);
    }

    public JSONArray ToJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for(int i = 0; i < getMotorTPDynamicControls().size(); i++){
            JSONObject jo = getMotorTPDynamicControls().get(i).ToJSON();
            array.put(jo);
        }
        return array;
    }

    /**
     * Wraps a single control in a one-element array. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public JSONArray ToSpecificJSON(int index) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject jo = getMotorTPDynamicControls().get(index).ToJSON();
            array.put(jo);
        return array;
    }

    public ArrayList<MotorTPDynamicControls> getMotorTPDynamicControls() {
        return motorTPDynamicControls;
    }

    public void setMotorTPDynamicControls(ArrayList<MotorTPDynamicControls> motorTPDynamicControls) {
        this.motorTPDynamicControls = motorTPDynamicControls;
    }

}
