/*
 * Attaches 25 views of a layout to fields of a MineFragment and releases them again, following the
 * same pattern as the MineFragment2 binding with a larger set of menu items plus a
 * SwipyRefreshLayout. The constructor resolves every id under the source view in one pass, so a
 * missing or mistyped view aborts construction before the fragment sees any field. unbind nulls
 * all 25 fields and the target reference, and may run only once. Every field assigned in the
 * constructor is cleared in unbind; when a field is added or removed, both lists must change
 * together.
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

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to refuse a second release.
   */
  protected T target;

  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source's hierarchy or the view is of another
    // class; the quoted text names the field in that error.
    target.item_sign = Utils.findRequiredViewAsType(source, R.id.item_sign, "field 'item_sign'", LinearLayout.class);
    target.item_bonus = Utils.findRequiredViewAsType(source, R.id.item_bonus, "field 'item_bonus'", LinearLayout.class);
    target.item_my_case = Utils.findRequiredViewAsType(source, R.id.item_my_case, "field 'item_my_case'", LinearLayout.class);
    target.item_my_assistant = Utils.findRequiredViewAsType(source, R.id.item_my_assistant, "field 'item_my_assistant'", LinearLayout.class);
    target.item_referral = Utils.findRequiredViewAsType(source, R.id.item_referral, "field 'item_referral'", LinearLayout.class);
    target.item_score_mall = Utils.findRequiredViewAsType(source, R.id.item_score_mall, "field 'item_score_mall'", LinearLayout.class);
    target.item_score_detail = Utils.findRequiredViewAsType(source, R.id.item_score_detail, "field 'item_score_detail'", LinearLayout.class);
    target.item_score_rule = Utils.findRequiredViewAsType(source, R.id.item_score_rule, "field 'item_score_rule'", LinearLayout.class);
    target.item_my_class = Utils.findRequiredViewAsType(source, R.id.item_my_class, "field 'item_my_class'", LinearLayout.class);
    target.item_my_download = Utils.findRequiredViewAsType(source, R.id.item_my_download, "field 'item_my_download'", LinearLayout.class);
    target.item_my_notice = Utils.findRequiredViewAsType(source, R.id.item_my_notice, "field 'item_my_notice'", LinearLayout.class);
    target.item_about_us = Utils.findRequiredViewAsType(source, R.id.item_about_us, "field 'item_about_us'", LinearLayout.class);
    target.item_user_service = Utils.findRequiredViewAsType(source, R.id.item_user_service, "field 'item_user_service'", LinearLayout.class);
    target.item_reset_password = Utils.findRequiredViewAsType(source, R.id.item_reset_password, "field 'item_reset_password'", LinearLayout.class);
    target.item_update_app = Utils.findRequiredViewAsType(source, R.id.item_update_app, "field 'item_update_app'", LinearLayout.class);
    // Here bt_logout must be a Button, while the MineFragment2 binding requires the same id to be
    // a LinearLayout. Neither type extends the other, so the two fragments cannot inflate the same
    // layout for this id.
    target.bt_logout = Utils.findRequiredViewAsType(source, R.id.bt_logout, "field 'bt_logout'", Button.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    // The view with id srl must be a SwipyRefreshLayout from the third-party library, or its
    // subclass, for this lookup to succeed.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipyRefreshLayout.class);
    target.bt_scan_code = Utils.findRequiredViewAsType(source, R.id.bt_scan_code, "field 'bt_scan_code'", ImageView.class);
    target.tv_invite_code = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tv_invite_code'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the same order they were bound, so the fragment keeps no view
    // references once unbound.
    target.item_sign = null;
    target.item_bonus = null;
    target.item_my_case = null;
    target.item_my_assistant = null;
    target.item_referral = null;
    target.item_score_mall = null;
    target.item_score_detail = null;
    target.item_score_rule = null;
    target.item_my_class = null;
    target.item_my_download = null;
    target.item_my_notice = null;
    target.item_about_us = null;
    target.item_user_service = null;
    target.item_reset_password = null;
    target.item_update_app = null;
    target.bt_logout = null;
    target.tv_name = null;
    target.iv_v = null;
    target.tv_level = null;
    target.tv_phone = null;
    target.tv_score = null;
    target.iv_header = null;
    target.srl = null;
    target.bt_scan_code = null;
    target.tv_invite_code = null;

    // Once the target is released, the binding holds no reference to the fragment.
    this.target = null;
  }
}
