package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class TextUpdateTask(
    private val fontInfo: Ref.ObjectRef<FontInfo?>,
    private val rewardNumber: Ref.ObjectRef<Int?>,
    private val perfectNumber: Ref.ObjectRef<Int?>,
    private val frameUrl: Ref.ObjectRef<String>,
    private val isLocal: Ref.ObjectRef<String>,
    private val titleBg: Ref.ObjectRef<String>,
    private val titleTextColor: Ref.ObjectRef<String>,
    private val pushData: InteractResultPushData,
    private val signatureOriginal: Ref.ObjectRef<Int?>,
    private val delegate: InteractResultDelegate,
    private val pendingShow: Ref.BooleanRef
) : Runnable {
    override fun run() {
        val d = delegate
        if (!d.pendingShow) {
            return
        }
        d.bindLinearPanel(fontInfo.element)
        val d2 = delegate
        val rewardText = d2.linearNumberText
        if (rewardText != null) {
            rewardText.text = rewardNumber.element?.toString() ?: ""
        }
        val d3 = delegate
        val perfectText = perfectNumber.element?.let { it.toString() + "" } ?: ""
        val perfectNumText = d3.linearSubText
        if (perfectNumText != null) {
            perfectNumText.text = perfectText
        }
        val d4 = delegate
        d4.setViewVisible(d4.bottomTextView, true)
    }
}
