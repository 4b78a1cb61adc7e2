/*
 * Tests password login on LoginActivity, built fresh after the agreement is accepted and the
 * third-party SDKs are initialised. submit types a phone and a password and taps the button. The
 * tests check the saved session and chat sign-in on success, the server's message on failure,
 * local checks on empty fields and phone length, and that each link opens its screen.
 */
package cn.selnelix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class LoginTest {
    private final String phone = TestSupport.newPhone();
    private LoginActivity login;

    @Before
    public void agreedOnAnEarlierStart() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_pwd, password);
        TestSupport.click(login, R.id.btn_next);
    }

    @Test
    public void rightPasswordSavesTheSessionSignsInToChatAndOpensMain() {
        String id = TestSupport.registerDoctor(phone, "secret1", "张医生");
        submit(phone, "secret1");
        TestSupport.next(MainActivity.class);

        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertTrue(prefs.getIsLogin());
        assertEquals(id, prefs.getUid());
        assertEquals(phone, prefs.getUsernmae());
        // The chat account name is doctor plus the server id; it is saved in preferences and is
        // also the account actually signed in.
        assertEquals("doctor" + id, prefs.getHxUsername());
        assertEquals("doctor" + id, EMClient.getInstance().getCurrentUser());
        assertEquals("张医生", MyApplication.getInstance().getCurrentUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        TestSupport.registerDoctor(phone, "secret2", "李医生");
        submit(phone, "nope");
        TestSupport.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The text after the prefix comes from the server, so the test checks only the prefix and
        // that some text follows it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登陆失败："));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > "登陆失败：".length());
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAndShortPhonesAreRefusedBeforeAnyCall() {
        // The checks run in this order: empty phone, then empty password, then phone format. The
        // ten-digit number below fails the last one.
        submit("", "x");
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        submit("13900000003", "");
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        submit("1390000000", "x");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenRegisterForgottenPasswordAndSmsLogin() {
        TestSupport.click(login, R.id.tv_regist);
        TestSupport.next(RegisterActivity.class);
        // The forgotten-password link copies the phone typed here into the phone extra of the
        // screen it opens.
        TestSupport.type(login, R.id.et_phone, "13900000004");
        TestSupport.click(login, R.id.tv_forget_password);
        assertEquals("13900000004", TestSupport.next(ForgetPasswordActivity.class).getIntent().getStringExtra("phone"));
        TestSupport.click(login, R.id.lin_sms);
        TestSupport.next(SMSLoginActivity.class);
        TestSupport.click(login, R.id.lin_wechat);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
