package com.zaltatro.dorvatia.follow.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the follow-list parts that are showing previews, so that a page can stop them all at once
 * (when the list scrolls away from them, or the page is hidden).
 */
public final class FollowPreviewHelper {

    public interface Preview {
        void stopPreview();
    }

    // Weak keys: a released list part drops out without an explicit remove.
    private static final Set<Preview> previews = Collections.newSetFromMap(new WeakHashMap<Preview, Boolean>());

    private FollowPreviewHelper() {
    }

    public static synchronized void add(Preview preview) {
        if (preview != null) {
            previews.add(preview);
        }
    }

    public static synchronized void remove(Preview preview) {
        previews.remove(preview);
    }

    public static void stopAll() {
        List<Preview> current;
        synchronized (FollowPreviewHelper.class) {
            current = new ArrayList<>(previews);
            previews.clear();
        }
        for (Preview preview : current) {
            preview.stopPreview();
        }
    }
}
