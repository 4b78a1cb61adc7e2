/*
 * Lists LocalVideoBean entries that are either finished videos (is_download 1) or downloads still
 * tracked by the system DownloadManager. Finished rows show their size text. Other rows show a
 * progress bar fed by polling: queryDowloading tags the progress TextView with the download id and
 * starts doQuery. doQuery reads DownloadManager every second, posts the percentage to a Handler
 * and reschedules until the downloaded bytes reach the total. At 100 the handler marks the bean
 * finished, saves it to the app database and broadcasts ACTION_DOWNLOAD_OVER. Each row state has
 * its own delete icon and confirmation dialog.
 */
package cn.selnelix.app.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.activity.DownloadVideoActivity;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.io.File;
import java.util.List;

public class DownloadVideoAdapter extends CommonAdapter<LocalVideoBean> {
    /**
     * This is fetched once in the constructor and used by every doQuery poll. showDeletDialog
     * fetches its own instance.
     */
    private DownloadManager downloadManager;

    public DownloadVideoAdapter(Context context, List<LocalVideoBean> data) {
        super(context, data, R.layout.item_download_video);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void convertView(ViewHolder holder, LocalVideoBean item, int position) {
        if (item == null) return;
        ImageView img_cover = holder.getView(R.id.img_cover);
        GlideUtils.load(mContext, img_cover, LoadParams.get(item.getBanner()).setPlaceHolder(R.mipmap.course_cover_default));
        TextView tv_video_title = holder.getView(R.id.tv_video_title);
        tv_video_title.setText(item.getTitle());
        RelativeLayout rl_size_bar = holder.getView(R.id.rl_size_bar);
        TextView tv_video_size = holder.getView(R.id.tv_video_size);
        LinearLayout lin_progress = holder.getView(R.id.lin_progress);
        ProgressBar video_progress = holder.getView(R.id.progress_video);
        TextView tv_progress = holder.getView(R.id.tv_progress);

        if (item.getIs_download() == 1) {//自己本地视频
            rl_size_bar.setVisibility(View.VISIBLE);
            // For finished videos the size label shows the bean's content field as given.
            tv_video_size.setText(item.getContent());
            lin_progress.setVisibility(View.GONE);
        } else {//下载的视频
            rl_size_bar.setVisibility(View.GONE);
            lin_progress.setVisibility(View.VISIBLE);
            // The tag holds the download id whose polling was last started from this row's
            // progress view.
            Object istag = tv_progress.getTag();// 这一行正在查询的下载
            // A new polling loop starts only when the tag is not that same id. Rebinding the same
            // downloading item therefore does not start a second loop.
            if (!Long.valueOf(item.getDowlnload_id()).equals(istag)) queryDowloading(item, video_progress, tv_progress);
        }
        ImageView iv_delete = holder.getView(R.id.iv_delete);
        ImageView iv_delete_downloading = holder.getView(R.id.iv_delete_downloading);
        // The finished-video delete casts mContext to DownloadVideoActivity, so this adapter must
        // be built with that activity as its context.
        iv_delete.setOnClickListener(v -> new ShowOpenGPSDialog(false).showOpenGPSDialog(mContext, 0, "确定删除这条视频吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {

            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                try {
                    // The database row is deleted only for finished entries. The file delete and
                    // the list removal run for every entry that reaches this dialog.
                    if (item.getIs_download() == 1) {
                        MyApplication.getDb().deleteById(LocalVideoBean.class, item.get_id());
                    }
                    LogUtil.d("video path = " + item.getDowlnload_path());
                    // File.delete returns false instead of throwing when the file cannot be
                    // removed, and that result is only logged.
                    boolean delsuccess = new File(item.getDowlnload_path()).delete();
                    LogUtil.d("delete video result = " + delsuccess);
                    // This removes the bean from the adapter's list and asks the activity to
                    // redraw. A DbException thrown earlier skips both, but the dialog is still
                    // dismissed.
                    getDatas().remove(item);
                    ((DownloadVideoActivity) mContext).showByType();
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }));
        iv_delete_downloading.setOnClickListener(v -> showDeletDialog(item));
    }

    /**
     * This delete path always removes the database row first. For finished entries it deletes the
     * file, and otherwise it removes the job from DownloadManager. It does not edit the list: it
     * broadcasts ACTION_DOWNLOAD_OVER for the activity to react. Any other exception is caught and
     * only its message is logged.
     */
    private void showDeletDialog(LocalVideoBean data) {
        new ShowOpenGPSDialog(false).showOpenGPSDialog(mContext, 0, "确定删除这条视频吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                try {
                    MyApplication.getDb().deleteById(LocalVideoBean.class, data.get_id());
                    if (data.getIs_download() == 1) {
                        LogUtil.d("video path = " + data.getDowlnload_path());
                        boolean delsuccess = new File(data.getDowlnload_path()).delete();
                        LogUtil.d("delete video result = " + delsuccess);
                    } else {
                        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        // DownloadManager.remove cancels the job and removes it from the system
                        // download list.
                        downloadManager.remove(data.getDowlnload_id());
                    }
                    mContext.sendBroadcast(new Intent(DownloadVideoActivity.ACTION_DOWNLOAD_OVER));
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
                dialog.dismiss();
            }
        });
    }

    private void queryDowloading(LocalVideoBean item, ProgressBar video_progress, TextView tv_progress) {
        // The no-argument Handler attaches to the Looper of the thread calling queryDowloading.
        // msg.what carries the percentage from doQuery.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int rst = msg.what;
                // The row may have been rebound to another item while polling ran, so the views
                // update only if the tag still holds this download's id.
                boolean shown = Long.valueOf(item.getDowlnload_id()).equals(tv_progress.getTag());// 这一行仍显示这个下载
                if (shown) { video_progress.setProgress(rst); tv_progress.setText(rst + "%"); }
                // At 100 this step runs whether or not the row still shows the item. It sets the
                // tag to false so the id no longer matches, sets is_download to 1, saves the bean
                // and broadcasts completion.
                if (rst == 100) { if (shown) tv_progress.setTag(false); item.setIs_download(1); try { MyApplication.getDb().saveOrUpdate(item); } catch (Exception e) { e.printStackTrace(); } mContext.sendBroadcast(new Intent(DownloadVideoActivity.ACTION_DOWNLOAD_OVER)); }
            }
        };
        // The tag is set before the first poll, so a rebind during the one-second delay already
        // sees this id.
        tv_progress.setTag(item.getDowlnload_id());
        doQuery(item.getDowlnload_id(), handler);
    }

    private void doQuery(long downloadId, Handler handler) {
        // Each query runs 1000 ms after it is scheduled, including the first.
        UIUtils.postDelayed(() -> {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // get the downloaded percentage
            if (cursor != null && cursor.moveToFirst()) {
                // The total and downloaded byte counts are read by column index from the cursor's
                // first row.
                int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long size = cursor.getLong(sizeIndex);
                long downloaded = cursor.getLong(downloadedIndex);
                cursor.close();
                // Multiplying by 100L before dividing keeps the result in long arithmetic, e.g.
                // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                int progress = (int) (100L * downloaded / size);
                if (handler != null) {
                    handler.sendEmptyMessage(progress);
                }
                // Polling reschedules itself while bytes remain. It stops after a full download or
                // when the query returns no row, e.g. once the job has been removed.
                if (downloaded < size) {
                    doQuery(downloadId, handler);
                }
            }
        }, 1000);
    }
}
