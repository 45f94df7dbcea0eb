package com.zaltatro.dorvatia.core.protocol.cache.entity;

/**
 * The request parameters a list page is about to load with: category id, page and UI mode. A
 * cache task answers from its cache only when these match what it holds.
 */
public class ParamConfig {
    private final int cid;
    private final int page;
    private final int uiMode;

    /** UI mode 0. */
    public ParamConfig(int cid, int page) {
        this(cid, page, 0);
    }

    public ParamConfig(int cid, int page, int uiMode) {
        this.cid = cid;
        this.page = page;
        this.uiMode = uiMode;
    }

    public int getCid() {
        return cid;
    }

    public int getPage() {
        return page;
    }

    public int getUiMode() {
        return uiMode;
    }
}
