package app.motion;

/**
 * The rotation along a motion path of the older, non-cycling splines: ConstraintLayout's spline of
 * key values, as BaseViewRotation.
 */
public abstract class LegacyBaseViewRotation extends BaseViewRotation {
}
