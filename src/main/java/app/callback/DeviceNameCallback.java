/*
 * Declares a single no-argument success notification that carries no result data.
 */
package app.callback;

public interface DeviceNameCallback {
    void onSuccess();
}
