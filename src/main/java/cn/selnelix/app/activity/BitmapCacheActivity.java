/*
 * Loads album thumbnails off the main thread and keeps them in a memory cache of soft references
 * keyed by path. displayBmp answers from the cache at once when it can. Otherwise it clears the
 * view, decodes on a shared thread pool and rotates by orientation. It then posts the result to
 * the main thread, where it is cached and handed to the callback. Cache writes happen only in that
 * main-thread post.
 */
package cn.selnelix.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.AlbumHelper;
import cn.selnelix.app.util.SimpleImage;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图缓存：后台读取缩略图（没有时按原图缩小），按方向旋转，缓存后回调给列表显示
 */
public class BitmapCacheActivity {
    /**
     * Target width and height in pixels when a thumbnail has to be made from the full image.
     */
    private static final int THUMB_SIZE = 256;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Soft references let the system reclaim bitmaps under memory pressure; a cleared or recycled
     * entry is treated as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();

    public void displayBmp(final String orientation, final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The thumbnail path is the key when present, otherwise the source path.
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        SoftReference<Bitmap> reference = imageCache.get(key);
        final Bitmap cached = reference != null ? reference.get() : null;
        if (cached != null && !cached.isRecycled()) {
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            }
            return;
        }
        // Clears the previous image so the view shows nothing stale while the new one loads.
        iv.setImageBitmap(null);
        Constant.newCachedThreadPool.execute(() -> {
            Bitmap thumb = null;
            if (!TextUtils.isEmpty(thumbPath)) {
                thumb = BitmapFactory.decodeFile(thumbPath);
            }
            // If the stored thumbnail is missing or cannot be decoded, a 256 by 256 thumbnail is
            // made from the source image.
            if (thumb == null && !TextUtils.isEmpty(sourcePath)) {
                thumb = SimpleImage.getImageThumbnail(sourcePath, THUMB_SIZE, THUMB_SIZE);
            }
            // An empty or "0" orientation means no rotation.
            if (thumb != null && !TextUtils.isEmpty(orientation) && !"0".equals(orientation)) {
                thumb = AlbumHelper.getBitmap(orientation, thumb);
            }
            // When nothing could be decoded, nothing is cached and the callback is not called, so
            // the view stays empty.
            if (thumb == null) {
                return;
            }
            final Bitmap bitmap = thumb;
            // The cache write and callback run on the main thread, so the callback may update the
            // view directly.
            handler.post(() -> {
                imageCache.put(key, new SoftReference<>(bitmap));
                if (callback != null) {
                    callback.imageLoad(iv, bitmap, sourcePath);
                }
            });
        });
    }

    public interface ImageCallback {
        /**
         * displayBmp passes the source path as the single element of params.
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
