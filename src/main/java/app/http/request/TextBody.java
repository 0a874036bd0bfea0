/*
 * Enableable holder of a plain text body in a public field.
 */
package app.http.request;

public class TextBody extends Enableable {
    public String text;

    public String getText() {
        return text;
    }
}
