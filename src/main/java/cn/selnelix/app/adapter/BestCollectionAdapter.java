/*
 * Binds each BestListBean into an item_best_list row of a RecyclerView. The base adapter calls
 * converItemView for each position, which fills the cover image, title and video count. Only the
 * first row gets a left inset. Tapping a row opens CollectionDetailsActivity for that item's id.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.bean.BestListBean;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

/*
 *精品列表类
 */
public class BestCollectionAdapter extends BaseRecyclerAdapter<BestListBean> {

    public BestCollectionAdapter(Context context, List<BestListBean> datas) {
        super(context, datas, R.layout.item_best_list);
    }

    @Override
    public void converItemView(RecyclerViewHolder holder, BestListBean bean, int position) {
        if (bean == null) return;

        LinearLayout linListOut = holder.getView(R.id.lin_list_out);
        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvVideoNum = holder.getView(R.id.tv_video_num);


        // Only position 0 gets a left inset, 30 scaled by UIUtils; other rows are set back to zero
        // because a recycled view may still carry the first row's padding.
        if (position == 0) {
            linListOut.setPadding((int) UIUtils.getTargetSize(30, 1), 0, 0, 0);
        } else {
            linListOut.setPadding(0, 0, 0, 0);
        }

        GlideUtils.load(mContext, ivCover, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.icon_header_default));
        tvTitle.setText(bean.getTitle());
        tvVideoNum.setText(bean.getAmount() + "个视频");

        linListOut.setOnClickListener(view->{
            Bundle b = new Bundle();
            // The id goes into the bundle as a string under the key "id", so id 42 becomes "42".
            b.putString("id", String.valueOf(bean.getId()));
            BaseActivity.JumpActivity(CollectionDetailsActivity.class, b);
        });
    }
}
