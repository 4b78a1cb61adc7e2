/*
 * Binds the views of the edit-user-info screen to fields of its activity and later releases them.
 * The constructor looks up each view by resource id inside the given root view and assigns it to
 * the matching field on the target. unbind clears those same fields and the stored target. Calls
 * must come in that order, and a second unbind throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * Generic over the activity type, so subclasses of the activity can reuse the same bindings.
 */
public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as released.
   */
  protected T target;

  public EditUserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist in source with the given type. The quoted string
    // names the field in the error raised otherwise.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", EaseTitleBar.class);
    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", LinearLayout.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_province_title = Utils.findRequiredViewAsType(source, R.id.tv_province_title, "field 'tv_province_title'", TextView.class);
    target.tv_province_value = Utils.findRequiredViewAsType(source, R.id.tv_province_value, "field 'tv_province_value'", TextView.class);
    target.item_hospital = Utils.findRequiredViewAsType(source, R.id.item_hospital, "field 'item_hospital'", LinearLayout.class);
    target.item_departments = Utils.findRequiredViewAsType(source, R.id.item_departments, "field 'item_departments'", LinearLayout.class);
    target.item_professional = Utils.findRequiredViewAsType(source, R.id.item_professional, "field 'item_professional'", LinearLayout.class);
    target.item_physician_card = Utils.findRequiredViewAsType(source, R.id.item_physician_card, "field 'item_physician_card'", LinearLayout.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.bt_ok = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'bt_ok'", Button.class);
    target.item_phone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'item_phone'", LinearLayout.class);
    target.item_email = Utils.findRequiredViewAsType(source, R.id.item_email, "field 'item_email'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against calling unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the activity's references to the views, so they are not held
    // after the layout is gone.
    target.titleBar = null;
    target.item_name = null;
    target.tv_sex = null;
    target.tv_province_title = null;
    target.tv_province_value = null;
    target.item_hospital = null;
    target.item_departments = null;
    target.item_professional = null;
    target.item_physician_card = null;
    target.iv_header = null;
    target.bt_ok = null;
    target.item_phone = null;
    target.item_email = null;

    // Clearing target makes any later unbind hit the guard above.
    this.target = null;
  }
}
