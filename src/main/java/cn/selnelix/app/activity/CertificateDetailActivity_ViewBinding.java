/*
 * Fills the certificate screen's four view fields from the inflated layout and clears them again
 * on unbind.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class CertificateDetailActivity_ViewBinding<T extends CertificateDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the ID is missing from source or the view has a different type, naming
   * the field in the message.
   */
  public CertificateDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_study_result = Utils.findRequiredViewAsType(source, R.id.tv_study_result, "field 'tv_study_result'", TextView.class);
    target.lin_wechat = Utils.findRequiredViewAsType(source, R.id.lin_wechat, "field 'lin_wechat'", LinearLayout.class);
    target.lin_wechat_circle = Utils.findRequiredViewAsType(source, R.id.lin_wechat_circle, "field 'lin_wechat_circle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.tv_study_result = null;
    target.lin_wechat = null;
    target.lin_wechat_circle = null;

    this.target = null;
  }
}
