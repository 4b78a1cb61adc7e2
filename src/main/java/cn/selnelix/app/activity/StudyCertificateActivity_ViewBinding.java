/*
 * Binds five views of a study-certificate screen to fields of the given activity and later clears
 * them. The constructor looks up each view by id in the passed root view. unbind nulls the same
 * fields and drops the target, so it can run only once after construction.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LoadMoreListView;

public class StudyCertificateActivity_ViewBinding<T extends StudyCertificateActivity> implements Unbinder {
  protected T target;

  public StudyCertificateActivity_ViewBinding(final T target, View view) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that message.
    target.bt_return = Utils.findRequiredViewAsType(view, R.id.bt_return, "field 'bt_return'", ImageView.class);
    target.tv_certificate_title = Utils.findRequiredViewAsType(view, R.id.tv_certificate_title, "field 'tv_certificate_title'", TextView.class);
    target.tv_list_top = Utils.findRequiredViewAsType(view, R.id.tv_list_top, "field 'tv_list_top'", TextView.class);
    target.list_certificate = Utils.findRequiredViewAsType(view, R.id.list_certificate, "field 'list_certificate'", LoadMoreListView.class);
    target.lin_no_data = Utils.findRequiredViewAsType(view, R.id.lin_no_data, "field 'lin_no_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bt_return = null;
    target.tv_certificate_title = null;
    target.tv_list_top = null;
    target.list_certificate = null;
    target.lin_no_data = null;

    this.target = null;
  }
}
