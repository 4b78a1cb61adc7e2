/*
 * Connects a FollowUpTemplateActivity to its layout views and later disconnects it. The
 * constructor looks up the list, two SelectBlockView widgets and the no-data text by id in the
 * source view and stores each one in the matching field of the target. unbind sets those four
 * fields back to null and forgets the target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.SelectBlockView;

public class FollowUpTemplateActivity_ViewBinding<T extends FollowUpTemplateActivity> implements Unbinder {
  protected T target;

  public FollowUpTemplateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if a view is missing or has
    // the wrong type.
    target.list_followUp = Utils.findRequiredViewAsType(source, R.id.listview, "field 'list_followUp'", ListView.class);
    target.sbk_comment_default = Utils.findRequiredViewAsType(source, R.id.sbk_comment_default, "field 'sbk_comment_default'", SelectBlockView.class);
    target.sbk_comment_mine = Utils.findRequiredViewAsType(source, R.id.sbk_comment_mine, "field 'sbk_comment_mine'", SelectBlockView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call is rejected, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list_followUp = null;
    target.sbk_comment_default = null;
    target.sbk_comment_mine = null;
    target.tv_no_data = null;

    this.target = null;
  }
}
