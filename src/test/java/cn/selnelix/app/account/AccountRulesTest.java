/*
 * Checks the SMS code countdown on the SMS login and register screens, and the toast each form
 * shows when a field is missing, short or mismatched. Each test starts with the agreement saved
 * and third-party setup run, as after an earlier launch. idleFor advances the main looper's clock,
 * so sixty-second countdowns pass without real waiting.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.RegisterActivity;
import cn.selnelix.app.activity.SMSLoginActivity;
import cn.selnelix.app.util.PreferenceUtil;

/** The rules the account jobs rest on: the SMS code countdowns and the form checks before any call. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {
    /**
     * A fresh number per test instance, not yet known to the backend.
     */
    private final String phone = TestSupport.newPhone();

    @Before
    public void agreedOnAnEarlierStart() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void after(int seconds) {
        // Advances the main looper's clock by that many seconds and runs every task falling due,
        // which steps the countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aSentCodeLocksItsButtonForSixtySeconds() {
        // The login number is registered first; the register screen below uses another fresh
        // number.
        TestSupport.registerDoctor(phone, "secret1", "许医生");
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        TestSupport.type(sms, R.id.et_phone, phone);
        TestSupport.click(sms, R.id.tv_get_code);
        TestSupport.waitUntil("the countdown", () -> text(sms, R.id.tv_get_code).equals("60s"));
        assertFalse(sms.findViewById(R.id.tv_get_code).isEnabled());
        // One second moves 60s to 59s; the following 60 seconds cover the remaining 59 with one to
        // spare, ending with the label restored and the button enabled.
        after(1);
        assertEquals("59s", text(sms, R.id.tv_get_code));
        after(60);
        assertEquals("获取验证码", text(sms, R.id.tv_get_code));
        assertTrue(sms.findViewById(R.id.tv_get_code).isEnabled());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String other = TestSupport.newPhone();
        TestSupport.type(register, R.id.et_phoneNumber, other);
        TestSupport.click(register, R.id.bt_verification_code);
        // The register screen's label ends with the retry text rather than reading Ns, so the wait
        // checks the suffix.
        TestSupport.waitUntil("the countdown", () -> text(register, R.id.bt_verification_code).endsWith("重新获取"));
        assertFalse(register.findViewById(R.id.bt_verification_code).isEnabled());
        after(60);
        assertEquals("获取验证码", text(register, R.id.bt_verification_code));
        assertTrue(register.findViewById(R.id.bt_verification_code).isEnabled());
    }

    private static void refused(Runnable action, String toast) {
        // Resetting first makes the latest toast the action's own, so a toast left from an earlier
        // step cannot satisfy the check.
        ShadowToast.reset();
        action.run();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsRefuseMissingShortOrUnmatchedFieldsBeforeAnyCall() {
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        // Ten digits, which the phone check rejects even with a code typed.
        TestSupport.type(sms, R.id.et_phone, "1390000000");
        TestSupport.type(sms, R.id.et_code, "123456");
        refused(() -> TestSupport.click(sms, R.id.btn_next), "请输入合法的手机号");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        refused(() -> TestSupport.click(register, R.id.bt_regist), "手机号码不可为空");
        TestSupport.type(register, R.id.et_phoneNumber, "1390000000");
        refused(() -> TestSupport.click(register, R.id.bt_verification_code), "请输入合法的手机号");
        TestSupport.type(register, R.id.et_phoneNumber, phone);
        TestSupport.click(register, R.id.bt_verification_code);
        // Waits for the success toast so the code exists on the backend before the next steps read
        // it.
        TestSupport.waitUntil("the code", () -> "发送验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        refused(() -> TestSupport.click(register, R.id.bt_regist), "验证码不可为空");
        TestSupport.type(register, R.id.et_code, Backend.start().smsCode(phone));
        refused(() -> TestSupport.click(register, R.id.bt_regist), "姓名不可为空");
        RegisterTest.row(register, R.id.item_name, "许医生");
        RegisterTest.row(register, R.id.item_password, "12345");
        RegisterTest.row(register, R.id.item_repeat_password, "12345");
        refused(() -> TestSupport.click(register, R.id.bt_regist), "密码在6-18位范围内");
        // Both passwords now have six characters but differ in the last one, so only the mismatch
        // rule can refuse them.
        RegisterTest.row(register, R.id.item_repeat_password, "123456");
        RegisterTest.row(register, R.id.item_password, "123457");
        refused(() -> TestSupport.click(register, R.id.bt_regist), "两次输入密码不一致，请重新输入");
        assertTrue("nothing was registered", Backend.start().smsCode(phone) != null);
    }
}
