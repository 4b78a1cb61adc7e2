// Part of the app's backend stand-in (see Backend): the community calls: posts doctors publish on the discussion board,
// reports of bad posts, each doctor's notices (letters) and the doctor search of the contacts screen.
// Posts and comments live in Backend's articles and comments lists (the article list of Content pages them).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Community {
    private final Backend b;
    /** Reports {articleId, doctorId, reason, remark}. */
    private final List<JSONObject> reports = new ArrayList<>();
    /** Each doctor's notices, copied from the seed on first look: {id, title, content, appsendtime, status (1 unread, 3 read)}. */
    private final Map<Integer, List<JSONObject>> letters = new HashMap<>();

    private Community(Backend b) {
        this.b = b;
    }

    static void install(Backend b) {
        Community c = new Community(b);
        b.route("article-save-mine", c::savePost);
        b.route("report-bad-article", c::report);
        b.route("letter-list", c::letterList);
        b.route("letter-update", c::letterUpdate);
        b.route("doctor-list", c::doctorList);
    }

    private JSONObject article(String id) {
        return b.articles.stream().filter(a -> id.equals(a.getString("id"))).findFirst()
                .orElseThrow(() -> new Fail("500", "帖子不存在"));
    }

    /**
     * article-save-mine.do {a.id ("0": a new post), a.authorstatus, a.content, a.tags? "t1,t2", a.attachments? uploaded paths}
     * (logged in): a discussion post (category 15, topic 2) of this doctor, published now.
     */
    private JSONObject savePost(Req r) {
        JSONObject d = b.doctor(r);
        if (!"0".equals(r.p("a.id", "0"))) {
            throw new Fail("500", "只能发布新帖子");
        }
        String content = r.need("a.content");
        int id = b.articles.stream().mapToInt(a -> a.getIntValue("id")).max().orElse(0) + 1;
        JSONObject a = new JSONObject(true).fluentPut("id", id).fluentPut("category", 15).fluentPut("title", content)
                .fluentPut("content", content).fluentPut("banner", "").fluentPut("tags", r.p("a.tags", ""))
                .fluentPut("attachments", r.p("a.attachments", "")).fluentPut("clicks", 0).fluentPut("pings", 0)
                .fluentPut("authortopic", 2).fluentPut("authorstatus", r.p("a.authorstatus", "2"))
                .fluentPut("doctorId", d.getInteger("id")).fluentPut("publishtime", Backend.now())
                .fluentPut("creationtime", Backend.now());
        b.articles.add(a);
        return Backend.ok("发布成功").fluentPut("value", a);
    }

    /** report-bad-article.do {xtag: remark, ytag: reason, article.id} (logged in): once per doctor and post. */
    private JSONObject report(Req r) {
        Integer me = b.doctor(r).getInteger("id");
        String reason = r.need("ytag");
        Integer id = article(r.need("article.id")).getInteger("id");
        if (reports.stream().anyMatch(x -> id.equals(x.getInteger("articleId")) && me.equals(x.getInteger("doctorId")))) {
            throw new Fail("500", "您已经举报过该帖子");
        }
        reports.add(new JSONObject(true).fluentPut("articleId", id).fluentPut("doctorId", me).fluentPut("reason", reason)
                .fluentPut("remark", r.p("xtag", "")));
        return Backend.ok("举报成功");
    }

    private List<JSONObject> letters(Req r) {
        return letters.computeIfAbsent(b.doctor(r).getInteger("id"), k -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : b.seed.getJSONArray("notices")) {
                list.add(new JSONObject(true).fluentPut("status", 1).fluentPutAll((JSONObject) o));
            }
            list.sort(Comparator.comparing((JSONObject n) -> n.getString("appsendtime")).reversed());
            return list;
        });
    }

    /** letter-list.do (logged in) → values: this doctor's notices, newest first. */
    private JSONObject letterList(Req r) {
        return Backend.ok("成功").fluentPut("values", letters(r));
    }

    /** letter-update.do {xtag: the notice's id, ytag: "1" read, "2" delete} (logged in). */
    private JSONObject letterUpdate(Req r) {
        List<JSONObject> list = letters(r);
        String id = r.need("xtag");
        JSONObject n = list.stream().filter(x -> id.equals(x.getString("id"))).findFirst()
                .orElseThrow(() -> new Fail("500", "消息不存在"));
        switch (r.need("ytag")) {
            case "1":
                n.put("status", 3);
                return Backend.ok("已读");
            case "2":
                list.remove(n);
                return Backend.ok("已删除");
            default:
                throw new Fail("500", "未知的操作：" + r.p("ytag"));
        }
    }

    /**
     * doctor-list.do {doctor.username? (part of the phone) | doctor.name? (part of the name), border: the last id seen, "0" first}
     * (logged in) → values: 20 doctors {id, name, hospital, depart, title} by id.
     */
    private JSONObject doctorList(Req r) {
        b.doctor(r);
        String phone = r.p("doctor.username");
        String name = r.p("doctor.name");
        if (phone == null && name == null) {
            throw new Fail("500", "请输入要查找的医生");
        }
        int border = Integer.parseInt(r.p("border", "0"));
        List<JSONObject> list = new ArrayList<>();
        b.doctors.values().stream().filter(d -> d.getIntValue("id") > border
                && (phone != null ? d.getString("username").contains(phone) : d.getString("name").contains(name)))
                .sorted(Comparator.comparingInt(d -> d.getIntValue("id"))).limit(20)
                .forEach(d -> list.add(new JSONObject(true).fluentPut("id", d.getInteger("id")).fluentPut("name", d.getString("name"))
                        .fluentPut("hospital", d.getString("hospital")).fluentPut("depart", d.getString("depart"))
                        .fluentPut("title", d.getString("title"))));
        return Backend.ok("成功").fluentPut("values", list);
    }
}
