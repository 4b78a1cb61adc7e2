/*
 * Fills each item_course2 row from a CourseEntity: a rounded cover, title, speaker, lesson count,
 * a free or premium tag and the price, with an optional struck-through original price. Two
 * adapter-wide fields shape the result. occupy is read at bind time to decide how a free course's
 * bottom bar is hidden. bonusBean is read only when a row is tapped and goes to
 * CourseDetailsActivity with the course id. Only entities with doctorid zero or above get the
 * speaker, tag, price and click handler. Others get only their cover and title set.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseDetailsActivity;
import cn.selnelix.app.bean.BonusBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.walid.autolayout.view.AutoRelativeLayout;

import java.util.List;

public class CourseItemAdapter2 extends CommonAdapter<CourseEntity> {
    /**
     * When true, a free course's bottom bar is INVISIBLE and keeps its space. When false, it is
     * GONE and the row shrinks.
     */
    private boolean occupy = false;
    /**
     * The lambda reads this at tap time, so the value set most recently before the tap is sent. It
     * stays null if setBonusBean is never called.
     */
    private BonusBean bonusBean;

    public CourseItemAdapter2(Context context, List<CourseEntity> data) {
        super(context, data, R.layout.item_course2);
    }

    public void setBonusBean(BonusBean bonusBean) {
        this.bonusBean = bonusBean;
    }

    public void setOccupy(boolean occupy) {
        this.occupy = occupy;
    }

    @Override
    public void convertView(ViewHolder holder, CourseEntity item, final int position) {
        if (item == null) return;
        ImageView img_course = holder.getView(R.id.img_course);
        TextView tv_course_title = holder.getView(R.id.tv_course_title);
        TextView tv_course_speaker = holder.getView(R.id.tv_course_speaker);
        TextView tv_course_tag = holder.getView(R.id.tv_course_tag);
        TextView tv_course_price = holder.getView(R.id.tv_course_price);
        AutoRelativeLayout lin_course_bottom = holder.getView(R.id.lin_course_bottom);
        TextView tv_price_disable = holder.getView(R.id.tv_price_disable);
        TextView tv_total_num = holder.getView(R.id.tv_total_num);
        // 课程封面
        GlideUtils.load(mContext, img_course, LoadParams.get(item.getBanner())
                .setPlaceHolder(R.mipmap.course_cover_default).setImageType(3).setRadios(UIUtils.dip2px(8.0F)));
        // 课程标题
        tv_course_title.setText(item.getTitle());
        if (item.getDoctorid() >= 0) {//课程
            tv_course_speaker.setVisibility(View.VISIBLE);
            //主讲人名字
            tv_course_speaker.setText(item.getName() + " | " + item.getEducation());
            // The lesson count reads as "共N节", e.g. 12 gives "共12节".
            tv_total_num.setText("共" + item.getTotalnumber() + "节");
            // 课程标签，类型:1:免费,2:精品
            if (item.getType() == 1) {
                tv_course_tag.setText("免费");
                tv_course_tag.setBackgroundResource(R.drawable.bg_blue_half_circle);
                tv_course_tag.setTextColor(getColor(R.color.white));
                tv_course_price.setVisibility(View.GONE);
                // Free courses hide the price. The bar's mode depends on occupy, which must be set
                // before rows bind for it to take effect.
                lin_course_bottom.setVisibility(occupy ? View.INVISIBLE : View.GONE);
            } else if (item.getType() == 2) {
                tv_course_tag.setText("精品");
                tv_course_tag.setBackgroundResource(R.drawable.bg_orange_half_circle);
                tv_course_tag.setTextColor(getColor(R.color.white));
                tv_course_price.setVisibility(View.VISIBLE);
                lin_course_bottom.setVisibility(View.VISIBLE);
                // A discounted value above zero shows it as the price and strikes through the list
                // price. For example, price 199 and discounted 99 show "￥99" and "￥199" struck
                // through. Zero or below shows only the list price.
                if (item.getDiscounted() > 0) {
                    // 课程价格
                    tv_course_price.setText("￥" + item.getDiscounted());
                    tv_price_disable.setText("￥" + item.getPrice());
                    // Paint.setFlags replaces the whole flag set of this TextView's paint with the
                    // strike-through flag.
                    tv_price_disable.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_course_price.setText("￥" + item.getPrice());
                    // The disabled-price text is cleared so a row reused from a discounted course
                    // shows no struck price.
                    tv_price_disable.setText("");
                }
            }
            // The click carries the course id under "course_id" and the current bonusBean under
            // "bonus".
            holder.getView(R.id.lin_out).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", item.getId());
                bundle.putParcelable("bonus", bonusBean);
                BaseActivity.JumpActivity(CourseDetailsActivity.class, bundle);
            });
        }
    }
}
