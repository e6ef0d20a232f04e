/*
 * Shows the pending-application layout and nothing else; its service callback is left empty.
 */
package sspp.okapi;

import android.os.Bundle;

import org.json.JSONException;

public class PendingApplication extends BaseActivity {

    /**
     * Triggers when the activity is created.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_application);


    }

    @Override
    public void onRequestCompleted(String result, String callBackName) throws JSONException {
    }
}
