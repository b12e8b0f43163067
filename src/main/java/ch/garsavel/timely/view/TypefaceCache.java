/*
 * Loads typefaces from assets by file name and keeps each one, so later requests return the same
 * instance. The default typeface is the system sans-serif-light family on Jelly Bean and later,
 * and otherwise the bundled Roboto-Light.ttf loaded through the same cache.
 */
package ch.garsavel.timely.view;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;

import com.google.common.collect.Maps;

import java.util.Map;

public class TypefaceCache {
    private Map<String, Typeface> typefaces = Maps.newHashMap();
    private AssetManager assetManager;

    public TypefaceCache(AssetManager assets) {
        assetManager = assets;
    }

    public Typeface getTypeface(String fileName) {
        Typeface cached = typefaces.get(fileName);
        // The first request for a name creates the typeface from the asset manager and stores it
        // under that name.
        if (cached == null) {
            Typeface tf = Typeface.createFromAsset(assetManager, fileName);
            typefaces.put(fileName, tf);
            cached = tf;
        }
        return cached;
    }

    public Typeface getDefaultTypeface() {
        // Older systems do not get the light family by name, so they fall back to the asset file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return Typeface.create("sans-serif-light", Typeface.NORMAL);
        } else {
            return getTypeface("Roboto-Light.ttf");
        }
    }

}
