package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the registered ConditionRepos by id. achieve(key) ticks the key off every registered repo;
 * a repo whose keys are all achieved is removed and its runnable run on the achieving thread.
 */
public class ConditionRepoManager {

    public static final ConditionRepoManager INSTANCE = new ConditionRepoManager();

    private final Map<String, ConditionRepo> repos = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConditionRepoManager() {
    }

    /** A repo with the id of a registered one replaces it. */
    public void add(ConditionRepo repo) {
        if (repo == null) {
            return;
        }
        synchronized (repos) {
            repos.put(repo.getId(), repo);
        }
    }

    public void remove(String id) {
        synchronized (repos) {
            repos.remove(id);
        }
    }

    public void achieve(String condition) {
        List<ConditionRepo> ready = new ArrayList<>();
        synchronized (repos) {
            List<String> done = new ArrayList<>();
            for (Map.Entry<String, ConditionRepo> entry : repos.entrySet()) {
                if (entry.getValue().achieve(condition)) {
                    done.add(entry.getKey());
                    ready.add(entry.getValue());
                }
            }
            for (String id : done) {
                repos.remove(id);
            }
        }
        for (ConditionRepo repo : ready) {
            if (repo.getRunnable() != null) {
                repo.getRunnable().run();
            }
        }
    }

    /** Achieves the key on the main thread after delayMillis. */
    public void achieveDelay(final String condition, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                achieve(condition);
            }
        }, delayMillis);
    }
}
