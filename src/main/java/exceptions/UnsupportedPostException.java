/*
 * Extends UnsupportedOperationException, so it needs no throws clause and catches of that type see
 * it.
 */
package exceptions;

/**
 * A parser that can only be read was asked for a request body.
 */
public class UnsupportedPostException extends UnsupportedOperationException {

    public UnsupportedPostException(String message) {
        super(message);
    }
}
