/*
 * Fills text views with user-facing text and times. showText formats the content through a string
 * resource and hides the view when the content is null or empty. showTimeWithSuffix formats a time
 * given in seconds with the shared, lazily built date format and appends an optional suffix.
 */
package com.zaltatro.dorvatia.allinone.common.user.util

import android.widget.TextView
import androidx.core.view.isVisible
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

object UserTimeUtil {
    val simpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    }

    fun showText(tv: TextView?, content: String?) {
        tv?.text = StringUtils2.getString(AppResources.ResourceIds.StringIds.textFormat, content)
        tv?.isVisible = content.isNullOrEmpty().not()
    }

    fun showTimeWithSuffix(tv: TextView?, time: Long?, suffix: String?) {
        if (tv == null) return
        // If the time is null, the view's text is left unchanged.
        time?.let {
            suffix.withSeparator().apply {
                // 时间以秒为单位，转成毫秒后格式化
                tv.text = TimeUtils.formatTime(it * 1000, simpleDateFormat) + this
            }
        }
    }

    /**
     * For example, "web" becomes " · web", and a null or empty string gives an empty string.
     */
    fun String?.withSeparator(): String {
        return if (this.isNullOrEmpty())
            ""
        else
            " · $this"
    }
}
