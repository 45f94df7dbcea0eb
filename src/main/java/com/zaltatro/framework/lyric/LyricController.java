/*
 * Parses lyric text into LyricData and drives a clock that pushes the current time into every
 * attached LyricView. loadLyric reads a file as UTF-8, and parse tries the krc row format first,
 * then falls back to lrc, with both shifted by any offset tag. The clock is a base time plus the
 * real time that has passed since baseElapsed while playing. resume posts a 40 ms ticker on the
 * main looper that calls refresh until pause. getInstance shares one controller, while create
 * makes independent ones with their own views and clock.
 */
package com.zaltatro.framework.lyric;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词播放控制：加载并解析歌词文件（krc逐字歌词或lrc逐行歌词），记录播放时间，
 * 播放中按时间推进，并把当前时间交给挂上的歌词控件绘制当前行。
 */
public class LyricController {

    /**
     * Views get a new time about 25 times per second.
     */
    private static final long TICK_MS = 40L;
    /**
     * An lrc row has no end time of its own, so the last row is given this duration.
     */
    private static final long LAST_ROW_MS = 5000L;

    /**
     * A krc row has a begin and a duration in ms, then a body, for example
     * "[1000,2500]<0,500,0>Hel<500,400,0>lo".
     */
    private static final Pattern KRC_ROW = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    /**
     * Each word tag gives a start and a duration, and the start may be negative. The third number
     * is matched but not kept, and the word text runs up to the next '<'.
     */
    private static final Pattern KRC_WORD = Pattern.compile("<(-?\\d+),(\\d+),\\d+>([^<]*)");
    /**
     * Minutes and seconds with an optional fraction after '.' or ':', for example [01:02],
     * [01:02.5] or [01:02.500].
     */
    private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /**
     * Matches only a whole trimmed line. Its value in ms, which may be negative, is subtracted
     * from every row begin.
     */
    private static final Pattern OFFSET_TAG = Pattern.compile("^\\[offset:\\s*(-?\\d+)\\s*\\]$");

    private static volatile LyricController instance;

    /** 当前歌词（名称保持为b：群聊歌词管理通过反射读取） */
    private LyricData b;
    /**
     * A copy-on-write list, so the loops over views work on a snapshot and do not throw if a view
     * is added or removed during a loop.
     */
    private final List<LyricView> views = new CopyOnWriteArrayList<>();
    /**
     * The ticker, and with it every setCurrentTime call it makes, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * baseTime is the lyric time at the moment baseElapsed was taken, in elapsedRealtime ms.
     */
    private long baseTime;
    private long baseElapsed;
    private boolean playing;

    /**
     * Each run posts the next one only while playing, so clearing the flag ends the chain even if
     * a run was already queued.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            refresh();
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** 共用的实例 */
    public static LyricController getInstance() {
        if (instance == null) {
            synchronized (LyricController.class) {
                if (instance == null) {
                    instance = new LyricController();
                }
            }
        }
        return instance;
    }

    /** 独立的新实例 */
    public static LyricController create() {
        // The new controller is not stored as the shared instance.
        return new LyricController();
    }

    /**
     * 读取并解析歌词文件。文件读不出时抛出异常；内容无法识别时结果的lyricData为null。
     */
    public LyricData2 loadLyric(String path) throws IOException {
        // A missing or unreadable file throws IOException out of this method; only unrecognised
        // content yields null lyric data.
        byte[] bytes = readFile(path);
        String text = new String(bytes, Charset.forName("UTF-8"));
        // A leading byte-order mark is dropped because trim does not remove it, and it would stop
        // the first line from matching the anchored patterns.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return new LyricData2(path, parse(text));
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** 解析歌词文本，没有可用的行时返回null */
    static LyricData parse(String text) {
        // \r\n is tried first, so a Windows line ending counts as one break, not two with an empty
        // line between.
        String[] lines = text.split("\r\n|\n|\r");
        long offset = 0L;
        // All lines are scanned before parsing, so the offset also applies to rows above its tag.
        // If there are several offset tags, the last one wins.
        for (String line : lines) {
            Matcher m = OFFSET_TAG.matcher(line.trim());
            if (m.matches()) {
                offset = Long.parseLong(m.group(1));
            }
        }
        // If any line matches the krc row form, the text is treated as krc and lrc lines are
        // ignored.
        LyricData krc = parseKrc(lines, offset);
        if (krc != null) {
            return krc;
        }
        return parseLrc(lines, offset);
    }

    private static LyricData parseKrc(String[] lines, long offset) {
        List<Long> begins = new ArrayList<>();
        List<Long> delays = new ArrayList<>();
        List<long[]> wordBegins = new ArrayList<>();
        List<long[]> wordDelays = new ArrayList<>();
        List<String[]> words = new ArrayList<>();
        for (String raw : lines) {
            Matcher row = KRC_ROW.matcher(raw.trim());
            if (!row.matches()) {
                continue;
            }
            List<Long> wb = new ArrayList<>();
            List<Long> wd = new ArrayList<>();
            List<String> ws = new ArrayList<>();
            String body = row.group(3);
            Matcher word = KRC_WORD.matcher(body);
            while (word.find()) {
                wb.add(Long.parseLong(word.group(1)));
                wd.add(Long.parseLong(word.group(2)));
                ws.add(word.group(3));
            }
            // A row without word tags becomes one word spanning the row. For example,
            // "[1000,2000]Hello" gives the word "Hello" with begin 0 and delay 2000.
            if (ws.isEmpty()) {
                ws.add(body);
                wb.add(0L);
                wd.add(Long.parseLong(row.group(2)));
            }
            // Only the row begin is shifted, and word times stay as parsed. For example, an offset
            // of 300 turns a begin of 1000 into 700. krc rows keep file order and are not sorted.
            begins.add(Long.parseLong(row.group(1)) - offset);
            delays.add(Long.parseLong(row.group(2)));
            wordBegins.add(toArray(wb));
            wordDelays.add(toArray(wd));
            words.add(ws.toArray(new String[0]));
        }
        // With no krc rows the result is null, so parse goes on to lrc.
        if (words.isEmpty()) {
            return null;
        }
        LyricData data = new LyricData();
        data.setLyricType(LyricData.TYPE_KRC);
        data.setRowBeginTime(toArray(begins));
        data.setRowDelayTime(toArray(delays));
        data.setWordBeginTime(wordBegins.toArray(new long[0][]));
        data.setWordDelayTime(wordDelays.toArray(new long[0][]));
        data.setWords(words.toArray(new String[0][]));
        return data;
    }

    private static LyricData parseLrc(String[] lines, long offset) {
        List<long[]> rows = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (String raw : lines) {
            String line = raw.trim();
            Matcher m = LRC_TIME.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only tags packed together at the start of the line count. "[00:01.00][00:05.00]Hi"
            // gives two times, and a tag after the text stays part of the text. A line whose first
            // tag is not at position 0 gets no times and is skipped.
            while (m.find() && m.start() == end) {
                long min = Long.parseLong(m.group(1));
                long sec = Long.parseLong(m.group(2));
                long frac = 0L;
                String f = m.group(3);
                // The fraction is turned into ms: one digit is tenths (5 becomes 500), two digits
                // are hundredths (50 becomes 500), three digits are used as they are, and longer
                // fractions keep their first three digits (5004 becomes 500).
                if (f != null && f.length() > 0) {
                    frac = Long.parseLong(f);
                    if (f.length() == 1) {
                        frac *= 100;
                    } else if (f.length() == 2) {
                        frac *= 10;
                    } else if (f.length() > 3) {
                        frac = Long.parseLong(f.substring(0, 3));
                    }
                }
                // For example, [01:02.50] with no offset gives 60000 + 2000 + 500 = 62500.
                times.add(min * 60000L + sec * 1000L + frac - offset);
                end = m.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            // The text after the last leading tag; it may be empty.
            String text = line.substring(end);
            for (Long t : times) {
                // Each time becomes its own row, and slot 1 holds the index of that row's text in
                // texts.
                rows.add(new long[]{t, texts.size()});
                texts.add(text);
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        // Rows from lines with several tags arrive out of time order. Collections.sort is stable,
        // so rows with equal times keep file order.
        java.util.Collections.sort(rows, new java.util.Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        int count = rows.size();
        long[] begins = new long[count];
        long[] delays = new long[count];
        long[][] wordBegins = new long[count][];
        long[][] wordDelays = new long[count][];
        String[][] words = new String[count][];
        for (int i = 0; i < count; i++) {
            begins[i] = rows.get(i)[0];
        }
        for (int i = 0; i < count; i++) {
            // A row lasts until the next row begins. For example, begins of 1000 and 3500 give the
            // first row a delay of 2500, and the last row gets LAST_ROW_MS.
            delays[i] = i + 1 < count ? Math.max(0L, begins[i + 1] - begins[i]) : LAST_ROW_MS;
            // An lrc row becomes a single word that begins at 0 and lasts the whole row.
            words[i] = new String[]{texts.get((int) rows.get(i)[1])};
            wordBegins[i] = new long[]{0L};
            wordDelays[i] = new long[]{delays[i]};
        }
        LyricData data = new LyricData();
        data.setLyricType(LyricData.TYPE_LRC);
        data.setRowBeginTime(begins);
        data.setRowDelayTime(delays);
        data.setWordBeginTime(wordBegins);
        data.setWordDelayTime(wordDelays);
        data.setWords(words);
        return data;
    }

    private static long[] toArray(List<Long> list) {
        long[] arr = new long[list.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    /** 设置当前歌词，并交给所有挂上的控件 */
    public void setLyricData(LyricData data) {
        // Only the lyric changes; the clock is not reset, so the time carries over to the new
        // lyric.
        this.b = data;
        for (LyricView view : views) {
            view.setLyricData(data);
        }
    }

    public LyricData getLyricData() {
        return b;
    }

    public void addLyricView(LyricView view) {
        // Null and already-attached views are ignored, so no view is updated twice per tick.
        if (view == null || views.contains(view)) {
            return;
        }
        views.add(view);
        view.setAttached(true);
        // A new view gets the current lyric at once, but it gets the current time only on the next
        // refresh.
        if (b != null) {
            view.setLyricData(b);
        }
    }

    public void removeLyricView(LyricView view) {
        if (view == null) {
            return;
        }
        // setAttached(false) is sent only to a view that was actually in the list.
        if (views.remove(view)) {
            view.setAttached(false);
        }
    }

    /** 把播放时间设为ms（毫秒） */
    public void seekTo(long ms) {
        // Works both paused and playing. It does not push the time to views, so call refresh to
        // redraw at once.
        baseTime = ms;
        baseElapsed = SystemClock.elapsedRealtime();
    }

    /** 当前歌词时间：播放中从上次seekTo起按真实时间推进 */
    public long getCurrentTime() {
        if (playing) {
            // For example, seekTo(10000) followed by 250 ms of play gives 10250.
            return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
        }
        return baseTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** 把当前时间交给所有控件重画 */
    public void refresh() {
        long time = getCurrentTime();
        for (LyricView view : views) {
            view.setCurrentTime(time);
        }
    }

    /** 从当前时间继续推进 */
    public void resume() {
        if (playing) {
            return;
        }
        // baseElapsed is restarted so the paused span is not counted, and baseTime is kept as
        // pause left it.
        baseElapsed = SystemClock.elapsedRealtime();
        playing = true;
        // Any queued tick is removed first, so only one ticker chain runs. The first refresh comes
        // after TICK_MS, not at once.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    /** 停在当前时间 */
    public void pause() {
        if (!playing) {
            return;
        }
        // The time is frozen before playing is cleared, because getCurrentTime adds elapsed time
        // only while playing is true.
        baseTime = getCurrentTime();
        playing = false;
        handler.removeCallbacks(ticker);
    }

    public void stop() {
        // Stopping keeps the current time; use reset to go back to 0.
        pause();
    }

    /** 停止并回到开头 */
    public void reset() {
        pause();
        // Applied after pause, so the clock stays at 0 until resume.
        baseTime = 0L;
        baseElapsed = SystemClock.elapsedRealtime();
        for (LyricView view : views) {
            view.reset();
        }
    }

    /** 去掉当前歌词 */
    public void clear() {
        reset();
        // Views stay attached and receive the next setLyricData.
        b = null;
        for (LyricView view : views) {
            view.clearLyric();
        }
    }

    /** 去掉歌词并放开所有控件 */
    public void release() {
        // Views are cleared while still in the list, then detached and dropped. The controller
        // itself stays usable afterwards.
        clear();
        for (LyricView view : views) {
            view.setAttached(false);
        }
        views.clear();
    }
}
