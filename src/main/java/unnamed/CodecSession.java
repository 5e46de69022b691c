package unnamed;

import java.util.Arrays;

import com.nlspeech.nlscodec.NlsCodec2;

public class  CodecSession {
	private NlsCodec2 codec = NlsCodec2.b();
	private long encoderdlid = 0;
	private long decoderdlid = 0;
	public boolean hasEncoder() {
		return (encoderdlid != 0);
	}
	public int encode(short[] input, int pos, int size, byte[] output) {
		int encodeSize = 0;
		if(!hasEncoder()||output == null) {
			return 0;
		}
		byte[] encodeResult = new byte[output.length];
		// The encoder reads one whole frame from the offset it is given, so the samples from pos up
		// to pos plus size are copied into their own array and nothing past size is encoded.
		short[] frame = Arrays.copyOfRange(input, pos, pos + size);
		encodeSize = codec.encode(encoderdlid, frame, 0, encodeResult);
		// first byte of the output holds the length of the encoded frame
		output[0] = (byte)encodeSize;
		// The output needs room for encodeSize plus 1 bytes, or arraycopy throws.
		System.arraycopy(encodeResult, 0, output, 1, encodeSize);
		encodeSize += 1;
		return encodeSize;
	}
	
	public void destroy() {
		if (encoderdlid != 0) {
			codec.destroyEncoder(encoderdlid);
			encoderdlid = 0;
		}
		if (decoderdlid != 0) {
			codec.destroyDecoder(decoderdlid);
			decoderdlid = 0;
		}
	}
	/**
	 * Only the handle that was asked for is created; the other handle stays as it was.
	 */
	public boolean create(boolean encoderOrDecoder) {
		if (encoderOrDecoder) {
			encoderdlid = codec.createEncoder();
			if (encoderdlid != 0) {
				return true;
			}
		}else {
			decoderdlid = codec.createDecoder();
			if (decoderdlid != 0) {
				return true;
			}
		}
		return false;
	}
}
