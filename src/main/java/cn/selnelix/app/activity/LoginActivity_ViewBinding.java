/*
 * Connects LoginActivity's nine view fields to the views with matching ids under a given root, and
 * later releases them. The constructor looks up each id, requires it to exist with the stated
 * widget type and assigns the result to the target's field. unbind nulls those fields and the
 * stored target, so calling unbind a second time throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * ButterKnife's findRequiredViewAsType throws when an id is absent or of another type; the
   * quoted text names the field in that error.
   */
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.iv_clear_pwd = Utils.findRequiredViewAsType(source, R.id.iv_clear_pwd, "field 'iv_clear_pwd'", ImageView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.tv_regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tv_regist'", TextView.class);
    target.tv_forget_password = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
    target.lin_sms = Utils.findRequiredViewAsType(source, R.id.lin_sms, "field 'lin_sms'", LinearLayout.class);
    target.lin_wechat = Utils.findRequiredViewAsType(source, R.id.lin_wechat, "field 'lin_wechat'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_phone = null;
    target.iv_clear = null;
    target.et_pwd = null;
    target.iv_clear_pwd = null;
    target.btn_next = null;
    target.tv_regist = null;
    target.tv_forget_password = null;
    target.lin_sms = null;
    target.lin_wechat = null;

    // Clearing the target is what makes a later unbind fail fast.
    this.target = null;
  }
}
