/*
 * No-op callbacks for the status code, message and headers; subclasses override the ones they
 * need.
 */
package app.http.request;

import java.util.Map;

public class ResultHandler {
    public void onCode(int code) {
    }

    public void onMessage(String message) {
    }

    public void onHeaders(Map<String, String> headers) {}
}
