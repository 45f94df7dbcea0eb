package com.zaltatro.dorvatia.follow.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The reward result dialog of the follow list: whether it may show (the user can switch it off
 * for the day it was shown), the statistics key of a gift, the star a reward goes to and the gift
 * icon inside the dialog text. The switches are kept per user.
 */
class RewardDialogHelper private constructor() {

    companion object {
        @JvmField
        val instance = RewardDialogHelper()

        private const val KEY_SHOWN_DAY = "follow_reward_dialog_shown_day"
        private const val KEY_NOT_SHOW = "follow_reward_dialog_not_show"
    }

    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    private fun userKey(key: String): String = key + "_" + GlobalUser.getKugouId()

    /** False only when "not again today" was ticked in a dialog shown today. */
    fun shouldShowRewardDialog(): Boolean {
        val notShow = AppPrefs.getBoolean(userKey(KEY_NOT_SHOW), false)
        return !(notShow && today() == AppPrefs.getString(userKey(KEY_SHOWN_DAY), ""))
    }

    /** Records the day the dialog was last shown; the "not again today" choice applies to it. */
    fun markShownToday() {
        AppPrefs.putString(userKey(KEY_SHOWN_DAY), today())
    }

    fun setNotShowToday(notShow: Boolean) {
        AppPrefs.putBoolean(userKey(KEY_NOT_SHOW), notShow)
    }

    /** The gift as the statistics name it: gift id and count, e.g. "1234_1". */
    fun buildGiftKey(giftInfo: RewardGiftInfoEntity?): String {
        if (giftInfo == null) {
            return ""
        }
        return giftInfo.mGiftId.toString() + "_" + giftInfo.mGiftCount
    }

    /** The star of a followed anchor, as the gift panel takes it; the anchor rides along. */
    fun toStarInfo(anchor: CategoryAnchorInfo): DynamicsDetailEntity.StarInfo {
        val starInfo = DynamicsDetailEntity.StarInfo()
        starInfo.kugouId = anchor.getKugouId()
        starInfo.userId = anchor.getUserId()
        starInfo.roomId = anchor.getRoomId().toLong()
        starInfo.nickName = anchor.getNickName() ?: ""
        starInfo.userLogo = anchor.getUserLogo() ?: ""
        starInfo.starLevel = anchor.getStarLevel()
        starInfo.richLevel = anchor.getRichLevel()
        starInfo.followed = true
        starInfo.mAnchorInfo = anchor
        return starInfo
    }

    /** One space carrying the icon, sized sizeDp square and centred on the text line. */
    fun buildIconSpan(context: Context, drawable: Drawable, sizeDp: Int): CharSequence {
        val size = (sizeDp * context.resources.displayMetrics.density + 0.5f).toInt()
        drawable.setBounds(0, 0, size, size)
        val text = SpannableString(" ")
        text.setSpan(CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
