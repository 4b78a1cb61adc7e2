/*
 * Fills the bundle detail screen's seven view fields from the inflated layout, and on unbind
 * clears them so the activity holds no view references. Each lookup throws when the ID is missing
 * from source or the view has a different type, with the field name in the message. A layout
 * change that drops one of these views therefore fails at bind time rather than later.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AutoGridView;

public class CollectionDetailsActivity_ViewBinding<T extends CollectionDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * The field names here must match the activity's package-visible fields, since they are assigned
   * directly.
   */
  public CollectionDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_collection_title = Utils.findRequiredViewAsType(source, R.id.tv_collection_title, "field 'tv_collection_title'", TextView.class);
    target.tv_course_num = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tv_course_num'", TextView.class);
    target.tv_occupation = Utils.findRequiredViewAsType(source, R.id.tv_occupation, "field 'tv_occupation'", TextView.class);
    target.rcv_tags = Utils.findRequiredViewAsType(source, R.id.rcv_tags, "field 'rcv_tags'", RecyclerView.class);
    target.grid_collection = Utils.findRequiredViewAsType(source, R.id.grid_collection, "field 'grid_collection'", AutoGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.iv_cover = null;
    target.tv_collection_title = null;
    target.tv_course_num = null;
    target.tv_occupation = null;
    target.rcv_tags = null;
    target.grid_collection = null;

    this.target = null;
  }
}
