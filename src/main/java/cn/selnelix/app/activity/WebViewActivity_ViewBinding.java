/*
 * Binds the content container, return icon, title and right icon of a WebViewActivity from its
 * root view. Unbind nulls these four fields and drops the target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // fl is the FrameLayout container; like every lookup here it throws if the id is missing or
    // has another type.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl = null;
    target.bt_return = null;
    target.tv_title = null;
    target.iv_right = null;

    this.target = null;
  }
}
