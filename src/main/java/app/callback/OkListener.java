/*
 * Declares one no-argument notification, onOk, which passes no data to implementers.
 */
package app.callback;

public interface OkListener {
    void onOk();
}
