/*
 * Checks login by SMS code, entered through the login screen's SMS link for a doctor registered in
 * @Before. askForCode types the phone, requests a code and reads it from Backend once it is
 * issued, so each test works with a real code. One test logs in with that code and checks the
 * saved session and the chat user. The other sends a different code and checks the refusal and
 * when the login button is enabled.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.SMSLoginActivity;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class SmsLoginTest {
    private final String phone = TestSupport.newPhone();
    private String id;
    private SMSLoginActivity sms;

    @Before
    public void fromLoginsSmsLink() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        id = TestSupport.registerDoctor(phone, "secret1", "孙医生");
        TestSupport.click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.lin_sms);
        sms = TestSupport.next(SMSLoginActivity.class);
    }

    private String askForCode() {
        TestSupport.type(sms, R.id.et_phone, phone);
        TestSupport.click(sms, R.id.tv_get_code);
        TestSupport.waitUntil("the code", () -> Backend.start().smsCode(phone) != null);
        return Backend.start().smsCode(phone);
    }

    @Test
    public void theCodeSentToThePhoneLogsInAndOpensMain() {
        TestSupport.type(sms, R.id.et_code, askForCode());
        TestSupport.click(sms, R.id.btn_next);
        TestSupport.next(MainActivity.class);
        assertTrue(PreferenceUtil.getInstance().getIsLogin());
        assertEquals(id, PreferenceUtil.getInstance().getUid());
        // The chat login name is doctor followed by the server id that registerDoctor returned.
        assertEquals("doctor" + id, EMClient.getInstance().getCurrentUser());
        assertNull("the code is used up", Backend.start().smsCode(phone));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessageAndTheButtonWaitsForBothFields() {
        assertFalse(sms.findViewById(R.id.btn_next).isEnabled());
        String code = askForCode();
        // A phone alone does not enable the button. It needs a code as well, and clearing the
        // phone below disables it again.
        assertFalse(sms.findViewById(R.id.btn_next).isEnabled());
        // The typed code always differs from the issued one: 000000, or 111111 if 000000 was
        // issued.
        TestSupport.type(sms, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        assertTrue(sms.findViewById(R.id.btn_next).isEnabled());
        TestSupport.click(sms, R.id.btn_next);
        TestSupport.waitUntil("the refusal", () -> "登陆失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        TestSupport.type(sms, R.id.et_phone, "");
        assertFalse(sms.findViewById(R.id.btn_next).isEnabled());
    }
}
