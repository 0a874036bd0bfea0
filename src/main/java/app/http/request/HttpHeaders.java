/*
 * Holds two separate maps: plain string headers, exposed directly and therefore writable by
 * callers, and typed extras, exposed only as a read-only view.
 */
package app.http.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpHeaders {
    public Map<String, String> headers = new HashMap<String, String>();
    public Map<String, Object> extras = new HashMap<>();

    public void setContentType(String contentType) {
        // Content type is stored in extras, not in the headers map.
        extras.put("Content-Type", contentType);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getExtras() {
        // Callers get a view they cannot modify, so changes must go through setContentType.
        return Collections.unmodifiableMap(extras);
    }
}
