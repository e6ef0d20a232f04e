/*
 * Fills one list row by reading the integer "Type" of the element at the given position and
 * passing every argument to one of five handlers: 0 to DynamicEditTextHandler, 1 to
 * DynamicTextViewHandler, 2 to DynamicCheckBoxHandler, 3 to DynamicDropDownHandler and 4 to
 * DynamicButtonHandler.
 */
package sspp.okapi.Eclectics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.util.DynamicButtonHandler;
import sspp.okapi.util.DynamicCheckBoxHandler;
import sspp.okapi.util.DynamicDropDownHandler;
import sspp.okapi.util.DynamicEditTextHandler;
import sspp.okapi.util.DynamicTextViewHandler;

public class DynamicControlsPopulator {


	public void populateListView(DynamicControlsAdapter.ViewHolder rowView, JsonResponseHandler jsonResponseHandler, DropDownHandler dropDownHandler ,JSONArray dataArray, int position, Context context) {
		
		try {
		// A missing element or "Type" key throws JSONException, which is only logged, so the row
		// stays exactly as inflated; any other number, such as 5 or -1, matches no branch and also
		// leaves the row untouched.
		int controlType = dataArray.getJSONObject(position).getInt("Type");
		
		if(controlType == 0) {
			
			// A new handler is created for each row, so nothing kept in a handler object is shared
			// between rows here.
			DynamicEditTextHandler dHandler = new DynamicEditTextHandler();
			dHandler.populateEditText(rowView,  jsonResponseHandler, dropDownHandler , dataArray, position, context);
		}
		else if(controlType == 1) {
			
			DynamicTextViewHandler tHandler = new DynamicTextViewHandler();
			tHandler.populateTextView(rowView, jsonResponseHandler, dropDownHandler,  dataArray, position, context);
		}
		else if(controlType == 2) {
			
			DynamicCheckBoxHandler cHandler = new DynamicCheckBoxHandler();
			cHandler.populateCheckBox(rowView, jsonResponseHandler, dropDownHandler , dataArray, position, context);
		}
		else if(controlType == 3) {
			
			DynamicDropDownHandler dropDownHandler2 = new DynamicDropDownHandler();
			dropDownHandler2.populateDropDowns(rowView, jsonResponseHandler, dropDownHandler , dataArray, position, context);
		}
		else if(controlType == 4) {
			
			DynamicButtonHandler btnHandler = new DynamicButtonHandler();
			btnHandler.populateButtons(rowView, jsonResponseHandler, dropDownHandler , dataArray, position, context);
		}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
	}
}
