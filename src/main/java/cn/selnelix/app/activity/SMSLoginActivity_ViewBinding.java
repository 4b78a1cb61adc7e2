/*
 * Connects the eight view fields of SMSLoginActivity to the views in its layout. The constructor
 * looks up each one by id in the given source view and casts it to the field's type; ButterKnife's
 * findRequiredViewAsType throws if a view is missing. unbind sets those same fields to null and
 * then drops the target, so a second call throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class SMSLoginActivity_ViewBinding<T extends SMSLoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SMSLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_welcome1 = Utils.findRequiredViewAsType(source, R.id.tv_welcome1, "field 'tv_welcome1'", TextView.class);
    target.tv_welcome2 = Utils.findRequiredViewAsType(source, R.id.tv_welcome2, "field 'tv_welcome2'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.iv_clear_code = Utils.findRequiredViewAsType(source, R.id.iv_clear_code, "field 'iv_clear_code'", ImageView.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run. The exception makes a double unbind visible
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_welcome1 = null;
    target.tv_welcome2 = null;
    target.et_phone = null;
    target.iv_clear = null;
    target.et_code = null;
    target.iv_clear_code = null;
    target.tv_get_code = null;
    target.btn_next = null;

    // Cleared last, so that all the fields above are nulled while the target reference is still
    // held.
    this.target = null;
  }
}
