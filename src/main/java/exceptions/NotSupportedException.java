/*
 * An unchecked subclass of UnsupportedOperationException, so handlers for that type catch it too.
 */
package exceptions;

/**
 * An operation that this class does not support.
 */
public class NotSupportedException extends UnsupportedOperationException {

    public NotSupportedException(String message) {
        super(message);
    }
}
