/*
 * Gives callers getValue as a named entry point to SplineSet.get, leaving interpolation and key
 * values to SplineSet.
 */
package app.motion;

import androidx.constraintlayout.core.motion.utils.SplineSet;

/**
 * The rotation that a view follows along a motion path: ConstraintLayout's spline of key values.
 */
public abstract class BaseViewRotation extends SplineSet {
    /**
     * The spline's value at t, the position along the path (0 to 1).
     */
    public float getValue(float t) {
        return get(t);
    }
}
