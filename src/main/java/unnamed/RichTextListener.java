package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Told about taps in rich text shown by {@link RichTextHelper}.
 */
public interface RichTextListener {

    /** A link was tapped. */
    void onLinkClick(Context context, String url);

    /** A picture was tapped; {@code urlList} holds all pictures of the text. */
    void onImageClick(Context context, List<String> urlList, int position);
}
