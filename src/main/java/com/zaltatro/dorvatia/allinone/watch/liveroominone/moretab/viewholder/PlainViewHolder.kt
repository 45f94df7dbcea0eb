/*
 * Holds a plain row that adds nothing to MoreTabViewHolder.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View

class PlainViewHolder(itemView: View) : MoreTabViewHolder(itemView)
