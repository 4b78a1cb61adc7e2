/*
 * Connects eight view fields of SandSMSActivity to its layout: the patient header views (icon,
 * name, age, gender), the tips and date labels, the SMS text box and the send button. The
 * constructor finds each view by id in the source view and casts it to the field type, and
 * ButterKnife's findRequiredViewAsType throws if a view is absent. unbind nulls those fields and
 * then the target, so calling it twice throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class SandSMSActivity_ViewBinding<T extends SandSMSActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SandSMSActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_head_icon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
    target.tv_patient_name = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tv_patient_name'", TextView.class);
    target.tv_patient_age = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tv_patient_age'", TextView.class);
    target.iv_gender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.et_sms_content = Utils.findRequiredViewAsType(source, R.id.et_sms_content, "field 'et_sms_content'", EditText.class);
    target.btn_send_sms = Utils.findRequiredViewAsType(source, R.id.btn_send_sms, "field 'btn_send_sms'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and the exception signals the repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_head_icon = null;
    target.tv_patient_name = null;
    target.tv_patient_age = null;
    target.iv_gender = null;
    target.tv_tips = null;
    target.tv_date = null;
    target.et_sms_content = null;
    target.btn_send_sms = null;

    // Dropped last, after every field on the target has been cleared.
    this.target = null;
  }
}
