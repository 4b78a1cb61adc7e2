/*
 * Binds the bonus list screen's list_bonus and lin_no_data fields from a source view. unbind
 * clears both fields and the stored target, and throws if it is called a second time.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class BonusListActivity_ViewBinding<T extends BonusListActivity> implements Unbinder {
  protected T target;

  public BonusListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list_bonus = Utils.findRequiredViewAsType(source, R.id.list_bonus, "field 'list_bonus'", ListView.class);
    // Both ids must exist in source; a missing one fails the lookup rather than leaving the field
    // null.
    target.lin_no_data = Utils.findRequiredViewAsType(source, R.id.lin_no_data, "field 'lin_no_data'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list_bonus = null;
    target.lin_no_data = null;

    this.target = null;
  }
}
