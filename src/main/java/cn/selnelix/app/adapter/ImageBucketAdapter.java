/*
 * Backs a list of image folders in which row 0 stands for all images and each later row for one
 * bucket of the shared Image. Every row shows a name, an image count and the first image of its
 * set as a thumbnail. The thumbnail is requested from the adapter's BitmapCacheActivity through
 * displayBmp with the shared callback. Each ImageView is tagged with the path it is waiting for,
 * so a result that arrives after the row has been recycled for another folder is dropped rather
 * than shown in the wrong row.
 */
package cn.selnelix.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BitmapCacheActivity;
import cn.selnelix.app.domain.Image;
import cn.selnelix.app.domain.ImageBucket;
import cn.selnelix.app.domain.ImageItem;

/**
 * 图片文件夹列表的适配器，第一项为所有图片
 */
public class ImageBucketAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    Activity act;
    /**
     * 图⽚集列表
     */
    private Image image;
    /**
     * Created once in the constructor, so every row of this adapter goes through the same
     * BitmapCacheActivity instance.
     */
    private BitmapCacheActivity cache;

    public ImageBucketAdapter(Activity act, Image image) {
        this.act = act;
        this.image = image;
        cache = new BitmapCacheActivity();
    }

    @Override
    public int getCount() {
        // One row per bucket plus the leading "all images" row, e.g. 3 buckets give 4 rows; with
        // no Image the list is empty.
        int count = 0;
        if (image != null) {
            count = image.getBuckets().size() + 1;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // View-holder pattern: the child views are looked up only when a row is first inflated,
        // and recycled rows reuse the Holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.lv_file_browse_item, null);
            holder = new Holder();
            holder.iv_image_item = (ImageView) convertView.findViewById(R.id.iv_image_item);
            holder.tv_fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (image != null) {
            // The extra icon view is hidden on every row this adapter binds.
            holder.iv.setVisibility(View.GONE);
            if (position == 0) {
                holder.tv_number.setText(image.getImageItems().size() + "张");
                holder.tv_fileName.setText("所有图片");
                ImageItem firstImage = image.getImageItems().get(0);
                String thumbnailPath = firstImage.thumbnailPath;
                String imagePath = firstImage.imagePath;
                // Resets a possibly recycled row to the launcher icon so the previous folder's
                // picture is not shown while the new thumbnail loads.
                holder.iv_image_item.setImageResource(R.mipmap.ic_launcher);

                // 将path作为tag使用，防⽌图⽚显示错位
                holder.iv_image_item.setTag(imagePath);

                cache.displayBmp(firstImage.orientation, holder.iv_image_item, thumbnailPath, imagePath, callback);
            } else {
                // Rows are shifted by one for the "all images" row: position 1 maps to bucket 0,
                // position 2 to bucket 1.
                ImageBucket imageBucket = image.getBuckets().get(position - 1);
                holder.tv_number.setText(imageBucket.imageList.size() + "张");
                holder.tv_fileName.setText(imageBucket.bucketName);
                if (imageBucket.imageList != null && imageBucket.imageList.size() > 0) {
                    String thumbnailPath = imageBucket.imageList.get(0).thumbnailPath;
                    String imagePath = imageBucket.imageList.get(0).imagePath;

                    holder.iv_image_item.setImageResource(R.mipmap.ic_launcher);
                    // 这⾥⽤下路径做为tag比较好，⿇烦
                    holder.iv_image_item.setTag(imagePath);

                    cache.displayBmp(imageBucket.imageList.get(0).orientation, holder.iv_image_item, thumbnailPath, imagePath, callback);

                } else {
                    // A folder with no images gets an empty thumbnail, and no load is started for
                    // it.
                    holder.iv_image_item.setImageBitmap(null);
                }

            }
        }
        return convertView;
    }


    /**
     * 先根据原尺⼨⽣成图⽚，然后再根据宽度和⾼度进⾏缩放
     *
     * @param videoPath ⽂件路径
     * @param width     宽度
     * @param height    ⾼度 kind 使⽤哪种⽅式创建缩略图，有两种选择
     *                  MediaStore.Video.Thumbnails.MINI_KIND(最⼤长度512像素)或者
     *                  MediaStore.Video.Thumbnails.MICRO_KIND(最⼤长度96像素) 具体参看
     *                  ThumbnailUtils.createVideoThumbnail函数
     * @return
     */
    private Bitmap getVideoThumbnail(String videoPath, int width,
                                     int height, int kind) {
        // Builds a video frame of the given kind, then scales it to width by height;
        // OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the intermediate frame.
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Caches the four child views of one row, stored in the row's tag.
     */
    class Holder {
        private ImageView iv_image_item;
        private TextView tv_fileName, tv_number;
        private ImageView iv;
    }

    /**
     * 结果回调
     */
    BitmapCacheActivity.ImageCallback callback = new BitmapCacheActivity.ImageCallback() {
        // Applies a loaded bitmap only when its first extra argument equals the view's current
        // tag, the image path set in getView; a mismatch means the row now shows another folder,
        // so the bitmap is only logged.
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };

}
