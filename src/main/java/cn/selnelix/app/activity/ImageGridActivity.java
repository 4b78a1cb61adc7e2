/*
 * Lists local videos in a grid and returns the one chosen. VideoHelper is initialised with the
 * application context and the video scan runs on the shared thread pool. The grid and its click
 * handler are set up back on the UI thread. A tap passes the file to Utils.isVideo_Voice, and only
 * its isOk callback finishes the page with the path and the duration in seconds.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CommonAdapter;
import cn.selnelix.app.adapter.ViewHolder;
import cn.selnelix.app.domain.ImageItem;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.TimeFormater;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.util.VideoHelper;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 聊天中选择本地视频，返回 path 和时长 dur（秒）
 */
public class ImageGridActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        GridView gv_video = getView(R.id.gv_video);
        VideoHelper helper = VideoHelper.getVedioHelper();
        helper.init(getApplicationContext());
        Constant.newCachedThreadPool.execute(() -> {
            List<ImageItem> videos = helper.getVideoBucketList(false).videoList;
            runOnUiThread(() -> {
                getView(R.id.tv_no_data).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                gv_video.setAdapter(new CommonAdapter<ImageItem>(this, videos, R.layout.lv_file_browse_item) {
                    @Override
                    public void convertView(ViewHolder holder, ImageItem item, int position) {
                        // The two image views that videos do not use are hidden in every cell.
                        holder.getView(R.id.iv_image).setVisibility(View.GONE);
                        holder.getView(R.id.iv).setVisibility(View.GONE);
                        // Uses the thumbnail path when there is one; otherwise Glide loads from
                        // the video path itself.
                        Glide.with(ImageGridActivity.this).load(TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath)
                                .into((ImageView) holder.getView(R.id.image_video));
                        holder.setText(R.id.tv_fileName, item.title);
                        holder.setText(R.id.tv_video_time, TextUtils.isEmpty(item.length) ? "" : TimeFormater.gettime(Long.valueOf(item.length)));
                    }
                });
                gv_video.setOnItemClickListener((parent, view, position, id) -> {
                    ImageItem item = videos.get(position);
                    Utils.isVideo_Voice(this, item.imagePath, 0, new Utils.IsAVListener() {
                        @Override
                        public void isOk(String path) {
                            // length is divided by 1000 and truncated: "125900" gives 125, and a
                            // missing length gives 0.
                            int dur = TextUtils.isEmpty(item.length) ? 0 : (int) (Long.parseLong(item.length) / 1000);
                            // Returns the path handed to isOk, which is not necessarily
                            // item.imagePath.
                            setResult(RESULT_OK, new Intent().putExtra("path", path).putExtra("dur", dur));
                            finish();
                        }

                        @Override
                        public void isCancel() {
                        }
                    });
                });
            });
        });
    }
}
