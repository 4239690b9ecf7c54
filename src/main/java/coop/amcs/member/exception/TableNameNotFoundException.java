/*
 * Unchecked exception whose four constructors hand their message and cause arguments unchanged to
 * the matching RuntimeException constructors.
 */
package coop.amcs.member.exception;

/**
 * Unchecked, like TableAttributeNotAvailableException.
 */
public class TableNameNotFoundException extends RuntimeException {

    public TableNameNotFoundException() {
    }

    public TableNameNotFoundException(final String message) {
        super(message);
    }

    public TableNameNotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TableNameNotFoundException(final Throwable e) {
        super(e);
    }
}
