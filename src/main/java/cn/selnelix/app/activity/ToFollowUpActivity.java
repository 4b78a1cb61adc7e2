/*
 * Shows a patient record passed in as a serialized Case and offers three ways to link with that
 * patient, each opening another screen for a result under request code 455. onCreate reads the
 * Case from the launching intent and closes with a toast if it is absent; otherwise it wires the
 * click listeners and fills the header views. When any launched screen returns RESULT_OK, the
 * shared Case is flagged through setIssf(true) and this screen finishes with RESULT_OK so its own
 * caller can react.
 */
package cn.selnelix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

public class ToFollowUpActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_CASE = "key_case";
    public static final String KEY_CASE_ID = "case_id";

    ImageView iv_head_icon;
    TextView tv_patient_name;
    ImageView iv_gender;
    TextView tv_patient_age;
    TextView tv_tips;
    LinearLayout lin_wechat_add;
    LinearLayout lin_wechat2_add;
    LinearLayout lin_phone_add;

    private Case mCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_follow_up);
        ButterKnife.bind(this);

        setTitleStr("患者关联");
        // The cast sits inside the try, so an extra of the wrong type is caught, leaves mCase null
        // and falls into the finish branch below.
        try {
            if (getIntent() != null) {
                mCase = (Case) getIntent().getSerializableExtra(KEY_CASE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every later method reads mCase without a null check, so the screen must not continue
        // past this point without a record.
        if (mCase == null) {
            ToastUtil.show("没有这个病历哦~");
            finish();
            return;
        }
        setListener();
        showPatientInfo();
    }

    private void showPatientInfo() {
        GlideUtils.load(this, iv_head_icon, LoadParams.get(mCase.getPhoto()));
        tv_patient_name.setText(mCase.getName());
        // Sex "1" selects the male icon and "2" the female icon; any other value keeps whatever
        // image the layout defines.
        if ("1".equals(mCase.getSex())) {
            iv_gender.setImageResource(R.mipmap.icon_man);
        } else if ("2".equals(mCase.getSex())) {
            iv_gender.setImageResource(R.mipmap.icon_woman);
        }
        tv_patient_age.setText(mCase.getAge() + "岁");
        String diagnosis = mCase.getDiagnosis();
        tv_tips.setText(StringUtils.isEmpty(diagnosis) ? "暂时没有明确的诊断" : diagnosis);
        // The view with id tv_date is filled with the patient's phone number, not a date.
        TextView tv_date = getView(R.id.tv_date);
        tv_date.setText(mCase.getPhone());
    }

    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        lin_phone_add.setOnClickListener(this);
        lin_wechat_add.setOnClickListener(this);
        lin_wechat2_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.lin_phone_add:
                bundle = new Bundle();
                bundle.putSerializable(KEY_CASE, mCase);
                // 455 has to match the request code tested in onActivityResult, or a successful
                // result from this screen is ignored.
                JumpActivityForResult(SandSMSActivity.class, 455, bundle);
                break;
            case R.id.lin_wechat_add:
                bundle = new Bundle();
                bundle.putSerializable(KEY_CASE, mCase);
                // Both WeChat rows open the same screen; only the "type" extra differs, 0 here and
                // 1 for the second row.
                bundle.putInt("type", 0);
                JumpActivityForResult(DoctorQRCodeActivity.class, 455, bundle);
                break;
            case R.id.lin_wechat2_add:
                bundle = new Bundle();
                bundle.putSerializable(KEY_CASE, mCase);
                bundle.putInt("type", 1);
                JumpActivityForResult(DoctorQRCodeActivity.class, 455, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only acted on when they succeed, come from one of the three launches above
        // and a record is still held.
        if (Activity.RESULT_OK == resultCode && 455 == requestCode && mCase != null) {
            mCase.setIssf(true);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
