/*
 * Password-reset screen. onAttach reads a phone number from the fragment arguments, and
 * onCreateView binds the views, sets labels and input rules, and prefills the phone. Button clicks
 * go to the presenter: getVerificationCode with the phone text, or changePassword with the code
 * and both passwords. The presenter calls back through startCountDown, resetCountDown and goBack.
 * setPresenter must run before any click, because onClick uses mPresenter directly. onDestroy
 * stops the timer and cancels OkHttp requests tagged with this fragment.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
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

import cn.selnelix.app.R;
import cn.selnelix.app.contract.ForgetPasswordContract;
import cn.selnelix.app.util.LogUtil;

import com.zhy.http.okhttp.OkHttpUtils;

public class ForgetPasswordFragment extends BaseFragment implements ForgetPasswordContract.View,View.OnClickListener{

    ImageView bt_return;
    TextView tv_title;
    EditText et_phoneNumber;
    Button bt_verification_code;
    LinearLayout item_verification_code;
    LinearLayout item_password;
    LinearLayout item_repeat_password;
    Button bt_ok;


    private ForgetPasswordContract.Presenter mPresenter;
    private String phone;
    private CountDownTimer timer;
    private int verificationTime = 60;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // getArguments() must be non-null here or this throws. A missing "phone" key leaves phone
        // null, which keeps the phone field editable.
        phone = getArguments().getString("phone");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forget_password, null);

        ButterKnife.bind(this,view);
        initView();

        bt_verification_code.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        // A non-empty phone from the arguments is shown and locked, so the code request always
        // uses that number.
        if(!TextUtils.isEmpty(phone)){
            et_phoneNumber.setText(phone);
            et_phoneNumber.setEnabled(false);
        }

        return view;
    }

    @Override
    public void startCountDown(){
        // The button stays disabled until onFinish or resetCountDown re-enables it, which blocks
        // repeated code requests during the countdown.
        bt_verification_code.setEnabled(false);

        // The timer runs 60 × 1000 = 60000 ms and ticks every 1000 ms. On each tick, integer
        // division turns, for example, 59400 ms into "59", which is placed in front of the resend
        // text.
        timer = new CountDownTimer(verificationTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                LogUtil.i("倒计时剩余时间：" + millisUntilFinished);
                bt_verification_code.setText(millisUntilFinished/1000 + getResources().getString(R.string.register_getVerificaCode_agine));
            }

            public void onFinish() {
                bt_verification_code.setText(getResources().getString(R.string.register_getVerificaCode));
                bt_verification_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void resetCountDown(){
        bt_verification_code.setEnabled(true);
        bt_verification_code.setText(getResources().getString(R.string.register_getVerificaCode));

        // timer is null if startCountDown never ran. Cancelling also stops a pending onFinish from
        // re-enabling the button.
        if (timer!=null) timer.cancel();
    }

    @Override
    public void goBack(){
        getActivity().onBackPressed();
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * The bound fields are null until ButterKnife.bind has run, so this must follow it. Each item
     * layout reuses the same child ids (tv, iv_star, et), so lookups are made inside each item.
     */
    private void initView(){

        tv_title.setText(getResources().getString(R.string.forgetpassword_title));


        ((TextView)item_verification_code.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_verification_code));
        ((TextView)item_password.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_password));
        ((TextView)item_repeat_password.findViewById(R.id.tv)).setText(getResources().getString(R.string.register_repeat_password));

        item_verification_code.findViewById(R.id.iv_star).setVisibility(View.GONE);
        item_password.findViewById(R.id.iv_star).setVisibility(View.GONE);
        item_repeat_password.findViewById(R.id.iv_star).setVisibility(View.GONE);

        EditText et;
        et = item_verification_code.findViewById(R.id.et);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setHint(getResources().getString(R.string.register_verification_code));
        // setMaxEms limits the field's width in ems, not the number of digits accepted.
        et.setMaxEms(6);

        et = item_password.findViewById(R.id.et);
        et.setHint(getResources().getString(R.string.register_hint_password));
        // Restricts both password fields to ASCII letters and digits.
        et.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        et = item_repeat_password.findViewById(R.id.et);
        et.setHint(getResources().getString(R.string.register_hint_repeat_password));
        et.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_return:
                getActivity().onBackPressed();
                break;
            case R.id.bt_verification_code:
                mPresenter.getVerificationCode(et_phoneNumber.getText().toString());
                break;
            case R.id.bt_ok:
                // Values are passed exactly as typed. This method does not check for empty fields
                // or for matching passwords.
                String code = ((EditText) item_verification_code.findViewById(R.id.et)).getText().toString();
                String newPassword = ((EditText) item_password.findViewById(R.id.et)).getText().toString();
                String repeatPassword = ((EditText) item_repeat_password.findViewById(R.id.et)).getText().toString();
                mPresenter.changePassword(code,newPassword,repeatPassword);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further onTick calls, which use getResources() and would fail once the fragment is
        // detached.
        if (timer!=null)   timer.cancel();

        OkHttpUtils.getInstance().cancelTag(this);
    }
}
