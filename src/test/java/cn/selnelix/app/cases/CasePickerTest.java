/*
 * Tests MyCaseActivity both as a plain case browser and as a picker started with a "type" extra.
 * The data are four cases for a new doctor and one accepted contact. Browsing deletes the newest
 * case, so every picker built afterwards waits for three. The type decides what a tapped case
 * does: it goes back at once, goes back with the members passed in, or goes back only after
 * doctors are picked. picker and result wrap building a picker and reading back the case it
 * finished with.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.GroupPickContactsActivity;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class CasePickerTest {

    /**
     * Varargs makes members an empty array when none are given, so the "newmembers" extra is
     * always present. The wait for three cases holds only after the browse step has deleted one.
     */
    private static MyCaseActivity picker(int type, String... members) {
        MyCaseActivity a = Robolectric.buildActivity(MyCaseActivity.class, new Intent().putExtra("type", type)
                .putExtra("newmembers", members)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_all_notice);
        TestSupport.waitUntil("the cases", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_all_notice);
    }

    /**
     * Checks finishing and RESULT_OK first, so a picker that stayed open fails here rather than as
     * a null case later.
     */
    private static Case result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (Case) shadowOf(a).getResultIntent().getSerializableExtra("case");
    }

    @Test
    public void pickerListsOpensDeletesAndHandsBackTheCaseForEachUse() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "马医生");
        for (String name : new String[]{"甲患者", "乙患者", "丙患者", "丁患者"}) {
            CasesSupport.newCase(name, "房颤");
        }
        // A delivered and accepted invitation gives the doctor one contact for the doctor picker
        // to list.
        EMClient.getInstance().contactManager().deliverInvitation("doctor7001", "会诊");
        EMClient.getInstance().contactManager().acceptInvitation("doctor7001");

        // browsing: a long press deletes (the newest first) or views, an item opens the case hub
        MyCaseActivity browse = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
        ListView cases = list(browse);
        TestSupport.waitUntil("the cases", () -> cases.getAdapter() != null && cases.getAdapter().getCount() == 4);
        // Newest first: the fourth case made is at position 0.
        assertTrue(TestSupport.texts(cases.getAdapter().getView(0, null, cases)).contains("丁患者, 男, 60岁"));
        // The listener is called directly with a null view, so the activity must work from the
        // position alone.
        cases.getOnItemLongClickListener().onItemLongClick(cases, null, 0, 0);
        // The second entry in the long-press menu deletes; the confirmation that follows is
        // accepted next.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_second).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("the deletion", () -> cases.getAdapter().getCount() == 3);
        // -1 means no row names the deleted patient.
        assertEquals(-1, CasesSupport.position(cases, "丁患者"));
        // With the newest case deleted, position 0 now holds the third case made, and a tap passes
        // it under "key_case".
        cases.performItemClick(null, 0, 0);
        assertEquals("丙患者", ((Case) TestSupport.started(CaseDetailsActivity.class).getSerializableExtra("key_case")).getName());
        cases.getOnItemLongClickListener().onItemLongClick(cases, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_first).performClick(); // 查看
        assertEquals("乙患者", ((Case) TestSupport.started(CaseDetailsActivity.class).getSerializableExtra("key_case")).getName());

        // adding group members: a case ticked (it stays ticked as the list refreshes), then the doctors picked
        MyCaseActivity add = picker(MyCaseActivity.ADD_GROUPS);
        TestSupport.click(add, R.id.btn_next);
        // The check for nothing ticked happens before anything starts, so the next button did
        // nothing.
        assertNull("nothing ticked yet", shadowOf(add).getNextStartedActivity());
        list(add).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the layout's private listener by reflection, to run the refresh the app registered
        // as a top swipe would. It throws NoSuchFieldException if the library lacks the field.
        Field refresh = SwipyRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) refresh.get(add.findViewById(R.id.srl))).onRefresh(SwipyRefreshLayoutDirection.TOP);
        TestSupport.waitUntil("the refreshed list", () -> !((SwipyRefreshLayout) add.findViewById(R.id.srl)).isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 1 is still ticked after the adapter reloads, so the tick survives a refresh.
        assertTrue(((CheckBox) list(add).getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        TestSupport.click(add, R.id.btn_next);
        GroupPickContactsActivity pick = TestSupport.next(GroupPickContactsActivity.class);
        ListView contacts = (ListView) pick.findViewById(R.id.list_contacts);
        // Position 0 is the only contact, the doctor accepted above.
        contacts.setItemChecked(0, true);
        TestSupport.click(pick, R.id.tv_ok);
        // Hands the contact picker's result back, after which add must finish with the ticked case
        // and the picked members.
        CasesSupport.returnResult(add, pick);
        assertEquals("乙患者", result(add).getName());
        assertArrayEquals(new String[]{"doctor7001"}, shadowOf(add).getResultIntent().getStringArrayExtra("newmembers"));

        // sending a case into a chat: the case goes back
        MyCaseActivity send = picker(MyCaseActivity.SEND_CASE);
        // After the deletion the order is third, second, first made, so position 2 is the first
        // case made.
        list(send).performItemClick(null, 2, 2);
        assertEquals("甲患者", result(send).getName());
        // Sending a case carries no member list back.
        assertNull(shadowOf(send).getResultIntent().getStringArrayExtra("newmembers"));

        // one case for the members already chosen
        MyCaseActivity single = picker(MyCaseActivity.ADD_GROUPS_SINGLE, "doctor7002");
        list(single).performItemClick(null, 0, 0);
        assertEquals("丙患者", result(single).getName());
        assertArrayEquals(new String[]{"doctor7002"}, shadowOf(single).getResultIntent().getStringArrayExtra("newmembers"));
    }
}
