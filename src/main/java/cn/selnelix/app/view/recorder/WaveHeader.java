/*
 * Builds the 44-byte RIFF/WAVE header by writing the public fields in order into a little-endian
 * buffer. getHeader computes nothing itself, so callers must fill every field first.
 */
package cn.selnelix.app.view.recorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * Wav 文件头(RIFF/WAVE, 44字节, 小端)
 */
public class WaveHeader {

	public int fileLength;
	public int FmtHdrLeth;
	public short FormatTag;
	public short Channels;
	public int SamplesPerSec;
	public int AvgBytesPerSec;
	public short BlockAlign;
	public short BitsPerSample;
	public int DataHdrLeth;

	public byte[] getHeader() {
		ByteBuffer buf = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		buf.put("RIFF".getBytes()).putInt(fileLength).put("WAVE".getBytes());
		buf.put("fmt ".getBytes()).putInt(FmtHdrLeth).putShort(FormatTag).putShort(Channels)
				.putInt(SamplesPerSec).putInt(AvgBytesPerSec).putShort(BlockAlign).putShort(BitsPerSample);
		buf.put("data".getBytes()).putInt(DataHdrLeth);
		// The buffer is exactly full here: 12 bytes of RIFF chunk, 24 bytes of fmt chunk and 8
		// bytes of data chunk header.
		return buf.array();
	}
}
