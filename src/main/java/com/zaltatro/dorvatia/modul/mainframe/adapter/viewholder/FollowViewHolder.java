package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;

/**
 * A card of the follow / category lists that can be updated in parts (without a full bind).
 */
public interface FollowViewHolder {

    /** Rebinds only the parts of the card that change often (title, real-time icons). */
    void bindPartData(CategoryBaseInfo partData);

    void resetTitleSwitcher(boolean animateToNormal);

    void refreshNegativeView();

    /** The column of the card in a grid. */
    int getSpanIndex();
}
