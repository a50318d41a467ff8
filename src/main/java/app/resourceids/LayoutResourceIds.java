/*
 * Holds one layout resource id as a compile-time int constant.
 */
package app.resourceids;

public final class LayoutResourceIds {
    public static final int VALUE = 2130968979;
}
