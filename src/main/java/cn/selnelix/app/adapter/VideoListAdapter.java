/*
 * Lists local video records with title, view count, duration, publish date and a downloaded badge,
 * and opens CourseVideoActivity for a tapped video. The badge comes from a database lookup for
 * each bound row, through a selector built once in the constructor. A tap must pass MainActivity's
 * login check, then opens the video only when setBuy(true) was called; otherwise a toast asks the
 * user to buy first.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseVideoActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.DateUtils;

import java.util.List;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class VideoListAdapter extends CommonAdapter<LocalVideoBean> {
    private boolean isBuy = false;
    /**
     * Stays null if building the selector fails, and then no row shows as downloaded.
     */
    private Selector<LocalVideoBean> videoSelector;

    public VideoListAdapter(Context context, List<LocalVideoBean> datas) {
        super(context, datas, R.layout.item_video_list);
        try {
            videoSelector = MyApplication.getDb().selector(LocalVideoBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    @Override
    public void convertView(ViewHolder helper, LocalVideoBean item, int position) {
        if (item == null) return;

        TextView tvTitle = helper.getView(R.id.tv_video_title);
        tvTitle.setText(item.getTitle());
        // Watched videos get a gray title and the rest get black.
        tvTitle.setTextColor(getColor(item.isWatched() ? R.color.col_text_gray : R.color.black));
        helper.getView(R.id.iv_downloaded).setVisibility(getIsDownload(item) ? View.VISIBLE : View.GONE);
        ((TextView) helper.getView(R.id.tv_watch_num)).setText(item.getClicks() + "");
        ((TextView) helper.getView(R.id.tv_duration_num)).setText(DateUtils.secToTime(item.getVseconds()));

        // appupdatetime is shown as the publish date in yyyy-MM-dd form.
        String collTime = item.getAppupdatetime();
        ((TextView) helper.getView(R.id.tv_publish_time)).setText(DateUtils.getStringDateByFormat(collTime, "yyyy-MM-dd"));
        helper.getView(R.id.lin_out).setOnClickListener(v -> {
            if (MainActivity.checkLoginAndAlert(mContext)) {
                // isBuy is read when the tap happens, not when the row binds, so a later setBuy
                // also affects rows already shown.
                if (isBuy) {
                    Bundle data = new Bundle();
                    data.putInt(CourseVideoActivity.KEY_VIDEO_ID, item.getId());
                    BaseActivity.JumpActivity(CourseVideoActivity.class, data);
                } else {
                    ToastUtil.show("请购买后再试");
                }
            }
        });
    }

    /**
     * Queries stored records with this item's id and returns true only when the first match has
     * is_download equal to 1. No match, a null result or a DbException gives false.
     */
    private boolean getIsDownload(LocalVideoBean item) {
        if (videoSelector == null) return false;
        List<LocalVideoBean> videoBeen;
        try {
            videoBeen = videoSelector.where("id", "=", item.getId()).findAll();
            if (videoBeen != null && videoBeen.size() > 0 && videoBeen.get(0).getIs_download() == 1)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
