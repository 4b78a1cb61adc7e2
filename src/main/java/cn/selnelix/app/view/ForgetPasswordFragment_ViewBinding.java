/*
 * Connects ForgetPasswordFragment to its inflated layout. The constructor looks up each view by id
 * in source and stores it in the matching package-visible field of target, which initView and
 * onClick then read. unbind sets those fields back to null and drops target, so it can run only
 * once per instance.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class ForgetPasswordFragment_ViewBinding<T extends ForgetPasswordFragment> implements Unbinder {
  protected T target;

  public ForgetPasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class. The
    // quoted field name only appears in that error message.
    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNumber, "field 'et_phoneNumber'", EditText.class);
    target.bt_verification_code = Utils.findRequiredViewAsType(source, R.id.bt_verification_code, "field 'bt_verification_code'", Button.class);
    target.item_verification_code = Utils.findRequiredViewAsType(source, R.id.item_verification_code, "field 'item_verification_code'", LinearLayout.class);
    target.item_password = Utils.findRequiredViewAsType(source, R.id.item_password, "field 'item_password'", LinearLayout.class);
    target.item_repeat_password = Utils.findRequiredViewAsType(source, R.id.item_repeat_password, "field 'item_repeat_password'", LinearLayout.class);
    target.bt_ok = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'bt_ok'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.tv_title = null;
    target.et_phoneNumber = null;
    target.bt_verification_code = null;
    target.item_verification_code = null;
    target.item_password = null;
    target.item_repeat_password = null;
    target.bt_ok = null;

    // Clearing target marks the binding as used and releases the reference to the fragment.
    this.target = null;
  }
}
