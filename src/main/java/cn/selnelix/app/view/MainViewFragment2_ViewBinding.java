/*
 * Butter Knife binding for MainViewFragment2: the constructor looks up eight required views by id
 * in the source view and stores each, cast to its declared type, in the matching field of the
 * target, and unbind clears those fields and the target reference. Construction must precede
 * unbind, and unbind may run only once, since a second call finds the target cleared and throws.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AddFocusPointView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.UGallery;

public class MainViewFragment2_ViewBinding<T extends MainViewFragment2> implements Unbinder {
  protected T target;

  public MainViewFragment2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from source or the view has another type, so the layout must contain all eight
    // views.
    target.img_top_banner = Utils.findRequiredViewAsType(source, R.id.img_top_banner, "field 'img_top_banner'", UGallery.class);
    target.add_point = Utils.findRequiredViewAsType(source, R.id.add_point, "field 'add_point'", AddFocusPointView.class);
    target.list_best_course = Utils.findRequiredViewAsType(source, R.id.list_best_course, "field 'list_best_course'", LinearLayoutForListView.class);
    target.lin_more = Utils.findRequiredViewAsType(source, R.id.lin_more, "field 'lin_more'", LinearLayout.class);
    target.center_banner = Utils.findRequiredViewAsType(source, R.id.center_banner, "field 'center_banner'", UGallery.class);
    target.add_center_point = Utils.findRequiredViewAsType(source, R.id.add_center_point, "field 'add_center_point'", AddFocusPointView.class);
    target.list_free_course = Utils.findRequiredViewAsType(source, R.id.list_free_course, "field 'list_free_course'", LinearLayoutForListView.class);
    target.lin_free_more = Utils.findRequiredViewAsType(source, R.id.lin_free_more, "field 'lin_free_more'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_top_banner = null;
    target.add_point = null;
    target.list_best_course = null;
    target.lin_more = null;
    target.center_banner = null;
    target.add_center_point = null;
    target.list_free_course = null;
    target.lin_free_more = null;

    this.target = null;
  }
}
