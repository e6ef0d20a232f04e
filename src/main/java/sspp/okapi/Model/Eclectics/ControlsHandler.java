/*
 * Parses a JSON array of controls into an ordered list of Control objects and serializes them
 * back, either the whole list or one entry by index. It can also build a one-element array that
 * describes a message text control, numbered to follow a given array. The Message field is only
 * stored and returned by its accessors.
 */
package sspp.okapi.Model.Eclectics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlsHandler {
	private Control Message;
	private ArrayList<Control> controls;


	/**
	 * If any element fails to parse, the JSONException ends construction and no list is set.
	 */
	public ControlsHandler(JSONArray controlsJsonArray) throws JSONException {
		ArrayList<Control> controlsArrayList = new ArrayList<>();
		for(int i = 0 ; i < controlsJsonArray.length() ; i++) {
			controlsArrayList.add(new Control(controlsJsonArray.getJSONObject(i)));
		}
		setControls(controlsArrayList);
	}

	public JSONArray ToJSON() throws JSONException {
		JSONArray controlsJsonArray = new JSONArray();

		for (int i = 0 ; i < getControls().size() ; i++ ){
			controlsJsonArray.put(getControls().get(i).ToJSON());
		}
		return controlsJsonArray;
	}

	/**
	 * position is a list index in 0..size-1; any other value makes get throw
	 * IndexOutOfBoundsException.
	 */
	public JSONArray ToSpecificJSON(int position) throws JSONException {
		JSONArray controlsJsonArray = new JSONArray();
		controlsJsonArray.put(getControls().get(position).ToJSON());
		return controlsJsonArray;
	}

	public ArrayList<Control> getControls() {
		return controls;
	}

	public void setControls(ArrayList<Control> controls) {
		this.controls = controls;
	}

	public Control getMessage() {
		return Message;
	}

	public void setMessage(Control message) {
		Message = message;
	}

	/**
	 * Returns a new array holding only the message control and does not change the input, which is
	 * read only for its length; for example, with three existing controls the new control gets
	 * Order 3. If a put throws, the exception is printed and an empty array is returned.
	 */
	JSONArray addMessageControl(JSONArray jsonArray) {

		JSONObject controlForMessage = new JSONObject(); // control for the message text field
		JSONArray newControlsJsonArray = new JSONArray(); // new array holding only the message control
		try {
			JSONObject controlsParam = new JSONObject();
			controlForMessage.put("Type", 0);
			controlForMessage.put("Id", "txtMessage");
			controlForMessage.put("Order", jsonArray.length()); // placed after the existing controls
			controlForMessage.put("PhysicalId", "txtMessage");
			controlsParam.put("Label", "Message");
			controlsParam.put("Value", "");
			controlForMessage.put("Params", controlsParam);
			newControlsJsonArray.put(controlForMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newControlsJsonArray;
	}
}
