/*
 * Holds the audio capture settings for the recorder (microphone source, 16000 Hz, mono, 16-bit
 * PCM) together with the observable state that a data-bound recorder layout reads. The constructor
 * only seeds the status text and the button drawable, so a bound view shows the idle "新录音" state
 * before anything is recorded.
 */
package cn.selnelix.app.view.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.view.recorder.Player;
import cn.selnelix.app.view.recorder.WaveCanvas;

public class ViewModelRecorder{

	private WaveCanvas waveCanvas;
	private Player player;

	public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
	// 录音文件保存路径
	public String DATA_DIRECTORY; // 录制音频大文件存放地址（.pcm格式文件）
	// 录制音频大文件名
	private String mFileName = "test";
	// 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
	private static final int FREQUENCY = 16000;
	// 设置音频的录制的声道CHANNEL_IN_STEREO立体声，CHANNEL_IN_MONO单声道
	private static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
	private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	// 缓冲区字节大小
	private int recBufSize;
	private AudioRecord audioRecord;

	/**
	 * Observable fields notify any bound views whenever set() is called, so the status image, the
	 * status text and the send flag all update their views without a manual refresh.
	 */
	public final ObservableField<Drawable> statusImg = new ObservableField<>();
	public final ObservableField<String> statusTxt = new ObservableField<>();
	public final ObservableBoolean isSend = new ObservableBoolean();

	public ViewModelRecorder(){
		statusTxt.set("新录音");
		// The drawable comes from the MyApplication singleton's resources, so the application
		// instance must already exist before this view model is constructed.
		statusImg.set(MyApplication.getInstance().getResources().getDrawable(R.drawable.select_recorder_btn));
	}
}
