/*
 * Turns message text into spannable text in which each bracketed emoji name that has a matching
 * asset picture becomes an ImageSpan sized from the text size. Both public entry points build a
 * SpannableStringBuilder and pass it through replaceEmoticons. That method scans the builder's
 * plain text with the EMOJI pattern and lays spans over the matched ranges without changing any
 * characters. When the string contains an anchor, the A-tag variant first converts it with
 * Html.fromHtml, so the emoji scan then runs on the converted text and its offsets match the
 * builder.
 */
package com.netease.nim.demo.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows message text with its emoji: every "[name]" that has a picture in assets/emoji/name.png
 * is drawn as that picture, at the size of the text.
 */
public final class MoonUtil {

    /**
     * Matches a bracket pair around one to eight characters that are not brackets, e.g. "[smile]";
     * in "[[a]" only "[a]" matches.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    /**
     * Case-insensitive and DOTALL, so anchors written in capitals or spread over several lines are
     * still detected.
     */
    private static final Pattern A_TAG = Pattern.compile("<a\\s[^>]*>.*?</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private MoonUtil() {
    }

    /**
     * Sets {@code value} with its emoji into a {@link TextView} or {@link EditText}.
     *
     * @param align the {@link ImageSpan} alignment of the pictures
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        // Views that are not TextViews are left untouched; an EditText is a TextView, so it is
        // covered.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(makeSpannable(context, value, ((TextView) textView).getTextSize(), align));
        }
    }

    /**
     * Like {@link #identifyFaceExpression}, and also turns {@code <a href="...">text</a>} tags
     * into links.
     */
    public static void identifyFaceExpressionAndATags(Context context, View textView, String value, int align) {
        if (!(textView instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) textView;
        CharSequence text = value == null ? "" : value;
        if (value != null && A_TAG.matcher(value).find()) {
            text = fromHtml(value);
        }
        tv.setText(replaceEmoticons(context, new SpannableStringBuilder(text), tv.getTextSize(), align));
    }

    /** {@code value} with its emoji as pictures of {@code size} pixels. */
    public static SpannableString makeSpannable(Context context, String value, float size, int align) {
        return new SpannableString(replaceEmoticons(context,
                new SpannableStringBuilder(value == null ? "" : value), size, align));
    }

    private static SpannableStringBuilder replaceEmoticons(Context context, SpannableStringBuilder text, float size, int align) {
        Matcher matcher = EMOJI.matcher(text.toString());
        while (matcher.find()) {
            String key = matcher.group();
            // Strips the brackets, so "[smile]" looks up assets/emoji/smile.png; when the file is
            // missing, the text stays as typed.
            Drawable drawable = emojiDrawable(context, key.substring(1, key.length() - 1));
            if (drawable != null) {
                // The picture is 1.4 times the text size, truncated to an int, so 30 px text gives
                // a 42 px square.
                int edge = (int) (size * 1.4f);
                drawable.setBounds(0, 0, edge, edge);
                text.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private static Drawable emojiDrawable(Context context, String name) {
        try (InputStream in = context.getAssets().open("emoji/" + name + ".png")) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }
}
