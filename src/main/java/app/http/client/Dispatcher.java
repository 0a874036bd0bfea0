package app.http.client;

/**
 * The dispatcher a request task runs on; TaskHolder keeps one.
 */
public class Dispatcher {
}
