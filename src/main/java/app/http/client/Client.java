package app.http.client;

/**
 * The client that answers a request; HttpRequest keeps one as its responder.
 */
public interface Client<T> {
}
