/*
 * Drives the follow-up plan editor, the two invitation screens and the reminder editor under
 * Robolectric. Each refusal toast is checked in the order the screens validate, and then the test
 * reads what the backend stored through FollowUpSupport.call. Plan checks open ModifyPlanActivity
 * directly for a fresh case already in follow-up, and clear the plan through its delete dialog.
 * Reminder checks save once, then reopen the saved reminder to see its repeat days restored.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CreateReminderActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;
import cn.selnelix.app.activity.SandSMSActivity;
import cn.selnelix.app.activity.ToFollowUpActivity;
import cn.selnelix.app.bean.RepeatBean;
import cn.selnelix.app.bean.ReminderBean;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class FollowUpRulesTest {

    /**
     * Clicks the view to open the picker, then sets the date on whichever dialog was shown last.
     * DatePickerDialog months are zero-based, so 10 March 2030 is passed as (2030, 2, 10). Idling
     * the main looper runs what the positive button posted before the caller reads any view.
     */
    private static void pickDate(android.app.Activity a, int view, LocalDate date) {
        TestSupport.click(a, view);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * TestSupport.texts ends each text with "|" (elsewhere a single title is compared with title +
     * "|"), so stripping every "|" leaves the bare text, and an empty view gives "".
     */
    private static String text(android.app.Activity a, int id) {
        return TestSupport.texts(a.findViewById(id)).replace("|", "");
    }

    /**
     * Nothing waits between the tap and the check, so the refusal must be toasted from within the
     * click itself.
     */
    private static void saveRefused(CreateReminderActivity a, String message) {
        TestSupport.click(a, R.id.tv_save);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Skips the case hub entirely: sf_id carries the case's dcid and caseId its id, both as
     * strings, as the screen reads them from the Intent.
     */
    private static ModifyPlanActivity openPlan(JSONObject c) {
        return Robolectric.buildActivity(ModifyPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModifyPlanActivity.class).putExtra("sf_id", c.getString("dcid")).putExtra("caseId", c.getString("id"))).setup().get();
    }

    /** Clears the shown plan through its delete dialog, ticking "also the sent ones" or not. */
    private static void clearPlan(JSONObject c, boolean sentToo) {
        // A new activity is built on every call, so the plan is reloaded from the backend rather
        // than reused from an earlier screen.
        ModifyPlanActivity plan = openPlan(c);
        // This title only appears once a stored plan has loaded; opening the delete dialog before
        // then would act on an empty screen.
        TestSupport.waitUntil("the plan shown", () -> "查看随访计划".equals(text(plan, R.id.tv_title)));
        // The checkbox exists only while the dialog opened by this tap is the latest one.
        TestSupport.click(plan, R.id.btn_delete);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_del_sent)).setChecked(sentToo);
        FollowUpSupport.clickInDialog(R.id.tv_ok);
        // Finishing the screen is the only sign the delete went through.
        TestSupport.waitUntil("the plan cleared", plan::isFinishing);
    }

    /**
     * The first half builds a plan through the UI and checks that adding an item requires a type
     * first, then a date. The second half replaces the plan through the API to test clearing with
     * and without sent items.
     */
    @Test
    public void aPlanItemNeedsThePlansTypeAndDateAndClearingThePlanKeepsTheSentItemsUnlessAsked() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "马医生");
        JSONObject c = FollowUpSupport.newCase("马兰", true);
        ModifyPlanActivity plan = openPlan(c);
        TestSupport.waitUntil("no plan yet", () -> "定制随访计划".equals(text(plan, R.id.tv_title)));
        // With no items yet, the first R.id.text inside the list belongs to the add entry.
        android.view.View add = plan.findViewById(R.id.list_follow_up).findViewById(R.id.text);
        add.performClick();
        assertEquals("请先选择随访类型", ShadowToast.getTextOfLatestToast());
        TestSupport.click(plan, R.id.lin_follow_up_type);
        // Confirming without choosing keeps the dialog's default type, which the next line shows
        // as 入院时间.
        FollowUpSupport.clickInDialog(R.id.tv_ok);
        assertEquals("入院时间", text(plan, R.id.tv_follow_up_type));
        add.performClick();
        assertEquals("请先选择日期", ShadowToast.getTextOfLatestToast());
        LocalDate admission = LocalDate.now().plusDays(10);
        pickDate(plan, R.id.lin_follow_up_date, admission);
        add.performClick();
        // The added item is accepted only after both a type and a date have been chosen.
        TestSupport.waitUntil("the item", () -> TestSupport.texts(plan.findViewById(R.id.list_follow_up)).contains("在 接诊时间"));
        TestSupport.click(plan, R.id.btn_save_and_modify);
        TestSupport.waitUntil("the plan saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject item = FollowUpSupport.call("schemes-show", "xtag", c.getString("dcid")).getJSONArray("values").getJSONObject(0);
        // The item is stored as timetype 1, abtype 1 and days 1.
        assertEquals("1|1|1", item.getString("timetype") + "|" + item.getString("abtype") + "|" + item.getString("days"));
        // apprealtime is the chosen day at local midnight minus 86400000 ms. abtype 1 with days 1
        // therefore falls one day before the chosen date; in PlanTest, abtype 2 falls after it.
        assertEquals(PlanTest.day(admission.getYear(), admission.getMonthValue(), admission.getDayOfMonth()) - 86400000L,
                item.getLongValue("apprealtime"));

        // Replaces the plan with a start date five days ago. Item 0 falls one day after it (four
        // days ago), which is past. Item 1 falls 400 days after it, which is still ahead.
        FollowUpSupport.call("schemes-save", "xtag", c.getString("dcid"), "ytag", "1", "ztag", LocalDate.now().minusDays(5).toString(),
                "sl[0].abtype", "2", "sl[0].days", "1", "sl[0].content", "出院宣教", "sl[1].abtype", "2", "sl[1].days", "400", "sl[1].content", "年度复查");
        clearPlan(c, false);
        JSONArray kept = FollowUpSupport.call("schemes-show", "xtag", c.getString("dcid")).getJSONArray("values");
        // Only the past item survives, and its status 2 marks it as sent.
        assertEquals("the sent item stays", "1|出院宣教|2", kept.size() + "|" + kept.getJSONObject(0).getString("content") + "|"
                + kept.getJSONObject(0).getString("status"));
        clearPlan(c, true);
        // schemes-show answers code 201 once no plan is left for this follow-up; the tests read
        // that as "no plan".
        assertEquals("201", FollowUpSupport.call("schemes-show", "xtag", c.getString("dcid")).getString("code"));
    }

    @Test
    public void theInvitationScreensCloseOnAMissingCase() {
        // Both screens are built with a bare Intent, so no case reaches them.
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(ToFollowUpActivity.class, SandSMSActivity.class)) {
            // setup() runs create, start and resume, so the screen has already asked to finish by
            // the time it returns.
            assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
            assertEquals("没有这个病历哦~", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aReminderNeedsItsFieldsAnEndNotBeforeItsStartAndADayAndATimeAndKeepsItsRepeatDays() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "严医生");
        JSONObject c = FollowUpSupport.newCase("严冬", true);
        // The case is passed as a Case object, made by round-tripping the backend's JSON through
        // fastjson.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateReminderActivity.class)
                .putExtra("case", JSON.parseObject(c.toJSONString(), Case.class));
        CreateReminderActivity a = Robolectric.buildActivity(CreateReminderActivity.class, start).setup().get();
        // The save refusals show the check order: title, then content, then start, then end, then
        // repeat day, then time.
        saveRefused(a, "请输入提醒标题");
        TestSupport.type(a, R.id.et_reminder_title, "美托洛尔");
        saveRefused(a, "请输入提醒内容");
        TestSupport.type(a, R.id.et_reminder_content, "每次半片");
        saveRefused(a, "请选择开始时间");
        TestSupport.click(a, R.id.tv_end_time);
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.tv_start_time, LocalDate.of(2030, 3, 10));
        saveRefused(a, "请选择结束时间");
        // An end of 5 March before the 10 March start is refused: the toast appears and the end
        // field stays empty.
        pickDate(a, R.id.tv_end_time, LocalDate.of(2030, 3, 5));
        assertEquals("结束时间不能小于开始时间|", ShadowToast.getTextOfLatestToast() + "|" + text(a, R.id.tv_end_time));
        pickDate(a, R.id.tv_end_time, LocalDate.of(2030, 3, 20));
        // Moving the start to 1 April, past the 20 March end, raises the same toast and resets the
        // end to the new start.
        pickDate(a, R.id.tv_start_time, LocalDate.of(2030, 4, 1));
        assertEquals("结束时间不能小于开始时间|2030-04-01", ShadowToast.getTextOfLatestToast() + "|" + text(a, R.id.tv_end_time));
        saveRefused(a, "请至少选择一天循环提醒");
        GridView days = (GridView) a.findViewById(R.id.grid_repeat);
        // Each number is a 1-based weekday turned into an adapter position (day - 1). 7 and 2 tick
        // Sunday and Tuesday, and 3 clicked twice ticks Wednesday then unticks it. Every getView
        // builds a fresh row, yet the saved weekdays show that the clicks reach the adapter's
        // data.
        for (int day : new int[]{7, 2, 3, 3}) {
            days.getAdapter().getView(day - 1, null, days).findViewById(R.id.text).performClick();
        }
        saveRefused(a, "请提醒时间");
        TestSupport.click(a, R.id.tv_add_time_case);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time to 07:30, which the saved settings field echoes back.
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.click(a, R.id.tv_save);
        TestSupport.waitUntil("the reminder saved", a::isFinishing);
        // Reminders are listed per follow-up via alarm.dcid; this one is the only reminder for the
        // new case.
        JSONObject saved = FollowUpSupport.call("medicalarm-list", "alarm.dcid", c.getString("dcid")).getJSONArray("values").getJSONObject(0);
        // weekdays lists the ticked day numbers in ascending order ("27"), even though 7 was
        // clicked first. Start and end are both 1 April at midnight, and the description is built
        // from the days and the time.
        assertEquals("27|07:30|2030-04-01T00:00:00|2030-04-01T00:00:00|每周二、周日 07:30", saved.getString("weekdays") + "|"
                + saved.getString("settings") + "|" + saved.getString("alivestart") + "|" + saved.getString("aliveend") + "|"
                + saved.getString("description"));

        // Copying start keeps the case extra; the added reminder extra opens the screen on the
        // saved reminder.
        CreateReminderActivity edit = Robolectric.buildActivity(CreateReminderActivity.class, new Intent(start)
                .putExtra("reminder", JSON.parseObject(saved.toJSONString(), ReminderBean.class))).setup().get();
        StringBuilder checked = new StringBuilder();
        GridView editDays = (GridView) edit.findViewById(R.id.grid_repeat);
        // Collects, in grid order, the names of the days marked checked.
        for (int i = 0; i < 7; i++) {
            if (((RepeatBean) editDays.getAdapter().getItem(i)).isCheck) {
                checked.append(((RepeatBean) editDays.getAdapter().getItem(i)).name);
            }
        }
        // The stored "27" is restored as Tuesday and Sunday only.
        assertEquals("周二周日", checked.toString());
    }
}
