/*
 * Covers doctor registration, reached from the login screen's register link. The @Before step
 * accepts the agreement, initialises the third-party SDKs and opens RegisterActivity from
 * LoginActivity. register then fills every field, taking the SMS code from Backend and choosing
 * sex and province through their list dialogs. row and pick are package-level helpers that
 * ResetPasswordTest also uses for the same form rows and dialogs. The tests cover registering with
 * an invitation code, without one, and with a taken phone or a wrong code.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.RegisterActivity;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class RegisterTest {
    /**
     * Each test instance takes its own new phone from TestSupport.newPhone.
     */
    private final String phone = TestSupport.newPhone();
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void fromLoginsRegisterLink() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login, R.id.tv_regist);
        register = TestSupport.next(RegisterActivity.class);
    }

    /**
     * Form rows are compound views: the EditText is found by R.id.et inside the row's own view, so
     * the same inner id can repeat across rows.
     */
    static void row(android.app.Activity a, int row, String text) {
        ((EditText) a.findViewById(row).findViewById(R.id.et)).setText(text);
    }

    /** Picks an item of the list dialog that is showing. */
    static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Matches the adapter item with equals, so the argument must be the exact string
            // shown. If no item matches, nothing is clicked and the wait below never sees the
            // dialog close.
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        TestSupport.waitUntil("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Gets a code for the phone, then fills the form (sex and province from their dialogs) and sends it. */
    private void register(boolean rightCode, String invitationCode) {
        TestSupport.type(register, R.id.et_phoneNumber, phone);
        TestSupport.click(register, R.id.bt_verification_code);
        // The code is read from Backend rather than from the UI, after polling until one has been
        // issued for this phone.
        TestSupport.waitUntil("the code", () -> Backend.start().smsCode(phone) != null);
        String code = Backend.start().smsCode(phone);
        // For a wrong code, types 000000, or 111111 if 000000 is the real code, so the typed code
        // always differs from the issued one.
        TestSupport.type(register, R.id.et_code, rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        row(register, R.id.item_name, "周医生");
        TestSupport.click(register, R.id.tv_sex_value);
        pick("男");
        TestSupport.click(register, R.id.tv_province_value);
        pick("浙江");
        row(register, R.id.item_password, "secret9");
        row(register, R.id.item_repeat_password, "secret9");
        row(register, R.id.item_hospital, "杭州市第一医院");
        TestSupport.type(register, R.id.et_invite_code, invitationCode);
        TestSupport.click(register, R.id.bt_regist);
    }

    @Test
    public void withAnInvitationCodeTheServerAnswers201AndTheAppLogsInAtOnce() {
        String other = TestSupport.newPhone();
        TestSupport.post("sendsms", "xtag", other, "ytag", "reg");
        // The inviter is registered straight through the server. Its response value supplies both
        // its invitationCode and its id for the score check.
        JSONObject inviter = TestSupport.post("doctor-register", "doctor.username", other, "doctor.password", "pw1234",
                "doctor.name", "钱医生", "xtag", Backend.start().smsCode(other)).getJSONObject("value");
        register(true, inviter.getString("invitationCode"));
        TestSupport.next(MainActivity.class);

        PreferenceUtil prefs = PreferenceUtil.getInstance();
        assertTrue(prefs.getIsLogin());
        JSONObject me = TestSupport.postAs(prefs.getUid(), prefs.getToken(), "doctor-show", "doctor.id", prefs.getUid()).getJSONObject("value");
        assertEquals(phone, me.getString("username"));
        // The sex picked from the dialog is stored by the server as male.
        assertEquals("male", me.getString("sex"));
        assertEquals("浙江", me.getString("province"));
        assertEquals("杭州市第一医院", me.getString("hospital"));
        // The inviter's record is read with the new doctor's session. One invitation gives it 10
        // scores.
        assertEquals(10, TestSupport.postAs(prefs.getUid(), prefs.getToken(), "doctor-show", "doctor.id", inviter.getString("id"))
                .getJSONObject("value").getIntValue("scores"));
    }

    @Test
    public void withoutOneTheServerAnswers200AndTheAppGoesBackToLoginForThePassword() {
        // An empty invitation code takes the other path: the screen finishes with a toast and no
        // saved login. The password must then be typed on the login screen kept from setup.
        register(true, "");
        TestSupport.waitUntil("back to login", () -> register.isFinishing());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.type(login, R.id.et_pwd, "secret9");
        TestSupport.click(login, R.id.btn_next);
        TestSupport.next(MainActivity.class);
    }

    @Test
    public void aRegisteredPhoneOrAWrongCodeIsRefused() {
        String other = TestSupport.newPhone();
        // A phone that is already registered is refused at the SMS-code step, before any form is
        // sent.
        TestSupport.registerDoctor(other, "pw1234", "已注册");
        TestSupport.type(register, R.id.et_phoneNumber, other);
        TestSupport.click(register, R.id.bt_verification_code);
        TestSupport.waitUntil("the refusal", () -> "发送验证码失败：该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // register uses the field phone, not other, so the wrong-code case runs on an unregistered
        // number and the screen stays open.
        register(false, "");
        TestSupport.waitUntil("the refusal", () -> "注册失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
