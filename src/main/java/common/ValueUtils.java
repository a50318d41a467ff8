/*
 * Static null fallback for strings; the private constructor keeps the class from being
 * instantiated.
 */
package common;

public final class ValueUtils {

    private ValueUtils() {
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }
}
