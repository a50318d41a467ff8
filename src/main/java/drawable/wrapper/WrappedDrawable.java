/*
 * Forwards drawing, sizing, state and styling calls to an inner drawable, so the inner drawable
 * can stand wherever this Drawable is used. setDrawable unhooks the previous inner drawable's
 * callback and registers this wrapper as the new one's callback. Invalidation and animation
 * scheduling from the inner drawable therefore come back here and are re-raised as this wrapper's
 * own. Bounds and level changes are pushed down through onBoundsChange and onLevelChange. Tint,
 * hotspot and auto-mirroring go through DrawableCompat.
 */
package drawable.wrapper;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * WrappedDrawable
 * <p/>
 * Class which wraps a Drawable.
 */
public class WrappedDrawable
        extends
        Drawable
        implements
        Drawable.Callback {

    /**
     * The wrapped drawable. setDrawable accepts null, but the delegating methods use it without
     * checks, so a non-null drawable must be set before the wrapper is drawn, measured or styled.
     */
    private Drawable drawable;

    /**
     * Constructor.
     *
     * @param drawable The Drawable.
     */
    public WrappedDrawable(final Drawable drawable) {

        // Set the Drawable.
        setDrawable(drawable);
    }

    /**
     * Gets the Drawable.
     *
     * @return The Drawable.
     */
    public Drawable getDrawable() {

        return drawable;
    }

    /**
     * Sets the Drawable.
     *
     * @param drawable The Drawable.
     */
    public void setDrawable(final Drawable drawable) {

        // Check if the current Drawable is set.
        if (this.drawable != null) {

            // Clear the callback.
            this.drawable.setCallback(null);
        }

        // Set the Drawable.
        this.drawable = drawable;

        // Check if the Drawable is not null.
        if (drawable != null) {

            // Set the callback.
            drawable.setCallback(this);
        }
    }

    /**
     * Draws within the inner drawable's own bounds, which onBoundsChange keeps equal to this
     * wrapper's bounds.
     */
    @Override
    public void draw(final Canvas canvas) {

        // Draw the Drawable.
        drawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {

        return drawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {

        return drawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {

        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {

        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {

        return drawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {

        return drawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {

        return drawable.getOpacity();
    }

    @Override
    public boolean getPadding(final Rect padding) {

        return drawable.getPadding(padding);
    }

    @Override
    public int[] getState() {

        return drawable.getState();
    }

    @Override
    public Region getTransparentRegion() {

        return drawable.getTransparentRegion();
    }

    /**
     * Ignores who. Any redraw request from the inner drawable becomes an invalidation of this
     * wrapper, which the wrapper's own callback, such as the holding view, then receives.
     */
    @Override
    public void invalidateDrawable(final Drawable who) {

        // Re-draw this Drawable.
        invalidateSelf();
    }

    /**
     * DrawableCompat is used here so the call also works on platform versions without a direct
     * auto-mirroring method.
     */
    @Override
    public boolean isAutoMirrored() {

        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public boolean isStateful() {

        return drawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {

        drawable.jumpToCurrentState();
    }

    /**
     * Drawable.setBounds on the wrapper calls this when the rectangle changes. Copying it down
     * keeps both drawables in the same area: setBounds(0, 0, 48, 48) on the wrapper gives the
     * inner drawable 0, 0, 48, 48.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {

        // Set the bounds.
        drawable.setBounds(bounds);
    }

    /**
     * Reached through setLevel on the wrapper. Returning the inner result tells the caller whether
     * the appearance changed and a redraw is needed.
     */
    @Override
    protected boolean onLevelChange(final int level) {

        return drawable.setLevel(level);
    }

    /**
     * Re-posts the inner drawable's animation frame as this wrapper's own, so the host schedules
     * it against the wrapper; who is ignored.
     */
    @Override
    public void scheduleDrawable(final Drawable who,
                                 final Runnable what,
                                 final long when) {

        // Schedule the Drawable.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(final int alpha) {

        drawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(final boolean mirrored) {

        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(final int configs) {

        drawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {

        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(final boolean dither) {

        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(final boolean filter) {

        drawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(final float x,
                           final float y) {

        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(final int left,
                                 final int top,
                                 final int right,
                                 final int bottom) {

        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    /**
     * Overrides setState itself instead of onStateChange, so the state lives in the inner
     * drawable, which getState also reads back.
     */
    @Override
    public boolean setState(final int[] state) {

        return drawable.setState(state);
    }

    @Override
    public void setTint(final int tintColor) {

        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(final ColorStateList tint) {

        DrawableCompat.setTintList(drawable, tint);
    }

    @Override
    public void setTintMode(final PorterDuff.Mode tintMode) {

        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public boolean setVisible(final boolean visible,
                              final boolean restart) {

        return super.setVisible(visible, restart)
               || drawable.setVisible(visible, restart);
    }

    /**
     * Cancels the runnable through this wrapper's callback, pairing with scheduleDrawable above.
     */
    @Override
    public void unscheduleDrawable(final Drawable who,
                                   final Runnable what) {

        // Un-schedule the Drawable.
        unscheduleSelf(what);
    }
}
