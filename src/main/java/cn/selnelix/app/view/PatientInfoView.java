/*
 * Wraps the patient-info TextViews of an activity, fills them from a Case and controls the edit
 * link. The constructor finds each view itself through findViewById on the activity and does not
 * depend on the @BindView annotations; the companion binding class can assign the same fields from
 * a View. Construct only after the activity's content view holds these ids. findViewById returns
 * null for an id it cannot find, so later setText or listener calls would then throw.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;

public class PatientInfoView {


    @BindView(R.id.tv_follow_up_name)
    TextView tv_follow_up_name;
    @BindView(R.id.tv_follow_up_phone)
    TextView tv_follow_up_phone;
    @BindView(R.id.tv_follow_up_age)
    TextView tv_follow_up_age;
    @BindView(R.id.tv_follow_up_gender)
    TextView tv_follow_up_gender;
    @BindView(R.id.tv_ID_number)
    TextView tv_ID_number;
    @BindView(R.id.tv_base_info_modify)
    TextView tv_base_info_modify;
    @BindView(R.id.tv_follow_up_province)
    TextView tv_follow_up_province;


    public PatientInfoView(Activity content) {

        tv_follow_up_name = (TextView) content.findViewById(R.id.tv_follow_up_name);
        tv_follow_up_phone = (TextView) content.findViewById(R.id.tv_follow_up_phone);
        tv_follow_up_age = (TextView) content.findViewById(R.id.tv_follow_up_age);
        tv_follow_up_gender = (TextView) content.findViewById(R.id.tv_follow_up_gender);
        tv_ID_number = (TextView) content.findViewById(R.id.tv_ID_number);
        tv_base_info_modify = (TextView) content.findViewById(R.id.tv_base_info_modify);
        tv_follow_up_province = (TextView) content.findViewById(R.id.tv_follow_up_province);

    }


    public void setPatientInfo(Case c) {
        // A null Case leaves every view showing its previous text.
        if (c == null) {
            return;
        }

        tv_follow_up_name.setText(c.getName());
        tv_follow_up_phone.setText(c.getPhone());
        // String concatenation turns the age into text, so an age of 42 displays as "42".
        tv_follow_up_age.setText(c.getAge() + "");
        // Only a sex value equal to "1" shows 男. Any other value, including null, shows 女. Calling
        // equals on the literal avoids a NullPointerException when getSex returns null.
        tv_follow_up_gender.setText("1".equals(c.getSex()) ? "男" : "女");
        tv_ID_number.setText(c.getIdcard());
        tv_follow_up_province.setText(c.getProvince());

    }


    /**
     * 设置编辑按钮的点击事件
     */
    public void setEditOnclickListener(View.OnClickListener listener) {
        tv_base_info_modify.setOnClickListener(listener);
    }

    public void showEditButton(boolean isShow) {
        // GONE also removes the edit link from layout, so neighbouring views shift into its space.
        tv_base_info_modify.setVisibility(isShow ? View.VISIBLE :View.GONE);
    }
}
