package app.legal;

public class ApiClient {

    /** The server's address: the one setting of the app (system property cdr.server; the local server by default). */
    public static final String SERVER = System.getProperty("cdr.server", "http://127.0.0.1:18080");
}
