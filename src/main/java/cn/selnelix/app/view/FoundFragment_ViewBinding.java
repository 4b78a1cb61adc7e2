/*
 * Connects FoundFragment to its layout the same way. The constructor stores four required views
 * found in source into the target's fields, and unbind sets them back to null. A repeat unbind
 * call throws.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

import com.hyphenate.easeui.widget.EaseTitleBar;

public class FoundFragment_ViewBinding<T extends FoundFragment> implements Unbinder {
  protected T target;

  public FoundFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The title bar is an EaseTitleBar, so a view with this id but a different class makes the
    // lookup throw.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", EaseTitleBar.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
    target.ll_net_error = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'll_net_error'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_bar = null;
    target.wv = null;
    target.ll_net_error = null;
    target.pb = null;

    this.target = null;
  }
}
