/*
 * Converts HTML into a spannable with Html.fromHtml and swaps every URL span for a clickable span
 * that reports to the listener. It also lays a clickable span over every image span. The text then
 * goes into the view with LinkMovementMethod. The listener field is read when a tap happens, not
 * when into runs, so it can be set or changed afterwards on the same helper.
 */
package unnamed;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows HTML text in a {@link TextView} with its links and pictures tappable:
 * {@code RichTextHelper.parse(html).setLinkListener(listener).into(textView)}.
 */
public final class RichTextHelper {

    private final String html;
    private RichTextListener listener;

    private RichTextHelper(String html) {
        this.html = html;
    }

    /** Rich text from {@code html}. */
    public static RichTextHelper parse(String html) {
        // Null becomes empty text, so Html.fromHtml never receives null.
        return new RichTextHelper(html == null ? "" : html);
    }

    /** Who is told about taps on links and pictures. */
    public RichTextHelper setLinkListener(RichTextListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the text into {@code textView}. */
    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        // Copied into a SpannableStringBuilder because the Spanned type returned by fromHtml
        // offers no setSpan or removeSpan.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Removing the URL span first stops its own click handling, which would open the URL,
            // from running alongside the listener.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(widget.getContext(), span.getURL());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Image spans stay in place to draw the pictures; a clickable span over the same range
        // makes each picture tappable.
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // The image sources are collected once, in the order getSpans returns them, and shared by
        // every picture's click. The listener gets the full list plus the tapped index: with three
        // images, tapping the second passes 1.
        final List<String> urls = new ArrayList<>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        for (int i = 0; i < images.length; i++) {
            // A final copy of i lets the anonymous class capture this picture's index.
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onImageClick(widget.getContext(), urls, position);
                    }
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
