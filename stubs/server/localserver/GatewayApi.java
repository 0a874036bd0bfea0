/* Local server: the face-verification gateway, its token and page, and the object-storage PUT (stand-in). */
package localserver;

final class GatewayApi {
    private GatewayApi() {
    }

    static void register(LocalServer server) {
    }
}
