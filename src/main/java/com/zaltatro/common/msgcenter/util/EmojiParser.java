package com.zaltatro.common.msgcenter.util;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.emoticon.EmoticonRes;

import java.util.ArrayList;

/**
 * Finds the emoticons in a chat text. The input writes an emoticon as "[/name]", name being one of
 * the emoticon table (EmoticonRes); each such token becomes a span with its drawable.
 */
public class EmojiParser {

    private static final String TOKEN_START = "[/";
    private static final String TOKEN_END = "]";

    /** One emoticon token: its range in the text (end exclusive) and its drawable. */
    public static class EmojiSpan {
        public final int start;
        public final int end;
        public final int resId;

        public EmojiSpan(int start, int end, int resId) {
            this.start = start;
            this.end = end;
            this.resId = resId;
        }
    }

    /**
     * The tokens of known emoticons in text order; empty for empty text or text without any.
     * Unknown names stay plain text.
     */
    public static ArrayList<EmojiSpan> parse(String content) {
        ArrayList<EmojiSpan> spans = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return spans;
        }
        int from = 0;
        while (true) {
            int start = content.indexOf(TOKEN_START, from);
            if (start < 0) {
                break;
            }
            int close = content.indexOf(TOKEN_END, start + TOKEN_START.length());
            if (close < 0) {
                break;
            }
            String name = content.substring(start + TOKEN_START.length(), close);
            int index = EmoticonRes.indexOf(name);
            if (index >= 0) {
                spans.add(new EmojiSpan(start, close + TOKEN_END.length(), EmoticonRes.resIds[index]));
                from = close + TOKEN_END.length();
            } else {
                // "[/" inside an unknown token may start a known one
                from = start + 1;
            }
        }
        return spans;
    }
}
