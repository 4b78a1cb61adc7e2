/*
 * Looks up the three text views of a NoticeDetailsActivity by id in its root view and stores them
 * in the activity's fields. Unbind clears them and forgets the target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class NoticeDetailsActivity_ViewBinding<T extends NoticeDetailsActivity> implements Unbinder {
  protected T target;

  public NoticeDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field tv_title is filled from id tv_notice_title, so the field name and the layout id
    // differ here.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tv_title'", TextView.class);
    target.tv_notice_date = Utils.findRequiredViewAsType(source, R.id.tv_notice_date, "field 'tv_notice_date'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_notice_date = null;
    target.tv_content = null;

    this.target = null;
  }
}
