/*
 * Stateless static wrappers over MaterialColors; the private constructor stops instances.
 */
package colors;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colours and colour layering, through Material's.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /**
     * The theme's colour for attr, or defaultValue where the theme does not set it.
     */
    public static int resolveColor(Context context, int attr, int defaultValue) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    /**
     * overlayColor at overlayAlpha over backgroundColor.
     */
    public static int layer(int backgroundColor, int overlayColor, float overlayAlpha) {
        // overlayAlpha scales overlayColor's own alpha before layering: 0 returns backgroundColor,
        // and 1 gives the same result as the two-argument layer.
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    /**
     * overlayColor, with its own alpha, over backgroundColor.
     */
    public static int layer(int backgroundColor, int overlayColor) {
        // A fully opaque overlayColor hides backgroundColor completely.
        return MaterialColors.layer(backgroundColor, overlayColor);
    }
}
