/*
 * Binds four views from the source layout (content input, tag list, image grid and publish button)
 * to the target activity's fields, and later clears them. The constructor must run after the
 * layout exists. Each lookup throws if the id is missing or the view is of another type.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class PublishDiscussionActivity_ViewBinding<T extends PublishDiscussionActivity> implements Unbinder {
  protected T target;

  public PublishDiscussionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.rcl_tags = Utils.findRequiredViewAsType(source, R.id.rcl_tags, "field 'rcl_tags'", RecyclerView.class);
    target.grid_img = Utils.findRequiredViewAsType(source, R.id.grid_img, "field 'grid_img'", GridView.class);
    target.btn_publish = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'btn_publish'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it a second time fails here rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_content = null;
    target.rcl_tags = null;
    target.grid_img = null;
    target.btn_publish = null;

    // Dropping the reference lets the activity be collected and arms the guard above.
    this.target = null;
  }
}
