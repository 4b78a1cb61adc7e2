/*
 * Rotates an album bitmap by the orientation angle and returns the rotated bitmap.
 */
package cn.selnelix.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** 相册图片处理 */
public class AlbumHelper {

    /** 按相册记录的方向（角度）旋转图片 */
    public static Bitmap getBitmap(String orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(Integer.parseInt(orientation));
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself, for example at 0 degrees; recycling it then
        // would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
