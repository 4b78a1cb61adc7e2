/*
 * Provides a form for creating or editing a patient case and saving it to the server. When the
 * starting intent carries a Case, its fields are prefilled and its id is posted so the save
 * applies to that case; otherwise id "0" is sent. Text watchers on the name, gender, age and phone
 * fields keep the confirm button enabled only while all four are filled. Gender is picked from a
 * dialog and sent as a numeric code. On a successful save the activity returns RESULT_OK and
 * closes.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.ShowSelectDialog;
import cn.brimetec.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddPatientInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key for a Serializable Case; passing one switches the screen into edit mode.
     */
    public static final String KEY_CASE = "key_case";
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_gender)
    EditText et_gender;
    @BindView(R.id.et_age)
    EditText et_age;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_id_card)
    EditText et_id_card;
    @BindView(R.id.btn_ensure)
    Button btn_ensure;

    /**
     * Stays null when adding a new case; submitInfo branches on this for the id and for the fields
     * the form cannot edit.
     */
    private Case mCase;
    /**
     * Index 0 is the male label and index 1 the female label; the dialog's selected index is
     * looked up here, so the order must match getGender.
     */
    private List<String> genderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        ButterKnife.bind(this);
        try {
            if (getIntent() != null) {
                // If no extra is present, mCase stays null and the screen opens in add mode.
                mCase = (Case) getIntent().getSerializableExtra(KEY_CASE);
            }
        } catch (Exception e) {

        }
        // Listeners are attached before setData, so the prefilled setText calls fire
        // afterTextChanged and enable the button when the existing case already has all required
        // fields.
        setListener();
        if (mCase == null) {
            setTitleStr("添加患者信息");
        } else {
            setTitleStr("编辑患者信息");
            setData();
        }
        genderList = new ArrayList<>();
        genderList.add("男");
        genderList.add("女");
    }

    private void setData() {
        et_name.setText(mCase.getName());
        et_phone.setText(mCase.getPhone());
        et_gender.setText(getGenderStr());
        // Concatenating with an empty string turns the age into text for the field.
        et_age.setText(mCase.getAge() + "");
        et_id_card.setText(mCase.getIdcard());
    }

    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        et_gender.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
        et_name.addTextChangedListener(this);
        et_gender.addTextChangedListener(this);
        et_age.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
    }

    /**
     * The ID card field is optional and not checked; the result is both applied to the button and
     * returned to the caller.
     */
    private boolean checkEnable() {
        boolean enable = !StringUtils.isEmpty(et_name) && !StringUtils.isEmpty(et_gender)
                && !StringUtils.isEmpty(et_age) && !StringUtils.isEmpty(et_phone);
        btn_ensure.setEnabled(enable);
        return enable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_gender: {
                showSelectGender();
                break;
            }
            case R.id.bt_return: {
                finish();
                break;
            }
            case R.id.btn_ensure: {
                // The check runs again at click time, so the form is submitted only when all four
                // required fields are filled.
                if (checkEnable())
                    submitInfo();
                break;
            }
        }
    }

    /**
     * 填写完拷贝患者基本信息，上传至服务器
     */
    private void submitInfo() {
        Map<String, String> params = new HashMap<>();

        //有case的情况，为编辑case，则更新case
        String caseId = mCase != null ? ("" + mCase.getId()) : "0";
        params.put("case.id", caseId);

        params.put("case.name", StringUtils.getTextStr(et_name));
        // Province, symptom and diagnosis have no inputs here; they are copied from the existing
        // case, or sent as empty strings for a new one.
        params.put("case.province", mCase == null ? "" : mCase.getProvince());
        params.put("case.phone", StringUtils.getTextStr(et_phone));
        params.put("case.idcard", StringUtils.getTextStr(et_id_card));
        params.put("case.age", StringUtils.getTextStr(et_age));
        params.put("case.sex", getGender());
        params.put("case.symptom", mCase == null || TextUtils.isEmpty(mCase.getSymptom()) ? "" : mCase.getSymptom());
        params.put("case.diagnosis", mCase
                == null || TextUtils.isEmpty(mCase.getDiagnosis())
                ? "" : mCase.getDiagnosis());
        MyHttpUtils.post("api/case-save.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or parse failures only show the exception message, and the form stays
                // open for another try.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (!response.isSuccess()) {
                    ToastUtil.show(response.getMessage());
                } else {
                    ToastUtil.show("保存成功");
                    // Tells the starting activity that the save succeeded before closing.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private String getGender() {
        String gender = StringUtils.getTextStr(et_gender);
        // For example, the female label maps to "2"; any other text, including an empty field,
        // maps to "0".
        return ("男".equals(gender)) ? "1"
                : ("女".equals(gender) ? "2" : "0");
    }

    private String getGenderStr() {
        String gender = mCase.getSex();
        // Reverses getGender; an unknown code leaves the gender field empty, which keeps the
        // confirm button disabled.
        return ("1".equals(gender)) ? "男"
                : ("2".equals(gender) ? "女" : "");
    }

    private void showSelectGender() {
        ShowSelectDialog dialog = new ShowSelectDialog(this);
        dialog.showDialog(0, genderList, new ShowSelectDialog.OnSelectedListener() {
            @Override
            public void selected(int which) {
                // Ignores any index outside the two gender labels.
                if (which < genderList.size()) {
                    et_gender.setText(genderList.get(which));
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in a watched field recomputes whether the confirm button is enabled.
        checkEnable();
    }

}
