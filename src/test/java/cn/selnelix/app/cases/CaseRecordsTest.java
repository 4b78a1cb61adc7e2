/*
 * Drives the case-detail screens through Robolectric against the app's backend, checking that
 * photo, audio, video and text records added to a case are uploaded, saved, listed and played
 * back. Most tests log in a fresh doctor, create a case through the API and open it in
 * AddCaseActivity. Each child activity is then taken with TestSupport.next, filled in, and its
 * result handed back to its caller with CasesSupport.returnResult before the parent is inspected.
 * What the screens show is checked against the case-show response, whose value field holds the
 * case and whose values array lists its records, the first one added at index 0.
 */
package cn.selnelix.app.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.AddCaseActivity;
import cn.selnelix.app.activity.AddCaseResActivity;
import cn.selnelix.app.activity.EditCaseInfoActivity;
import cn.selnelix.app.activity.EditTextActivity;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.ImagePreview;
import cn.selnelix.app.activity.PhotoActivity;
import cn.selnelix.app.activity.RecorderActivity;
import cn.selnelix.app.activity.VideoActivity;
import cn.selnelix.app.activity.VideoBrowseActivity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.activity.MyCaseActivity;
import cn.selnelix.app.domain.Case;

@RunWith(AppTestRunner.class)
public class CaseRecordsTest {

    /**
     * Fetches the case through the case-show call as the logged-in doctor. Tests read the case
     * from its value field and the case's records from its values array.
     */
    private static JSONObject shown(int caseId) {
        return CasesSupport.asMe("case-show", "case.id", "" + caseId);
    }

    /** A case of the logged-in doctor's, opened in AddCaseActivity as the picker and group lists open it. */
    private static AddCaseActivity openCase(int caseId) {
        // Parses the server's copy into a Case so the activity gets a case extra like the one the
        // app's lists pass.
        Case c = com.alibaba.fastjson.JSON.parseObject(shown(caseId).getString("value"), Case.class);
        AddCaseActivity detail = Robolectric.buildActivity(AddCaseActivity.class, new Intent().putExtra("case", c)).setup().get();
        // Waiting until the patient name shows in ll_case_info makes sure the case has been drawn
        // before a test taps anything.
        TestSupport.waitUntil("the case shown", () -> TestSupport.texts(detail.findViewById(R.id.ll_case_info)).contains(c.getName()));
        return detail;
    }

    @Test
    public void photoRecordPickedInTheGalleryUploadedShownAndPreviewed() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "吴医生");
        Gallery.install();
        // Two images are registered in the media store with their files, sizes and a shared Camera
        // bucket, so the picker is expected to list exactly two.
        for (int i = 1; i <= 2; i++) {
            File f = Gallery.picture("ecg" + i + ".png", 0x336699 * i);
            Gallery.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID, "" + i,
                    MediaStore.Images.Media.DATA, f.getAbsolutePath(), MediaStore.Images.Media.TITLE, "ecg" + i,
                    MediaStore.Images.Media.SIZE, (int) f.length(), MediaStore.Images.Media.ORIENTATION, "0",
                    MediaStore.Images.Media.BUCKET_ID, "cam", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        }
        AddCaseActivity detail = openCase(CasesSupport.newCase("钱梅", "心衰"));
        // openCase returns only the activity, so the case id is read back from its intent extra.
        int caseId = ((Case) detail.getIntent().getSerializableExtra("case")).getId();
        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_choose_photo);
        FileBrowseActivity browse = TestSupport.next(FileBrowseActivity.class);
        GridView grid = (GridView) browse.findViewById(R.id.gv_images);
        // The adapter may be absent or incomplete at first, so the test polls until it holds both
        // images.
        TestSupport.waitUntil("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Each cell view is taken straight from the adapter and its isselected box clicked, so
        // both pictures end up selected.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.isselected).performClick();
        }
        // Tapping the first image opens the full-size preview, and confirming there sends the
        // selection back through the browser to the detail screen, which then opens the record
        // form.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        PhotoActivity photo = TestSupport.next(PhotoActivity.class);
        TestSupport.click(photo, R.id.tv_ok);
        // Results are delivered in stack order: from the preview to the browser first, then from
        // the browser to the detail screen.
        CasesSupport.returnResult(browse, photo);
        CasesSupport.returnResult(detail, browse);
        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(res, R.id.et_title, "心电图");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(detail, res);

        JSONObject record = shown(caseId).getJSONArray("values").getJSONObject(0);
        // The first record must be a pic record with the typed title, and its urls field must hold
        // both uploaded paths joined by commas.
        assertEquals("pic|心电图", record.getString("type") + "|" + record.getString("title"));
        String[] urls = record.getString("urls").split(",");
        assertEquals(2, urls.length);
        ViewGroup records = (ViewGroup) detail.findViewById(R.id.ll_case_extra_info);
        assertEquals(View.VISIBLE, records.getChildAt(0).findViewById(R.id.ll_pic).getVisibility());
        // Tapping the second thumbnail opens the preview at that image. Its list holds full URLs
        // built from Constant.BaseImgUrl plus each stored path, and the title reads 2/2 for index
        // 1 of two.
        records.getChildAt(0).findViewById(R.id.iv_2).performClick();
        ImagePreview preview = TestSupport.next(ImagePreview.class);
        assertEquals(Constant.BaseImgUrl + urls[1], preview.getIntent().getStringArrayListExtra("images").get(1));
        assertEquals("2/2", TestSupport.texts(preview.findViewById(R.id.tv_title)).replace("|", ""));
        // A 200 status when fetching the first path from the image host shows that the file itself
        // was stored, not just its name.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(Constant.BaseImgUrl + urls[0]).build()).execute()) {
            assertEquals(200, r.code());
        }

        // a photo taken with the camera: the camera writes the picture where it is asked to
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_camera);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it resolves the EXTRA_OUTPUT uri to a file, writes a picture
        // there, and returns RESULT_OK with no data, so the app has to read the picture from the
        // path it asked for.
        File shot = Gallery.fileOf((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        java.nio.file.Files.copy(Gallery.picture("shot.png", 0x112233).toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(detail).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        AddCaseResActivity shotRes = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(shotRes, R.id.et_title, "床旁照片");
        TestSupport.click(shotRes, R.id.bt_save);
        CasesSupport.returnResult(detail, shotRes);
        // The camera record is the second entry in values, and it holds a single path.
        assertEquals(1, shown(caseId).getJSONArray("values").getJSONObject(1).getString("urls").split(",").length);
        // The new title is expected in the first row of the records list.
        assertTrue(TestSupport.texts(records.getChildAt(0)).contains("床旁照片"));

        // a shot gone before it is saved: its upload fails once, is reported, and nothing is saved
        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_camera);
        Intent again = shadowOf(detail).getNextStartedActivityForResult().intent;
        File gone = Gallery.fileOf((android.net.Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        java.nio.file.Files.copy(Gallery.picture("shot2.png", 0x445566).toPath(), gone.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(detail).receiveResult(again, android.app.Activity.RESULT_OK, null);
        AddCaseResActivity goneRes = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(goneRes, R.id.et_title, "复查照片");
        // The file is deleted after the form has opened but before save, so the upload fails. The
        // toast must name the file, the form must stay open, and the case must still have only its
        // two earlier records.
        assertTrue(gone.delete());
        TestSupport.click(goneRes, R.id.bt_save);
        TestSupport.waitUntil("the upload's failure", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains(gone.getName()));
        assertFalse(goneRes.isFinishing());
        assertEquals(2, shown(caseId).getJSONArray("values").size());
    }

    @Test
    public void thePreviewShowsTheShownPicturesSizeAndCloseOnlyOnBack() throws Exception {
        // The two items have sizes of 5 * 1024 = 5120 bytes and 3 * 1024 * 1024 = 3145728 bytes.
        // The size label should show them as 5.0KB and 3.0M, crossing from the kilobyte range to
        // the megabyte range.
        java.util.ArrayList<cn.selnelix.app.domain.ImageItem> items = new java.util.ArrayList<>();
        for (int size : new int[]{5 * 1024, 3 * 1024 * 1024}) {
            cn.selnelix.app.domain.ImageItem item = new cn.selnelix.app.domain.ImageItem();
            item.imagePath = Gallery.picture("p" + size + ".png", 0x445566).getPath();
            item.size = size;
            items.add(item);
        }
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("type", "1")
                .putExtra("dataList", items)).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) photo.findViewById(R.id.viewpager);
        StringBuilder shown = new StringBuilder();
        // Visiting pages 0, 1 and then 0 again proves that the label follows the current page in
        // both directions. Idling the main looper lets the page change run before the label is
        // read.
        for (int page : new int[]{0, 1, 0}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            shown.append(TestSupport.texts(photo.findViewById(R.id.tv_reiginal_size)));
        }
        // TestSupport.texts ends each text with a bar, so the three readings join as
        // label|label|label|.
        assertEquals("原图(5.0KB)|原图(3.0M)|原图(5.0KB)|", shown.toString());
        // A volume key goes through onKeyDown without finishing the preview, while back finishes
        // it with the checked result code.
        photo.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue("a volume key leaves the preview open", !photo.isFinishing());
        photo.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(300, shadowOf(photo).getResultCode());
    }

    @Test
    public void audioRecordRecordedPlayedBackUploadedAndShown() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "郑医生");
        AddCaseActivity detail = openCase(CasesSupport.newCase("冯军", "早搏"));
        int caseId = ((Case) detail.getIntent().getSerializableExtra("case")).getId();
        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_audio);
        RecorderActivity recorder = TestSupport.next(RecorderActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone: a 440 Hz tone, delivered as fast as it is spoken
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000));
                }
                SystemClock.sleep(0);
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // the window shows, as the window manager tells it on a device (its chronometer ticks only then)
        recorder.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        View button = recorder.findViewById(R.id.recorder_btn);
        // The record button is pressed and held. The real sleep gives recording time to start, and
        // idling the main looper for 3100 ms moves the chronometer past three seconds before the
        // release. So the label reads 00:00:03 and the record is saved with 3 seconds.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The test waits until the record directory in the cache holds exactly one .wav file of
        // more than 1000 bytes, so it does not read a file that is still being written.
        File dir = new File(recorder.getCacheDir(), "record");
        TestSupport.waitUntil("the WAV file", () -> dir.listFiles((d, n) -> n.endsWith(".wav")).length == 1
                && dir.listFiles((d, n) -> n.endsWith(".wav"))[0].length() > 1000);
        File wav = dir.listFiles((d, n) -> n.endsWith(".wav"))[0];
        // A RIFF tag in the first four bytes shows that a WAV header was written.
        assertEquals("RIFF", new String(java.nio.file.Files.readAllBytes(wav.toPath()), 0, 4));
        assertTrue(wav.length() > 1000);
        assertEquals("00:00:03", TestSupport.texts(recorder.findViewById(R.id.name)).replace("|", ""));
        TestSupport.click(recorder, R.id.recorder_send_btn);
        CasesSupport.returnResult(detail, recorder);

        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        // The recording is registered with ShadowMediaPlayer as 3000 ms long with no preparation
        // delay, so playback starts at once. After 3100 ms of idling it has completed, and the
        // button must be back on the play icon.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView play = (ImageView) res.findViewById(R.id.iv_audio_play);
        play.performClick();
        assertEquals(R.mipmap.ic_video_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(R.mipmap.ic_video_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        TestSupport.type(res, R.id.et_title, "心音");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(detail, res);

        JSONObject record = shown(caseId).getJSONArray("values").getJSONObject(0);
        // The saved record keeps the chronometer's whole seconds, 3, and the list row shows them
        // as 时长 00:03.
        assertEquals("audio|心音|3", record.getString("type") + "|" + record.getString("title") + "|" + record.getString("seconds"));
        View item = ((ViewGroup) detail.findViewById(R.id.ll_case_extra_info)).getChildAt(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_choose_audio).getVisibility());
        assertTrue(TestSupport.texts(item).contains("时长 00:03"));
    }

    @Test
    public void aPausedAudioRecordPlaysOnFromWhereItWasPaused() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "卫医生");
        int caseId = CasesSupport.newCase("韩梅", "早搏");
        // A 64-byte file of zeros is enough, because ShadowMediaPlayer plays from the registered
        // media info rather than from the file's content. The record is saved directly through
        // case-resource-save, so the test starts from the case's list row.
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.wav");
        java.nio.file.Files.write(wav.toPath(), new byte[64]);
        String url = CasesSupport.upload(wav);
        CasesSupport.asMe("case-resource-save", "res.caseId", "" + caseId, "res.type", "audio", "res.title", "心音",
                "res.urls", url, "res.seconds", "3");
        // The media info is keyed by the full URL the row will play, which is Constant.BaseImgUrl
        // plus the stored path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.BaseImgUrl + url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View item = ((ViewGroup) openCase(caseId).findViewById(R.id.ll_case_extra_info)).getChildAt(0);
        View play = item.findViewById(R.id.iv_audio_play);
        // The record plays for 1000 ms, is paused, then resumed. The time label must still read
        // 00:01, which shows that playback resumed from where it was paused instead of restarting
        // from zero.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        play.performClick(); // 暂停
        play.performClick(); // 继续
        assertEquals("时长 00:01", TestSupport.texts(item.findViewById(R.id.c_time)).replace("|", ""));
    }

    @Test
    public void videoRecordPickedWithItsThumbnailUploadedShownAndPlayed() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "何医生");
        Gallery.install();
        // Writes a 4096-byte file whose first 12 bytes come from the literal header string and
        // whose other bytes are zero. Video row 7 points at this file as echo, 5000 ms long.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "echo.mp4");
        byte[] mp4 = new byte[4096];
        System.arraycopy("\0\0\0\u0018ftypmp42".getBytes("ISO-8859-1"), 0, mp4, 0, 12);
        java.nio.file.Files.write(video.toPath(), mp4);
        File thumb = Gallery.picture("echo.png", 0x204060);
        Gallery.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID, "7", MediaStore.Video.Media.BUCKET_ID, "cam",
                MediaStore.Video.Media.DATA, video.getAbsolutePath(), MediaStore.Video.Media.DISPLAY_NAME, "echo.mp4",
                MediaStore.Video.Media.TITLE, "echo", MediaStore.Video.Media.SIZE, "" + video.length(),
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera", MediaStore.Video.Media.DURATION, "5000");
        // Row 8 points at the same file, with a size of 3L << 30 = 3221225472 bytes, which is more
        // than Integer.MAX_VALUE, and a duration of 3600000 ms, which is one hour. The grid is
        // still expected to list both entries.
        Gallery.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID, "8", MediaStore.Video.Media.BUCKET_ID, "cam",
                MediaStore.Video.Media.DATA, video.getAbsolutePath(), MediaStore.Video.Media.DISPLAY_NAME, "surgery.mp4",
                MediaStore.Video.Media.TITLE, "surgery", MediaStore.Video.Media.SIZE, "" + (3L << 30),
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera", MediaStore.Video.Media.DURATION, "3600000");
        // Only video 7 gets a thumbnail, and its VIDEO_ID links the thumbnail to that row.
        Gallery.add(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails._ID, 1,
                MediaStore.Video.Thumbnails.VIDEO_ID, 7, MediaStore.Video.Thumbnails.DATA, thumb.getAbsolutePath());
        AddCaseActivity detail = openCase(CasesSupport.newCase("韩雪", "瓣膜病"));
        int caseId = ((Case) detail.getIntent().getSerializableExtra("case")).getId();
        TestSupport.click(detail, R.id.iv_add);
        CasesSupport.tapInPopup(R.id.ll_video);
        VideoBrowseActivity browse = TestSupport.next(VideoBrowseActivity.class);
        GridView grid = (GridView) browse.findViewById(R.id.gv_video_browse);
        TestSupport.waitUntil("the videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Row 0 is expected to be echo, and tapping it sends the choice straight back to the
        // detail screen with no confirm step.
        assertTrue(TestSupport.texts(grid.getAdapter().getView(0, null, grid)).contains("echo"));
        grid.performItemClick(null, 0, 0);
        CasesSupport.returnResult(detail, browse);

        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        // The form shows the video block. Tapping its thumbnail plays the local file by its
        // absolute path, before anything is uploaded.
        assertEquals(View.VISIBLE, res.findViewById(R.id.rl_choose_video).getVisibility());
        res.findViewById(R.id.iv_video_thumbnail).performClick();
        assertEquals(video.getAbsolutePath(), TestSupport.next(VideoActivity.class).getIntent().getStringExtra("url"));
        TestSupport.type(res, R.id.et_title, "超声心动图");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(detail, res);

        // The record stores the duration in whole seconds, so 5000 ms becomes 5, and it stores a
        // thumbpath. The thumbnail served from the image host must have the same length in bytes
        // as the local picture.
        JSONObject record = shown(caseId).getJSONArray("values").getJSONObject(0);
        assertEquals("video|超声心动图|5", record.getString("type") + "|" + record.getString("title") + "|" + record.getString("seconds"));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Constant.BaseImgUrl + record.getString("thumbpath")).build()).execute()) {
            assertEquals(java.nio.file.Files.size(thumb.toPath()), r.body().bytes().length);
        }
        View item = ((ViewGroup) detail.findViewById(R.id.ll_case_extra_info)).getChildAt(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_choose_video).getVisibility());
        // Once saved, the list row plays the uploaded copy: the VideoView's uri is the image host
        // URL plus the record's urls value.
        item.findViewById(R.id.iv_video_thumbnail).performClick();
        VideoActivity player = TestSupport.next(VideoActivity.class);
        assertEquals(Constant.BaseImgUrl + record.getString("urls"),
                shadowOf((android.widget.VideoView) player.findViewById(R.id.vv)).getVideoURIString());
    }

    @Test
    public void newCaseWithPatientDiagnosisAndATextRecordThenTheRecordDeleted() {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "周医生");
        // The picker's right icon opens AddCaseActivity for a new, unsaved case. That screen
        // refuses to add records, showing a toast, until the patient details are filled in.
        MyCaseActivity picker = Robolectric.buildActivity(MyCaseActivity.class).setup().get();
        TestSupport.click(picker, R.id.iv_right);
        AddCaseActivity detail = TestSupport.next(AddCaseActivity.class);
        assertEquals("添加病历详情", TestSupport.texts(detail.findViewById(R.id.tv_title)).replace("|", ""));
        TestSupport.click(detail, R.id.iv_add);
        assertEquals("请先完善患者信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Patient details are entered in EditCaseInfoActivity, with the sex chosen from a popup.
        // The returned case carries the id the server gave it, so a positive id shows that this
        // step saved the case.
        TestSupport.click(detail, R.id.ll_case_info);
        EditCaseInfoActivity edit = TestSupport.next(EditCaseInfoActivity.class);
        TestSupport.type(edit, R.id.et_name, "赵强");
        TestSupport.click(edit, R.id.tv_sex);
        CasesSupport.tapInPopup(R.id.tv_nan);
        TestSupport.type(edit, R.id.et_age, "66");
        TestSupport.type(edit, R.id.et_phone, "13800000066");
        TestSupport.type(edit, R.id.et_area, "江苏");
        TestSupport.click(edit, R.id.bt_ok);
        CasesSupport.returnResult(detail, edit);
        assertTrue(TestSupport.texts(detail.findViewById(R.id.ll_case_info)).contains("赵强，男，66岁"));
        int caseId = ((Case) org.robolectric.Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("case")).getId();
        assertTrue(caseId > 0);

        TestSupport.click(detail, R.id.ll_diagnosis);
        EditTextActivity diagnosis = TestSupport.next(EditTextActivity.class);
        TestSupport.type(diagnosis, R.id.et, "冠心病");
        TestSupport.click(diagnosis, R.id.bt_ok);
        CasesSupport.returnResult(detail, diagnosis);
        // The diagnosis may reach the server only after the result has been handled, so the server
        // is polled until it holds the new value. The area typed earlier is stored as the
        // province.
        TestSupport.waitUntil("the diagnosis saved", () -> "冠心病".equals(shown(caseId).getJSONObject("value").getString("diagnosis")));
        assertEquals("江苏", shown(caseId).getJSONObject("value").getString("province"));

        TestSupport.click(detail, R.id.iv_add);
        // A text record needs both a title and content. Saving with only a title is refused. The
        // full record is then saved as type txt, with the content in description, and shown as
        // title|content in the single list row.
        CasesSupport.tapInPopup(R.id.ll_add_text);
        AddCaseResActivity res = TestSupport.next(AddCaseResActivity.class);
        TestSupport.type(res, R.id.et_title, "心电图所见");
        TestSupport.click(res, R.id.bt_save);
        assertEquals("请填写所有选项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TestSupport.type(res, R.id.et_content, "窦性心律，ST段压低");
        TestSupport.click(res, R.id.bt_save);
        CasesSupport.returnResult(detail, res);
        ViewGroup records = (ViewGroup) detail.findViewById(R.id.ll_case_extra_info);
        assertEquals(1, records.getChildCount());
        assertTrue(TestSupport.texts(records).contains("心电图所见|窦性心律，ST段压低"));
        JSONArray stored = shown(caseId).getJSONArray("values");
        assertEquals("txt|心电图所见|窦性心律，ST段压低", stored.getJSONObject(0).getString("type") + "|"
                + stored.getJSONObject(0).getString("title") + "|" + stored.getJSONObject(0).getString("description"));

        // Deleting the row removes the record from the screen and from the server.
        records.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        TestSupport.waitUntil("the record deleted", () -> records.getChildCount() == 0);
        assertEquals(0, shown(caseId).getJSONArray("values").size());

        // opened again, the case shows what was saved
        AddCaseActivity again = Robolectric.buildActivity(AddCaseActivity.class, new Intent().putExtra("case",
                com.alibaba.fastjson.JSON.parseObject(shown(caseId).getString("value"), Case.class))).setup().get();
        TestSupport.waitUntil("the case shown", () -> TestSupport.texts(again.findViewById(R.id.ll_diagnosis)).contains("冠心病"));
        // A case opened from an existing Case extra carries the title 病历详情 instead of the new-case
        // title.
        assertEquals("病历详情", TestSupport.texts(again.findViewById(R.id.tv_title)).replace("|", ""));
    }
}
