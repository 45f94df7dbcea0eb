package com.zaltatro.android.kuqun.common.dialog

import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem

abstract class DialogListener : DialogActionListener {
    override fun onOptionClick(item: DialogItem?) {
    }

    override fun onNegativeClick() {
    }
}
