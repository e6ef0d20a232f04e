/*
 * Serves a dynamic form as list rows, one row per entry in dataArray. getView inflates a fresh row
 * layout for every call and collects its containers and widgets in a ViewHolder. It stores that
 * holder as the row's tag and passes it to MotorTPListViewPopulator, which fills the row for that
 * position. Because convertView is never reused, views that handlers add to the containers never
 * pile up on recycled rows. The cost is a full inflation each time a row is shown.
 */
package sspp.okapi.Insurance.MotorTP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.R;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MotorTPDynamicControlsAdapter extends BaseAdapter {

    Context context;
    JSONArray dataArray;
    MotorTPDynamicControlsHandler jsonResponseHandler;



    /**
     * The model handler and the raw JSON array are kept together because the row handlers read
     * labels from one and values and flags from the other.
     */
    public MotorTPDynamicControlsAdapter(JSONArray dataArray, MotorTPDynamicControlsHandler jsonResponseHandler, Context context) {

        this.context = context;
        this.dataArray = dataArray;
        this.jsonResponseHandler = jsonResponseHandler;

    }

    @Override
    public int getCount() {
        // The row count follows dataArray, so it and the handler's control list are expected to
        // have the same order and length.
        return dataArray.length();
    }

    @Override
    public Object getItem(int i) {
        try{
            // A JSONException, such as an index out of range, is printed and null is returned.
            return dataArray.get(i);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change if the array is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new holder and row are built on every call, whatever convertView holds. This keeps
        // each row's dynamic views separate.
        holder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // The row is inflated without a parent, so sizing comes from the layout params that the
        // row's code sets later.
        rowView = inflater.inflate(R.layout.single_row_dynamic_controls_adapter_motor_tp, null);

        //Setting all references of the layout files in the holder object

        holder.ll_rows = (LinearLayout) rowView.findViewById(R.id.ll_rows);
        holder.ll_editText = (LinearLayout) rowView.findViewById(R.id.ll_editText);
        holder.ll_description = (LinearLayout) rowView.findViewById(R.id.ll_description);
        holder.ll_TextView = (LinearLayout) rowView.findViewById(R.id.ll_TextView);
        holder.ll_editTextWithButton = (LinearLayout) rowView.findViewById(R.id.ll_editTextWithButton);
        holder.ll_editTextSmall = (LinearLayout) rowView.findViewById(R.id.ll_editTextSmall);
        holder.ll_editTextButton = (LinearLayout) rowView.findViewById(R.id.ll_editTextButton);
        holder.ll_checkBoxWithLabel = (LinearLayout) rowView.findViewById(R.id.ll_checkBoxWithLabel);
        holder.ll_checkBox = (LinearLayout) rowView.findViewById(R.id.ll_checkBox);
        holder.ll_checkBoxLabel = (LinearLayout) rowView.findViewById(R.id.ll_checkBoxLabel);
        holder.ll_fileTemplate = (LinearLayout) rowView.findViewById(R.id.ll_fileTemplate);
        holder.ll_template = (LinearLayout) rowView.findViewById(R.id.ll_template);
        holder.ll_fileTemplateExtensions = (LinearLayout) rowView.findViewById(R.id.ll_fileTemplateExtensions);

        holder.rl_editTextAmount = (RelativeLayout)rowView.findViewById(R.id.rl_editTextAmount);
        holder.rl_editTextMobile = (RelativeLayout)rowView.findViewById(R.id.rl_editTextMobile);

        holder.edtAmount = (CustomEditText)rowView.findViewById(R.id.edtAmount);
        holder.edtMobileNumber = (CustomEditText)rowView.findViewById(R.id.edtMobileNumber);
        holder.txtCurrency = (CustomTextView)rowView.findViewById(R.id.txtCurrency);
        holder.btnContactPicker = (CustomImageButton)rowView.findViewById(R.id.btnContactPicker);

        //Setting the holder object the tag of views for future reference
        rowView.setTag(R.layout.single_row_dynamic_controls_adapter_motor_tp, holder);

        //Now call the listview generator to add required views
        new MotorTPListViewPopulator().populateListView(holder, jsonResponseHandler, dataArray, position, context);

        return rowView;
    }

    /**
     * Holds references into one inflated row so the populator can add views without repeated
     * findViewById lookups. It is an inner class, so each instance is tied to this adapter.
     */
    public class ViewHolder {
        public LinearLayout ll_rows;
        public LinearLayout ll_editText;
        public LinearLayout ll_description;
        public LinearLayout ll_TextView;
        public LinearLayout ll_editTextWithButton;
        public LinearLayout ll_editTextSmall;
        public LinearLayout ll_editTextButton;
        public LinearLayout ll_checkBoxWithLabel;
        public LinearLayout ll_checkBox;
        public LinearLayout ll_checkBoxLabel;
        public LinearLayout ll_fileTemplate;
        public LinearLayout ll_fileTemplateExtensions;
        public LinearLayout ll_template;

        public RelativeLayout rl_editTextAmount;
        public RelativeLayout rl_editTextMobile;

        public CustomEditText edtAmount;
        public CustomEditText edtMobileNumber;
        public CustomTextView txtCurrency;
        public CustomImageButton btnContactPicker;

    }

}
