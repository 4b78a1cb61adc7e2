/*
 * Exercises WeChat login with no WeChat client, by building WXEntryActivity with an intent shaped
 * like WeChat's reply. weChatAnswers writes an SDK response into the intent extras and idles the
 * main looper so that the reply's work runs. weChatAuthorizes gets an auth code for a given WeChat
 * id from Backend and answers with it. The tests cover binding a WeChat account to a phone, a
 * later login that goes straight to main, and the cancel, failure and expired-code messages.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.BindAccountActivity;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.wxapi.WXEntryActivity;

@RunWith(AppTestRunner.class)
public class WeChatLoginTest {
    private final String phone = TestSupport.newPhone();

    @Before
    public void agreedOnAnEarlierStart() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
    }

    /** Plays the WeChat app: it answers the app's request by starting WXEntryActivity with the SDK's response bundle. */
    private static void weChatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        // BaseResp.toBundle writes the response's fields into the bundle, which becomes the
        // intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        int sdk = 0x26080000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // Idling the main looper runs the work the activity posted, so the assertions that follow
        // see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void weChatAuthorizes(String weixinid) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = Backend.start().wechatCode(weixinid);
        // Sends a code that Backend issued for this WeChat id, together with the state value
        // selnelix_login.
        resp.state = "selnelix_login";
        weChatAnswers(resp);
    }

    @Test
    public void anUnboundWeChatAccountIsBoundToAPhoneAndNextTimeGoesStraightToMain() {
        String id = TestSupport.registerDoctor(phone, "secret5", "吴医生");
        TestSupport.click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.lin_wechat);
        // With no WeChat client installed the tap shows this toast, so the reply below is played
        // by hand.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The first reply for an unbound WeChat id leads to BindAccountActivity, where a phone and
        // password link it to the doctor.
        weChatAuthorizes("wx-" + phone);
        BindAccountActivity bind = TestSupport.next(BindAccountActivity.class);
        TestSupport.type(bind, R.id.et_phone, phone);
        TestSupport.type(bind, R.id.et_pwd, "secret5");
        TestSupport.click(bind, R.id.btn_next);
        TestSupport.next(MainActivity.class);
        assertEquals(id, PreferenceUtil.getInstance().getUid());

        MyApplication.getInstance().logout();
        TestSupport.next(LoginActivity.class);
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        // The same WeChat id, now bound, goes straight to MainActivity with the same uid.
        weChatAuthorizes("wx-" + phone);
        TestSupport.next(MainActivity.class);
        assertEquals(id, PreferenceUtil.getInstance().getUid());
    }

    @Test
    public void cancelErrorAndExpiredAnswersShowTheCodesMessages() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A single response object is reused, and only errCode, and later code, change between
        // answers.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp);
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        weChatAnswers(resp);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A code that Backend never issued is refused by the server with the expired-authorisation
        // message, and no activity is started.
        resp.code = "used-or-made-up";
        weChatAnswers(resp);
        TestSupport.waitUntil("the refusal", () -> "微信登录失败：微信授权已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
