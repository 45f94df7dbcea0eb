package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The "@nickname" mentions of the chat input: inserting, finding, taking out and putting back the
 * mention of the user a message is addressed to, deleting a mention whole, and the plain text of
 * the input.
 */
public class ViewerChatHelper {
    private static final int MENTION_COLOR = Color.parseColor("#00D7C6");

    /**
     * Handles a delete key on the input: when the cursor (with nothing selected) stands right after
     * a mention, the whole mention is deleted and true is returned. Otherwise the key is left to
     * the input.
     */
    public static boolean interceptKey(EditText editText) {
        if (editText == null) {
            return false;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (text == null || start != end || start <= 0) {
            return false;
        }
        MentionSpan[] spans = text.getSpans(start, start, MentionSpan.class);
        for (MentionSpan span : spans) {
            if (text.getSpanEnd(span) == start) {
                int spanStart = text.getSpanStart(span);
                text.removeSpan(span);
                text.delete(spanStart, start);
                return true;
            }
        }
        return false;
    }

    /** The first mention of the input that is still whole, or null. */
    public static MentionSpan findMentionSpan(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return null;
        }
        Editable text = editText.getText();
        MentionSpan[] spans = sortedSpans(text);
        for (MentionSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start >= 0 && end > start && span.getText().contentEquals(text.subSequence(start, end))) {
                return span;
            }
        }
        return null;
    }

    /**
     * Takes every mention, with its text, out of the input and returns them in their order, so
     * restoreMentionSpans can put them back.
     */
    public static MentionSpan[] removeMentionSpans(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return new MentionSpan[0];
        }
        Editable text = editText.getText();
        MentionSpan[] spans = sortedSpans(text);
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = text.getSpanStart(spans[i]);
            int end = text.getSpanEnd(spans[i]);
            text.removeSpan(spans[i]);
            if (start >= 0 && end > start) {
                text.delete(start, end);
            }
        }
        return spans;
    }

    /** Puts mentions taken out by removeMentionSpans back at the start of the input. */
    public static void restoreMentionSpans(EditText editText, MentionSpan[] spans) {
        if (editText == null || editText.getText() == null || spans == null) {
            return;
        }
        int position = 0;
        for (MentionSpan span : spans) {
            position = insertSpan(editText.getText(), position, span);
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * Inserts "@nickname " for the user at the start of the input and returns the position right
     * after it, where the cursor belongs.
     */
    public static int insertMention(EditText editText, MobileViewerEntity entity) {
        if (editText == null || editText.getText() == null || entity == null) {
            return 0;
        }
        return insertSpan(editText.getText(), 0, new MentionSpan(entity, MENTION_COLOR));
    }

    /** The input's text without any spans. */
    public static String toPlainText(Editable text) {
        return text == null ? "" : text.toString();
    }

    private static int insertSpan(Editable text, int position, MentionSpan span) {
        SpannableString mention = new SpannableString(span.getText());
        mention.setSpan(span, 0, mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(position, mention);
        return position + mention.length();
    }

    private static MentionSpan[] sortedSpans(final Editable text) {
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }
}
