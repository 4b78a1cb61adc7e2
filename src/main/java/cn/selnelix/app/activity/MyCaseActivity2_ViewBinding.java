/*
 * Connects seven views of the MyCaseActivity2 layout to fields on that activity, and later
 * disconnects them. The constructor finds each view by id in the source view and casts it to its
 * expected class, and unbind nulls those fields. Call unbind only once: the cleared target makes a
 * repeat call throw.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.LoadMoreListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MyCaseActivity2_ViewBinding<T extends MyCaseActivity2> implements Unbinder {
  protected T target;

  /**
   * Any missing id or mismatched view class throws during construction, and the quoted field name
   * appears in that message.
   */
  public MyCaseActivity2_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_key_cover = Utils.findRequiredViewAsType(source, R.id.tv_key_cover, "field 'tv_key_cover'", TextView.class);
    target.et_key_word = Utils.findRequiredViewAsType(source, R.id.et_key_word, "field 'et_key_word'", EditText.class);
    target.list_case = Utils.findRequiredViewAsType(source, R.id.list_case, "field 'list_case'", LoadMoreListView.class);
    target.btn_add_case = Utils.findRequiredViewAsType(source, R.id.btn_add_case, "field 'btn_add_case'", Button.class);
    target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    // The layout must use the third-party SwipyRefreshLayout at this id.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_key_cover = null;
    target.et_key_word = null;
    target.list_case = null;
    target.btn_add_case = null;
    target.tv_all = null;
    target.tv_search = null;
    target.srl = null;

    // Dropping the target marks this binder as spent.
    this.target = null;
  }
}
