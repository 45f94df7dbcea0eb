package com.zaltatro.common

import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Shows a count on a button label: the formatted number, or the label's own text (emptyTextRes)
 * while there is none (empty or "0").
 */
fun setNumberText(view: TextView?, number: String?, @StringRes emptyTextRes: Int) {
    view ?: return
    if (number.isNullOrEmpty() || number == "0") {
        view.setText(emptyTextRes)
    } else {
        view.text = number
    }
}
