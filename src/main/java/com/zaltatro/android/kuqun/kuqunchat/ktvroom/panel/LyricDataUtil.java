/*
 * Helpers over LyricData's parallel per-row arrays: row start times, row durations, per-word
 * times, words and translations, all in milliseconds. findRowAt maps a playback time to a row
 * index and fills caller-supplied arrays with timing for that row and the next one.
 * countUnmatchedRows sums, for each row, how much of its time span standard pitch segments cover,
 * and sorts rows into passing and failing. trimTrailingCredits uses isEarlyRow and isCreditLine to
 * drop the leading rows up to the last credit-style line found in the first 40 seconds.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.framework.lyric.LyricData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricDataUtil {

    /**
     * 查找播放时间所在的歌词行
     *
     * @param rust  下标0存放当前行结束时间，下标1存放当前行开始时间
     * @param rust2 下标0存放下一行开始时间，下标1存放下一行持续时间
     * @return 歌词行号，找不到时为0
     */
    public static int findRowAt(LyricData mLyricData, long time, long[] rust, long[] rust2, long lyric_offset) {
        // This value is only ever 0, so a miss and row 0 give the same result.
        int rowTimeStamp = 0;
        long[] rowsStartTime = mLyricData.getRowBeginTime();
        long[] rowsDelayTime = mLyricData.getRowDelayTime();
        long[][] wordStartTime = mLyricData.getWordBeginTime();
        int length = rowsStartTime.length;
        int delayLength = rowsDelayTime.length;
        int wordLength = wordStartTime.length;
        for (int i = 0; i < length; i++) {
            long currentRowStartTime = rowsStartTime[i];
            long currentRowDelayTime = delayLength > i ? rowsDelayTime[i] : 0L;
            long currentRowEndTime = rowsStartTime[i] + currentRowDelayTime;
            // Playback time is shifted by lyric_offset: a time of 10000 with an offset of 500 is
            // matched as 9500.
            long currentPlayerTime = time - lyric_offset;
            boolean nextRowExist = i + 1 < length;
            long nextRowStartTime = nextRowExist ? rowsStartTime[i + 1] : 0L;
            // When the duration array is shorter than the row array, the next row borrows the last
            // available duration; with no durations at all it is 0.
            long nextRowDelayTime = nextRowExist ? (i + 1 < rowsDelayTime.length ? rowsDelayTime[i + 1] : rowsDelayTime.length > 0 ? rowsDelayTime[rowsDelayTime.length - 1] : 0) : 0L;
            // rust2 is rewritten on every iteration. On return it describes the row after the
            // returned one; after a full miss it holds the last row's values, which are 0 and 0.
            if (rust2 != null) {
                rust2[0] = nextRowStartTime;
                if (rust2.length > 1) {
                    rust2[1] = nextRowDelayTime;
                }
            }
            // A row matches when the time lies inside its inclusive span, or anywhere before the
            // next row's start, so gaps between rows resolve to the earlier row. Example: with
            // starts 1000 and 5000 and durations 2000 and 3000, times 4000 and 500 both give row
            // 0, 6000 gives row 1, and 9000 falls through to 0.
            if (currentPlayerTime >= currentRowStartTime && currentPlayerTime <= currentRowEndTime
                    || nextRowStartTime > 0 && currentPlayerTime < nextRowStartTime) {
                if (rust != null) {
                    if (rust.length > 0) {
                        rust[0] = currentRowEndTime;
                    }
                    if (rust.length > 1) {
                        rust[1] = currentRowStartTime;
                    }
                }
                return i;
            }
            //空行的时间范围
            if (currentPlayerTime > currentRowStartTime && currentRowDelayTime == 0) {
                if (i >= wordLength) {
                    //空行（仅文字翻译）
                    return i;
                }
            }
        }
        return rowTimeStamp;
    }

    /**
     * 统计歌词行的音高时间戳覆盖情况
     *
     * @param mLyricData
     * @param standardPitchEntities
     * @param timestampCover 覆盖不达标的歌词行号
     * @param linesMap       键为歌词行号，值为截至该行（包含当前行）累计的覆盖达标行数
     * @param delay          音高时间戳的偏移
     * @param outInt         下标0存放歌词行时间超过120秒后首个不为0的累计行数
     * @return 覆盖达标的行数
     */
    public static int countUnmatchedRows(LyricData mLyricData, List<StandardPitchEntity> standardPitchEntities, Set<Integer> timestampCover,
                                         Map<Integer, Integer> linesMap, long delay, int[] outInt) {
        // A null lyric or pitch list returns 0 without touching any of the output collections.
        if (mLyricData == null) {
            return 0;
        }
        if (standardPitchEntities == null) {
            return 0;
        }

        String[][] rows = mLyricData.getWords();
        int count = 0;
        if (rows != null) {
            count = rows.length;
        }
        int unmatchRowCount = 0;
        if (KgLog.isDebug) {
            KgLog.logInfo("###歌词实际行数:" + count);
        }
        long[] startTime = mLyricData.getRowBeginTime();
        long[] delayTime = mLyricData.getRowDelayTime();
        int stimeLength = startTime.length;
        int dtimeLength = delayTime.length;
        int firstPartCount = 0;
        // Rows are processed only up to the shortest of the word, start and duration arrays; a
        // null word array means no rows are processed.
        for (int i = 0; i < count && i < stimeLength && i < dtimeLength; i++) {
            long currentRowStartTime = startTime[i];
            long currentRowDelayTime = delayTime[i];
            long currentRowEndTime = startTime[i] + currentRowDelayTime;
            long scover = 0;
            int hitParts = 0;
            for (StandardPitchEntity standardPitchEntity :
                    standardPitchEntities) {
                // Each pitch segment is shifted by delay, and its overlap with the row is added.
                // Example: for a row from 1000 to 3000, a segment from 800 lasting 500 ends at
                // 1300 and adds 300. A segment that only touches a row edge adds nothing and is
                // not a hit. A zero-length segment inside the row is a hit that adds 0.
                long sStart = standardPitchEntity.getStartTime() + delay;
                long sEnd = sStart + standardPitchEntity.getDuration();
                if (currentRowStartTime <= sStart && currentRowEndTime >= sEnd) {
                    //时间全都包括在了歌词行内
                    long cover = sEnd - sStart;
                    scover += cover;
                } else if (sStart < currentRowStartTime && sEnd > currentRowStartTime && sEnd <= currentRowEndTime) {
                    //起点小于currentRowStartTime终点大于currentRowStartTime，即终点在此行内
                    long cover = sEnd - currentRowStartTime;
                    scover += cover;
                } else if (sStart >= currentRowStartTime && sStart < currentRowEndTime && sEnd > currentRowEndTime) {
                    //起点小于currentRowEndTime终点大于currentRowEndTime，即起点在此行内
                    long cover = currentRowEndTime - sStart;
                    scover += cover;
                } else if (sStart < currentRowStartTime && sEnd > currentRowEndTime) {
                    //覆盖了整个歌词行
                    long cover = currentRowEndTime - currentRowStartTime;
                    scover += cover;
                } else {
                    continue;
                }
                hitParts++;
            }
            //覆盖时间不超过600ms，且覆盖不多于3段或不超过200ms时记为不达标
            if (scover <= 600 && (hitParts <= 3 || scover <= 200)) {
                if (timestampCover != null) {
                    timestampCover.add(i);
                }
            } else {
                // unmatchRowCount is incremented here, for rows that pass the rule, so the return
                // value and the linesMap values count passing rows. Example: 500 ms from 4
                // segments passes, while 500 ms from 3 segments fails.
                unmatchRowCount++;
            }

            // While the running count is still 0, this branch fires again on later rows, writing
            // 0, until the first row that leaves the count nonzero.
            if (firstPartCount == 0 && (currentRowStartTime > 120000 || currentRowEndTime > 120000)) {
                if (outInt != null && outInt.length > 0) {
                    outInt[0] = unmatchRowCount;
                }
                firstPartCount = unmatchRowCount;
            }
            // Every processed row gets an entry, failing rows included.
            if (linesMap != null) {
                linesMap.put(i, unmatchRowCount);
            }
        }
        return unmatchRowCount;
    }

    /**
     * A whole-string match: the text must contain a listed keyword and, somewhere after it, an
     * ASCII or full-width colon followed by at least one character. The lookahead excludes "混"
     * when "唱" follows it. Matching is case-sensitive, so "作曲：X" and "vocal: X" match, but "Vocal:
     * X" does not.
     */
    private static Pattern creditPattern = Pattern.compile("[\\S\\s]*(和声|伴唱|合音|和音|詞|词|曲|编|混(?!唱)|监|笛|箫|琴|album|arragement|artist|background|bass|drum|engineer|flute|guitar|harmony|Instrument|isrc|keyboad|medley|mix|pgm|piano|produc|program|publish|sax|singer|writer|string|synthesize|sythn|title|trumpet|vocal|宣传|宣发|推广|顾问|封面|剪辑|鸣谢|出品|企划|营销|发行|出品|制作|统筹|字幕|策划|秀导|海报|摄影|mv合成|影视|母带|录音|后期|画师|调教|音响师|美工|题字|助理|乐务|经理|嘉宾|歌手|演奏|艺人|原唱|演唱|主唱|女声独唱|童声合唱|女声合唱|配唱| 配器师|合唱团|乐团|乐队|合声|歌曲语言|所属语言|语言类别|首席|唤醒师|歌姬|领舞|编舞|伴舞|舞蹈|舞团|原调|中阮|吉他|吉它|鼓|贝司|贝斯|键盘|器乐|弦琴|二胡|三弦|弦乐|古筝|琵琶|管乐|木管|铜管|管子|管弦|低音管|双簧管|黑管|单簧管|克拉管|大号|长号|小号|圆号|柔音号|萨克斯|打击|小打|时长|歌名|专辑|群号|企鹅号|uc号|短号|版权|qq|唱吧|酷狗|公众号|地址|上传|共享|krc|lrc|lyric|http)[\\S\\s]*[:：][\\S\\s]+");

    /**
     * 歌词开头40秒内出现歌词创作附加信息时，去掉最后一条附加信息及其之前的行
     */
    public static LyricData trimTrailingCredits(LyricData lyricData) {
        long[] rowsStartTime = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();
        long[][] wordStartTime = lyricData.getWordBeginTime();
        long[][] wordDelayTime = lyricData.getWordDelayTime();
        String[][] translateWords = lyricData.getTranslateWords();
        String[][] transliterationWords = lyricData.getTransliterationWords();
        String[][] rows = lyricData.getWords();
        // Returns the input object itself when the words, row starts or row durations are missing
        // or empty.
        if (rows == null || rows.length == 0 ||
                rowsStartTime == null || rowsStartTime.length == 0 ||
                rowsDelayTime == null || rowsDelayTime.length == 0) {
            return lyricData;
        }
        int markIndex = -1;
        // Scanning backwards finds the latest row that both starts within 40000 ms and reads as a
        // credit line. That row, any earlier credit lines and any lyric rows between them are all
        // dropped. Example: rows starting at 0, 3000, 8000 and 12000, with rows 0 and 2 as
        // credits, give markIndex 2, and rows from index 3 on are kept.
        for (int i = rows.length - 1; i >= 0; i--) {
            String[] row = rows[i];
            if (isEarlyRow(i, lyricData) && isCreditLine(row)) {
                markIndex = i;
                break;
            }
        }
        KgLog.logDebugWithTag("lyricDataUtil", "markIndex:" + markIndex);
        if (markIndex == -1) {
            return lyricData;
        }
        long[][] newWordStartTime;
        long[][] newWordDelayTime;
        long[] newRowsStartTime;
        long[] newRowsDelayTime;
        String[][] newTranslateWords;
        String[][] newTransliterationWords;
        String[][] newRows;
        // Moved one past the credit row so that row is dropped too. Math.min clamps the start
        // index for arrays shorter than the row array, which gives them an empty copy; null arrays
        // stay null.
        markIndex++;
        try {
            newRowsStartTime = rowsStartTime != null ? Arrays.copyOfRange(rowsStartTime, Math.min(markIndex,
                    rowsStartTime.length), rowsStartTime.length) : null;
            newRowsDelayTime = rowsDelayTime != null ? Arrays.copyOfRange(rowsDelayTime, Math.min(markIndex,
                    rowsDelayTime.length), rowsDelayTime.length) : null;
            newWordStartTime = wordStartTime != null ? Arrays.copyOfRange(wordStartTime, Math.min(markIndex,
                    wordStartTime.length), wordStartTime.length) : null;
            newWordDelayTime = wordDelayTime != null ? Arrays.copyOfRange(wordDelayTime, Math.min(markIndex,
                    wordDelayTime.length), wordDelayTime.length) : null;
            newTranslateWords = translateWords != null ? Arrays.copyOfRange(translateWords, Math.min(markIndex,
                    translateWords.length), translateWords.length) : null;
            newTransliterationWords = transliterationWords != null ? Arrays.copyOfRange(transliterationWords,
                    Math.min(markIndex, transliterationWords.length), transliterationWords.length) : null;
            newRows = rows != null ? Arrays.copyOfRange(rows, Math.min(markIndex, rows.length), rows.length) : null;

            // Only these seven arrays are set on the new LyricData. If the credit row is the last
            // row, newRows comes back empty.
            LyricData newData = new LyricData();
            newData.setRowBeginTime(newRowsStartTime);
            newData.setRowDelayTime(newRowsDelayTime);
            newData.setWordBeginTime(newWordStartTime);
            newData.setWordDelayTime(newWordDelayTime);
            newData.setTranslateWords(newTranslateWords);
            newData.setTransliterationWords(newTransliterationWords);
            newData.setWords(newRows);
            return newData;
        } catch (Exception e) {
            return lyricData;
        }
    }

    /**
     * An index beyond the start-time array counts as not early; a start at exactly 40000 ms still
     * counts as early.
     */
    private static boolean isEarlyRow(int index, LyricData lyricData) {
        long[] rowsStartTime = lyricData.getRowBeginTime();
        if (index >= rowsStartTime.length) {
            return false;
        }
        if (rowsStartTime[index] <= 40000) {
            return true;
        }
        return false;
    }

    private static boolean isCreditLine(String[] row) {
        // The row's word pieces are joined with no separator before the whole-string match, so a
        // label split across pieces still matches.
        StringBuilder rowSb = new StringBuilder();
        for (int i = 0; i < row.length; i++) {
            rowSb.append(row[i]);
        }
        Matcher creditMatcher = creditPattern.matcher(rowSb);
        return creditMatcher.matches();
    }
}
