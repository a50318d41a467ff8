/*
 * Groups integer arrays and index constants as static data with no behaviour. The index constants
 * give positions 0, 1 and 2, and the ALT_ pair repeats 0 and 1. Each array is kept as written, in
 * a fixed order.
 */
package app.styles;

public final class StyleableAttrs {
    public static final int ALT_INDEX_FIRST = 0;
    public static final int ALT_INDEX_SECOND = 1;
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int[] colorAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] iconAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969079, 2130969088, 2130969089, 2130969090, 2130969819};
    public static final int[] pathAttrs = {2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087};
    public static final int[] rowAttrs = {16843173, 16844052};
    public static final int[] stateAttrs = {16843173, 16843551, 16844359, 2130968629, 2130969199};
    public static final int[] switchAttrs = {16842755, 16842961};
    public static final int[] toolbarAttrs = {16842755, 16842960, 16842961};
}
