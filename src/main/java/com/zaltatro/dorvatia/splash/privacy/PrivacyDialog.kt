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

        titleView?.text = PrivacyUtil.getDefaultTitle()
        if (contentView != null) {
            contentView!!.maxHeight = DisplayUtils.dip2px(contentView!!.getContext(), 210f)
            contentView!!.text = PrivacyUtil.getAgreementText(contentView!!.getContext())
        }
        if (agreeButton != null) {
            val params = agreeButton!!.getLayoutParams()
            if (params != null) {
                params.width = DisplayUtils.dip2px(agreeButton!!.getContext(), 250f)
            }
            agreeButton!!.text = ""
        }
        if (disagreeButton != null) {
            val params = disagreeButton!!.getLayoutParams()
            if (params != null) {
                params.width = DisplayUtils.dip2px(disagreeButton!!.getContext(), 250f)
            }
            disagreeButton!!.text = "不同意协议，进入基本功能模式"
            disagreeButton!!.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.black))
        }
    }

    init {
        setDismissOnDisagree(false)
    }
}
