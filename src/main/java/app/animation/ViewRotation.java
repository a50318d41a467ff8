package app.animation;

import android.view.View;

import app.motion.BaseViewRotation;

public abstract class ViewRotation extends BaseViewRotation {
    public abstract void applyRotation(View view, float progress);

    public static class DefaultViewRotation extends ViewRotation {
        @Override 
        public void applyRotation(final View view, final float progress) {
        }

        // Rotates the view by the animated value plus the angle of the path direction (dx, dy)
        public void rotateTowards( final View view,  final float progress, final double dx, final double dy) {
            // atan2(dy, dx) spans (-180, 180] degrees after conversion; dx=0, dy=1 adds 90, and
            // dx=dy=0 adds 0.
            view.setRotation(getValue(progress) + (float)Math.toDegrees(Math.atan2(dy, dx)));
        }
    }
}
