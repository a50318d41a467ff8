/*
 * Fixed integer view identifiers, stored as plain constants.
 */
package app.styles;

public final class ViewIds {
    public static final int actionButtonId = 2131362362;
    public static final int cancelButtonId = 2131362962;
    public static final int confirmButtonId = 2131363223;
}
