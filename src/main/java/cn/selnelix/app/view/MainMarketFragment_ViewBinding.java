/*
 * Wires a market screen fragment's view fields to views found by id in an inflated layout, then
 * clears them on demand. The constructor looks up each id under source and assigns the result to
 * the matching field of target, casting where a type is given. unbind nulls the same fields and
 * drops the target reference, so it belongs after construction and may run only once.
 */
package cn.selnelix.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AddFocusPointView;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.ObservableScrollView;
import cn.selnelix.app.widget.UGallery;

public class MainMarketFragment_ViewBinding<T extends MainMarketFragment> implements Unbinder {
  /**
   * Kept so unbind can reach the same fields; it is null after unbind, which marks the bindings as
   * cleared.
   */
  protected T target;

  public MainMarketFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup searches source's view tree, and a missing id fails with an exception
    // whose message includes the quoted field description.
    target.scroll_out = Utils.findRequiredViewAsType(source, R.id.scroll_out, "field 'scroll_out'", ObservableScrollView.class);
    target.rl_top_search_out = Utils.findRequiredViewAsType(source, R.id.rl_top_search_out, "field 'rl_top_search_out'", RelativeLayout.class);
    target.img_top_banner = Utils.findRequiredViewAsType(source, R.id.img_top_banner, "field 'img_top_banner'", UGallery.class);
    target.add_point = Utils.findRequiredViewAsType(source, R.id.add_point, "field 'add_point'", AddFocusPointView.class);
    target.grid_best_course = Utils.findRequiredViewAsType(source, R.id.grid_best_course, "field 'grid_best_course'", AutoGridView.class);
    target.tv_best_more = Utils.findRequiredViewAsType(source, R.id.tv_best_more, "field 'tv_best_more'", TextView.class);
    target.img_course_banner = Utils.findRequiredViewAsType(source, R.id.img_course_banner, "field 'img_course_banner'", UGallery.class);
    target.add_course_point = Utils.findRequiredViewAsType(source, R.id.add_course_point, "field 'add_course_point'", AddFocusPointView.class);
    // These two fields take a plain View with no cast, so any view type at that id is accepted.
    target.rl_offline_course_title = Utils.findRequiredView(source, R.id.rl_offline_course_title, "field 'rl_offline_course_title'");
    target.rl_center_banner = Utils.findRequiredView(source, R.id.rl_center_banner, "field 'rl_center_banner'");
    target.tv_best_list_more = Utils.findRequiredViewAsType(source, R.id.tv_best_list_more, "field 'tv_best_list_more'", TextView.class);
    target.rcv_best_list = Utils.findRequiredViewAsType(source, R.id.rcv_best_list, "field 'rcv_best_list'", RecyclerView.class);
    target.grid_free_course = Utils.findRequiredViewAsType(source, R.id.grid_free_course, "field 'grid_free_course'", AutoGridView.class);
    target.tv_free_more = Utils.findRequiredViewAsType(source, R.id.tv_free_more, "field 'tv_free_more'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here instead of touching a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the fragment outlive its view hierarchy without holding
    // references to those views.
    target.scroll_out = null;
    target.rl_top_search_out = null;
    target.img_top_banner = null;
    target.add_point = null;
    target.grid_best_course = null;
    target.tv_best_more = null;
    target.img_course_banner = null;
    target.add_course_point = null;
    target.rl_offline_course_title = null;
    target.rl_center_banner = null;
    target.tv_best_list_more = null;
    target.rcv_best_list = null;
    target.grid_free_course = null;
    target.tv_free_more = null;

    // Clearing the reference is what makes the guard above throw on any later call.
    this.target = null;
  }
}
