/*
 * Holds a spacer row that adds nothing to MoreTabViewHolder.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View

class SpacerViewHolder(itemView: View) : MoreTabViewHolder(itemView)
