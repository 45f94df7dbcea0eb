/*
 * Subclasses KG11KtvRecLyricView without adding behavior; @JvmOverloads generates the constructors
 * that layout inflation needs.
 */
package com.zaltatro.dorvatia.aisong

import android.content.Context
import android.util.AttributeSet
import com.zaltatro.android.kuqun.KG11KtvRecLyricView

class RecordVoiceLyricView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    KG11KtvRecLyricView(context, attrs, defStyleAttr)
