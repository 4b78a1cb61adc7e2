/*
 * ButterKnife view binding for PPTDetailActivity: the constructor looks up fourteen views by id in
 * source, casts each to the type its field declares and stores it on the target, and unbind nulls
 * the same fields. By ButterKnife's naming convention, ButterKnife.bind(this) in
 * PPTDetailActivity.onCreate resolves to this class. Those fields are therefore usable only after
 * that call and the setContentView before it. A new bound field in the activity needs a matching
 * assignment here and a matching clear in unbind.
 */
package cn.selnelix.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selnelix.app.R;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.UGallery;

public class PPTDetailActivity_ViewBinding<T extends PPTDetailActivity> implements Unbinder {

    protected T target;

    public PPTDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes the lookup fail
        // with a message naming the field, rather than leaving the field null.
        target.bt_return = Utils.findRequiredViewAsType(source, R.id.bt_return, "field 'bt_return'", ImageView.class);
        target.rl_ppt = Utils.findRequiredViewAsType(source, R.id.rl_ppt, "field 'rl_ppt'", SwipeRefreshLayoutCompat.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.tv_collection_title = Utils.findRequiredViewAsType(source, R.id.tv_collection_title, "field 'tv_collection_title'", TextView.class);
        target.tv_course_num = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tv_course_num'", TextView.class);
        target.tv_occupation = Utils.findRequiredViewAsType(source, R.id.tv_occupation, "field 'tv_occupation'", TextView.class);
        target.rcv_tags = Utils.findRequiredViewAsType(source, R.id.rcv_tags, "field 'rcv_tags'", RecyclerView.class);
        target.tv_ppt_title = Utils.findRequiredViewAsType(source, R.id.tv_ppt_title, "field 'tv_ppt_title'", TextView.class);
        target.tv_watch_num = Utils.findRequiredViewAsType(source, R.id.tv_watch_num, "field 'tv_watch_num'", TextView.class);
        target.tv_ppt_desc = Utils.findRequiredViewAsType(source, R.id.tv_ppt_desc, "field 'tv_ppt_desc'", TextView.class);
        target.gallery_ppt = Utils.findRequiredViewAsType(source, R.id.gallery_ppt, "field 'gallery_ppt'", UGallery.class);
        target.tv_page_index = Utils.findRequiredViewAsType(source, R.id.tv_page_index, "field 'tv_page_index'", TextView.class);
        target.list_ppt_comment = Utils.findRequiredViewAsType(source, R.id.list_ppt_comment, "field 'list_ppt_comment'", LinearLayoutForListView.class);
        target.btn_buy_now = Utils.findRequiredViewAsType(source, R.id.btn_buy_now, "field 'btn_buy_now'", Button.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target reference doubles as the bound flag, so a second unbind throws instead of
        // silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.bt_return = null;
        target.rl_ppt = null;
        target.iv_cover = null;
        target.tv_collection_title = null;
        target.tv_course_num = null;
        target.tv_occupation = null;
        target.rcv_tags = null;
        target.tv_ppt_title = null;
        target.tv_watch_num = null;
        target.tv_ppt_desc = null;
        target.gallery_ppt = null;
        target.tv_page_index = null;
        target.list_ppt_comment = null;
        target.btn_buy_now = null;

        // Dropping the target last lets the activity be released and marks this binding as spent.
        this.target = null;
    }
}
