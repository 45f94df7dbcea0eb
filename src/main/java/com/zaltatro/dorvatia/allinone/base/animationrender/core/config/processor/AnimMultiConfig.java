package com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor;

/**
 * The multi-resource config of a random gift: it keeps the roll results that pick, one after the
 * other, the resource the render shows.
 */
public class AnimMultiConfig implements AnimConfig {

    private int[] indexes = new int[0];
    private int loop;

    @Override
    public synchronized void setResourceIndexes(int[] indexes, int loop) {
        this.indexes = indexes != null ? indexes.clone() : new int[0];
        this.loop = loop;
    }
}
