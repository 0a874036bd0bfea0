/* Local server: the app's account API and its H5 pages (stand-in for the app's back end). */
package localserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/*
 * Shared state of the account API, for every handler in this package:
 * - users: USERS (userCode -> User); addUser(userCode, plainPassword, mobile), user(userCode), userByMobile(mobile).
 * - RSA: publicKey() gives the Base64 X.509 key; decrypt(b64) undoes the app's RsaUtils.encrypt (null if it fails).
 * - captcha: the image route keeps its code in the session; captchaOk(request, code) checks it.
 * - SMS: newSmsCode(mobile) makes a random code and logs it (no SMS goes out); smsOk(mobile, code) checks it.
 * - tokens: issueToken(user) gives a login token; userOfToken(ltoken) finds its user (null if none).
 * - answers: ok(data) is {code:"1",msg,data}; fail(msg) is {code:"0",msg}.
 */
public final class AppApi {
    private AppApi() {
    }

    public static final class User {
        String userCode;
        String password;
        String mobile;
        String userName;
        String idCard;
        String email;
        String age;
        String gender;
        String certype;
        boolean verified;
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> RESET_TOKENS = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Gson GSON = new Gson();
    private static final KeyPair KEYS = newKeyPair();

    public static User addUser(String userCode, String password, String mobile) {
        User u = new User();
        u.userCode = userCode;
        u.password = password;
        u.mobile = mobile;
        USERS.put(userCode, u);
        return u;
    }

    static User user(String userCode) {
        return userCode == null ? null : USERS.get(userCode);
    }

    static User userByMobile(String mobile) {
        for (User u : USERS.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** Decrypts RSA/ECB/PKCS1Padding from Base64; input longer than one block comes as joined 128-byte blocks. */
    static String decrypt(String b64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(b64);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean captchaOk(LocalServer.Request req, String code) {
        Object expected = req.session.get("captcha");
        return expected != null && code != null && expected.toString().equalsIgnoreCase(code.trim());
    }

    static String newSmsCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(mobile, code);
        LocalServer.log("SMS code for " + mobile + ": " + code);
        return code;
    }

    static boolean smsOk(String mobile, String code) {
        return mobile != null && code != null && code.equals(SMS_CODES.get(mobile));
    }

    static String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }

    static User userOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    static LocalServer.Response ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("msg", "成功");
        m.put("data", data);
        return LocalServer.Response.json(GSON.toJson(m));
    }

    static LocalServer.Response fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", msg);
        return LocalServer.Response.json(GSON.toJson(m));
    }

    private static LocalServer.Response loggedIn(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", issueToken(u));
        return ok(data);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Segments (a..g) of each digit, drawn as bars so no font is needed. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

    static byte[] captchaPng(String code) throws Exception {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(0x808080)));
            int x = 10 + i * 22 + RANDOM.nextInt(4);
            int y = 6 + RANDOM.nextInt(4);
            String s = SEGMENTS[code.charAt(i) - '0'];
            if (s.indexOf('a') >= 0) g.fillRect(x, y, 14, 3);
            if (s.indexOf('b') >= 0) g.fillRect(x + 12, y, 3, 14);
            if (s.indexOf('c') >= 0) g.fillRect(x + 12, y + 13, 3, 14);
            if (s.indexOf('d') >= 0) g.fillRect(x, y + 25, 14, 3);
            if (s.indexOf('e') >= 0) g.fillRect(x, y + 13, 3, 14);
            if (s.indexOf('f') >= 0) g.fillRect(x, y, 3, 14);
            if (s.indexOf('g') >= 0) g.fillRect(x, y + 12, 14, 3);
        }
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static void register(LocalServer server) {
        System.setProperty("java.awt.headless", "true");
        server.route("/api/publicKey", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("publicKey", publicKey());
            return LocalServer.Response.json(GSON.toJson(Map.of("code", 1, "msg", "成功", "data", data)));
        });
        server.route("/api/captcha", req -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            req.session.put("captcha", code);
            LocalServer.log("captcha: " + code);
            return LocalServer.Response.of(200, "image/png", captchaPng(code));
        });
        server.route("/api/sendSmsCode", req -> {
            String mobile = req.param("mobile");
            if (!captchaOk(req, req.param("validcode"))) {
                return fail("图片验证码错误");
            }
            if (userByMobile(mobile) == null) {
                return fail("该手机号未注册");
            }
            newSmsCode(mobile);
            return ok(null);
        });
        server.route("/api/login", req -> {
            if ("2".equals(req.param("loginType"))) {
                String mobile = req.param("mobile");
                User u = userByMobile(mobile);
                if (u == null || !smsOk(mobile, req.param("code"))) {
                    return fail("短信验证码错误");
                }
                SMS_CODES.remove(mobile);
                return loggedIn(u);
            }
            User u = user(req.param("userCode"));
            String pass = req.param("passwd") == null ? null : decrypt(req.param("passwd"));
            if (u == null || pass == null || !pass.equals(u.password)) {
                return fail("用户名或密码错误");
            }
            return loggedIn(u);
        });
        // Stand-in: the WeChat code exchange needs WeChat's servers, so each code signs in its own account.
        server.route("/api/wechatLogin", req -> {
            String code = req.param("code");
            if (code == null || code.isEmpty()) {
                return fail("微信授权失败");
            }
            User u = user("wx_" + code);
            return loggedIn(u != null ? u : addUser("wx_" + code, null, null));
        });
        server.route("/api/userNameCheck", req -> {
            String userCode = req.param("userCode");
            if (userCode == null || userCode.isEmpty()) {
                return fail("请输入用户名");
            }
            if (user(userCode) == null) {
                return LocalServer.Response.of(200, "application/json", null);
            }
            String reset = UUID.randomUUID().toString();
            RESET_TOKENS.put(userCode, reset);
            return ok(new String[]{userCode, reset});
        });
        server.route("/api/changePassword", req -> {
            String userCode = req.param("userCode");
            String token = req.param("token");
            User u = user(userCode);
            if (u == null || token == null || !token.equals(RESET_TOKENS.get(userCode))) {
                return fail("修改密码已失效，请重新找回");
            }
            String pass = req.param("password") == null ? null : decrypt(req.param("password"));
            if (pass == null) {
                return fail("密码解析失败");
            }
            RESET_TOKENS.remove(userCode);
            u.password = pass;
            return ok(null);
        });
        server.route("/h5/privacy", req -> LocalServer.Response.html(page("隐私政策",
                "<p>本平台仅为办理您的业务收集必要的信息（账号、手机号、实名信息），不向第三方提供。</p>")));
        server.route("/h5/notice", req -> LocalServer.Response.html(page("用户须知",
                "<p>请使用本人真实信息注册，妥善保管账号和密码。</p>")));
    }
}
