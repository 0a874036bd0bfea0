/*
 * Routes the start call on the shared local server so that the given verify_token gets only step
 * code 10, while every other request still goes to GatewayApi.start.
 */
package localserver;

/** Test helper: the gateway's start answers one token with its step code alone, without extra_info and json_assist. */
public final class StartAnswer {
    private StartAnswer() {
    }

    public static void bare(String token) {
        LocalServer.ensureStarted().route("/gateway/alibaba.security.jaq.rp.cloud.start", req -> token.equals(req.param("verify_token"))
                ? LocalServer.Response.json("{\"steps\":{\"rp_step_item\":[{\"step_type\":{\"code\":10}}]}}")
                : GatewayApi.start(req));
    }
}
