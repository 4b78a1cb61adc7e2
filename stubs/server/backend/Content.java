// Part of the app's backend stand-in (see Backend): content calls over the seed data (banners, clinical tags,
// articles and discussion posts, courses, bundles, app version), file uploads, and the web pages the app opens in a WebView.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Content {
    private static final List<String> PAGES = Arrays.asList("/api/event-list.do", "/api/resource-list.do",
            "/api/study-list.do", "/api/video-list.do", "/api/rsvdoctor-list.do", "/api/article-show.do");

    private Content() {
    }

    static void install(Backend b) {
        b.route("banner-list", r -> bannerList(b, r));
        b.route("tag-list", r -> tagList(b));
        b.route("article-list-json", r -> articleList(b, r));
        b.route("course-list", r -> courseList(b, r));
        b.route("bundle-list", r -> bundleList(b, r));
        b.route("check-version", r -> checkVersion(b));
        b.route("file-upload", r -> upload(b, r));
    }

    static List<JSONObject> seed(Backend b, String key) {
        return b.seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    /** banner-list.do {banner.type} → values[]{id, type, title, imgurl (relative to files/), gotourl}. */
    private static JSONObject bannerList(Backend b, Req r) {
        String type = r.need("banner.type");
        JSONArray values = new JSONArray();
        for (JSONObject banner : seed(b, "banners")) {
            if (type.equals(banner.getString("type"))) {
                JSONObject c = copy(banner);
                String go = c.getString("gotourl");
                // app:// actions go as they are; a server page is named by its path
                c.put("gotourl", go.contains("://") ? go : b.baseUrl() + go);
                values.add(c);
            }
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    /** tag-list.do → values[]{id, name, creationtime, banner, seqno, listable}: the listable clinical tags by seqno. */
    private static JSONObject tagList(Backend b) {
        JSONArray values = new JSONArray();
        seed(b, "tags").stream().filter(t -> t.getBooleanValue("listable"))
                .sorted(Comparator.comparingInt(t -> t.getIntValue("seqno"))).forEach(values::add);
        return Backend.ok("成功").fluentPut("values", values);
    }

    static JSONObject article(Backend b, JSONObject a) {
        JSONObject c = copy(a);
        c.put("banner", b.fileUrl(a.getString("banner")));
        String attachments = a.getString("attachments");
        if (attachments != null && !attachments.isEmpty()) {
            List<String> urls = new ArrayList<>();
            for (String path : attachments.split(",")) {
                urls.add(b.fileUrl(path));
            }
            c.put("attachments", String.join(",", urls));
        }
        c.put("pageUrl", b.baseUrl() + "api/article-show.do?article.id=" + a.getIntValue("id"));
        return c;
    }

    /**
     * article-list-json.do {article.category, article.authortopic?, sortby? ("clicks"; else newest first),
     * ytag? ("mine": posts of the logged-in doctor, "commented": posts it commented on), pagenum?, pagesize?}
     * → values[] articles, page, pages, total.
     */
    private static JSONObject articleList(Backend b, Req r) {
        String category = r.need("article.category");
        String topic = r.p("article.authortopic");
        String filter = r.p("ytag");
        if (filter != null && !"mine".equals(filter) && !"commented".equals(filter)) {
            throw new Fail("500", "未知的列表类型：" + filter);
        }
        Integer me = filter == null ? null : b.doctor(r).getInteger("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : b.articles) {
            Integer id = a.getInteger("id");
            if (!category.equals(a.getString("category")) || topic != null && !topic.equals(a.getString("authortopic"))
                    || "mine".equals(filter) && !me.equals(a.getInteger("doctorId"))
                    || "commented".equals(filter) && b.comments.stream().noneMatch(
                            c -> me.equals(c.getInteger("doctorId")) && id.equals(c.getInteger("articleId")))) {
                continue;
            }
            list.add(article(b, a));
        }
        list.sort("clicks".equals(r.p("sortby")) ? Comparator.comparingInt((JSONObject a) -> a.getIntValue("clicks")).reversed()
                : Comparator.comparing((JSONObject a) -> a.getString("publishtime")).thenComparingInt(a -> a.getIntValue("id")).reversed());
        return Backend.page(r, list, 10);
    }

    static int videoCount(Backend b, List<Integer> courseIds) {
        return (int) seed(b, "videos").stream().filter(v -> courseIds.contains(v.getInteger("courseId"))).count();
    }

    /**
     * course-list.do {c.type? (1 free, 2 paid), c.category? (1 video, 2 PPT, 3 offline; without it the online ones),
     * xtag? keyword, ytag? ("3" oldest first, else newest first), ztag (list slot, not used), pagenum?, pagesize?}
     * → values[] courses, page, pages, total.
     */
    private static JSONObject courseList(Backend b, Req r) {
        String type = r.p("c.type");
        String category = r.p("c.category");
        String key = r.p("xtag");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : seed(b, "courses")) {
            if (type != null && !type.equals(course.getString("type"))
                    || (category == null ? "3".equals(course.getString("category")) : !category.equals(course.getString("category")))
                    || key != null && !course.getString("title").contains(key) && !course.getString("name").contains(key)) {
                continue;
            }
            JSONObject c = copy(course);
            c.put("banner", b.fileUrl(course.getString("banner")));
            c.put("photo", b.fileUrl(course.getString("photo")));
            c.put("totalnumber", videoCount(b, Arrays.asList(course.getInteger("id"))));
            list.add(c);
        }
        Comparator<JSONObject> byId = Comparator.comparingInt(c -> c.getIntValue("id"));
        list.sort("3".equals(r.p("ytag")) ? byId : byId.reversed());
        return Backend.page(r, list, 10);
    }

    /** bundle-list.do {pagesize?, pagenum?} → values[]{id, title, banner, description, tags, amount (videos in it)}, page, pages, total. */
    private static JSONObject bundleList(Backend b, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject bundle : seed(b, "bundles")) {
            JSONObject c = copy(bundle);
            c.put("banner", b.fileUrl(bundle.getString("banner")));
            c.put("amount", videoCount(b, bundle.getJSONArray("courseIds").toJavaList(Integer.class)));
            list.add(c);
        }
        return Backend.page(r, list, 10);
    }

    /** check-version.do → value{code, name, desc, url, required}. */
    private static JSONObject checkVersion(Backend b) {
        JSONObject v = copy(b.seed.getJSONObject("version"));
        v.put("url", b.fileUrl(v.getString("url")));
        return Backend.ok("成功").fluentPut("value", v);
    }

    /** file-upload.do (multipart, part "file") → value: the stored path, served at files/<path>. */
    private static JSONObject upload(Backend b, Req r) {
        byte[] bytes = r.files.get("file");
        if (bytes == null) {
            throw new Fail("500", "没有收到文件");
        }
        String name = r.fileNames.get("file");
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();
        String path = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/"
                + UUID.randomUUID().toString().substring(0, 8) + ext;
        b.files.put(path, bytes);
        return Backend.ok("上传成功").fluentPut("value", path);
    }

    // ---- web pages (GET, shown in the app's WebViews) ----

    static boolean isPage(String path) {
        return PAGES.contains(path) || Accounts.isPage(path) || FollowUps.REPORT_PAGE.equals(path) || Cases.FORM_PAGE.equals(path);
    }

    static String page(Backend b, String path, Req r) {
        if (Accounts.isPage(path)) {
            return Accounts.page(b, path, r);
        }
        if (FollowUps.REPORT_PAGE.equals(path)) {
            return b.followUps.reportPage(r);
        }
        if (Cases.FORM_PAGE.equals(path)) {
            return Cases.formPage(b, r);
        }
        StringBuilder body = new StringBuilder();
        String title;
        switch (path) {
            case "/api/article-show.do": {
                String id = r.p("article.id", "");
                JSONObject a = b.articles.stream().filter(x -> id.equals(x.getString("id"))).findFirst().orElse(null);
                if (a == null) {
                    return html("文章不存在", "<p>文章不存在</p>");
                }
                return html(a.getString("title"), "<p>" + esc(a.getString("publishtime").replace('T', ' ')) + "</p><p>"
                        + esc(a.getString("content")) + "</p>");
            }
            case "/api/video-list.do":
                title = "精品视频";
                for (JSONObject v : seed(b, "videos")) {
                    body.append(item(v.getString("title"), null, (v.getIntValue("vseconds") / 60) + "分钟"));
                }
                break;
            case "/api/rsvdoctor-list.do":
                title = "名医预约";
                List<String> seen = new ArrayList<>();
                for (JSONObject c : seed(b, "courses")) {
                    if (!seen.contains(c.getString("name"))) {
                        seen.add(c.getString("name"));
                        body.append(item(c.getString("name") + " " + c.getString("jobtitle"), null,
                                c.getString("hospital") + " " + c.getString("department")));
                    }
                }
                break;
            default:
                String category = path.contains("event") ? "6" : path.contains("resource") ? "1" : "2";
                title = path.contains("event") ? "新闻资讯" : path.contains("resource") ? "医学资料" : "病历分析";
                for (JSONObject a : b.articles) {
                    if (category.equals(a.getString("category"))) {
                        body.append(item(a.getString("title"), b.baseUrl() + "api/article-show.do?article.id=" + a.getIntValue("id"),
                                a.getString("publishtime").substring(0, 10)));
                    }
                }
        }
        return html(title, "<ul>" + body + "</ul>");
    }

    private static String item(String text, String href, String sub) {
        String t = href == null ? esc(text) : "<a href=\"" + href + "\">" + esc(text) + "</a>";
        return "<li>" + t + "<br><small>" + esc(sub) + "</small></li>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
