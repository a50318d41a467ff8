/*
 * A checked exception, so callers must catch or declare it; it carries only its message.
 */
package com.synotec.owner.core.activities.backend.request;

/**
 * The backend refused a session token; the message holds the token it refused.
 */
public class InvalidTokenException extends Exception {

    public InvalidTokenException(String message) {
        super(message);
    }
}
