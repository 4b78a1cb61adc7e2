/*
 * Edits a patient Case through a form: onCreateView binds the views, fills them from the Case
 * passed in earlier through setmCase, and adds an age clamp. The OK button validates the form,
 * copies its values back into that same Case and hands it to the presenter's commit. The presenter
 * drives the rest through the EditCaseInfoContract.View methods: success returns the updated Case
 * to the calling activity and goBack closes it. setmCase and setPresenter must both be called
 * before the view is created and before OK is tapped, and the fragment needs an arguments Bundle.
 */
package cn.selnelix.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.contract.EditCaseInfoContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.util.DensityUtil;
import cn.selnelix.app.util.ToastUtil;

public class EditCaseFragment extends BaseFragment implements EditCaseInfoContract.View, View.OnClickListener {

    ImageView bt_return;
    TextView tv_title;
    EditText et_name;
    TextView tv_sex;
    EditText et_age;
    EditText et_phone;
    EditText et_id_number;
    EditText et_area;
    Button bt_ok;
    /**
     * Case id kept as text between fillData and the OK handler, which parses it back into an int.
     */
    String et_hidden_id;

    private EditCaseInfoContract.Presenter mPresenter;
    private Case mCase;

    public void setmCase(Case mCase) {
        this.mCase = mCase;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_edit_case, null);
        ButterKnife.bind(this, view);
        tv_sex.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        tv_title.setText("患者信息");
        // Reads the hide_id_card flag; getArguments must not be null here.
        if (getArguments().getBoolean("hide_id_card")) {
            et_id_number.setVisibility(View.GONE);
        }
        // mCase must already be set, because fillData dereferences it without a null check.
        fillData(mCase);

        watchAge();
        return view;
    }

    private void watchAge() {

        et_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Clamps the typed age into 1..100: typing 150 shows a toast and rewrites the
                    // text to 100, and typing 0 rewrites it to 1. The rewrite calls this method
                    // again, but the new value is in range, so it stops there. Empty or
                    // non-numeric text makes Integer.valueOf throw and falls through to the catch.
                    int i = Integer.valueOf(s.toString());
                    if (i > 100) {
                        ToastUtil.show("年龄不能大于100哟~");
                        et_age.setText("100");
                    }

                    if (i <= 0) {
                        ToastUtil.show("年龄不能是0哟~");
                        et_age.setText("1");
                    }
                } catch (Exception e) {
                    // non-numeric input is ignored
                }

            }
        });

    }

    private PopupWindow sexPop;

    @Override
    public void goBack() {
        getActivity().finish();
    }

    @Override
    public void showChooseTime() {

    }

    @Override
    public void showChooseSex() {
        // One PopupWindow is kept and reused; a call while it is showing does nothing, and
        // otherwise its content view is rebuilt each time.
        if (sexPop == null) {
            sexPop = new PopupWindow();
        }
        if (sexPop.isShowing()) return;
        View sexView = View.inflate(getActivity(), R.layout.pop_choose_sex, null);
        sexView.findViewById(R.id.tv_nan).setOnClickListener(v -> {
            tv_sex.setText("男");
            sexPop.dismiss();
        });
        sexView.findViewById(R.id.tv_nv).setOnClickListener(v -> {
            tv_sex.setText("女");
            sexPop.dismiss();
        });
        sexPop.setContentView(sexView);
        sexPop.setTouchable(true);
        sexPop.setOutsideTouchable(true);
        // 200 by 100 density-independent pixels, converted to pixels for this screen.
        sexPop.setWidth(DensityUtil.dip2px(getActivity(), 200));
        sexPop.setHeight(DensityUtil.dip2px(getActivity(), 100));

        sexPop.showAsDropDown(tv_sex);


    }

    @Override
    public void fillData(Case patientCase) {
        et_name.setText(patientCase.getName());

        // Sex code "2" shows 女 and any other non-empty code shows 男; an empty code leaves the text
        // as it was.
        if (!TextUtils.isEmpty(patientCase.getSex()))
            tv_sex.setText(patientCase.getSex().equals("2") ? "女" : "男");

        // An age of 0 leaves the field blank rather than showing 0.
        if (patientCase.getAge() != 0)
            et_age.setText(patientCase.getAge() + "");

        et_phone.setText(patientCase.getPhone());

        et_id_number.setText(patientCase.getIdcard());
        et_area.setText(patientCase.getProvince());

        et_hidden_id = patientCase.getId() + "";

    }

    @Override
    public void success() {
        // The updated mCase goes back to the caller under the extra key "case".
        getActivity().setResult(FragmentActivity.RESULT_OK, new Intent().putExtra("case", mCase));
        getActivity().finish();
    }

    @Override
    public void setPresenter(EditCaseInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                showChooseSex();
                break;
            case R.id.tv_date:
                showChooseTime();
                break;
            case R.id.bt_ok:
                // Nothing is written to mCase unless every check passes.
                if (!checkComplete())
                    return;

                mCase.setDoctorId(MyApplication.getInstance().getCurrentUser().getId());
                mCase.setId(Integer.parseInt(et_hidden_id));
                mCase.setName(et_name.getText().toString().trim());
                // Reverses fillData's mapping: 男 becomes "1" and any other text becomes "2".
                mCase.setSex(tv_sex.getText().toString().equals("男") ? "1" : "2");
                mCase.setAge(TextUtils.isEmpty(et_age.getText().toString().trim()) ? 0 : Integer.parseInt(et_age.getText().toString()));
                mCase.setPhone(et_phone.getText().toString().trim());
                mCase.setIdcard(et_id_number.getText().toString().trim());
                mCase.setProvince(et_area.getText().toString().trim());

                mPresenter.commit(mCase);

                break;
            case R.id.bt_return:
                getActivity().finish();
                break;
        }
    }

    private boolean checkComplete() {
        // Checks run in order, and the first failure shows its toast and stops; e.g. a
        // 10-character phone entry passes the empty check but fails the length-11 check.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtil.show("请填写患者姓名");
            return false;
        }
        if (TextUtils.isEmpty(tv_sex.getText().toString().trim())) {
            ToastUtil.show("请选择患者性别");
            return false;
        }
        String age = et_age.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            ToastUtil.show("请填写患者年龄");
            return false;
        }
        int ageValue = Integer.valueOf(age);
        if (ageValue <= 0) {
            ToastUtil.show("患者年龄不能是0岁");
            return false;
        }
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写患者手机");
            return false;
        }
        if (phone.length() != 11) {
            ToastUtil.show("请填写正确的手机号");
            return false;
        }
        return true;
    }
}
