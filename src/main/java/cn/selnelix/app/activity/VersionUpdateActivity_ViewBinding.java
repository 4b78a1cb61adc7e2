/*
 * Binds the progress bar, progress text and install text of a VersionUpdateActivity from its root
 * view. Unbind nulls the three fields and the target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class VersionUpdateActivity_ViewBinding<T extends VersionUpdateActivity> implements Unbinder {
  protected T target;

  public VersionUpdateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or wrong view type throws, naming the field.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_install = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'tv_install'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pb = null;
    target.tv_progress = null;
    target.tv_install = null;

    this.target = null;
  }
}
