package com.zaltatro.dorvatia.splash.privacy

import android.content.Context
import android.os.Bundle
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

/**
 * 隐私协议对话框
 */
class PrivacyDialog(context: Context, onAgree: Runnable?, ondisAgree: Runnable?) :
    PrivacyNoticeDialog(context, onAgree, ondisAgree) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title?.text = PrivacyUtil.getDefaultTitle()
        if (content != null) {
            content!!.maxHeight = DisplayUtils.dip2px(content!!.getContext(), 210f)
            content!!.text = PrivacyUtil.getAgreementText(content!!.getContext())
        }
        if (agree != null) {
            val params = agree!!.getLayoutParams()
            if (params != null) {
                params.width = DisplayUtils.dip2px(agree!!.getContext(), 250f)
            }
            agree!!.text = ""
        }
        if (disagree != null) {
            val params = disagree!!.getLayoutParams()
            if (params != null) {
                params.width = DisplayUtils.dip2px(disagree!!.getContext(), 250f)
            }
            disagree!!.text = "不同意协议，进入基本功能模式"
            disagree!!.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.black))
        }
    }

    init {
        setDismissOnDisagree(false)
    }
}
