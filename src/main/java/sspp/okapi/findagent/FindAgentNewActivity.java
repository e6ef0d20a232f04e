/*
 * Runs two searches that share one result list. Closest agent needs the fine location permission,
 * asks for it when missing, and then searches from the last known position. The location search
 * sends the typed place, along with the position when one is known. Both replies land in
 * onRequestCompleted, which replaces the list, empty on failure, and then shows the server error
 * or a no-agents message.
 */
package sspp.okapi.findagent;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.util.CustomListviewAgentAdapter;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;

/**
 * Agent locator, open to everyone, logged in or not: the agents closest to the device's last known
 * position (FindClosestAgent), or the agents in a country, county and city (FindAgentByLocation).
 * Each agent row shows its name, balance, location and distance.
 */
public class FindAgentNewActivity extends BaseActivity {
    CustomEditText edtCountry, edtCounty, edtCity;
    CustomErrorMessage er;
    ListView lvAgents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_agent_new);
        edtCountry = (CustomEditText) findViewById(R.id.edtCountry);
        edtCounty = (CustomEditText) findViewById(R.id.edtCounty);
        edtCity = (CustomEditText) findViewById(R.id.edtCity);
        er = (CustomErrorMessage) findViewById(R.id.errormessage);
        lvAgents = (ListView) findViewById(R.id.lvAgents);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btnClosestAgent).setOnClickListener(this);
        findViewById(R.id.btnSearchAgent).setOnClickListener(this);
    }

    /**
     * Only fine location is checked and requested, and both position lookups depend on it.
     */
    boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    Location lastKnownLocation() {
        if (!hasLocationPermission()) return null;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A GPS fix is preferred, with the network provider's as fallback; the result is still
        // null when neither has one.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    void callFindClosestAgent() {
        Location location = lastKnownLocation();
        // No known position means no search; the user sees the location error instead.
        if (location == null) {
            er.ShowErrorMessage(this, getString(R.string.er_location_unavailable));
            return;
        }
        try {
            // Coordinates go as strings here, while the location search sends numbers.
            AgentBusiness.findClosestAgent(this, this, "FindClosestAgent", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } catch (Exception e) {
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * The position, when known, lets the server give each agent's distance; without it 0 is sent.
     */
    void callFindAgentByLocation() {
        // A search needs a country or a city; a county alone is not enough, e.g. only a county
        // typed shows the fill-all-fields error.
        if (edtCountry.getText().length() == 0 && edtCity.getText().length() == 0) {
            er.ShowErrorMessage(this, getString(R.string.fill_all_fields_error));
            return;
        }
        // A missing position, whether from no permission or no fix, is not an error here.
        Location location = lastKnownLocation();
        try {
            AgentBusiness.FindAgentByLocation(this, this, "FindAgentByLocation", edtCountry.getText().toString().trim(), edtCounty.getText().toString().trim(),
                    edtCity.getText().toString().trim(), location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
        } catch (Exception e) {
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        er.HideErrorMessage();
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnClosestAgent:
                if (hasLocationPermission()) {
                    callFindClosestAgent();
                } else {
                    // The search runs from onRequestPermissionsResult once the user grants the
                    // permission; request code 1 is not checked there.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                break;
            case R.id.btnSearchAgent:
                callFindAgentByLocation();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callFindClosestAgent();
        } else {
            er.ShowErrorMessage(this, getString(R.string.er_location_unavailable));
        }
    }

    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // On failure the list gets an empty array, clearing earlier results before the error
        // shows.
        JSONArray agents = jsonObject.getBoolean("IsSuccess") ? jsonObject.getJSONArray("Agents") : new JSONArray();
        lvAgents.setAdapter(new CustomListviewAgentAdapter(this, agents, null));
        if (!jsonObject.getBoolean("IsSuccess")) {
            er.ShowErrorMessage(this, jsonObject.getString("Error"));
        } else if (agents.length() == 0) {
            er.ShowErrorMessage(this, getString(R.string.NoAgentFoundTitle));
        }
    }
}
