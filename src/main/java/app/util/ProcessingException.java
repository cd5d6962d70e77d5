/*
 * Unchecked exception with constructors for none, message, message plus cause, or cause alone, so
 * callers need not declare it.
 */
package app.util;

public class ProcessingException extends RuntimeException {

    public ProcessingException() {
    }

    public ProcessingException(String detailMessage) {
        super(detailMessage);
    }

    public ProcessingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ProcessingException(Throwable throwable) {
        super(throwable);
    }
}
