/*
 * Checks the PPT course screen by building PPTDetailActivity straight from an intent with course
 * id 3. A comment is posted first so the screen has one to show. The test then follows buy into
 * the payment screen, where paying without an email is refused. It buys the course through
 * CourseSupport and hands the payment result back, and the buy button must then be hidden.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.PPTDetailActivity;
import cn.selnelix.app.activity.PayCourseActivity;
import cn.selnelix.app.util.PreferenceUtil;

/** PPTDetailActivity, which nothing starts: started by the course_id extra its code reads. */
@RunWith(AppTestRunner.class)
public class PPTDetailTest {
    @Test
    public void showsThePPTCourseItsHandoutAndCommentsAndOnceBoughtHidesBuy() {
        CourseSupport.courseTab();
        // The comment is posted as the current user before the screen opens, and the server must
        // answer with code 200.
        assertEquals("200", TestSupport.postAs(PreferenceUtil.getInstance().getUid(), PreferenceUtil.getInstance().getToken(),
                "add-comment", "ac.articleId", "106", "ac.isMain", "true", "ac.replyTo", "0", "ac.content", "讲义很实用").getString("code"));
        PPTDetailActivity ppt = Robolectric.buildActivity(PPTDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PPTDetailActivity.class).putExtra("course_id", 3)).setup().get();
        CourseSupport.waitFor(ppt, "高血压分级管理.zip");
        CourseSupport.waitFor(ppt, "讲义很实用");
        String shown = TestSupport.texts(ppt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("高血压分级管理实践") && shown.contains("讲义课程：基层高血压的分级诊疗与随访。"));

        TestSupport.click(ppt, R.id.btn_buy_now);
        Intent toPay = shadowOf(ppt).getNextStartedActivityForResult().intent;
        PayCourseActivity pay = Robolectric.buildActivity(PayCourseActivity.class, toPay).setup().get();
        assertTrue(pay.findViewById(R.id.tv_email_addr_tip).isShown());
        TestSupport.click(pay, R.id.btn_sure_pay);
        assertEquals("请先设置邮箱~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CourseSupport.buyByWeChat(3, "99");
        // The OK result for the pay intent is delivered after the real purchase, and the wait
        // below expects the buy button to be gone.
        shadowOf(ppt).receiveResult(toPay, PayCourseActivity.PAY_RESULT_OK, null);
        TestSupport.waitUntil("buy hidden", () -> !ppt.findViewById(R.id.btn_buy_now).isShown());
    }
}
