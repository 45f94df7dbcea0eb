/*
 * Holds one parsed lyric as parallel arrays indexed by row and, for per-word data, by row then
 * word, plus the row playback has reached. findRow picks the row for a playback time by scanning
 * rowBeginTime. getRowProgress turns word begin and duration times into the fraction of a row's
 * characters already sung. getRowText and getSecondaryText join a row's pieces into one string.
 * Every reader checks for null or short arrays instead of requiring the arrays to agree in length.
 */
package com.zaltatro.framework.lyric;

/**
 * 解析后的歌词：按行保存开始时间、持续时间，以及每行逐字的开始时间（相对行首）和持续时间。
 */
public class LyricData {

    /** 逐字歌词（krc） */
    public static final int TYPE_KRC = 1;
    /** 逐行歌词（lrc） */
    public static final int TYPE_LRC = 2;

    /**
     * Start time of each row, in the same unit as the time passed to findRow; findRow assumes
     * ascending order because its scan stops at the first row that begins after the requested
     * time.
     */
    private long[] rowBeginTime;
    private long[] rowDelayTime;
    /**
     * Word start times measured from the row's own begin time, not from the song start, since
     * getRowProgress compares them with time minus rowBeginTime[row].
     */
    private long[][] wordBeginTime;
    /**
     * Word durations; a word counts as fully sung once the offset into the row reaches its begin
     * plus this value.
     */
    private long[][] wordDelayTime;
    private String[][] words;
    private String[][] translateWords;
    private String[][] transliterationWords;
    /**
     * Defaults to word timing; with TYPE_LRC getRowProgress reports any started row as fully sung.
     */
    private int lyricType = TYPE_KRC;
    /**
     * Written by LyricView as playback time moves; nothing in this class reads it.
     */
    private int rowIndex;

    public long[] getRowBeginTime() {
        return rowBeginTime;
    }

    public void setRowBeginTime(long[] rowBeginTime) {
        this.rowBeginTime = rowBeginTime;
    }

    public long[] getRowDelayTime() {
        return rowDelayTime;
    }

    public void setRowDelayTime(long[] rowDelayTime) {
        this.rowDelayTime = rowDelayTime;
    }

    public long[][] getWordBeginTime() {
        return wordBeginTime;
    }

    public void setWordBeginTime(long[][] wordBeginTime) {
        this.wordBeginTime = wordBeginTime;
    }

    public long[][] getWordDelayTime() {
        return wordDelayTime;
    }

    public void setWordDelayTime(long[][] wordDelayTime) {
        this.wordDelayTime = wordDelayTime;
    }

    public String[][] getWords() {
        return words;
    }

    public void setWords(String[][] words) {
        this.words = words;
    }

    public String[][] getTranslateWords() {
        return translateWords;
    }

    public void setTranslateWords(String[][] translateWords) {
        this.translateWords = translateWords;
    }

    public String[][] getTransliterationWords() {
        return transliterationWords;
    }

    public void setTransliterationWords(String[][] transliterationWords) {
        this.transliterationWords = transliterationWords;
    }

    public int getLyricType() {
        return lyricType;
    }

    public void setLyricType(int lyricType) {
        this.lyricType = lyricType;
    }

    /** 当前播放到的行（由显示歌词的控件随播放时间更新） */
    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowCount() {
        // The row count comes from words only, so the time arrays may be longer or shorter than
        // this.
        return words == null ? 0 : words.length;
    }

    /** 一行的文字 */
    public String getRowText(int row) {
        // A missing or out-of-range row gives an empty string instead of throwing, and null pieces
        // inside a row are skipped.
        if (words == null || row < 0 || row >= words.length || words[row] == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String w : words[row]) {
            if (w != null) {
                sb.append(w);
            }
        }
        return sb.toString();
    }

    /** 一行的翻译（或音译）文字，没有时为null */
    public String getSecondaryText(String[][] source, int row) {
        if (source == null || row < 0 || row >= source.length || source[row] == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String w : source[row]) {
            if (w != null) {
                sb.append(w);
            }
        }
        // An empty join counts as absent, so a row holding only null or empty pieces yields null
        // and callers draw no second line.
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * 播放时间所在的行：最后一个开始时间不晚于time的行；time早于第一行时为0。
     */
    public int findRow(long time) {
        if (rowBeginTime == null || rowBeginTime.length == 0) {
            return 0;
        }
        // Limits the scan to rows that also have text, or to all begin times when there is no
        // text. Example: five begin times and three text rows scans only indices 0 to 2.
        int count = Math.min(rowBeginTime.length, getRowCount() > 0 ? getRowCount() : rowBeginTime.length);
        int row = 0;
        for (int i = 0; i < count; i++) {
            // Example: begin times 0, 3000, 7000 and time 5000 keep row 1 and stop at 7000; time
            // -100 leaves row 0.
            if (rowBeginTime[i] <= time) {
                row = i;
            } else {
                break;
            }
        }
        return row;
    }

    /**
     * 一行在time时已唱过的比例，0到1。逐行歌词在行开始后即为1。
     */
    public float getRowProgress(int row, long time) {
        if (rowBeginTime == null || row < 0 || row >= rowBeginTime.length) {
            return 0f;
        }
        long offset = time - rowBeginTime[row];
        if (offset < 0) {
            return 0f;
        }
        // Line-timed lyrics, and rows without word timing or text, count as fully sung once they
        // have started.
        if (lyricType == TYPE_LRC || wordBeginTime == null || row >= wordBeginTime.length
                || wordBeginTime[row] == null || wordBeginTime[row].length == 0 || words == null
                || row >= words.length || words[row] == null || words[row].length == 0) {
            return 1f;
        }
        String[] rowWords = words[row];
        long[] begins = wordBeginTime[row];
        long[] delays = wordDelayTime != null && row < wordDelayTime.length ? wordDelayTime[row] : null;
        // Progress is weighted by characters rather than by words, so a long word moves the
        // fraction more than a short one.
        int total = 0;
        for (String w : rowWords) {
            total += w == null ? 0 : w.length();
        }
        if (total == 0) {
            return 1f;
        }
        float sung = 0f;
        // Words are taken in time order: the loop stops at the first word not yet finished.
        for (int i = 0; i < rowWords.length && i < begins.length; i++) {
            int len = rowWords[i] == null ? 0 : rowWords[i].length();
            long begin = begins[i];
            long delay = delays != null && i < delays.length ? delays[i] : 0L;
            if (offset >= begin + delay) {
                sung += len;
            } else if (offset > begin && delay > 0) {
                // Partial credit for the word being sung. Example: a 4-character word beginning at
                // 1000 and lasting 500, with offset 1250, adds 4 * 250 / 500 = 2 characters.
                sung += len * (float) (offset - begin) / delay;
                break;
            } else {
                break;
            }
        }
        return Math.min(1f, sung / total);
    }
}
