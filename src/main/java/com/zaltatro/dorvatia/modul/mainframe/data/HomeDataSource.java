/*
 * Contract for a paged home list source: load a page, expose the accumulated anchors and request
 * parameters, and clear or release state.
 */
package com.zaltatro.dorvatia.modul.mainframe.data;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.List;

public interface HomeDataSource {

    /**
     * Read once from remote config when the interface is initialized.
     */
    int PAGE_SIZE = RemoteConfig.getRecommendPageSize();

    void loadData(final ListPageBase.PageRequest pageRequest, final boolean pullDown);

    void release();

    void clear();

    List<CategoryAnchorItem> getAnchorList();

    MediaRequest getRequestParams();
}
