/*
 * Looks up twelve required views under a root view by resource id and stores each one, cast to its
 * widget class, in the matching field of a CreateReminderActivity. unbind later sets every one of
 * those fields to null and drops the activity reference. The constructor must run before the
 * activity reads these fields. unbind works only once, because a second call finds target null and
 * throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LinearLayoutForListView;

public class CreateReminderActivity_ViewBinding<T extends CreateReminderActivity> implements Unbinder {
  /**
   * Kept so that unbind clears the fields of the same activity. It becomes null after unbind,
   * which is how a repeated call is detected.
   */
  protected T target;

  /**
   * source is the root that is searched. findRequiredViewAsType fails, with an error naming the
   * quoted field, if an id is missing or its view is not of the requested class, so a layout
   * mismatch shows up here instead of later as a null field.
   */
  public CreateReminderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.et_reminder_title = Utils.findRequiredViewAsType(source, R.id.et_reminder_title, "field 'et_reminder_title'", EditText.class);
    target.et_reminder_content = Utils.findRequiredViewAsType(source, R.id.et_reminder_content, "field 'et_reminder_content'", EditText.class);
    target.tv_add_recorder = Utils.findRequiredViewAsType(source, R.id.tv_add_recorder, "field 'tv_add_recorder'", TextView.class);
    target.tv_add_photo = Utils.findRequiredViewAsType(source, R.id.tv_add_photo, "field 'tv_add_photo'", TextView.class);
    target.iv_del_recorder = Utils.findRequiredViewAsType(source, R.id.iv_del_recorder, "field 'iv_del_recorder'", ImageView.class);
    target.iv_del_photo = Utils.findRequiredViewAsType(source, R.id.iv_del_photo, "field 'iv_del_photo'", ImageView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.grid_repeat = Utils.findRequiredViewAsType(source, R.id.grid_repeat, "field 'grid_repeat'", GridView.class);
    target.list_times = Utils.findRequiredViewAsType(source, R.id.list_times, "field 'list_times'", LinearLayoutForListView.class);
    target.tv_add_time_case = Utils.findRequiredViewAsType(source, R.id.tv_add_time_case, "field 'tv_add_time_case'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Copying to a local makes the null check and the clearing act on one reference. A second
    // unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.et_reminder_title = null;
    target.et_reminder_content = null;
    target.tv_add_recorder = null;
    target.tv_add_photo = null;
    target.iv_del_recorder = null;
    target.iv_del_photo = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.grid_repeat = null;
    target.list_times = null;
    target.tv_add_time_case = null;
    target.tv_save = null;

    // Cleared last. This marks the binding as spent and stops this object from keeping the
    // activity reachable.
    this.target = null;
  }
}
