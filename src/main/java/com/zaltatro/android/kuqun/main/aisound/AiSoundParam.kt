/*
 * A BaseMarker implementation holding one private onMic flag, set at construction.
 */
package com.zaltatro.android.kuqun.main.aisound

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class AiSoundParam(private val onMic: Boolean) : BaseMarker
