/*
 * Lets the user pick photos from MediaStore, grouped by album. The images are read on a pool
 * thread into image, then shown in a grid whose adapter records picks in the static Bimp.lists and
 * Bimp.drr. picNum, the count of images chosen before this page, is added to the new picks for
 * every check against maxNum. In mode "1" the confirm button compresses or copies each pick into
 * the cache directory off the UI thread and returns the paths as cameras; other modes hide that
 * button. Results from requests 6 or 29 are passed straight back.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.ImageBucketAdapter;
import cn.selnelix.app.domain.Bimp;
import cn.selnelix.app.domain.Image;
import cn.selnelix.app.domain.ImageBucket;
import cn.selnelix.app.domain.ImageGridAdapter;
import cn.selnelix.app.domain.ImageItem;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.AlbumHelper;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.SimpleImage;
import cn.selnelix.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：head "1" 多选（确定后压缩并返回 cameras），"0" 单张预览确认，"3" 点选一张返回 imageurl
 */
public class FileBrowseActivity extends BaseActivity {
    /** 当前显示的图片，PhotoActivity 预览时使用 */
    public static List<ImageItem> imageItems = new ArrayList<>();
    /** 是否发送原图 */
    public static boolean originalBool = false;

    private GridView gv_images;
    private ListView lv_buckets;
    private TextView tv_ok;

    /**
     * Filled once by loadImages with every readable image, newest first, plus the albums in
     * buckets.
     */
    private Image image = new Image();
    private ImageGridAdapter adapter;
    /**
     * Selection mode from the head extra; a missing extra is treated as "1".
     */
    private String head;
    /**
     * Images already selected before this page opened; added to the Bimp.drr size in every count
     * and limit check.
     */
    private int picNum;
    /**
     * Upper bound for picNum plus new picks; defaults to 4.
     */
    private int maxNum;

    /**
     * Bound to the main looper, so any message the grid adapter posts here shows the limit toast
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        ToastUtil.show("最多只能选择" + maxNum + "张图片哦~");
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browse);
        head = getIntent().getStringExtra("head");
        if (head == null) {
            head = "1";
        }
        picNum = getIntent().getIntExtra("picNum", 0);
        maxNum = getIntent().getIntExtra("maxNum", 4);
        // Clears the static selection left from an earlier visit, so counts start from picNum
        // alone, and resets the original-image flag.
        Bimp.lists.clear();
        Bimp.drr.clear();
        originalBool = false;

        gv_images = getView(R.id.gv_images);
        lv_buckets = getView(R.id.lv_buckets);
        tv_ok = getView(R.id.tv_ok);
        tv_ok.setVisibility("1".equals(head) ? View.VISIBLE : View.GONE);
        tv_ok.setOnClickListener(v -> confirm());
        getView(R.id.tv_album).setOnClickListener(v ->
                lv_buckets.setVisibility(lv_buckets.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Position 0 is handled as the all-images row, so album rows are offset by one; position 3
        // reads getBuckets().get(2). Picking any row closes the album list.
        lv_buckets.setOnItemClickListener((parent, view, position, id) -> {
            lv_buckets.setVisibility(View.GONE);
            if (position == 0) {
                showImages(image.getImageItems(), "所有图片");
            } else {
                ImageBucket bucket = image.getBuckets().get(position - 1);
                showImages(bucket.imageList, bucket.bucketName);
            }
        });
        loadImages();
    }

    /** 后台读取相册中的图片，按相册分组 */
    private void loadImages() {
        // The MediaStore query and the File.exists checks run on the shared pool; views are
        // touched only inside runOnUiThread.
        Constant.newCachedThreadPool.execute(() -> {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Keyed by bucket id. LinkedHashMap keeps albums in the order their newest image is
            // first met.
            Map<String, ImageBucket> buckets = new LinkedHashMap<>();
            Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cur != null) {
                while (cur.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cur.getString(0);
                    item.imagePath = cur.getString(1);
                    item.title = cur.getString(2);
                    item.size = cur.getInt(3);
                    item.orientation = cur.getString(4);
                    // Rows with an empty path, or whose file no longer exists, are skipped, so
                    // they appear neither in the all-images list nor in any album.
                    if (TextUtils.isEmpty(item.imagePath) || !new File(item.imagePath).exists()) {
                        continue;
                    }
                    ImageBucket bucket = buckets.get(cur.getString(5));
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cur.getString(6);
                        bucket.imageList = new ArrayList<>();
                        buckets.put(cur.getString(5), bucket);
                    }
                    bucket.imageList.add(item);
                    image.getImageItems().add(item);
                }
                cur.close();
            }
            image.getBuckets().addAll(buckets.values());
            runOnUiThread(() -> {
                // The page may have closed while the scan ran, so the callback stops before
                // touching its views.
                if (isFinishing()) {
                    return;
                }
                if (image.getImageItems().size() > 0) {
                    lv_buckets.setAdapter(new ImageBucketAdapter(this, image));
                } else {
                    getView(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
                // Runs even when nothing was found, so the title and the count still appear.
                showImages(image.getImageItems(), "所有图片");
            });
        });
    }

    /**
     * A new adapter is built for each album and given the current total picNum + Bimp.drr.size(),
     * so the limit check includes picks made in other albums.
     */
    private void showImages(List<ImageItem> items, String name) {
        imageItems = items;
        setTitleStr(name);
        adapter = new ImageGridAdapter(this, items, handler, picNum + Bimp.drr.size(), head, maxNum, true);
        adapter.setTextCallback(count -> showCount());
        gv_images.setAdapter(adapter);
        showCount();
    }

    /**
     * Enabled only when at least one new image is picked. Example: picNum 1, two picks and maxNum
     * 4 show 确定(3/4).
     */
    private void showCount() {
        tv_ok.setEnabled(Bimp.drr.size() > 0);
        tv_ok.setText("确定(" + (picNum + Bimp.drr.size()) + "/" + maxNum + ")");
    }

    /** 把选中的图片压缩（或复制原图）到缓存目录后返回 */
    private void confirm() {
        // Bimp.lists holds the picked paths in order and Bimp.drr maps each path to its item. The
        // items are copied here before the worker thread starts.
        final List<ImageItem> items = new ArrayList<>();
        for (String path : Bimp.lists) {
            items.add(Bimp.drr.get(path));
        }
        showDialog("正在处理图片...", false);
        Constant.newCachedThreadPool.execute(() -> {
            ArrayList<String> paths = new ArrayList<>();
            String dir = SDCardPath.getImageCachePath(getApplicationContext());
            for (ImageItem item : items) {
                // The cache name is the hashCode of the source path, with ORIGINAL appended in
                // original mode. A file already made for the same source and mode is reused
                // instead of being rebuilt.
                String dst = dir + "/" + item.imagePath.hashCode() + (originalBool ? "ORIGINAL" : "");
                if (!new File(dst).exists()) {
                    if (originalBool) {
                        SimpleImage.saveFile2File(item.imagePath, dst);
                    } else {
                        // Requested at 800x800 and rotated by the MediaStore orientation when that
                        // is set and not "0". An image that cannot be decoded is left out of the
                        // result.
                        Bitmap b = SimpleImage.getImageThumbnail(item.imagePath, 800, 800);
                        if (b == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(item.orientation) && !"0".equals(item.orientation)) {
                            b = AlbumHelper.getBitmap(item.orientation, b);
                        }
                        SimpleImage.saveBitmap2file(b, dst);
                        // Recycled once written, so its pixels are released before the next item.
                        b.recycle();
                    }
                }
                paths.add(dst);
            }
            // After all items are done, the result is set on the UI thread, with the progress
            // dialog dismissed first.
            runOnUiThread(() -> {
                dismissProgress();
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("cameras", paths));
                finish();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 6 || requestCode == 29) && resultCode == RESULT_OK) {
            // 预览页已处理好图片
            setResult(RESULT_OK, data);
            finish();
        } else if (adapter != null) {
            adapter.setPicNum(picNum + Bimp.drr.size());
            adapter.notifyDataSetChanged();
            showCount();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album list before it leaves the page.
        if (lv_buckets.getVisibility() == View.VISIBLE) {
            lv_buckets.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
