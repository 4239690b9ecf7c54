/*
 * Unchecked exception with an optional message and cause, each constructor passing its arguments
 * straight to RuntimeException.
 */
package coop.amcs.member.exception;

/**
 * Unchecked, like TableAttributeNotAvailableException.
 */
public class FieldNotFoundException extends RuntimeException {

    public FieldNotFoundException() {
    }

    public FieldNotFoundException(final String message) {
        super(message);
    }

    public FieldNotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public FieldNotFoundException(final Throwable e) {
        super(e);
    }
}
