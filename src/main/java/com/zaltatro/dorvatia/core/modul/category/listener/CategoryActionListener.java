package com.zaltatro.dorvatia.core.modul.category.listener;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity;

/**
 * What a category list (anchor rows, sort title, offline-star entrance, intimacy-game notice)
 * hands to the page that shows it.
 */
public interface CategoryActionListener {
    void onItemClick(CategoryAnchorInfo entity, int currentPosition);

    /**
     * As onItemClick(entity, currentPosition), entering the room at startTime (a playback id for
     * playback labels).
     */
    void onItemClick(CategoryAnchorInfo entity, int currentPosition, long startTime);

    void onAllFollowClick();

    void onSortClick(View anchorView);

    void onIntiGameItemClick(IntiGameNoticeEntity.SingleNotice notice);

    void onIntiGameCloseClick(IntiGameNoticeEntity.SingleNotice notice);

    void onUnfollowClick(CategoryBaseInfo info, int position, String cid);

    void onCategoryLabelClick(CategoryAnchorInfo anchorInfo);
}
