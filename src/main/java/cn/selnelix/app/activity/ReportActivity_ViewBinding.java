/*
 * Binds the report list, remark field and report button of a report activity to its fields, and
 * nulls them again on unbind. A missing id or wrong view type makes construction throw.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
  protected T target;

  public ReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list_report = Utils.findRequiredViewAsType(source, R.id.list_report, "field 'list_report'", ListView.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.btn_report = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btn_report'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once: after target is cleared below, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list_report = null;
    target.et_remark = null;
    target.btn_report = null;

    this.target = null;
  }
}
