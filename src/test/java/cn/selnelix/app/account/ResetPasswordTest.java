/*
 * Tests the password-reset screen, reached two ways: from login with the phone typed there, and
 * from the mine tab with the doctor's own phone. reset drives the screen with the SMS code from
 * Backend and waits for it to finish. Both tests then check the result by calling doctor-login
 * directly, where code 500 means refused and 200 means accepted. The second test also changes the
 * doctor's phone through EditUserInfoActivity and checks that the reset screen then uses the new
 * phone.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import cn.selnelix.app.activity.EditUserInfoActivity;
import cn.selnelix.app.activity.ForgetPasswordActivity;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class ResetPasswordTest {
    private final String phone = TestSupport.newPhone();

    /** Asks for the SMS code of this phone, types it and the new password twice, and resets: the screen closes. */
    private static void reset(ForgetPasswordActivity reset, String phone, String password) {
        TestSupport.click(reset, R.id.bt_verification_code);
        TestSupport.waitUntil("the code", () -> Backend.start().smsCode(phone) != null);
        // The reset form uses the same row layout as registration, so RegisterTest.row fills its
        // fields.
        RegisterTest.row(reset, R.id.item_verification_code, Backend.start().smsCode(phone));
        RegisterTest.row(reset, R.id.item_password, password);
        RegisterTest.row(reset, R.id.item_repeat_password, password);
        TestSupport.click(reset, R.id.bt_ok);
        TestSupport.waitUntil("the reset", reset::isFinishing);
    }

    @Test
    public void fromLoginWithThePhoneTypedThereTheNewPasswordLogsInAndTheOldOneIsRefused() {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        TestSupport.registerDoctor(phone, "oldpass1", "冯医生");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_phone, phone);
        TestSupport.click(login, R.id.tv_forget_password);
        ForgetPasswordActivity reset = TestSupport.next(ForgetPasswordActivity.class);
        // The phone typed on login is copied into the reset screen and locked there: the field is
        // disabled.
        assertEquals(phone, TestSupport.texts(reset.findViewById(R.id.et_phoneNumber)).replace("|", ""));
        assertFalse(reset.findViewById(R.id.et_phoneNumber).isEnabled());

        reset(reset, phone, "newpass2");
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());

        // The old password is checked against the server rather than through the UI, which
        // confirms it no longer works.
        assertEquals("500", TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "oldpass1").getString("code"));
        TestSupport.type(login, R.id.et_pwd, "newpass2");
        TestSupport.click(login, R.id.btn_next);
        TestSupport.next(MainActivity.class);
    }

    @Test
    public void fromMineItOpensWithTheDoctorsOwnPhoneWhichTheAccountFollowsWhenChanged() {
        String other = TestSupport.newPhone();
        TestSupport.registerDoctor(other, "secret", "卫医生");
        MainActivity main = TestSupport.loginAsNewDoctor(phone, "secret", "冯医生");
        // tapped before mine has its doctor: the page asks for the phone
        main.findViewById(R.id.tab5).performClick();
        // Forces the pending fragment transaction so that item_reset_password can be clicked at
        // once, without waiting for the doctor to load.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.item_reset_password).performClick();
        // With no phone known yet, the phone field stays enabled for typing.
        assertTrue(TestSupport.next(ForgetPasswordActivity.class).findViewById(R.id.et_phoneNumber).isEnabled());
        TestSupport.click(main, R.id.tab5);
        TestSupport.waitUntil("mine's doctor", () -> TestSupport.texts(main.findViewById(R.id.tv_phone)).contains(phone));
        TestSupport.click(main, R.id.iv_header);
        EditUserInfoActivity edit = TestSupport.next(EditUserInfoActivity.class);
        // First tries the phone of the other registered doctor, which the server refuses. The
        // screen stays open after its progress dialog closes.
        RegisterTest.row(edit, R.id.item_phone, other);
        TestSupport.click(edit, R.id.bt_ok);
        TestSupport.waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse("another doctor's phone is refused", edit.isFinishing());
        String changed = TestSupport.newPhone();
        RegisterTest.row(edit, R.id.item_phone, changed);
        TestSupport.click(edit, R.id.bt_ok);
        TestSupport.waitUntil("saved", edit::isFinishing);
        // Hands edit's result code back to main by hand, after which mine reloads and shows the
        // changed phone.
        shadowOf(main).receiveResult(new Intent(main, EditUserInfoActivity.class), shadowOf(edit).getResultCode(), null);
        TestSupport.waitUntil("mine's new phone", () -> TestSupport.texts(main.findViewById(R.id.tv_phone)).contains(changed));

        TestSupport.click(main, R.id.item_reset_password);
        ForgetPasswordActivity reset = TestSupport.next(ForgetPasswordActivity.class);
        // The reset screen receives the changed phone as its phone extra, not the one the doctor
        // registered with.
        assertEquals(changed, reset.getIntent().getStringExtra("phone"));
        reset(reset, changed, "newpass3");
        // The changed phone logs in with the new password, and the original phone is no longer
        // accepted with its old password.
        assertEquals("200", TestSupport.post("doctor-login", "doctor.username", changed, "doctor.password", "newpass3").getString("code"));
        assertEquals("500", TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "secret").getString("code"));
    }
}
