package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

/**
 * Keeps the cursor of the chat input out of the inside of an "@nickname " mention: a cursor or
 * selection edge that lands inside one is moved to the mention's nearer edge, so a mention is only
 * ever kept or deleted whole.
 */
public class DefaultSpanWatcher implements SpanWatcher {
    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what != Selection.SELECTION_START && what != Selection.SELECTION_END) {
            return;
        }
        MentionSpan[] spans = text.getSpans(nstart, nend, MentionSpan.class);
        if (spans == null) {
            return;
        }
        for (MentionSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (nstart > spanStart && nstart < spanEnd) {
                int target = nstart - spanStart < spanEnd - nstart ? spanStart : spanEnd;
                if (what == Selection.SELECTION_START) {
                    Selection.setSelection(text, target, Selection.getSelectionEnd(text));
                } else {
                    Selection.setSelection(text, Selection.getSelectionStart(text), target);
                }
                return;
            }
        }
    }
}
