/*
 * Binds the target activity's title_bar, rv and srl fields to the title bar, RecyclerView and
 * SwipyRefreshLayout in source, looked up by id. It throws an exception when a view is missing or
 * has another type. unbind nulls all three fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

import com.hyphenate.easeui.widget.EaseTitleBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class GroupCaseListActivity_ViewBinding<T extends GroupCaseListActivity> implements Unbinder {
  protected T target;

  public GroupCaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", EaseTitleBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_bar = null;
    target.rv = null;
    target.srl = null;

    this.target = null;
  }
}
