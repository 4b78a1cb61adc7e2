/*
 * Drives audio recording for a RecorderActivity view. init prepares a cache directory and a 16 kHz
 * mono AudioRecord. startRecorder hands that recorder, its buffer size, the wave surface and a
 * fresh file name to a WaveCanvas, then tells the view recording began. stopRecorder stops the
 * canvas and tells the view to stop or cancel. The directory and the current file name together
 * give the path that getFilePath and deleteFile act on, and formatMiss turns a count of seconds
 * into clock text.
 */
package cn.selnelix.app.presenter;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.selnelix.app.activity.RecorderActivity;
import cn.selnelix.app.presenter.haha.BasePresenter;
import cn.selnelix.app.view.recorder.Player;
import cn.selnelix.app.view.recorder.WaveCanvas;
import cn.selnelix.app.view.recorder.WaveSurfaceView;

import java.io.File;

public class RecorderPresenter extends BasePresenter<RecorderActivity> {
    private String tag = "RecorderPresenter";
    private Context context;
    /**
     * Set by init to the cache directory plus "/record/". The trailing slash lets getFilePath
     * append the file name directly. It stays null until init runs.
     */
    public String DATA_DIRECTORY;
    private String url;
    /**
     * Replaced on each startRecorder, so getFilePath and deleteFile refer to the latest recording,
     * or to this initial name before any recording.
     */
    private String mFileName = "haha";
    private WaveSurfaceView waveSurfaceView;
    private WaveCanvas waveCanvas;
    private boolean isUploadOk = false;
    private Player player;
    /**
     * 录音来源，麦克风
     */
    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * 录音的采样频率
     */
    private static final int FREQUENCY = 16000;
    /**
     * 录音的声道，单声道
     */
    private static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 量化的精度
     */
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private int recBufSize;// 录音最小buffer大小
    private AudioRecord audioRecord;

    public RecorderPresenter(Context context, WaveSurfaceView waveSurfaceView) {
        this.context = context;
        this.waveSurfaceView = waveSurfaceView;
    }

    public void startRecorder() {
        // A new canvas is made for each recording, and stopRecorder sets it back to null; a null
        // canvas is how stopRecorder tells that no recording is running.
        waveCanvas = new WaveCanvas();
        // The baseline is the vertical middle of the surface; e.g. a surface 400 px tall gives
        // 200.
        waveCanvas.baseLine = waveSurfaceView.getHeight() / 2;
        mFileName = "time" + System.currentTimeMillis();
        Log.e("Recorder", "start---startRecorder");
        // Passes the recorder and buffer size set by init, so init must have run first. The
        // message callback returns true for every message and does nothing else.
        waveCanvas.Start(audioRecord, recBufSize, waveSurfaceView, mFileName, DATA_DIRECTORY, message -> {
            return true;
        });
        getView().start();
    }


    public void stopRecorder(int everyTime) {
        // With no canvas there is nothing to stop, so the view is only told to stop.
        if (waveCanvas == null) {
            getView().stop();
            return;
        }
        waveCanvas.Stop();
        waveCanvas = null;
        // A recorded time of zero or less is reported to the view as a cancel rather than a stop.
        if (everyTime <= 0) {
            getView().cancel();
        } else {
            getView().stop();
        }
    }



    public void play() {
    }

    /**
     * Splits seconds into hours, minutes and seconds, padding each value below 10 with a zero;
     * e.g. 3725 gives 1 h, leaves 125, then 2 min and 5 s, so "01:02:05". Hours above 99 simply
     * print more digits.
     */
    public String formatMiss(int misstotalsecond) {
        int hourint = misstotalsecond / 3600;
        String hour;
        if (hourint > 9) {
            hour = hourint + "";
        } else {
            hour = "0" + hourint;
        }
        int mintemp = misstotalsecond % 3600;
        int minint = mintemp / 60;
        String min;
        if (minint > 9) {
            min = minint + "";
        } else {
            min = "0" + minint;
        }
        int sectemp = mintemp % 60;
        String sec;
        if (sectemp > 9) {
            sec = sectemp + "";
        } else {
            sec = "0" + sectemp;
        }
        return hour + ":" + min + ":" + sec;
    }

    /**
     * 初始化录音
     */
    public void init() {
        DATA_DIRECTORY = context.getCacheDir().getAbsolutePath() + "/record/";
        File dir = new File(DATA_DIRECTORY);

        // 判断输出目录中的文件夹是否存在，不存在则创建
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The platform's minimum buffer size for 16 kHz mono 16-bit input; the AudioRecord below
        // is created with exactly this size.
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL_CONFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNEL_CONFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
    }

    public void deleteFile() {
        String filePath = getFilePath();
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    public String getFilePath() {
        return DATA_DIRECTORY + mFileName + ".wav";
    }
}
