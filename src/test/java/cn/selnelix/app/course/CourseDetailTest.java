/*
 * Follows a doctor through the free heart-failure course. The detail page must show it as free
 * with one lesson, and sharing goes through the share screen and a simulated WeChat answer. A
 * comment written on the lesson's video shows up on the video and on the detail page, and
 * reopening the detail then offers the award. openFreeCourse is used twice because the detail page
 * is reopened from the same list after the video.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CertificateDetailActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ShareActivity;
import cn.selnelix.app.wxapi.WXEntryActivity;

@RunWith(AppTestRunner.class)
public class CourseDetailTest {
    /**
     * Opens the free course from the list and waits until the title of its video is shown, which
     * proves the detail has loaded.
     */
    private static CourseDetailsActivity openFreeCourse(CourseList2Activity list) {
        CourseSupport.tap(list.findViewById(R.id.list_course), R.id.lin_out, "心力衰竭患者的长期随访");
        CourseDetailsActivity detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "心衰出院后的第一次随访");
        return detail;
    }

    @Test
    public void showsTheCourseItsVideosAndCommentsTakesACommentSharesAndOnceAllIsWatchedGivesTheCertificate() {
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tv_free_more);
        CourseList2Activity list = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(list, "心力衰竭患者的长期随访");
        CourseDetailsActivity detail = openFreeCourse(list);
        String shown = TestSupport.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("免费") && shown.contains("主讲人：王建国") && shown.contains("/ 1课时"));

        TestSupport.click(detail, R.id.iv_share);
        // The share screen is started for a result, so it is built by hand from that intent rather
        // than found as a started activity.
        Intent toShare = shadowOf(detail).getNextStartedActivityForResult().intent;
        ShareActivity share = org.robolectric.Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        TestSupport.click(share, R.id.tv_wechat);
        assertEquals("您没有安装微信，请安装后再试哦~", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A fresh response keeps errCode 0, the SDK's ERR_OK, so it counts as a successful share.
        CourseSupport.weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(22, shadowOf(share).getResultCode());
        // Hands the share screen's result code 22 back to the detail page as its activity result.
        shadowOf(detail).receiveResult(toShare, 22, null);

        CourseSupport.tap(detail.findViewById(R.id.list_course_video), R.id.lin_out, "心衰出院后的第一次随访");
        CourseVideoActivity video = TestSupport.next(CourseVideoActivity.class);
        CourseSupport.waitFor(video, "随访时间点与检查项目。");
        TestSupport.click(video, R.id.tv_write_comment);
        // The write button opens a dialog, and its text box and send button are reached through
        // the latest dialog.
        android.app.Dialog write = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) write.findViewById(R.id.et_comment)).setText("随访节点讲得清楚");
        write.findViewById(R.id.tv_send).performClick();
        CourseSupport.waitFor(video, "随访节点讲得清楚");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        video.onBackPressed();

        // Reopening the detail page shows the new comment and, with the one lesson opened, the
        // completion prompt; its OK leads to the award page.
        detail = openFreeCourse(list);
        CourseSupport.waitFor(detail, "随访节点讲得清楚");
        CourseSupport.confirm("恭喜，您已完成该课程的学习，可以领取奖状了");
        CertificateDetailActivity certificate = TestSupport.next(CertificateDetailActivity.class);
        assertTrue(certificate.findViewById(R.id.lin_wechat).isShown());
    }
}
