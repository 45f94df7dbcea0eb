package com.zaltatro.shortvideo.common.base;

/**
 * A page that closes itself (or its inner panel first) when its host asks it to.
 */
public interface FinishablePage {
    void finishPage();
}
