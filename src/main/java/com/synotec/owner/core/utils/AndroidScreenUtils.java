/*
 * Two stateless lookups on the context's display metrics.
 */
package com.synotec.owner.core.utils;

import android.content.Context;
import android.util.TypedValue;

public final class AndroidScreenUtils {

    private AndroidScreenUtils() {
    }

    public static int dpToPixel(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875, which gives 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
