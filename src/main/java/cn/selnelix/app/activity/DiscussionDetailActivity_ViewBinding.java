/*
 * Binds thirteen required views of a DiscussionDetailActivity by looking each id up under a root
 * view and assigning the typed result to the matching activity field. These include a
 * RecyclerView, two custom widget classes, and buttons and text fields. unbind reverses this by
 * nulling every field and then the target reference. It throws if bindings were already cleared,
 * so each instance supports exactly one bind and one unbind.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.LinearLayoutForListView;

public class DiscussionDetailActivity_ViewBinding<T extends DiscussionDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled and later cleared. It is null after unbind.
   */
  protected T target;

  /**
   * Each lookup is checked: a missing id or a view of another class raises an error that includes
   * the quoted field name. The fields are therefore non-null once the constructor returns
   * normally.
   */
  public DiscussionDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_contrent = Utils.findRequiredViewAsType(source, R.id.tv_contrent, "field 'tv_contrent'", TextView.class);
    target.rcl_tags = Utils.findRequiredViewAsType(source, R.id.rcl_tags, "field 'rcl_tags'", RecyclerView.class);
    // AutoGridView and LinearLayoutForListView are the app's own widget classes, so the layout
    // must declare exactly these classes for the typed lookup to succeed.
    target.grid_img = Utils.findRequiredViewAsType(source, R.id.grid_img, "field 'grid_img'", AutoGridView.class);
    target.iv_eye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
    target.tv_watch_num = Utils.findRequiredViewAsType(source, R.id.tv_watch_num, "field 'tv_watch_num'", TextView.class);
    target.iv_commend = Utils.findRequiredViewAsType(source, R.id.iv_commend, "field 'iv_commend'", ImageView.class);
    target.tv_commend = Utils.findRequiredViewAsType(source, R.id.tv_commend, "field 'tv_commend'", TextView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.list_comment = Utils.findRequiredViewAsType(source, R.id.list_comment, "field 'list_comment'", LinearLayoutForListView.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", Button.class);
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. Failing loudly here catches a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.tv_contrent = null;
    target.rcl_tags = null;
    target.grid_img = null;
    target.iv_eye = null;
    target.tv_watch_num = null;
    target.iv_commend = null;
    target.tv_commend = null;
    target.tv_report = null;
    target.tv_time = null;
    target.list_comment = null;
    target.btn_more = null;
    target.et_comment = null;
    target.btn_send = null;

    // Dropping the target after clearing its fields frees the activity from this binding object.
    this.target = null;
  }
}
