/*
 * Writes a mono 16-bit PCM WAV file. Opening truncates the file and reserves a zeroed 44-byte
 * header, and writeHeader later seeks back to fill it. Its sizes come from the current file
 * length, so it is only correct once the file holds its final data.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavWriter {
	private short channels;
	private int sampleRate;
	private short bitsPerSample;
	private RandomAccessFile file;

	public WavWriter(File wavFile, int sampleRate) throws IOException{
		open(wavFile, (short)1, sampleRate, (short)16);
	}

	private boolean open(File wavFile, short channels, int sampleRate, short bitsPerSample) throws IOException {
		if (wavFile == null) {
			return false;
		}
		this.file = new RandomAccessFile(wavFile, "rw");
		if (this.file == null) {
			return false;
		}
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.file.setLength(0);
		this.file.write(new byte[44]);
		return true;
	}

	public int getDataSize() throws IOException {
		long fileSize = this.file.length();
		// Everything after the 44-byte header counts as data. For example, a 32044-byte file gives
		// 32000.
		return (int)(fileSize - 44);
	}

	/**
	 * Little-endian: RandomAccessFile.write keeps only the low 8 bits, so the shifts emit the
	 * lowest byte first.
	 */
	public void writeInt(final int value) throws IOException {
		this.file.write(value >> 0);
		this.file.write(value >> 8);
		this.file.write(value >> 16);
		this.file.write(value >> 24);
	}

	public void writeAscii(String msg) throws IOException {
		for (int i = 0; i < msg.length(); ++i) {
			this.file.write(msg.charAt(i));
		}
	}

	public void writeShort(final short value) throws IOException {
		this.file.write(value >> 0);
		this.file.write(value >> 8);
	}
	public void writeHeader() throws IOException {
		this.file.seek(0);
		writeAscii("RIFF");
		// The RIFF size is the file length minus 8, for example 36 + 32000 = 32036.
		writeInt(36 + getDataSize());
		writeAscii("WAVE");
		writeAscii("fmt ");
		writeInt(16);
		writeShort((short)(1));
		writeShort(this.channels);
		writeInt(this.sampleRate);
		// For 16000 Hz mono 16-bit, the byte rate is 1*16000*16/8 = 32000 and the block align is
		// 1*16/8 = 2.
		writeInt(this.channels * this.sampleRate * this.bitsPerSample / 8);
		writeShort((short)(this.channels * this.bitsPerSample / 8));
		writeShort(this.bitsPerSample);
		writeAscii("data");
		writeInt(getDataSize());
	}

	public void close() throws IOException {
		if (this.file != null) {
			this.file.close();
			this.file = null;
		}
	}
}
