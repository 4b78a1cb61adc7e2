/*
 * Exercises one doctor's my-cases list of twelve cases: first page and load-more, keyword search,
 * the follow-up filter menu, long-press deletion and opening a case. The cases are created in
 * order, so their ids run from first to first+11, and 患者NN has id first+NN-1. The test relies on
 * that arithmetic to reach cases by id. Only case 5 has the searched symptom and only case 3 is in
 * follow-up, so each filter has one known answer.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;

@RunWith(AppTestRunner.class)
public class MyCasesTest {

    @Test
    public void myCasesPageSearchFilterDeleteAndOpenTheHub() throws Exception {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "陈医生");
        int first = 0;
        for (int i = 1; i <= 12; i++) {
            int id = CasesSupport.newCase(String.format("患者%02d", i), i == 5 ? "房颤" : "高血压");
            // Keeps the first id, so first+2 is case 03 and first+11 is case 12.
            first = first == 0 ? id : first;
        }
        CasesSupport.inFollowUp(first + 2); // 患者03
        CasesSupport.openMyCases(main);
        MyCaseActivity2 cases = TestSupport.next(MyCaseActivity2.class);
        ListView list = (ListView) cases.findViewById(R.id.list_case);
        TestSupport.waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("患者12"));
        // Newest first, the first page of ten runs from case 12 down to 03, so case 02 is not yet
        // loaded.
        assertEquals(-1, CasesSupport.position(list, "患者02"));

        // pulled up from the bottom: the next page after the last case held
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipyRefreshLayout srl = (SwipyRefreshLayout) cases.findViewById(R.id.srl);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The second page adds cases 02 and 01.
        TestSupport.waitUntil("the second page", () -> list.getAdapter().getCount() == 12);

        TestSupport.type(cases, R.id.et_key_word, "房颤");
        TestSupport.click(cases, R.id.tv_search);
        TestSupport.waitUntil("the search", () -> list.getAdapter().getCount() == 1);
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("患者05"));

        TestSupport.type(cases, R.id.et_key_word, "");
        TestSupport.click(cases, R.id.tv_all);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // Item 1 of the popup is the followed-up filter, as the label asserted below shows.
        items.performItemClick(items.getChildAt(1), 1, 1);
        TestSupport.waitUntil("the followed-up filter", () -> CasesSupport.position(list, "患者03") == 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("已随访", TestSupport.texts(cases.findViewById(R.id.tv_all)).replace("|", ""));
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("患者03"));

        // a case in follow-up is not offered for deletion
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Position 0 is case 03, which is in follow-up. The same latest dialog afterwards means
        // the long press offered no deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        TestSupport.click(cases, R.id.tv_all);
        items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getChildAt(2), 2, 2);
        // Eleven cases are not in follow-up, and the first page of them holds ten.
        TestSupport.waitUntil("the not-followed-up filter", () -> list.getAdapter().getCount() == 10);
        int pos = CasesSupport.position(list, "患者12");
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // ok_openGps is the confirm button of the delete dialog.
        ask.findViewById(R.id.ok_openGps).performClick();
        TestSupport.waitUntil("the deletion", () -> CasesSupport.position(list, "患者12") < 0);
        // Case 12 had id first+11, and the server now answers for it with its not-found message.
        assertEquals("病历不存在", CasesSupport.asMe("case-show", "case.id", "" + (first + 11)).getString("msg"));

        pos = CasesSupport.position(list, "患者11");
        // Clicking case 11 opens the details hub, which gets id first+10 as a string extra.
        list.performItemClick(CasesSupport.row(list, "患者11"), pos, pos);
        CaseDetailsActivity hub = TestSupport.next(CaseDetailsActivity.class);
        assertEquals("" + (first + 10), hub.getIntent().getStringExtra(CaseDetailsActivity.KEY_CASE_ID));
        assertFalse(hub.isFinishing());
    }
}
