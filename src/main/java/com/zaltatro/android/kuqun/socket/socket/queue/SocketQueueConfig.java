/*
 * Lazily created, process-wide limits for DiscardMessageQueue. The holder class creates the single
 * instance on the first getInstance call. The constructor runs initMemoryLimit before initRules,
 * because rule quotas are fractions of maxSize. Getters return the live collections.
 */
package com.zaltatro.android.kuqun.socket.socket.queue;

import android.app.ActivityManager;
import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocketQueueConfig {

    private long maxSize;
    private List<CmdRule> rules = new ArrayList<>();
    private Set<Integer> dropCmds = new HashSet<>();
    private long levelOneThreshold;
    private long levelTwoThreshold;

    /**
     * Initialization-on-demand holder: class loading creates the instance once, on first access.
     */
    private static class InstanceHolder {
        private static final SocketQueueConfig INSTANCE = new SocketQueueConfig();
    }

    public static SocketQueueConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SocketQueueConfig() {
        init();
    }

    private void init() {

        // Must run before initRules; otherwise maxSize is still 0 and every quota limit becomes 0.
        initMemoryLimit();

        initDropCmds();

        initRules();

    }

    private void initDropCmds() {
        dropCmds.add(602);
        dropCmds.add(201);
        dropCmds.add(618);
    }

    private void initRules() {
        // Example with maxSize 10000: codes 501 and 601 each get limit 4900, and codes 1706 and
        // 301005 each get limit 100 with keepLatest.
        rules.add(new CmdRule(501)
                .setMaxPending((long) (maxSize * 0.49)));
        rules.add(new CmdRule(601)
                .setMaxPending((long) (maxSize * 0.49)));
        rules.add(new CmdRule(1706)
                .setMaxPending((long) (maxSize * 0.01))
                .setKeepLatest(true));
        rules.add(new CmdRule(301005)
                .setMaxPending((long) (maxSize * 0.01))
                .setKeepLatest(true));
    }

    private void initMemoryLimit() {
        // 根据内存大小不同，队列容量放大。
        // <100M: 5000
        // 100M~200M: 10000
        // >200M: 20000
        Context context = KuqunFacade.getApplication();
        if (context == null) {
            maxSize = 5000L;
            // 5000 gives thresholds 3000 and 4000.
            levelOneThreshold = (long) (maxSize * 0.6);
            levelTwoThreshold = (long) (maxSize * 0.8);
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            maxSize = 5000L;
            levelOneThreshold = (long) (maxSize * 0.6);
            levelTwoThreshold = (long) (maxSize * 0.8);
            return;
        }
        // getMemoryClass returns the per-app heap limit in megabytes; for example, 192 gives
        // maxSize 10000 with thresholds 6000 and 8000. The three branches cover every int, so
        // maxSize is always set.
        int memory = am.getMemoryClass();
        if (memory < 100) {
            maxSize = 5000L;
        } else if (memory >= 100 && memory <= 200) {
            maxSize = 10000L;
        } else if (memory > 200) {
            maxSize = 20000L;
        }
        levelOneThreshold = (long) (maxSize * 0.6);
        levelTwoThreshold = (long) (maxSize * 0.8);
    }

    public long getMaxSize() {
        return maxSize;
    }

    public Set<Integer> getDropCmds() {
        return dropCmds;
    }

    public List<CmdRule> getRules() {
        return rules;
    }

    public long getLevelOneThreshold() {
        return levelOneThreshold;
    }

    public long getLevelTwoThreshold() {
        return levelTwoThreshold;
    }

}
