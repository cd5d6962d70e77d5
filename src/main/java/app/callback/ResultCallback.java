/*
 * Generic callback whose failure hook receives a Throwable, while its success hook returns a T
 * rather than receiving one.
 */
package app.callback;

public interface ResultCallback<T> {
    void onFailure(Throwable t);

    T onSuccess();
}
