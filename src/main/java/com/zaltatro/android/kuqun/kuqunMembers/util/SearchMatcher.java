/*
 * Both methods check whether a search key found in a name begins at a position that fits the
 * name's counted characters. keyIndex is the key's char index in the raw name. letterIndex is a
 * running count that advances for ASCII letters and ideographs in the CJK range U+4E00 to U+9FBB
 * and by 1 for digits, while any other character adds nothing. A match is rejected when the count
 * shows the key start landing on a digit, or, in the pinyin variant, inside one character's
 * pinyin.
 */
package com.zaltatro.android.kuqun.kuqunMembers.util;

import com.zaltatro.common.utils.DialogUtils;
import com.zaltatro.common.utils.KgLog;

public class SearchMatcher {
    /**
     * If key does not occur, keyIndex is -1 and neither rejection branch can fire, so the result
     * is true. The per-character weight is the length of DialogUtils.toPinyin for that character.
     */
    public static boolean containsKeywordAtIndex(String musicName, String key) {
        if(musicName==null)return false;
        if (KgLog.DEBUG) {
            KgLog.logDebugWithTag("PanBC", musicName);
        }
        int keyIndex = musicName.indexOf(key);
        int letterNum = key.length();
        int letterIndex = 0;
        int endindex = keyIndex + letterNum - 1;
        int n = 0;
        for (int i = 0; i < musicName.length(); i++) {
            char c = musicName.charAt(i);
            int count = 0;
            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c<=(char)0x9fbb) && (c>=(char)0x4e00)
                    )
            {
                // 如果包含英文和汉字时关键字起始已经计算到全角，跳出
                if ((letterIndex+(count=DialogUtils.toPinyin(String.valueOf(c))
                        .length())) > keyIndex &&
                        letterIndex < keyIndex) {
                    n = -1;
                    break;
                }
                letterIndex += count;
                // Once the running count passes the key's end, later characters cannot affect the
                // outcome.
                if (letterIndex > endindex) {
                    break;
                }
            } else if (c >= '0' && c <= '9') {
                // A digit whose position equals the key start rejects the match.
                if (letterIndex == keyIndex) {
                    n = -1;
                    break;
                }
                letterIndex++;
            }
        }
        return n >= 0;
    }

    /**
     * Same test as above but every letter or ideograph counts as 1. For "ab12" with key "12",
     * keyIndex is 2, and after "a" and "b" the count is 2, so the digit "1" rejects it. For "a1b"
     * with key "b", the count never equals 2 on a digit, so the result is true.
     */
    public static boolean containsKeyword(String musicName, String key) {
        if(musicName==null)return false;
        if (KgLog.DEBUG) {
            KgLog.logDebugWithTag("PanBC", "musicName:" + musicName);
        }
        int keyIndex = musicName.indexOf(key);
        int letterNum = key.length();
        int letterIndex = 0;
        int endindex = keyIndex + letterNum - 1;
        for (int i = 0; i < musicName.length() && letterIndex <= endindex; i++) {
            char c = musicName.charAt(i);
            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c<=(char)0x9fbb) && (c>=(char)0x4e00)
                    )
            {
                letterIndex++;
            } else if (c >= '0' && c <= '9') {
                if (letterIndex == keyIndex) {
                    // endindex doubles as the result flag: setting it to -1 is the only way the
                    // method returns false for a non-null name.
                    endindex = -1;
                    break;
                }
                letterIndex++;
            }
        }
        return endindex >= 0;
    }

}
