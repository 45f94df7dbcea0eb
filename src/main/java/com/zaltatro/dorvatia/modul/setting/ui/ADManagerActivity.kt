/*
 * Shows one advertising-channel settings item and opens its web page in the in-app browser when
 * tapped. FAConstant supplies the item's visibility flag, top margin and url. onCreate reads a
 * login flag from the intent, registers this activity as the item's click listener through
 * findViewById2, and then applies the visibility rules. Clicks must first pass the shared click
 * throttle, after which the url is read again and handed to openUrl.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.protocol.ConfigManager

@PageInfoAnnotation(id = 297347572)
class ADManagerActivity : BaseUIActivity(), android.view.View.OnClickListener {

    private var fromLogin: Boolean = false
    private val tag = "PrivacyCenterActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_ad_manager_activity)
        setTopBarVisible(true)
        intent?.let {
            fromLogin = it.getBooleanExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", false)
        }
        findViewById2<SettingAboutItemLayout>(R.id.fx_advertising_channels, this)
        refreshAdvertisingItem()

    }

    /**
     * The item ends up visible only when the show flag is true and the url is non-empty; failing
     * either condition sets it GONE. The margin is applied before the url check, so it is set even
     * when the item is then hidden.
     */
    private fun refreshAdvertisingItem(){
        val advertisingItemView = findView<SettingAboutItemLayout>(R.id.fx_advertising_channels)
        val guangDianTongItemUrl = FAConstant.getGuangDianTongItemUrl()
        val guangDianTongItemShow = FAConstant.isGuangDianTongItemShow()
        LogHelper.logInfo(tag, "onCreate: guangFianTongItemShow is $guangDianTongItemShow, guangDianTongItemUrl is $guangDianTongItemUrl")
        if (guangDianTongItemShow){
            advertisingItemView?.visibility = View.VISIBLE
            advertisingItemView?.setItemTopTextMarginTop(FAConstant.getGuangDianTongItemMarginTop())
            // Without a url there is nothing to open, so the item stays hidden
            if (TextUtils.isEmpty(guangDianTongItemUrl)){
                advertisingItemView?.visibility = View.GONE
            }
        }else{
            advertisingItemView?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if(!ClickHelper.isClickAllowed()) {
            return
        }
        when(v?.id){
            R.id.fx_advertising_channels ->{
                // The url is read at click time rather than cached, so it reflects the current
                // FAConstant value; an empty url makes the click a no-op.
                val url = FAConstant.getGuangDianTongItemUrl()
                if (TextUtils.isEmpty(url)){
                    return
                }
                openUrl(this, url, null)
            }
        }
    }



    /**
     * With a null key, as passed from onClick, the given url is used unchanged. The bundle hides
     * the more button, enables back navigation and passes an empty source before the web activity
     * is started.
     */
    private fun openUrl(context: Context, url: String, key: FxConfigKey?) {
        var actUrl = url
        // A non-empty configured url takes precedence over the given one
        if (key != null) {
            val configUrl = ConfigManager.getInstance().getValue(key)
            if (configUrl != null && !TextUtils.isEmpty(configUrl)) {
                actUrl = configUrl
            }
        }
        val uri = Uri.parse(actUrl)
        val bundle = Bundle()
        bundle.putBoolean("show_more_button", false)
        bundle.putBoolean("navigation_back", true)
        bundle.putString("KEY_FROM_SOURCE", "")
        ApplicationController.startWebActivity(context, bundle, uri)
    }
}
