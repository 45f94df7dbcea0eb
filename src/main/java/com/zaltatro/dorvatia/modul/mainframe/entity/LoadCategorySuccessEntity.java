/*
 * Reports a finished category load. It keeps the originating LoadCategoryBO and adds the next-page
 * flag, cache flag, update time, page size and preload marker. The page item, auto-refresh flag
 * and stay-page indexes are forwarded from the request rather than copied.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;

public class LoadCategorySuccessEntity implements BaseEntity {
    private LoadCategoryBO loadCategoryBO;
    private boolean hasNextPage;
    private boolean fromCache;
    private long lastUpdateTime;
    private int pageSize;
    private boolean isPreload;

    /**
     * The request is stored as given and has no setter, so the reference can't be replaced later.
     */
    public LoadCategorySuccessEntity(LoadCategoryBO loadCategoryBO) {
        this.loadCategoryBO = loadCategoryBO;
    }

    public LoadCategoryBO getLoadCategoryBO() {
        return loadCategoryBO;
    }


    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Its own flag, independent of LoadCategoryBO.isFromCache.
     */
    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Forwards to the request with no null check, so this getter and the next two need a non-null
     * LoadCategoryBO.
     */
    public PageRequest getPageItem() {
        return loadCategoryBO.getPageItem();
    }

    public boolean isAutoRefresh() {
        return loadCategoryBO.isAutoRefresh();
    }

    public int getLastStayPageIndex() {
        return loadCategoryBO.getLastStayPageIndex();
    }

    /**
     * Returns 0 when the request is null instead of forwarding.
     */
    public int getFirstStayPageIndex() {
        return loadCategoryBO != null ? loadCategoryBO.getFirstStayPageIndex() : 0;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }
}
