/*
 * Loads font files from the app's assets and caches each Typeface under the name it was requested
 * by. init must run first, or getInstance returns null. getFont tries the name as given, then
 * retries with ".otf" appended.
 */
package com.synotec.owner.core.components;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.synotec.owner.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import strings.StringHelper;

public class FontManager {
    private static final String LOG_TAG = "FontManager";
    private static FontManager instance;
    private Map<String, Typeface> fonts;
    private AssetManager mgr;

    private FontManager(AssetManager mgr) {
        this.mgr = mgr;
        this.fonts = new HashMap<String, Typeface>();
    }

    /**
     * Blank names and names already ending in ".otf" come back unchanged, while "Title" becomes
     * "Title.otf".
     */
    private String fixAssetFilename(String filename) {

        if (StringHelper.isBlank(filename))
            return filename;

        if (!filename.endsWith(".otf"))
            return String.format("%s.otf", filename);

        return filename;
    }

    public static FontManager getInstance() {
        return instance;
    }

    public static void init(AssetManager mgr) {
        instance = new FontManager(mgr);
    }

    public Typeface getFont(String name) {
        Typeface font = null;

        if (this.fonts.containsKey(name)) {
            font = this.fonts.get(name);
        } else {
            try {
                font = Typeface.createFromAsset(this.mgr, name);
                this.fonts.put(name, font);
            } catch (Exception ex) {
                LogUtils.e(LOG_TAG, "Error creating asset", ex);
            }

            if (font == null) {
                try {
                    String fileName = this.fixAssetFilename(name);
                    font = Typeface.createFromAsset(this.mgr, fileName);
                    this.fonts.put(name, font);
                    // Caching under both keys lets a later request for either "Title" or
                    // "Title.otf" skip loading.
                    this.fonts.put(fileName, font);
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, "Error getting asset", ex);
                }
            }
        }

        // Returns null when both attempts fail. Failures are logged but not cached, so the next
        // call tries again.
        return font;
    }
}
