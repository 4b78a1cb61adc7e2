/*
 * Connects the views of a ModifyPlanActivity layout to fields on the activity, and later
 * disconnects them. The constructor finds each view by resource id inside the given source view,
 * casts it to the expected widget class and stores it in the matching field. unbind nulls those
 * same fields and then drops the target reference. Use it by building it once with a target and
 * calling unbind once; a second unbind throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LinearLayoutForListView;

public class ModifyPlanActivity_ViewBinding<T extends ModifyPlanActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It also records the binding state: it stays non-null
   * until unbind runs.
   */
  protected T target;

  public ModifyPlanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. ButterKnife throws if the id is absent from source or the view is
    // not of the given class, so no field is left null by mistake. The quoted text names the field
    // in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.lin_patient_info = Utils.findRequiredViewAsType(source, R.id.lin_patient_info, "field 'lin_patient_info'", LinearLayout.class);
    target.tv_follow_up_name = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_name, "field 'tv_follow_up_name'", TextView.class);
    target.tv_follow_up_gender = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_gender, "field 'tv_follow_up_gender'", TextView.class);
    target.tv_follow_up_age = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_age, "field 'tv_follow_up_age'", TextView.class);
    target.linFollowUpType = Utils.findRequiredViewAsType(source, R.id.lin_follow_up_type, "field 'linFollowUpType'", LinearLayout.class);
    target.tv_follow_up_type = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_type, "field 'tv_follow_up_type'", TextView.class);
    target.lin_follow_up_date = Utils.findRequiredViewAsType(source, R.id.lin_follow_up_date, "field 'lin_follow_up_date'", LinearLayout.class);
    target.tv_follow_up_date = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_date, "field 'tv_follow_up_date'", TextView.class);
    // The layout must declare the app's LinearLayoutForListView widget at this id. A plain list
    // view would fail the type check.
    target.list_follow_up = Utils.findRequiredViewAsType(source, R.id.list_follow_up, "field 'list_follow_up'", LinearLayoutForListView.class);
    target.btn_save_and_modify = Utils.findRequiredViewAsType(source, R.id.btn_save_and_modify, "field 'btn_save_and_modify'", Button.class);
    target.btn_save_template = Utils.findRequiredViewAsType(source, R.id.btn_save_template, "field 'btn_save_template'", Button.class);
    target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field means the activity no longer holds views after unbind. This list
    // mirrors the constructor, so a field bound there must also be cleared here.
    target.tvTitle = null;
    target.tvRight = null;
    target.lin_patient_info = null;
    target.tv_follow_up_name = null;
    target.tv_follow_up_gender = null;
    target.tv_follow_up_age = null;
    target.linFollowUpType = null;
    target.tv_follow_up_type = null;
    target.lin_follow_up_date = null;
    target.tv_follow_up_date = null;
    target.list_follow_up = null;
    target.btn_save_and_modify = null;
    target.btn_save_template = null;
    target.btn_delete = null;

    this.target = null;
  }
}
