/*
 * Builds one notice item whose icon and text are chosen from its type when the object is created.
 * Callers can then override the text, subtitle and delay through chainable with-methods, and they
 * set the remaining fields directly. Because iconResId and text come from property initializers,
 * assigning type later leaves both unchanged.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities

import android.content.Context
import com.zaltatro.android.kuqun.R

class KuqunNoticeBuilder(var type: Int,
                         private val context: Context?) {

  /**
   * Initializers run in declaration order after the constructor properties are set, so type and
   * context are already available here.
   */
  var iconResId = resolveIconResId()
  var text = resolveText()
  var subtitle: String? = null
  var delayMillis = 0L
  var extraInfo: String? = null
  var count = 0
  var level = 0
  var tag: String? = null
  var priority = 0
  var isVisible = false
  var position = 0
  var isDismissable = false
  /** Whether the item carries news the user has not seen yet; false until something marks it. */
  var isUnread = false
  /** Where a jump started from, for the stats of the page it opens. */
  var sourceId = 0L

  fun withText(name: String): KuqunNoticeBuilder {
    this.text = name
    return this
  }

  fun withSubtitle(subtitle: String?): KuqunNoticeBuilder {
    this.subtitle = subtitle
    return this
  }

  fun withDelayMillis(delayMillis: Long): KuqunNoticeBuilder {
    this.delayMillis = delayMillis
    return this
  }

  private fun resolveIconResId(): Int {
    // Types 8 and 26 share an icon, as do 10 and 11; 15, 23 and any other unlisted type get the
    // default icon.
    return when (type) {
      -4 -> R.drawable.dA
      -3 -> R.drawable.hr
      -2 -> R.drawable.cW
      -1 -> R.drawable.ej
      1000 -> R.drawable.ep
      1 -> R.drawable.dw
      2 -> R.drawable.dv
      3 -> R.drawable.ht
      4 -> R.drawable.hn
      5 -> R.drawable.dx
      6 -> R.drawable.hq
      7 -> R.drawable.gD
      8 -> R.drawable.gB
      9 -> R.drawable.fU
      10, 11 -> R.drawable.fd
      12 -> R.drawable.gE
      13 -> R.drawable.fJ
      14 -> R.drawable.fH
      16 -> R.drawable.du
      17 -> R.drawable.dr
      18 -> R.drawable.fa
      19 -> R.drawable.cV
      20 -> R.drawable.hh
      21 -> R.drawable.fO
      22 -> R.drawable.eo
      24 -> R.drawable.ho
      25 -> R.drawable.hp
      26 -> R.drawable.gB
      27 -> R.drawable.fl
      else -> R.drawable.fP
    }
  }

  private fun resolveText(): String {
    // With no context there are no resources to read, so the text starts empty.
    if (context == null) return ""
    // Unlike the icons, types 10 and 11 map to separate strings; unlisted types use the default
    // string.
    val resId = when (type) {
      -4 -> R.string.aR
      -3 -> R.string.gO
      -2 -> R.string.ab
      -1 -> R.string.br
      1000 -> R.string.gT
      1 -> R.string.gu
      2 -> R.string.fa
      3 -> R.string.eY
      4 -> R.string.eH
      5 -> R.string.aK
      6 -> R.string.hJ
      7 -> R.string.fA
      8 -> R.string.fk
      9 -> R.string.eW
      10 -> R.string.dT
      11 -> R.string.eb
      12 -> R.string.dy
      13 -> R.string.gR
      14 -> R.string.af
      16 -> R.string.dl
      17 -> R.string.ap
      18 -> R.string.dH
      19 -> R.string.aa
      20 -> R.string.eZ
      21 -> R.string.gK
      22 -> R.string.gG
      24 -> R.string.gf
      25 -> R.string.gQ
      26 -> R.string.fe
      27 -> R.string.ef
      else -> R.string.eQ
    }
    return context.resources.getString(resId)
  }

  companion object
}
