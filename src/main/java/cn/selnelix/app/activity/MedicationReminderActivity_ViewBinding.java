/*
 * Binds three view fields of MedicationReminderActivity and sends clicks on three more views to
 * its onclick method. The constructor finds each view by id, assigns the fields and attaches a
 * debounced listener to each click view, keeping that view in a field. unbind nulls the target's
 * fields, removes those listeners, drops the kept views and finally the target, so a repeat unbind
 * throws IllegalStateException.
 */
package cn.selnelix.app.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class MedicationReminderActivity_ViewBinding<T extends MedicationReminderActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds one click view so unbind can detach its listener.
   */
  private View view2131165911;

  private View view2131165961;

  private View view2131165918;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public MedicationReminderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.rcv_reminder = Utils.findRequiredViewAsType(source, R.id.rcv_reminder, "field 'rcv_reminder'", RecyclerView.class);
    target.constrain_no_data = Utils.findRequiredViewAsType(source, R.id.constrain_no_data, "field 'constrain_no_data'", ConstraintLayout.class);
    // The "method 'onclick'" text names the intended handler in the error thrown if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_add_new, "method 'onclick'");
    view2131165911 = view;
    // ButterKnife's DebouncingOnClickListener forwards a click to doClick only when no other
    // debounced click is pending, so a quick double tap calls onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share this handler and arrive as p0.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_current_feedback, "method 'onclick'");
    view2131165961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_feedback, "method 'onclick'");
    view2131165918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_right = null;
    target.rcv_reminder = null;
    target.constrain_no_data = null;

    // Listeners are removed before the views are dropped so views that outlive the binding no
    // longer call into the target.
    view2131165911.setOnClickListener(null);
    view2131165911 = null;
    view2131165961.setOnClickListener(null);
    view2131165961 = null;
    view2131165918.setOnClickListener(null);
    view2131165918 = null;

    this.target = null;
  }
}
