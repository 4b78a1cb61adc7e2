/*
 * Checks course rules against both the pay screen and the server's answers. One test prices course
 * 2 by coupon and by code, orders once with a wrong price and once with the right one, and shows
 * that a spent code cannot be reused. One pages a video's comments on the detail page and compares
 * them with the video page. The third has the video page turn away an unbought paid video, play a
 * free one, and allow the paid one after a WeChat Pay purchase.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.PayCourseActivity;
import cn.selnelix.app.util.PreferenceUtil;

/** The rules the course jobs rest on: prices after coupons and codes, paging by border, and the purchase check on the video page. */
@RunWith(AppTestRunner.class)
public class CourseRulesTest {
    /**
     * Sends the request with the uid and token that courseTab's login stored, so each call acts as
     * that doctor.
     */
    private static JSONObject post(String api, String... keyValues) {
        return TestSupport.postAs(PreferenceUtil.getInstance().getUid(), PreferenceUtil.getInstance().getToken(), api, keyValues);
    }

    /**
     * Builds the pay screen for course 2; only the price changes between calls.
     */
    private static PayCourseActivity pay(double price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCourseActivity.class).putExtra("course_id", 2)
                .putExtra("course_title", "心电图快速判读十讲").putExtra("course_price", price);
        return Robolectric.buildActivity(PayCourseActivity.class, intent).setup().get();
    }

    private static void realPrice(PayCourseActivity pay, String price) {
        TestSupport.waitUntil(price, () -> price.equals(((TextView) pay.findViewById(R.id.tv_real_price)).getText().toString()));
    }

    @Test
    public void eachCouponTypeAndACodeLowerThePriceAlikeOnAppAndServerAndAreSpentOnce() {
        CourseSupport.courseTab();
        PayCourseActivity pay = pay(149);
        ViewGroup coupons = (ViewGroup) pay.findViewById(R.id.list_bonus);
        TestSupport.waitUntil("three coupons", () -> coupons.getChildCount() == 3);
        CourseSupport.tap(coupons, R.id.constrain_out, "新人打折券");
        // The discount coupon takes 149 to 85 percent: 149 × 0.85 = 126.65.
        realPrice(pay, "￥126.65");
        CourseSupport.tap(coupons, R.id.constrain_out, "新人满减券");
        // Picking the money-off coupon replaces the discount: 149 holds two whole 50s, so 2 × 10
        // comes off, leaving 129.00.
        realPrice(pay, "￥129.00");
        TestSupport.type(pay, R.id.et_bonus_code, "XL2024ECG030");
        realPrice(pay, "￥99.00");
        String couponId = post("coupon-list", "c.value1", "14900").getJSONArray("values").getJSONObject(2).getString("id");
        // With the same coupon and code, 129.00 is refused as a wrong amount, while 99.00, the
        // app's figure, is accepted.
        assertEquals("订单金额有误", post("order-create", "xtag", "2", "o.paymethod", "1", "o.total", "149.0", "o.price", "129.00",
                "o.couponid", couponId, "ytag", "XL2024ECG030").getString("msg"));
        assertEquals("200", post("order-create", "xtag", "2", "o.paymethod", "1", "o.total", "149.0", "o.price", "99.00",
                "o.couponid", couponId, "ytag", "XL2024ECG030").getString("code"));

        // At 40, neither the money-off coupon's first 50 nor the cash coupon's 100 minimum is
        // reached, so only the discount coupon is offered.
        PayCourseActivity cheap = pay(40);
        TestSupport.waitUntil("the coupons for 40", () -> ((ViewGroup) cheap.findViewById(R.id.list_bonus)).getChildCount() == 1);
        assertTrue(TestSupport.texts(cheap.findViewById(R.id.list_bonus)).contains("新人打折券"));

        // A zero-price order with a second code returns status 2. Afterwards that code reads as
        // used, two coupons remain, and a further order is refused as already bought.
        JSONObject free = post("order-create", "xtag", "2", "o.paymethod", "0", "o.total", "149.0", "o.price", "0.0",
                "o.couponid", couponId, "ytag", "XL2024GIFT01");
        assertEquals(2, free.getJSONObject("value").getIntValue("status"));
        assertEquals("优惠码已使用", post("check-code", "xtag", "XL2024GIFT01").getString("msg"));
        assertEquals(2, post("coupon-list", "c.value1", "0").getJSONArray("values").size());
        assertEquals("您已购买该课程", post("order-create", "xtag", "2", "o.paymethod", "0", "o.total", "149.0", "o.price", "149.0").getString("msg"));
    }

    @Test
    public void commentsPageByBorderUntilANon200AndTheVideoPageFollowsToTheEnd() {
        CourseSupport.courseTab();
        // Twelve main comments on video 104 are more than one page of ten on the course page.
        for (int i = 1; i <= 12; i++) {
            post("add-comment", "ac.articleId", "104", "ac.isMain", "true", "ac.replyTo", "0", "ac.content", "第" + i + "条");
        }
        int first = post("comment-list", "xtag", "2", "ytag", "104").getJSONArray("values").getJSONObject(0).getIntValue("id");
        post("add-comment", "ac.articleId", "104", "ac.isMain", "false", "ac.replyTo", "" + first, "ac.content", "回复第12条");
        // A reply naming a comment of video 104 is refused when posted under video 103.
        assertEquals("回复的评论不存在", post("add-comment", "ac.articleId", "103", "ac.isMain", "false", "ac.replyTo", "" + first,
                "ac.content", "错位").getString("msg"));

        CourseDetailsActivity detail = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("course_id", 2)).setup().get();
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.list_course_comment);
        Button more = (Button) detail.findViewById(R.id.btn_all_comment);
        TestSupport.waitUntil("the first page", () -> comments.getChildCount() == 10);
        assertEquals("加载更多", more.getText().toString());
        // The bar after 第2条 keeps the check from matching inside 第12条, which must be on the first
        // page.
        assertTrue(TestSupport.texts(comments).contains("第12条") && !TestSupport.texts(comments).contains("第2条|"));
        assertTrue(TestSupport.texts(comments).contains("回复第12条"));
        more.performClick();
        TestSupport.waitUntil("the last page", () -> comments.getChildCount() == 13);
        assertTrue(TestSupport.texts(comments).contains("鉴别流程很实用。"));
        // A further tap brings no rows: the button turns to 收起 and the count stays at thirteen.
        more.performClick();
        TestSupport.waitUntil("no more", () -> "收起".equals(more.getText().toString()));
        assertEquals(13, comments.getChildCount());

        CourseVideoActivity video = Robolectric.buildActivity(CourseVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseVideoActivity.class).putExtra("video_id", 104).putExtra("auto_play", false))
                .setup().get();
        ViewGroup all = (ViewGroup) video.findViewById(R.id.list_course_comment);
        // Built with auto_play off, the video page reaches twelve rows with no tap on a more
        // button.
        TestSupport.waitUntil("all the video's comments", () -> all.getChildCount() == 12);
    }

    @Test
    public void theVideoPageSendsTheDoctorWhoHasNotBoughtToTheCourseAndPlaysFreeOrBoughtVideos() {
        CourseSupport.courseTab();
        CourseVideoActivity paid = Robolectric.buildActivity(CourseVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseVideoActivity.class).putExtra("video_id", 104)).setup().get();
        // This new doctor has not bought the course, so the page asks to go to it, and its OK
        // opens the course detail.
        CourseSupport.confirm("此视频属于一个收费课程，请去往该课程中了解详细信息，完成购买");
        CourseSupport.waitFor(TestSupport.next(CourseDetailsActivity.class), "宽QRS心动过速的鉴别");
        // The refused video gets no player, and the server gives neither a page address nor an
        // authorisation.
        assertNull(CourseVideoTest.player(paid));
        assertFalse(post("video-show", "xtag", "104").getJSONObject("value").containsKey("pageUrl"));
        assertEquals("您还未购买该课程，无法授权", post("save-video-authorize", "xtag", "104", "ytag", "W1").getString("msg"));

        CourseVideoActivity free = Robolectric.buildActivity(CourseVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseVideoActivity.class).putExtra("video_id", 101)).setup().get();
        // Free video 101 still asks before playing on mobile data; once OK is tapped, a player
        // appears.
        CourseSupport.confirm("您处于移动网络，继续播放视频吗？");
        TestSupport.waitUntil("the free video", () -> CourseVideoTest.player(free) != null);

        // After the purchase, the video is allowed and an auth code works once; a second use is
        // refused.
        CourseSupport.buyByWeChat(2, "149");
        assertTrue(post("video-show", "xtag", "104").getJSONObject("value").getBooleanValue("allowed"));
        assertEquals("200", post("save-video-authorize", "xtag", "104", "ytag", "W1").getString("code"));
        assertEquals("授权码已使用", post("save-video-authorize", "xtag", "104", "ytag", "W1").getString("msg"));
    }
}
