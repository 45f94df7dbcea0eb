/*
 * Holds an empty row; it looks up no views and binds nothing of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View

/**
 * 空白条目（非 ModuleEntity）
 */
class EmptyViewHolder : MoreTabViewHolder {
    constructor(itemView: View) : super(itemView)
}
