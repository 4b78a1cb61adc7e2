/*
 * Fills each item_discussion row from an ArticleBean: the trimmed title, click and comment counts,
 * a display time, a tag strip and an image grid. Tags and attachments arrive as comma-separated
 * strings. Each bind splits them and builds fresh nested adapters: TagsAdapter on a
 * FlowLayoutManage and AddPicAdapter in an AutoGridView. Two tap targets send the article id under
 * "dis_id". The report text opens ReportActivity, and the rest of the row opens
 * DiscussionDetailActivity.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.ReportActivity;
import cn.selnelix.app.bean.ArticleBean;
import cn.selnelix.app.bean.ImageBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.AutoGridView;

import java.util.ArrayList;
import java.util.List;

public class DiscussionAdapter extends CommonAdapter<ArticleBean> {

    public DiscussionAdapter(Context context, List<ArticleBean> data) {
        super(context, data, R.layout.item_discussion);
    }

    @Override
    public void convertView(ViewHolder holder, ArticleBean item, int position) {
        if (item == null) return;
        TextView tv_contrent = holder.getView(R.id.tv_contrent);
        RecyclerView rcl_tags = holder.getView(R.id.rcl_tags);
        AutoGridView grid_img = holder.getView(R.id.grid_img);
        TextView tv_watch_num = holder.getView(R.id.tv_watch_num);
        TextView tv_commend = holder.getView(R.id.tv_commend);
        TextView tv_report = holder.getView(R.id.tv_report);
        TextView tv_time = holder.getView(R.id.tv_time);
        LinearLayout lin_out = holder.getView(R.id.lin_out);

        tv_contrent.setText(item.getTitle().trim());
        // The counts are turned into strings so setText takes them as text rather than as resource
        // ids.
        tv_watch_num.setText(item.getClicks() + "");
        tv_commend.setText(item.getPings() + "");
        // The time prefers publishtime, falls back to creationtime and stays empty when both are
        // empty.
        String time = "";
        if (!TextUtils.isEmpty(item.getPublishtime())) {
            time = item.getPublishtime();
        } else if (!TextUtils.isEmpty(item.getCreationtime())) {
            time = item.getCreationtime();
        }
        if (!TextUtils.isEmpty(time)) {
            // Every "T" in the string is replaced with two spaces, so a date and time joined by T
            // display with a gap between them.
            if (time.contains("T")) {
                tv_time.setText(time.replace("T","  "));
            } else {
                tv_time.setText(time);
            }
        } else {
            tv_time.setText("");
        }
        //标签
        String tags = item.getTags();
        if (!TextUtils.isEmpty(tags)) {
            rcl_tags.setVisibility(View.VISIBLE);
            // The raw tag string goes through Utils.dealTagsStr before splitting, and its result
            // decides the tag count.
            tags = Utils.dealTagsStr(tags);
            // Each comma-separated piece becomes one type-1 TagEntity, e.g. "a,b,c" gives three
            // tags.
            String[] tags1 = tags.split(",");
            List<TagEntity> tt = new ArrayList<>();
            for (int i = 0; i < tags1.length; i++) {
                TagEntity tgEntity = new TagEntity();
                tgEntity.setName(tags1[i]);
                tgEntity.setType(1);
                tt.add(tgEntity);
            }
            TagsAdapter adapter = new TagsAdapter(mContext, tt);
            // Tags here are display-only: closing is turned off and the text size is set to 20.
            adapter.setCanClose(false);
            adapter.setTextSize(20);
            rcl_tags.setLayoutManager(new FlowLayoutManage(false));
            rcl_tags.setAdapter(adapter);
        } else {
            // With no tags, the strip is GONE, so a reused row does not keep the previous
            // article's tags visible.
            rcl_tags.setVisibility(View.GONE);
        }
        //图片
        String attachments = item.getAttachments();
        if (!TextUtils.isEmpty(attachments)) {
            grid_img.setVisibility(View.VISIBLE);
            // Each comma-separated entry is taken as one image URL and wrapped in a type-1
            // ImageBean.
            String[] t = attachments.split(",");
            List<ImageBean> tt = new ArrayList<>();
            for (int i = 0; i < t.length; i++) {
                ImageBean it = new ImageBean();
                it.setImgurl(t[i]);
                it.setType(1);
                tt.add(it);
            }
            AddPicAdapter adapter = new AddPicAdapter(mContext, tt);
            // Deletion is turned off because this grid only displays the article's images.
            adapter.setCanDelete(false);
            grid_img.setAdapter(adapter);
        } else {
            grid_img.setVisibility(View.GONE);
        }

        //点击举报
        tv_report.setOnClickListener(v -> {
            // Report opens only for a positive id. The row tap below has no such check.
            if (item.getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("dis_id", item.getId());
                BaseActivity.JumpActivity(ReportActivity.class, bundle);
            }
        });
        //点击跳转 详情
        lin_out.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("dis_id", item.getId());
            BaseActivity.JumpActivity(DiscussionDetailActivity.class, bundle);
        });
    }
}
