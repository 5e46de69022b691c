/*
 * Callbacks that AbstractRecognizer runs on the main thread; results with flag 2 go to onTts.
 */
package unnamed;

import com.alibaba.idst.nls.NlsListener;

public interface RecognizerListener {

	public void onRecognized(NlsListener.RecognizedResult result, int flag, String id);

	public void onStart();

	public void onFinish();

	public void onTts(NlsListener.TtsResult result, int flag, String id);
}
