/*
 * Checks the follow-up progress screen reached from the plan editor. A plan saved through the API
 * has one past item and two future ones. The past item shows as sent and can be sent again; an
 * unsent item can be deleted. On return, the plan reloads without the deleted item, and a pending
 * item can also be deleted from the plan's own list. Messages the backend recorded as reported are
 * read through FollowUpSupport.reported.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.FollowUpChatActivity;
import cn.selnelix.app.activity.FollowUpProgressActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;

@RunWith(AppTestRunner.class)
public class ProgressTest {

    /**
     * Returns the first row whose texts contain the given text. Rows come from getView with no
     * recycled view, yet their btn_deal clicks still act, as the test's later checks show.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theProgressListsThePlansItemsWhichAreSentAgainOrDeleted() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "钟医生");
        JSONObject c = FollowUpSupport.newCase("钟立", true);
        // The dcid is kept as an int because reported() takes the follow-up id that way.
        int sf = c.getIntValue("dcid");
        LocalDate surgery = LocalDate.now().minusDays(30);
        // The surgery date (timetype 2) is 30 days ago. Items fall 7, 60 and 90 days after it, so
        // only 拆线, 23 days ago, is past and therefore sent.
        FollowUpSupport.call("schemes-save", "xtag", "" + sf, "ytag", "2", "ztag", surgery.toString(),
                "sl[0].abtype", "2", "sl[0].days", "7", "sl[0].content", "拆线",
                "sl[1].abtype", "2", "sl[1].days", "60", "sl[1].content", "复查心超",
                "sl[2].abtype", "2", "sl[2].days", "90", "sl[2].content", "复查血脂");
        TestSupport.click(FollowUpSupport.openCaseHub(main, "钟立").get(), R.id.btn_to_follow_up);
        FollowUpChatTest.tapPlus(TestSupport.next(FollowUpChatActivity.class));
        ActivityController<ModifyPlanActivity> plan = TestSupport.start(ModifyPlanActivity.class);
        View items = plan.get().findViewById(R.id.list_follow_up);
        TestSupport.waitUntil("the plan", () -> TestSupport.texts(items).contains("复查血脂"));

        // tv_right on the plan opens its progress list.
        TestSupport.click(plan.get(), R.id.tv_right);
        FollowUpProgressActivity progress = TestSupport.start(FollowUpProgressActivity.class).get();
        ListView list = (ListView) progress.findViewById(R.id.listview);
        TestSupport.waitUntil("the items", () -> list.getAdapter().getCount() == 3);
        assertTrue(TestSupport.texts(row(list, "拆线")).contains("已发送|拆线|再发一遍"));
        assertTrue(TestSupport.texts(row(list, "复查心超")).contains("未发送|复查心超|删除记录"));
        // Only the past item has been reported so far.
        assertEquals("sent on its date", 1, FollowUpSupport.reported(sf).size());
        row(list, "拆线").findViewById(R.id.btn_deal).performClick();
        TestSupport.waitUntil("sent again", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sending again adds a second reported message, at index 1 (oldest first), whose ztag
        // carries the item's content.
        assertEquals("拆线", FollowUpSupport.reported(sf).get(1).getString("ztag"));
        row(list, "复查心超").findViewById(R.id.btn_deal).performClick();
        TestSupport.waitUntil("the item deleted", () -> list.getAdapter().getCount() == 2);
        // The progress screen is finished by hand so that backTo has a result to hand back to the
        // plan.
        progress.finish();

        FollowUpSupport.backTo(plan, progress);
        TestSupport.waitUntil("the plan reloaded", () -> !TestSupport.texts(items).contains("复查心超"));
        // After this tap, the still-pending item shows a delete icon.
        TestSupport.click(plan.get(), R.id.btn_save_and_modify);
        View waiting = items.findViewById(R.id.iv_delete);
        // Scans the list's laid-out children for the row holding 复查血脂.
        for (int i = 0; i < ((android.view.ViewGroup) items).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) items).getChildAt(i);
            if (TestSupport.texts(child).contains("复查血脂")) {
                waiting = child.findViewById(R.id.iv_delete);
            }
        }
        assertEquals(View.VISIBLE, waiting.getVisibility());
        waiting.performClick();
        // The confirm button of this delete dialog has the id ok_openGps.
        FollowUpSupport.clickInDialog(R.id.ok_openGps);
        TestSupport.waitUntil("the item deleted", () -> !TestSupport.texts(items).contains("复查血脂"));
        // Of the three items, only the sent 拆线 is left.
        assertEquals(1, FollowUpSupport.call("schemes-show", "xtag", "" + sf).getJSONArray("values").size());
    }
}
