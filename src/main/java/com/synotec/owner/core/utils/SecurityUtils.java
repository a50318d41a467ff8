/*
 * Decodes Base64 text with Android's DEFAULT flags and rebuilds a string in the platform default
 * charset.
 */
package com.synotec.owner.core.utils;

import android.util.Base64;

public class SecurityUtils {

    public static String decodeString(String value) {
        byte[] data = Base64.decode(value.getBytes(), Base64.DEFAULT);
        return new String(data);
    }

}
