/*
 * Checks that a new doctor starts with no study awards and that the server grants the award for
 * course 4 only after video 105 has been shown. It then checks that the award appears under mine,
 * opens, and turns WeChat's cancel and success answers into toasts. No WeChat app is present under
 * the test, so the share tap itself ends in the not-installed toast, and the answers are fed in
 * afterwards.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CertificateDetailActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.StudyCertificateActivity;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.wxapi.WXEntryActivity;

@RunWith(AppTestRunner.class)
public class CertificateTest {
    @Test
    public void mineListsThisDoctorsAwardsAndEachOpensAndSharesToWeChat() {
        MainActivity main = CourseSupport.courseTab();
        CourseSupport.mineRow(main, "学习奖状");
        StudyCertificateActivity none = TestSupport.next(StudyCertificateActivity.class);
        CourseSupport.waitFor(none, "已获得0张学习奖状");
        assertTrue(none.findViewById(R.id.lin_no_data).isShown());

        String uid = PreferenceUtil.getInstance().getUid(), token = PreferenceUtil.getInstance().getToken();
        // Before any viewing, the server refuses the award with code 500. The video-show call
        // below is what turns the same request into 200.
        assertEquals("500", TestSupport.postAs(uid, token, "myaward-create", "award.courseid", "4").getString("code"));
        TestSupport.postAs(uid, token, "video-show", "xtag", "105");
        assertEquals("200", TestSupport.postAs(uid, token, "myaward-create", "award.courseid", "4").getString("code"));

        // A second visit to the row opens a fresh list, which must now count one award where the
        // first showed zero.
        CourseSupport.mineRow(main, "学习奖状");
        StudyCertificateActivity list = TestSupport.next(StudyCertificateActivity.class);
        CourseSupport.waitFor(list, "已获得1张学习奖状");
        CourseSupport.tapItem((ListView) list.findViewById(R.id.list_certificate), "心力衰竭患者的长期随访");
        CertificateDetailActivity certificate = TestSupport.next(CertificateDetailActivity.class);
        TestSupport.click(certificate, R.id.lin_wechat_circle);
        assertEquals("您没有安装微信，请安装后再试哦~", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The same response object is sent twice, first as a user cancel and then as success, and
        // each answer gives its own toast.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        CourseSupport.weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        CourseSupport.weChatAnswers(WXEntryActivity.class, resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
