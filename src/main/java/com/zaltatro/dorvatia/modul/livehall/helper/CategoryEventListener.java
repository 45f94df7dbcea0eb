/*
 * Abstract callback set through which category screens report anchor clicks, follows and label
 * changes, banner, PK and headline clicks, page selection, visibility, reload and refresh.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleBannerInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.BattlePkInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem;

/**
 * It has no concrete members, so a subclass must implement all twelve callbacks, and being a class
 * it uses up the subclass's single superclass.
 */
public abstract class CategoryEventListener {
    public abstract void onAnchorClick(CategoryAnchorItem categoryAnchorItem);

    public abstract void onAnchorFollow(CategoryAnchorItem categoryAnchorItem, int i, long j);

    public abstract void onAnchorLabelChanged(CategoryAnchorItem categoryAnchorItem, boolean z);

    public abstract void onCategoryChanged();

    public abstract void onBaseInfoClick(CategoryBaseInfo categoryBaseInfo, int i, String str);

    public abstract void onBattleBannerClick(BattleBannerInfoEntity battleBannerInfoEntity, int i, int i2);

    public abstract void onBattlePkClick(BattlePkInfoEntity battlePkInfoEntity, int i, int i2);

    public abstract void onHeadlineClick(HolderItem headlineInfoItem);

    public abstract void onPageSelected(int i);

    public abstract void onReload();

    public abstract void onVisibilityChanged(boolean z);

    public abstract void onRefresh();
}
