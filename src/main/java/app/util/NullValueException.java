/*
 * Extends NullPointerException, so any catch block for NullPointerException also catches it.
 */
package app.util;

public class NullValueException extends NullPointerException {
    public NullValueException() {
    }

    public NullValueException(String detailMessage) {
        super(detailMessage);
    }
}
