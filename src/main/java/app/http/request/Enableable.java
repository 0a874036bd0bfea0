/*
 * Base for request types, carrying a public enabled flag that starts out true.
 */
package app.http.request;

public class Enableable {
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
