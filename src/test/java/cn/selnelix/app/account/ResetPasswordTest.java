package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.ForgetPasswordActivity;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class ResetPasswordTest {
    private final String phone = TestSupport.newPhone();

    @Test
    public void fromLoginWithThePhoneTypedThereTheNewPasswordLogsInAndTheOldOneIsRefused() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        TestSupport.registerDoctor(phone, "oldpass1", "冯医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.click(login, R.id.tv_forget_password);
        ForgetPasswordActivity reset = TestSupport.next(ForgetPasswordActivity.class);
        assertEquals(phone, TestSupport.texts(reset.findViewById(R.id.et_phoneNumber)).replace("|", ""));
        assertFalse(reset.findViewById(R.id.et_phoneNumber).isEnabled());

        TestSupport.click(reset, R.id.bt_verification_code);
        TestSupport.waitUntil("the code", () -> Backend.start().smsCode(phone) != null);
        RegisterTest.row(reset, R.id.item_verification_code, Backend.start().smsCode(phone));
        RegisterTest.row(reset, R.id.item_password, "newpass2");
        RegisterTest.row(reset, R.id.item_repeat_password, "newpass2");
        TestSupport.click(reset, R.id.bt_ok);
        TestSupport.waitUntil("back to login", reset::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());

        assertEquals("500", TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "oldpass1").getString("code"));
        TestSupport.type(login, R.id.et_pwd, "newpass2");
        TestSupport.click(login, R.id.btn_next);
        TestSupport.next(MainActivity.class);
    }

    @Test
    public void fromMineItOpensWithTheDoctorsOwnPhone() {
        MainActivity main = TestSupport.loginAsNewDoctor(phone, "secret", "冯医生");
        TestSupport.click(main, R.id.tab5);
        TestSupport.waitUntil("mine's doctor", () -> TestSupport.texts(main.findViewById(R.id.tv_phone)).contains(phone));
        TestSupport.click(main, R.id.item_reset_password);
        assertEquals(phone, TestSupport.next(ForgetPasswordActivity.class).getIntent().getStringExtra("phone"));
    }
}
