/*
 * Copies twelve views of the search screen from the root view into a SearchActivity's fields: the
 * input, clear and search icons, the result RecyclerView, the type row with its five type labels
 * and tip, and the no-data layout. Unbind nulls each of them and the target.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is absent or holds a view of another class,
    // so the whole layout must match these twelve types.
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.list_data = Utils.findRequiredViewAsType(source, R.id.list_data, "field 'list_data'", RecyclerView.class);
    target.lin_types = Utils.findRequiredViewAsType(source, R.id.lin_types, "field 'lin_types'", LinearLayout.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_news = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tv_news'", TextView.class);
    target.tv_video = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tv_video'", TextView.class);
    target.tv_course = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tv_course'", TextView.class);
    target.tv_discusion = Utils.findRequiredViewAsType(source, R.id.tv_discusion, "field 'tv_discusion'", TextView.class);
    target.tv_select_type_tip = Utils.findRequiredViewAsType(source, R.id.tv_select_type_tip, "field 'tv_select_type_tip'", TextView.class);
    target.lin_no_data = Utils.findRequiredViewAsType(source, R.id.lin_no_data, "field 'lin_no_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_search = null;
    target.iv_clear = null;
    target.iv_search = null;
    target.list_data = null;
    target.lin_types = null;
    target.tv_topic = null;
    target.tv_news = null;
    target.tv_video = null;
    target.tv_course = null;
    target.tv_discusion = null;
    target.tv_select_type_tip = null;
    target.lin_no_data = null;

    // Dropping the target last lets a later unbind detect that clearing already happened.
    this.target = null;
  }
}
