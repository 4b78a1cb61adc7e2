// Part of the app's backend stand-in (see Backend): the doctor account calls — SMS codes, register, the four
// logins (password, SMS, right after register, WeChat) and WeChat binding, password reset, doctor info and update,
// logout, account removal, the doctor's chat groups — and the mine pages (points, invite, about us, service, score
// rules) with the update APK that check-version names.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Accounts {
    /** Points an inviter earns for each doctor who registers with its invitation code. */
    private static final int INVITE_SCORE = 10;
    private static final List<String> PAGES = Arrays.asList("/api/myscore-list.do", "/app-pages/invite.jsp",
            "/app-pages/about-us.jsp", "/app-pages/user-service.jsp", "/app-pages/user-score-rules.jsp");

    private Accounts() {
    }

    static void install(Backend b) {
        for (Object o : b.seed.getJSONArray("doctors")) {
            b.doctors.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
        }
        b.files.put(b.seed.getJSONObject("version").getString("url"), apk());
        b.route("sendsms", r -> sendSms(b, r));
        b.route("doctor-register", r -> register(b, r));
        b.route("doctor-login", r -> login(b, r));
        b.route("doctor-pwd-reset", r -> resetPassword(b, r));
        b.route("doctor-show", r -> show(b, r));
        b.route("doctor-update", r -> update(b, r));
        b.route("doctor-logout", r -> logout(b, r));
        b.route("doctor-removeaccount", r -> removeAccount(b, r));
        b.route("chat-list", r -> chatList(b, r));
    }

    private static JSONObject byPhone(Backend b, String phone) {
        for (JSONObject d : b.doctors.values()) {
            if (d.getString("username").equals(phone)) {
                return d;
            }
        }
        return null;
    }

    /** The doctor whose field (weixinid, invitationCode) has this value. */
    private static JSONObject by(Backend b, String field, String value) {
        return b.doctors.values().stream().filter(d -> value.equals(d.getString(field))).findFirst().orElse(null);
    }

    /** The doctor as the app reads it (domain User): never the password; the chat password only for the doctor's own login. */
    private static JSONObject open(JSONObject d, boolean withChatPassword) {
        JSONObject o = new JSONObject(true);
        o.putAll(d);
        o.remove("password");
        if (!withChatPassword) {
            o.remove("huanxinPwd");
        }
        return o;
    }

    /** Uses up the SMS code sent to this phone; a wrong one fails the call. */
    private static void useCode(Backend b, String phone, String code) {
        if (!code.equals(b.smsCodes.get(phone))) {
            throw new Fail("500", "验证码错误");
        }
        b.smsCodes.remove(phone);
    }

    /** sendsms.do {xtag: phone, ytag: reg|reset|login}: keeps a 6-digit code for the phone (the SMS gateway is not rebuilt). */
    private static JSONObject sendSms(Backend b, Req r) {
        String phone = r.need("xtag");
        String purpose = r.need("ytag");
        if (!phone.matches("\\d{11}")) {
            throw new Fail("500", "请输入正确的手机号");
        }
        boolean known = byPhone(b, phone) != null;
        if ("reg".equals(purpose)) {
            if (known) {
                throw new Fail("500", "该手机号已注册");
            }
        } else if ("reset".equals(purpose) || "login".equals(purpose)) {
            if (!known) {
                throw new Fail("500", "该手机号未注册");
            }
        } else {
            throw new Fail("500", "未知的验证码类型：" + purpose);
        }
        b.smsCodes.put(phone, b.digits(6));
        return Backend.ok("验证码已发送");
    }

    /**
     * doctor-register.do {doctor.username, doctor.password, doctor.name, xtag: SMS code, doctor.sex, doctor.invitationCode?,
     * doctor.weixinid?, doctor.province, doctor.hospital, doctor.depart, doctor.title, doctor.certCode} → value: the new doctor.
     * With a valid invitation code the inviter earns points and the answer is "201": the app logs in at once with
     * ytag=forward. Without one it is "200": the doctor logs in with the password.
     */
    private static JSONObject register(Backend b, Req r) {
        String phone = r.need("doctor.username");
        String password = r.need("doctor.password");
        String name = r.need("doctor.name");
        String code = r.need("xtag");
        if (byPhone(b, phone) != null) {
            throw new Fail("500", "该手机号已注册");
        }
        String invitation = r.p("doctor.invitationCode", null);
        JSONObject inviter = invitation == null ? null : by(b, "invitationCode", invitation);
        if (invitation != null && inviter == null) {
            throw new Fail("500", "邀请码无效");
        }
        useCode(b, phone, code);
        int id = b.nextDoctorId++;
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("username", phone);
        d.put("phone", phone);
        d.put("password", password);
        d.put("name", name);
        d.put("sex", r.p("doctor.sex", ""));
        for (String k : new String[]{"province", "hospital", "depart", "title", "certCode", "weixinid"}) {
            d.put(k, r.p("doctor." + k, ""));
        }
        d.put("email", "");
        d.put("logoPath", "");
        d.put("invitationCode", b.digits(6));
        d.put("rank", 5);
        d.put("scores", 0);
        d.put("certificated", false);
        d.put("creationtime", Backend.now());
        d.put("huanxinPwd", b.digits(8));
        b.doctors.put(id, d);
        JSONObject answer = Backend.ok("注册成功").fluentPut("value", open(d, false));
        if (inviter == null) {
            return answer;
        }
        addScore(b, inviter, INVITE_SCORE, "邀请" + name + "医生注册");
        b.justRegistered.add(id);
        return answer.fluentPut("code", "201");
    }

    /**
     * doctor-login.do {doctor.username, doctor.password, ytag?, xtag (push id), doctor.weixinid?, doctor.id?, ztag?}.
     * ytag absent or "pwd": password; "sms": doctor.password is the SMS code; "forward": once, right after register;
     * "wechat": see wechatLogin. A doctor.weixinid sent with a login binds that WeChat account to the doctor.
     */
    private static JSONObject login(Backend b, Req r) {
        String mode = r.p("ytag", "pwd");
        if ("wechat".equals(mode)) {
            return wechatLogin(b, r);
        }
        String phone = r.need("doctor.username");
        JSONObject d = byPhone(b, phone);
        if ("forward".equals(mode)) {
            if (d == null || !d.getString("id").equals(r.p("doctor.id")) || !b.justRegistered.remove(d.getInteger("id"))) {
                throw new Fail("500", "请使用密码登录");
            }
        } else if ("sms".equals(mode)) {
            String code = r.need("doctor.password");
            if (d == null) {
                throw new Fail("500", "该手机号未注册");
            }
            useCode(b, phone, code);
        } else if ("pwd".equals(mode)) {
            String password = r.need("doctor.password");
            if (d == null || !password.equals(d.getString("password"))) {
                throw new Fail("500", "用户名或密码错误");
            }
        } else {
            throw new Fail("500", "未知的登录方式：" + mode);
        }
        String weixinid = r.p("doctor.weixinid", null);
        if (weixinid != null) {
            JSONObject bound = by(b, "weixinid", weixinid);
            if (bound != null && bound != d) {
                throw new Fail("500", "该微信已绑定其他账号");
            }
            d.put("weixinid", weixinid);
        }
        return session(b, d);
    }

    /**
     * doctor-login.do with ytag "wechat": ztag is the WeChat auth code, exchanged for the WeChat account's id. The doctor
     * bound to that account logs in; with none bound the answer is "201" with value{weixinid}, for the app to bind it.
     */
    private static JSONObject wechatLogin(Backend b, Req r) {
        String weixinid = b.wechatCodes.remove(r.need("ztag"));
        if (weixinid == null) {
            throw new Fail("500", "微信授权已失效");
        }
        JSONObject d = by(b, "weixinid", weixinid);
        if (d == null) {
            return new JSONObject(true).fluentPut("code", "201").fluentPut("msg", "该微信尚未绑定账号")
                    .fluentPut("value", new JSONObject().fluentPut("weixinid", weixinid));
        }
        return session(b, d);
    }

    /** A new token for the doctor: the login answer. */
    private static JSONObject session(Backend b, JSONObject d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        b.tokens.put(token, d.getInteger("id"));
        return Backend.ok("登录成功").fluentPut("value", open(d, true)).fluentPut("token", token);
    }

    /** doctor-pwd-reset.do {xtag: SMS code, doctor.username, doctor.password}. */
    private static JSONObject resetPassword(Backend b, Req r) {
        String code = r.need("xtag");
        String phone = r.need("doctor.username");
        String password = r.need("doctor.password");
        JSONObject d = byPhone(b, phone);
        if (d == null) {
            throw new Fail("500", "该手机号未注册");
        }
        useCode(b, phone, code);
        d.put("password", password);
        return Backend.ok("密码已重置");
    }

    /** doctor-show.do {doctor.id} (logged in) → value: the doctor. */
    private static JSONObject show(Backend b, Req r) {
        b.doctor(r);
        JSONObject d = b.doctors.get(Integer.parseInt(r.need("doctor.id")));
        if (d == null) {
            throw new Fail("500", "医生不存在");
        }
        return Backend.ok("成功").fluentPut("value", open(d, false));
    }

    /**
     * doctor-update.do {doctor.id, doctor.logoPath? (an uploaded file), doctor.name, doctor.sex, doctor.province,
     * doctor.hospital, doctor.depart, doctor.title, doctor.certCode, doctor.phone, doctor.email} (logged in, own id only).
     * An e-mail, when given, must be well formed; the phone too, and no other doctor's: the account follows it.
     */
    private static JSONObject update(Backend b, Req r) {
        JSONObject d = b.doctor(r);
        if (!d.getString("id").equals(r.need("doctor.id"))) {
            throw new Fail("500", "只能修改自己的资料");
        }
        String name = r.need("doctor.name");
        String email = r.p("doctor.email", "");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("500", "邮箱格式不正确");
        }
        String phone = r.need("doctor.phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail("500", "请输入正确的手机号");
        }
        JSONObject holder = byPhone(b, phone);
        if (holder != null && holder != d) {
            throw new Fail("500", "该手机号已注册");
        }
        String logo = r.p("doctor.logoPath");
        if (logo != null) {
            if (!b.files.containsKey(logo)) {
                throw new Fail("500", "头像文件不存在");
            }
            d.put("logoPath", logo);
        }
        d.put("name", name);
        d.put("username", phone); // the account follows its phone: login, SMS codes and reset
        d.put("phone", phone);
        for (String k : new String[]{"sex", "province", "hospital", "depart", "title", "certCode", "email"}) {
            d.put(k, r.p("doctor." + k, ""));
        }
        return Backend.ok("保存成功");
    }

    /** doctor-logout.do (logged in): the token stops working. */
    private static JSONObject logout(Backend b, Req r) {
        b.doctor(r);
        b.tokens.remove(r.headers.getFirst("x-header-token"));
        return Backend.ok("已退出登录");
    }

    /** doctor-removeaccount.do {xtag: the login password} (logged in): deletes the doctor and its tokens. */
    private static JSONObject removeAccount(Backend b, Req r) {
        JSONObject d = b.doctor(r);
        if (!r.need("xtag").equals(d.getString("password"))) {
            throw new Fail("500", "密码错误");
        }
        Integer id = d.getInteger("id");
        b.doctors.remove(id);
        b.tokens.values().removeIf(id::equals);
        b.chats.removeIf(c -> id.equals(c.getInteger("doctorId")));
        return Backend.ok("账号已注销");
    }

    /** chat-list.do (logged in) → values[]{caseId, huanxinId}: the doctor's chat groups. */
    private static JSONObject chatList(Backend b, Req r) {
        Integer id = b.doctor(r).getInteger("id");
        JSONArray values = new JSONArray();
        for (JSONObject c : b.chats) {
            if (id.equals(c.getInteger("doctorId"))) {
                values.add(new JSONObject(true).fluentPut("caseId", c.getIntValue("caseId")).fluentPut("huanxinId", c.getString("huanxinId")));
            }
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    private static void addScore(Backend b, JSONObject d, int score, String reason) {
        d.put("scores", d.getIntValue("scores") + score);
        b.scores.add(new JSONObject(true).fluentPut("doctorId", d.getInteger("id")).fluentPut("score", score)
                .fluentPut("reason", reason).fluentPut("creationtime", Backend.now()));
    }

    /** The update package check-version names: a small zip of its own, as an APK is. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            byte[] body = new byte[24 * 1024];
            new Random(1).nextBytes(body);
            zip.write(body);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- mine pages (GET, shown in the app's WebViews) ----

    static boolean isPage(String path) {
        return PAGES.contains(path);
    }

    static String page(Backend b, String path, Req r) {
        switch (path) {
            case "/api/myscore-list.do": {
                JSONObject d;
                try {
                    d = b.doctor(r);
                } catch (Fail f) {
                    return Content.html("积分记录", "<p>" + Content.esc(f.getMessage()) + "</p>");
                }
                StringBuilder list = new StringBuilder();
                for (JSONObject s : b.scores) {
                    if (d.getInteger("id").equals(s.getInteger("doctorId"))) {
                        list.insert(0, "<li>" + Content.esc(s.getString("reason")) + " +" + s.getIntValue("score") + "<br><small>"
                                + s.getString("creationtime").replace('T', ' ') + "</small></li>");
                    }
                }
                return Content.html("积分记录", "<p>当前积分：" + d.getIntValue("scores") + "</p>"
                        + (list.length() == 0 ? "<p>暂无积分记录</p>" : "<ul>" + list + "</ul>"));
            }
            case "/app-pages/invite.jsp": {
                String code = r.p("code", "");
                JSONObject inviter = by(b, "invitationCode", code);
                return Content.html("邀请注册", inviter == null ? "<p>邀请码无效</p>"
                        : "<p>" + Content.esc(inviter.getString("name")) + "医生邀请您加入心律。</p><p>下载心律App，注册时填写邀请码：<b>"
                        + Content.esc(code) + "</b></p>");
            }
            case "/app-pages/about-us.jsp":
                return Content.html("关于我们", "<p>心律是面向心血管专科医生的学习与患者随访平台：医学课程、病历管理、患者随访与同行交流。</p>");
            case "/app-pages/user-service.jsp":
                return Content.html("用户服务协议", "<p>使用心律即表示您同意：注册信息真实有效，妥善保管账号密码；"
                        + "患者资料仅用于诊疗与随访，不得泄露；发布内容须遵守法律法规与医学伦理。注销账号后，账号数据将被删除。</p>");
            default:
                return Content.html("积分规则", "<ul><li>邀请好友注册：好友注册时填写您的邀请码，您获得" + INVITE_SCORE
                        + "积分</li><li>积分可在购买课程时抵扣</li></ul>");
        }
    }
}
