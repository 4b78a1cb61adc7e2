/*
 * Binds a VideoPlayActivity's return button and video view by looking up each id under a source
 * view and casting it. unbind nulls both fields and drops the target, so calling it twice throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.video = null;

    this.target = null;
  }
}
