/*
 * Connects the payment screen's widgets to fields of a PayCourseActivity and later releases them.
 * The constructor looks up each view by its resource id inside the given root view and stores it
 * in the matching field of the activity. unbind sets those same fields back to null and forgets
 * the activity. The constructor must run before unbind, and unbind can succeed only once per
 * instance, since a second call finds no activity and throws.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LinearLayoutForListView;

/**
 * Generic over subclasses of PayCourseActivity, so the same field assignments also work when the
 * bound instance is a subclass.
 */
public class PayCourseActivity_ViewBinding<T extends PayCourseActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on it being null to detect a repeated
   * call.
   */
  protected T target;

  public PayCourseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if the layout lacks the id or holds a view of another type; the
    // quoted text names the field in that error message.
    target.tv_price_num = Utils.findRequiredViewAsType(source, R.id.tv_price_num, "field 'tv_price_num'", TextView.class);
    target.tv_order_desc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'tv_order_desc'", TextView.class);
    target.tv_order_tips1 = Utils.findRequiredViewAsType(source, R.id.tv_order_tips1, "field 'tv_order_tips1'", TextView.class);
    target.et_bonus_code = Utils.findRequiredViewAsType(source, R.id.et_bonus_code, "field 'et_bonus_code'", EditText.class);
    target.tv_real_price = Utils.findRequiredViewAsType(source, R.id.tv_real_price, "field 'tv_real_price'", TextView.class);
    target.tv_cheap_price = Utils.findRequiredViewAsType(source, R.id.tv_cheap_price, "field 'tv_cheap_price'", TextView.class);
    target.lin_bonus_area = Utils.findRequiredViewAsType(source, R.id.lin_bonus_area, "field 'lin_bonus_area'", LinearLayout.class);
    // The bonus list uses the app's own LinearLayoutForListView, so the layout must declare that
    // custom class under this id.
    target.list_bonus = Utils.findRequiredViewAsType(source, R.id.list_bonus, "field 'list_bonus'", LinearLayoutForListView.class);
    target.rl_wechat_pay = Utils.findRequiredViewAsType(source, R.id.rl_wechat_pay, "field 'rl_wechat_pay'", RelativeLayout.class);
    target.ck_wechat_select = Utils.findRequiredViewAsType(source, R.id.ck_wechat_select, "field 'ck_wechat_select'", CheckBox.class);
    target.rl_alipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rl_alipay'", RelativeLayout.class);
    target.ck_ali_select = Utils.findRequiredViewAsType(source, R.id.ck_ali_select, "field 'ck_ali_select'", CheckBox.class);
    target.btn_sure_pay = Utils.findRequiredViewAsType(source, R.id.btn_sure_pay, "field 'btn_sure_pay'", Button.class);
    target.tv_email_addr_tip = Utils.findRequiredViewAsType(source, R.id.tv_email_addr_tip, "field 'tv_email_addr_tip'", TextView.class);
    target.btn_edit_email = Utils.findRequiredViewAsType(source, R.id.btn_edit_email, "field 'btn_edit_email'", Button.class);
    target.tv_integral_tips = Utils.findRequiredViewAsType(source, R.id.tv_integral_tips, "field 'tv_integral_tips'", TextView.class);
    target.et_integral_code = Utils.findRequiredViewAsType(source, R.id.et_integral_code, "field 'et_integral_code'", EditText.class);
    target.tv_bottom_first_tip = Utils.findRequiredViewAsType(source, R.id.tv_bottom_first_tip, "field 'tv_bottom_first_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_price_num = null;
    target.tv_order_desc = null;
    target.tv_order_tips1 = null;
    target.et_bonus_code = null;
    target.tv_real_price = null;
    target.tv_cheap_price = null;
    target.lin_bonus_area = null;
    target.list_bonus = null;
    target.rl_wechat_pay = null;
    target.ck_wechat_select = null;
    target.rl_alipay = null;
    target.ck_ali_select = null;
    target.btn_sure_pay = null;
    target.tv_email_addr_tip = null;
    target.btn_edit_email = null;
    target.tv_integral_tips = null;
    target.et_integral_code = null;
    target.tv_bottom_first_tip = null;

    // Dropping the activity reference last means this binder no longer keeps the activity
    // reachable, and it arms the check above for any repeat call.
    this.target = null;
  }
}
