/*
 * The base for trace events. build fills the parameter list once: event fields through the
 * subclass's fillEventParams, then a sequence counter, a local timestamp and shared device, user
 * and session fields, and it renders the result with TraceFormatter. Dispatchers call postpone and
 * setFinished before build to change the output and the thread it is built on. Postponing replaces
 * the llc entry of 1 with 2.
 */
package com.zaltatro.common.statistics.easytrace.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.stat.KuqunStatStore;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager;
import com.zaltatro.common.statistics.easytrace.EasytraceParams;
import com.zaltatro.common.statistics.easytrace.KeyValue;
import com.zaltatro.common.statistics.easytrace.TraceFormatter;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.UUID;

public abstract class TraceEvent {
    public static int totalEvents = 0;
    private static String osType = "";
    protected KeyValue llcEntry;
    protected boolean postponed;
    private boolean finished = false;
    boolean unused = false;
    protected Context context;
    protected EasytraceParams params;

    /**
     * Subclasses return true to leave out the sk entry.
     */
    protected boolean shouldSkipSkin() {
        return false;
    }

    public TraceEvent(Context context) {
        this.context = context;
        this.params = new EasytraceParams();
    }

    public void setFinished() {
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public TraceEvent postpone() {
        this.postponed = true;
        return this;
    }

    public static void incrementCounter() {
        KuqunStatStore.getInstance().setTraceCounter(getCounter() + 1);
    }

    public static int getCounter() {
        return KuqunStatStore.getInstance().getTraceCounter();
    }

    public String build() {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("PanBC-trace", "mKeyValueList empty:" + this.params.isEmpty());
        }
        // Filling happens only while params are empty, so repeated build calls reuse the same
        // counter, timestamp and fields instead of taking a new number.
        if (this.params.isEmpty()) {
            fillEventParams();
            // The class lock makes the read and the increment one step relative to other builds.
            // With a stored count of 41, this event gets z=41 and the store moves to 42.
            synchronized (TraceEvent.class) {
                int counter = getCounter();
                incrementCounter();
                this.params.putInt("z", counter);
            }
            this.params.put("lvt", TraceFormatter.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            fillCommonParams();
        }
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("PanBC-trace", "isPostpone:" + this.postponed);
        }
        // Postponing can happen after the first build, because the llc swap happens each time the
        // event is rendered.
        if (this.postponed) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("PanBC-trace", "mLLCKeyValue != null:" + (this.llcEntry != null));
            }
            KeyValue keyValue = this.llcEntry;
            if (keyValue != null) {
                this.params.remove(keyValue);
            }
            this.params.put("llc", "2");
        }
        return TraceFormatter.toQueryString(this.params);
    }

    private String getSkinType() {
        String str = null;
        try {
            str = SkinManager.getInstance().getSkinPath();
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
        }
        // Returns one of three fixed labels. The first is for a null or empty path, including
        // after an OutOfMemoryError, or a path containing either default-skin marker. The second
        // is for paths starting with custom/, and the third covers everything else.
        return (TextUtils.isEmpty(str) || str.contains("default_skin") || str.contains("defalut_skin")) ? "默认" : str.startsWith("custom/") ? "自定义" : "下载";
    }

    public static String getSessionId() {
        String g = KuqunStatStore.getInstance().getTraceSessionId();
        if (TextUtils.isEmpty(g)) {
            String a = TraceFormatter.createSessionId(KuqunFacade.getContext());
            KuqunStatStore.getInstance().setTraceSessionId(a);
            return a;
        }
        return g;
    }

    protected void fillCommonParams() {
        String sessionId = getSessionId();
        long userId = UserInfoHelper.getUserId();
        this.params.put("sid", sessionId);
        String b = KuqunStatStore.getInstance().getClientId();
        // A random client id is generated once, stored, and reused by later events.
        if (TextUtils.isEmpty(b)) {
            b = UUID.randomUUID().toString();
            KuqunStatStore.getInstance().setClientId(b);
        }
        this.params.put("c", b);
        this.params.putLong("i", userId);
        if (userId != 0) {
            this.params.put("lm", "自动");
        } else {
            this.params.put("lm", "未登录");
        }
        this.params.put("ltp", "无");
        this.params.put("mid", KuqunFacade.getLoginKey());
        this.params.put("hwm", Build.MODEL);
        int[] screenSize = SystemUtils.getScreenSize(this.context);
        this.params.put("n", screenSize[0] + "," + screenSize[1]);
        this.params.put("e", SystemUtils.getOsRelease());
        this.params.put("nw", NetworkUtils.getNetworkType(this.context));
        // The app channel is fetched once and cached in the static field. An empty result is
        // fetched again next time.
        if (TextUtils.isEmpty(osType)) {
            osType = KuqunFacade.getAppChannel();
        }
        this.params.put("o", osType);
        this.params.put("sct", "fx");
        if (!shouldSkipSkin()) {
            this.params.put("sk", getSkinType());
        }
        this.params.put("tv1", KuqunFacade.getSdkVersion());
        this.params.put("uuid", KuqunFacade.getAndroidId());
        // Added last with add rather than put and kept in llcEntry, so build can remove this exact
        // object when the event is postponed.
        this.llcEntry = new KeyValue("llc", "1");
        this.params.add(this.llcEntry);
    }

    protected abstract void fillEventParams();
}
