/*
 * Builds a patient's plan from a built-in template reached through the chat's plus menu. The plan
 * is saved, kept as the doctor's own template and then cleared, with each step checked against
 * what the backend stored. A second test taps "mine" on the template screen before its lists can
 * answer. Expected dates come from day(), since saved items hold apprealtime as epoch milliseconds
 * at local midnight.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.FollowUpChatActivity;
import cn.selnelix.app.activity.FollowUpTemplateActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;

@RunWith(AppTestRunner.class)
public class PlanTest {

    /**
     * Uses a 1-based month in the system zone. For example, day(2030, 5, 17) is 17 May 2030 at
     * 00:00 local time, the form in which apprealtime is stored.
     */
    static long day(int year, int month, int day) {
        return LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void aPatientsPlanIsMadeFromATemplateSavedKeptAsMyTemplateAndCleared() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "吕医生");
        JSONObject c = FollowUpSupport.newCase("吕强", true);
        String sf = c.getString("dcid");
        // The case is already in follow-up, so the hub's button goes to the chat, not to the
        // invitation choices.
        TestSupport.click(FollowUpSupport.openCaseHub(main, "吕强").get(), R.id.btn_to_follow_up);
        FollowUpChatActivity chat = TestSupport.next(FollowUpChatActivity.class);
        // With no plan yet, the plus menu leads to the template list.
        FollowUpChatTest.tapPlus(chat);
        FollowUpTemplateActivity templates = TestSupport.next(FollowUpTemplateActivity.class);
        ListView list = (ListView) templates.findViewById(R.id.listview);
        // A new doctor has no templates of their own, so the two rows are the built-in ones.
        TestSupport.waitUntil("the built-in templates", () -> list.getAdapter().getCount() == 2);
        assertTrue(TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("冠脉支架术后随访"));
        list.performItemClick(null, 0, 0);

        ModifyPlanActivity plan = TestSupport.next(ModifyPlanActivity.class);
        View items = plan.findViewById(R.id.list_follow_up);
        // Waits for both the template's items and the patient's name, since either may land first.
        TestSupport.waitUntil("the template's items and the patient", () -> TestSupport.texts(items).contains("术后一月")
                && TestSupport.texts(plan.findViewById(R.id.tv_follow_up_name)).contains("吕强"));
        // texts ends each view with "|", so 女 (the case's sex "2") and the template's type join as
        // "女|手术时间|".
        assertEquals("女|手术时间|", TestSupport.texts(plan.findViewById(R.id.tv_follow_up_gender))
                + TestSupport.texts(plan.findViewById(R.id.tv_follow_up_type)));
        TestSupport.click(plan, R.id.lin_follow_up_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so this picks 10 May 2030.
        date.updateDate(2030, 4, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) items.findViewById(R.id.et_follow_up_details)).setText("术后一周：复查血常规");
        // Leaves the first item set to "after" (后), stored as abtype 2.
        FollowUpSupport.beforeThenAfter(items);
        TestSupport.click(plan, R.id.btn_save_and_modify);
        TestSupport.waitUntil("the plan saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray saved = FollowUpSupport.call("schemes-show", "xtag", sf).getJSONArray("values");
        assertEquals(2, saved.size());
        assertEquals("术后一周：复查血常规", saved.getJSONObject(0).getString("content"));
        // 17 May is 10 May + 7 days, so the first item lies seven days after the chosen date.
        assertEquals(day(2030, 5, 17), saved.getJSONObject(0).getLongValue("apprealtime"));
        assertEquals(2, saved.getJSONObject(0).getIntValue("abtype"));
        // 9 June is 10 May + 30 days (21 days to 31 May, then 9 more). timetype 2 matches the
        // template's 手术时间.
        assertEquals(day(2030, 6, 9), saved.getJSONObject(1).getLongValue("apprealtime"));
        assertEquals(2, saved.getJSONObject(1).getIntValue("timetype"));

        TestSupport.click(plan, R.id.btn_save_template);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_tag)).setText("吕强的方案");
        FollowUpSupport.clickInDialog(R.id.tv_ok);
        TestSupport.waitUntil("the template saved", plan::isFinishing);
        // st.type "user" lists only the doctor's own templates, and the one just saved is the only
        // one.
        JSONObject mine = FollowUpSupport.call("scheme-template-list", "st.type", "user").getJSONArray("values").getJSONObject(0);
        assertEquals("吕强的方案", mine.getString("name"));
        assertEquals(2, FollowUpSupport.call("scheme-template-show", "st.id", mine.getString("id")).getJSONArray("values").size());

        // Now that a plan exists, the plus menu opens the plan itself in view mode instead of the
        // templates.
        FollowUpChatTest.tapPlus(chat);
        ModifyPlanActivity shown = TestSupport.next(ModifyPlanActivity.class);
        TestSupport.waitUntil("the plan shown", () -> TestSupport.texts(shown.findViewById(R.id.list_follow_up)).contains("复查血常规"));
        assertEquals("查看随访计划|", TestSupport.texts(shown.findViewById(R.id.tv_title)));
        TestSupport.click(shown, R.id.btn_delete);
        // Confirms the delete without touching the sent-items checkbox.
        FollowUpSupport.clickInDialog(R.id.tv_ok);
        TestSupport.waitUntil("the plan cleared", shown::isFinishing);
        // Code 201 means no plan is left.
        assertEquals("201", FollowUpSupport.call("schemes-show", "xtag", sf).getString("code"));
    }

    @Test
    public void myPlansTappedBeforeTheTemplateListsAnswerShowMyTemplates() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "韦医生");
        JSONObject c = FollowUpSupport.newCase("韦华", true);
        // The doctor's template is saved through the API before the screen exists, so "mine" has
        // exactly one entry to show.
        FollowUpSupport.call("scheme-template-save", "st.name", "韦华的方案", "st.timetype", "2",
                "tempitems[0].abtype", "2", "tempitems[0].days", "7", "tempitems[0].content", "一周复查");
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, new Intent()
                .putExtra("caseId", c.getString("id")).putExtra("sf_id", c.getString("dcid"))).create().get();
        templates.findViewById(R.id.sbk_comment_mine).performClick();
        ListView list = (ListView) templates.findViewById(R.id.listview);
        // The list must end up with exactly the doctor's template; a late built-in answer that
        // replaced it would fail this.
        TestSupport.waitUntil("my template", () -> list.getAdapter().getCount() == 1
                && TestSupport.texts(list.getAdapter().getView(0, null, list)).contains("韦华的方案"));
    }
}
