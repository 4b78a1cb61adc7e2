/*
 * Holds static photo-picking state plus bitmap helpers. drr maps an image path to its ImageItem,
 * and lists keeps the chosen paths in order. ImageGridAdapter reads and updates both, so every
 * screen in the process sees the same selection. The helpers decode a file at reduced size, crop
 * to an aspect ratio, re-encode through PNG and cut a circle from a square.
 */
package cn.selnelix.app.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 静态变量,用于记录选择图片的名称和个数
 */
public class Bimp {
	public static int max = 0;
    public static boolean act_bool = true;

	public static Map<String,ImageItem> drr = new HashMap<String,ImageItem>();
	public static List<String> lists = new ArrayList<String>();

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads only the size; the stream is then reopened because decoding consumed it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Finds the smallest power of two that brings both sides to 1000 or less. For example,
			// 4000x3000 stops at i=2 with inSampleSize 4 (1000x750); right shifts always reach 0,
			// so the loop ends.
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			} else {
				i += 1;
			}
		}
		return bitmap;
	}

	/**
	 * 裁剪的Bitmap 资源一定要在使用完后自己手动进行回收。不然，容易出现OutOfMemoryError.
	 * 
	 * @param bm
	 *            原始的Bitmap资源，
	 * @param iX
	 *            目标Bitmap的宽高比
	 * @return 一张新的裁剪后的Bitmap .注意回收
	 */
	public static Bitmap cutBitmap(Bitmap bm, float iX) {
		if (bm == null) {
			return null;
		}
		int newWidth = bm.getWidth();
		int newHeight = bm.getHeight();
		float f = 1.0F * newWidth / newHeight;
		Bitmap newBitmap;
		int cutHeight;
		// Only an image narrower than ratio iX is cut, to a vertically centred band. For example,
		// 1000x1000 with iX 2 keeps rows 250 to 750; other images come back as the same object.
		if (f < iX) {
			cutHeight = (int) (newWidth / iX);
			try {
				newBitmap = Bitmap.createBitmap(newWidth, cutHeight,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				return null;
			}
		} else {
			return bm;
		}
		Canvas canvas = new Canvas(newBitmap);
		int i = (newHeight - cutHeight) / 2;
		canvas.drawBitmap(bm, new Rect(0, i, bm.getWidth(), i
				+ cutHeight), new Rect(0, 0, newWidth, cutHeight), null);
		// The source is recycled only after a successful crop; on OutOfMemoryError it stays intact
		// and null is returned.
		bm.recycle();
		return newBitmap;
	}

	public static Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // PNG is lossless and ignores the quality of 50; the result is a re-decoded copy.
        image.compress(Bitmap.CompressFormat.PNG, 50, baos);  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        return BitmapFactory.decodeStream(isBm, null, null);  
    }
	
	/**
	 * 切圆角头像
	 *
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundedCornerBitmap(bitmap, 2);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radio) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int width;
		int height = bitmap.getHeight();
		width = bitmap.getWidth();
		if (width > height) {
			width = height;
		}
		Bitmap roundCornerBitmap = null;
		try {
			roundCornerBitmap = Bitmap.createBitmap(width, width,
					Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			// On allocation failure the source is recycled too, so the caller must not reuse it.
			bitmap.recycle();
			return null;
		}

		Canvas canvas = new Canvas(roundCornerBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, width);
		RectF rectF = new RectF(rect);
		// A radius of ten times the side is more than half of it, so the shape becomes a full
		// circle over the source's top-left square. SRC_IN then keeps source pixels only inside
		// it.
		float roundPx = (float) width * 10;

		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap = null;
		}
		return roundCornerBitmap;
	}

}
