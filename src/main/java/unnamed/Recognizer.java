/*
 * Contract for a speech recognizer session. A session is opened with connect or startRecognition
 * using an app key and token, and audio is streamed through feedAudio. It ends with finish, stop
 * or cancel, and events go to the listener given to setListener.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public interface Recognizer {

	public abstract void reset();

	public abstract boolean feedAudio(ByteArrayOutputStream dls,
			boolean isMultiSentence);

	public abstract void finish();

	public abstract void stop();
	
	public abstract void startRecognition(String url,String appKey,String token,String codec,String recognitionContext);
	public abstract void setToken(String str);
	public abstract boolean isRunning();
	public abstract void setListener(
			RecognizerListener recognizerListener);
	public abstract void pause();
	public abstract void resume();
	public abstract boolean connect(String appKey,String token,boolean isMultiSentence);
	public abstract void cancel();
	void setParam(boolean tts,String voice);
}
