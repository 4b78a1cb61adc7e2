/*
 * Wires the course-list screen's views into a MyCourseListActivity and releases them again. The
 * constructor looks up five views by id in the given root view and assigns each to the matching
 * activity field; unbind nulls those fields and drops the target.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.SelectBlockView;

public class MyCourseListActivity_ViewBinding<T extends MyCourseListActivity> implements Unbinder {
  protected T target;

  public MyCourseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing or the
    // view has another type, so the layout must contain all five views.
    target.sbk_bought = Utils.findRequiredViewAsType(source, R.id.sbk_bought, "field 'sbk_bought'", SelectBlockView.class);
    target.sbk_watched = Utils.findRequiredViewAsType(source, R.id.sbk_watched, "field 'sbk_watched'", SelectBlockView.class);
    target.list_course = Utils.findRequiredViewAsType(source, R.id.list_course, "field 'list_course'", ListView.class);
    target.lin_no_data = Utils.findRequiredViewAsType(source, R.id.lin_no_data, "field 'lin_no_data'", LinearLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sbk_bought = null;
    target.sbk_watched = null;
    target.list_course = null;
    target.lin_no_data = null;
    target.tv_no_data = null;

    this.target = null;
  }
}
