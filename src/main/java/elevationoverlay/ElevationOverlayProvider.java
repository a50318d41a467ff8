package elevationoverlay;

import android.content.Context;
import android.graphics.Color;

import attrs.ThemeAttributes;
import colors.ThemeColors;
import graphics.ColorAlpha;
import resources.ThemeAttrIds;

/** Provider class to supply app/activity with information about their elevation appearance. */
public class ElevationOverlayProvider {

  /**
   * Evaluates to 5, used as the tint's alpha out of 255, about 2 percent.
   */
  private static final int OVERLAY_TINT_ALPHA = (int) Math.round(5.1000000000000005);

  private final boolean elevationOverlayEnabled;
  private final int elevationColor;
  private final int overlayTint;
  private final int surfaceColor;
  private final float density;

  public ElevationOverlayProvider(Context context) {
    this(
        ThemeAttributes.resolveBoolean(context, ThemeAttrIds.elevationOverlayEnabled, false),
        ThemeColors.resolveColor(context, ThemeAttrIds.elevationColor, 0),
        ThemeColors.resolveColor(context, ThemeAttrIds.overlayTint, 0),
        ThemeColors.resolveColor(context, ThemeAttrIds.surfaceColor, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlayProvider(
      boolean elevationOverlayEnabled,
      int elevationColor,
      int overlayTint,
      int surfaceColor,
      float density) {
    this.elevationOverlayEnabled = elevationOverlayEnabled;
    this.elevationColor = elevationColor;
    this.overlayTint = overlayTint;
    this.surfaceColor = surfaceColor;
    this.density = density;
  }

  /** Return whether the {@code color} is equal to the set surface color, without any alpha. */
  private boolean isSurfaceColor(int color) {
    // Alpha is forced to 255 before comparing, so a surfaceColor whose own alpha is below 255
    // never matches.
    return ColorAlpha.setAlpha(color, 255) == surfaceColor;
  }

  /**
   * Calculate the alpha needed to apply elevation overlay to a surface with a given {@code
   * elevation}.
   */
  public float elevationOverlayAlpha(float elevation) {
    // A non-positive density or elevation gives no overlay and avoids dividing by zero.
    if (density <= 0 || elevation <= 0) {
      return 0;
    }
    float elevationDp = elevation / density;
    // Example: an elevation of 8 px at density 2 is 4 dp. log1p(4) ≈ 1.609, so (4.5 × 1.609 + 2) /
    // 100 ≈ 0.092. The result is capped at 1.
    return Math.min(((4.5f * (float) Math.log1p(elevationDp)) + 2) / 100f, 1f);
  }

  /**
   * Composite the elevation color over the given {@code backgroundColor}, with an opacity that is a
   * function of the {@code elevation}.
   */
  public int compositeColor(int backgroundColor, float elevation) {
    float elevationAlpha = elevationOverlayAlpha(elevation);
    int backgroundAlpha = Color.alpha(backgroundColor);
    // Blending happens on the opaque color and the original alpha is restored at the end, so a
    // translucent background stays translucent.
    int backgroundOpaque = ColorAlpha.setAlpha(backgroundColor, 255);
    int elevationOverlayOpaque = ThemeColors.layer(backgroundOpaque, elevationColor, elevationAlpha);
    // Tint is added only when some overlay was applied and a tint is set.
    if (elevationAlpha > 0 && overlayTint != Color.TRANSPARENT) {
      // Apply a small percentage of tint color.
      elevationOverlayOpaque =
          ThemeColors.layer(elevationOverlayOpaque, ColorAlpha.setAlpha(overlayTint, OVERLAY_TINT_ALPHA));
    }

    return ColorAlpha.setAlpha(elevationOverlayOpaque, backgroundAlpha);
  }

  /**
   * Return the color with the elevation overlay applied if overlays are enabled and the color is
   * the surface color; otherwise return it unchanged.
   */
  public int applyOverlay(int backgroundColor, float elevation) {
    // Returns the input untouched when overlays are disabled or the color is not the surface
    // color.
    if (!elevationOverlayEnabled || !isSurfaceColor(backgroundColor)) {
      return backgroundColor;
    }

    return compositeColor(backgroundColor, elevation);
  }

  public boolean isEnabled() {
    return elevationOverlayEnabled;
  }
}
