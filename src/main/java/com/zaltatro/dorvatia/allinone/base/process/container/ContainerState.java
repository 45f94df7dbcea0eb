/*
 * Process-wide singleton that records which container tags are currently showing; isShowing stays
 * true while at least one tag is in the set.
 */
package com.zaltatro.dorvatia.allinone.base.process.container;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * host进程中正在显示的容器
 */
public class ContainerState {
    /**
     * Copy-on-write set, so readers on other threads see a consistent snapshot; a tag is stored
     * once however often it is marked showing.
     */
    private final CopyOnWriteArraySet<String> showingTags = new CopyOnWriteArraySet<>();

    private static class InstanceHolder {
        private static final ContainerState INSTANCE = new ContainerState();
    }

    public static ContainerState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setShowing(String containerTag, boolean showing) {
        // A null tag changes nothing.
        if (containerTag == null) {
            return;
        }
        if (showing) {
            showingTags.add(containerTag);
        } else {
            showingTags.remove(containerTag);
        }
    }

    public boolean isShowing() {
        return !showingTags.isEmpty();
    }
}
