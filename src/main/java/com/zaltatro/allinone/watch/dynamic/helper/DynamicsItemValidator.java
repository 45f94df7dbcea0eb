/*
 * Decides whether a dynamics item may be shown or acted on, with a toast for most rejections. Both
 * checks reject null input, items with showStatus 5, and contentType 3 items lacking a short video
 * id; isItemAvailable also requires contentType in 1..255, while isItemOperable first rejects
 * cached items.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * 类说明： 动态item规则验证器
 */
public class DynamicsItemValidator {

    public static boolean isItemAvailable(Context context, DynamicsDetailEntity.DynamicsItem item) {
        if (context == null || item == null) {
            return false;
        }

        // showStatus 5 is rejected with the unavailable toast before contentType is examined.
        if (item.showStatus == 5) {
            FxToast.show(context, context.getString(ResourceIds.StringIds.dynamics_item_unavailable), 0, 1);
            return false;
        }

        if (item.contentType == 3) {
            if (item.shortVideoEntity == null || TextUtils.isEmpty(item.shortVideoEntity.id)) {
                FxToast.show(context, context.getString(ResourceIds.StringIds.dynamics_item_unavailable), 0, 1);
                return false;
            }
        }

        // Range check with no toast: contentType 0 or 256 returns false silently, while 3 with a
        // video id returns true.
        if (item.contentType >= 1 && item.contentType < 256) {
            return true;
        }
        return false;
    }

    public static boolean isItemOperable(Context context, DynamicsDetailEntity.DynamicsItem item) {

        if (context == null || item == null) {
            return false;
        }

        // Cached items are rejected first, so a cached item with showStatus 5 gets only the cached
        // toast.
        if (item.isCache) {
            FxToast.show(context, context.getString(ResourceIds.StringIds.dynamics_item_cached), 0, 1);
            return false;
        }

        if (item.showStatus == 5) {
            FxToast.show(context, context.getString(ResourceIds.StringIds.dynamics_item_unavailable), 0, 1);
            return false;
        }

        if (item.contentType == 3) {
            if (item.shortVideoEntity == null || TextUtils.isEmpty(item.shortVideoEntity.id)) {
                FxToast.show(context, context.getString(ResourceIds.StringIds.dynamics_item_unavailable), 0, 1);
                return false;
            }
        }

        // There is no contentType range check here, so an item with contentType 0 passes if the
        // earlier checks do.
        return true;
    }

}
