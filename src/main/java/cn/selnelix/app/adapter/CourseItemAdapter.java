/*
 * Fills each item_course row from a CourseEntity and picks one of two cards by the sign of
 * getDoctorid(). Zero or above gives a course card with speaker, tag and price, and a tap opens
 * CourseDetailsActivity. A negative value gives a video card with a watch count, and a tap either
 * opens CourseVideoActivity or only shows a toast. Each branch sets the visibility of the four
 * views that differ between the cards. A row bound first as a course and then as a video therefore
 * shows only the matching set.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.util.LogUtil;
import cn.brimetec.frame.utils.ToastUtil;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class CourseItemAdapter extends CommonAdapter<CourseEntity> {

    public CourseItemAdapter(Context context, List<CourseEntity> data) {
        super(context, data, R.layout.item_course);
    }

    @Override
    public void convertView(ViewHolder holder, CourseEntity item, final int position) {
        // A null item returns at once, so the row keeps whatever its views showed before.
        if (item == null) return;
        ImageView img_course = holder.getView(R.id.img_course);
        TextView tv_course_title = holder.getView(R.id.tv_course_title);
        TextView tv_course_speaker = holder.getView(R.id.tv_course_speaker);
        TextView tv_course_tag = holder.getView(R.id.tv_course_tag);
        TextView tv_course_price = holder.getView(R.id.tv_course_price);
        LinearLayout lin_course_bottom = holder.getView(R.id.lin_course_bottom);
        ImageView iv_video_play = holder.getView(R.id.iv_video_play);
        LinearLayout lin_video_bottom = holder.getView(R.id.lin_video_bottom);
        TextView tv_watch_num = holder.getView(R.id.tv_watch_num);

        // 课程封面
        GlideUtils.load(mContext, img_course, LoadParams.get(item.getBanner())
                .setPlaceHolder(R.mipmap.course_cover_default));
        // 课程标题
        tv_course_title.setText(item.getTitle());
        // The sign of doctorid is the switch between the cards. For example, 12 gives a course
        // card, while -12 gives a video card whose playback id becomes 12 further down.
        if (item.getDoctorid() >= 0) {//课程
            lin_course_bottom.setVisibility(View.VISIBLE);
            lin_video_bottom.setVisibility(View.GONE);
            iv_video_play.setVisibility(View.GONE);
            // 课程价格
            tv_course_price.setText("￥" + item.getPrice());
            tv_course_speaker.setVisibility(View.VISIBLE);
            //主讲人名字
            tv_course_speaker.setText(item.getName() + " | " + item.getEducation());
            // 课程标签，类型:1:免费,2:精品
            if (item.getType() == 1) {
                tv_course_tag.setText("免费");
                tv_course_tag.setBackgroundResource(R.drawable.bg_blue_corner_hollow);
                tv_course_tag.setTextColor(getColor(R.color.base_blue));
                // A type other than 1 or 2 sets neither the tag text, background and colour nor
                // the price visibility, so those keep their earlier values.
                tv_course_price.setVisibility(View.GONE);
            } else if (item.getType() == 2) {
                tv_course_tag.setText("精品");
                tv_course_tag.setBackgroundResource(R.drawable.bg_orange_little_corner);
                tv_course_tag.setTextColor(getColor(R.color.white));
                tv_course_price.setVisibility(View.VISIBLE);
            }
            // The lambda captures this item, so a tap opens details for the course bound here,
            // passed as "course_id".
            holder.getView(R.id.lin_out).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", item.getId());
                BaseActivity.JumpActivity(CourseDetailsActivity.class, bundle);
            });
        } else {//视频
            lin_video_bottom.setVisibility(View.VISIBLE);
            iv_video_play.setVisibility(View.VISIBLE);
            tv_course_speaker.setVisibility(View.GONE);
            lin_course_bottom.setVisibility(View.GONE);
            //看过人数
            tv_watch_num.setText(item.getWatchnumber() + "人看过");
            holder.getView(R.id.lin_out).setOnClickListener(v -> {
                // Only type 1, a trial video, navigates. Any other type shows the not-purchased
                // toast and logs the same text.
                if (item.getType() == 1) {//试看视频
                    Bundle bundle = new Bundle();
                    // The video id is the absolute value of the negative doctorid, e.g. -37
                    // becomes 37. auto_play false is passed alongside it.
                    bundle.putInt(CourseVideoActivity.KEY_VIDEO_ID, Math.abs(item.getDoctorid()));
                    bundle.putBoolean("auto_play", false);
                    BaseActivity.JumpActivity(CourseVideoActivity.class, bundle);
                } else {//未购买的视频
                    ToastUtil.showToastSafe("您还未购买本视频的课程，请购买后再试哦~");
                    LogUtil.d("您还未购买本视频的课程，请购买后再试哦~");
                }
            });
        }
    }
}
