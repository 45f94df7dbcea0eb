/*
 * Bounded message queue that drops incoming messages in stages as it fills, using limits that the
 * constructor reads once from SocketQueueConfig. offer asks canAdd, which refuses every message at
 * capacity, refuses the drop codes from the first threshold, and from the second threshold refuses
 * codes whose quota count has reached its limit. poll takes the head and calls release, which
 * lowers that code's count and may requeue the newest refused message kept for a keepLatest quota.
 */
package com.zaltatro.android.kuqun.socket.socket.queue;

import android.util.SparseArray;

import com.zaltatro.android.kuqun.socket.socket.proto.CodeProvider;
import com.zaltatro.common.utils.KgLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class DiscardMessageQueue {

    private ConcurrentLinkedQueue<CodeProvider> queue = new ConcurrentLinkedQueue<>();
    private long capacity;
    /**
     * Codes refused once the size reaches levelOneThreshold; an empty set is used when the config
     * returns null.
     */
    private Set<Integer> discardCmds;
    /**
     * Quota by command code; all codes of one CmdRule map to the same Quota object, so they share
     * one count and one limit.
     */
    private SparseArray<Quota> rules;
    private long levelOneThreshold;
    private long levelTwoThreshold;
    /**
     * Newest refused message per code, kept only for keepLatest quotas; a newer refusal overwrites
     * the older one. It is guarded by its own lock.
     */
    private SparseArray<CodeProvider> latestMap = new SparseArray<>();

    public DiscardMessageQueue() {
        SocketQueueConfig config = SocketQueueConfig.getInstance();
        this.capacity = config.getMaxSize();
        levelOneThreshold = config.getLevelOneThreshold();
        levelTwoThreshold = config.getLevelTwoThreshold();
        discardCmds = config.getDropCmds() == null ? new HashSet<Integer>() : config.getDropCmds();
        rules = new SparseArray<>();
        List<CmdRule> configRules = config.getRules();
        if (configRules != null) {
            for (CmdRule rule : configRules) {
                // Rules without codes are ignored.
                if (rule.cmds == null || rule.cmds.length <= 0) {
                    continue;
                }
                Quota quota = new Quota(rule.maxPending, rule.keepLatest);
                for (int cmd : rule.cmds) {
                    rules.put(cmd, quota);
                }
            }
        }

    }

    private void add(CodeProvider provider) {
        queue.add(provider);
        // Only codes that have a Quota, either their own or the fallback, are counted.
        count(provider);
    }

    private void count(CodeProvider provider) {
        Quota quota = findQuota(provider);
        if (quota == null) {
            return;
        }
        quota.count.incrementAndGet();
    }

    private void keepLatest(CodeProvider provider) {
        Quota quota = findQuota(provider);
        if (quota == null) {
            return;
        }

        if (quota.keepLatest) {
            synchronized (latestMap) {
                // Stored under the message's own code, even when the quota came from the fallback
                // rule.
                latestMap.put(provider.getCode(), provider);
            }
        }
    }

    private void release(CodeProvider provider) {
        Quota quota = findQuota(provider);
        if (quota == null) {
            return;
        }

        // When a message of this code leaves and there is room again, the newest rejected one is
        // queued. The decrement here comes first and add() increments the count, so the pending
        // count stays the same.
        quota.count.decrementAndGet();
        if (quota.keepLatest) {
            synchronized (latestMap) {
                CodeProvider pre = latestMap.get(provider.getCode());
                if (pre != null) {
                    // Room is checked with the polled message, which has the same code as pre
                    // because both are stored under one key; if there is no room, pre stays until
                    // a later poll.
                    if (canAdd(provider)) {
                        add(pre);
                        latestMap.remove(provider.getCode());
                    }
                }
            }
        }
    }

    private Quota findQuota(CodeProvider provider) {
        if (provider == null) {
            return null;
        }
        Quota quota = rules.get(provider.getCode());
        if (quota == null) {
            // fall back to the rule registered for all other cmds
            quota = rules.get(-9374);
        }

        return quota;
    }

    private boolean canAdd(CodeProvider provider) {
        if (provider == null) {
            return false;
        }

        boolean result = true;

        // ConcurrentLinkedQueue.size() walks the whole queue. With capacity 5000 and thresholds
        // 3000 and 4000: at size 3500 only drop codes are refused, at 4200 codes at their quota
        // are also refused, and at 5000 every message is refused.
        long size = queue.size();
        // 队列满
        if (size >= capacity) {
            if (KgLog.DEBUG) {
                KgLog.d("DiscardSocketMessageQueue", "DiscardSocketMessageQueue canAdd is Full cmd:" + provider.getCode());
            }
            result = false;
        }
        // 跨越一级阈值--丢弃特定消息
        else if (reachesLevelOne(size) && isDiscardCmd(provider)) {
            if (KgLog.DEBUG) {
                KgLog.d("DiscardSocketMessageQueue", "DiscardSocketMessageQueue canAdd level one log cmd:" + provider.getCode());
            }
            result = false;
        }
        // 跨越二级阈值--按消息类型丢弃消息
        else if (reachesLevelTwo(size) && isOverQuota(provider)) {
            if (KgLog.DEBUG) {
                KgLog.d("DiscardSocketMessageQueue", "DiscardSocketMessageQueue canAdd level two log cmd:" + provider.getCode());
            }
            result = false;
        }

        return result;
    }

    private boolean isOverQuota(CodeProvider provider) {
        Quota quota = findQuota(provider);
        if (quota == null) {
            // A message with neither its own nor a fallback quota counts as over quota, so it is
            // refused once the second threshold is reached.
            return true;
        }
        boolean result = false;
        long cur = quota.count.get();
        // Example: with maxSize 10000, a 0.01 rule has limit 100, so once 100 are pending the next
        // one is refused while the queue holds 8000 or more.
        if (cur >= quota.limit) {
            result = true;
        }

        return result;
    }

    private boolean isDiscardCmd(CodeProvider provider) {
        return discardCmds.contains(provider.getCode());
    }

    private boolean reachesLevelOne(long size) {
        return size >= levelOneThreshold;
    }

    private boolean reachesLevelTwo(long size) {
        return size >= levelTwoThreshold;
    }

    public void offer(CodeProvider provider) {
        if (canAdd(provider)) {
            add(provider);
        } else {
            // A refused message is lost unless its quota has keepLatest; in that case it may come
            // back on a later poll.
            keepLatest(provider);
        }
    }

    public CodeProvider poll() {
        // An empty queue returns null without changing any count.
        if (queue.isEmpty()) {
            return null;
        }
        CodeProvider provider = queue.poll();

        // The count drops after removal, so a kept message can take the freed slot at once.
        release(provider);

        return provider;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();

        synchronized (latestMap) {
            latestMap.clear();
        }

        // Counts are reset per code entry; a shared Quota is just set to zero more than once.
        for (int i = 0; i < rules.size(); i++) {
            Quota quota = rules.valueAt(i);
            if (quota != null) {
                quota.count.set(0L);
            }
        }
    }

    /**
     * count is raised by add and lowered by release, and it is compared with limit only once the
     * second threshold is reached.
     */
    private static class Quota {
        private long limit;
        private boolean keepLatest;
        private AtomicLong count;

        public Quota(long limit, boolean keepLatest) {
            this.limit = limit;
            this.keepLatest = keepLatest;

            count = new AtomicLong();
        }
    }

}
