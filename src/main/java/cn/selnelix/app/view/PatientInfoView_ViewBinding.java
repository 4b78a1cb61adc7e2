/*
 * Attaches the seven patient-info TextViews to a PatientInfoView from a given View, and clears
 * them again. This is an alternative to that class's own findViewById constructor. unbind may run
 * only once, after construction.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class PatientInfoView_ViewBinding<T extends PatientInfoView> implements Unbinder {
  /**
   * Remains set until unbind; null marks bindings already cleared.
   */
  protected T target;

  public PatientInfoView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source's hierarchy lacks the id or the view is not a TextView, so a
    // partial layout fails during construction.
    target.tv_follow_up_name = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_name, "field 'tv_follow_up_name'", TextView.class);
    target.tv_follow_up_phone = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_phone, "field 'tv_follow_up_phone'", TextView.class);
    target.tv_follow_up_age = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_age, "field 'tv_follow_up_age'", TextView.class);
    target.tv_follow_up_province = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_province, "field 'tv_follow_up_province'", TextView.class);
    target.tv_follow_up_gender = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_gender, "field 'tv_follow_up_gender'", TextView.class);
    target.tv_ID_number = Utils.findRequiredViewAsType(source, R.id.tv_ID_number, "field 'tv_ID_number'", TextView.class);
    target.tv_base_info_modify = Utils.findRequiredViewAsType(source, R.id.tv_base_info_modify, "field 'tv_base_info_modify'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_follow_up_name = null;
    target.tv_follow_up_phone = null;
    target.tv_follow_up_age = null;
    target.tv_follow_up_province = null;
    target.tv_follow_up_gender = null;
    target.tv_ID_number = null;
    target.tv_base_info_modify = null;

    // With the fields nulled above, neither object now refers to the other's views.
    this.target = null;
  }
}
