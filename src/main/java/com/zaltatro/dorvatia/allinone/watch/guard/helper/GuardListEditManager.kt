/*
 * Tracks a guard list while it is being edited. It counts expired and unexpired entries for two
 * kinds of list and collects the entries the user has marked as selected. calExpireDoufenCount
 * covers little-guard star and guest items, and calExpireGuardCount covers guardian items; their
 * results are kept apart and only combined by hasExpired and getUnExpireCount. A count that has
 * not been calculated yet stays zero. The companion functions send delete-expired requests to two
 * services, each in a user-side and a star-side form.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardGuestListEntity
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardListEntity
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class GuardListEditManager(private var mIsGuardMe: Boolean) {
    /**
     * Written only by calExpireDoufenCount, and replaced rather than added to on each call.
     */
    private var expireDoufenCount: Int = 0
    private var unExpireDoufenCount: Int = 0
    /**
     * Written only by calExpireGuardCount, so either list can be recounted without touching the
     * other's totals.
     */
    private var expireGuardCount: Int = 0
    private var unExpireGuardCount: Int = 0

    /**
     * Rebuilt by doSelect and holds the same entity objects that were in the input list.
     */
    private var mSelectedList: MutableList<BaseEntity> = ArrayList()

    /**
     * Returns the backing mutable list typed as read-only, so a later doSelect changes what an
     * earlier caller is holding.
     */
    fun getSelectedList(): List<BaseEntity> {
        return mSelectedList
    }

    /**
     * StarLittleGuard uses isExpired() and GuestLittleGuard uses its expire flag. For example, two
     * expired star items, one unexpired guest and one GuardianItem give expire=2 and unExpire=1;
     * the GuardianItem only produces a log line.
     */
    fun calExpireDoufenCount(list: List<BaseEntity>) {
        var expireCount = 0
        var unExpireCount = 0
        for (entity in list) {
            if (entity is LittleGuardListEntity.StarLittleGuard) {
                if (entity.isExpired()) {
                    expireCount++
                } else {
                    unExpireCount++
                }
            } else if (entity is LittleGuardGuestListEntity.GuestLittleGuard) {
                if (entity.expire) {
                    expireCount++
                } else {
                    unExpireCount++
                }
            } else {
                AppLog.log("guard_remove", "GuardListEditManager: calExpireDoufenCount: 数据类型异常")
            }
        }
        // Assigned after the loop, so an empty list resets both counts to zero.
        expireDoufenCount = expireCount
        unExpireDoufenCount = unExpireCount
        AppLog.log(
            "guard_remove",
            "GuardListEditManager: calExpireDoufenCount: expireCount=$expireCount, unExpireCount=$unExpireCount, mIsGuardMe=$mIsGuardMe"
        )
    }

    /**
     * Unlike calExpireDoufenCount, entries of any other type are skipped without a log line.
     */
    fun calExpireGuardCount(list: List<BaseEntity>) {
        var expireCount = 0
        var unExpireCount = 0
        for (entity in list) {
            if (entity is MyGuardianEntity.GuardianItem) {
                if (entity.isExpired()) {
                    expireCount++
                } else {
                    unExpireCount++
                }
            }
        }
        expireGuardCount = expireCount
        unExpireGuardCount = unExpireCount
        AppLog.log(
            "guard_remove",
            "GuardListEditManager: calExpireGuardCount: expireCount=$expireCount, unExpireCount=$unExpireCount, mIsGuardMe=$mIsGuardMe"
        )
    }

    /**
     * True if either calculated list had at least one expired entry; before any calc call both
     * counts are zero and this returns false.
     */
    fun hasExpired(): Boolean {
        return expireDoufenCount + expireGuardCount > 0
    }

    /**
     * Checks mSelected separately for each of the three types and keeps the input order; entities
     * of any other type are never added.
     */
    fun doSelect(datas: List<BaseEntity>) {
        // Clearing first makes a deselected item drop out on the next call; the same object
        // appearing twice in datas is added twice.
        mSelectedList.clear()
        for (entity in datas) {
            if (entity is LittleGuardListEntity.StarLittleGuard) {
                if (entity.mSelected) {
                    mSelectedList.add(entity)
                }
            } else if (entity is LittleGuardGuestListEntity.GuestLittleGuard) {
                if (entity.mSelected) {
                    mSelectedList.add(entity)
                }
            } else if (entity is MyGuardianEntity.GuardianItem && entity.mSelected) {
                mSelectedList.add(entity)
            }
        }
        AppLog.log(
            "guard_remove",
            "GuardListEditManager: doSelect: selected size=" + mSelectedList.size + " ，mIsGuardMe=" + mIsGuardMe
        )
    }

    fun getSelectedCount(): Int {
        return mSelectedList.size
    }

    /**
     * Sums both unexpired counts; for example, 3 from the little-guard list plus 2 from the
     * guardian list gives 5.
     */
    fun getUnExpireCount(): Int {
        return unExpireDoufenCount + unExpireGuardCount
    }

    /**
     * 删除过期守护的请求
     */
    companion object {
        /**
         * Each request builds a new client, sets its request type, sends the caller's id string
         * unchanged, and adds the current user's id from GlobalUser; the result goes only to
         * callback. This user-side little-guard form also sends isWeb=false.
         */
        fun deleteUserExpiredLittleGuard(toKugouIds: String, callback: BaseStringCallback) {
            HttpClientFactory.create().setRequestType(HttpRequestType.USER_DELETE_EXPIRED_LITTLE_GUARD)
                .setUrl("https://api.service.example/platform_business_service/little_guard/user/deleteExpired")
                .addParam("isWeb", false).addParam("toKugouIds", toKugouIds)
                .addParam("kugouId", GlobalUser.getKugouId()).build()
                .request(callback)
        }

        /**
         * The user-side guardian form goes to the other service, with no isWeb parameter and the
         * ids under the star parameter.
         */
        fun deleteUserExpiredGuard(starKugouIds: String, callback: BaseStringCallback) {
            HttpClientFactory.create().setRequestType(HttpRequestType.USER_DELETE_EXPIRED_GUARD)
                .setUrl("https://api1.service.example/Guard/GuardService/user/deleteExpired")
                .addParam("starKugouIds", starKugouIds)
                .addParam("kugouId", GlobalUser.getKugouId()).build()
                .request(callback)
        }

        /**
         * The star-side little-guard form sends the ids under the from parameter, together with
         * isWeb=false.
         */
        fun deleteStarExpiredLittleGuard(fromKugouIds: String, callback: BaseStringCallback) {
            HttpClientFactory.create().setRequestType(HttpRequestType.STAR_DELETE_EXPIRED_LITTLE_GUARD)
                .setUrl("https://api.service.example/platform_business_service/little_guard/star/deleteExpired")
                .addParam("isWeb", false).addParam("fromKugouIds", fromKugouIds)
                .addParam("kugouId", GlobalUser.getKugouId()).build()
                .request(callback)
        }

        /**
         * The star-side guardian form sends the ids under the user parameter, with no isWeb flag.
         */
        fun deleteStarExpiredGuard(userKugouIds: String, callback: BaseStringCallback) {
            HttpClientFactory.create().setRequestType(HttpRequestType.STAR_DELETE_EXPIRED_GUARD)
                .setUrl("https://api1.service.example/Guard/GuardService/star/deleteExpired")
                .addParam("userKugouIds", userKugouIds)
                .addParam("kugouId", GlobalUser.getKugouId()).build()
                .request(callback)
        }
    }
}
