/*
 * A static wrapper over ColorUtils: the colour's RGB bits stay, and only the alpha byte changes.
 */
package graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Sets the alpha of a colour.
 */
public final class ColorAlpha {
    private ColorAlpha() {
    }

    /**
     * color with its alpha replaced by alpha (0 to 255).
     */
    public static int setAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
