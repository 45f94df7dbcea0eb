/*
 * Keeps two shared maps for special gifts: banner gift items stored by their position, and server
 * banners keyed by gift id. syncGifts reconciles the banner map with a fresh server result. It
 * adds or replaces upgrade, theme-rain and confession banners and drops any id the result no
 * longer lists. updateGiftLevel then patches a cached banner in place from an H5 JSON message.
 * Lookups such as findBanner read the banner map by an item's position, so a position must equal a
 * gift id to find anything.
 */
package com.zaltatro.android.kuqun.ktvgift.config

import android.text.TextUtils
import com.zaltatro.android.kuqun.ktvgift.bean.BannerGiftItem
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEffect
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEntity
import org.json.JSONObject
import java.util.Collections
import java.util.HashMap

object SpecialGiftCache {
    /**
     * giftId -GiftWrapper
     */
    private val giftWrapperMap = Collections.synchronizedMap(HashMap<Int, BannerGiftItem>())

    /**
     * giftId->Banner
     */
    private val upgradeGiftMap = Collections.synchronizedMap(HashMap<Int, SpecialGiftEntity.Banner>())

    /**
     * Empties both maps; banners already set on wrapper items stay on those items.
     */
    fun clearAll() {
        giftWrapperMap.clear()
        upgradeGiftMap.clear()
    }

    /**
     * A null wrapper is ignored, and a later item with the same position replaces the earlier one;
     * no banner is attached here, only when putUpgradeGift later runs for that id.
     */
    fun putGiftWrapper(giftWrapper:BannerGiftItem?) {
        if (giftWrapper == null) {
            return
        }
        giftWrapperMap[giftWrapper.position] = giftWrapper
    }

    fun syncGifts(result:SpecialGiftEntity?):Boolean {
        //所有升级礼物 升级礼物弹窗 更新ui
        if (result == null) {
            return false
        }
        var isGiftListChange = false
        // Copy of the current banners; each id seen in the result is struck from it, so what
        // remains at the end are the stale ids to delete.
        val finalRemoveArray = HashMap(upgradeGiftMap)
        result.banner?.filterNotNull()?.filter { banner->banner.bannerBizType == "upgradeGift" }?.forEach {
            giftBanner->
            finalRemoveArray.remove(giftBanner.giftId)
            val upgradeGift = giftWrapperMap[giftBanner.giftId]
            // The banner is stored only when no wrapper exists for the id or the wrapper's level
            // differs; e.g. a wrapper at level 2 with incoming level 3 stores it and flags a
            // change, while equal levels leave the cached banner as it is.
            if(upgradeGift == null || upgradeGift.banner?.currentLevel != giftBanner.currentLevel) {
                isGiftListChange = true
                putUpgradeGift(giftBanner)
            }
        }
        //临时礼物
        result.banner?.filterNotNull()?.filter { banner-> banner.bannerBizType == "themeRain" }?.forEach {
            giftBanner->
            finalRemoveArray.remove(giftBanner.giftId)
            putUpgradeGift(giftBanner)
        }

        //告白送花礼物
        var confessionGiftIds = ""
        result.banner?.filterNotNull()?.filter { banner->banner.bannerBizType == "confessionGift" }?.forEach {
            giftBanner->
            finalRemoveArray.remove(giftBanner.giftId)
            putUpgradeGift(giftBanner)
            // Builds a comma list, e.g. ids 12 and 34 give "12,34," which the trailing-comma trim
            // below turns into "12,34".
            confessionGiftIds += giftBanner.giftId.toString() + ","
        }
        if (confessionGiftIds.endsWith(",")) {
            confessionGiftIds = confessionGiftIds.substring(0, confessionGiftIds.length - 1)
        }
        // The config fetch runs only when at least one confession banner arrived.
        if (!TextUtils.isEmpty(confessionGiftIds)) {
            SpecialGiftConfig.fetchConfig(confessionGiftIds)//刷新告白礼物的配置
        }

        // Every leftover id counts as a change, so a result with no banners clears all cached
        // entries and returns true if any existed.
        val keys = finalRemoveArray.keys
        val iterator = keys.iterator()
        while (iterator.hasNext()) {
            val giftId:Int?= iterator.next()
            isGiftListChange = true
            removeGift(giftId)//移除多余的
        }
        return isGiftListChange
    }

    private fun putUpgradeGift(giftBanner:SpecialGiftEntity.Banner?){
        if (giftBanner == null) {
            return
        }
        // Ids of zero or below are dropped; a wrapper with the same id gets the very same banner
        // object, so later level patches are seen through it.
        if (giftBanner.giftId <= 0) {
            return
        }
        upgradeGiftMap[giftBanner.giftId] = giftBanner
        val upgradeGift = giftWrapperMap[giftBanner.giftId]
        upgradeGift?.banner = giftBanner
    }

    private fun removeGift(giftId:Int?) {
        if (giftId == null) {
            return
        }
       // Removes the id from both maps, so the wrapper item is forgotten too, not just its banner.
       upgradeGiftMap.remove(giftId)
        giftWrapperMap.remove(giftId)
    }

    /**
     * 更新礼物等级信息
     */
    fun updateGiftLevel(json:JSONObject?) {
        if (json == null) {
            return
        }
        // A missing giftId reads as 0, which never matches because putUpgradeGift rejects ids of
        // zero or below; each patched field keeps its current value when its key is absent.
        val giftBanner = upgradeGiftMap[json.optInt("giftId")]
        if (giftBanner != null) {
            giftBanner.currentLevel = json.optInt("level", giftBanner.currentLevel)
            if (giftBanner.giftStyleInfo == null) {
                giftBanner.giftStyleInfo = SpecialGiftEntity.GiftStyleInfo()
            }
            giftBanner.giftStyleInfo?.let {
                it.appGiftIcon = json.optString("appGiftIcon", it.appGiftIcon)
                it.giftPrice = json.optInt("giftPrice", it.giftPrice)
                it.giftName = json.optString("giftName", it.giftName)
                it.cornerMarkerImg = json.optString("cornerMarkerImg", it.cornerMarkerImg)
                it.cornerMarkerText = json.optString("cornerMarkerText", it.cornerMarkerText)
            }
        }
    }

    fun findBanner(item:GiftItem?): SpecialGiftEntity.Banner? {
        if(item == null) return null
        // Matches on the item's position, not a separate id field.
        return upgradeGiftMap[item.position]
    }

    fun getGiftImage(json:JSONObject?):String {
        // Returns an empty string when the JSON yields no effect or the effect has no image.
        val effect = SpecialGiftEffect.fromJSONObject(json)
        if(effect != null&&effect.giftImg!=null){
            return effect.giftImg!!
        }
        return ""
    }

    fun isConfessionGift(item: GiftItem?): Boolean {
        // A null item or no cached banner gives false.
        val banner = SpecialGiftCache.findBanner(item)
        return "confessionGift" == banner?.bannerBizType
    }
}
