/*
 * Shows mixed search results in a RecyclerView: each SearchContentBean's type string picks a
 * course, video, bundle, article or post row, and tapping a row opens the matching detail screen.
 * When isShowQuery is on, position 0 is a filter header holding horizontal tab lists for levels
 * and clinical items, and every data row moves down by one; getItemCount, getItemViewType and
 * onBindViewHolder all apply that same offset. A null or empty list still yields one no-data row.
 * The list only refreshes through updateData, setClinicalList or setColumnList.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CollectionDetailsActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.DiscussionDetailActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.bean.ColumnBean;
import cn.selnelix.app.bean.SearchContentBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.AutoGridView;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.ArrayList;
import java.util.List;

public class AllSearchContentAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType; TYPE_HEAD and TYPE_NO_DATA rows have no bean
     * behind them.
     */
    private final int TYPE_COURSE = 1;
    private final int TYPE_VIDEO = 2;
    private final int TYPE_BUNDLE = 3;
    private final int TYPE_ARTICLE = 4;
    private final int TYPE_POST = 5;
    private final int TYPE_HEAD = 6;
    private final int TYPE_NO_DATA = 7;

    private Context mContext;
    private List<SearchContentBean> datas;
    /**
     * When true an extra header row sits at position 0 and all data rows shift by one.
     */
    private boolean isShowQuery = false;
    private OnTabClickListener onTabClickListener;

    /**
     * Tab labels: the constructor fixes levelList at three entries, setClinicalList replaces
     * clinicalList, and setColumnList rebuilds contentList from column names.
     */
    private List<String> levelList;
    private List<String> clinicalList;
    private List<String> contentList;

    private ArrayList<ColumnBean> columnList;

    /**
     * Selected tab indexes; -1 means no selection, and setIdxs hides the header when all four are
     * -1.
     */
    private int searchIdx = -1;
    private int contentIdx = -1;
    private int levelIdx = -1;
    private int clinicalIdx = -1;

    public AllSearchContentAdapter(Context context){
        this.mContext = context;

        levelList = new ArrayList<>(4);
        contentList = new ArrayList<>(5);
        clinicalList = new ArrayList<>(4);
        levelList.add("初级");
        levelList.add("中级");
        levelList.add("高级");
    }

    /**
     * Returns the same list reference the adapter reads from, not a copy.
     */
    public List<SearchContentBean> getDatas() {
        return datas;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Keeps the caller's list reference and redraws every row; null is accepted and produces the
     * single no-data row.
     */
    public void updateData(List<SearchContentBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    public void setShowQuery(boolean showQuery) {
        isShowQuery = showQuery;
    }

    /**
     * Example: setIdxs(-1, 2, -1, -1) selects the third level tab and turns the header on, while
     * all -1 turns it off. The row count changes with it, yet no notify call is made here.
     */
    public void setIdxs(int dataIdx, int levelIdx, int columnIdx, int disIdx){
        searchIdx = dataIdx;
        this.levelIdx = levelIdx;
        contentIdx = columnIdx;
        clinicalIdx = disIdx;

        this.isShowQuery = searchIdx >= 0 || this.levelIdx >= 0 || contentIdx >= 0 || clinicalIdx >= 0;
    }

    public boolean isShowQuery() {
        return isShowQuery;
    }

    /**
     * A header that is already bound keeps its old tab adapter, because showHeadView only builds
     * one for a nested list that has no tag yet.
     */
    public void setClinicalList(List<String> clinicalList) {
        this.clinicalList = clinicalList;
        notifyDataSetChanged();
    }

    public void setColumnList(ArrayList<ColumnBean> columnList) {
        // Null or empty input is ignored, so the previous columns and labels stay in place.
        if (columnList != null && columnList.size() > 0){
            this.columnList = columnList;

            int len = columnList.size();
            contentList.clear();
            for (int i = 0; i < len; i++){
                contentList.add(columnList.get(i).name);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Video rows share the course layout through the case fall-through. Any unknown type,
     * including the 0 that getItemViewType can return, also gets the course layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        View   itemView;
        switch (type) {
            case TYPE_BUNDLE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_collection2, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;
            case TYPE_POST:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_discussion2, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;

            case TYPE_ARTICLE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news2, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;

            case TYPE_HEAD:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_head, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;

            case TYPE_VIDEO:

            case TYPE_COURSE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course3, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;

            case TYPE_NO_DATA:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_nodata, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course3, viewGroup, false);
                holder = new RecyclerViewHolder(itemView);
        }
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtil.d("1position = " + position);
        int viewType = getItemViewType(position);
        LogUtil.d("2position = " + position + ", viewType = " + viewType);
        // Removes the header offset so the index points into datas: with the header shown, adapter
        // position 3 reads datas.get(2). The header row itself gets -1 here, which is never used.
        position = isShowQuery ? position - 1 : position;
        LogUtil.d("3position = " + position);
        // TYPE_NO_DATA and unknown types have no case, so those rows keep their inflated layout
        // unbound.
        switch (viewType) {
            case TYPE_BUNDLE:
                showBundleView((RecyclerViewHolder)holder, datas.get(position));
                break;
            case TYPE_POST:
                showPostView((RecyclerViewHolder)holder, datas.get(position));
                break;
            case TYPE_ARTICLE:
                showArticleView((RecyclerViewHolder)holder, datas.get(position));
                break;
            case TYPE_HEAD:
                showHeadView((RecyclerViewHolder)holder);
                break;
            case TYPE_VIDEO:
                showVideoView((RecyclerViewHolder)holder, datas.get(position));
                break;
            case TYPE_COURSE:
                showCourseView((RecyclerViewHolder)holder, datas.get(position));
                break;
        }
    }

    /**
     * The tag on each nested RecyclerView marks it as set up, so its TabsAdapter and selected
     * index are built once per inflated header, and later binds leave it untouched. The clinical
     * tabs keep their layout's default state until clinicalList has entries.
     */
    private void showHeadView(RecyclerViewHolder holder){
        RecyclerView rclLevel = holder.getView(R.id.rcv_level);
        RecyclerView rclDis = holder.getView(R.id.rcv_clinical);

        if (rclLevel.getTag() == null){
            rclLevel.setTag(levelList);
            rclLevel.setVisibility(View.VISIBLE);

            TabsAdapter mAdapter = new TabsAdapter(mContext, levelList);
            mAdapter.setSelectIdx(levelIdx);
            // Tab taps are only forwarded with their position and text; the adapter's own selected
            // indexes change only when setIdxs is called.
            mAdapter.setListener((pos, content) -> {
                if (onTabClickListener != null){
                    onTabClickListener.onLevelClick(pos, content);
                }
            });
            rclLevel.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rclLevel.setAdapter(mAdapter);
        }

        if (rclDis.getTag() == null && clinicalList.size() > 0){
            rclDis.setTag(clinicalList);
            rclDis.setVisibility(View.VISIBLE);

            TabsAdapter mAdapter = new TabsAdapter(mContext, clinicalList);
            mAdapter.setSelectIdx(clinicalIdx);
            mAdapter.setListener((pos, content) -> {
                if (onTabClickListener != null){
                    onTabClickListener.onClinicalClick(pos, content);
                }
            });
            rclDis.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rclDis.setAdapter(mAdapter);
        }
    }

    private void showBundleView(RecyclerViewHolder holder, final SearchContentBean bean){
        if (bean == null)
            return;

        ImageView ivCover = holder.getView(R.id.iv_cover);
        TextView tvCourseTitle = holder.getView(R.id.tv_collection_title);
        TextView tvNum = holder.getView(R.id.tv_course_num);
        TextView tvOccu = holder.getView(R.id.tv_occupation);
        RecyclerView rcvTags = holder.getView(R.id.rcv_tags);
        LinearLayout linOut       = holder.getView(R.id.lin_out);

        int padding = (int) UIUtils.getTargetSize(30, 1);
        linOut.setPadding(padding, padding, padding, padding);

        rcvTags.setVisibility(View.GONE);
        GlideUtils.load(mContext, ivCover, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        tvCourseTitle.setText(bean.getTitle());
        tvNum.setText(bean.getAmount() + "个视频");
        tvOccu.setText(bean.getDescription());
        String tags = bean.getTags();
        // The tag string goes through Utils.dealTagsStr and is split on commas, and each piece
        // becomes a non-closable type 1 tag in a flow layout. An empty or null string hides the
        // tag row.
        if (!TextUtils.isEmpty(tags)){
            rcvTags.setVisibility(View.VISIBLE);
            String tmpStr = Utils.dealTagsStr(tags);
            String[] tmps = tmpStr.split(",");
            List<TagEntity> tgs = new ArrayList<>();
            for (int i = 0; i < tmps.length; i++){
                TagEntity te = new TagEntity();
                te.setName(tmps[i]);
                te.setType(1);
                tgs.add(te);
            }
            TagsAdapter mTagsAdapter = new TagsAdapter(mContext, tgs);
            mTagsAdapter.setCanClose(false);
            mTagsAdapter.setTextSize(20);
            rcvTags.setLayoutManager(new FlowLayoutManage(false));
            rcvTags.setAdapter(mTagsAdapter);
        }else{
            rcvTags.setVisibility(View.GONE);
        }
        linOut.setOnClickListener(v -> {
            Bundle bd = new Bundle();
            // The collection id is passed as a string under "id", unlike the int ids the other row
            // types pass.
            bd.putString("id", String.valueOf(bean.getId()));
            BaseActivity.JumpActivity(CollectionDetailsActivity.class, bd);
        });
    }

    private void showPostView(RecyclerViewHolder holder, final SearchContentBean bean){
        if (bean == null)
            return;

        TextView tvContenrt = holder.getView(R.id.tv_contrent);
        RecyclerView rcvTags = holder.getView(R.id.rcl_tags);
        AutoGridView grdImg = holder.getView(R.id.grid_img);
        TextView tvWatch = holder.getView(R.id.tv_watch_num);
        TextView tvComend = holder.getView(R.id.tv_commend);
        TextView tvTime = holder.getView(R.id.tv_time);
        LinearLayout linOut = holder.getView(R.id.lin_out);

        int padding = (int) UIUtils.getTargetSize(30, 1);
        linOut.setPadding(padding, padding, padding, padding);

        tvContenrt.setMaxLines(2);
        tvContenrt.setText(bean.getTitle());
        tvWatch.setText(bean.getClicks() + "");
        tvComend.setText(bean.getPings() + "");
        String updatetime = bean.getUpdatetime();
        // A timestamp of the form dateTtime is shown as the date and the time separated by two
        // spaces. A null value reaches setText unchanged.
        if (updatetime != null && updatetime.contains("T")){
            updatetime = updatetime.replace("T", "  ");
        }
        tvTime.setText(updatetime);

        String tags = bean.getTags();
        if (!TextUtils.isEmpty(tags)){
            rcvTags.setVisibility(View.VISIBLE);
            String tmpStr = Utils.dealTagsStr(tags);
            String[] tmps = tmpStr.split(",");
            List<TagEntity> tgs = new ArrayList<>();
            for (int i = 0; i < tmps.length; i++){
                TagEntity te = new TagEntity();
                te.setName(tmps[i]);
                te.setType(1);
                tgs.add(te);
            }
            TagsAdapter mTagsAdapter = new TagsAdapter(mContext, tgs);
            mTagsAdapter.setCanClose(false);
            mTagsAdapter.setTextSize(20);
            rcvTags.setLayoutManager(new FlowLayoutManage(false));
            rcvTags.setAdapter(mTagsAdapter);
        }else{
            rcvTags.setVisibility(View.GONE);
        }

        // The image grid is always hidden for posts in search results.
        grdImg.setVisibility(View.GONE);
        linOut.setOnClickListener(v -> {
            Bundle bd = new Bundle();
            bd.putInt("dis_id", bean.getId());
            BaseActivity.JumpActivity(DiscussionDetailActivity.class, bd);
        });
    }

    private void showVideoView(RecyclerViewHolder holder, final SearchContentBean bean){
        if (bean == null)
            return;

        ImageView ivCover = holder.getView(R.id.img_course);
        TextView tvCourseTitle = holder.getView(R.id.tv_course_title);
        TextView tvSpeaer = holder.getView(R.id.tv_course_speaker);
        TextView tvTag = holder.getView(R.id.tv_course_tag);
        TextView tvPrice = holder.getView(R.id.tv_course_price);
        LinearLayout linBotttom = holder.getView(R.id.lin_course_bottom);
        ImageView ivPlay = holder.getView(R.id.iv_video_play);
        LinearLayout linVideoBottom = holder.getView(R.id.lin_video_bottom);
        TextView tvWatch = holder.getView(R.id.tv_watch_num);

        GlideUtils.load(mContext, ivCover, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        tvCourseTitle.setText(bean.getTitle());
        linVideoBottom.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
        tvSpeaer.setVisibility(View.GONE);
        linBotttom.setVisibility(View.GONE);
        tvWatch.setText(bean.getClicks() + "人看过");

        View linout = holder.getView(R.id.lin_out);
        linout.setOnClickListener(v -> {
            // The player opens only when MainActivity.checkLoginAndAlert returns true. The id is
            // sent as its absolute value, and autoplay is turned off.
            if (MainActivity.checkLoginAndAlert(mContext)){
                Bundle bd = new Bundle();
                bd.putInt(CourseVideoActivity.KEY_VIDEO_ID, Math.abs(bean.getId()));
                bd.putBoolean("auto_play", false);
                BaseActivity.JumpActivity(CourseVideoActivity.class, bd);
            }
        });
    }

    private void showArticleView(RecyclerViewHolder holder, final SearchContentBean bean){
        if (bean == null)
            return;

        TextView tvTitle = holder.getView(R.id.tv_news_title);
        TextView tvTime = holder.getView(R.id.tv_news_time);
        ImageView ivNews = holder.getView(R.id.iv_news);
        View linCourse = holder.getView(R.id.lin_out);

        int padding = (int) UIUtils.getTargetSize(30, 1);
        linCourse.setPadding(padding, padding, padding, padding);

        GlideUtils.load(mContext, ivNews, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.banner_top_default));
        tvTitle.setText(bean.getTitle());
        String updatetime = bean.getUpdatetime();
        if (updatetime != null && updatetime.contains("T")){
            updatetime = updatetime.replace("T", "  ");
        }
        tvTime.setText(updatetime);

        linCourse.setOnClickListener(v -> {
            // Articles open in a web view whose address is built from Constant.BaseUrl and the
            // numeric id, with 文章详情 as the title.
            String url = Constant.BaseUrl + "api/article-show.do?article.id=" + bean.getId();
            WebViewActivity.intent2webview(mContext, "文章详情", url);
        });
    }

    private void showCourseView(RecyclerViewHolder holder, final SearchContentBean bean){
        if (bean == null)
            return;

        ImageView ivCover = holder.getView(R.id.img_course);
        TextView tvCourseTitle = holder.getView(R.id.tv_course_title);
        TextView tvSpeaer = holder.getView(R.id.tv_course_speaker);
        TextView tvTag = holder.getView(R.id.tv_course_tag);
        TextView tvPrice = holder.getView(R.id.tv_course_price);
        LinearLayout linBotttom = holder.getView(R.id.lin_course_bottom);
        ImageView ivPlay = holder.getView(R.id.iv_video_play);
        LinearLayout linVideoBottom = holder.getView(R.id.lin_video_bottom);

        GlideUtils.load(mContext, ivCover, LoadParams.get(bean.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        tvCourseTitle.setText(bean.getTitle());
        // Shares item_course3 with video rows, so the course bar, video bar, play icon, speaker
        // and tag visibilities are all set on each bind.
        linBotttom.setVisibility(View.VISIBLE);
        linVideoBottom.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        tvPrice.setText("￥" + bean.getPrice());
        tvSpeaer.setVisibility(View.GONE);
        tvTag.setVisibility(View.GONE);

        View linCourse = holder.getView(R.id.lin_out);
        linCourse.setOnClickListener(v -> {
            Bundle bd = new Bundle();
            bd.putInt("course_id", bean.getId());
            BaseActivity.JumpActivity(CourseDetailsActivity.class, bd);
        });
    }

    public int getItemCount() {
        // At least one row always exists for the no-data placeholder: two results with the header
        // give 3 rows, and no results with the header give 2.
        int len = datas != null && datas.size() > 0 ? datas.size() : 1;
        return isShowQuery ? len + 1 : len;
    }

    public int getItemViewType(int position) {
        if (isShowQuery){
            if (position == 0)
                return TYPE_HEAD;

            position --;
        }

        // With datas null or the position past its end, the row is the placeholder. With an empty
        // list and the header on, position 1 lands here.
        if (datas == null || position >= datas.size())
            return TYPE_NO_DATA;

        // The type string maps to an intermediate index and then to a view type. A string that
        // matches none leaves index at -1, which falls through to super.getItemViewType, and
        // RecyclerView.Adapter returns 0 there.
        String type = datas.get(position).getType();
        int index = -1;//无意义，可屏蔽其他值
        switch (type){
            case "course":
                index = 0;
                break;
            case "video":
                index = 1;
                break;
            case "post":
                index = 3;
                break;
            case "article":
                index = 2;
                break;
            case "bundle":
                index = 4;
                break;
        }
        switch (index){
            case 0:
                return TYPE_COURSE;
            case 1:
                return TYPE_VIDEO;
            case 2:
                return TYPE_ARTICLE;
            case 3:
                return TYPE_POST;
            case 4:
                return TYPE_BUNDLE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Receives filter header events; within this adapter only onLevelClick and onClinicalClick are
     * invoked, from the tab lists built in showHeadView.
     */
    public interface OnTabClickListener {
        void onLevelClick(int position, String title);
        void onClinicalClick(int position, String title);
        void onContentClick(int position, String title);
        void onSearchClick(int position, String key);
    }
}
