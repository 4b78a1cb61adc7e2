/*
 * Connects a MainViewFragment to the views of its inflated layout. The constructor looks up each
 * id under source, checks the view's class and stores it in the matching target field, and unbind
 * later clears those same fields. The target reference is the only shared state: it is set at
 * construction and nulled by unbind. Binding must therefore follow inflation, and unbind may run
 * only once.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.MyViewPager;

public class MainViewFragment_ViewBinding<T extends MainViewFragment> implements Unbinder {
  /**
   * Becomes null after unbind, which unbind checks to detect a repeated call.
   */
  protected T target;

  /**
   * Each lookup is required, so a missing id or a view of another class fails here, and the quoted
   * string names the field in that error.
   */
  public MainViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_experts = Utils.findRequiredViewAsType(source, R.id.rl_experts, "field 'rl_experts'", RelativeLayout.class);
    target.rl_video = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rl_video'", RelativeLayout.class);
    target.rl_study_data = Utils.findRequiredViewAsType(source, R.id.rl_study_data, "field 'rl_study_data'", RelativeLayout.class);
    target.rl_case_resource = Utils.findRequiredViewAsType(source, R.id.rl_case_resource, "field 'rl_case_resource'", RelativeLayout.class);
    target.rl_communicate = Utils.findRequiredViewAsType(source, R.id.rl_communicate, "field 'rl_communicate'", RelativeLayout.class);
    target.rl_kefu = Utils.findRequiredViewAsType(source, R.id.rl_kefu, "field 'rl_kefu'", RelativeLayout.class);
    target.lin_service_hotline = Utils.findRequiredViewAsType(source, R.id.lin_service_hotline, "field 'lin_service_hotline'", LinearLayout.class);
    target.bt_scan_code = Utils.findRequiredViewAsType(source, R.id.bt_scan_code, "field 'bt_scan_code'", ImageView.class);
    target.rl_news = Utils.findRequiredViewAsType(source, R.id.rl_news, "field 'rl_news'", RelativeLayout.class);
    target.mvp = Utils.findRequiredViewAsType(source, R.id.mvp, "field 'mvp'", MyViewPager.class);
    target.iv_news_redpoint = Utils.findRequiredViewAsType(source, R.id.iv_news_redpoint, "field 'iv_news_redpoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_experts = null;
    target.rl_video = null;
    target.rl_study_data = null;
    target.rl_case_resource = null;
    target.rl_communicate = null;
    target.rl_kefu = null;
    target.lin_service_hotline = null;
    target.bt_scan_code = null;
    target.rl_news = null;
    target.mvp = null;
    target.iv_news_redpoint = null;

    this.target = null;
  }
}
