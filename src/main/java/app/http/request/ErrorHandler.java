/*
 * Result handler that adds empty warning and failure callbacks for subclasses to override.
 */
package app.http.request;

public class ErrorHandler extends ResultHandler {
    public void onWarning(String message) {}

    public void onFailure(String message) {}
}
