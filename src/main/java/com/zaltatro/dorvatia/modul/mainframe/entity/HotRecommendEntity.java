package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity;

import java.util.List;

/**
 * One page of the hot recommendation list; hasNextPage is 1 while more pages follow.
 */
public class HotRecommendEntity implements BaseEntity {
    public int hasNextPage;
    public List<CategoryAnchorItem> list;
    /** Extra data of the page that the list shows beside the rooms. */
    public RecExtEntity ext;
    private boolean fromCache;

    public List<CategoryAnchorItem> getList() {
        return list;
    }

    public void setList(List<CategoryAnchorItem> list) {
        this.list = list;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }
}
