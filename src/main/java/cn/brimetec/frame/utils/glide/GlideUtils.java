/*
 * Loads an image URL into an ImageView with Glide, building RequestOptions from LoadParams.
 * Options are an optional placeholder, then a circle crop, a circle crop with a drawn ring, or
 * rounded corners, depending on the image type. CircleStroke is the ring transformation. Its
 * equals, hashCode and disk cache key all include both width and color, so Glide keeps each ring
 * style apart in its caches.
 */
package cn.brimetec.frame.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import cn.brimetec.frame.utils.UIUtils;

/** Glide图片加载 */
public class GlideUtils {

    public static void load(Context context, ImageView imageView, LoadParams params) {
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder, since 0 is never a valid resource id.
        if (params.placeHolder != 0) {
            options = options.placeholder(params.placeHolder);
        }
        // Type 2 is a circle. With a positive stroke width, the width is converted from dp to px
        // and the color resource resolved; a color id of 0 gives color value 0, which is
        // transparent.
        if (params.imageType == 2) {
            if (params.strokeWidth > 0) {
                int color = params.strokeColor != 0 ? ContextCompat.getColor(context, params.strokeColor) : 0;
                options = options.transform(new CircleStroke(UIUtils.dip2px(params.strokeWidth), color));
            } else {
                options = options.circleCrop();
            }
        } else if (params.imageType == 3 && (int) params.radios > 0) {
            options = options.transform(new RoundedCorners((int) params.radios));
        }
        Glide.with(context).load(params.url).apply(options).into(imageView);
    }

    /** 圆形裁剪并描边 */
    private static class CircleStroke extends BitmapTransformation {
        private final int width;
        private final int color;

        CircleStroke(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The ring is drawn onto the already circle-cropped bitmap.
            Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            float size = Math.min(result.getWidth(), result.getHeight());
            // The radius subtracts the stroke width because a stroke straddles its path. With a
            // 200 px image and an 8 px stroke, the radius is 96, so the ring spans 92 to 100 px
            // from the center and stays inside the bitmap.
            new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, (size - width) / 2f, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations when matching memory cache entries, so rings that
            // differ in width or color must not be equal.
            return o instanceof CircleStroke && ((CircleStroke) o).width == width && ((CircleStroke) o).color == color;
        }

        @Override
        public int hashCode() {
            return ("CircleStroke" + width + "_" + color).hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The same fields as equals feed the disk cache key, so a cached ring of one style is
            // not reused for another.
            messageDigest.update(("GlideUtils.CircleStroke" + width + "_" + color).getBytes(Charset.forName("UTF-8")));
        }
    }
}
