/*
 * ButterKnife view binding for NewsListActivity: the constructor looks up bt_return, srl and
 * list_course in source and assigns them to the target, and unbind nulls them again.
 */
package cn.selnelix.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;

public class NewsListActivity_ViewBinding<T extends NewsListActivity> implements Unbinder {

    protected T target;

    public NewsListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.bt_return = Utils.findRequiredView(source, R.id.bt_return, "field 'bt_return'");
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayoutCompat.class);
        target.list_course = Utils.findRequiredViewAsType(source, R.id.list_course, "field 'list_course'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.bt_return = null;
        target.srl = null;
        target.list_course = null;

        this.target = null;
    }
}
