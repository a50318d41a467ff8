/*
 * Gathers the elevation overlay's attribute ids under short names; a theme must resolve them to
 * give the actual colours or flags.
 */
package resources;

import com.synotec.owner.R;

/**
 * The theme attributes of the elevation overlay.
 */
public final class ThemeAttrIds {
    private ThemeAttrIds() {
    }

    public static final int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    public static final int elevationColor = R.attr.elevationOverlayColor;
    public static final int overlayTint = R.attr.elevationOverlayAccentColor;
    public static final int surfaceColor = R.attr.colorSurface;
}
