/*
 * Runs the app update from the mine tab through the download to the hand-off to the installer.
 * Storage permission and the ability to request package installs are granted first. The update
 * dialog's confirm button then opens VersionUpdateActivity, which downloads from its url extra.
 * Once the install view appears, the test checks full progress, the started ACTION_VIEW intent for
 * an APK through the app's content provider, and that the saved file matches the served bytes.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.VersionUpdateActivity;
import cn.selnelix.app.util.SDCardPath;

@RunWith(AppTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void theUpdateDownloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "杨医生");
        TestSupport.click(main, R.id.tab5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both grants are set before the update item is tapped, because the download and the
        // install both follow from that tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        TestSupport.click(main, R.id.item_update_app);
        TestSupport.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_ok_updatingDialog).performClick();
        VersionUpdateActivity update = TestSupport.next(VersionUpdateActivity.class);

        // tv_install becoming visible marks the end of the download, so progress and text are
        // checked only after it.
        TestSupport.waitUntil("the download", () -> update.findViewById(R.id.tv_install).getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb)).getProgress());
        assertEquals("下载完成|", TestSupport.texts(update.findViewById(R.id.tv_progress)));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given a content URI under the app's provider authority rather than a
        // file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("cn.selnelix.app.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/selnelix/selnelix.apk"));
        // Compares the file saved under SDCardPath, byte for byte, with a fresh read of the URL in
        // the activity's intent.
        try (InputStream saved = new FileInputStream(SDCardPath.getSDPath() + SDCardPath.FILE_PATH + "/selnelix.apk");
             InputStream served = new URL(update.getIntent().getStringExtra("url")).openStream()) {
            assertArrayEquals(served.readAllBytes(), saved.readAllBytes());
        }
    }
}
