/*
 * Checks a doctor's own follow-up template as reached from the Mine page. A template saved on the
 * server with scheme-template-save is listed in FollowUpListActivity, opened in
 * ModifyPlanActivity, edited and saved, then opened again and deleted. scheme-template-show and
 * scheme-template-list confirm each step. openTemplate runs twice and expects exactly one row each
 * time, which holds because the doctor is new and owns only this template.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.FollowUpListActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.ModifyPlanActivity;

@RunWith(AppTestRunner.class)
public class TemplatesTest {

    /** Opens the template from mine's follow-up list (its modify icon). */
    private static ModifyPlanActivity openTemplate(FollowUpListActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Waiting for exactly one row also waits for the list to load.
        TestSupport.waitUntil("my template", () -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(TestSupport.texts(row).contains("术后随访"));
        row.findViewById(R.id.iv_modify).performClick();
        ModifyPlanActivity plan = TestSupport.next(ModifyPlanActivity.class);
        // The item text appearing marks the template's items as loaded, not just the header.
        TestSupport.waitUntil("the template's items", () -> TestSupport.texts(plan.findViewById(R.id.list_follow_up)).contains("一周复查"));
        return plan;
    }

    @Test
    public void mineListsMyTemplatesWhichOpenToBeEditedSavedAndDeleted() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "钱医生");
        // timetype "2" is what the screen shows as 手术时间. The one item has abtype 2 and days 7, and
        // the returned id is used to read the template back.
        String id = FollowUpSupport.call("scheme-template-save", "st.name", "术后随访", "st.timetype", "2", "st.description", "2",
                "tempitems[0].abtype", "2", "tempitems[0].days", "7", "tempitems[0].content", "一周复查").getJSONObject("value").getString("id");
        FollowUpSupport.tapMineEntry(main, "随访");
        FollowUpListActivity list = TestSupport.next(FollowUpListActivity.class);

        ModifyPlanActivity plan = openTemplate(list);
        // A template has no patient, so the patient block is hidden.
        assertEquals(View.GONE, plan.findViewById(R.id.lin_patient_info).getVisibility());
        assertEquals("手术时间", TestSupport.texts(plan.findViewById(R.id.tv_follow_up_type)).replace("|", ""));
        ((EditText) plan.findViewById(R.id.list_follow_up).findViewById(R.id.et_follow_up_details)).setText("一周复查血常规");
        FollowUpSupport.beforeThenAfter(plan.findViewById(R.id.list_follow_up));
        TestSupport.click(plan, R.id.btn_save_template);
        TestSupport.waitUntil("the saved template", plan::isFinishing);
        JSONObject shown = FollowUpSupport.call("scheme-template-show", "st.id", id);
        assertEquals("术后随访", shown.getJSONObject("value").getString("name"));
        assertEquals("一周复查血常规", shown.getJSONArray("values").getJSONObject(0).getString("content"));
        // realdays comes back as the 7 days given when saving, and abtype stays 2.
        assertEquals(7, shown.getJSONArray("values").getJSONObject(0).getIntValue("realdays"));
        assertEquals(2, shown.getJSONArray("values").getJSONObject(0).getIntValue("abtype"));

        plan = openTemplate(list);
        TestSupport.click(plan, R.id.btn_delete);
        FollowUpSupport.clickInDialog(R.id.ok_openGps);
        TestSupport.waitUntil("the deleted template", plan::isFinishing);
        // After the delete, the user's own template list is empty.
        assertTrue(FollowUpSupport.call("scheme-template-list", "st.type", "user").getJSONArray("values").isEmpty());
    }
}
