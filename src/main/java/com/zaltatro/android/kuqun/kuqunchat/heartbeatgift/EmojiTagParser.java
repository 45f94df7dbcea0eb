package com.zaltatro.android.kuqun.kuqunchat.heartbeatgift;

import android.util.Pair;

import androidx.collection.ArrayMap;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.YsTemplateNoticeMsg;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTagParser {

    public static class ParseResult {
        public String text;
        public ArrayMap<Integer, Pair<Integer, Integer>> tagRanges = new ArrayMap<>();
        public ArrayMap<Integer, YsTemplateNoticeMsg.UserContent> tagItems = new ArrayMap<>();
    }

    /**
     * Replaces each [key] whose key is in map with that item's nickname, or with an empty string
     * when the nickname is null. Brackets whose key is not in map stay in the text. Returns null
     * if any mapped value is null.
     */
    public static ParseResult parseEmojiTags(String text, Map<String, YsTemplateNoticeMsg.UserContent> map) {
        ParseResult ret = new ParseResult();
        StringBuilder textBuilder = new StringBuilder(text);

        String pattern = "\\[(.*?)]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);

        int tagIndex = 0;
        while (m.find()) {
            String tagKey = m.group(1);
            if (map.containsKey(tagKey)) {
                YsTemplateNoticeMsg.UserContent tagItem = map.get(tagKey);
                if (tagItem == null) {
                    // 映射值为空时解析失败
                    ret = null;
                    break;
                }
                String tagreplacedText = tagItem.getNickName();
                if (tagreplacedText == null) {
                    tagreplacedText = "";
                }
                int tagStart = m.start();
                int tagEnd = m.end();

                // The start offset holds in the final text because earlier tags are already
                // replaced. The inclusive end is the nickname's last character. For example,
                // "[a] hi" with nickname "Bob" gives the range (0,2).
                ret.tagRanges.put(tagIndex, new Pair<>(tagStart, tagStart + tagreplacedText.length() - 1));
                ret.tagItems.put(tagIndex, tagItem);
                tagIndex++;

                // After the rewrite the matcher is reset to the new text, and scanning resumes
                // right after the inserted nickname.
                textBuilder.replace(tagStart, tagEnd, tagreplacedText);
                //重置正则表达式
                m.reset(textBuilder.toString());
                m.region(tagStart + tagreplacedText.length(), textBuilder.length());
            }
        }

        if (ret != null) {
            ret.text = textBuilder.toString();
        }
        return ret;
    }
}
