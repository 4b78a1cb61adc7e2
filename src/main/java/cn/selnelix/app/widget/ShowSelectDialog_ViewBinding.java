/*
 * Binds ShowSelectDialog's wheel, tv_ok and tv_cancel fields to the views with matching ids under
 * a source view, failing if a view is missing or has the wrong type. unbind clears those fields
 * again.
 */
package cn.selnelix.app.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

import com.contrarywind.view.WheelView;

public class ShowSelectDialog_ViewBinding<T extends ShowSelectDialog> implements Unbinder {
  protected T target;

  public ShowSelectDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", WheelView.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wheel = null;
    target.tv_ok = null;
    target.tv_cancel = null;

    this.target = null;
  }
}
