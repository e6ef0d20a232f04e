package sspp.okapi.util;

import android.content.Context;
import android.content.Intent;

import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.session.SessionManager;

/**
 * Ends the session on this device and restarts at the start screen in a fresh task, so Back cannot
 * return to logged-in screens.
 */
public class Logout {
    public void LogoutUser(Context ctx) {
        SessionManager.logout(ctx);
        UtilHelper.disableBatchServiceCall(ctx);
        // CLEAR_TASK works only together with NEW_TASK, and empties the task before the start
        // screen opens. NEW_TASK also lets ctx be a non-activity context.
        ctx.startActivity(new Intent(ctx, StartActivityModern.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
