/*
 * Binds MyCaseFragment's title bar, refresh layout and next button by id in the constructor, and
 * clears them in unbind.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class MyCaseFragment_ViewBinding<T extends MyCaseFragment> implements Unbinder {
  protected T target;

  public MyCaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    // The layout must use SwipeRefreshLayoutCompat itself rather than the base refresh layout, or
    // the typed lookup fails.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayoutCompat.class);
    // The field name differs from the id btn_next, so renaming either side means changing this
    // lookup.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.iv_right = null;
    target.srl = null;
    target.mBtnNext = null;
    target.tv_title = null;

    this.target = null;
  }
}
