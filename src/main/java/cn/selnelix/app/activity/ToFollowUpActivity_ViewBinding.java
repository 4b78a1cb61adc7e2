/*
 * Fills eight view fields of a follow-up activity from a root view and clears them on unbind. The
 * target reference is held between construction and unbind, and unbind empties it, so a second
 * unbind finds it null and throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class ToFollowUpActivity_ViewBinding<T extends ToFollowUpActivity> implements Unbinder {
  protected T target;

  public ToFollowUpActivity_ViewBinding(final T target, View view) {
    this.target = target;

    // Lookups run in field order. A missing id or a view of another class stops the constructor
    // with an exception naming that field, and the later fields stay unset.
    target.iv_head_icon = Utils.findRequiredViewAsType(view, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
    target.tv_patient_name = Utils.findRequiredViewAsType(view, R.id.tv_patient_name, "field 'tv_patient_name'", TextView.class);
    target.iv_gender = Utils.findRequiredViewAsType(view, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_patient_age = Utils.findRequiredViewAsType(view, R.id.tv_patient_age, "field 'tv_patient_age'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(view, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.lin_wechat_add = Utils.findRequiredViewAsType(view, R.id.lin_wechat_add, "field 'lin_wechat_add'", LinearLayout.class);
    target.lin_wechat2_add = Utils.findRequiredViewAsType(view, R.id.lin_wechat2_add, "field 'lin_wechat2_add'", LinearLayout.class);
    target.lin_phone_add = Utils.findRequiredViewAsType(view, R.id.lin_phone_add, "field 'lin_phone_add'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_head_icon = null;
    target.tv_patient_name = null;
    target.iv_gender = null;
    target.tv_patient_age = null;
    target.tv_tips = null;
    target.lin_wechat_add = null;
    target.lin_wechat2_add = null;
    target.lin_phone_add = null;

    // Dropping the target is what makes a repeated unbind throw instead of nulling the fields
    // again.
    this.target = null;
  }
}
