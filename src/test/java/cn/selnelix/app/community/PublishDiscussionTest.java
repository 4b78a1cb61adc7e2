/*
 * Publishes a post through PublishDiscussionActivity. Text that is too short is refused by a
 * toast. A picture is supplied by answering the file browser's request with a small PNG written to
 * the cache directory. After saving, the post must show under the mine tab and, after a pull, at
 * the top of newest. The second test logs the session out on the server first and expects the
 * editor to stay open with its text.
 */
package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.PublishDiscussionActivity;
import cn.selnelix.app.view.DiscussionFragment;

@RunWith(AppTestRunner.class)
public class PublishDiscussionTest {

    @Test
    public void aPostWithAPictureShowsUnderMineAndAtTheTopOfNewestAndAShortOneIsRefused() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "钱医生");
        DiscussionFragment board = CommunitySupport.discussion(main);
        board.getView().findViewById(R.id.sbv_mine).performClick();
        // A new doctor has no posts, so tab 2 (mine) must first show the empty-data text.
        CommunitySupport.page(board, 2, "暂无数据");
        board.getView().findViewById(R.id.tv_publish).performClick();
        PublishDiscussionActivity publish = TestSupport.next(PublishDiscussionActivity.class);

        TestSupport.type(publish, R.id.et_content, "太短了");
        TestSupport.click(publish, R.id.btn_publish);
        // The content typed above is three characters, under the ten-character minimum the toast
        // states.
        assertEquals("请至少输入10个字的内容~", ShadowToast.getTextOfLatestToast());

        GridView pictures = (GridView) publish.findViewById(R.id.grid_img);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_img).performClick();
        // Tapping the first grid cell must start FileBrowseActivity for a result; the test answers
        // that request itself instead of running the browser.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowseActivity.class.getName(), pick.getComponent().getClassName());
        File picture = new File(publish.getCacheDir(), "ecg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 ARGB bitmap compressed to PNG gives a real image file to upload, and its path
            // is passed back under the imageurl extra.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imageurl", picture.getPath()));
        TestSupport.type(publish, R.id.et_content, "钱医生：这份心电图的ST段改变怎么看？");
        TestSupport.click(publish, R.id.btn_publish);
        // Publishing is asynchronous, so the editor finishing is the sign that the save went
        // through.
        TestSupport.waitUntil("the post saved", publish::isFinishing);

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // MainActivity is paused and then resumed to replay the return from the editor before the
        // mine tab is checked.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // Reading the doctor's newest post straight from the API (category 15, ytag mine) shows
        // that the picture was uploaded: its attachments hold a /files/upload/ path rather than
        // the local cache path.
        JSONObject mine = CommunitySupport.asMe("article-list-json", "article.category", "15", "ytag", "mine")
                .getJSONArray("values").getJSONObject(0);
        assertTrue(mine.getString("attachments").contains("/files/upload/"));
        CommunitySupport.page(board, 2, "钱医生：这份心电图");

        board.getView().findViewById(R.id.sbv_newest).performClick();
        // The newest list is pulled from the top before the new post is expected first in it.
        CommunitySupport.pull(CommunitySupport.list(board, 0), SwipyRefreshLayoutDirection.TOP);
        assertTrue(CommunitySupport.page(board, 0, "钱医生：这份心电图").startsWith("钱医生：这份心电图"));
    }

    @Test
    public void aPostTheServerRefusesKeepsTheScreenAndItsText() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "孙医生");
        PublishDiscussionActivity publish = Robolectric.buildActivity(PublishDiscussionActivity.class).setup().get();
        CommunitySupport.asMe("doctor-logout");
        TestSupport.type(publish, R.id.et_content, "孙医生：动态心电图里的房早要不要处理？");
        TestSupport.click(publish, R.id.btn_publish);
        TestSupport.waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused publish must neither finish the editor nor clear the content.
        assertFalse(publish.isFinishing());
        assertEquals("孙医生：动态心电图里的房早要不要处理？", TestSupport.texts(publish.findViewById(R.id.et_content)).replace("|", ""));
    }
}
