/*
 * Persists the last new-item time per gift category through SpUtils under "giftstoreredpoint" plus
 * the class id, e.g. key "giftstoreredpoint7" for class 7, and rebuilds a minimal category from
 * it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public class GiftRedPoint {

    public static void saveLastNewTime(GiftListInfo.CategoryList categoryList){
        // Non-positive times are not stored, so a zero never overwrites a saved value.
        if (categoryList != null && categoryList.lastNewTime > 0){
            SpUtils.put(DorvatiaRouter.getApplication(), "giftstoreredpoint"+categoryList.classId, categoryList.lastNewTime);
        }
    }

    public static GiftListInfo.CategoryList loadCategoryRedPoint(int categoryId){
        long lastTime = SpUtils.get(DorvatiaRouter.getApplication(), "giftstoreredpoint"+categoryId, 0L);
        // The default 0 means nothing was saved; the rebuilt object carries only classId and
        // lastNewTime.
        if (lastTime > 0){
            GiftListInfo.CategoryList categoryList = new GiftListInfo.CategoryList();
            categoryList.classId = categoryId;
            categoryList.lastNewTime = lastTime;
            return categoryList;
        }
        return null;
    }
}
