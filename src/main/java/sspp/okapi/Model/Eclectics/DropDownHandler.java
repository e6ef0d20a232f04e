/*
 * Parses an array of drop-down definitions into DropDowns objects and renders them back to JSON,
 * either all of them, one by list index, or one chosen by its own Position value. The two
 * single-item methods return an object that holds the rendered drop-down under the key
 * ValidationMessages.
 */
package sspp.okapi.Model.Eclectics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropDownHandler {

	private ArrayList<DropDowns> dropDownsArrayList;

	/**
	 * Leaves the list null, so setDropDownsArrayList must be called before any method that
	 * iterates it.
	 */
	public DropDownHandler() {

	}

	public DropDownHandler(JSONArray dropDownsJsonArray) throws JSONException {
		ArrayList<DropDowns> dropDownsArrayList = new ArrayList<>();

		for (int i = 0 ; i < dropDownsJsonArray.length() ; i++) {
			dropDownsArrayList.add(new DropDowns(dropDownsJsonArray.getJSONObject(i)));
		}

		setDropDownsArrayList(dropDownsArrayList);
	}

	public JSONArray getDropDowns() throws JSONException {
		JSONArray allDropDownsWithValues = new JSONArray();
		JSONObject dropDownsWithValues = new JSONObject();

		for (int i = 0; i < getDropDownsArrayList().size(); i++) {
			allDropDownsWithValues.put(getDropDownsArrayList().get(i).getDropDownsWithValues());
		}

		return allDropDownsWithValues;
	}

	public JSONObject getSpecificDropDown(int position) throws JSONException {
		JSONObject dropDownsWithValues = new JSONObject();

			// position is an index into the list, not the Position field; an out-of-range value
			// throws IndexOutOfBoundsException.
			dropDownsWithValues.put("ValidationMessages",getDropDownsArrayList().get(position).getDropDownsWithValues());


		return dropDownsWithValues;
	}

	public JSONObject getSpecificDropDownAtPosition(int atPosition) throws JSONException {
		JSONObject dropDownsWithValues = new JSONObject();
		// Scans the whole list; when several drop-downs share the Position, each match overwrites
		// the key, so the last one wins, and with no match the object is empty.
		for (int j = 0; j < getDropDownsArrayList().size() ; j++) {
			if (getDropDownsArrayList().get(j).getPosition() == atPosition) {
				dropDownsWithValues.put("ValidationMessages", getDropDownsArrayList().get(j).getDropDownsWithValues());
			}
		}
		return dropDownsWithValues;
	}

	public ArrayList<DropDowns> getDropDownsArrayList() {
		return dropDownsArrayList;
	}

	public void setDropDownsArrayList(ArrayList<DropDowns> dropDownsArrayList) {
		this.dropDownsArrayList = dropDownsArrayList;
	}
}
