/*
 * Screen that reads a Case from its launching intent, shows the patient's photo, name, gender
 * icon, age and phone, and fetches prefilled message text from the server. The Send button hands
 * that text to the device's messaging app. When that app returns under request code 1233, the case
 * id is posted to a second endpoint, and on success the screen finishes with RESULT_OK. The case
 * must be loaded before listeners, display and fetch run, since each of them dereferences it.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SandSMSActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra key under which the caller must put a Serializable Case; without it the screen closes
     * at once.
     */
    public static final String KEY_CASE = "key_case";
    ImageView iv_head_icon;
    TextView tv_patient_name;
    TextView tv_patient_age;
    ImageView iv_gender;
    TextView tv_tips;
    TextView tv_date;
    EditText et_sms_content;
    Button btn_send_sms;

    /**
     * Set only in onCreate and never null afterwards, because onCreate finishes and returns when
     * it is missing; later methods read it without checks.
     */
    private Case mCase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        ButterKnife.bind(this);
        setTitleStr("短信邀请");

        // A failed cast or deserialization is caught and printed, which leaves mCase null so the
        // check below closes the screen.
        try {
            if (getIntent() != null) {
                mCase = (Case) getIntent().getSerializableExtra(KEY_CASE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The return stops listener setup, rendering and the network request, each of which would
        // otherwise dereference a null case.
        if (mCase == null) {
            ToastUtil.show("没有这个病历哦~");
            finish();
            return;
        }
        setListener();
        showPatientInfo();
        getMSMInfo();
    }

    /**
     * Sends the case id as xtag; on success the reply message replaces the editor contents, so
     * text typed before the reply arrives is overwritten, while failures leave the editor
     * unchanged.
     */
    private void getMSMInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "" + mCase.getId());
        MyHttpUtils.post("api/sf-sms-content.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    et_sms_content.setText(response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void showPatientInfo() {
        //头像
        GlideUtils.load(this, iv_head_icon, LoadParams.get(mCase.getPhoto()));
        //名字
        tv_patient_name.setText(mCase.getName());
        //性别
        if ("1".equals(mCase.getSex())) {
            iv_gender.setImageResource(R.mipmap.icon_man);
        } else if ("2".equals(mCase.getSex())) {
            iv_gender.setImageResource(R.mipmap.icon_woman);
        }
        //年龄
        tv_patient_age.setText(mCase.getAge() + "岁");
        //主治
        mCase.getDiagnosis();
        // The tips view shows the patient's phone number.
        tv_tips.setText(mCase.getPhone());
        //日期
        getView(R.id.tv_date).setVisibility(View.GONE);
    }

    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        btn_send_sms.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.btn_send_sms:
                sendMSM();
                break;
        }
    }

    private void sendMSM() {
        // The smsto URI addresses the messaging app to the case phone, and sms_body prefills it
        // with the editor's current text, so the user's edits are what gets sent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mCase.getPhone()));
        intent.putExtra("sms_body", StringUtils.getTextStr(et_sms_content));
        // 1233 is the request code matched in onActivityResult.
        startActivityForResult(intent, 1233);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only the request code is checked; resultCode is logged, so the server is notified
        // whenever the messaging screen returns, whatever its result code.
        if (requestCode == 1233) { //说明短信编辑完毕了，告诉服务器
            noticeServer();
        }
    }

    /**
     * 告诉服务器，短信发送成功
     */
    private void noticeServer() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "" + mCase.getId());
        // Posts the case id; only a successful response reports RESULT_OK to the caller and closes
        // the screen, otherwise it stays open.
        MyHttpUtils.post("api/sf-create.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
