/*
 * Binds the save icon of an ImagePreview at construction and nulls it in unbind; because target is
 * cleared at the end, a second unbind throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class ImagePreview_ViewBinding<T extends ImagePreview> implements Unbinder {
  protected T target;

  public ImagePreview_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_pic_save = Utils.findRequiredViewAsType(source, R.id.iv_pic_save, "field 'iv_pic_save'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_pic_save = null;

    this.target = null;
  }
}
