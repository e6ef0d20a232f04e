/*
 * Caches fonts loaded from assets by path, so that each path is read from the assets only once for
 * the life of the process.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Asset fonts, each loaded once and shared.
 */
public class TypeFaces {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The method is synchronized, so two threads asking for the same new path cannot both load it
     * and put different instances in the map.
     */
    public static synchronized Typeface getTypeFace(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
