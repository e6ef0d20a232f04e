/*
 * Reports whether the device is online, passing the check on to UtilHelper.isOnline.
 */
package sspp.okapi.util;

import android.content.Context;

public class ConnectionManager {
    public static boolean isOnline(Context con) {
        return UtilHelper.isOnline(con);
    }
}
