/*
 * Builds a drop-down row for a dynamic form. It adds a bold label (marked with an asterisk when
 * required) and an optional description to the row holder. It then adds a spinner filled from the
 * comma-separated DropDownField_ListOfItems, with DropDownField_DefaultItem placed first when
 * present. The spinner opens on the entry equal to the stored model value. Each later user
 * selection writes the chosen item's text back into the model entry at the same position.
 */
package sspp.okapi.Insurance.MotorTP;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControls;
import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class MotorTPDropDownHandler {

    /**
     * Any exception, for example a missing JSON key, is printed. The row then keeps only the views
     * added before the failure.
     */
    public void populateDropDowns(final MotorTPDynamicControlsAdapter.ViewHolder holder, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final int position, final Context context){
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //Adding the text
            String labelText = dataArray.getJSONObject(position).getString("Label");
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // Margins are in pixels, so this 50 is not scaled for screen density.
            layoutParams.rightMargin = 50;

            JSONArray json = jsonResponseHandler.ToJSON();
            if (json.getJSONObject(position).getString("IsRequired").equalsIgnoreCase("true")) {
                textView.setText(labelText + "*");
            } else {
                textView.setText(labelText);
            }
            textView.setTextColor(textView.getResources().getColor(R.color.blue_grey_700));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(16);
            textView.setLayoutParams(layoutParams);
            holder.ll_TextView.addView(textView);
            //adding description
            if (json.getJSONObject(position).getString("Description").equalsIgnoreCase("") || json.getJSONObject(position).getString("Description").equalsIgnoreCase("null")) {
                holder.ll_description.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                String description = dataArray.getJSONObject(position).getString("Description");
                CustomTextView textViewD = new CustomTextView(context);
                textViewD.setGravity(Gravity.CENTER);
                int padding1 = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                textViewD.setTextSize(16);
                textViewD.setText(description);
                textViewD.setTextColor(textViewD.getResources().getColor(R.color.blue_grey_700));
                textViewD.setLayoutParams(layoutParams1);
                holder.ll_description.addView(textViewD);
            }


            // These containers belong to other control types and are hidden for a drop-down row.
            holder.ll_editTextWithButton.setVisibility(View.GONE);
            holder.ll_template.setVisibility(View.GONE);

            // The split pattern removes spaces around commas, so "A , B" gives "A" and "B". list
            // is used to compute selectionIndex, which is never read afterwards, and to tell
            // whether a default item was added below.
            List<String> list = Arrays.asList(dataArray.getJSONObject(position).getString("DropDownField_ListOfItems").split("\\s*,\\s*"));
            // This is a second, changeable copy of the items: Arrays.asList alone is fixed-size
            // and would reject the add below.
            final List<String> spinnerItems = new LinkedList<String>(Arrays.asList(dataArray.getJSONObject(position).getString("DropDownField_ListOfItems").split("\\s*,\\s*")));
            // Example: items "A, B ,C" and default item "Select" give "Select", "A", "B", "C". The
            // default then sits at index 0 while list still holds 3 items.
            if (!json.getJSONObject(position).getString("DropDownField_DefaultItem").equalsIgnoreCase("") && !json.getJSONObject(position).getString("DropDownField_DefaultItem").equalsIgnoreCase("null")){
                spinnerItems.add(0, json.getJSONObject(position).getString("DropDownField_DefaultItem"));
            }

            final Spinner spinner = new Spinner(context);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_style_layout, spinnerItems);
            adapter.setDropDownViewResource(R.layout.spinner_style_layout);
            spinner.setAdapter(adapter);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 90);
            params.gravity = Gravity.CENTER;
            spinner.setGravity(Gravity.CENTER);
            spinner.setLayoutParams(params);

            if (Build.VERSION.SDK_INT < 16) {
                spinner.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dd_country));
            } else {
                spinner.setBackground(ContextCompat.getDrawable(context,R.drawable.dd_country));
            }
            holder.ll_editText.addView(spinner);

            int selectionIndex;
            String selectedValueString = jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue();
            selectionIndex = list.indexOf(selectedValueString);
            // The index is looked up in spinnerItems, which includes any default item, so it
            // matches the adapter's positions.
            spinner.setSelection(spinnerItems.indexOf(jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue()));

            // The listener is attached after setSelection. The spinner still reports its first
            // selection when it is laid out; with a default item that first report is ignored so
            // the stored value is kept until the user picks an entry.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // This is true only when a default item was added, because spinnerItems is then
                // one item longer than list.
                private boolean initialSelection = spinnerItems.size() > list.size();

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (initialSelection) {
                        initialSelection = false;
                        return;
                    }
                    try {
                        // spinnerItems holds the same items as the adapter, so i maps directly to
                        // the displayed text, including the default item.
                        jsonResponseHandler.getMotorTPDynamicControls().get(position).setValue(spinnerItems.get(i));

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
