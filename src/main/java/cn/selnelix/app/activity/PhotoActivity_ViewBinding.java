/*
 * Binds ten views of a PhotoActivity at construction, covering the pager, title bar, bottom bar
 * with its preview, original-size and confirm controls, and a progress bar. unbind nulls each
 * field and then drops the target.
 */
package cn.selnelix.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class PhotoActivity_ViewBinding<T extends PhotoActivity> implements Unbinder {
  protected T target;

  public PhotoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call looks the view up by id and casts it. A missing view or wrong type throws at bind
    // time, and the message names the quoted field.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_file_map_preview_cancel = Utils.findRequiredViewAsType(source, R.id.tv_file_map_preview_cancel, "field 'tv_file_map_preview_cancel'", TextView.class);
    target.iv_file_map_previvew = Utils.findRequiredViewAsType(source, R.id.iv_file_map_previvew, "field 'iv_file_map_previvew'", ImageView.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.iv_file_map_original = Utils.findRequiredViewAsType(source, R.id.iv_file_map_original, "field 'iv_file_map_original'", ImageView.class);
    target.tv_reiginal_size = Utils.findRequiredViewAsType(source, R.id.tv_reiginal_size, "field 'tv_reiginal_size'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be unbound once; a second call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, any PhotoActivity code that touches these fields sees null.
    target.viewpager = null;
    target.tv_title = null;
    target.iv_return = null;
    target.ll_bottom = null;
    target.tv_file_map_preview_cancel = null;
    target.iv_file_map_previvew = null;
    target.tv_ok = null;
    target.iv_file_map_original = null;
    target.tv_reiginal_size = null;
    target.pb = null;

    // Clearing target last is what makes the check above fail on a repeated call.
    this.target = null;
  }
}
