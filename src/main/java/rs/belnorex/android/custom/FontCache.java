package rs.belnorex.android.custom;

import android.content.Context;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;

import java.util.Hashtable;

/**
 * Loads a typeface from the assets once per path and hands the same Typeface back on later
 * calls. A font that cannot be loaded gives null, and the caller's view keeps its default face.
 */
public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface getFont(Context context, String assetPath) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                Crashlytics.logException(e);
                return null;
            }
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
