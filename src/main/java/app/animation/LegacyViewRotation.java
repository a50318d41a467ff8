package app.animation;

import android.view.View;

import app.motion.LegacyBaseViewRotation;

public abstract class LegacyViewRotation extends LegacyBaseViewRotation {
    public abstract void applyRotation(View v, float rot);

    public static class LegacyDefaultViewRotation extends LegacyViewRotation {
        @Override 
        public void applyRotation(final View v, final float rot) {
        }

        // Rotates the view by the animated value plus the angle of the path direction (dx, dy)
        public void rotateTowards( final View v, final float rot, final double dx, final double dy) {
            // The atan2 term lies in (-180, 180] degrees; dx=1, dy=1 adds 45, and dx=-1, dy=0 adds
            // 180.
            v.setRotation(getValue(rot) + (float)Math.toDegrees(Math.atan2(dy, dx)));
        }
    }
}
