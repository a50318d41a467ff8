/*
 * One static pass-through to Material's attribute lookup; it keeps no state, and the private
 * constructor stops instances.
 */
package attrs;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads attributes of a context's theme.
 */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /**
     * The theme's boolean for attr, or defaultValue where the theme does not set it.
     */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }
}
