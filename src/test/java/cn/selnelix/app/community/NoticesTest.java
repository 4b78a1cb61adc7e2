package cn.selnelix.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyNoticeActivity;
import cn.selnelix.app.activity.NoticeDetailsActivity;

@RunWith(AppTestRunner.class)
public class NoticesTest {
    private MainActivity main;

    /** Mine's 消息通知 entry: its texts (title and unread badge), tapped when asked. */
    private String noticeEntry(boolean tap) {
        GridView grid = (GridView) main.findViewById(R.id.grid_op);
        // Position 1 of Mine's grid is the 消息通知 entry.
        View item = grid.getAdapter().getView(1, null, grid);
        if (tap) item.findViewById(R.id.lin_out).performClick();
        return TestSupport.texts(item);
    }

    private void backToMain() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming stands in for coming back to Mine, which is when the badge is
        // reloaded.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
    }

    @Test
    public void openingANoticeMarksItReadALongPressDeletesItAndMinesBadgeFollowsTheUnreadCountAndPushes() {
        main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "吴医生");
        TestSupport.click(main, R.id.tab5);
        // The badge shows the unread count as a second text; with none unread only the title is
        // left.
        TestSupport.waitUntil("two unread", () -> noticeEntry(false).equals("消息通知|2|"));
        noticeEntry(true);
        MyNoticeActivity notices = TestSupport.next(MyNoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.list_notice);
        String rows = CommunitySupport.shows(list, "系统维护通知");
        // Notices run newest first.
        assertTrue(rows.indexOf("新课程上线") < rows.indexOf("系统维护通知"));

        // Row 0 is the newer notice, 新课程上线.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NoticeDetailsActivity detail = TestSupport.next(NoticeDetailsActivity.class);
        assertEquals("消息详情|新课程上线|2024-04-08|《心电图快速判读十讲》已上线，欢迎学习。|",
                TestSupport.texts(detail.findViewById(R.id.tv_title).getRootView()).replaceAll("^.*?消息详情", "消息详情"));
        // Opening a notice has to reach the server: the first letter's status turns to 3 there.
        TestSupport.waitUntil("read", () -> CommunitySupport.asMe("letter-list").getJSONArray("values").getJSONObject(0).getIntValue("status") == 3);
        backToMain();
        TestSupport.waitUntil("one unread", () -> noticeEntry(false).equals("消息通知|1|"));

        // Long-pressing row 1 asks to delete the older notice.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("deleted", () -> list.getAdapter().getCount() == 1);
        JSONArray left = CommunitySupport.asMe("letter-list").getJSONArray("values");
        assertEquals(1, left.size());
        assertEquals("新课程上线", left.getJSONObject(0).getString("title"));
        backToMain();
        // With no unread notices the badge is gone, not shown as 0.
        TestSupport.waitUntil("none unread", () -> noticeEntry(false).equals("消息通知|"));

        // This broadcast alone must raise the badge to 1, without reopening Mine.
        main.sendBroadcast(new Intent("cn.selnelix.app.activity.notice.hasnew"));
        TestSupport.waitUntil("a pushed notice", () -> noticeEntry(false).equals("消息通知|1|"));
    }
}
