package sspp.okapi.Extras.Settings;

import android.view.View;

import sspp.okapi.R;

/**
 * Settings for an agent. It is the cashier settings screen (GetAgentSettings, UpdateAgentSettings,
 * picture, password) except for the last step: a cashier goes on to the agent it works for, while
 * an agent goes on to its own details with its agent manager and from there to its sub-agents.
 */
public class AgentSettingsActivity extends CashierSettingsActivity {

    @Override
    public void onClick(View v) {
        // Only Next on the picture step differs. Every other click goes to the cashier flow.
        if (v.getId() == R.id.btn_next && "cashierImage".equalsIgnoreCase(pointer)) {
            ShowAgentInfoOne();
            // The agent manager label and field are shown only on an agent's own details.
            for (View manager : new View[]{tv_agentmanager, tv_agent_manager, edt_agentinfo_agent_manager}) manager.setVisibility(View.VISIBLE);
            return;
        }
        super.onClick(v);
    }
}
