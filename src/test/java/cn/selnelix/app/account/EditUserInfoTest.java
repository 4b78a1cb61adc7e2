/*
 * Follows a new doctor from the Mine tab into the profile editor and back. A badly formed e-mail
 * is first refused without leaving the screen or changing the server. Then a generated picture is
 * handed back as the gallery's result, cropped on the app's crop screen, and saved with a new
 * name, hospital and e-mail. The checks read the Mine view, the app's current user and the
 * server's record, and compare the stored avatar byte for byte with the cropped file.
 */
package cn.selnelix.app.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.Backend;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CropImageActivity;
import cn.selnelix.app.activity.EditUserInfoActivity;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.view.MineFragment2;

@RunWith(AppTestRunner.class)
public class EditUserInfoTest {

    private static JSONObject onServer() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        // Reads the logged-in doctor's record from the server with the session uid and token kept
        // in preferences.
        return TestSupport.postAs(prefs.getUid(), prefs.getToken(), "doctor-show", "doctor.id", prefs.getUid()).getJSONObject("value");
    }

    @Test
    public void mineSavesTheEditedProfileWithANewAvatarAndShowsIt() throws Exception {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "郑医生");
        TestSupport.click(main, R.id.tab5);
        // get() fails the test unless clicking tab5 has added a MineFragment2.
        View mine = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment2).findFirst().get().getView();
        TestSupport.waitUntil("mine's doctor", () -> TestSupport.texts(mine.findViewById(R.id.tv_name)).contains("郑医生"));
        mine.findViewById(R.id.iv_header).performClick();
        EditUserInfoActivity edit = TestSupport.next(EditUserInfoActivity.class);

        RegisterTest.row(edit, R.id.item_email, "zheng@");
        TestSupport.click(edit, R.id.bt_ok);
        // The save's answer is taken as arrived once the latest dialog is no longer showing.
        TestSupport.waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse("a badly formed e-mail is refused", edit.isFinishing());
        // A new doctor starts with an empty e-mail, so the refused save left the server untouched.
        assertEquals("", onServer().getString("email"));

        // the gallery hands back a picture, which the app's crop screen crops
        TestSupport.click(edit, R.id.iv_header);
        File picture = new File(edit.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // receiveResult matches the intent the header click started for a result, so the click
        // must come first; the extra names the picture file.
        shadowOf(edit).receiveResult(new Intent(edit, FileBrowseActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("imageurl", picture.getPath()));
        CropImageActivity crop = TestSupport.next(CropImageActivity.class);
        TestSupport.click(crop, R.id.tv_ok);
        // The crop screen's own result intent, whose photo_path names the cropped file, is passed
        // back to the editor.
        shadowOf(edit).receiveResult(new Intent(edit, CropImageActivity.class), Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        RegisterTest.row(edit, R.id.item_name, "郑晓明");
        RegisterTest.row(edit, R.id.item_hospital, "宁波市心血管病医院");
        RegisterTest.row(edit, R.id.item_email, "zheng@example.com");
        TestSupport.click(edit, R.id.bt_ok);
        TestSupport.waitUntil("saved", edit::isFinishing);
        // Main receives the editor's result code with no data, as an activity started for a result
        // would return it; Mine then has to show the new name.
        shadowOf(main).receiveResult(new Intent(main, EditUserInfoActivity.class), shadowOf(edit).getResultCode(), null);
        TestSupport.waitUntil("mine shows the change", () -> TestSupport.texts(mine.findViewById(R.id.tv_name)).contains("郑晓明"));
        assertEquals("郑晓明", MyApplication.getInstance().getCurrentUser().getName());
        assertEquals("宁波市心血管病医院", MyApplication.getInstance().getCurrentUser().getHospital());

        JSONObject me = onServer();
        assertEquals("zheng@example.com", me.getString("email"));
        try (InputStream avatar = new URL(Backend.start().baseUrl() + "photos/doctor/" + me.getString("id") + ".jpg").openStream();
             InputStream cropped = new java.io.FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("photo_path"))) {
            // The stored avatar must be byte for byte the cropped file, so the upload may not
            // re-encode it.
            assertArrayEquals(cropped.readAllBytes(), avatar.readAllBytes());
        }
    }
}
