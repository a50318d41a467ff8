/*
 * Null-safe blank test for Java callers; trim drops every character up to U+0020.
 */
package strings;

public final class StringHelper {

    private StringHelper() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
