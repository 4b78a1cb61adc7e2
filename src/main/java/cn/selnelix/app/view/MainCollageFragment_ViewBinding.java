/*
 * Connects MainCollageFragment's annotated fields to views in an inflated layout and later
 * releases them. The constructor looks up each view by id and assigns it to the fragment. unbind
 * nulls those same fields and the stored target, so it may be called only once.
 */
package cn.selnelix.app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AddFocusPointView;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ObservableScrollView;
import cn.selnelix.app.widget.UGallery;

/**
 * Holds the fragment it filled so unbind can clear the same instance later.
 */
public class MainCollageFragment_ViewBinding<T extends MainCollageFragment> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws IllegalStateException naming the field when the id is absent from
   * source; the typed variants also check the view's class.
   */
  public MainCollageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scroll_out = Utils.findRequiredViewAsType(source, R.id.scroll_out, "field 'scroll_out'", ObservableScrollView.class);
    target.lin_search = Utils.findRequiredView(source, R.id.lin_search, "field 'lin_search'");
    target.rl_top_search_out = Utils.findRequiredView(source, R.id.rl_top_search_out, "field 'rl_top_search_out'");
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.img_top_banner = Utils.findRequiredViewAsType(source, R.id.img_top_banner, "field 'img_top_banner'", UGallery.class);
    target.add_point = Utils.findRequiredViewAsType(source, R.id.add_point, "field 'add_point'", AddFocusPointView.class);
    target.grid_content = Utils.findRequiredViewAsType(source, R.id.grid_content, "field 'grid_content'", AutoGridView.class);
    target.rcv_clinical = Utils.findRequiredViewAsType(source, R.id.rcv_clinical, "field 'rcv_clinical'", RecyclerView.class);
    target.tv_news_more = Utils.findRequiredViewAsType(source, R.id.tv_news_more, "field 'tv_news_more'", TextView.class);
    target.list_news = Utils.findRequiredViewAsType(source, R.id.list_news, "field 'list_news'", LinearLayoutForListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scroll_out = null;
    target.lin_search = null;
    target.rl_top_search_out = null;
    target.iv_scan = null;
    target.img_top_banner = null;
    target.add_point = null;
    target.grid_content = null;
    target.rcv_clinical = null;
    target.tv_news_more = null;
    target.list_news = null;

    this.target = null;
  }
}
