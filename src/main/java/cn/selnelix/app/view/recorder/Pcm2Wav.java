/*
 * Wraps a raw PCM recording in a WAV file by reading the source twice. The first pass only counts
 * the audio bytes so that the header sizes are known in advance. The second pass copies the bytes
 * unchanged after the header, which is fixed at 16000 Hz, mono, 16-bit, matching
 * ViewModelRecorder's capture settings.
 */
package cn.selnelix.app.view.recorder;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 
 * 音频格式转换<br>
 * Pcm 录制的音频文件转换为Wav格式
 */
public class Pcm2Wav {

	public void convertAudioFiles(String pcmFilePath,String outputWavFile) throws Exception{
			FileInputStream fin;
			FileOutputStream fos;
			int totalAudioLen = 0;
			byte[] data = new byte[1024 * 1000];
			int n=0;
			fin = new FileInputStream(pcmFilePath);
			fos = new FileOutputStream(outputWavFile);
			// The first pass sums the byte counts and discards the data, because the header must
			// be written before any samples.
			while ((n =fin.read(data)) != -1)
			{
				totalAudioLen+=n;
			}
			fin.close();
			WaveHeader header = new WaveHeader();
			// In the standard WAV layout, 36 counts the header bytes that follow the RIFF size
			// field. One second of audio (32000 bytes) gives fileLength 32036.
			header.fileLength = totalAudioLen + 36;
			header.FmtHdrLeth = 16;
			header.BitsPerSample = 16;
			header.Channels = 1;
			header.FormatTag = 0x0001;
			header.SamplesPerSec = 16000;
			// Here 1 channel × 16 bits / 8 = 2 bytes per frame, so AvgBytesPerSec = 2 × 16000 =
			// 32000.
			header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
			header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
			header.DataHdrLeth = totalAudioLen;
			byte[] h = header.getHeader();
			//写头部
			fos.write(h, 0, h.length);
			//写数据
			fin = new FileInputStream(pcmFilePath);
			while ((n =fin.read(data)) != -1)
			{
				fos.write(data, 0, n);
			}
			fin.close();
			fos.close();
		}
}
