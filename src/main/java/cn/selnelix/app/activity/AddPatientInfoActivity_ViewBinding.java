/*
 * Binds six views of a patient form into the target activity's fields by id and clears them again
 * in unbind, following the ButterKnife Unbinder contract.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;

public class AddPatientInfoActivity_ViewBinding<T extends AddPatientInfoActivity> implements Unbinder {
  protected T target;

  public AddPatientInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when a view is missing or has
    // another type. The layout must therefore contain all six ids with matching view classes.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_gender = Utils.findRequiredViewAsType(source, R.id.et_gender, "field 'et_gender'", EditText.class);
    target.et_age = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'et_age'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_id_card = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'et_id_card'", EditText.class);
    target.btn_ensure = Utils.findRequiredViewAsType(source, R.id.btn_ensure, "field 'btn_ensure'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the bound views, while the activity
    // object itself lives on.
    target.et_name = null;
    target.et_gender = null;
    target.et_age = null;
    target.et_phone = null;
    target.et_id_card = null;
    target.btn_ensure = null;

    this.target = null;
  }
}
