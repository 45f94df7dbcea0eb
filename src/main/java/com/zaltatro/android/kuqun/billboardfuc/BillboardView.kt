/*
 * Receives a publish result on the main thread; the result may be null.
 */
package com.zaltatro.android.kuqun.billboardfuc

import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardSender

interface BillboardView {
    fun onPublishResult(sendResult: BillBoardSender.SendResult?)
}
