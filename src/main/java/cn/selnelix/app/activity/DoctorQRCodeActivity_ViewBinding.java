/*
 * Finds the four required views of the QR code screen under a root view and assigns them, cast to
 * ImageView or TextView, to the activity's fields. unbind sets those fields and the target
 * reference to null, and it throws if called a second time.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class DoctorQRCodeActivity_ViewBinding<T extends DoctorQRCodeActivity> implements Unbinder {
  protected T target;

  public DoctorQRCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_doctor_bg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_bg, "field 'iv_doctor_bg'", ImageView.class);
    target.tv_doctor_name = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tv_doctor_name'", TextView.class);
    target.tv_doctor_tips = Utils.findRequiredViewAsType(source, R.id.tv_doctor_tips, "field 'tv_doctor_tips'", TextView.class);
    target.iv_doctor_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_doctor_qrcode, "field 'iv_doctor_qrcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.iv_doctor_bg = null;
    target.tv_doctor_name = null;
    target.tv_doctor_tips = null;
    target.iv_doctor_qrcode = null;

    this.target = null;
  }
}
