/*
 * Wires the views of an inflated layout into a fragment's fields and later clears them. The
 * constructor looks up ten views by resource id inside the given source view and assigns each to
 * its matching field on the target. unbind reverses this by nulling the same fields and dropping
 * the target reference. The constructor must run before unbind, and unbind can succeed only once.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class AddCaseFragment_ViewBinding<T extends AddCaseFragment> implements Unbinder {
  /**
   * Held until unbind; null afterward marks the bindings as cleared.
   */
  protected T target;

  public AddCaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class, naming the quoted field in the error.
    target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_case_info = Utils.findRequiredViewAsType(source, R.id.ll_case_info, "field 'll_case_info'", LinearLayout.class);
    target.ll_diagnosis = Utils.findRequiredViewAsType(source, R.id.ll_diagnosis, "field 'll_diagnosis'", LinearLayout.class);
    target.ll_case_info_desc = Utils.findRequiredViewAsType(source, R.id.ll_case_info_desc, "field 'll_case_info_desc'", LinearLayout.class);
    target.ll_case_extra_info = Utils.findRequiredViewAsType(source, R.id.ll_case_extra_info, "field 'll_case_extra_info'", LinearLayout.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.lin_bottom = Utils.findRequiredViewAsType(source, R.id.lin_bottom, "field 'lin_bottom'", LinearLayout.class);
    target.btn_add_desc = Utils.findRequiredViewAsType(source, R.id.btn_add_desc, "field 'btn_add_desc'", Button.class);
    target.btn_to_consultation = Utils.findRequiredViewAsType(source, R.id.btn_to_consultation, "field 'btn_to_consultation'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.tv_title = null;
    target.ll_case_info = null;
    target.ll_diagnosis = null;
    target.ll_case_info_desc = null;
    target.ll_case_extra_info = null;
    target.iv_add = null;
    target.lin_bottom = null;
    target.btn_add_desc = null;
    target.btn_to_consultation = null;

    // Cleared last so the guard above catches any repeat call.
    this.target = null;
  }
}
