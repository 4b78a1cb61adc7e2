/*
 * Loads the image at photo_path, crops the largest centred region whose width-to-height ratio
 * equals aspect_radio (default 1.0), and shows it. Confirm writes the crop as a JPEG in the image
 * cache directory and returns its absolute path as photo_path with RESULT_OK. Cancel finishes
 * without a result. An unreadable or missing path shows a toast and closes the page.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.SimpleImage;
import cn.selnelix.app.util.ToastUtil;

import java.io.File;

/**
 * 按宽高比 aspect_radio 居中裁剪 photo_path 的图片，确定后保存并返回新的 photo_path
 */
public class CropImageActivity extends BaseActivity {
    /**
     * Kept in a field so the confirm listener saves the same bitmap that is on screen.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        String path = getIntent().getStringExtra("photo_path");
        double ratio = getIntent().getDoubleExtra("aspect_radio", 1.0);
        Bitmap bitmap = path == null ? null : SimpleImage.getImageThumbnail(path, 1080, 1080);
        if (bitmap == null) {
            ToastUtil.show("图片无法读取");
            finish();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = h;
        // If the image is wider than the ratio allows, the full height is kept and the width is
        // narrowed; otherwise the full width is kept and the height is shortened. Example:
        // 1000x800 at ratio 1.0 becomes 800x800 at x offset 100, and 900x900 at ratio 1.5 becomes
        // 900x600 at y offset 150.
        if (w > h * ratio) {
            cw = (int) (h * ratio);
        } else {
            ch = (int) (w / ratio);
        }
        cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        ((ImageView) getView(R.id.iv_crop)).setImageBitmap(cropped);

        getView(R.id.tv_cancel).setOnClickListener(v -> finish());
        getView(R.id.tv_ok).setOnClickListener(v -> {
            File file = SimpleImage.saveBitmap2file(cropped,
                    SDCardPath.getImageCachePath(this) + "/crop_" + System.currentTimeMillis() + ".jpg");
            setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
            finish();
        });
    }
}
