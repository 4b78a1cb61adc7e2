/*
 * Drives the medication-reminder screens under Robolectric against the server at Constant.BaseUrl.
 * A doctor is logged in, a case is made through FollowUpSupport, and each test either walks in
 * from the case hub or starts a reminder screen directly with a "case" extra. Each test then
 * checks both what the views show and what the server's medicalarm endpoints return. The private
 * helpers work the date and time pickers, the weekday grid and the reminder list's rows. The tests
 * share only the Robolectric application, whose granted permissions and started-activity queue
 * they change.
 */
package cn.selnelix.app.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.CreateReminderActivity;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MedicationReminderActivity;
import cn.selnelix.app.activity.ReminderRecordActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.general.Constant;

@RunWith(AppTestRunner.class)
public class RemindersTest {

    /**
     * Opens the date picker behind the given view and confirms a date. The month is 1-based here
     * and converted to DatePicker's 0-based month, so (2030, 3, 1) sets 1 March and the field
     * later reads "2030-03-01". Idling the main looper runs whatever the click posted before the
     * caller continues.
     */
    private static void pickDate(CreateReminderActivity a, int view, int year, int month, int day) {
        TestSupport.click(a, view);
        // The latest dialog is the one the click just showed; if the view opened no dialog, the
        // cast would hit an older dialog or null.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call adds one reminder time, in call order: calling with 8:00 and then 20:30 makes the
     * row read "08:00、20:30".
     */
    private static void addTime(CreateReminderActivity a, int hour, int minute) {
        TestSupport.click(a, R.id.tv_add_time_case);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a weekday of the repeat grid (周一 is 1). */
    private static void tapDay(CreateReminderActivity a, int day) {
        GridView grid = (GridView) a.findViewById(R.id.grid_repeat);
        // Builds the cell for position day - 1 straight from the adapter, without needing the grid
        // laid out, and clicks its text. Taps on days 1 and 3 are what the server stores as
        // weekdays "13".
        grid.getAdapter().getView(day - 1, null, grid).findViewById(R.id.text).performClick();
    }

    /**
     * Binds a new holder for the position rather than reading a laid-out child, so rows can be
     * read and clicked without the RecyclerView being measured. Every call passes view type 0 and
     * gets a new view whose listeners come from the adapter's bind.
     */
    private static View reminderRow(MedicationReminderActivity list, int position) {
        RecyclerView rcv = (RecyclerView) list.findViewById(R.id.rcv_reminder);
        RecyclerView.ViewHolder holder = rcv.getAdapter().createViewHolder(rcv, 0);
        rcv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Takes one reminder through its whole life: it is created from the case hub with a March to
     * June 2030 range, Monday and Wednesday, two times and a photo. It is then listed, edited, its
     * report opened, and deleted, with the server's list checked after each step.
     */
    @Test
    public void fromTheCaseHubAReminderIsCreatedWithAPhotoEditedReportedAndRemoved() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "孙医生");
        JSONObject c = FollowUpSupport.newCase("周梅", true);
        ActivityController<CaseDetailsActivity> hub = FollowUpSupport.openCaseHub(main, "周梅");
        TestSupport.click(hub.get(), R.id.btn_medication_reminder);
        // The controller is kept as list so the create and edit screens can later be backed out to
        // it through FollowUpSupport.backTo.
        ActivityController<MedicationReminderActivity> list = TestSupport.start(MedicationReminderActivity.class);
        MedicationReminderActivity med = list.get();
        // A new case has no reminders, so the no-data view appearing also marks the first list
        // request as done.
        TestSupport.waitUntil("the empty list", () -> med.findViewById(R.id.constrain_no_data).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(med.findViewById(R.id.tv_follow_up_name)).contains("周梅"));

        TestSupport.click(med, R.id.tv_add_new);
        CreateReminderActivity create = TestSupport.start(CreateReminderActivity.class).get();
        TestSupport.type(create, R.id.et_reminder_title, "阿司匹林");
        TestSupport.type(create, R.id.et_reminder_content, "每次一片，饭后服用");
        pickDate(create, R.id.tv_start_time, 2030, 3, 1);
        pickDate(create, R.id.tv_end_time, 2030, 6, 30);
        tapDay(create, 1);
        tapDay(create, 3);
        addTime(create, 8, 0);
        addTime(create, 20, 30);
        // Granting these before the tap lets add-photo open FileBrowseActivity without a
        // permission request. The third test shows what a refused microphone does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(create, R.id.tv_add_photo);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileBrowseActivity.class.getName(), gallery.getComponent().getClassName());
        File photo = new File(create.getCacheDir(), "pill.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // The picked paths come back as a string list under the "cameras" extra, the form the
        // activity reads from FileBrowseActivity.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("cameras", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        TestSupport.click(create, R.id.tv_save);
        // Save uploads the photo and then saves the reminder, so the activity finishing marks that
        // both are done.
        TestSupport.waitUntil("the saved reminder", create::isFinishing);

        FollowUpSupport.backTo(list, create);
        // Waits until the list, resumed from create, has fetched again and shows the new row.
        TestSupport.waitUntil("the reminder listed", () -> med.findViewById(R.id.rcv_reminder).getVisibility() == View.VISIBLE);
        String row = TestSupport.texts(reminderRow(med, 0));
        // Days 1 and 3 read "每周一、周三", followed by the times in the order they were added. A new
        // reminder has been reminded and answered zero times.
        assertTrue(row, row.contains("阿司匹林") && row.contains("每周一、周三 08:00、20:30") && row.contains("已提醒0次, 反馈0次"));
        JSONObject saved = FollowUpSupport.call("medicalarm-list", "alarm.dcid", c.getString("dcid")).getJSONArray("values").getJSONObject(0);
        // Tapped day numbers are stored joined without a separator: 1 and 3 give "13".
        assertEquals("13", saved.getString("weekdays"));
        // The picked end date 2030-06-30 is stored at midnight in the server's date-time form.
        assertEquals("2030-06-30T00:00:00", saved.getString("aliveend"));
        String pic = saved.getString("pic1");
        // pic1 holds the server's upload path, not the local cache path.
        assertTrue(pic, pic.startsWith("upload/"));

        reminderRow(med, 0).findViewById(R.id.iv_edit).performClick();
        CreateReminderActivity edit = TestSupport.start(CreateReminderActivity.class).get();
        // TestSupport.texts appends "|" after each text it finds, so it is removed to compare the
        // bare field value.
        assertEquals("阿司匹林", TestSupport.texts(edit.findViewById(R.id.et_reminder_title)).replace("|", ""));
        // The edit screen fills its fields from the saved reminder; the start date round-trips
        // unchanged.
        assertEquals("2030-03-01", TestSupport.texts(edit.findViewById(R.id.tv_start_time)).replace("|", ""));
        TestSupport.type(edit, R.id.et_reminder_title, "阿司匹林肠溶片");
        TestSupport.click(edit, R.id.tv_save);
        TestSupport.waitUntil("the edited reminder", edit::isFinishing);
        FollowUpSupport.backTo(list, edit);
        TestSupport.waitUntil("the new title", () -> TestSupport.texts(reminderRow(med, 0)).contains("阿司匹林肠溶片"));
        saved = FollowUpSupport.call("medicalarm-list", "alarm.dcid", c.getString("dcid")).getJSONArray("values").getJSONObject(0);
        // Saving an edit without picking a new photo must send the already uploaded path back, so
        // pic1 is unchanged.
        assertEquals("the photo stays the uploaded one", pic, saved.getString("pic1"));

        TestSupport.click(med, R.id.tv_current_feedback);
        WebViewActivity web = TestSupport.next(WebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.wv);
        // The report URL carries the case's dcid as alarm.dcid.
        assertEquals(Constant.URL_REMINDER_REPORT + "?alarm.dcid=" + c.getString("dcid"), shadowOf(page).getLastLoadedUrl());
        // The report shows the edited title with its zero counts.
        assertTrue(TestSupport.webPage(page).contains("阿司匹林肠溶片：已提醒0次，反馈0次"));

        reminderRow(med, 0).findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation first; the confirm button of that dialog has the id
        // ok_openGps.
        FollowUpSupport.clickInDialog(R.id.ok_openGps);
        TestSupport.waitUntil("the removed reminder", () -> med.findViewById(R.id.constrain_no_data).getVisibility() == View.VISIBLE);
        // The server keeps no reminder for the case once it is deleted.
        assertTrue(FollowUpSupport.call("medicalarm-list", "alarm.dcid", c.getString("dcid")).getJSONArray("values").isEmpty());
    }

    /** A reminder's recording plays in its dialog from the list; the back key stops it, and one the player cannot read is not shown playing. */
    @Test
    public void aRemindersRecordingPlaysInItsDialogAndStopsWhenTheDialogIsClosed() throws IOException {
        MainActivity main = TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "郑医生");
        JSONObject c = FollowUpSupport.newCase("陈刚", true);
        // The recording is uploaded straight to api/file-upload.do as a multipart form with one
        // "file" part. The returned value is the path later saved as alarm.audio1.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("file", "voice.m4a",
                okhttp3.RequestBody.create(null, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '})).build();
        String audio;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Constant.BaseUrl + "api/file-upload.do").post(body).build()).execute()) {
            audio = JSONObject.parseObject(r.body().string()).getString("value");
        }
        // The reminder is saved on the server, not through the screen, so the list opens with a
        // row that already has audio.
        FollowUpSupport.call("medicalarm-save", "alarm.dcid", c.getString("dcid"), "alarm.title", "硝酸甘油", "alarm.content", "胸痛时舌下含服",
                "alarm.alivestart", "2030-03-01", "alarm.aliveend", "2030-03-31", "alarm.weekdays", "1", "alarm.settings", "08:00", "alarm.audio1", audio);
        ActivityController<CaseDetailsActivity> hub = FollowUpSupport.openCaseHub(main, "陈刚");
        TestSupport.click(hub.get(), R.id.btn_medication_reminder);
        MedicationReminderActivity med = TestSupport.start(MedicationReminderActivity.class).get();
        TestSupport.waitUntil("the reminder listed", () -> med.findViewById(R.id.rcv_reminder).getVisibility() == View.VISIBLE);
        // The dialog's player is given Constant.BaseImgUrl plus the upload path, so the shadow's
        // media info must be registered under that same data source. MediaInfo(3000, 0) means 3000
        // ms long with no preparation delay.
        DataSource voice = DataSource.toDataSource(Constant.BaseImgUrl + audio);
        ShadowMediaPlayer.addMediaInfo(voice, new ShadowMediaPlayer.MediaInfo(3000, 0));

        reminderRow(med, 0).findViewById(R.id.tv_listener_recorder).performClick();
        Dialog play = ShadowDialog.getLatestDialog();
        // Idling runs the player's prepare and start callbacks, so the label shows 3000 ms as
        // "00:03".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00/00:03|", TestSupport.texts(play.findViewById(R.id.tv_time)));
        // Read by reflection from the dialog's mPlayer field; renaming that field breaks this
        // test.
        MediaPlayer player = ReflectionHelpers.getField(play, "mPlayer");
        assertTrue(player.isPlaying());
        play.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // END is the state a shadowed player reaches once released, so the back key both closed
        // the dialog and released the player.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());

        // With an exception registered for the same source, setting the data source throws
        // IOException on the next play.
        ShadowMediaPlayer.addException(voice, new IOException("unreadable"));
        reminderRow(med, 0).findViewById(R.id.tv_listener_recorder).performClick();
        ImageView button = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_audio_play);
        button.performClick();
        // The button keeps the play icon, so a failed load is never shown as playing.
        assertEquals(R.mipmap.ic_video_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /**
     * Covers three things on the create screen: a refused microphone, a photo upload that fails
     * with no server and is not retried by itself, and a recorder released when the screen is
     * destroyed mid-recording.
     */
    @Test
    public void aFailedUploadWaitsForAnotherSaveAndTheMicrophoneIsAskedOnceAndReleased() throws Exception {
        TestSupport.loginAsNewDoctor(TestSupport.newPhone(), "secret", "章医生");
        // The case is turned into a Case through fastjson because the activity is started directly
        // with a "case" extra instead of from the list.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateReminderActivity.class)
                .putExtra("case", JSON.parseObject(FollowUpSupport.newCase("章华", true).toJSONString(), Case.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateReminderActivity refused = Robolectric.buildActivity(CreateReminderActivity.class, start).setup().get();
        // Without RECORD_AUDIO the tap asks for permissions through the system's request activity.
        // Its started intent is answered below, with results matched by index to
        // requestedPermissions, so the third one requested is refused.
        TestSupport.click(refused, R.id.tv_add_recorder);
        // the system's answer to the request: storage granted, the microphone refused
        shadowOf(refused).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(refused).getLastRequestedPermission()
                .requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertTrue("the microphone refused: no asking again", refused.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A second activity from the same intent, this time with all three permissions already
        // granted.
        ActivityController<CreateReminderActivity> shown = Robolectric.buildActivity(CreateReminderActivity.class, start).setup();
        CreateReminderActivity a = shown.get();
        TestSupport.click(a, R.id.tv_add_photo);
        File photo = new File(a.getCacheDir(), "pill.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        shadowOf(a).receiveResult(TestSupport.started(FileBrowseActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("cameras", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // BaseUrl is a static that every request reads. It is saved so the finally block restores
        // it even when an assert fails; otherwise later code would keep calling a dead port.
        String online = Constant.BaseUrl;
        int toasts = ShadowToast.shownToastCount();
        // no network: the upload finds nothing listening
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // The socket closes when the try ends, so the port was free a moment ago and nothing
            // listens there; the upload gets a refused connection.
            Constant.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            TestSupport.click(a, R.id.tv_save);
            TestSupport.waitUntil("the failed upload", () -> ShadowToast.shownToastCount() > toasts);
            // Waiting another 500 ms after the first toast shows whether a retry would produce a
            // second one.
            long later = System.currentTimeMillis() + 500;
            TestSupport.waitUntil("a moment", () -> System.currentTimeMillis() > later);
            assertEquals("one try, one message", toasts + 1, ShadowToast.shownToastCount());
        } finally {
            Constant.BaseUrl = online;
        }
        // With the server back, a second save uploads again and then validates the form. The empty
        // title gives "请输入提醒标题", which shows the upload passed this time.
        TestSupport.click(a, R.id.tv_save);
        TestSupport.waitUntil("uploaded, the form checked", () -> "请输入提醒标题".equals(ShadowToast.getTextOfLatestToast()));

        // the screen left while recording: the microphone is released
        TestSupport.click(a, R.id.tv_add_recorder);
        assertEquals("正在录音...", TestSupport.texts(a.findViewById(R.id.tv_add_recorder)).replace("|", ""));
        // Read by reflection from the activity's mMediaRecorder field, set once recording has
        // started.
        MediaRecorder mic = ReflectionHelpers.getField(a, "mMediaRecorder");
        // Taking the activity through pause, stop and destroy must release the recorder it holds.
        shown.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
    }

    /** Nothing starts the feedback record screen: started with the case its code reads, it shows the patient's header. */
    @Test
    public void theFeedbackRecordShowsThePatientsHeader() {
        // The case is built locally, since the screen only reads the extra. Sex "1" is shown as 男.
        Case c = new Case();
        c.setName("吴华");
        c.setSex("1");
        c.setAge(66);
        c.setPhone("13700001111");
        ReminderRecordActivity record = Robolectric.buildActivity(ReminderRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReminderRecordActivity.class).putExtra("case", c)).setup().get();
        assertEquals("用药提醒 - 反馈记录|", TestSupport.texts(record.findViewById(R.id.tv_title)));
        // Each texts call ends in "|", so the four header fields concatenate to this string.
        assertEquals("吴华|男|66|13700001111|", TestSupport.texts(record.findViewById(R.id.tv_follow_up_name))
                + TestSupport.texts(record.findViewById(R.id.tv_follow_up_gender)) + TestSupport.texts(record.findViewById(R.id.tv_follow_up_age))
                + TestSupport.texts(record.findViewById(R.id.tv_follow_up_phone)));
        // The modify link is hidden on this screen.
        assertEquals(View.GONE, record.findViewById(R.id.tv_base_info_modify).getVisibility());
        // Started without a "case" extra, the activity finishes straight away.
        assertTrue(Robolectric.buildActivity(ReminderRecordActivity.class).setup().get().isFinishing());
    }
}
