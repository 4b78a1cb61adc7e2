/*
 * Looks up a fixed set of views by resource id inside a given root view and stores them in fields
 * of a CaseDetailsActivity, then later sets those fields back to null. The constructor does all
 * the lookups at once. unbind() undoes them and may be called only once per binding, since a
 * second call throws.
 */
package cn.selnelix.app.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LinearLayoutForListView;

public class CaseDetailsActivity_ViewBinding<T extends CaseDetailsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() reads null as "already cleared".
   */
  protected T target;

  @UiThread
  public CaseDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.rcl_tags = Utils.findRequiredViewAsType(source, R.id.rcl_tags, "field 'rcl_tags'", RecyclerView.class);
    target.tv_diagnosis_modify = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis_modify, "field 'tv_diagnosis_modify'", TextView.class);
    // The et_ views are requested as TextView, so the matching fields must accept a TextView.
    target.et_diagnosis_details = Utils.findRequiredViewAsType(source, R.id.et_diagnosis_details, "field 'et_diagnosis_details'", TextView.class);
    target.tv_illness_modify = Utils.findRequiredViewAsType(source, R.id.tv_illness_modify, "field 'tv_illness_modify'", TextView.class);
    target.et_illness_details = Utils.findRequiredViewAsType(source, R.id.et_illness_details, "field 'et_illness_details'", TextView.class);
    target.list_follow_up_form = Utils.findRequiredViewAsType(source, R.id.list_follow_up_form, "field 'list_follow_up_form'", LinearLayoutForListView.class);
    target.list_case = Utils.findRequiredViewAsType(source, R.id.list_case, "field 'list_case'", LinearLayoutForListView.class);
    target.btn_add_info = Utils.findRequiredViewAsType(source, R.id.btn_add_info, "field 'btn_add_info'", Button.class);
    target.btn_to_chat = Utils.findRequiredViewAsType(source, R.id.btn_to_chat, "field 'btn_to_chat'", Button.class);
    target.btn_to_follow_up = Utils.findRequiredViewAsType(source, R.id.btn_to_follow_up, "field 'btn_to_follow_up'", Button.class);
    target.btn_medication_reminder = Utils.findRequiredViewAsType(source, R.id.btn_medication_reminder, "field 'btn_medication_reminder'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind() on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_right = null;
    target.rcl_tags = null;
    target.tv_diagnosis_modify = null;
    target.et_diagnosis_details = null;
    target.tv_illness_modify = null;
    target.et_illness_details = null;
    target.list_follow_up_form = null;
    target.list_case = null;
    target.btn_add_info = null;
    target.btn_to_chat = null;
    target.btn_to_follow_up = null;
    target.btn_medication_reminder = null;

    // Dropping the reference lets the activity be released and arms the guard above.
    this.target = null;
  }
}
