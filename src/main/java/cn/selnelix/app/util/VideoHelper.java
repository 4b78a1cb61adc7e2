/*
 * Loads videos from the device's external MediaStore, groups them by bucket id and returns one
 * VideoBucket holding every accepted video. A single shared instance comes from getVedioHelper,
 * and init must supply a Context before any query, because the queries use the ContentResolver it
 * stores. When getVideoBucketList runs a scan, buildVideosBucketList first fills thumbnailList
 * through getThumbnail, so each video row can look up its thumbnail path by id. Each video is then
 * added both to its folder's bucket in bucketList and to the result bucket.
 */
package cn.selnelix.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

import cn.selnelix.app.domain.ImageItem;
import cn.selnelix.app.domain.VideoBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoHelper {

    /**
     * Created by the first getVedioHelper call and reused by every later call.
     */
    private static VideoHelper vedioHelper;

    private Context context;

    private ContentResolver cr;

    /**
     * Read by getVideoBucketList to decide whether a scan is needed.
     */
    private boolean hasBuildImagesBucketList = false;

    /**
     * Result bucket that buildVideosBucketList appends to through this.videoBucket; it is separate
     * from the local variable of the same name there.
     */
    private VideoBucket videoBucket;

    /**
     * Maps the video id, as a string, to its thumbnail file path; the keys must match the string
     * _id read from the video cursor.
     */
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();

    /**
     * Holds the duration of the most recently read video row.
     */
    private String duration = null;

    /**
     * 按视频文件夹分组
     */
    private HashMap<String, VideoBucket> bucketList = new HashMap<String, VideoBucket>();

    public static VideoHelper getVedioHelper() {
        if (vedioHelper == null) {
            vedioHelper = new VideoHelper();
        }
        return vedioHelper;
    }

    /**
     * 初始化
     */

    public void init(Context context) {

        // Only the first context is kept, so later init calls do not rebind the resolver.
        if (this.context == null) {
            this.context = context;
            cr = this.context.getContentResolver();
        }

    }

    /**
     * 得到视频集
     */

    public VideoBucket getVideoBucketList(boolean refresh) {

        // A new result object on each call means a bucket returned earlier is not appended to by
        // this scan.
        videoBucket = new VideoBucket();

        videoBucket.videoList = new ArrayList<ImageItem>();

        // Equivalent to refresh || !hasBuildImagesBucketList.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {

            buildVideosBucketList();

        }
        List<VideoBucket> tmpList = new ArrayList<VideoBucket>();
        Iterator<Map.Entry<String, VideoBucket>> itr = bucketList.entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<String, VideoBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }




        return videoBucket;
    }


    /**
     * 查询视频并按文件夹分组，同时加入当前视频集
     */
    private void buildVideosBucketList() {
        // 构造缩略图索引
        getThumbnail();
        // 构造相册索引
        String columns[] = new String[] {Media._ID, Media.BUCKET_ID,
                Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE,
                Media.BUCKET_DISPLAY_NAME, Media.DURATION

        };
        // 得到一个游标
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
                Media.DATA + " desc");
        // moveToFirst is false for an empty result, so the loop is skipped, but the cursor is
        // still closed below.
        if (cur != null && cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int sizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);

            int durationIndex = cur.getColumnIndexOrThrow(Media.DURATION);

            int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
            int photoAlbumIndex = cur
                    .getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int photoAlbumIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int totalNum = cur.getCount();
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String path = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(sizeIndex);

                // MediaStore stores the duration in milliseconds; it is kept as a string.
                duration = cur.getString(durationIndex);


                String bucketName = cur.getString(photoAlbumIndex);
                String bucketId = cur.getString(photoAlbumIdIndex);
                /**过滤掉 size 为空 和不存在的图片和视频*/
                File f = new File(path);
                // File.length returns 0 for a missing file, so the length test also covers missing
                // files. Inside a do-while, continue jumps to moveToNext, so a rejected row, such
                // as one whose size is "", is skipped without ending the loop.
                if (f.length() <= 0 || !f.exists() || size == null || size.equals("")) {
                    continue;
                }

                // The first accepted row of a folder creates its bucket and sets the bucket name
                // from that row.
                VideoBucket videoBucket = bucketList.get(bucketId);
                if (videoBucket == null) {
                    videoBucket = new VideoBucket();
                    bucketList.put(bucketId, videoBucket);
                    videoBucket.videoList = new ArrayList<ImageItem>();
                    videoBucket.bucketName = bucketName;
                }
                videoBucket.count++;
                ImageItem videoItem = new ImageItem();
                videoItem.imageId = _id;
                videoItem.imagePath = path;
                videoItem.title = title;
                // Clamps sizes that do not fit in an int: for example, 3000000000 becomes
                // 2147483647.
                videoItem.size = (int) Math.min(Long.parseLong(size), Integer.MAX_VALUE);

                if (duration != null) {
                    videoItem.length = duration;
                } else{
                    videoItem.length = duration;
                }

                // Null when there is no thumbnail row for this video id.
                videoItem.thumbnailPath = thumbnailList.get(_id);
                LogUtil.i(_id + "预览图地址：" + videoItem.thumbnailPath);


                videoBucket.videoList.add(videoItem);

                // The same item object is shared by the folder bucket and the result bucket.
                this.videoBucket.videoList.add(videoItem);

            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }
    }


    /**
     * 得到视频ID与缩略图路径的散列映射对
     */
    private void getThumbnail() {

        String[] projection = { MediaStore.Video.Thumbnails._ID,

                MediaStore.Video.Thumbnails.VIDEO_ID,

                MediaStore.Video.Thumbnails.DATA };

        // Rows come back sorted by path in descending order. When one video has several thumbnail
        // rows, the row read last overwrites the earlier ones in thumbnailList.
        Cursor cursor = cr.query(

                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,

                null, null,

                MediaStore.Video.Thumbnails.DATA + " desc");

        getThumbnailColumnData(cursor);
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * 从游标中读取视频ID与缩略图路径，并关闭游标
     */
    private void getThumbnailColumnData(Cursor cursor) {
        // 缩略图列表

        if (cursor != null && cursor.moveToFirst()) {

            int _id;

            int image_id;

            String image_path;

            int _idColumn = cursor.getColumnIndex(MediaStore.Video.Thumbnails._ID);

            int image_idColumn = cursor

                    .getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);

            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);

            do {

                // This id is used only for logging; the map key comes from the VIDEO_ID column.
                _id = cursor.getInt(_idColumn);

                image_id = cursor.getInt(image_idColumn);

                image_path = cursor.getString(dataColumn);
                LogUtil.i(_id + "缩略图地址：" + image_path);
                if (TextUtils.isEmpty(image_path)) {
                }
                /**
                 * 键是视频ID
                 * */
                thumbnailList.put("" + image_id, image_path);
            } while (cursor.moveToNext());

        }

        if (cursor != null) {

            cursor.close();

        }

    }
}
