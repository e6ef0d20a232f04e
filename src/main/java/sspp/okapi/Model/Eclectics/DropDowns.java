/*
 * Models one drop-down: its Id, its Position, whether it is a parent control, and an ordered list
 * of option values. All of these are parsed from JSON and rendered back by getDropDownsWithValues.
 * SelectedValue is not read from JSON; it starts at 0, changes only through setSelectedValue, and
 * is still written to the output.
 */
package sspp.okapi.Model.Eclectics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropDowns {

	private String Id;
	private int Position;
	private int SelectedValue;
	private ArrayList<DropDownValues> valuesArrayList;
	private boolean isParentControl;
	private boolean isDependentControl;

	public DropDowns(JSONObject dropDownJsonObject) throws JSONException {

		// With a null object nothing is parsed, so Id and the values list stay null and Position
		// stays 0; setValuesArrayList must then be called before getDropDownsWithValues.
		if (dropDownJsonObject!= null) {
			setId(dropDownJsonObject.getString("Id"));
			setPosition(dropDownJsonObject.getInt("Position"));
			setParentControl(dropDownJsonObject.getBoolean("IsParentControl"));

			// Values must be an array; each element becomes a DropDownValues, kept in the same
			// order.
			JSONArray valuesJsonArray = dropDownJsonObject.getJSONArray("Values");
			ArrayList<DropDownValues> valuesArrayList = new ArrayList<>();

			for (int i = 0; i < valuesJsonArray.length(); i++) {
				valuesArrayList.add(new DropDownValues(valuesJsonArray.getJSONObject(i)));
			}

			setValuesArrayList(valuesArrayList);
		}
	}

	/**
	 * The output has the keys Id, Position, IsParentControl, SelectedValue and Values, with each
	 * option as a Value/Text object in list order; for example, two options give a Values array of
	 * length 2.
	 */
	public JSONObject getDropDownsWithValues() throws JSONException {
		JSONArray dropDowns = new JSONArray();
		JSONObject controlDropDowns = new JSONObject();

		for (int i = 0; i < getValuesArrayList().size(); i++) {
			dropDowns.put(getValuesArrayList().get(i).getDropDownValues());
		}
		controlDropDowns.put("Id", getId());
		controlDropDowns.put("Position", getPosition());
		controlDropDowns.put("IsParentControl", isParentControl());
		controlDropDowns.put("SelectedValue", getSelectedValue());
		controlDropDowns.put("Values", dropDowns);

		return controlDropDowns;
	}


	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}


	public ArrayList<DropDownValues> getValuesArrayList() {
		return valuesArrayList;
	}

	public void setValuesArrayList(ArrayList<DropDownValues> valuesArrayList) {
		this.valuesArrayList = valuesArrayList;
	}

	public int getSelectedValue() {
		return SelectedValue;
	}

	public void setSelectedValue(int selectedValue) {
		SelectedValue = selectedValue;
	}

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		Position = position;
	}

	public boolean isParentControl() {
		return isParentControl;
	}

	public void setParentControl(boolean parentControl) {
		isParentControl = parentControl;
	}
}
