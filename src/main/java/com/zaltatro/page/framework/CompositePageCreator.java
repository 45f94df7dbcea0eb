/*
 * Chains registered PageCreators behind one process-wide instance. create asks each creator in
 * registration order and returns the first non-null page. It returns null if no creator answers or
 * none is registered.
 */
package com.zaltatro.page.framework;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.base.uiframe.AnimationAccelerate;
import com.zaltatro.common.base.uiframe.PageFrame;

import java.util.LinkedHashSet;

public class CompositePageCreator implements PageCreator {

    /**
     * The set keeps insertion order, so the order of register calls decides priority.
     * Re-registering an equal creator keeps its first position.
     */
    private LinkedHashSet<PageCreator> creators = new LinkedHashSet<>();

    @Override
    public PageFrame create(Activity activity, AnimationAccelerate animation, Bundle savedInstanceState) {
        for (PageCreator creator: creators) {
            PageFrame page = creator.create(activity, animation, savedInstanceState);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /**
     * Holder idiom: the instance is built when getInstance first runs.
     */
    private static class SingletonHolder {
        private static final CompositePageCreator instance = new CompositePageCreator();
    }

    public static CompositePageCreator getInstance() {
        return SingletonHolder.instance;
    }

    private CompositePageCreator() {
    }

    public void register(PageCreator creator) {
        if (creator == null) {
            return;
        }
        creators.add(creator);
    }
}
