/*
 * Assigns each queued big-gift animation a priority from 1 to 6 and overrides the GiftQueueBase
 * hooks for per-priority timeouts, allowed priorities and fallback priorities.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.logic.queue;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

public class BigGiftPriorityJudge extends GiftQueueBase {

    @Override
    protected int getTimeoutFor(int priority) {
        switch (priority) {
            case 1:
                return Integer.MAX_VALUE;
            default:
                return 1000;
        }
    }

    @Override
    protected int[] getAllowedPriorities() {
        return new int[]{1, 2, 3, 4, 5, 6};
    }

    @Override
    public int judgePriority(BigGiftQueueItem queueItem) {
        int priority = 6;
        if (queueItem == null || queueItem.getGiftDO() == null) {
            AppLogger.warn("sendGift", "gift", "BigGiftAnimationQueue judgePriority queueItem is null");
            return 6;
        }
        GiftDO giftDO = queueItem.getGiftDO();
        // 后面满足的规则覆盖前面的优先级
        if (giftDO.animationId == 10000019 || giftDO.giftType == 16) {
            priority = 1;
        }
        if (giftDO.isOwnGift()) {
            priority = 2;
        }
        if (giftDO.specialType == 7 && (giftDO.bizType == 11 || giftDO.bizType == 13)) {
            priority = 3;
            AppLog.debug("BigGiftAnimationQueue", "hongry_face_gift judgePriority,放在第三优先级,giftId:" + giftDO.giftid + ",bizType:" + giftDO.bizType + ",giftType:" + giftDO.giftType);
        }
        if (giftDO.animationId == 200001
                || giftDO.isArtPkGift()) {
            priority = 4;
        }
        if (giftDO.animationId == 120001 || giftDO.animationId == 120002) {
            priority = 5;
        }
        return priority;
    }

    @Override
    public int[] getFallbackPriorities() {
        return new int[]{2, 3, 4, 5, 6};
    }
}
