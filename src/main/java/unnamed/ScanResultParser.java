/*
 * Wraps zxing's ResultParser.parseResult with a null guard. A null decode result gives null;
 * otherwise it gives the typed content, which is plain text when no specific parser matches.
 */
package unnamed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Sorts a decoded code's content by type with zxing's result parsers.
 */
public final class ScanResultParser {

    private ScanResultParser() {
    }

    /** The typed content of result; null for a null result. */
    public static ParsedResult parse(Result result) {
        if (result == null) {
            return null;
        }
        return ResultParser.parseResult(result);
    }
}
