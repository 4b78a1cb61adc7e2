/*
 * Attaches the views of a layout to the fields of a MineFragment2 and later detaches them. The
 * constructor looks up each view by id under the source view, checks it against the declared type
 * and stores it on the target. unbind nulls those same fields and drops the target. Construction
 * must happen before unbind, and unbind works only once: a second call finds the target already
 * null and throws.
 */
package cn.selnelix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.AutoGridView;

public class MineFragment2_ViewBinding<T extends MineFragment2> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is the marker unbind checks to
   * detect bindings that were already released.
   */
  protected T target;

  public MineFragment2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source's hierarchy has no view with this id or the view is
    // not of the given class, so a layout missing grid_op fails here, not later with a null field;
    // the quoted text names the field in that error.
    target.grid_op = Utils.findRequiredViewAsType(source, R.id.grid_op, "field 'grid_op'", AutoGridView.class);
    target.item_score_rule = Utils.findRequiredViewAsType(source, R.id.item_score_rule, "field 'item_score_rule'", LinearLayout.class);
    target.item_about_us = Utils.findRequiredViewAsType(source, R.id.item_about_us, "field 'item_about_us'", LinearLayout.class);
    target.item_user_service = Utils.findRequiredViewAsType(source, R.id.item_user_service, "field 'item_user_service'", LinearLayout.class);
    target.item_update_app = Utils.findRequiredViewAsType(source, R.id.item_update_app, "field 'item_update_app'", LinearLayout.class);
    // bt_logout and bt_destroy are looked up as LinearLayout, so the views with these ids in this
    // fragment's layout must be LinearLayouts or subclasses, not plain buttons.
    target.bt_logout = Utils.findRequiredViewAsType(source, R.id.bt_logout, "field 'bt_logout'", LinearLayout.class);
    target.bt_destroy = Utils.findRequiredViewAsType(source, R.id.bt_destroy, "field 'bt_destroy'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.bt_scan_code = Utils.findRequiredViewAsType(source, R.id.bt_scan_code, "field 'bt_scan_code'", ImageView.class);
    target.tv_invite_code = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tv_invite_code'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected instead of silently nulling fields of nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field leaves the fragment holding no reference to the released view hierarchy,
    // so any later use of these fields by the fragment will hit a NullPointerException.
    target.grid_op = null;
    target.item_score_rule = null;
    target.item_about_us = null;
    target.item_user_service = null;
    target.item_update_app = null;
    target.bt_logout = null;
    target.bt_destroy = null;
    target.tv_name = null;
    target.iv_v = null;
    target.tv_level = null;
    target.tv_phone = null;
    target.tv_score = null;
    target.iv_header = null;
    target.bt_scan_code = null;
    target.tv_invite_code = null;

    // Clearing the reference makes the check above fail on any further call.
    this.target = null;
  }
}
