/*
 * Connects a RegisterFragment's widget fields to the views of its inflated layout, then clears
 * them again. The constructor finds each id under the source view, checks its type and stores it
 * in the matching field of the target. The unbind method nulls those same fields and drops the
 * target. It can succeed only once per binding, because a second call finds the target gone and
 * throws.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  /**
   * Kept so unbind can reach the fields; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Fields are assigned in order, so if one lookup fails, binding stops there and the fields after
   * it keep their old values.
   */
  public RegisterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error the library raises when the id is absent
    // from the layout or the view is of another type.
    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'et_phoneNumber'", EditText.class);
    target.bt_verification_code = Utils.findRequiredViewAsType(source, R.id.bt_verification_code, "field 'bt_verification_code'", Button.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", LinearLayout.class);
    target.tv_sex_value = Utils.findRequiredViewAsType(source, R.id.tv_sex_value, "field 'tv_sex_value'", TextView.class);
    target.item_password = Utils.findRequiredViewAsType(source, R.id.item_password, "field 'item_password'", LinearLayout.class);
    target.item_repeat_password = Utils.findRequiredViewAsType(source, R.id.item_repeat_password, "field 'item_repeat_password'", LinearLayout.class);
    target.tv_province_title = Utils.findRequiredViewAsType(source, R.id.tv_province_title, "field 'tv_province_title'", TextView.class);
    target.tv_province_value = Utils.findRequiredViewAsType(source, R.id.tv_province_value, "field 'tv_province_value'", TextView.class);
    target.item_hospital = Utils.findRequiredViewAsType(source, R.id.item_hospital, "field 'item_hospital'", LinearLayout.class);
    target.item_department = Utils.findRequiredViewAsType(source, R.id.item_department, "field 'item_department'", LinearLayout.class);
    target.item_duties = Utils.findRequiredViewAsType(source, R.id.item_duties, "field 'item_duties'", LinearLayout.class);
    target.item_doctor_id = Utils.findRequiredViewAsType(source, R.id.item_doctor_id, "field 'item_doctor_id'", LinearLayout.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", EditText.class);
    target.bt_regist = Utils.findRequiredViewAsType(source, R.id.bt_regist, "field 'bt_regist'", Button.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Makes a repeated unbind fail loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field leaves the fragment holding no widget references after its view is
    // released.
    target.bt_return = null;
    target.tv_title = null;
    target.et_phoneNumber = null;
    target.bt_verification_code = null;
    target.et_code = null;
    target.item_name = null;
    target.tv_sex_value = null;
    target.item_password = null;
    target.item_repeat_password = null;
    target.tv_province_title = null;
    target.tv_province_value = null;
    target.item_hospital = null;
    target.item_department = null;
    target.item_duties = null;
    target.item_doctor_id = null;
    target.et_invite_code = null;
    target.bt_regist = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
