// Part of the app's backend stand-in (see Backend): the doctor account calls — SMS codes, register, the three
// logins, password reset, doctor info, logout, account removal and the doctor's chat groups.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Accounts {
    private Accounts() {
    }

    static void install(Backend b) {
        b.route("sendsms", r -> sendSms(b, r));
        b.route("doctor-register", r -> register(b, r));
        b.route("doctor-login", r -> login(b, r));
        b.route("doctor-pwd-reset", r -> resetPassword(b, r));
        b.route("doctor-show", r -> show(b, r));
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

    /** doctor-register.do: answers "201" with the new doctor, which the app then logs in with ytag=forward. */
    private static JSONObject register(Backend b, Req r) {
        String phone = r.need("doctor.username");
        String password = r.need("doctor.password");
        String name = r.need("doctor.name");
        String code = r.need("xtag");
        if (byPhone(b, phone) != null) {
            throw new Fail("500", "该手机号已注册");
        }
        String invitation = r.p("doctor.invitationCode");
        if (invitation != null && !invitation.isEmpty()
                && b.doctors.values().stream().noneMatch(d -> invitation.equals(d.getString("invitationCode")))) {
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
        b.justRegistered.add(id);
        return Backend.ok("注册成功").fluentPut("code", "201").fluentPut("value", open(d, false));
    }

    /**
     * doctor-login.do {doctor.username, doctor.password, ytag?, xtag (push id), doctor.weixinid?, doctor.id?}.
     * ytag absent or "pwd": password; "sms": doctor.password is the SMS code; "forward": once, right after register.
     */
    private static JSONObject login(Backend b, Req r) {
        String phone = r.need("doctor.username");
        String mode = r.p("ytag", "pwd");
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
        String weixinid = r.p("doctor.weixinid");
        if (weixinid != null && !weixinid.isEmpty()) {
            d.put("weixinid", weixinid);
        }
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
}
