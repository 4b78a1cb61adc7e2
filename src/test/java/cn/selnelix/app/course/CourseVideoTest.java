/*
 * Follows a paid course's video from refusal to playback. Before purchase, the video tap, the
 * try-see page and a scanned link are all turned away. After buyByWeChat, playback must start from
 * the expected address, keep its position across reopening, and authorise a web page on a second
 * scanned code. player reaches the framework MediaPlayer by reflection, and playBought repeats the
 * tap, the mobile-data confirm and the start checks.
 */
package cn.selnelix.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.UrlTools;

@RunWith(AppTestRunner.class)
public class CourseVideoTest {
    /**
     * Address the player must be given; it is registered with Robolectric's media player so it can
     * prepare and play.
     */
    private static final String URL = Constant.BaseImgUrl + "vdo.videohost.example/v103.mp4";

    /** The framework player under the video view's player stand-in, once there is one. */
    static MediaPlayer player(CourseVideoActivity video) {
        Object view = video.findViewById(R.id.video_course);
        // Reads the video view's private mPlayer field, then that object's mediaPlayer; null means
        // no player has been set up yet.
        Object pl = org.robolectric.util.ReflectionHelpers.getField(view, "mPlayer");
        return pl == null ? null : org.robolectric.util.ReflectionHelpers.getField(pl, "mediaPlayer");
    }

    private static CourseVideoActivity playBought(CourseDetailsActivity detail) {
        CourseSupport.tap(detail.findViewById(R.id.list_course_video), R.id.lin_out, "窄QRS心动过速的鉴别");
        CourseVideoActivity video = TestSupport.next(CourseVideoActivity.class);
        // Playback waits behind the mobile-data prompt, so the helper confirms it before polling
        // for a playing player.
        CourseSupport.confirm("您处于移动网络，继续播放视频吗？");
        TestSupport.waitUntil("playing", () -> player(video) != null && player(video).isPlaying());
        assertEquals(DataSource.toDataSource(URL), ((ShadowMediaPlayer) Shadow.extract(player(video))).getDataSource());
        return video;
    }

    @Test
    public void aPaidVideoIsRefusedUntilBoughtThenPlaysKeepsItsPlaceShowsItsPicturesAndAuthorisesTheWebPage() {
        // Registers the address as 1,120,000 ms long with no preparation delay, so the later seek
        // to 300,000 ms lies inside it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1120000, 0));
        MainActivity main = CourseSupport.courseTab();
        TestSupport.click(main, R.id.tv_best_more);
        CourseList2Activity list = TestSupport.next(CourseList2Activity.class);
        CourseSupport.waitFor(list, "心电图快速判读十讲");
        CourseSupport.tap(list.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        CourseDetailsActivity detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "窄QRS心动过速的鉴别");
        CourseSupport.tap(detail.findViewById(R.id.list_course_video), R.id.lin_out, "窄QRS心动过速的鉴别");
        assertEquals("请购买后再试", ShadowToast.getTextOfLatestToast());

        TestSupport.click(detail, R.id.lin_try_see);
        CourseVideoActivity tried = TestSupport.next(CourseVideoActivity.class);
        TestSupport.waitUntil("the refusal", () -> "此视频属于一个收费课程。请点击‘返回课程’了解并完成购买。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, player(tried));
        // A scanned video link with an auth code asks an unbought doctor to buy, and its OK leads
        // to the course detail.
        UrlTools.processScan(main, "app://video?id=103&auth_code=WEB-1");
        TestSupport.next(CourseVideoActivity.class);
        CourseSupport.confirm("您当前还未购买该视频，请购买后再扫码观看。");
        TestSupport.next(CourseDetailsActivity.class);

        CourseSupport.buyByWeChat(2, "149");
        CourseSupport.tap(list.findViewById(R.id.list_course), R.id.lin_out, "心电图快速判读十讲");
        detail = TestSupport.next(CourseDetailsActivity.class);
        CourseSupport.waitFor(detail, "窄QRS心动过速的鉴别");
        assertTrue(detail.findViewById(R.id.tv_bought_course).isShown());
        CourseVideoActivity video = playBought(detail);
        // The lambda needs an effectively final copy, since video is reassigned below.
        CourseVideoActivity shown = video;
        TestSupport.waitUntil("the pictures", () -> ((android.widget.AdapterView<?>) shown.findViewById(R.id.paper_center)).getAdapter() != null);
        MediaPlayer first = player(video);
        first.seekTo(300000);
        TestSupport.waitUntil("the seek", () -> first.getCurrentPosition() >= 300000);
        // Leaving and replaying must bring the new player back to at least 300,000 ms, not to the
        // start.
        video.onBackPressed();
        video = playBought(detail);
        MediaPlayer again = player(video);
        TestSupport.waitUntil("the kept place", () -> again.getCurrentPosition() >= 300000);

        // With the course bought, a second auth code asks to watch on the web and ends in the
        // success toast.
        UrlTools.processScan(main, "app://video?id=103&auth_code=WEB-2");
        TestSupport.next(CourseVideoActivity.class);
        CourseSupport.confirm("确认要在网页上观看本课程吗？");
        TestSupport.waitUntil("the authorisation", () -> "网页视频授权成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
