// Part of the app's backend stand-in (see Backend): patient cases. It keeps each doctor's cases, their records
// (text, pictures, audio, video), the follow-up forms filled for them and the case tags ("maker"), lists them by border
// (the last id held) with keyword and follow-up filters, and lists the cases shared in a chat group (Backend.chats).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Cases {
    /** Cases a list call answers at once. */
    static final int PAGE = 10;
    /** The form page that the form templates' urls name. */
    static final String FORM_PAGE = "/app-pages/case-form.jsp";
    private static final List<String> TYPES = Arrays.asList("txt", "pic", "audio", "video");

    private Cases() {
    }

    static void install(Backend b) {
        b.route("case-save", r -> save(b, r));
        b.route("case-list2", r -> list(b, r));
        b.route("case-show", r -> show(b, r));
        b.route("case-show2", r -> show(b, r));
        b.route("case-delete", r -> delete(b, r));
        b.route("case-resource-save", r -> saveResource(b, r));
        b.route("case-resource-delete", r -> deleteOwn(b, r, b.caseResources, "res.id", "资料不存在")); // a record of one's own case
        b.route("case-form-list", r -> formList(b, r));
        b.route("case-form-save", r -> saveForm(b, r));
        b.route("case-form-delete", r -> deleteOwn(b, r, b.caseForms, "xtag", "表单不存在")); // a form filled for one's own case
        b.route("update-case-maker", r -> updateMaker(b, r));
        b.route("chat-case-list", r -> groupList(b, r));
    }

    /** The case with this id that the calling doctor may see: their own, or one shared in a chat group. */
    static JSONObject caseOf(Backend b, Req r, String id, boolean ownOnly) {
        Integer doctorId = b.doctor(r).getInteger("id");
        JSONObject c = id.matches("\\d+") ? b.cases.get(Integer.parseInt(id)) : null;
        if (c == null || !doctorId.equals(c.getInteger("doctorId"))
                && (ownOnly || b.chats.stream().noneMatch(g -> c.getInteger("id").equals(g.getInteger("caseId"))))) {
            throw new Fail("500", "病历不存在");
        }
        return c;
    }

    /** case-save.do {case.id (0: new), case.name, phone, idcard, age, sex, province, symptom, diagnosis} → value: the case. */
    private static JSONObject save(Backend b, Req r) {
        JSONObject d = b.doctor(r);
        String id = r.p("case.id", "0");
        String name = r.p("case.name", "").trim();
        if (name.isEmpty()) {
            throw new Fail("500", "姓名必须填写");
        }
        String phone = r.p("case.phone", "");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
            throw new Fail("500", "手机号码格式不正确");
        }
        String idcard = r.p("case.idcard", "");
        if (!idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]")) {
            throw new Fail("500", "身份证号码格式不正确");
        }
        String sex = r.p("case.sex", "");
        if (!sex.isEmpty() && !sex.matches("[12]")) {
            throw new Fail("500", "性别不正确");
        }
        String age = r.p("case.age", "0");
        if (!age.matches("\\d{1,3}")) {
            throw new Fail("500", "年龄不正确");
        }
        JSONObject c;
        if ("0".equals(id)) {
            c = new JSONObject(true).fluentPut("id", b.nextCaseId++).fluentPut("doctorId", d.getInteger("id"))
                    .fluentPut("photo", "").fluentPut("issf", false).fluentPut("dcid", 0).fluentPut("maker", "")
                    .fluentPut("appcreationtime", System.currentTimeMillis());
            b.cases.put(c.getInteger("id"), c);
        } else {
            c = caseOf(b, r, id, true);
        }
        c.fluentPut("name", name).fluentPut("phone", phone).fluentPut("idcard", idcard).fluentPut("age", Integer.parseInt(age))
                .fluentPut("sex", sex).fluentPut("province", r.p("case.province", "")).fluentPut("symptom", r.p("case.symptom", ""))
                .fluentPut("diagnosis", r.p("case.diagnosis", "")).fluentPut("modifytime", Backend.now());
        return Backend.ok("保存成功").fluentPut("value", c);
    }

    /** Newest first; a page holds the cases below the border id (0: from the top). */
    private static JSONObject pageByBorder(Req r, List<JSONObject> all) {
        int border = Integer.parseInt(r.p("xtag", "0"));
        JSONArray values = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && values.size() < PAGE; i--) {
            if (border <= 0 || all.get(i).getIntValue("id") < border) {
                values.add(all.get(i));
            }
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    /** case-list2.do {xtag border, ytag keyword (name, phone, diagnosis, symptom), ztag 1 in follow-up / 2 not / 3 stopped}. */
    private static JSONObject list(Backend b, Req r) {
        Integer doctorId = b.doctor(r).getInteger("id");
        String key = r.p("ytag", "");
        String filter = r.p("ztag", "0");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : b.cases.values()) {
            if (doctorId.equals(c.getInteger("doctorId"))
                    && (key.isEmpty() || (c.getString("name") + c.getString("phone") + c.getString("diagnosis") + c.getString("symptom")).contains(key))
                    && ("1".equals(filter) ? c.getBooleanValue("issf") : "2".equals(filter) ? !c.getBooleanValue("issf")
                    : !"3".equals(filter) || c.getBooleanValue("stopped"))) {
                mine.add(c);
            }
        }
        return pageByBorder(r, mine);
    }

    /** case-show.do / case-show2.do {case.id} → value: the case, values: its records. */
    private static JSONObject show(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("case.id"), false);
        JSONArray values = new JSONArray();
        b.caseResources.stream().filter(x -> c.getInteger("id").equals(x.getInteger("caseId"))).forEach(values::add);
        return Backend.ok("成功").fluentPut("value", c).fluentPut("values", values);
    }

    /** case-delete.do {case.id}: a case in follow-up stays. */
    private static JSONObject delete(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("case.id"), true);
        if (c.getBooleanValue("issf")) {
            throw new Fail("500", "该患者已在随访中，不能删除");
        }
        Integer id = c.getInteger("id");
        b.cases.remove(id);
        b.caseResources.removeIf(x -> id.equals(x.getInteger("caseId")));
        b.caseForms.removeIf(x -> id.equals(x.getInteger("caseId")));
        return Backend.ok("删除成功");
    }

    private static String uploaded(Backend b, String path) {
        if (!b.files.containsKey(path)) {
            throw new Fail("500", "文件不存在：" + path);
        }
        return path;
    }

    /** case-resource-save.do {res.caseId, res.title, res.type, and by type: description (txt), urls (pic, audio, video), seconds (audio, video), thumbpath (video)}. */
    private static JSONObject saveResource(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("res.caseId"), true);
        String type = r.need("res.type");
        if (!TYPES.contains(type)) {
            throw new Fail("500", "资料类型不正确：" + type);
        }
        JSONObject res = new JSONObject(true).fluentPut("id", b.nextCaseId++).fluentPut("caseId", c.getInteger("id"))
                .fluentPut("type", type).fluentPut("title", r.need("res.title")).fluentPut("creationtime", Backend.now());
        if ("txt".equals(type)) {
            res.put("description", r.need("res.description"));
        } else {
            for (String path : r.need("res.urls").split(",")) {
                uploaded(b, path);
            }
            res.put("urls", r.need("res.urls"));
        }
        if ("audio".equals(type) || "video".equals(type)) {
            String seconds = r.need("res.seconds");
            if (!seconds.matches("\\d+")) {
                throw new Fail("500", "时长不正确");
            }
            res.put("seconds", Integer.parseInt(seconds));
        }
        if ("video".equals(type)) {
            res.put("thumbpath", uploaded(b, r.need("res.thumbpath")));
        }
        b.caseResources.add(res);
        return Backend.ok("保存成功").fluentPut("value", res);
    }

    /** Deletes the item of the list whose id is the param's value, when it belongs to one's own case; missing: the message. */
    private static JSONObject deleteOwn(Backend b, Req r, List<JSONObject> list, String idParam, String missing) {
        String id = r.need(idParam);
        JSONObject item = list.stream().filter(x -> id.equals(x.getString("id"))).findFirst()
                .orElseThrow(() -> new Fail("500", missing));
        caseOf(b, r, item.getString("caseId"), true);
        list.remove(item);
        return Backend.ok("删除成功");
    }

    /** case-form-list.do {ytag caseId, xtag 1: the form templates (seed "caseForms") / 2: the forms filled for the case}. */
    private static JSONObject formList(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("ytag"), false);
        JSONArray values = new JSONArray();
        if ("1".equals(r.need("xtag"))) {
            for (Object o : b.seed.getJSONArray("caseForms")) {
                JSONObject f = (JSONObject) ((JSONObject) o).clone();
                f.put("url", b.baseUrl() + f.getString("url") + "&case.id=" + c.getInteger("id"));
                values.add(f);
            }
        } else {
            b.caseForms.stream().filter(f -> c.getInteger("id").equals(f.getInteger("caseId"))).forEach(values::add);
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    /** case-form-save.do {xtag form template id, ytag caseId}: what the form page posts once the doctor has filled it in. */
    private static JSONObject saveForm(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("ytag"), true);
        JSONObject template = formTemplate(b, r.need("xtag"));
        JSONObject f = new JSONObject(true).fluentPut("id", b.nextCaseId++).fluentPut("caseId", c.getInteger("id"))
                .fluentPut("name", template.getString("name"))
                .fluentPut("url", b.baseUrl() + template.getString("url") + "&case.id=" + c.getInteger("id"));
        b.caseForms.add(f);
        return Backend.ok("保存成功").fluentPut("value", f);
    }

    private static JSONObject formTemplate(Backend b, String formId) {
        return b.seed.getJSONArray("caseForms").toJavaList(JSONObject.class).stream()
                .filter(f -> formId.equals(f.getString("id"))).findFirst().orElseThrow(() -> new Fail("500", "表单不存在"));
    }

    /**
     * The form page (GET, shown in the hub's WebView) {form.id, case.id}: names the form and the case, and its form sends
     * case-form-save for that case. It is sent as a GET, a navigation that the app's WebView loads with the session headers.
     */
    static String formPage(Backend b, Req r) {
        try {
            JSONObject c = caseOf(b, r, r.p("case.id", ""), true);
            JSONObject template = formTemplate(b, r.p("form.id", ""));
            return Content.html(template.getString("name"), "<p>患者：" + Content.esc(c.getString("name")) + "</p><form action=\""
                    + b.baseUrl() + "api/case-form-save.do\"><input type=\"hidden\" name=\"xtag\" value=\"" + template.getIntValue("id")
                    + "\"><input type=\"hidden\" name=\"ytag\" value=\"" + c.getIntValue("id") + "\"><input type=\"submit\" value=\"提交\"></form>");
        } catch (Fail f) {
            return Content.html("填写表单", "<p>" + Content.esc(f.getMessage()) + "</p>");
        }
    }

    /** update-case-maker.do {xtag caseId, ytag "tag1,tag2,"}. */
    private static JSONObject updateMaker(Backend b, Req r) {
        JSONObject c = caseOf(b, r, r.need("xtag"), true);
        c.put("maker", r.p("ytag", "").replaceAll(",+$", ""));
        return Backend.ok("保存成功");
    }

    /** chat-case-list.do {chat.huanxinId, xtag border}: the cases shared in that chat group. */
    private static JSONObject groupList(Backend b, Req r) {
        b.doctor(r);
        String group = r.need("chat.huanxinId");
        List<JSONObject> shared = new ArrayList<>();
        for (JSONObject g : b.chats) {
            JSONObject c = b.cases.get(g.getInteger("caseId"));
            if (group.equals(g.getString("huanxinId")) && c != null && !shared.contains(c)) {
                shared.add(c);
            }
        }
        shared.sort((x, y) -> x.getIntValue("id") - y.getIntValue("id"));
        return pageByBorder(r, shared);
    }
}
