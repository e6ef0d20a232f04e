/*
 * Shows a short toast with the selected item's toString each time the selection changes; clearing
 * the selection does nothing.
 */
package sspp.okapi.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	        public void onItemSelected(AdapterView<?> parent, View view, int pos,
	                long id) {
	            // A null item at pos throws NullPointerException from toString.
	            Toast.makeText(parent.getContext(),
	                    "OnItemSelectedListener : " + parent.getItemAtPosition(pos).toString(),
	                    Toast.LENGTH_SHORT).show();
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    }
