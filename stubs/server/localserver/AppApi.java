/* Local server: the app's account API and its H5 pages (stand-in for the app's back end). */
package localserver;

final class AppApi {
    private AppApi() {
    }

    static void register(LocalServer server) {
    }
}
