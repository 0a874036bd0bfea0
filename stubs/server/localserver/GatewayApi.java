/* Local server: the face-verification gateway, its token and page, and the object-storage PUT (stand-in). */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class GatewayApi {
    static final Gson GSON = new Gson();
    static final String BUCKET = "rp-photos";
    static final int AUDIT_PASS = 1;
    static final int AUDIT_FAIL = 2;
    /** Attempts per token before the event answer says the token is limited. */
    static final int EVENT_LIMIT = 3;

    /** One verification, per verify token. */
    static final class Verification {
        final String token;
        final String userCode;
        final String accessKey = "STS." + random();
        final String accessSecret = random();
        final String securityToken = random();
        volatile String clientInfo;
        volatile int events;
        /** Biometric elements whose big image is a JPEG. */
        final List<JsonObject> biometrics = new CopyOnWriteArrayList<>();
        /** Object keys put to storage under this token, with their MD5 (hex). */
        final Map<String, String> objects = new ConcurrentHashMap<>();

        Verification(String token, String userCode) {
            this.token = token;
            this.userCode = userCode;
        }
    }

    static final Map<String, Verification> verifications = new ConcurrentHashMap<>();

    private GatewayApi() {
    }

    static void register(LocalServer server) {
        server.route("/gateway/rpToken", GatewayApi::token);
        server.route("/gateway/page", req -> page(server, req));
        server.route("/gateway/alibaba.security.jaq.rp.cloud.start", GatewayApi::start);
        server.route("/gateway/alibaba.security.jaq.rp.cloud.event", GatewayApi::event);
        server.route("/gateway/alibaba.security.jaq.rp.cloud.upload", GatewayApi::upload);
        server.route("/gateway/alibaba.security.jaq.rp.cloud.submit", GatewayApi::submit);
        server.route("/gateway/*", req -> error("UNKNOWN_METHOD"));
        server.route("/" + BUCKET + "/*", GatewayApi::put);
    }

    /** TOKEN_URL: a new verify token for the user code. */
    static LocalServer.Response token(LocalServer.Request req) {
        String userCode = req.param("userCode");
        if (userCode == null || userCode.isEmpty()) {
            return json("code", "0", "msg", "缺少用户编码");
        }
        String token = random();
        verifications.put(token, new Verification(token, userCode));
        return json("code", "1", "msg", "成功", "data", token);
    }

    static LocalServer.Response start(LocalServer.Request req) {
        Verification v = verification(req);
        if (v == null) {
            return error("INVALID_TOKEN");
        }
        v.clientInfo = req.param("client_info");
        Map<String, Object> assist = map("bioSteps", new int[]{1, 2}, "retryCount", EVENT_LIMIT);
        Map<String, Object> step = map("step_type", map("code", 10), "json_assist", GSON.toJson(assist));
        return json("extra_info", GSON.toJson(map("livenessConfig", "{}")),
                "steps", map("rp_step_item", new Object[]{step}));
    }

    /** Counts the attempts; past EVENT_LIMIT the token is limited. */
    static LocalServer.Response event(LocalServer.Request req) {
        Verification v = verification(req);
        if (v == null) {
            return error("INVALID_TOKEN");
        }
        int events = ++v.events;
        return json("alibaba_security_jaq_rp_cloud_event_response",
                map("result", map("verify_limited_flag", events > EVENT_LIMIT)));
    }

    /** Keeps the biometric element when its big image decodes to a JPEG. */
    static LocalServer.Response upload(LocalServer.Request req) {
        Verification v = verification(req);
        if (v == null || req.param("elements") == null) {
            return error("INVALID_PARAMS");
        }
        boolean accepted = false;
        for (JsonElement e : JsonParser.parseString(req.param("elements")).getAsJsonArray()) {
            JsonObject element = e.getAsJsonObject();
            JsonElement value = element.get("value");
            if (element.has("name") && "Biometric".equals(element.get("name").getAsString()) && value != null
                    && value.isJsonObject() && isJpeg(value.getAsJsonObject().get("bigImage"))) {
                v.biometrics.add(value.getAsJsonObject());
                accepted = true;
            }
        }
        return json("upload_status", map("name", accepted ? "UPLOAD_STATUS_SUCCESS" : "UPLOAD_STATUS_FAIL"));
    }

    /**
     * Passes when the materials (the page's oss:// source URLs) all name objects stored under this token with the
     * MD5 they carry, or, without materials, when an accepted biometric upload exists.
     */
    static LocalServer.Response submit(LocalServer.Request req) throws Exception {
        Verification v = verification(req);
        if (v == null) {
            return error("INVALID_TOKEN");
        }
        String materials = req.param("materials");
        boolean pass;
        if (materials != null) {
            JsonArray urls = JsonParser.parseString(materials).getAsJsonArray();
            pass = urls.size() > 0;
            for (JsonElement url : urls) {
                pass &= isStored(v, url.getAsString());
            }
        } else {
            pass = !v.biometrics.isEmpty();
        }
        return json("rp_audit_result", map("audit_status", map("code", pass ? AUDIT_PASS : AUDIT_FAIL)));
    }

    /** The verification page: it drives the bridge's actions in order and finishes with the audit result. */
    static LocalServer.Response page(LocalServer server, LocalServer.Request req) {
        Verification v = verification(req);
        Map<String, Object> cfg = map("verifyToken", req.param("token") == null ? "" : req.param("token"));
        if (v != null) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            cfg.put("sts", map("accessKey", v.accessKey, "accessSecurect", v.accessSecret, "accessToken", v.securityToken,
                    "bucketName", BUCKET, "endPoint", server.baseUrl, "path", v.token + "/",
                    "expiration", utc.format(new Date(System.currentTimeMillis() + 3600_000L))));
        }
        return LocalServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>实人认证</title></head><body>"
                + "<p id=\"status\">准备中</p><img id=\"photo\" style=\"max-width:100%\"><p id=\"progress\"></p>"
                + "<script>var cfg = " + GSON.toJson(cfg) + ";\n" + PAGE_SCRIPT + "</script></body></html>");
    }

    private static final String PAGE_SCRIPT = String.join("\n",
            "var calls = {}, seq = 0;",
            "window.rpCallback = function (id, ok, data) {",
            "  var done = calls[id]; delete calls[id]; done({ok: ok, data: JSON.parse(data || '{}')});",
            "};",
            "function call(action, params) {",
            "  return new Promise(function (resolve) {",
            "    var id = 'c' + (++seq); calls[id] = resolve;",
            "    rpBridge.call(action, JSON.stringify(params || {}), id);",
            "  });",
            "}",
            "function show(text) { document.getElementById('status').textContent = text; }",
            "document.addEventListener('rpUploadProgress', function (e) {",
            "  document.getElementById('progress').textContent = e.detail.totalBytesSent + ' / ' + e.detail.totalBytesExpectedToSend;",
            "});",
            "function finish(status) { show(status); return call('finish', {auditStatus: status}); }",
            "async function run() {",
            "  if (!cfg.sts) return finish('AUDIT_EXCEPTION');",
            "  await call('option', {verifyToken: cfg.verifyToken});",
            "  await call('setTitle', {navTitle: '实人认证'});",
            "  await call('deviceInfo');",
            "  await call('getWuaToken');",
            "  await call('rpTrace', {pageName: 'verify', eventId: 'takePhoto'});",
            "  show('请拍摄证件照');",
            "  var shot = await call('takePhoto', {takePhotoType: [1], gestureUrlArray: ['']});",
            "  if (!shot.ok) return finish('AUDIT_NOT');",
            "  var urls = [];",
            "  for (var key in shot.data) {",
            "    var p = shot.data[key];",
            "    document.getElementById('photo').src = p.urlPhoto;",
            "    var up = await call('uploadPhoto', Object.assign({photoType: p.photoType, photoId: p.photoId}, cfg.sts));",
            "    if (!up.ok) return finish('AUDIT_EXCEPTION');",
            "    urls.push(up.data.sourceUrl);",
            "  }",
            "  var sub = await call('callTop', {methodName: 'alibaba.security.jaq.rp.cloud.submit',",
            "    params: {verify_token: cfg.verifyToken, materials: JSON.stringify(urls)}});",
            "  var code = sub.ok && sub.data.rp_audit_result ? sub.data.rp_audit_result.audit_status.code : 0;",
            "  return finish(code == " + AUDIT_PASS + " ? 'AUDIT_PASS' : code == " + AUDIT_FAIL + " ? 'AUDIT_FAIL' : 'AUDIT_EXCEPTION');",
            "}",
            "run();");

    /**
     * The object-storage PUT (path-style: /bucket/key): signed with the token's STS key and security token, the
     * body stored, its MD5 checked against Content-MD5 when sent.
     */
    static LocalServer.Response put(LocalServer.Request req) throws Exception {
        String key = URLDecoder.decode(req.path.substring(BUCKET.length() + 2), StandardCharsets.UTF_8);
        Verification v = verifications.get(key.split("/", 2)[0]);
        String auth = req.headers.get("authorization");
        if (!"PUT".equals(req.method) || v == null || auth == null || !auth.startsWith("OSS " + v.accessKey + ":")
                || !v.securityToken.equals(req.headers.get("x-oss-security-token"))) {
            return LocalServer.Response.of(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(req.body);
        String sentMd5 = req.headers.get("content-md5");
        if (sentMd5 != null && !sentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
            return LocalServer.Response.of(400, "text/plain", "InvalidDigest".getBytes(StandardCharsets.UTF_8));
        }
        v.objects.put(key, hex(md5));
        LocalServer.log("stored " + BUCKET + "/" + key + " (" + req.body.length + " bytes)");
        return LocalServer.Response.of(200, null, null);
    }

    /** oss://bucket:key@sign%3D<md5> names an object stored under this token with that MD5. */
    private static boolean isStored(Verification v, String sourceUrl) {
        String prefix = "oss://" + BUCKET + ":";
        int at = sourceUrl.indexOf('@');
        if (!sourceUrl.startsWith(prefix) || at < 0) {
            return false;
        }
        String md5 = URLDecoder.decode(sourceUrl.substring(at + 1), StandardCharsets.UTF_8).replace("sign=", "");
        return md5.equals(v.objects.get(sourceUrl.substring(prefix.length(), at)));
    }

    private static boolean isJpeg(JsonElement image) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(image.getAsString().replace("base64://", ""));
            return bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Verification verification(LocalServer.Request req) {
        String token = req.param("verify_token") != null ? req.param("verify_token") : req.param("token");
        return token == null ? null : verifications.get(token);
    }

    private static LocalServer.Response error(String msg) {
        return json("error", true, "error_msg", msg);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static LocalServer.Response json(Object... keysAndValues) {
        return LocalServer.Response.json(GSON.toJson(map(keysAndValues)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
