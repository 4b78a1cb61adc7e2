/*
 * Binds the web fragment's WebView, progress bar and network-error layout by id; unbind clears
 * them so the fragment stops holding the views.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class WebViewFragment_ViewBinding<T extends WebViewFragment> implements Unbinder {
  protected T target;

  public WebViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the view is absent or of another type.
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ll_net_error = Utils.findRequiredViewAsType(source, R.id.ll_net_error, "field 'll_net_error'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wv = null;
    target.pb = null;
    target.ll_net_error = null;

    this.target = null;
  }
}
