/*
 * Binds BestListBean collections into item_course_collection rows showing cover, title, video
 * count, description and tag chips. Padding depends on where the row sits in the list. Tags are
 * parsed from a comma-separated string into a new TagsAdapter on each bind. Tapping the row opens
 * CollectionDetailsActivity with the item's id.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.bean.BestListBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.util.Utils;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.ArrayList;
import java.util.List;

/*
 *精品列表类
 */
public class CourseCollectionAdapter extends CommonAdapter<BestListBean> {

    public CourseCollectionAdapter(Context context, List<BestListBean> list) {
        super(context, list, R.layout.item_course_collection);
    }

    @Override
    public void convertView(ViewHolder holder, BestListBean bean, int position) {
        if (bean == null) return;

        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvTitle = holder.getView(R.id.tv_collection_title);
        TextView tvCourseNum = holder.getView(R.id.tv_course_num);
        TextView tvOccupation = holder.getView(R.id.tv_occupation);
        View linOut = holder.getView(R.id.lin_out);
        RecyclerView recyclerView = holder.getView(R.id.rcv_tags);

        // Two scaled spacings: 30 for the outer edges and 15 for the gap between rows.
        int left = (int) UIUtils.getTargetSize(30, 1);
        int top = (int) UIUtils.getTargetSize(15, 1);
        // setPadding takes left, top, right, bottom, and left is always zero. The first row gets
        // 30 on top, the last row 30 on the bottom, and middle rows 15 on both. With a single
        // item, position 0 is both first and last; the first branch wins, so its bottom is 15.
        if (position == 0) {
            linOut.setPadding(0, left, left, top);
        } else if (position == getCount() - 1) {
            linOut.setPadding(0, top, left, left);
        } else {
            linOut.setPadding(0, top, left, top);
        }

        GlideUtils.load(mContext, ivCover, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.icon_header_default));
        tvTitle.setText(bean.getTitle());
        tvCourseNum.setText(bean.getAmount() + "个视频");
        tvOccupation.setText(bean.getDescription());

        String str = bean.getTags();
        if(!TextUtils.isEmpty(str)){
            recyclerView.setVisibility(View.VISIBLE);
            // The string goes through Utils.dealTagsStr before being split on commas. Each piece
            // becomes a type-1 TagEntity, so a result of "a,b" gives two chips.
            str = Utils.dealTagsStr(str);
            String[] ss = str.split(",");
            
            List<TagEntity> datas = new ArrayList<>();
            for(int i=0;i<ss.length;i++){
                TagEntity t = new TagEntity();
                t.setName(ss[i]);
                t.setType(1);
                datas.add(t);
            }

            TagsAdapter tagsAdapter =  new TagsAdapter(mContext, datas);
            // The chips have no close action and use text size 20.
            tagsAdapter.setCanClose(false);
            tagsAdapter.setTextSize(20);
            recyclerView.setLayoutManager(new FlowLayoutManage(false));
            recyclerView.setAdapter(tagsAdapter);
        }
        else{
            // Hiding the RecyclerView when there are no tags stops a recycled row from showing an
            // earlier item's chips.
            recyclerView.setVisibility(View.GONE);
        }

        linOut.setOnClickListener(view -> {
            Bundle b = new Bundle();
            b.putString("id", String.valueOf(bean.getId()));
            BaseActivity.JumpActivity(CollectionDetailsActivity.class, b);
        });
    }
}
