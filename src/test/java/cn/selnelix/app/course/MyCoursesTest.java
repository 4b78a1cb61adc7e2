/*
 * Drives the course screens end to end to check the user's own course lists and local downloads.
 * Each test buys a course through CourseSupport and walks from the main screen into the course and
 * video screens. It starts downloads and then sets the shadowed DownloadManager requests to the
 * status and byte counts it wants. The local database row that each download creates links the
 * app's record to its shadow request through the stored download id. The download list has to read
 * those counts back into its rows.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.DownloadVideoActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCourseListActivity;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.util.PreferenceUtil;

@RunWith(AppTestRunner.class)
public class MyCoursesTest {
    /**
     * Reads the local record with id 103, which the first video's download is expected to create.
     * findFirst gives null while no such row exists, so callers only use it after that download
     * has been queued.
     */
    private static LocalVideoBean row() throws Exception {
        return MyApplication.getDb().selector(LocalVideoBean.class).where("id", "=", 103).findFirst();
    }

    /** Two videos downloading: the first one deleted, its row goes to the second, which shows its own progress. */
    @Test
    public void aDownloadDeletedLeavesTheNextInItsRowShowingItsOwnProgress() throws Exception {
        MainActivity main = CourseSupport.courseTab();
        CourseSupport.buyByWeChat(2, "149");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseSupport.mineRow(main, "课程学习");
        MyCourseListActivity mine = TestSupport.next(MyCourseListActivity.class);
        CourseSupport.waitFor(mine, "心电图快速判读十讲");
        CourseSupport.tap(mine.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        CourseDetailsActivity detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "宽QRS心动过速的鉴别");
        // The service is fetched only to reach its Robolectric shadow, where each queued request
        // can be found by id and given a status.
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        String[] titles = {"窄QRS心动过速的鉴别", "宽QRS心动过速的鉴别"};
        // The two videos are downloaded in turn from the same detail screen. The first gets record
        // id 103 and the second 104, as id = 103 + i expects.
        for (int i = 0; i < 2; i++) {
            CourseSupport.tap(detail.findViewById(R.id.list_course_video), R.id.lin_out, titles[i]);
            CourseVideoActivity video = TestSupport.next(CourseVideoActivity.class);
            TestSupport.click(video, R.id.iv_download);
            int id = 103 + i;
            // Waits for the download's row, because the shadow request can only be found through
            // the download id stored on it. Database errors are rethrown as AssertionError so the
            // condition throws no checked exception.
            TestSupport.waitUntil("the download", () -> {
                try {
                    return MyApplication.getDb().selector(LocalVideoBean.class).where("id", "=", id).findFirst() != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            DownloadManager.Request request = ((ShadowDownloadManager) org.robolectric.shadow.api.Shadow.extract(manager))
                    .getRequest(MyApplication.getDb().selector(LocalVideoBean.class).where("id", "=", id).findFirst().getDowlnload_id());
            ShadowDownloadManager.ShadowRequest going = (ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(request);
            // Both downloads stay running with 1000 bytes in total. The first has 200 so far
            // (20%), the second 200 + 300 = 500 (50%), so the two rows show different progress.
            going.setStatus(DownloadManager.STATUS_RUNNING);
            going.setTotalSize(1000);
            going.setBytesSoFar(200 + 300 * i);
        }

        CourseSupport.mineRow(main, "本地下载");
        DownloadVideoActivity downloads = TestSupport.next(DownloadVideoActivity.class);
        // Running downloads are listed under this tab, with their percentages.
        TestSupport.click(downloads, R.id.sbk_watched);
        ListView list = (ListView) downloads.findViewById(R.id.list_course);
        // Two seconds of queued main-thread work run before the rows are read, the same wait that
        // follows the deletion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("窄QRS心动过速的鉴别|20%|", TestSupport.texts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.iv_delete_downloading).performClick();
        CourseSupport.confirm("确定删除这条视频吗？");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After the deletion the second download sits in row 0. It must show its own 50%, not the
        // 20% of the row it now occupies.
        assertEquals("宽QRS心动过速的鉴别|50%|", TestSupport.texts(list.getChildAt(0)));
    }

    @Test
    public void myCoursesListsWhatWasBoughtAndStudiedAndADownloadedVideoIsListedAndPlaysFromStorage() throws Exception {
        MainActivity main = CourseSupport.courseTab();
        CourseSupport.buyByWeChat(2, "149");
        // A video-show request for 105 is posted as the logged-in user so that the watched list
        // below has an entry.
        TestSupport.postAs(PreferenceUtil.getInstance().getUid(), PreferenceUtil.getInstance().getToken(), "video-show", "xtag", "105");
        CourseSupport.mineRow(main, "课程学习");
        MyCourseListActivity mine = TestSupport.next(MyCourseListActivity.class);
        CourseSupport.waitFor(mine, "心电图快速判读十讲");
        // Both lists load at once; a tap before the second answer shows none, so tap again as a user would.
        TestSupport.waitUntil("心力衰竭患者的长期随访", () -> {
            TestSupport.click(mine, R.id.sbk_watched);
            return TestSupport.texts(mine.findViewById(R.id.list_course)).contains("心力衰竭患者的长期随访");
        });
        // The watched tab lists the studied video's title but not the bought course.
        assertTrue(!TestSupport.texts(mine.findViewById(R.id.list_course)).contains("心电图快速判读十讲"));
        TestSupport.click(mine, R.id.sbk_bought);
        CourseSupport.tap(mine.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        CourseDetailsActivity detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "窄QRS心动过速的鉴别");
        CourseSupport.tap(detail.findViewById(R.id.list_course_video), R.id.lin_out, "窄QRS心动过速的鉴别");
        CourseVideoActivity video = TestSupport.next(CourseVideoActivity.class);
        CourseSupport.waitFor(video, "房室结折返与房室折返。");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(video, R.id.iv_download);
        // The toast shows that the tap queued a download, and only then is the database row read.
        TestSupport.waitUntil("the download", () -> "开始下载...".equals(ShadowToast.getTextOfLatestToast()));
        LocalVideoBean queued = row();
        // The test expects is_download 2 while a download is queued, and 1 once the download has
        // been reported finished, as waited for below.
        assertEquals(2, queued.getIs_download());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = ((ShadowDownloadManager) org.robolectric.shadow.api.Shadow.extract(manager)).getRequest(queued.getDowlnload_id());
        // These bytes are written at the stored download path so a file with content exists there.
        // Their length serves as both total size and bytes so far, which marks the request
        // complete.
        byte[] bytes = "\0\0\0\030ftypmp42\0\0\0\0mp42isom".getBytes("ISO-8859-1");
        File file = new File(queued.getDowlnload_path());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        ShadowDownloadManager.ShadowRequest played = (ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(request);
        played.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        played.setTotalSize(bytes.length);
        played.setBytesSoFar(bytes.length);

        CourseSupport.mineRow(main, "本地下载");
        DownloadVideoActivity downloads = TestSupport.next(DownloadVideoActivity.class);
        TestSupport.click(downloads, R.id.sbk_watched);
        CourseSupport.waitFor(downloads, "窄QRS心动过速的鉴别");
        // Two seconds of main-thread work run here, and then the wait below polls the database
        // until the row's flag turns 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TestSupport.waitUntil("the download marked finished", () -> {
            try {
                return row().getIs_download() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The finished download is listed under the other tab, and tapping it must start a viewer
        // for the file.
        TestSupport.click(downloads, R.id.sbk_bought);
        CourseSupport.tapItem((ListView) downloads.findViewById(R.id.list_course), "窄QRS心动过速的鉴别");
        Intent play = shadowOf(downloads).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The played path is the stored download path with .mp4 appended.
        assertEquals(file.getPath() + ".mp4", play.getData().getPath());
    }
}
