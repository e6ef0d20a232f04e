/*
 * A JSONStringer subclass whose AddKeyData hook takes a context and a stringer but writes nothing.
 */
package sspp.okapi.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONStringer;

public class CustomJsonStringer extends JSONStringer {

    public void AddKeyData(Context ctx, CustomJsonStringer objbusinessAgent)
            throws JSONException {
    }
}
