/*
 * Connects the bonus detail screen's view fields to the views found in a given source hierarchy,
 * and releases them again. The constructor looks up each id and assigns the matching field on
 * target. unbind clears those fields and then the stored target, so it can succeed only once.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class BonusDetailActivity_ViewBinding<T extends BonusDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; its null state is what rejects a second unbind.
   */
  protected T target;

  public BonusDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // view_bg needs no cast because the field is a plain View; the others go through
    // findRequiredViewAsType with the expected class. Each description string names the field in
    // the error raised when its id is not found.
    target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.tv_bonus_title = Utils.findRequiredViewAsType(source, R.id.tv_bonus_title, "field 'tv_bonus_title'", TextView.class);
    target.tv_create_date = Utils.findRequiredViewAsType(source, R.id.tv_create_date, "field 'tv_create_date'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_cell = Utils.findRequiredViewAsType(source, R.id.tv_cell, "field 'tv_cell'", TextView.class);
    target.tv_limit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tv_limit'", TextView.class);
    target.tv_ID_number = Utils.findRequiredViewAsType(source, R.id.tv_ID_number, "field 'tv_ID_number'", TextView.class);
    target.tv_get_time = Utils.findRequiredViewAsType(source, R.id.tv_get_time, "field 'tv_get_time'", TextView.class);
    target.tv_use_now = Utils.findRequiredViewAsType(source, R.id.tv_use_now, "field 'tv_use_now'", TextView.class);
    target.lin_bonus_area = Utils.findRequiredViewAsType(source, R.id.lin_bonus_area, "field 'lin_bonus_area'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_bg = null;
    target.tv_bonus_title = null;
    target.tv_create_date = null;
    target.tv_amount = null;
    target.tv_cell = null;
    target.tv_limit = null;
    target.tv_ID_number = null;
    target.tv_get_time = null;
    target.tv_use_now = null;
    target.lin_bonus_area = null;

    // Cleared last, after every field, so the guard above trips on any later call.
    this.target = null;
  }
}
