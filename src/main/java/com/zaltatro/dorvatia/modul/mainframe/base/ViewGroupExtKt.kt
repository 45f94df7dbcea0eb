package com.zaltatro.dorvatia.modul.mainframe.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 非常通用的一个方法
 * 从 parent 中获取一个 convertView, 在需要时自己做 ViewHolder 防止重复 findViewById
 *
 * @param layoutResId 资源ID
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    val layoutInflater = LayoutInflater.from(context)
    // attachToRoot is false, so the parent only supplies layout params and the caller adds the
    // view.
    return layoutInflater.inflate(layoutResId, this, false)
}
