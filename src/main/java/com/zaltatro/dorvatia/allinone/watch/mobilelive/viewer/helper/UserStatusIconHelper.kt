/*
 * Appends a user status icon, loaded from ext.userStateIcon, after the text in a
 * SpannableStringBuilder. Two spaces are appended at once as placeholders, and the image loads
 * asynchronously. When it arrives, the second space is swapped for an icon span from
 * BitmapSpanHelper and the builder is set on the TextView again. The builder may change before the
 * load ends, so the callback first checks that the placeholder is still there.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper

object UserStatusIconHelper {

    /**
     * 在 textView 的文本后追加用户状态图标。
     * 图标加载完成后用 [BitmapSpanHelper.createIconSpan] 生成的 span 替换占位字符。
     */
    @JvmStatic
    fun appendStatusIcon(
        context: Context?,
        builder: SpannableStringBuilder?,
        ext: ExtInfo?,
        textView: TextView?,
        sendVipLevel: Int
    ) {
        // Any null argument, or an empty icon URL, leaves the builder untouched, with no
        // placeholder added.
        if (context == null || builder == null || ext == null || textView == null) return
        if (TextUtils.isEmpty(ext.userStateIcon)) return

        val iconUrl = ext.userStateIcon
        // pos is the length before the spaces, so the second space lands at pos + 1. For example,
        // a 10-character text puts it at index 11.
        val pos = builder.length
        builder.append(" ").append(" ") // 占两个空格位，后续用 drawable span 替换第二个

        ImageLoader.with2(context)
            .buildRequest(iconUrl)
            .defaultImage(ResourceIds.DrawableRes.userStatusIconDefault)
            .callback(object : ImageLoadCallback<Any>() {
                override fun onResult(result: Any?) {
                    showIcon(result as Bitmap)
                }

                private fun showIcon(bitmap: Bitmap) {
                    try {
                        // 检查占位字符是否还在原位
                        val chars = CharArray(1)
                        // If text was removed so that pos + 1 is out of range, getChars throws and
                        // the catch only prints the stack trace.
                        builder.getChars(pos + 1, pos + 2, chars, 0)
                        // If any character other than a space is at that index, the icon is
                        // dropped.
                        if (String(chars) != " ") return

                        val drawable = BitmapDrawable(context.resources, bitmap)
                        val iconSpan = BitmapSpanHelper.createIconSpan(context, drawable, sendVipLevel)
                        builder.replace(pos + 1, pos + 2, iconSpan)
                        // The builder is assigned again so the view shows the replaced span.
                        textView.text = builder
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            .load()
    }
}
