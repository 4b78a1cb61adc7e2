/*
 * Shows a doctor registration form, reads every field on submit and passes them to a
 * RegisterContract presenter, which calls back into startCountDown, resetCountDown, goback and
 * autoLogin. setPresenter must run before any button is tapped, because onClick uses mPresenter
 * without a null check. In onCreateView, ButterKnife.bind runs first, then initView labels the
 * reusable row layouts (each has a tv label, an et input and an iv_star marker), then the click
 * listeners are set. autoLogin posts a login request and, on success, stores the returned user and
 * login data before calling LoginActivity.loginHx. onDestroy stops the countdown and cancels HTTP
 * requests tagged with this fragment.
 */
package cn.selnelix.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.contract.RegisterContract;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterFragment extends BaseFragment implements RegisterContract.View, View.OnClickListener {

    ImageView bt_return;
    TextView tv_title;

    EditText et_phoneNumber; //手机号码
    Button bt_verification_code; //发送验证码

    EditText et_code; //输入验证码

    LinearLayout item_name; //姓名

    TextView tv_sex_value; //性别，点击后弹出框

    LinearLayout item_password; //密码
    LinearLayout item_repeat_password; //重复密码

    TextView tv_province_title; //省  标题
    TextView tv_province_value; //省   内容，点击后弹出框

    LinearLayout item_hospital; //医院
    LinearLayout item_department; //科室
    LinearLayout item_duties; //职称
    LinearLayout item_doctor_id; //医师号

    EditText et_invite_code; //邀请码

    Button bt_regist; //注册

    private RegisterContract.Presenter mPresenter;
    private CountDownTimer timer;
    /**
     * Wait before another code can be requested, in seconds; startCountDown multiplies it by 1000,
     * so 60 becomes a 60000 ms timer.
     */
    private int verificationTime = 60;//验证码的最长等待时间  单位是秒
    /**
     * Passed unchanged as the last argument of regist; stays null if setWechatId is never called
     * before submit.
     */
    private String wechatId;

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_register, null);
        // Must precede initView and the listener calls below, since both dereference the view
        // fields with no null checks.
        ButterKnife.bind(RegisterFragment.this, view);
        initView();
        bt_verification_code.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        tv_sex_value.setOnClickListener(this);
        return view;
    }

    @Override
    public void goback() {
        getActivity().onBackPressed();
    }

    @Override
    public void startCountDown() {
        // Disabling the button blocks a second SMS request while the countdown runs; only onFinish
        // or resetCountDown enables it again.
        bt_verification_code.setEnabled(false);
        // Ticks once per second, and integer division gives whole seconds: 59400 ms left shows as
        // 59 followed by the register_getVerificaCode_agine text.
        timer = new CountDownTimer(verificationTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.i("倒计时剩余时间：" + millisUntilFinished);
                bt_verification_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.register_getVerificaCode_agine));
            }

            @Override
            public void onFinish() {
                bt_verification_code.setText(getResources().getString(R.string.register_getVerificaCode));
                bt_verification_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void resetCountDown() {
        // Restores the button at once and cancels any running timer, so a later onFinish or onTick
        // cannot overwrite the label.
        bt_verification_code.setEnabled(true);
        bt_verification_code.setText(getResources().getString(R.string.register_getVerificaCode));
        if (timer != null){
            timer.cancel();
        }
    }

    @Override
    public void autoLogin(final User user) {
        // A null user returns early, without a request and without dismissProgress.
        if(user == null){
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("xtag", PushAgent.getInstance(MyApplication.getCurruntContext()).getRegistrationId());
        params.put("ytag", "forward");
        params.put("doctor.username", user.getPhone());

        // The numeric id is turned into a string by concatenation, so 42 is sent as "42".
        params.put("doctor.id", user.getId() + "");
        MyHttpUtils.post("api/doctor-login.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure paths dismiss the progress dialog and show the error text; the success
                // branch calls none of this.
                dismissProgress();
                ToastUtil.show("登陆失败：" + e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.i("登陆成功后返回的response：" + response.getResponse());
                if (response.isSuccess()) {
                    // Reads a new User from the response's "value" param, hiding the method's user
                    // parameter in this block; it is saved to the application, then login info is
                    // stored, then loginHx runs with credentials read from PreferenceUtil.
                    User user = JSON.parseObject(response.getParam("value"), User.class);

                    MyApplication.getInstance().saveUser(user);
                    LoginActivity.saveLoginInfo(response);
                    LoginActivity.loginHx(PreferenceUtil.getInstance().getHxUsername(), PreferenceUtil.getInstance().getHxPassword());
                } else {
                    dismissProgress();
                    ToastUtil.show("登陆失败：" + response.getMessage());
                }
            }
        });
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * Options for the sex dialog; the chosen entry is written to tv_sex_value, and onClick
     * compares it with the first entry to choose "male".
     */
    private String[] sexList = new String[]{"男", "女"};
    /**
     * The dialog's which index points straight into this array, so the list order is the display
     * order.
     */
    private String[] provinces = new String[]{"北京", "上海", "天津", "重庆", "黑龙江", "吉林", "辽宁", "内蒙古", "河北", "河南", "陕西", "宁夏", "甘肃", "青海", "山东", "山西", "安徽", "江苏", "浙江", "湖南", "湖北", "四川", "江西", "广东", "广西", "福建", "云南", "贵州", "海南", "新疆", "西藏", "香港", "澳门", "台湾", "国外"};

    private void initView() {
        // Each item_* row is the same layout, so setting its child tv labels the row and its child
        // et holds the input.
        tv_title.setText(getResources().getString(R.string.register_title));
        ((TextView) item_name.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_name));

        ((TextView) item_password.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_password));
        ((TextView) item_repeat_password.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_repeat_password));

        tv_province_title.setText(getResources().getString(R.string.register_province));

        ((TextView) item_hospital.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_hospital));
        ((TextView) item_department.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_department));
        ((TextView) item_duties.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_duties));
        ((TextView) item_doctor_id.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_doctor_id));


        // These three rows hide their star marker; the others keep theirs.
        item_department.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_duties.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_doctor_id.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);


        ((EditText) item_password.findViewById(R.id.et)).setHint(getResources().getString(R.string.register_hint_password));
        ((EditText) item_password.findViewById(R.id.et)).setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        ((EditText) item_password.findViewById(R.id.et)).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((EditText) item_password.findViewById(R.id.et)).setTransformationMethod(PasswordTransformationMethod.getInstance());


        ((EditText) item_repeat_password.findViewById(R.id.et)).setHint(getResources().getString(R.string.register_hint_repeat_password));
        ((EditText) item_repeat_password.findViewById(R.id.et)).setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        ((EditText) item_repeat_password.findViewById(R.id.et)).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((EditText) item_repeat_password.findViewById(R.id.et)).setTransformationMethod(PasswordTransformationMethod.getInstance());


        // Province has its own listener here instead of the shared onClick; the picked name
        // replaces the field text.
        tv_province_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("请选择一个省");
                builder.setItems(provinces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_province_value.setText(provinces[which]);
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in onCreateView reach this switch.
        switch (v.getId()) {
            case R.id.bt_verification_code:
                String phoneNumber = et_phoneNumber.getText().toString();
                // The raw field text is sent as typed, with no trimming or checks in this
                // fragment.
                mPresenter.sendSms(phoneNumber);
                break;
            case R.id.bt_regist:
                String code = et_code.getText().toString(); //验证码

                String name = ((EditText) item_name.findViewById(R.id.et)).getText().toString(); //姓名
                String sex = "";
                // Only the exact first sexList entry maps to "male"; any other text, including the
                // text before a choice is made, sends "female".
                if (tv_sex_value.getText().equals("男")) {
                    sex = "male";
                } else {
                    sex = "female";
                }

                String password = ((EditText) item_password.findViewById(R.id.et)).getText().toString(); //密码
                String repeat_password = ((EditText) item_repeat_password.findViewById(R.id.et)).getText().toString(); //重复密码

                String invite_code = et_invite_code.getText().toString(); //邀请码

                String province = tv_province_value.getText().toString(); //省

                String hospital = ((EditText) item_hospital.findViewById(R.id.et)).getText().toString(); //医院
                String department = ((EditText) item_department.findViewById(R.id.et)).getText().toString();  //科室
                String duties = ((EditText) item_duties.findViewById(R.id.et)).getText().toString(); //职称
                String doctor_id = ((EditText) item_doctor_id.findViewById(R.id.et)).getText().toString(); //医师号

                // Arguments are positional, so this order must match the presenter's regist
                // parameters.
                mPresenter.regist(code, name, password, repeat_password, province, hospital, department, duties, doctor_id, invite_code, sex, wechatId);
                break;
            case R.id.tv_sex_value: //性别  弹出框
                showChooseSex();
                break;
            case R.id.bt_return:
                // Same effect as goback.
                getActivity().onBackPressed();
                break;
        }
    }


    public void showChooseSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择性别");
        builder.setItems(sexList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_sex_value.setText(sexList[which]);
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late onTick from calling getResources after the fragment is
        // destroyed.
        if (timer != null){
            timer.cancel();
        }
        // Drops pending OkHttpUtils requests tagged with this fragment, so their callbacks do not
        // reach a destroyed view.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
