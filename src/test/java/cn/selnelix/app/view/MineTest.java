/*
 * Tests the Mine tab's update check, logout and account deletion against the server. The @Before
 * method logs in a new doctor and keeps the uid and token stored in PreferenceUtil, then opens
 * tab5; the saved credentials let a test ask the server afterwards whether the session is really
 * gone. assertLoggedOutToLogin checks four signs of logout: LoginActivity started, the login flag
 * cleared, no chat user, and main finishing.
 */
package cn.selnelix.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.VersionUpdateActivity;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class MineTest {
    /**
     * JUnit makes a new instance per test, so each test registers its own phone and a deleted
     * account cannot affect another test.
     */
    private final String phone = TestSupport.newPhone();
    private MainActivity main;
    private String uid;
    private String token;

    @Before
    public void onTheMinePage() {
        main = TestSupport.loginAsNewDoctor(phone, "secret", "赵医生");
        // Read before any test logs out, since logout may clear what PreferenceUtil holds.
        uid = PreferenceUtil.getInstance().getUid();
        token = PreferenceUtil.getInstance().getToken();
        TestSupport.click(main, R.id.tab5);
    }

    private void assertLoggedOutToLogin() {
        TestSupport.next(LoginActivity.class);
        assertFalse(PreferenceUtil.getInstance().getIsLogin());
        assertEquals("", EMClient.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void checkForUpdateOffersTheNewerVersionAndOpensTheDownload() {
        // Storage is granted so confirming the update can start the download screen without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(main, R.id.item_update_app);
        TestSupport.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到V1.1.0新版本", ((TextView) dialog.findViewById(R.id.title_updatingDialog)).getText().toString());
        dialog.findViewById(R.id.update_ok_updatingDialog).performClick();
        // The download URL passed on points at the 1.1.0 package that the dialog offered.
        assertTrue(TestSupport.next(VersionUpdateActivity.class).getIntent().getStringExtra("url").endsWith("files/apk/selnelix-1.1.0.apk"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndReturnsToLogin() {
        TestSupport.click(main, R.id.bt_logout);
        assertLoggedOutToLogin();
        // Uses the pre-logout uid and token. 401 means the server dropped the session, and the
        // wait allows for the logout request to finish.
        TestSupport.waitUntil("the server drops the token",
                () -> "401".equals(TestSupport.postAs(uid, token, "doctor-show", "doctor.id", uid).getString("code")));
    }

    /**
     * Fills the password, ticks the agreement and confirms, the order the dialog needs to get past
     * both checks.
     */
    private void deleteAccount(String password) {
        TestSupport.click(main, R.id.bt_destroy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.ck_agreement_select)).setChecked(true);
        dialog.findViewById(R.id.update_ok_updatingDialog).performClick();
    }

    @Test
    public void deleteAccountRemovesTheDoctorAndLogsOut() {
        deleteAccount("secret");
        assertLoggedOutToLogin();
        // Login answering "500" shows the account no longer exists.
        assertEquals("500", TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "secret").getString("code"));
    }

    @Test
    public void deleteAccountWithAWrongPasswordKeepsTheAccount() {
        deleteAccount("wrong");
        TestSupport.waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreferenceUtil.getInstance().getIsLogin());
        // The refused deletion leaves the password working.
        assertEquals("200", TestSupport.post("doctor-login", "doctor.username", phone, "doctor.password", "secret").getString("code"));
    }

    @Test
    public void aReopenedDeleteDialogStartsEmptyAndUnticked() {
        TestSupport.click(main, R.id.bt_destroy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        ((CheckBox) dialog.findViewById(R.id.ck_agreement_select)).setChecked(true);
        dialog.findViewById(R.id.update_cancel_updatingDialog).performClick();
        TestSupport.click(main, R.id.bt_destroy);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_ok_updatingDialog).performClick();
        assertEquals("请先勾选我已阅读并了解用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.ck_agreement_select)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_ok_updatingDialog).performClick();
        assertEquals("请先输入登录密码", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtil.getInstance().getIsLogin());
    }
}
