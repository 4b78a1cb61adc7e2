package cn.selnelix.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.UserInfoActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.activity.scan.ScanActivity;
import cn.selnelix.app.general.Constant;

@RunWith(AppTestRunner.class)
public class QRScanTest {
    private MainActivity main;

    @Before
    public void loggedIn() {
        main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "秦医生");
    }

    /** Taps a scan button; the camera (ScanActivity's scanner) reads the text, and the scan screen hands it back. */
    private void scan(int button, String text) {
        TestSupport.click(main, button);
        // getNextStartedActivity consumes the recorded start, so each scan call must follow
        // exactly one click that launches the scanner.
        Intent scanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    @Test
    public void mineScanOfADoctorLinkOpensThatDoctorsProfile() {
        TestSupport.click(main, R.id.tab5);
        scan(R.id.bt_scan_code, "app://doctor?id=502");
        assertEquals("502", TestSupport.next(UserInfoActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void homeScanOpensAWebLinkAndShowsOtherTextAsItIs() {
        // The home scan button is exercised with the camera permission granted beforehand; the
        // mine-tab test above does not grant it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(R.id.iv_scan, Constant.BaseUrl + "app-pages/about-us.jsp");
        assertEquals(Constant.BaseUrl + "app-pages/about-us.jsp", TestSupport.next(WebViewActivity.class).getIntent().getStringExtra("url"));
        // Text that is neither an app link nor a web address ends up as the message of the latest
        // dialog, unchanged.
        scan(R.id.iv_scan, "心律 ECG-2024");
        assertEquals("心律 ECG-2024", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
