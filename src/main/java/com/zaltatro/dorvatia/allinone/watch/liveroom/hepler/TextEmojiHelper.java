/*
 * Turns each emoticon name found in a text into an ImageSpan of its icon, so a TextView shows the
 * image in place of the name, or, through replaceVipEmoticon, strips the names from a plain
 * string. Every call fetches the resolver from LiveBaseManager again. Without a manager, a
 * resolver or its name list, the text comes back unchanged. The two setters only feed a TextView
 * the spannable that parseEmoji builds.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * Turns the emoticon names in a text into emoticon images, sized to the line height of the text.
 * The names and images come from the app's emoticon resolver. Where the emoticons may not be shown
 * (canShowEmt false) the names stay plain text.
 */
public class TextEmojiHelper {

    private static ResourceResolver getResolver() {
        // Null when LiveBaseManager has no instance; every caller then returns the text as it
        // came.
        return LiveBaseManager.getInstance() == null ? null : LiveBaseManager.getInstance().getEmoticonProvider();
    }

    public static SpannableString parseEmoji(Context context, boolean canShowEmt, TextView textView, CharSequence text) {
        // A null TextView gives line height 0, which makes each icon fall back to its drawable's
        // own height.
        return parseEmoji(context, canShowEmt, textView == null ? 0 : textView.getLineHeight(), text);
    }

    public static SpannableString parseEmoji(Context context, boolean canShowEmt, int lineHeight, CharSequence text) {
        // Null text becomes an empty spannable, so callers never receive null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        ResourceResolver resolver = getResolver();
        // Each of these cases returns the text with no spans added.
        if (context == null || !canShowEmt || resolver == null || spannable.length() == 0) {
            return spannable;
        }
        String[] names = resolver.getIconNames();
        if (names == null) {
            return spannable;
        }
        String content = spannable.toString();
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Each name is scanned over the whole text on its own, and the search resumes at the
            // end of the last match, so one name never matches overlapping itself: "aa" in "aaa"
            // matches only at 0.
            int start = content.indexOf(name);
            while (start >= 0) {
                int end = start + name.length();
                // Looked up for each occurrence; a null drawable leaves that occurrence as plain
                // text.
                Drawable drawable = resolver.getDrawable(context, resolver.getIconResId(context, name));
                if (drawable != null) {
                    // The icon is always square: a line height of 42 px gives 42x42 bounds.
                    int size = lineHeight > 0 ? lineHeight : drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = content.indexOf(name, end);
            }
        }
        return spannable;
    }

    public static void setEmojiText(Context context, TextView textView, CharSequence text) {
        // Emoticons are always allowed on this path.
        setVipEmojiText(context, true, textView, text);
    }

    public static void setVipEmojiText(Context context, boolean canShowEmt, TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(parseEmoji(context, canShowEmt, textView, text));
        }
    }

    /**
     * The text with its emoticon names taken out where they may not be shown, else unchanged.
     */
    public static String replaceVipEmoticon(Context context, boolean canShowEmt, String content) {
        ResourceResolver resolver = getResolver();
        // The content is returned as is when emoticons may show, it is empty, or there is no
        // resolver or name list.
        if (canShowEmt || TextUtils.isEmpty(content) || resolver == null || resolver.getIconNames() == null) {
            return content;
        }
        String result = content;
        for (String name : resolver.getIconNames()) {
            if (!TextUtils.isEmpty(name)) {
                // Every occurrence of each name is removed, one name after another.
                result = result.replace(name, "");
            }
        }
        return result;
    }
}
