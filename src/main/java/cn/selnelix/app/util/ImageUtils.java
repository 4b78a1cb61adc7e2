/*
 * Bitmap helpers: decoding a resource without crashing on OutOfMemoryError, and recycling only a
 * live bitmap.
 */
package cn.selnelix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /** 从资源创建图片，内存不足时返回null */
    public static Bitmap safeCreateBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void recyleBitmap(Bitmap bitmap) {
        // Skipping null and already-recycled bitmaps lets callers call this more than once on the
        // same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
