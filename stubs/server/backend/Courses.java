// Part of the app's backend stand-in (see Backend): the course calls — course and bundle detail, videos and their
// pictures, comments on videos and posts (paged by border), video web authorisations, coupons, discount codes, orders
// (WeChat Pay's notice of a paid order is played by Backend.wechatPayNotify), awards, my courses and search.
// Courses, videos, bundles, pictures, coupons and codes come from the seed; what each doctor buys, watches, writes
// and earns is kept here in memory. Video files live at the video host's path "vdo.videohost.example/" under files/.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.Backend.Fail;
import backend.Backend.Req;

final class Courses {
    private static final int PAGE = 10;
    private static final String VIDEO_HOST = "vdo.videohost.example/";

    /** Bought courses and watched videos as "doctorId:id"; coupons, orders, awards, used codes and authorisations. */
    private final Set<String> bought = new HashSet<>(), watched = new HashSet<>(), usedCodes = new HashSet<>(),
            authCodes = new HashSet<>();
    private final List<JSONObject> coupons = new ArrayList<>(), orders = new ArrayList<>(), awards = new ArrayList<>();
    private final Set<Integer> couponsGiven = new HashSet<>();
    private final Backend b;

    private Courses(Backend b) {
        this.b = b;
    }

    static void install(Backend b) {
        Courses c = new Courses(b);
        b.courses = c;
        for (JSONObject v : Content.seed(b, "videos")) {
            b.files.put(VIDEO_HOST + "v" + v.getIntValue("id") + ".mp4",
                    ("\0\0\0\030ftypmp42\0\0\0\0mp42isom" + v.getString("title")).getBytes(StandardCharsets.UTF_8));
        }
        for (JSONObject s : Content.seed(b, "videoComments")) {
            b.comments.add(new JSONObject(true).fluentPut("id", c.nextCommentId()).fluentPut("articleId", s.getInteger("videoId"))
                    .fluentPut("doctorId", s.getInteger("doctorId")).fluentPut("content", s.getString("content"))
                    .fluentPut("isMain", true).fluentPut("replyTo", 0).fluentPut("creationtime", s.getString("creationtime")));
        }
        b.route("course-show", c::courseShow);
        b.route("bundle-show", c::bundleShow);
        b.route("bundle-course-list", c::bundleCourses);
        b.route("video-list", c::videoList);
        b.route("video-show", c::videoShow);
        b.route("vpicture-list", c::pictures);
        b.route("comment-list", c::commentList);
        b.route("add-comment", c::addComment);
        b.route("save-video-authorize", c::authorize);
        b.route("coupon-list", c::couponList);
        b.route("check-code", c::checkCode);
        b.route("order-create", c::orderCreate);
        b.route("myaward-show", c::awardShow);
        b.route("myaward-create", c::awardCreate);
        b.route("myaward-list", r -> Backend.ok("成功").fluentPut("values", new JSONArray(new ArrayList<>(c.awardsOf(b.doctor(r))))));
        b.route("my-courses", c::myCourses);
        b.route("search-content", c::search);
        b.route("wechat-share-status", c::shareStatus);
    }

    // ---- lookups ----

    /** The logged-in doctor, or null when the call carries no valid session. */
    private JSONObject me(Req r) {
        try {
            return b.doctor(r);
        } catch (Fail f) {
            return null;
        }
    }

    private JSONObject seedCourse(int id) {
        return Content.seed(b, "courses").stream().filter(c -> c.getIntValue("id") == id).findFirst()
                .orElseThrow(() -> new Fail("500", "课程不存在"));
    }

    private JSONObject seedVideo(int id) {
        return Content.seed(b, "videos").stream().filter(v -> v.getIntValue("id") == id).findFirst().orElse(null);
    }

    private static int id(Req r, String key) {
        try {
            return Integer.parseInt(r.need(key));
        } catch (NumberFormatException e) {
            throw new Fail("500", "参数有误：" + key);
        }
    }

    private List<JSONObject> videosOf(int courseId) {
        return Content.seed(b, "videos").stream().filter(v -> v.getIntValue("courseId") == courseId).collect(Collectors.toList());
    }

    /** A free course is open to all; a paid one to the doctors who bought it. */
    private boolean owns(JSONObject doctor, JSONObject course) {
        return course.getIntValue("type") == 1 || doctor != null && bought.contains(doctor.getInteger("id") + ":" + course.getInteger("id"));
    }

    private boolean allWatched(JSONObject doctor, int courseId) {
        List<JSONObject> videos = videosOf(courseId);
        return doctor != null && !videos.isEmpty()
                && videos.stream().allMatch(v -> watched.contains(doctor.getInteger("id") + ":" + v.getInteger("id")));
    }

    /** A course as the lists and the detail read it (CourseEntity), for this doctor. */
    JSONObject course(JSONObject course, JSONObject doctor) {
        JSONObject c = Content.copy(course);
        c.put("banner", b.fileUrl(course.getString("banner")));
        c.put("photo", b.fileUrl(course.getString("photo")));
        c.put("zipurl", b.fileUrl(course.getString("zipurl")));
        c.put("totalnumber", videosOf(course.getIntValue("id")).size());
        c.put("isbuy", owns(doctor, course) && course.getIntValue("type") == 2);
        c.put("allwatched", allWatched(doctor, course.getIntValue("id")));
        return c;
    }

    private JSONObject video(JSONObject v, JSONObject doctor) {
        JSONObject c = Content.copy(v);
        c.put("banner", b.fileUrl(v.getString("banner")));
        c.put("description", v.getString("content"));
        c.put("course_video_id", v.getInteger("courseId"));
        c.put("appupdatetime", v.getString("creationtime"));
        c.put("watched", doctor != null && watched.contains(doctor.getInteger("id") + ":" + v.getInteger("id")));
        return c;
    }

    /** Items after the border, a page at a time; past the last one the answer is not 200 ("no more"). */
    private static JSONObject byBorder(Req r, List<JSONObject> sorted, boolean ascending) {
        String border = r.p("border");
        List<JSONObject> rest = sorted;
        if (border != null) {
            int at = Integer.parseInt(border);
            rest = sorted.stream().filter(o -> ascending ? o.getIntValue("id") > at : o.getIntValue("id") < at).collect(Collectors.toList());
            if (rest.isEmpty()) {
                throw new Fail("201", "没有更多了");
            }
        }
        return Backend.ok("成功").fluentPut("values", new JSONArray(new ArrayList<>(rest.subList(0, Math.min(PAGE, rest.size())))));
    }

    // ---- courses, bundles, videos ----

    /** course-show.do {xtag: course id} → value CourseEntity with isbuy and allwatched for this doctor. */
    private JSONObject courseShow(Req r) {
        return Backend.ok("成功").fluentPut("value", course(seedCourse(id(r, "xtag")), me(r)));
    }

    private JSONObject seedBundle(Req r) {
        int id = id(r, "bundle.id");
        return Content.seed(b, "bundles").stream().filter(x -> x.getIntValue("id") == id).findFirst()
                .orElseThrow(() -> new Fail("500", "专题不存在"));
    }

    /** bundle-show.do {bundle.id} → value{id, title, banner, description, tags, amount (videos in it)}. */
    private JSONObject bundleShow(Req r) {
        JSONObject bundle = Content.copy(seedBundle(r));
        bundle.put("banner", b.fileUrl(bundle.getString("banner")));
        bundle.put("amount", Content.videoCount(b, bundle.getJSONArray("courseIds").toJavaList(Integer.class)));
        return Backend.ok("成功").fluentPut("value", bundle);
    }

    /** bundle-course-list.do {bundle.id} → values[] its courses. */
    private JSONObject bundleCourses(Req r) {
        JSONArray values = new JSONArray();
        JSONObject doctor = me(r);
        for (Integer id : seedBundle(r).getJSONArray("courseIds").toJavaList(Integer.class)) {
            values.add(course(seedCourse(id), doctor));
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    /** video-list.do {xtag: course id, border?: last video id} → values[] the course's videos in order, by border. */
    private JSONObject videoList(Req r) {
        JSONObject doctor = me(r);
        seedCourse(id(r, "xtag"));
        List<JSONObject> list = videosOf(id(r, "xtag")).stream().map(v -> video(v, doctor)).collect(Collectors.toList());
        return byBorder(r, list, true);
    }

    /**
     * video-show.do {xtag: video id} → value LocalVideoBean: allowed when the course is free or bought, and then the
     * pageUrl at the video host (and the video counts as watched). A post's id answers the post, which has no video.
     */
    private JSONObject videoShow(Req r) {
        int id = id(r, "xtag");
        JSONObject v = seedVideo(id);
        if (v == null) {
            JSONObject post = b.articles.stream().filter(a -> a.getIntValue("id") == id).findFirst()
                    .orElseThrow(() -> new Fail("500", "视频不存在"));
            return Backend.ok("成功").fluentPut("value", Content.article(b, post).fluentPut("allowed", true));
        }
        JSONObject doctor = me(r);
        boolean allowed = owns(doctor, seedCourse(v.getIntValue("courseId")));
        JSONObject value = video(v, doctor);
        value.put("allowed", allowed);
        if (allowed) {
            value.put("pageUrl", b.fileUrl(VIDEO_HOST + "v" + id + ".mp4"));
            if (doctor != null) {
                watched.add(doctor.getInteger("id") + ":" + id);
            }
        }
        return Backend.ok("成功").fluentPut("value", value);
    }

    /** vpicture-list.do {xtag: video id (or post id)} → values[]{purl}: the video's pictures, or the post's attachments. */
    private JSONObject pictures(Req r) {
        int id = id(r, "xtag");
        JSONArray values = new JSONArray();
        if (seedVideo(id) != null) {
            for (JSONObject p : Content.seed(b, "vpictures")) {
                if (p.getIntValue("videoId") == id) {
                    values.add(new JSONObject(true).fluentPut("purl", b.fileUrl(p.getString("purl"))));
                }
            }
        } else {
            JSONObject post = b.articles.stream().filter(a -> a.getIntValue("id") == id).findFirst()
                    .orElseThrow(() -> new Fail("500", "视频不存在"));
            String attachments = post.getString("attachments");
            for (String path : attachments == null || attachments.isEmpty() ? new String[0] : attachments.split(",")) {
                values.add(new JSONObject(true).fluentPut("purl", b.fileUrl(path)));
            }
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    // ---- comments ----

    private int nextCommentId() {
        return b.comments.stream().mapToInt(c -> c.getIntValue("id")).max().orElse(0) + 1;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject d = b.doctors.get(c.getInteger("doctorId"));
        JSONObject to = b.comments.stream().filter(x -> x.getIntValue("id") == c.getIntValue("replyTo")).findFirst().orElse(null);
        JSONObject out = new JSONObject(true).fluentPut("id", c.get("id")).fluentPut("articleId", c.get("articleId"))
                .fluentPut("content", c.get("content")).fluentPut("doctorName", d == null ? "" : d.getString("name"))
                .fluentPut("photo", d == null ? "" : b.fileUrl(d.getString("logoPath")))
                .fluentPut("appcreatetime", c.getString("creationtime").replace('T', ' '));
        if (to != null) {
            JSONObject td = b.doctors.get(to.getInteger("doctorId"));
            out.put("replyName", td == null ? "" : td.getString("name"));
        }
        return out;
    }

    /**
     * comment-list.do {xtag: "1" a course (ytag = course id: the comments on its videos) or "2" a video or post
     * (ytag = its id), border?: last comment id} → values[] main comments, newest first, each with its replies as children.
     */
    private JSONObject commentList(Req r) {
        String kind = r.need("xtag");
        int id = id(r, "ytag");
        Set<Integer> targets = new HashSet<>();
        if ("1".equals(kind)) {
            seedCourse(id);
            videosOf(id).forEach(v -> targets.add(v.getInteger("id")));
        } else if ("2".equals(kind)) {
            targets.add(id);
        } else {
            throw new Fail("500", "未知的评论类型：" + kind);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = b.comments.size() - 1; i >= 0; i--) {
            JSONObject c = b.comments.get(i);
            if (targets.contains(c.getInteger("articleId")) && c.getBooleanValue("isMain")) {
                JSONObject out = comment(c);
                JSONArray children = new JSONArray();
                b.comments.stream().filter(x -> !x.getBooleanValue("isMain") && x.getIntValue("replyTo") == c.getIntValue("id"))
                        .forEach(x -> children.add(comment(x)));
                out.put("children", children);
                list.add(out);
            }
        }
        return byBorder(r, list, false);
    }

    /** add-comment.do {ac.articleId (a video or post), ac.isMain, ac.replyTo (0 or a comment id), ac.content}. */
    private JSONObject addComment(Req r) {
        JSONObject d = b.doctor(r);
        int target = id(r, "ac.articleId");
        String content = r.need("ac.content");
        JSONObject post = b.articles.stream().filter(a -> a.getIntValue("id") == target).findFirst().orElse(null);
        if (seedVideo(target) == null && post == null) {
            throw new Fail("500", "评论的内容不存在");
        }
        boolean main = !"false".equals(r.p("ac.isMain"));
        int replyTo = Integer.parseInt(r.p("ac.replyTo", "0"));
        if (!main && b.comments.stream().noneMatch(c -> c.getIntValue("id") == replyTo && c.getIntValue("articleId") == target)) {
            throw new Fail("500", "回复的评论不存在");
        }
        b.comments.add(new JSONObject(true).fluentPut("id", nextCommentId()).fluentPut("articleId", target)
                .fluentPut("doctorId", d.getInteger("id")).fluentPut("content", content).fluentPut("isMain", main)
                .fluentPut("replyTo", main ? 0 : replyTo).fluentPut("creationtime", Backend.now()));
        if (post != null) {
            post.put("pings", post.getIntValue("pings") + 1);
        }
        return Backend.ok("评论成功");
    }

    /** save-video-authorize.do {xtag: video id, ytag: the web page's auth code}: lets that page play what this doctor may watch. */
    private JSONObject authorize(Req r) {
        JSONObject d = b.doctor(r);
        JSONObject v = seedVideo(id(r, "xtag"));
        String code = r.need("ytag");
        if (v == null) {
            throw new Fail("500", "视频不存在");
        }
        if (!owns(d, seedCourse(v.getIntValue("courseId")))) {
            throw new Fail("500", "您还未购买该课程，无法授权");
        }
        if (!authCodes.add(code)) {
            throw new Fail("500", "授权码已使用");
        }
        return Backend.ok("授权成功");
    }

    // ---- coupons, codes, orders ----

    private List<JSONObject> couponsOf(JSONObject d) {
        int me = d.getIntValue("id");
        if (couponsGiven.add(me)) {
            for (JSONObject t : Content.seed(b, "coupons")) {
                JSONObject c = Content.copy(t);
                c.put("id", "" + (coupons.size() + 1));
                c.put("userid", "" + me);
                c.put("code", b.digits(12));
                c.put("status", "1");
                c.put("creationtime", Backend.now());
                c.put("incometime", Backend.now());
                coupons.add(c);
            }
        }
        return coupons.stream().filter(c -> c.getIntValue("userid") == me && "1".equals(c.getString("status"))).collect(Collectors.toList());
    }

    /** What a coupon takes off this price (yuan), by its type: 1 pays value1 %, 2 value1 off from usableLeast, 3 value2 off per usableLeast. */
    static BigDecimal couponOff(JSONObject c, BigDecimal price) {
        BigDecimal least = new BigDecimal(c.getString("usableLeast"));
        switch (c.getIntValue("type")) {
            case 1:
                return new BigDecimal(100).subtract(new BigDecimal(c.getString("value1"))).multiply(price)
                        .divide(new BigDecimal(100), 2, RoundingMode.CEILING);
            case 2:
                return price.compareTo(least) >= 0 ? new BigDecimal(c.getString("value1")) : BigDecimal.ZERO;
            case 3:
                return price.compareTo(least) >= 0 ? price.divide(least, 0, RoundingMode.FLOOR).multiply(new BigDecimal(c.getString("value2")))
                        : BigDecimal.ZERO;
            default:
                return BigDecimal.ZERO;
        }
    }

    /** coupon-list.do {c.value1: price in cents, 0 for all} → values[] this doctor's unused coupons that take something off it. */
    private JSONObject couponList(Req r) {
        BigDecimal price = new BigDecimal(r.p("c.value1", "0")).divide(new BigDecimal(100));
        String now = Backend.now();
        return Backend.ok("成功").fluentPut("values", new JSONArray(couponsOf(b.doctor(r)).stream()
                .filter(c -> price.signum() == 0 || couponOff(c, price).signum() > 0)
                .filter(c -> now.compareTo(c.getString("usableStart")) >= 0 && now.compareTo(c.getString("usableEnd")) <= 0)
                .collect(Collectors.<Object>toList())));
    }

    private JSONObject code(JSONObject d, String code) {
        JSONObject c = Content.seed(b, "codes").stream().filter(x -> x.getString("code").equals(code)).findFirst()
                .orElseThrow(() -> new Fail("500", "优惠码无效"));
        if (usedCodes.contains(d.getInteger("id") + ":" + code)) {
            throw new Fail("500", "优惠码已使用");
        }
        return c;
    }

    /** check-code.do {xtag: a 12-character discount code} → value: what it takes off (yuan). */
    private JSONObject checkCode(Req r) {
        return Backend.ok("成功").fluentPut("value", code(b.doctor(r), r.need("xtag").toUpperCase()).getString("value"));
    }

    /**
     * order-create.do {xtag: course id, ytag?: code, o.paymethod (0 none, 1 Alipay, 2 WeChat), o.total, o.price,
     * o.usepoints?, o.couponid?}. The price must be the course's less the coupon, code and points (100 a yuan).
     * → value{id, paymethod, status (1 unpaid, 2 paid)}; an order that needs no payment is paid at once. Alipay's
     * order string goes in msg, WeChat's prepay in values[0].
     */
    private JSONObject orderCreate(Req r) {
        JSONObject d = b.doctor(r);
        JSONObject course = seedCourse(id(r, "xtag"));
        if (course.getIntValue("type") != 2) {
            throw new Fail("500", "免费课程无需购买");
        }
        if (owns(d, course)) {
            throw new Fail("500", "您已购买该课程");
        }
        BigDecimal total = course.getBigDecimal(course.getDoubleValue("discounted") > 0 ? "discounted" : "price");
        if (new BigDecimal(r.need("o.total")).compareTo(total) != 0) {
            throw new Fail("500", "订单金额有误");
        }
        BigDecimal off = BigDecimal.ZERO;
        String couponId = r.p("o.couponid");
        JSONObject coupon = null;
        if (couponId != null) {
            coupon = couponsOf(d).stream().filter(c -> couponId.equals(c.getString("id"))).findFirst()
                    .orElseThrow(() -> new Fail("500", "优惠券不可用"));
            off = off.add(couponOff(coupon, total));
        }
        String code = r.p("ytag");
        if (code != null) {
            off = off.add(new BigDecimal(code(d, code.toUpperCase()).getString("value")));
        }
        int points = Integer.parseInt(r.p("o.usepoints", "0"));
        if (points > d.getIntValue("scores")) {
            throw new Fail("500", "积分不足");
        }
        off = off.add(new BigDecimal(points).divide(new BigDecimal(100), 2, RoundingMode.CEILING));
        BigDecimal price = total.subtract(off).max(BigDecimal.ZERO);
        if (new BigDecimal(r.need("o.price")).compareTo(price) != 0) {
            throw new Fail("500", "订单金额有误");
        }
        int method = Integer.parseInt(r.need("o.paymethod"));
        if (method < 0 || method > 2 || (method == 0) != (price.signum() == 0)) {
            throw new Fail("500", "支付方式有误");
        }
        JSONObject order = new JSONObject(true).fluentPut("id", orders.size() + 1).fluentPut("doctorId", d.getInteger("id"))
                .fluentPut("courseId", course.getInteger("id")).fluentPut("total", total).fluentPut("price", price)
                .fluentPut("paymethod", method).fluentPut("status", 1).fluentPut("couponid", couponId)
                .fluentPut("code", code == null ? null : code.toUpperCase()).fluentPut("usepoints", points)
                .fluentPut("prepay_id", "wx" + b.digits(16)).fluentPut("creationtime", Backend.now());
        orders.add(order);
        if (method == 0) {
            paid(order);
        }
        JSONObject answer = Backend.ok(method == 1 ? "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + order.get("id")
                + "\",\"total_amount\":\"" + price + "\"}&method=alipay.trade.app.pay&sign_type=RSA2" : "下单成功")
                .fluentPut("value", new JSONObject(true).fluentPut("id", order.get("id")).fluentPut("paymethod", method)
                        .fluentPut("status", order.get("status")));
        if (method == 2) {
            answer.put("values", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("appid", "wx0000000000000000")
                    .fluentPut("mch_id", "1900000000").fluentPut("prepay_id", order.get("prepay_id"))
                    .fluentPut("nonce_str", b.digits(16)).fluentPut("timeStamp", "" + System.currentTimeMillis() / 1000)
                    .fluentPut("sign", b.digits(32))));
        }
        return answer;
    }

    /** The order is paid: the course is bought, and its coupon, code and points are spent. */
    private void paid(JSONObject order) {
        int me = order.getIntValue("doctorId");
        order.put("status", 2);
        bought.add(me + ":" + order.get("courseId"));
        coupons.stream().filter(c -> c.getString("id").equals(order.getString("couponid"))).forEach(c -> c.put("status", "2"));
        if (order.getString("code") != null) {
            usedCodes.add(me + ":" + order.getString("code"));
        }
        JSONObject d = b.doctors.get(me);
        d.put("scores", d.getIntValue("scores") - order.getIntValue("usepoints"));
    }

    /** WeChat Pay's notice that the order with this prepay id is paid; false when no unpaid order has it. */
    boolean wechatPaid(String prepayId) {
        JSONObject order = orders.stream().filter(o -> prepayId.equals(o.getString("prepay_id")) && o.getIntValue("status") == 1)
                .findFirst().orElse(null);
        if (order != null) {
            paid(order);
        }
        return order != null;
    }

    // ---- awards, my courses ----

    private List<JSONObject> awardsOf(JSONObject d) {
        return awards.stream().filter(a -> a.getIntValue("userid") == d.getIntValue("id")).collect(Collectors.toList());
    }

    /** myaward-show.do {award.courseid} → value this doctor's award for the course, or none. */
    private JSONObject awardShow(Req r) {
        int course = id(r, "award.courseid");
        return Backend.ok("成功").fluentPut("value", awardsOf(b.doctor(r)).stream()
                .filter(a -> a.getIntValue("courseid") == course).findFirst().orElse(null));
    }

    /** myaward-create.do {award.courseid} → value{code, courseid, title, imagepath}, once all the course's videos are watched. */
    private JSONObject awardCreate(Req r) {
        JSONObject d = b.doctor(r);
        JSONObject course = seedCourse(id(r, "award.courseid"));
        JSONObject award = awardsOf(d).stream().filter(a -> a.getIntValue("courseid") == course.getIntValue("id")).findFirst().orElse(null);
        if (award == null) {
            if (!allWatched(d, course.getIntValue("id"))) {
                throw new Fail("500", "您还没有学完这门课程的全部视频");
            }
            String code = b.digits(12);
            award = new JSONObject(true).fluentPut("code", code).fluentPut("courseid", course.getInteger("id"))
                    .fluentPut("title", course.getString("title")).fluentPut("imagepath", "seed/award-" + code + ".png")
                    .fluentPut("userid", d.getInteger("id"));
            awards.add(award);
        }
        return Backend.ok("奖状已生成").fluentPut("value", award);
    }

    /** my-courses.do {xtag: "1" bought, "2" studied (a video watched)} → values[] courses. */
    private JSONObject myCourses(Req r) {
        JSONObject d = b.doctor(r);
        String kind = r.need("xtag");
        JSONArray values = new JSONArray();
        for (JSONObject c : Content.seed(b, "courses")) {
            int id = c.getIntValue("id");
            if ("1".equals(kind) ? bought.contains(d.getInteger("id") + ":" + id)
                    : videosOf(id).stream().anyMatch(v -> watched.contains(d.getInteger("id") + ":" + v.getInteger("id")))) {
                values.add(course(c, d));
            }
        }
        return Backend.ok("成功").fluentPut("values", values);
    }

    // ---- search, share ----

    private static JSONObject hit(String type, JSONObject o, String banner, String description, String tags) {
        return new JSONObject(true).fluentPut("id", o.get("id")).fluentPut("type", type).fluentPut("title", o.getString("title"))
                .fluentPut("banner", banner).fluentPut("description", description).fluentPut("tags", tags)
                .fluentPut("clicks", o.getIntValue("clicks")).fluentPut("pings", o.getIntValue("pings"))
                .fluentPut("updatetime", o.getString("creationtime")).fluentPut("price", o.getDoubleValue("price"));
    }

    /**
     * search-content.do {xtag: words (all must match), ytag?: course|video|bundle|article|post, level?: 1-3,
     * category?: an article category (16 the videos), clinical?: a clinical tag, pagenum?} → values[] hits.
     * Without words a search needs a level, category or clinical tag.
     */
    private JSONObject search(Req r) {
        String type = r.p("ytag", ""), level = r.p("level"), category = r.p("category"), clinical = r.p("clinical");
        String[] words = r.p("xtag", "").trim().split("\\s+");
        if (words[0].isEmpty() && level == null && category == null && clinical == null) {
            throw new Fail("500", "请输入搜索内容");
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject c : Content.seed(b, "courses")) {
            hits.add(hit("course", c, b.fileUrl(c.getString("banner")), c.getString("description"), c.getString("tags"))
                    .fluentPut("amount", videosOf(c.getIntValue("id")).size()).fluentPut("level", c.getString("level"))
                    .fluentPut("words", c.getString("name")));
        }
        for (JSONObject v : Content.seed(b, "videos")) {
            JSONObject c = seedCourse(v.getIntValue("courseId"));
            hits.add(hit("video", v, b.fileUrl(v.getString("banner")), v.getString("content"), c.getString("tags"))
                    .fluentPut("level", c.getString("level")).fluentPut("category", "16").fluentPut("words", c.getString("title")));
        }
        for (JSONObject x : Content.seed(b, "bundles")) {
            hits.add(hit("bundle", x, b.fileUrl(x.getString("banner")), x.getString("description"), x.getString("tags"))
                    .fluentPut("amount", Content.videoCount(b, x.getJSONArray("courseIds").toJavaList(Integer.class))));
        }
        for (JSONObject a : b.articles) {
            hits.add(hit("15".equals(a.getString("category")) ? "post" : "article", a, b.fileUrl(a.getString("banner")),
                    a.getString("content"), a.getString("tags")).fluentPut("category", a.getString("category"))
                    .fluentPut("updatetime", a.getString("publishtime")));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : hits) {
            String text = h.getString("title") + " " + h.getString("description") + " " + h.getString("tags") + " " + h.getString("words");
            boolean match = true;
            for (String w : words) {
                match &= text.contains(w);
            }
            if (match && (type.isEmpty() || type.equals(h.getString("type"))) && (level == null || level.equals(h.getString("level")))
                    && (category == null || category.equals(h.getString("category")))
                    && (clinical == null || ("," + h.getString("tags") + ",").contains("," + clinical + ","))) {
                h.remove("words");
                h.remove("level");
                h.remove("category");
                list.add(h);
            }
        }
        return Backend.page(r, list, 20);
    }

    /** wechat-share-status.do {xtag: a course id, ytag: "course" or "award"}: a share to WeChat, of a course or of this doctor's award. */
    private JSONObject shareStatus(Req r) {
        JSONObject d = b.doctor(r);
        int id = id(r, "xtag");
        String what = r.need("ytag");
        seedCourse(id);
        if ("award".equals(what) && awardsOf(d).stream().noneMatch(a -> a.getIntValue("courseid") == id)) {
            throw new Fail("500", "奖状不存在");
        } else if (!"award".equals(what) && !"course".equals(what)) {
            throw new Fail("500", "未知的分享类型：" + what);
        }
        return Backend.ok("分享成功");
    }
}
