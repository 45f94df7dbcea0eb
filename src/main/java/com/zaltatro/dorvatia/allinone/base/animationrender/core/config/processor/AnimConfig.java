package com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor;

/**
 * A config that a render reads while it plays: which of a gift's several resources (a random
 * gift's roll results) it shows.
 */
public interface AnimConfig {

    /**
     * The resource index for each roll, in play order, and the loops (or duration) they are
     * spread over.
     */
    void setResourceIndexes(int[] indexes, int loop);
}
