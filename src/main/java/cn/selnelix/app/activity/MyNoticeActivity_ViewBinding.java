/*
 * Binds the notice list of a MyNoticeActivity from its root view into listNotice. Unbind clears
 * that field and the stored target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class MyNoticeActivity_ViewBinding<T extends MyNoticeActivity> implements Unbinder {
  protected T target;

  public MyNoticeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listNotice = Utils.findRequiredViewAsType(source, R.id.list_notice, "field 'listNotice'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listNotice = null;

    this.target = null;
  }
}
