package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ChorusSuccessResult(
        val success: Boolean
): BaseMarker
