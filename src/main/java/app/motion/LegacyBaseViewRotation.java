package app.motion;

import androidx.constraintlayout.core.motion.utils.SplineSet;

/**
 * The rotation along a motion path of the older, non-cycling splines: ConstraintLayout's spline of
 * key values.
 */
public abstract class LegacyBaseViewRotation extends SplineSet {
    /**
     * The spline's value at t, the position along the path (0 to 1).
     */
    public float getValue(float t) {
        return get(t);
    }
}
