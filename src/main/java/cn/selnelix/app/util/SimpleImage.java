/*
 * Copies, downsamples and JPEG-saves image files. saveCompressFile chains the steps:
 * getImageThumbnail decodes a bitmap within the size bounds, saveBitmap2file writes it, and the
 * bitmap is recycled. Copy and save errors are printed, not thrown.
 */
package cn.selnelix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 图片的复制、缩放和压缩保存 */
public class SimpleImage {

    /** 复制文件 */
    public static void saveFile2File(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even if opening one failed, because close skips null.
            close(in);
            close(out);
        }
    }

    /** 读取图片并等比缩小到不超过 width x height */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while a further halving still covers the target. A 4000x3000
        // image for 1000x1000 stops at sample 2, giving 2000x1500, because 750 is below the height
        // limit.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Then scales exactly to fit both limits: 2000x1500 into 1000x1000 uses scale 0.5, giving
        // 1000x750. Images already within bounds are not enlarged.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        if (scale < 1) {
            // Math.max keeps each side at least one pixel.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // The source is recycled only when createScaledBitmap returned a different bitmap.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** 图片以jpg保存到path */
    public static File saveBitmap2file(Bitmap bitmap, String path) {
        File file = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return file;
    }

    /** 缩放压缩src保存到dst，dst为null时覆盖src */
    public static File saveCompressFile(String src, String dst, int width, int height) {
        Bitmap bitmap = getImageThumbnail(src, width, height);
        if (bitmap == null) {
            return null;
        }
        // With dst null the JPEG overwrites src; the bitmap is recycled after saving, so callers
        // receive only the file.
        File file = saveBitmap2file(bitmap, dst != null ? dst : src);
        bitmap.recycle();
        return file;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
