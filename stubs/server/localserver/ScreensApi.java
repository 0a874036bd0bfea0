/*
 * Local server (stand-in for the app's back end): registration steps 1 to 3, the real-name data and its change,
 * face-verification init with its certify page, and the H5 pages of the personal centre (home, ticket query).
 * Uses AppApi's users, captcha, SMS codes and tokens.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ScreensApi {
    private ScreensApi() {
    }

    /** certifyId -> the user whose face verification it started. */
    static final Map<String, AppApi.User> CERTIFY = new ConcurrentHashMap<>();

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static LocalServer.Response page(String title, String body) {
        return LocalServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }

    static void register(LocalServer server) {
        server.route("/api/register/userCheck", req -> {
            String userCode = req.param("userCode");
            if (empty(userCode)) {
                return AppApi.fail("请输入用户名");
            }
            return AppApi.user(userCode) == null ? AppApi.ok("0") : AppApi.fail("用户名已存在");
        });
        server.route("/api/register/phoneCheck", req -> {
            String mobile = req.param("mobile");
            if (empty(mobile)) {
                return AppApi.fail("请输入手机号");
            }
            return AppApi.userByMobile(mobile) == null ? AppApi.ok("0") : AppApi.fail("该手机号已注册");
        });
        server.route("/api/register/smsCode", req -> {
            if (!AppApi.captchaOk(req, req.param("tupianyzm"))) {
                return AppApi.fail("图片验证码错误");
            }
            AppApi.newSmsCode(req.param("mobile"));
            return AppApi.ok(null);
        });
        server.route("/api/register", req -> {
            String userCode = req.param("userCode");
            String mobile = req.param("mobile");
            String pass = empty(req.param("passwd")) ? null : AppApi.decrypt(req.param("passwd"));
            if (empty(userCode) || AppApi.user(userCode) != null) {
                return AppApi.fail("用户名已存在");
            }
            if (AppApi.userByMobile(mobile) != null) {
                return AppApi.fail("该手机号已注册");
            }
            if (!AppApi.smsOk(mobile, req.param("smsCode"))) {
                return AppApi.fail("短信验证码错误");
            }
            if (pass == null) {
                return AppApi.fail("密码解析失败");
            }
            AppApi.SMS_CODES.remove(mobile);
            AppApi.addUser(userCode, pass, mobile);
            req.session.put("registered", userCode);
            return AppApi.ok(null);
        });
        // step 2: the user of ltoken, or else the one just registered in this session
        server.route("/api/register/realName", req -> {
            AppApi.User u = AppApi.userOfToken(req.param("ltoken"));
            if (u == null) {
                u = AppApi.user((String) req.session.get("registered"));
            }
            if (u == null) {
                return AppApi.fail("请先注册");
            }
            if (empty(req.param("userName")) || empty(req.param("idCard")) || empty(req.param("certype"))) {
                return AppApi.fail("实名信息不完整");
            }
            u.userName = req.param("userName");
            u.idCard = req.param("idCard");
            u.certype = req.param("certype");
            u.email = req.param("email");
            u.age = req.param("age");
            u.gender = req.param("gender");
            return AppApi.ok(null);
        });
        // step 3's auto-login: the password comes Base64-encoded
        server.route("/api/appLogin", req -> {
            AppApi.User u = AppApi.user(req.param("userCode"));
            String pass = empty(req.param("passwd")) ? null
                    : new String(Base64.getMimeDecoder().decode(req.param("passwd")), StandardCharsets.UTF_8);
            if (u == null || pass == null || !pass.equals(u.password)) {
                return AppApi.fail("用户名或密码错误");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", AppApi.issueToken(u));
            return AppApi.ok(data);
        });
        server.route("/api/modifyIdentity", req -> {
            AppApi.User u = AppApi.userOfToken(req.param("ltoken"));
            if (u == null) {
                return AppApi.fail("请先登录");
            }
            if (empty(req.param("userName")) || empty(req.param("idCard"))) {
                return AppApi.fail("实名信息不完整");
            }
            u.userName = req.param("userName");
            u.idCard = req.param("idCard");
            u.verified = false;
            return AppApi.ok(null);
        });
        server.route("/api/auth/init", req -> {
            AppApi.User u = AppApi.userOfToken(req.param("ltoken"));
            if (u == null) {
                return AppApi.fail("请先登录");
            }
            if (empty(req.param("bizCode"))) {
                return AppApi.fail("缺少bizCode");
            }
            if (empty(u.userName) || empty(u.idCard)) {
                return AppApi.fail("请先填写实名信息");
            }
            String certifyId = UUID.randomUUID().toString().replace("-", "");
            CERTIFY.put(certifyId, u);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("certifyId", certifyId);
            data.put("certifyUrl", server.baseUrl + "/h5/certify?certifyId=" + certifyId);
            return AppApi.ok(data);
        });
        // the verify-SDK stand-in opens this page: it completes the verification it names
        server.route("/h5/certify", req -> {
            AppApi.User u = CERTIFY.remove(String.valueOf(req.param("certifyId")));
            if (u == null) {
                LocalServer.Response r = page("实名认证", "<p>认证已失效</p>");
                r.status = 404;
                return r;
            }
            u.verified = true;
            return page("实名认证", "<p>" + esc(u.userName) + "，认证完成</p>");
        });
        server.route("/h5/home", req -> {
            AppApi.User u = AppApi.userOfToken(req.param("ltoken"));
            String info = u == null ? "<p>未登录</p>"
                    : "<p>用户名：" + esc(u.userCode) + "</p><p>姓名：" + esc(u.userName) + "</p><p>证件号：" + esc(u.idCard)
                    + "</p><p>实名状态：" + (u.verified ? "已认证" : "未认证") + "</p>";
            return page("个人中心", info
                    + "<button onclick=\"window.android.goToAuthen()\">实名认证</button>"
                    + "<button onclick=\"window.android.goToModifyIdentity()\">修改实名信息</button>"
                    + "<button onclick=\"window.android.goGDCX()\">工单查询</button>"
                    + "<p>上传材料：<input type=\"file\" name=\"file\"></p>"
                    + "<button onclick=\"window.android.exitBtnClick()\">" + (u == null ? "登录" : "退出登录") + "</button>");
        });
        server.route("/h5/gdcx", req -> {
            AppApi.User u = AppApi.userOfToken(req.param("ltoken"));
            return page("工单查询", u == null ? "<p>未登录</p>" : "<p>" + esc(u.userCode) + " 的工单：暂无记录</p>");
        });
    }
}
