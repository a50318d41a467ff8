/*
 * getMessage takes a string resource id and returns the text shown for a failed check.
 */
package v4;

/**
 * The rules a text input is checked against: whether they apply, whether a text breaks them, and
 * the message shown for a failed check.
 */
public interface ValidationRules {
    String getMessage(int messageResId);

    boolean isEnabled();

    boolean isInvalid(String text);
}
