/*
 * Extends UnsupportedOperationException, so it is unchecked and a catch of that type also catches
 * it.
 */
package exceptions;

/**
 * A parser method that this parser does not implement.
 */
public class NotImplementedException extends UnsupportedOperationException {

    public NotImplementedException(String message) {
        super(message);
    }
}
