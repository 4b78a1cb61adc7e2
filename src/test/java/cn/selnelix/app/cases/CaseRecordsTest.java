package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseActivity;
import cn.selnelix.app.activity.AddCaseResActivity;
import cn.selnelix.app.activity.EditCaseInfoActivity;
import cn.selnelix.app.activity.EditTextActivity;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class CaseRecordsTest {

    private static JSONObject shown(int caseId) {
        return CasesSupport.asMe("case-show", "case.id", "" + caseId);
    }

    @Test
    public void newCaseWithPatientDiagnosisAndATextRecordThenTheRecordDeleted() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "周医生");
        MyCaseActivity picker = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
        TestSupport.click(picker, R.id.iv_right);
        AddCaseActivity detail = TestSupport.next(AddCaseActivity.class);
        assertEquals("添加病历详情", TestSupport.texts(detail.findViewById(R.id.tv_title)).replace("|", ""));
        TestSupport.click(detail, R.id.iv_add);
        assertEquals("请先完善患者信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        TestSupport.click(detail, R.id.ll_case_info);
        EditCaseInfoActivity edit = TestSupport.next(EditCaseInfoActivity.class);
        TestSupport.type(edit, R.id.et_name, "赵强");
        TestSupport.click(edit, R.id.tv_sex);
        CasesSupport.tapInPopup(R.id.tv_nan);
        TestSupport.type(edit, R.id.et_age, "66");
        TestSupport.type(edit, R.id.et_phone, "13800000066");
        TestSupport.type(edit, R.id.et_area, "江苏");
        TestSupport.click(edit, R.id.bt_ok);
        CasesSupport.returnResult(detail, edit);
        assertTrue(TestSupport.texts(detail.findViewById(R.id.ll_case_info)).contains("赵强，男，66岁"));
        int caseId = ((Case) org.robolectric.Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("case")).getId();
        assertTrue(caseId > 0);

        TestSupport.click(detail, R.id.ll_diagnosis);
        EditTextActivity diagnosis = TestSupport.next(EditTextActivity.class);
        TestSupport.type(diagnosis, R.id.et, "冠心病");
        TestSupport.click(diagnosis, R.id.bt_ok);
        CasesSupport.returnResult(detail, diagnosis);
        TestSupport.waitUntil("the diagnosis saved", () -> "冠心病".equals(shown(caseId).getJSONObject("value").getString("diagnosis")));
        assertEquals("江苏", shown(caseId).getJSONObject("value").getString("province"));

        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_add_text);
        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(res, R.id.et_title, "心电图所见");
        TestSupport.click(res, R.id.bt_save);
        assertEquals("请填写所有选项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TestSupport.type(res, R.id.et_content, "窦性心律，ST段压低");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(detail, res);
        ViewGroup records = (ViewGroup) detail.findViewById(R.id.ll_case_extra_info);
        assertEquals(1, records.getChildCount());
        assertTrue(TestSupport.texts(records).contains("心电图所见|窦性心律，ST段压低"));
        JSONArray stored = shown(caseId).getJSONArray("values");
        assertEquals("txt|心电图所见|窦性心律，ST段压低", stored.getJSONObject(0).getString("type") + "|"
                + stored.getJSONObject(0).getString("title") + "|" + stored.getJSONObject(0).getString("description"));

        records.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        TestSupport.waitUntil("the record deleted", () -> records.getChildCount() == 0);
        assertEquals(0, shown(caseId).getJSONArray("values").size());

        // opened again, the case shows what was saved
        AddCaseActivity again = Robolectric.buildActivity(AddCaseActivity.class, new Intent().putExtra("case",
                com.alibaba.fastjson.JSON.parseObject(shown(caseId).getString("value"), Case.class))).setup().get();
        TestSupport.waitUntil("the case shown", () -> TestSupport.texts(again.findViewById(R.id.ll_diagnosis)).contains("冠心病"));
        assertEquals("病历详情", TestSupport.texts(again.findViewById(R.id.tv_title)).replace("|", ""));
    }
}
