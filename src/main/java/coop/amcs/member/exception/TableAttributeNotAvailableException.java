/*
 * Unchecked exception, so methods that throw it need not declare it. Each constructor passes its
 * message and cause straight to RuntimeException, and getMessage returns the inherited message.
 */
package coop.amcs.member.exception;

public class TableAttributeNotAvailableException extends RuntimeException {

    /**
     * With no arguments, both the message and the cause stay null.
     */
    public TableAttributeNotAvailableException() {

    }

    public TableAttributeNotAvailableException(final String message) {
        super(message);
    }

    public TableAttributeNotAvailableException(final String message, final Throwable cause) {
        super(message, cause);
    }


    public TableAttributeNotAvailableException(final Throwable e) {
        super(e);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
