/*
 * Routes one dynamic form control to the handler that builds its row, based on the FieldTypeId in
 * its JSON entry. A new handler is made for each call.
 */
package sspp.okapi.Insurance.MotorTP;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;

public class MotorTPListViewPopulator {
	public void populateListView(final MotorTPDynamicControlsAdapter.ViewHolder holder, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final int position,final Context context) {
		try{
			// A missing or non-integer FieldTypeId throws, is printed, and builds nothing. Ids
			// other than 1 to 4 also build nothing.
			int FieldTypeId = dataArray.getJSONObject(position).getInt("FieldTypeId");

			if(FieldTypeId == 1){//EditText
				MotorTPEditTextHandler editText = new MotorTPEditTextHandler();
				// This handler takes dataArray before the model handler, the reverse of the other
				// three calls.
				editText.populateEditText(holder,dataArray,jsonResponseHandler,position, context);
			}
			else if(FieldTypeId == 2){//Date Picker
				MotorTPDateHandler datePicker = new MotorTPDateHandler();
				datePicker.populateDate(holder, jsonResponseHandler, dataArray, position, context);
			}
			else if(FieldTypeId == 3){//File Upload
				MotorTPFileHandler fileHandler = new MotorTPFileHandler();
				fileHandler.populateFile(holder, jsonResponseHandler, dataArray, position, context);
			}
			else if(FieldTypeId == 4 ){//Drop Down
				MotorTPDropDownHandler drop = new MotorTPDropDownHandler();
				drop.populateDropDowns(holder, jsonResponseHandler, dataArray, position, context);
			}
		}
		catch (JSONException je) {
			je.printStackTrace();
		}
	}
}
