/*
 * Thin wrapper over one CodecSession. init creates an encoder or decoder, encode passes the first
 * 320 samples of the buffer, and release frees the session.
 */
package unnamed;

public class SpeechEncoder {
	
	private CodecSession codec = null;

	public SpeechEncoder()
	{
		codec = new CodecSession();
	}
	public boolean init(boolean isEncoder)
	{
		boolean result = false;	
		result = codec.create(isEncoder);
		return result;
	}

	public void release() 
	{
		codec.destroy();
	}

	public int encode(short[] buf, byte[] result) 
	{
		int size = 0;	
		size = codec.encode(buf, 0, 320, result);
		return size;
	}
}
