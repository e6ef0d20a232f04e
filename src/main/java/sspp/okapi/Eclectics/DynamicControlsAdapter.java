/*
 * Turns a JSONArray of control descriptions into list rows. Each getView inflates a new
 * single_row_dynamic_controls_adapter layout, collects that row's containers and widgets into a
 * ViewHolder and tags the row with it. It then passes the holder, with the row's position, to
 * DynamicControlsPopulator, which fills the row according to the element's "Type". The adapter
 * reads nothing from the elements apart from the count; it keeps the array and both handlers only
 * to forward them. Building an adapter resets the drop-down index kept by SessionManager to 0.
 */
package sspp.okapi.Eclectics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class DynamicControlsAdapter extends BaseAdapter {

	/**
	 * Holds the references found in one inflated row so the populators can show, hide and fill its
	 * parts; a new holder is made on every getView call and stored on the row as a tag.
	 */
	public class ViewHolder {
		
		public LinearLayout ll_rows, ll_editText, ll_TextView, ll_editTextWithButton, ll_editTextSmall, ll_editTextButton,
							ll_checkBoxWithLabel, ll_checkBox, ll_checkBoxLabel;
		public CustomEditText edtAmount, edtMobileNumber;
		public CustomTextView txtCurrency;
		public CustomImageButton btnContactPicker;
		public RelativeLayout rl_editTextAmount, rl_editTextMobile;

	}

	JsonResponseHandler jsonResponseHandler ;
	DropDownHandler dropDownHandler;
	Context context;
	JSONArray dataArray;
	static int dropDownIndex; 
	public DynamicControlsAdapter(JsonResponseHandler jsonResponseHandler, DropDownHandler dropDownHandler ,JSONArray dataArray, Context context) {
		
		this.dataArray = dataArray;
		this.context = context;
		this.dropDownHandler = dropDownHandler;
		this.jsonResponseHandler = jsonResponseHandler;
		
		
		// Runs once per adapter rather than once per row, so the stored index is 0 whenever a new
		// adapter is built over a data array.
		SessionManager.setDropDownIndex(0,context);
		
	}

	@Override
	public int getCount() {
		
		return dataArray.length();
	}

	@Override
	public Object getItem(int position) {
		
		// JSONArray.get throws JSONException when the position has no value, for example one past
		// the end; that case is logged and null is returned.
		try {
			return dataArray.get(position);
		} catch (JSONException e) {
			
			e.printStackTrace();
			}
		
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder rowView = new ViewHolder();
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
			// The passed-in convertView is replaced by a freshly inflated row on every call, so no
			// widget state from a row drawn earlier carries over to this position.
			convertView = inflater.inflate(R.layout.single_row_dynamic_controls_adapter, null);
		
		rowView.ll_rows = (LinearLayout) convertView.findViewById(R.id.ll_rows);
		rowView.ll_editText = (LinearLayout) convertView.findViewById(R.id.ll_editText);
		rowView.ll_TextView = (LinearLayout) convertView.findViewById(R.id.ll_TextView);
		
		rowView.ll_editTextWithButton = (LinearLayout) convertView.findViewById(R.id.ll_editTextWithButton);
		rowView.ll_editTextSmall = (LinearLayout) convertView.findViewById(R.id.ll_editTextSmall);
		rowView.ll_editTextButton = (LinearLayout) convertView.findViewById(R.id.ll_editTextButton);
		
		rowView.ll_checkBoxWithLabel = (LinearLayout) convertView.findViewById(R.id.ll_checkBoxWithLabel);
		rowView.ll_checkBox = (LinearLayout) convertView.findViewById(R.id.ll_checkBox);
		rowView.ll_checkBoxLabel = (LinearLayout) convertView.findViewById(R.id.ll_checkBoxLabel);
		
		rowView.rl_editTextAmount = (RelativeLayout)convertView.findViewById(R.id.rl_editTextAmount);
		rowView.rl_editTextMobile = (RelativeLayout)convertView.findViewById(R.id.rl_editTextMobile);
		
		rowView.edtAmount = (CustomEditText)convertView.findViewById(R.id.edtAmount);
		rowView.edtMobileNumber = (CustomEditText)convertView.findViewById(R.id.edtMobileNumber);
		
		rowView.txtCurrency = (CustomTextView)convertView.findViewById(R.id.txtCurrency);
		rowView.btnContactPicker = (CustomImageButton) convertView.findViewById(R.id.btnContactPicker);
		
		// View.setTag with a key needs a resource id as that key, which is why the layout id is
		// used here.
		convertView.setTag(R.layout.single_row_dynamic_controls_adapter, rowView);
		
		//populate the row of the List
		DynamicControlsPopulator dynamicControlsPopulator = new DynamicControlsPopulator();
		dynamicControlsPopulator.populateListView(rowView,jsonResponseHandler, dropDownHandler ,dataArray, position, context);
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids follow array order and shift when elements are
		// inserted or removed.
		return position;
	}
	

}
