/*
 * Lets the user pick a local video and hands it back to the calling activity as a result.
 * startVideoBrowseActivity opens it for a result. onCreate binds the views, loads the video list
 * on a background thread and sets the grid's item-click handler. Once the list is loaded and
 * non-empty, a VideoAdapter fills the grid from the shared buckets list. Tapping a row runs the
 * item through Utils.isVideo_Voice; on isOk the path, thumbnail path and length in seconds go into
 * the result intent and the activity finishes.
 */
package cn.selnelix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.ImageItem;
import cn.selnelix.app.domain.VideoBucket;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.TimeFormater;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.util.VideoHelper;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.util.List;

public class VideoBrowseActivity extends BaseActivity {
    private VideoAdapter adapter;
    private MyOnClickListener myOnClickListener;
    private VideoHelper vedioHelper;
    /**
     * Written by the background task and then read on the UI thread by the adapter and click
     * handler; it is null until loading finishes.
     */
    private List<ImageItem> buckets;
    private VideoBucket videoBucket;
    private double size;

    @BindView(R.id.lv_video_browse)
    ListView lv_video_browse;
    @BindView(R.id.gv_video_browse)
    GridView gv_video_browse;

    private BitmapCacheActivity cache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_browse);
        ButterKnife.bind(this);
        init();
        setListener();
    }


    /**
     * The helper must be initialised with the application context before initVideoData queries it;
     * the click listener can be set early because the grid has no rows until the adapter exists.
     */
    protected void init() {
        myOnClickListener = new MyOnClickListener();
        vedioHelper = VideoHelper.getVedioHelper();
        vedioHelper.init(getApplicationContext());
        initVideoData();
        initView();
    }


    /*
    视频数据
     */
    private void initVideoData() {
        // Runs on Constant.newCachedThreadPool instead of AsyncTask's default serial executor;
        // returns 1 when at least one video was found and 0 for a null or empty list.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                videoBucket = vedioHelper.getVideoBucketList(false);
                buckets = videoBucket.videoList;
                LogUtil.i("哈哈哈哈" + videoBucket.videoList);
                if (buckets != null && buckets.size() > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 1) {
                    // The adapter is created only once, and only when there are videos, so its
                    // methods can assume buckets is non-null and non-empty.
                    if (adapter == null) {
                        adapter = new VideoAdapter();
                        gv_video_browse.setAdapter(adapter);
                    }
                } else {
                    // With no videos the grid keeps no adapter and stays empty; only a toast is
                    // shown.
                    ToastUtil.show("没有视频");
                }
            }
        }.executeOnExecutor(Constant.newCachedThreadPool);
    }

    protected void setListener() {

    }

    private void initView() {
        gv_video_browse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                try {
                    // The position maps straight into buckets, the same list the adapter's getItem
                    // reads from.
                    ImageItem imageItem = buckets.get(position);
                    Utils.isVideo_Voice(VideoBrowseActivity.this, imageItem.imagePath, 0, new Utils.IsAVListener() {
                        @Override
                        public void isOk(String mimetype) {
                            Intent intent = new Intent();
                            intent.putExtra("imagePath", imageItem.imagePath);
                            intent.putExtra("thumbnailPath", imageItem.thumbnailPath);
                            LogUtil.i("视频的时间:" + buckets.get(position).length + "");
                            // length is a millisecond count held as a string and is cut to whole
                            // seconds by integer division, e.g. "65400" gives 65.
                            intent.putExtra("time", Integer.parseInt(buckets.get(position).length) / 1000);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void isCancel() {

                        }
                    });
                    LogUtil.i("0M" + size + ("视频预览图地址：" + imageItem.getThumbnailPath()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FFmpeg mffmpeg = FFmpeg.getInstance(VideoBrowseActivity.this.getBaseContext());
                    mffmpeg.killRunningProcesses();
                }
            }
        });
    }


    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishes only for a view whose id is 0.
            if (v.getId() == 0) {
                finish();
            }
        }
    }

    /**
     * Holds a row's child views so a recycled convertView can skip the findViewById lookups.
     */
    class Holder {
        private ImageView iv_image_item;
        private TextView tv_fileName;
        private TextView tv_number;
        private ImageView iv_image;
        private ImageView iv;
        private ImageView image_video;
        private TextView tv_video_time;
    }

    class VideoAdapter extends BaseAdapter {
        public VideoAdapter() {
            // Creating the adapter also creates the BitmapCacheActivity kept in the outer cache
            // field.
            cache = new BitmapCacheActivity();
        }

        @Override
        public int getCount() {
            LogUtil.i("视频数量  " + buckets.size());
            return buckets.size();
        }

        @Override
        public Object getItem(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick carries no information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getApplicationContext(), R.layout.lv_file_browse_item, null);
                holder.iv_image_item = (ImageView) convertView.findViewById(R.id.iv_image_item);
                holder.tv_fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
                holder.image_video = (ImageView) convertView.findViewById(R.id.image_video);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageItem item = buckets.get(position);
            if (buckets != null && buckets.size() > 0) {
                holder.iv_image.setVisibility(View.GONE);
                String path = buckets.get(position).thumbnailPath;
                String url = buckets.get(position).imagePath;
                // Tagging the view with the video path lets the image callback check that a
                // recycled row still shows the same video before setting a bitmap.
                holder.iv_image_item.setTag(url);

                // tv_number shows the raw millisecond string; tv_video_time below shows the same
                // value after TimeFormater.gettime formats it.
                holder.tv_number.setText(buckets.get(position).length);
                holder.tv_fileName.setText(buckets.get(position).title);

                // Glide loads the thumbnail file into image_video, bound to this activity's
                // lifecycle.
                Glide.with(VideoBrowseActivity.this).load(path).into(holder.image_video);
                holder.tv_video_time.setText(TimeFormater.gettime(Long.valueOf(buckets.get(position).length)));
            } else {
                holder.iv_image_item.setImageBitmap(null);
            }
            return convertView;
        }
    }

    /**
     * Drops a load if the view or bitmap is null, and sets the bitmap only when data[0], the
     * requested path, equals the view's current tag. This stops a late load from drawing on a row
     * that has since been reused. data[0] must be a String or the cast fails.
     */
    BitmapCacheActivity.ImageCallback callback = new BitmapCacheActivity.ImageCallback() {
        @Override
        public void imageLoad(ImageView view, Bitmap bitmap, Object... data) {
            if (view == null || bitmap == null) {
                return;
            }
            String url = (String) data[0];
            if (url != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * The caller gets the pick in onActivityResult with this requestCode and the extras imagePath,
     * thumbnailPath and time.
     */
    public static void startVideoBrowseActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoBrowseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
