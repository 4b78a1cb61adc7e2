/*
 * Checks rules that the case lists and the record form enforce against the backend: paging by pull
 * direction, keeping the search keyword across pages, refusing to delete a case in follow-up, and
 * refusing records that have no title or whose case has been deleted. The pull helper fires the
 * refresh listener directly in a chosen direction, and caseOf reads a case back through case-show.
 * Each test logs in a fresh doctor and creates its cases through the API before opening screens.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseResActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class CaseRulesTest {

    /**
     * Reads SwipyRefreshLayout's private mListener by reflection and calls onRefresh with the
     * given direction, so a TOP pull reloads and a BOTTOM pull asks for the next page without a
     * drag gesture. It throws NoSuchFieldException if the field is renamed.
     */
    private static void pull(android.app.Activity a, SwipyRefreshLayoutDirection direction) throws Exception {
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.srl))).onRefresh(direction);
    }

    /**
     * Parses the server's copy of a case, fetched as the logged-in doctor.
     */
    private static Case caseOf(int id) {
        return com.alibaba.fastjson.JSON.parseObject(CasesSupport.asMe("case-show", "case.id", "" + id).getString("value"), Case.class);
    }

    @Test
    public void listsPageByBorderKeepTheKeywordAndStopAtTheEnd() throws Exception {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "杨医生");
        MyCaseActivity picker = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
        ListView pickList = (ListView) picker.findViewById(R.id.list_all_notice);
        TestSupport.waitUntil("the empty list", () -> pickList.getAdapter() != null);
        // A bottom pull on an empty list must leave it empty.
        pull(picker, SwipyRefreshLayoutDirection.BOTTOM);
        CasesSupport.idle();
        assertEquals(0, pickList.getAdapter().getCount());

        // Thirteen cases alternate names: odd i gives 张病例 (7 cases, 01 to 13) and even i gives 李病例
        // (6 cases).
        for (int i = 1; i <= 13; i++) {
            CasesSupport.newCase(String.format(i % 2 == 0 ? "李病例%02d" : "张病例%02d", i), "高血压");
        }
        // Pages hold 10 cases: a top pull loads 10, a bottom pull adds the remaining 3, and a
        // further pull past the end adds nothing. The sleep and the second idle give any late
        // answer time to arrive. 张病例01 sits last, at position 12, so the newest cases come first.
        pull(picker, SwipyRefreshLayoutDirection.TOP);
        TestSupport.waitUntil("the first page", () -> pickList.getAdapter().getCount() == 10);
        pull(picker, SwipyRefreshLayoutDirection.BOTTOM);
        TestSupport.waitUntil("the last page", () -> pickList.getAdapter().getCount() == 13);
        pull(picker, SwipyRefreshLayoutDirection.BOTTOM);
        CasesSupport.idle();
        Thread.sleep(300);
        CasesSupport.idle();
        assertEquals(13, pickList.getAdapter().getCount());
        assertEquals(12, CasesSupport.position(pickList, "张病例01"));

        CasesSupport.openMyCases(main);
        MyCaseActivity2 mine = TestSupport.next(MyCaseActivity2.class);
        ListView list = (ListView) mine.findViewById(R.id.list_case);
        TestSupport.waitUntil("my first page", () -> list.getAdapter().getCount() == 10);
        // The keyword search finds the 7 张病例 cases, fewer than one page. Further bottom pulls must
        // keep the keyword and add no 李病例 rows.
        TestSupport.type(mine, R.id.et_key_word, "张病例");
        TestSupport.click(mine, R.id.tv_search);
        TestSupport.waitUntil("the search", () -> list.getAdapter().getCount() == 7);
        for (int i = 0; i < 2; i++) {
            pull(mine, SwipyRefreshLayoutDirection.BOTTOM);
            CasesSupport.idle();
            Thread.sleep(300);
            CasesSupport.idle();
        }
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(-1, CasesSupport.position(list, "李病例"));
    }

    @Test
    public void aCaseInFollowUpIsNotDeletedWhicheverListAsks() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "朱医生");
        int followed = CasesSupport.newCase("随访中患者", "房颤");
        CasesSupport.newCase("新患者", "早搏");
        CasesSupport.inFollowUp(followed);
        // the picker offers deletion for any case: the stand-in refuses this one with its message
        MyCaseActivity picker = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list_all_notice);
        TestSupport.waitUntil("the cases", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Each case is long-pressed and its deletion confirmed through two dialogs. The wait skips
        // toasts that start with 正在. The refusal toast is reset so that the last toast afterwards
        // comes from the second case.
        for (String name : new String[]{"随访中患者", "新患者"}) {
            int pos = CasesSupport.position(list, name);
            list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_second).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_openGps).performClick();
            TestSupport.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null
                    && !ShadowToast.getTextOfLatestToast().startsWith("正在"));
            if (name.equals("随访中患者")) {
                assertEquals("该患者已在随访中，不能删除", ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        // Only the new case is deleted: one row remains, the case in follow-up, and that case
        // still exists on the server.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, CasesSupport.position(list, "随访中患者"));
        assertEquals("随访中患者", caseOf(followed).getName());
    }

    @Test
    public void recordsNeedATitleAndAreRefusedForACaseGoneMeanwhile() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "秦医生");
        Case c = caseOf(CasesSupport.newCase("林患者", "心衰"));
        // Saving is refused with 请填写所有选项 for a text record that has content but no title, and for
        // an audio record built from intent extras without a title.
        AddCaseResActivity text = Robolectric.buildActivity(AddCaseResActivity.class, new Intent().putExtra("case", c)).setup().get();
        TestSupport.type(text, R.id.et_content, "无标题的记录");
        TestSupport.click(text, R.id.bt_save);
        assertEquals("请填写所有选项", ShadowToast.getTextOfLatestToast());

        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.wav");
        Files.write(wav.toPath(), new byte[2048]);
        AddCaseResActivity audio = Robolectric.buildActivity(AddCaseResActivity.class, new Intent().putExtra("case", c)
                .putExtra("audioPath", wav.getAbsolutePath()).putExtra("mediatimelong", 4)).setup().get();
        TestSupport.click(audio, R.id.bt_save);
        assertEquals("请填写所有选项", ShadowToast.getTextOfLatestToast());
        // The case is deleted on the server after the form has opened. A save with a title is then
        // refused with 病历不存在, and the form stays open.
        CasesSupport.asMe("case-delete", "case.id", "" + c.getId());
        TestSupport.type(audio, R.id.et_title, "心音");
        TestSupport.click(audio, R.id.bt_save);
        TestSupport.waitUntil("the refusal", () -> "病历不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(audio.isFinishing());
    }
}
