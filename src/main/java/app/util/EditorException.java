/*
 * Final unchecked exception with the four usual constructors: none, message, message with cause,
 * and cause alone.
 */
package app.util;

@SuppressWarnings("serial")
public final class EditorException extends RuntimeException {

    public EditorException() {
        super();
    }

    public EditorException(String message) {
        super(message);
    }

    public EditorException(String message, Throwable cause) {
        super(message, cause);
    }

    public EditorException(Throwable cause) {
        super(cause);
    }
}
