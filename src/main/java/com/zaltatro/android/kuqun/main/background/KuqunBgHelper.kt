/*
 * Stateless helpers for the chat background settings, all kept in one companion. The fill methods
 * copy a fetch response into a KuqunBgSetViewModel.BgSetState. fillCustomBgResult separates
 * expired props from the rest and sorts what remains. fillRecBgResult builds a default entry, the
 * converted custom uploads and an add entry, then sorts them by type. pickSelectedBg chooses which
 * prop or recommended item counts as selected. The other helpers size grid cells, dim a drawable,
 * open the image picker after a permission request and build a cache path for a custom background.
 */
package com.zaltatro.android.kuqun.main.background

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuQunConstant
import com.zaltatro.android.kuqun.PermissionUtils
import com.zaltatro.android.kuqun.lottie.TintColorFilter
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgFetchEntity
import com.zaltatro.android.kuqun.packprop.PackagePropUtils
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem
import com.zaltatro.common.permission.PermissionCallback
import com.zaltatro.common.utils.ImageUploadUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.framework.common.utils.ListUtils

import java.io.File
import java.util.ArrayList
import java.util.Collections

class KuqunBgHelper {
    companion object BgHelperImpl {
        /**
         * Puts TintColorFilter with dimColor on the drawable passed in and returns that same
         * object, not a copy, so any other user of that drawable is dimmed as well.
         */
        @JvmStatic
        fun applyDimFilter(originDrawable: Drawable): Drawable {
            val drawable = originDrawable
            val dimColor = 0x66000000
            drawable.colorFilter = TintColorFilter(dimColor)
            return drawable
        }

        /**
         * Returns a PackagePropItem, a KuqunRecBgItem or null. A prop wins only when a prop has
         * status 1 and no custom item is in use; otherwise the in-use custom item or the default
         * entry is returned. Example: a prop with status 1 and a custom item with useStatus 1 give
         * the custom item. If both lists are null, the result is null.
         */
        @JvmStatic
        fun pickSelectedBg(
            propItems: List<PackagePropItem>?,
            recBgItems: List<KuqunRecBgItem>?
        ): Any? {
            var usedPropItem: PackagePropItem? = null
            var usedBg: KuqunRecBgItem? = null
            var selectedItem: Any? = null
            var propHasSelected = false
            var recHasSelected = false
            if (propItems != null) {
                for (item in propItems) {
                    // Only the first prop with status 1 counts.
                    if (item.status == 1) {
                        propHasSelected = true
                        usedPropItem = item
                        break
                    }
                }
            }
            var defaultRec: KuqunRecBgItem? = null
            if (recBgItems != null) {
                // The loop has no break. If several custom items have useStatus 1, the last one
                // wins, and the same holds for several default entries.
                for (item in recBgItems) {
                    if (item.type == KuqunRecBgItem.Companion.TYPE_REC_DEFAULT) {
                        defaultRec = item
                    }
                    if (item.type == KuqunRecBgItem.Companion.TYPE_REC_CUSTOM) {
                        if (item.useStatus == 1) {
                            recHasSelected = true
                            usedBg = item
                        }
                    }
                }
            }
            // This changes the caller's default item so that it reads as in use, and that change
            // stays in the caller's list.
            if (!propHasSelected && !recHasSelected && defaultRec != null) {
                defaultRec.useStatus = 1
                usedBg = defaultRec
            }
            if (propHasSelected && !recHasSelected) {
                selectedItem = usedPropItem
            } else {
                selectedItem = usedBg
            }
            return selectedItem
        }

        /**
         * Does nothing once the fragment is no longer alive. The host context must be an Activity
         * for the cast to work. The picker opens only when permission is granted, and a denial has
         * no effect.
         */
        @JvmStatic
        fun requestStoragePermission(fragment: DelegateFragment) {
            if (fragment.isAlive()) {
                PermissionUtils.requestPermissions(
                    fragment.getHostContext() as Activity,
                    6,
                    object : PermissionCallback {

                        override fun onGranted() {
                            ImageUploadUtils.openImagePicker(fragment)
                        }

                        override fun onDenied() {
                        }

                    }
                )
            }
        }

        /**
         * Splits the screen width, minus 45dp, into three columns and keeps a 720:1280 portrait
         * ratio. Example: a 1080px-wide screen at density 3 loses 135px, so each cell is 945/3 =
         * 315 wide and 315*1280/720 = 560 high.
         */
        fun getItemSize(context: Context): Pair<Int, Int> {
            val itemWidth = ((SystemUtils.getScreenWidth(context) - SystemUtils.dpToPx(45f))
                    / 3.0f).toInt()
            val itemHeight = (itemWidth * 1280.0f / 720.0f).toInt()
            return Pair<Int, Int>(itemWidth, itemHeight)
        }

        /**
         * Uses the external cache and falls back to the internal one. It returns null only when
         * both are null, and it only builds the path without creating the file.
         */
        fun getCustomBgPath(context: Context): String? {

            var path: String? = null
            var cacheDir: File? = context.externalCacheDir
            if (cacheDir == null) {
                cacheDir = context.getCacheDir()
            }
            if (cacheDir != null) {
                path = cacheDir.path + File.separator + KuQunConstant.CHAT_BG_DIR +
                        File.separator +
                        "custom_chat_bg.jpg"
            }
            return path
        }

        /**
         * A null data leaves result unchanged. bgList is passed to transferExpiredItems together
         * with expiredRemoved. What bgList holds afterwards is copied into itemList, sorted and
         * published as propList, and expiredRemoved becomes usedPropList.
         */
        fun fillCustomBgResult(
            result: KuqunBgSetViewModel.BgSetState,
            data: KuqunBgFetchEntity.DataBean?
        ) {
            if (data != null) {
                val timeStamp = data.timeStamp
                val itemList: MutableList<PackagePropItem> = ArrayList()
                val expiredRemoved: MutableList<PackagePropItem> = ArrayList()
                if (data.background != null) {
                    val bgList =
                        data.background
                    if (bgList != null) {
                        PackagePropUtils.transferExpiredItems(expiredRemoved, bgList)
                        if (ListUtils.isNotEmpty(bgList)) {
                            // The items are sorted in a separate copy, so the order of
                            // data.background is left as it was.
                            itemList.addAll(bgList)
                            sortPropItems(itemList)
                        }
                    }
                }
                // A missing background still counts as success, with both lists empty.
                result.isSuccess = true
                result.timestamp = timeStamp
                result.propList = itemList
                result.usedPropList = expiredRemoved
            }
        }

        /**
         * A null bean leaves result unchanged. A status other than 1 clears isReady and copies the
         * error code and message, but keeps the old recBgList. Otherwise the list always holds the
         * default and add entries, with custom items only when allow is 1, and isForceRefresh
         * follows the same allow check.
         */
        fun fillRecBgResult(
            result: KuqunBgSetViewModel.BgSetState,
            bean: KuqunBgFetchEntity?
        ) {
            if (bean != null) {
                if (bean.status == 1) {
                    val data = bean.data
                    val selectedBgItems: MutableList<KuqunRecBgItem> = ArrayList()
                    val defaultBgItem = KuqunRecBgItem(
                        "",
                        "",
                        0,
                        KuqunRecBgItem.Companion.TYPE_REC_DEFAULT,
                        0
                    )
                    selectedBgItems.add(defaultBgItem)
                    if (data != null && data.allow == 1) {
                        val customBgItems: List<KuqunRecBgItem>? =
                            convertCustomBgItems(data.list)
                        if (customBgItems != null && !customBgItems.isEmpty()) {
                            selectedBgItems.addAll(customBgItems)
                        }
                    }
                    val addCustomBgItem = KuqunRecBgItem(
                        "",
                        "",
                        0,
                        KuqunRecBgItem.Companion.TYPE_REC_ADD,
                        0
                    )
                    selectedBgItems.add(addCustomBgItem)
                    // The cast works because selectedBgItems was created as an ArrayList. Sorting
                    // by type puts default first and add last.
                    sortRecBgItems(selectedBgItems as ArrayList<KuqunRecBgItem>)
                    result.recBgList = selectedBgItems
                    result.isReady = true
                    result.isForceRefresh = data != null && data.allow == 1
                } else {
                    result.isReady = false
                    result.errorCode = bean.errorcode
                    result.errorMessage = bean.error
                }
            }
        }

        /**
         * Returns null for a null list; otherwise it returns a list, which may be empty.
         */
        private fun convertCustomBgItems(
            customBgItems: List<KuqunBgFetchEntity.DataBean.KuqunCustomBgItem>?
        ): List<KuqunRecBgItem>? {
            var result: ArrayList<KuqunRecBgItem>? = null
            if (customBgItems != null) {
                result = ArrayList()
                var verifyFailItem: KuqunBgFetchEntity.DataBean.KuqunCustomBgItem? = null
                for (bgItem in customBgItems) {
                    // Because && binds tighter than ||, an item is kept when it is in use, or when
                    // it is unused with state 1 or 3. An unused item with state 1 keeps the
                    // starting value 0, which is STATUS_VERIFY_PASS_BUT_NOT_USE. An unused item
                    // with state 3 becomes STATUS_VERIFYING.
                    if (bgItem.used == 1 || bgItem.used == 0 && (bgItem.state == 1 || bgItem.state == 3)) {
                        var useStatus = 0
                        if (bgItem.used == 1) {
                            useStatus = KuqunRecBgItem.Companion.STATUS_USING
                        } else if (bgItem.state == 0) {
                            useStatus =
                                KuqunRecBgItem.Companion.STATUS_VERIFY_PASS_BUT_NOT_USE
                        } else if (bgItem.state == 3) {
                            useStatus =
                                KuqunRecBgItem.Companion.STATUS_VERIFYING
                        }

                        val bgUrl = bgItem.url
                        val bgId = bgItem.skid
                        val uptime = bgItem.uptime
                        val recBgItem = KuqunRecBgItem(
                            bgUrl,
                            bgId,
                            useStatus,
                            KuqunRecBgItem.Companion.TYPE_REC_CUSTOM,
                            uptime
                        )
                        result.add(recBgItem)
                    } else {
                        // 审核失败的只保留 vtime 最大的一条
                        if (bgItem.state == 2 && (verifyFailItem == null || bgItem.vtime > verifyFailItem.vtime)) {
                            verifyFailItem = bgItem
                        }
                    }
                }
                // The one failed item is added after all kept items, marked STATUS_VERIFY_FAILURE.
                if (verifyFailItem != null) {
                    val bgUrl = verifyFailItem.url
                    val bgId = verifyFailItem.skid
                    val uptime = verifyFailItem.uptime
                    val recBgItem = KuqunRecBgItem(
                        bgUrl,
                        bgId,
                        KuqunRecBgItem.Companion.STATUS_VERIFY_FAILURE,
                        KuqunRecBgItem.Companion.TYPE_REC_CUSTOM,
                        uptime
                    )
                    result.add(recBgItem)
                }
            }
            return result
        }

        /**
         * Sorts the list in place, so the list must be mutable. Status 1 comes first, then status
         * 3, then the rest. Example: statuses [0, 3, 1] become [1, 3, 0]. Two different statuses
         * that are neither 1 nor 3, such as 0 and 2, are ordered by providetime.
         */
        private fun sortPropItems(itemList: List<PackagePropItem>) {
            Collections.sort(
                itemList,
                object : Comparator<PackagePropItem?> {
                    override fun compare(o1: PackagePropItem?, o2: PackagePropItem?): Int {
                        if (o1 === o2) {
                            return 0
                        }
                        if (o1 == null) {
                            return -1
                        }
                        if (o2 == null) {
                            return 1
                        }
                        if (o1.status != o2.status) {
                            if (o1.status == 1 && o2.status != 1) {
                                return -1
                            }
                            if (o1.status == 3 && o2.status != 1) {
                                return -1
                            }
                            if (o2.status == 1 && o1.status != 1) {
                                return 1
                            }
                            if (o2.status == 3 && o1.status != 3 && o1.status != 1) {
                                return 1
                            }
                        }
                        // Status 3 items with a validtime come in order of validtime + starttime,
                        // smallest first. Example: 100+1000 = 1100 comes before 50+1200 = 1250.
                        // Items with zero validtime come after them, and two zero-validtime items
                        // fall through to providetime.
                        if (o1.status == 3 && o2.status == 3) {
                            if (o1.validtime > 0 && o2.validtime > 0) {
                                return (o1.validtime + o1.starttime) -
                                        (o2.validtime + o2.starttime)
                            }
                            if (o1.validtime == 0 && o2.validtime > 0) {
                                return 1
                            }
                            if (o1.validtime > 0 && o2.validtime == 0) {
                                return -1
                            }
                        }
                        // Status 0 items with a positive expiretime come first, soonest expiry
                        // first. Items with an expiretime of zero or less come after them.
                        if (o1.status == 0 && o2.status == 0) {
                            if (o1.expiretime <= 0 && o2.expiretime > 0) {
                                return 1
                            }
                            if (o1.expiretime > 0 && o2.expiretime <= 0) {
                                return -1
                            }
                            if (o1.expiretime > 0 && o2.expiretime > 0) {
                                return o1.expiretime - o2.expiretime
                            }
                        }
                        // For every other tie, the larger providetime comes first.
                        return if (o1.providetime != o2.providetime) {
                            o2.providetime - o1.providetime
                        } else {
                            0
                        }
                    }
                })
        }

        /**
         * Sorts in place by type: default (1), then custom (2), then add (3). Custom items are
         * ordered using, then passed but not used, then verifying, then failed. Custom items with
         * the same status come in order of uptime, largest first.
         */
        fun sortRecBgItems(recBgItems: ArrayList<KuqunRecBgItem>) {
            Collections.sort(
                recBgItems,
                object : Comparator<KuqunRecBgItem?> {
                    override fun compare(o1: KuqunRecBgItem?, o2: KuqunRecBgItem?): Int {
                        // A null entry compares as equal to anything.
                        if (o1 == null || o2 == null) {
                            return 0
                        }
                        if (o1.type != o2.type) {
                            return o1.type - o2.type
                        }
                        if (o1.type == KuqunRecBgItem.Companion.TYPE_REC_CUSTOM) {
                            if (o1.useStatus == KuqunRecBgItem.Companion.STATUS_USING && o2.useStatus != KuqunRecBgItem.Companion.STATUS_USING) {
                                return -1
                            }
                            if (o2.useStatus == KuqunRecBgItem.Companion.STATUS_USING && o1.useStatus != KuqunRecBgItem.Companion.STATUS_USING) {
                                return 1
                            }
                            if (o1.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_PASS_BUT_NOT_USE && (o2.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFYING || o2.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_FAILURE)) {
                                return -1
                            }
                            if (o2.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_PASS_BUT_NOT_USE && (o1.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFYING || o1.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_FAILURE)) {
                                return 1
                            }
                            if (o1.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFYING && o2.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_FAILURE) {
                                return -1
                            }
                            if (o2.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFYING && o1.useStatus == KuqunRecBgItem.Companion.STATUS_VERIFY_FAILURE) {
                                return 1
                            }
                            return if (o1.useStatus == o2.useStatus) {
                                (o2.uptime - o1.uptime).toInt()
                            } else {
                                0
                            }
                        }
                        return 0
                    }
                })
        }
    }
}
