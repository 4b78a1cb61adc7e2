/*
 * Shows mixed search results in one RecyclerView, rendering each entry with a layout chosen from
 * its type string. getItemViewType maps the bean's type to one of five view-type constants, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then dispatches to a per-type
 * show method, which fills the views and makes a row tap open the matching detail screen. The list
 * is replaced only through updateData, and until then the adapter reports no items.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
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
import cn.selnelix.app.bean.SearchContentBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.AutoGridView;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.ArrayList;
import java.util.List;

public class SearchContentAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private List<SearchContentBean> datas;
    /**
     * View-type ids returned by getItemViewType. Their numbers differ from the intermediate codes
     * used there: course is 0 in both, but article is 3 here and 1 there.
     */
    private final int TYPE_COURSE = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_BUNDLE = 2;
    private final int TYPE_ARTICLE = 3;
    private final int TYPE_POST = 4;



    public SearchContentAdapter(Context context) {
        mContext = context;

    }

    /**
     * Keeps the caller's list reference and redraws every row; passing null empties the view
     * because getItemCount then returns 0.
     */
    public void updateData(List<SearchContentBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Course and video rows share item_course3, and any other view type falls back to it too;
        // the show methods then switch parts of that layout on or off per type.
        switch (viewType){
            case TYPE_COURSE:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course3,parent,false));
            case TYPE_BUNDLE:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_collection2,parent,false));
            case TYPE_ARTICLE:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news2,parent,false));
            case TYPE_POST:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discussion2,parent,false));
            case TYPE_VIDEO:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course3,parent,false));
            default:
                return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course3,parent,false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again from the bean, so while the list is unchanged it matches
        // the layout inflated in onCreateViewHolder. The cast holds because every branch there
        // creates a RecyclerViewHolder.
        switch (getItemViewType(position)){
            case TYPE_COURSE:
                showCourseView((RecyclerViewHolder) holder,datas.get(position));
                break;
            case TYPE_BUNDLE:
                showBundleView((RecyclerViewHolder) holder,datas.get(position));
                break;
            case TYPE_ARTICLE:
                showArticleView((RecyclerViewHolder) holder,datas.get(position));
                break;
            case TYPE_POST:
                showPostView((RecyclerViewHolder) holder,datas.get(position));
                break;
            case TYPE_VIDEO:
                showVideoView((RecyclerViewHolder) holder,datas.get(position));
                break;
            default:
        }
    }

    /**
     * Fills an item_course_collection2 row for a bundle with its cover, title, video count and
     * description, plus tag chips when it has tags.
     */
    private void showBundleView(RecyclerViewHolder helper, SearchContentBean item) {

        if(item == null) {
            return;
        }
        ImageView imgCourse = helper.getView(R.id.iv_cover);
        TextView title = helper.getView(R.id.tv_collection_title);
        TextView num = helper.getView(R.id.tv_course_num);
        TextView desc = helper.getView(R.id.tv_occupation);
        RecyclerView rcvTags = helper.getView(R.id.rcv_tags);

        LinearLayout linContent = helper.getView(R.id.lin_out);

        // Equal padding on all four sides comes from UIUtils.getTargetSize(30, 1); the article and
        // post rows use the same value.
        int out = (int) UIUtils.getTargetSize(30, 1);
        linContent.setPadding(out,out,out,out);


        // This is the same view as rcvTags. It is hidden here first and shown again below only if
        // the bean has tags.
        RecyclerView recyclerView = helper.getView(R.id.rcv_tags);
        recyclerView.setVisibility(View.GONE);

        GlideUtils.load(mContext,imgCourse, LoadParams.get(item.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        title.setText(item.getTitle());
        num.setText(item.getAmount() +"个视频");
        desc.setText(item.getDescription());

        // Tags are normalised by Utils.dealTagsStr and split on commas. Each piece becomes a
        // TagEntity of type 1, shown without a close button at text size 20 in a flow layout. A
        // new TagsAdapter is built on every bind, so a recycled row never keeps the previous
        // item's chips.
        String tags = item.getTags();
        if(!TextUtils.isEmpty(tags)) {
            rcvTags.setVisibility(View.VISIBLE);
            tags= Utils.dealTagsStr(tags);
            String[] split = tags.split(",");
            List<TagEntity> tagsList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                TagEntity tagEntity = new TagEntity();
                tagEntity.setName(split[i]);
                tagEntity.setType(1);
                tagsList.add(tagEntity);
            }

            TagsAdapter tagsAdapter = new TagsAdapter(mContext, tagsList);
            tagsAdapter.setCanClose(false);
            tagsAdapter.setTextSize(20);


            rcvTags.setLayoutManager(new FlowLayoutManage(false));
            rcvTags.setAdapter(tagsAdapter);
        } else {
            rcvTags.setVisibility(View.GONE);
        }


        // Opens CollectionDetailsActivity with the id passed as a string under "id", while the
        // other row types pass ints.
        linContent.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("id",String.valueOf(item.getId()));
            BaseActivity.JumpActivity(CollectionDetailsActivity.class,bundle);

        });

    }

    /**
     * Fills an item_discussion2 row for a post: the title capped at two lines, the view and
     * comment counts, the update time and the tags. The image grid is always hidden in search
     * results.
     */
    private void showPostView(RecyclerViewHolder helper, SearchContentBean item) {

        if(item == null) {
            return;
        }

        TextView title = helper.getView(R.id.tv_contrent);
        RecyclerView rclTags = helper.getView(R.id.rcl_tags);
        AutoGridView imgData = helper.getView(R.id.grid_img);
        TextView watchNum = helper.getView(R.id.tv_watch_num);
        TextView commendNum = helper.getView(R.id.tv_commend);
        TextView time = helper.getView(R.id.tv_time);
        LinearLayout linContent = helper.getView(R.id.lin_out);


        int out = (int) UIUtils.getTargetSize(30, 1);
        linContent.setPadding(out,out,out,out);
        title.setMaxLines(2);


        title.setText(item.getTitle());
        watchNum.setText(item.getClicks()+"");
        commendNum.setText(item.getPings()+"");
        String updatetime = item.getUpdatetime();
        // Every T in the timestamp is replaced by two spaces, so a value with T between date and
        // time shows them as separate parts. A null time reaches setText unchanged.
        if(updatetime!=null&&updatetime.contains("T")){
            updatetime = updatetime.replace("T","  ");
        }
        time.setText(updatetime);

        String tags = item.getTags();
        if(!TextUtils.isEmpty(tags)) {
            rclTags.setVisibility(View.VISIBLE);
            tags = Utils.dealTagsStr(tags);
            String[] split = tags.split(",");
            List<TagEntity> tagsList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                TagEntity tagEntity = new TagEntity();
                tagEntity.setName(split[i]);
                tagEntity.setType(1);
                tagsList.add(tagEntity);
            }

            TagsAdapter tagsAdapter = new TagsAdapter(mContext, tagsList);
            tagsAdapter.setCanClose(false);
            tagsAdapter.setTextSize(20);
            rclTags.setLayoutManager(new FlowLayoutManage(false));
            rclTags.setAdapter(tagsAdapter);
        } else {
            rclTags.setVisibility(View.GONE);
        }

        imgData.setVisibility(View.GONE);

        linContent.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The post id goes under "dis_id" as an int.
            bundle.putInt("dis_id",item.getId());
            BaseActivity.JumpActivity(DiscussionDetailActivity.class,bundle);
        });

    }

    /**
     * Puts the item_course3 layout in video mode: the video bar and play icon are shown, while the
     * speaker line and price bar are hidden, the reverse of showCourseView.
     */
    private void showVideoView(RecyclerViewHolder helper, SearchContentBean item) {

        if(item == null) {
            return;
        }

        ImageView imgCourse = helper.getView(R.id.img_course);
        TextView title = helper.getView(R.id.tv_course_title);
        TextView speaker = helper.getView(R.id.tv_course_speaker);
        TextView type = helper.getView(R.id.tv_course_tag);
        TextView price = helper.getView(R.id.tv_course_price);
        LinearLayout linCourseBottom = helper.getView(R.id.lin_course_bottom);
        ImageView videoPlay = helper.getView(R.id.iv_video_play);
        LinearLayout linVideo = helper.getView(R.id.lin_video_bottom);
        TextView tvWatchNum = helper.getView(R.id.tv_watch_num);

        GlideUtils.load(mContext,imgCourse, LoadParams.get(item.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        title.setText(item.getTitle());
        linVideo.setVisibility(View.VISIBLE);
        videoPlay.setVisibility(View.VISIBLE);
        speaker.setVisibility(View.GONE);
        linCourseBottom.setVisibility(View.GONE);
        // Watch count followed by the fixed 人看过 suffix.
        tvWatchNum.setText(item.getClicks()+"人看过");

        helper.getView(R.id.lin_out).setOnClickListener(v -> {
            // Only logged-in users get through; if checkLoginAndAlert returns false, no screen
            // opens. The id is passed through Math.abs, so an id of -12 opens video 12, and
            // auto_play is set to false.
            if(MainActivity.checkLoginAndAlert(mContext)) {
                Bundle bundle = new Bundle();
                bundle.putInt(CourseVideoActivity.KEY_VIDEO_ID, Math.abs(item.getId()));
                bundle.putBoolean("auto_play", false);
                BaseActivity.JumpActivity(CourseVideoActivity.class, bundle);
            }
        });

    }
    /**
     * Fills an item_news2 row with banner and title; tapping it opens the article page inside
     * WebViewActivity under a fixed title.
     */
    private void showArticleView(RecyclerViewHolder helper, SearchContentBean item) {

        if(item == null) {
            return;
        }

        TextView title = helper.getView(R.id.tv_news_title);
        ImageView cover = helper.getView(R.id.iv_news);

        View outView = helper.getView(R.id.lin_out);
        int out = (int) UIUtils.getTargetSize(30, 1);
        outView.setPadding(out,out,out,out);



        GlideUtils.load(mContext,cover, LoadParams.get(item.getBanner()).setPlaceHolder(R.mipmap.banner_top_default));
        title.setText(item.getTitle());

        outView.setOnClickListener(v -> {
            // The page URL is Constant.BaseUrl plus the article-show path, with the item id as the
            // article.id query parameter, so id 5 ends in article.id=5.
            String url = Constant.BaseUrl+ "api/article-show.do?article.id=" +item.getId();
            WebViewActivity.intent2webview(mContext, "文章详情", url);
        });

    }

    /**
     * Puts item_course3 in course mode: the price bar is shown with the price after a ￥ sign,
     * while the video bar, play icon, speaker and tag label are hidden.
     */
    private void showCourseView(RecyclerViewHolder helper, SearchContentBean item) {

        if(item == null) {
            return;
        }

        ImageView imgCourse = helper.getView(R.id.img_course);
        TextView title = helper.getView(R.id.tv_course_title);
        TextView speaker = helper.getView(R.id.tv_course_speaker);
        TextView type = helper.getView(R.id.tv_course_tag);
        TextView price = helper.getView(R.id.tv_course_price);
        LinearLayout linCourseBottom = helper.getView(R.id.lin_course_bottom);
        ImageView videoPlay = helper.getView(R.id.iv_video_play);
        LinearLayout linVideo = helper.getView(R.id.lin_video_bottom);

        GlideUtils.load(mContext,imgCourse, LoadParams.get(item.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        title.setText(item.getTitle());
        linCourseBottom.setVisibility(View.VISIBLE);
        linVideo.setVisibility(View.GONE);

        videoPlay.setVisibility(View.GONE);
        price.setText("￥"+item.getPrice());
        speaker.setVisibility(View.GONE);
        type.setVisibility(View.GONE);

        helper.getView(R.id.lin_out).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The course id goes to CourseDetailsActivity as an int under "course_id".
            bundle.putInt("course_id",item.getId());
            BaseActivity.JumpActivity(CourseDetailsActivity.class,bundle);
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been supplied, so the view shows nothing before the first
        // updateData.
        return datas != null?datas.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        if(datas != null && position<datas.size()){
            String type = datas.get(position).getType();
            int i = -1;
            // Maps the type string to an intermediate code, then to a view type. For example,
            // "video" gives code 2, which returns TYPE_VIDEO (1); onCreateViewHolder then inflates
            // item_course3 and onBindViewHolder calls showVideoView. Unknown strings leave the
            // code at -1.
            switch (type) {
                case "article":
                    i = 1;
                    break;
                case "course":
                    i = 0;
                    break;
                case "video":
                    i = 2;
                    break;
                case "post":
                    i = 3;
                    break;
                case "bundle":
                    i = 4;
                    break;
            }
            if(i==0){
                return TYPE_COURSE;
            }else if(i==1){
                return TYPE_ARTICLE;
            }else if(i==2){
                return TYPE_VIDEO ;
            }else if(i==3){
                return TYPE_POST;
            }else if(i==4){
                return TYPE_BUNDLE;
            }
        }
        // Reached for unknown type strings or out-of-range positions. RecyclerView.Adapter's
        // default returns 0, which equals TYPE_COURSE, so such rows are inflated and bound as
        // courses.
        return super.getItemViewType(position);
    }
}
