/*
 * Binds the listview and tv_no_data fields of the target activity to views in source, looked up by
 * id. It throws an exception when a view is missing or has another type. unbind nulls both fields
 * and drops the target, so calling it twice throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class FollowUpProgressActivity_ViewBinding<T extends FollowUpProgressActivity> implements Unbinder {
  protected T target;

  public FollowUpProgressActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;
    target.tv_no_data = null;

    this.target = null;
  }
}
