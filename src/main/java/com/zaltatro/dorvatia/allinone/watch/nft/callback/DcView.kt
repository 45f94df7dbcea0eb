package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.base.Delegate

/**
 * 宿主 View 抽象。
 */
interface DcView {
    /** 宿主内容 View */
    val contentView: View?

    /** 宿主是否沉浸式 */
    fun isImmersive(): Boolean

    /** 查找子 View */
    fun <T: View?> findViewById2(id: Int, onClickListener: View.OnClickListener?): T?

    /** 设置 layoutParams */
    fun applyLayoutParams(view: View?, layoutParams: ViewGroup.LayoutParams?)

    /** 设置标题 */
    fun setTitle(title: CharSequence?)

    /** 挂接 Delegate */
    fun attachDelegate(delegate: Delegate?)

    /** 处理回流的消息。返回 true 表示已消费。 */
    fun handleMessage(message: Message): Boolean
}
