/*
 * Drives a new doctor's path from the my-cases list through the case editor and into the patient
 * editor, checking each screen against what the server stores. The case editor checks the name
 * first and then the phone, and it finishes with the saved case in its result intent only when the
 * form passes. The test hands that result to the list activity with receiveResult, as the system
 * would on return. The stored record is then read back as JSON and parsed into a Case to seed the
 * patient editor, so both screens work on the same row.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddPatientInfoActivity;
import cn.selnelix.app.activity.EditCaseInfoActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.activity.ToFollowUpActivity;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class CreateCaseTest {

    @Test
    public void addACaseFromMyCasesThenEditItsPatient() {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "孙医生");
        CasesSupport.openMyCases(main);
        MyCaseActivity2 cases = TestSupport.next(MyCaseActivity2.class);
        TestSupport.click(cases, R.id.btn_add_case);
        EditCaseInfoActivity edit = TestSupport.next(EditCaseInfoActivity.class);
        // The ID-number field is hidden when the editor is opened for adding from the list.
        assertEquals(View.GONE, edit.findViewById(R.id.et_id_number).getVisibility());

        // An empty form is submitted first, so the name check fires before any other.
        TestSupport.click(edit, R.id.bt_ok);
        assertEquals("请填写患者姓名", ShadowToast.getTextOfLatestToast());
        TestSupport.type(edit, R.id.et_name, "王芳");
        TestSupport.click(edit, R.id.tv_sex);
        // The sex choice opens as a popup window, so its option is clicked through the
        // application's latest popup rather than through the activity's views. The stored sex of 2
        // checked below comes from this option.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_nv).performClick();
        TestSupport.type(edit, R.id.et_age, "58");
        // Seven digits fail the phone check while name, sex and age already pass, so the toast
        // shown is about the phone.
        TestSupport.type(edit, R.id.et_phone, "1390000");
        TestSupport.click(edit, R.id.bt_ok);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        TestSupport.type(edit, R.id.et_phone, "13900000001");
        TestSupport.type(edit, R.id.et_area, "浙江");
        TestSupport.click(edit, R.id.bt_ok);
        // The editor finishes only after a successful save, and its result intent then carries the
        // saved Case with the id the server assigned.
        TestSupport.waitUntil("the case saved", edit::isFinishing);
        Case saved = (Case) shadowOf(edit).getResultIntent().getSerializableExtra("case");
        assertTrue(saved.getId() > 0);
        JSONObject stored = CasesSupport.asMe("case-show", "case.id", "" + saved.getId()).getJSONObject("value");
        // The five fields are joined with "|" so that one assertion reports them all.
        assertEquals("王芳|2|58|13900000001|浙江", stored.getString("name") + "|" + stored.getString("sex") + "|"
                + stored.getString("age") + "|" + stored.getString("phone") + "|" + stored.getString("province"));

        // back on my cases: the list shows it and the patient's follow-up invitation opens
        shadowOf(cases).receiveResult(new Intent(cases, EditCaseInfoActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ListView list = (ListView) cases.findViewById(R.id.list_case);
        TestSupport.waitUntil("the new case listed", () -> CasesSupport.position(list, "王芳") == 0);
        // Receiving the new case makes the list open the follow-up invitation for it, carried
        // under "key_case".
        ToFollowUpActivity invite = TestSupport.next(ToFollowUpActivity.class);
        assertEquals(saved.getId(), ((Case) invite.getIntent().getSerializableExtra("key_case")).getId());

        // AddPatientInfoActivity edits the same fields; the province stays
        Case c = com.alibaba.fastjson.JSON.parseObject(stored.toJSONString(), Case.class);
        AddPatientInfoActivity patient = Robolectric.buildActivity(AddPatientInfoActivity.class,
                new Intent().putExtra(AddPatientInfoActivity.KEY_CASE, c)).setup().get();
        assertEquals("女", TestSupport.texts(patient.findViewById(R.id.et_gender)).replace("|", ""));
        TestSupport.click(patient, R.id.et_gender);
        // Confirming the gender dialog without choosing an option stores sex 1, as the last
        // assertion checks, even though the field showed the earlier choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.type(patient, R.id.et_phone, "13900000002");
        TestSupport.click(patient, R.id.btn_ensure);
        // The save is checked on the server rather than on screen, by waiting until case-show
        // returns the new phone.
        TestSupport.waitUntil("the patient saved", () -> "13900000002".equals(
                CasesSupport.asMe("case-show", "case.id", "" + c.getId()).getJSONObject("value").getString("phone")));
        TestSupport.waitUntil("the patient screen closed", patient::isFinishing);
        stored = CasesSupport.asMe("case-show", "case.id", "" + c.getId()).getJSONObject("value");
        // The province is never shown on this screen, yet it survives the save.
        assertEquals("1|浙江", stored.getString("sex") + "|" + stored.getString("province"));
    }
}
