package app.resourceids;

/**
 * Holds one view resource id as a compile-time int constant.
 */
public final class ViewResourceIds {
    public static final int VALUE = 2131165321;
}
