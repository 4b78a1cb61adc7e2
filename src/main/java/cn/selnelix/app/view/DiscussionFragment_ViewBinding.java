/*
 * Assigns the fragment's six view fields from an inflated layout, looking each up by resource id
 * and checking it against the expected type, and sets them back to null on unbind.
 */
package cn.selnelix.app.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.SelectBlockView;

public class DiscussionFragment_ViewBinding<T extends DiscussionFragment> implements Unbinder {
    protected T target;

    public DiscussionFragment_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another type fails here, and the message names the field.
        target.tv_publish = Utils.findRequiredViewAsType(source, R.id.tv_publish, "field 'tv_publish'", TextView.class);
        target.sbv_newest = Utils.findRequiredViewAsType(source, R.id.sbv_newest, "field 'sbv_newest'", SelectBlockView.class);
        target.sbv_hot = Utils.findRequiredViewAsType(source, R.id.sbv_hot, "field 'sbv_hot'", SelectBlockView.class);
        target.sbv_mine = Utils.findRequiredViewAsType(source, R.id.sbv_mine, "field 'sbv_mine'", SelectBlockView.class);
        target.sbv_commented = Utils.findRequiredViewAsType(source, R.id.sbv_commented, "field 'sbv_commented'", SelectBlockView.class);
        target.pager_discussion = Utils.findRequiredViewAsType(source, R.id.pager_discussion, "field 'pager_discussion'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_publish = null;
        target.sbv_newest = null;
        target.sbv_hot = null;
        target.sbv_mine = null;
        target.sbv_commented = null;
        target.pager_discussion = null;

        this.target = null;
    }
}
