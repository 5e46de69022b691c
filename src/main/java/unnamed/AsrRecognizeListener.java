/*
 * Receives recognizeFile outcomes from AsrClient on its handler thread.
 */
package unnamed;

public interface AsrRecognizeListener {

    void onRecognizeResult(String resultText, String filePath);

    void onRecognizeError(int errorCode, String errorMsg);
}
