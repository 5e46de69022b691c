/*
 * Receives convertFormat outcomes from AsrClient on its handler thread.
 */
package unnamed;

public interface AsrConvertListener {

    void onConvertResult(String filePath, String resultText);

    void onConvertError(int errorCode, String errorMsg);
}
