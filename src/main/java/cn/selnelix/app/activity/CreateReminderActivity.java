/*
 * Collects a medication reminder for a case and posts it to the server: title, content, a start
 * and end date, checked weekdays, one or more notice times, and an optional picture and voice
 * recording. onCreate requires a Case extra, builds the weekday grid and the notice-time list,
 * then prefills the form from a ReminderBean extra when editing an existing reminder. The picture
 * and the audio each keep a local path and a server URL. doSave uploads any local file that has no
 * URL yet, stores the returned URL and calls itself again, and posts the form only once both are
 * resolved. Recording, playback and picture actions check runtime permissions first, and
 * onRequestPermissionsResult resumes the action that matches request code 1 to 4.
 */
package cn.selnelix.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.NoticeTimeAdapter;
import cn.selnelix.app.adapter.RepeatAdapter;
import cn.selnelix.app.bean.ReminderBean;
import cn.selnelix.app.bean.RepeatBean;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.PatientInfoView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ShowBigPicDialog;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.ShowPlayAudioDialog;
import cn.brimetec.frame.utils.FileUtils;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.walid.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class CreateReminderActivity extends BaseActivity {


    EditText et_reminder_title;
    EditText et_reminder_content;
    TextView tv_start_time;
    TextView tv_end_time;
    GridView grid_repeat;
    TextView tv_add_time_case;
    LinearLayoutForListView list_times;
    TextView tv_add_photo;
    TextView tv_add_recorder;
    ImageView iv_del_recorder;
    ImageView iv_del_photo;
    TextView tv_save;
    /**
     * Created lazily in startRecord and released and set to null in stopRecord, so it is non-null
     * only while a recording is running.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Backing list shared with noticeTimeAdapter; each entry is an "HH:mm" string. It is changed
     * in place and then passed to updateDatas to refresh the list.
     */
    List<String> mTimes;
    private RepeatAdapter repeatAdapter;
    NoticeTimeAdapter noticeTimeAdapter;
    private ReminderBean mReminder;
    private Case mCase;
    private final int RECORDING = 1;
    private final int RECORDED = 2;
    private final int PLAYING = 3;
    private final int NONE = 0;
    private final int DISABLE = -1;
    /**
     * Drives the record button: NONE goes to RECORDING in startRecord, then to RECORDED in
     * stopRecord, and the delete icon returns it to NONE. A failed stop also returns it to NONE.
     */
    private int mRecordStatus = NONE;
    /**
     * Server-relative audio path from an upload or from the edited reminder; while it is empty and
     * audioPath is set, doSave uploads the audio before saving.
     */
    private String netAudioUrl;
    private String netPicUrl;
    /**
     * Local file path of a new recording; when editing, it holds Constant.BaseImgUrl plus
     * netAudioUrl so the play dialog receives a full address.
     */
    private String audioPath;
    /**
     * Also used as the request code for the picker activity, so onActivityResult matches picker
     * results by this value.
     */
    private final int PIC_PICK = 5;
    private final int PIC_UNPICK = 6;
    private int mPicStatus = PIC_UNPICK;
    /**
     * Holds at most one path in practice: the picker is limited to one image and setReminderData
     * adds a single URL.
     */
    private List<String> picList = new ArrayList<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reminder extra is optional and marks edit mode; the case extra is required.
        if (getIntent() != null) {
            mReminder = getIntent().getParcelableExtra("reminder");
            mCase = (Case) getIntent().getSerializableExtra("case");
        }
        if (mCase == null) {
            // Finishes before setContentView, so no view is used when the case is missing.
            finish();
            return;
        }
        setContentView(R.layout.activity_create_reminder);
        ButterKnife.bind(this);
        setTitleStr("用药提醒");
        AutoUtils.autoInitParams(findViewById(R.id.scroll_out));
        setPatientView();
        // The repeat grid and notice list must exist before setReminderData, which writes into
        // repeatAdapter, mTimes and noticeTimeAdapter.
        initRepeatView();
        initNoticeList();
        if (mReminder != null) {
            setReminderData();
        } else {
            // getReMinderData has an empty body, so a new reminder starts with a blank form.
            getReMinderData();
        }
        initListener();
    }

    private void initListener() {
        // Every handler below first hides the keyboard for both text fields.
        tv_add_time_case.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            showTimePick();
        });
        tv_save.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            doSave();
        });
        tv_start_time.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            // The picker opens on the current field value, or on today if the field is empty. The
            // listener's month is zero-based, so +1 gives the calendar month written as
            // yyyy-MM-dd.
            showDatePick(getDateArray(tv_start_time.getText().toString()), (view, year, monthOfYear, dayOfMonth) -> {
                String date = String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                tv_start_time.setText(date);
                String endTime = tv_end_time.getText().toString().trim();
                if (TextUtils.isEmpty(endTime)) {
                    return;
                }
                // If the new start is after the existing end, the end is reset to the start.
                // Example: with the same year and month, end day 5 and chosen start day 10 gives
                // endDay 5 < 10, so a toast is shown and the end becomes the start date.
                String[] endTimeArr = endTime.split("-");
                if (endTimeArr.length == 3) {
                    int endYear = Integer.parseInt(endTimeArr[0].trim());
                    int endMonth = Integer.parseInt(endTimeArr[1].trim());
                    int endDay = Integer.parseInt(endTimeArr[2].trim());
                    if (endYear < year
                            || endYear == year && (endMonth < (monthOfYear + 1)
                            || endMonth == (monthOfYear + 1) && endDay < dayOfMonth)) {
                        ToastUtil.show("结束时间不能小于开始时间");
                        tv_end_time.setText(date);
                    }
                }

            });
        });
        tv_end_time.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);

            // The start text is read when the end field is clicked, so the lambda compares against
            // that value.
            String startTime = tv_start_time.getText().toString().trim();
            if (TextUtils.isEmpty(startTime)) {
                ToastUtil.show("请先选择开始时间");
                return;
            }
            // An end earlier than the start is rejected with a toast and the field keeps its old
            // value; an end equal to the start is accepted.
            showDatePick(getDateArray(tv_end_time.getText().toString()), (view, year, monthOfYear, dayOfMonth) -> {
                String[] startTimeArr = startTime.split("-");
                if (startTimeArr.length == 3) {
                    int startYear = Integer.parseInt(startTimeArr[0].trim());
                    int startMonth = Integer.parseInt(startTimeArr[1].trim());
                    int startDay = Integer.parseInt(startTimeArr[2].trim());
                    if (startYear > year
                            || startYear == year && (startMonth > (monthOfYear + 1)
                            || startMonth == (monthOfYear + 1) && startDay > dayOfMonth)) {
                        ToastUtil.show("结束时间不能小于开始时间");
                        return;
                    }
                }

                tv_end_time.setText(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
            });
        });
        iv_del_photo.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            // Clears both the local path and the server URL, so doSave neither uploads a picture
            // nor sends alarm.pic1.
            picList.clear();
            netPicUrl = null;
            iv_del_photo.setVisibility(View.GONE);
            mPicStatus = PIC_UNPICK;
            tv_add_photo.setText("点击添加图片");
        });
        tv_add_photo.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            // When a picture is present the click shows it; otherwise it opens the picker.
            if (mPicStatus == PIC_PICK) {
                tv_add_photo.setText("点击查看图片");
                showPic();
            } else if (mPicStatus == PIC_UNPICK) {
                gotoAddPic();
            }
        });
        tv_add_recorder.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            // One button cycles through the recording states: start, stop, then play.
            if (mRecordStatus == NONE) {
                startRecord();
            } else if (mRecordStatus == RECORDING) {
                stopRecord();
            } else if (mRecordStatus == RECORDED) {
                playRecord();
            }
        });
        iv_del_recorder.setOnClickListener(v -> {
            UIUtils.closeKeybord(et_reminder_content, CreateReminderActivity.this);
            UIUtils.closeKeybord(et_reminder_title, CreateReminderActivity.this);
            // In edit mode audioPath is a URL with no local file, so only the fields are cleared.
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
            // Both values are emptied so that doSave neither uploads nor sends audio1.
            audioPath = "";
            netAudioUrl = "";
            iv_del_recorder.setVisibility(View.GONE);
            mRecordStatus = NONE;
            tv_add_recorder.setText("点击开始录音");
        });
    }

    private void playRecord() {
        // On API 23 and above, it checks storage-write and record-audio permission. If either is
        // missing, it requests them with code 2 and returns, and onRequestPermissionsResult calls
        // playRecord again once they are granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        }, 2);
                return;
            }
        }
        ShowPlayAudioDialog dialog = new ShowPlayAudioDialog(this);
        dialog.showDialog(audioPath);
        // The playback dialog cannot be dismissed by back or by an outside touch.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void gotoAddPic() {
        // Same permission gate as playRecord, with request code 3.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        }, 3);
                return;
            }
        }
        // Opens the file browser limited to one image; the chosen paths come back in
        // onActivityResult under PIC_PICK.
        Intent intent = new Intent(CreateReminderActivity.this, FileBrowseActivity.class);
        intent.putExtra("type", "camera");
        intent.putExtra("head", "1");
        intent.putExtra("picNum", 0);
        intent.putExtra("maxNum", 1);
        startActivityForResult(intent, PIC_PICK);
    }

    private void showPic() {
        // Returns at once when there is no picture to show, before any permission request.
        if (picList.size() <= 0) {
            return;
        }
        // Same permission gate, with request code 4.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        }, 4);
                return;
            }
        }
        ShowBigPicDialog mDialog = new ShowBigPicDialog(this);
        mDialog.showPicDialog(picList, 0);
    }

    public void startRecord() {
        // Same permission gate, with request code 1.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        }, 1);
                return;
            }
        }
        // An existing recorder is reused, otherwise a new one is created.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // 打开屏幕常亮
            tv_add_recorder.setKeepScreenOn(true);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The file name is a yyyyMMdd_HHmmss timestamp with an .m4a extension, so recordings
            // started in different seconds get distinct files in the media directory.
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            CharSequence dateFormat = DateFormat.format("yyyyMMdd_HHmmss", cal);
            String audioName = dateFormat + ".m4a";
            audioPath = FileUtils.getMediaDir() + audioName;
            mMediaRecorder.setOutputFile(audioPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The state changes only after start succeeds; if prepare or start throws, the state
            // stays NONE and only a log line is written.
            mRecordStatus = RECORDING;
            tv_add_recorder.setText("正在录音...");

        } catch (IllegalStateException e) {
            LogUtil.i("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            LogUtil.i("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    public void stopRecord() {
        try {
            tv_add_recorder.setKeepScreenOn(false);
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short recording. The catch resets and releases the recorder,
            // deletes the partial file and returns to NONE.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mRecordStatus = RECORDED;
            tv_add_recorder.setText("点击播放录音");
            iv_del_recorder.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
            LogUtils.e(e.toString());
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mRecordStatus = NONE;
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
            audioPath = "";
        }
    }

    /**
     * Returns {year, zero-based month, day} for DatePickerDialog. Example: a string whose parts
     * are year, 3 and 5 gives month 2 and day 5. An empty string or one without exactly three
     * dash-separated parts gives today's date, and non-numeric parts throw NumberFormatException.
     */
    private int[] getDateArray(String dateStr) {
        int[] a = new int[3];
        if (TextUtils.isEmpty(dateStr) || dateStr.split("-").length != 3) {
            Calendar ca = Calendar.getInstance();
            a[0] = ca.get(Calendar.YEAR);
            a[1] = ca.get(Calendar.MONTH);
            a[2] = ca.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] strings = dateStr.split("-");
            a[0] = Integer.parseInt(strings[0]);
            a[1] = Integer.parseInt(strings[1]) - 1;
            a[2] = Integer.parseInt(strings[2]);
        }
        return a;
    }

    private void showDatePick(int[] date, DatePickerDialog.OnDateSetListener listener) {
        // Uses the holo light theme; the month in date[1] must already be zero-based.
        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, listener, date[0], date[1], date[2]);
        dialog.show();
    }

    private void doSave() {
        // Picture first: if there is a local path but no server URL, it uploads the file and
        // re-enters doSave from onSuccess once netPicUrl is set. On failure nothing is saved, and
        // the user can press save again.
        if (TextUtils.isEmpty(netPicUrl) && picList.size() > 0 && !TextUtils.isEmpty(picList.get(0))) {
            uploadFile(picList.get(0), new OnFileUploadListener() {
                @Override
                public void onSuccess(String url) {
                    netPicUrl = url;
                    doSave();
                }

                @Override
                public void onFailed(String errorMsg) {
                    //上传失败已提示，留在本页可再次保存
                }
            });
            return;
        }
        // Audio second, using the same re-entry pattern. Because URLs are kept, a retry skips any
        // file that has already been uploaded.
        if (TextUtils.isEmpty(netAudioUrl) && !TextUtils.isEmpty(audioPath)) {
            uploadFile(audioPath, new OnFileUploadListener() {
                @Override
                public void onSuccess(String url) {
                    netAudioUrl = url;
                    doSave();
                }

                @Override
                public void onFailed(String errorMsg) {
                    //上传失败已提示，留在本页可再次保存
                }
            });
            return;
        }

        Map<String, String> params = new HashMap<>();
        String titleStr = et_reminder_title.getText().toString();
        StringBuilder title = new StringBuilder(titleStr);
        // Only empty text is rejected, so a title made only of spaces passes.
        if (TextUtils.isEmpty(title.toString())) {
            ToastUtil.show("请输入提醒标题");
            return;
        }
        params.put("alarm.title", title.toString());
        String contentStr = et_reminder_content.getText().toString();
        StringBuilder content = new StringBuilder(contentStr);
        if (TextUtils.isEmpty(content.toString())) {
            ToastUtil.show("请输入提醒内容");
            return;
        }
        params.put("alarm.content", content.toString());
        String startTimeStr = tv_start_time.getText().toString();
        StringBuilder startTime = new StringBuilder(startTimeStr);
        if (TextUtils.isEmpty(startTime.toString())) {
            ToastUtil.show("请选择开始时间");
            return;
        }
        params.put("alarm.alivestart", startTime.toString());
        String endTimeStr = tv_end_time.getText().toString();
        StringBuilder endTime = new StringBuilder(endTimeStr);
        if (TextUtils.isEmpty(endTime.toString())) {
            ToastUtil.show("请选择结束时间");
            return;
        }
        params.put("alarm.aliveend", endTime.toString());

        // Weekdays are encoded as one digit per checked position, i+1. Example: Monday, Wednesday
        // and Sunday checked give "137", which setReminderData decodes back to the same positions.
        List<RepeatBean> repeatBeans = repeatAdapter.getDatas();
        int size = repeatBeans.size();
        StringBuilder weekdays = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (repeatBeans.get(i).isCheck) {
                weekdays.append(String.valueOf(i + 1));
            }
        }
        if (TextUtils.isEmpty(weekdays.toString())) {
            ToastUtil.show("请至少选择一天循环提醒");
            return;
        }
        params.put("alarm.weekdays", weekdays.toString());

        // Notice times are joined with commas. Example: ["08:00","20:30"] becomes "08:00,20:30,"
        // and the trailing comma is then removed.
        List<String> noticeTimes = noticeTimeAdapter.getDatas();
        StringBuilder noticeTimeStr = new StringBuilder();
        for (String s : noticeTimes) {
            noticeTimeStr.append(s).append(",");
        }
        // The empty check must come before deleteCharAt, which would fail on a zero-length
        // builder.
        if (TextUtils.isEmpty(noticeTimeStr.toString())) {
            ToastUtil.show("请提醒时间");
            return;
        }
        noticeTimeStr.deleteCharAt(noticeTimeStr.length() - 1);

        params.put("alarm.settings", noticeTimeStr.toString());
        // When editing, the reminder's own id and dcid are sent; a new reminder takes its dcid
        // from the case, which onCreate guarantees is non-null.
        if (mReminder != null) {
            params.put("alarm.id", mReminder.id);
            params.put("alarm.dcid", mReminder.dcid);
        } else if (mCase != null) {
            params.put("alarm.dcid", String.valueOf(mCase.getDcid()));
        }
        if (!TextUtils.isEmpty(netPicUrl)) {
            params.put("alarm.pic1", netPicUrl);
        }
        if (!TextUtils.isEmpty(netAudioUrl)) {
            params.put("alarm.audio1", netAudioUrl);
        }
        // On a successful response, RESULT_OK is returned to the caller and the screen closes. On
        // a rejected response, the server message is shown, or a generic failure message if it is
        // empty.
        MyHttpUtils.post("api/medicalarm-save.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    ToastUtil.show("保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String errorMsg = response.getMessage();
                    cn.brimetec.frame.utils.ToastUtil.showToastSafe(TextUtils.isEmpty(errorMsg) ? "保存失败" : errorMsg);
                }
            }
        });
    }

    private void showTimePick() {
        Calendar cal = Calendar.getInstance();
        // A 24-hour picker that starts at the current time; each confirmation appends an "HH:mm"
        // entry, and duplicates are allowed.
        TimePickerDialog dialog = new TimePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT, (view, hourOfDay, minute) -> {
            mTimes.add(String.format("%02d:%02d", hourOfDay, minute));
            noticeTimeAdapter.updateDatas(mTimes);
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

        dialog.show();
    }


    private void initNoticeList() {
        mTimes = new ArrayList<>();
        noticeTimeAdapter = new NoticeTimeAdapter(this, mTimes);
        // Deleting a row asks for confirmation and removes the entry by its time string, not by
        // row index.
        noticeTimeAdapter.deleteListener = (i, time) -> {
            showDelDialog(time);
        };
        list_times.setAdapter(noticeTimeAdapter);
    }

    private void showDelDialog(final String time) {
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, "确定删除这条提醒吗？",
                "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        // List.remove(Object) removes the first equal string, so with duplicate
                        // times only one of them is removed.
                        mTimes.remove(time);
                        noticeTimeAdapter.updateDatas(mTimes);
                        dialog.dismiss();
                    }
                }
        );
    }

    private void setPatientView() {
        // Built from this activity with its edit button hidden, then filled from the case.
        PatientInfoView patientInfoView = new PatientInfoView(this);
        patientInfoView.showEditButton(false);
        patientInfoView.setPatientInfo(mCase);
    }

    private void getReMinderData() {
    }

    private void setReminderData() {
        LogUtil.d("mReminder = " + mReminder.toString());
        et_reminder_title.setText(mReminder.title);
        et_reminder_content.setText(mReminder.content);
        // The server dates contain a "T" separator; the text before the last "T" is shown as the
        // date.
        tv_start_time.setText(mReminder.alivestart.substring(0, mReminder.alivestart.lastIndexOf("T")));
        tv_end_time.setText(mReminder.aliveend.substring(0, mReminder.aliveend.lastIndexOf("T")));
        if (!TextUtils.isEmpty(mReminder.pic1)) {
            netPicUrl = mReminder.pic1;
            picList.clear();
            // picList gets the full URL for display, while netPicUrl keeps the server path so
            // doSave does not upload the picture again.
            picList.add(Constant.BaseImgUrl + netPicUrl);
            iv_del_photo.setVisibility(View.VISIBLE);
            mPicStatus = PIC_PICK;
            tv_add_photo.setText("点击查看图片");
        } else {
            mPicStatus = PIC_UNPICK;
            tv_add_photo.setText("点击添加图片");
        }
        if (!TextUtils.isEmpty(mReminder.audio1)) {
            netAudioUrl = mReminder.audio1;
            // A non-empty netAudioUrl stops doSave from uploading, and audioPath gets the full URL
            // for playback.
            audioPath = Constant.BaseImgUrl + netAudioUrl;
            iv_del_recorder.setVisibility(View.VISIBLE);
            mRecordStatus = RECORDED;
            tv_add_recorder.setText("点击播放录音");
        } else {
            iv_del_recorder.setVisibility(View.GONE);
            mRecordStatus = NONE;
            tv_add_recorder.setText("点击开始录音");
        }

        List<RepeatBean> repeatBeans = repeatAdapter.getDatas();
        int weekLength = mReminder.weekdays.length();
        for (int i = 0; i < weekLength; i++) {
            // Each character of weekdays is one day digit. Example: "137" gives indices 0, 2 and
            // 6. Digits beyond the grid size are skipped.
            int dayIndex = Integer.parseInt(String.valueOf(mReminder.weekdays.charAt(i))) - 1;
            if (dayIndex < repeatBeans.size()) {
                repeatBeans.get(dayIndex).isCheck = true;
            }
        }
        repeatAdapter.updateDatas(repeatBeans);

        if (!TextUtils.isEmpty(mReminder.settings)) {
            // Arrays.asList returns a fixed-size view, so its entries are copied into mTimes,
            // which must stay modifiable for adding and deleting times.
            List<String> times = Arrays.asList(mReminder.settings.split(","));
            mTimes.clear();
            mTimes.addAll(times);
            noticeTimeAdapter.updateDatas(mTimes);
        }
    }

    /**
     * Sends the file as multipart field "file" to api/file-upload.do and passes the response's
     * "value" parameter to onSuccess. Network errors show a toast and call onFailed; a response
     * that is not successful calls neither.
     */
    public void uploadFile(String filePath, final OnFileUploadListener listener) {

        // 创建上传的文件对象
        File file = new File(filePath);

        OkHttpUtils.getInstance().post()
                .addFile("file", file.getName(), file)
                .url(Constant.BaseUrl + "api/file-upload.do")
                .build()
                .execute(new MyCommonCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(e.getMessage());
                        if (listener != null) {
                            listener.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(HttpResponse response, int id) {
                        if (response.isSuccess()) {
                            String url = response.getParam("value");
                            LogUtil.i("文件上传成功后返回的url：" + url);
                            if (listener != null) {
                                listener.onSuccess(url);
                            }
                        }
                    }
                });
    }

    private void initRepeatView() {
        // Seven entries, Monday as day 1 through Sunday as day 7. List position i stands for day
        // i+1, which the weekday encoding in doSave and the decoding in setReminderData depend on.
        List<RepeatBean> repeatData = new ArrayList<>(11);
        RepeatBean r1 = new RepeatBean();
        r1.name = "周一";
        r1.day = 1;
        repeatData.add(r1);
        RepeatBean r2 = new RepeatBean();
        r2.name = "周二";
        r2.day = 2;
        repeatData.add(r2);
        RepeatBean r3 = new RepeatBean();
        r3.name = "周三";
        r3.day = 3;
        repeatData.add(r3);
        RepeatBean r4 = new RepeatBean();
        r4.name = "周四";
        r4.day = 4;
        repeatData.add(r4);
        RepeatBean r5 = new RepeatBean();
        r5.name = "周五";
        r5.day = 5;
        repeatData.add(r5);
        RepeatBean r6 = new RepeatBean();
        r6.name = "周六";
        r6.day = 6;
        repeatData.add(r6);
        RepeatBean r7 = new RepeatBean();
        r7.name = "周日";
        r7.day = 7;
        repeatData.add(r7);

        repeatAdapter = new RepeatAdapter(this, repeatData);
        grid_repeat.setAdapter(repeatAdapter);
    }

    /**
     * Callback through which uploadFile reports the server URL or the error message back to
     * doSave.
     */
    interface OnFileUploadListener {
        void onSuccess(String url);

        void onFailed(String errorMsg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only if there is at least one result and every result is granted. An
        // empty array, as from a cancelled request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            switch (requestCode) {
                case 1:
                    startRecord();
                    break;
                case 2:
                    playRecord();
                    break;
                case 3:
                    gotoAddPic();
                    break;
                case 4:
                    showPic();
                    break;

            }
        } else {
            // Any denial shows a toast and closes the screen.
            ToastUtil.show("请先同意权限后使用");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an active recording so the recorder is released and the file is finalized when the
        // screen closes.
        if (mRecordStatus == RECORDING) stopRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is handled; the "cameras" list replaces picList, and the
        // state changes only when that list is non-empty.
        if (requestCode == PIC_PICK
                && resultCode == RESULT_OK) {
            picList.clear();
            picList.addAll(data.getStringArrayListExtra("cameras"));
            if (picList.size() > 0) {
                mPicStatus = PIC_PICK;
                iv_del_photo.setVisibility(View.VISIBLE);
            }
        }
    }
}
