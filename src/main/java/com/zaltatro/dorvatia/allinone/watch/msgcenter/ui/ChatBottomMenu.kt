/*
 * Shows a row of action buttons under a chat, built from a menu list fetched from the server.
 * requestMenu loads the list into buttons, and renderButtons filters it and rebuilds the row
 * inside the bound layout. Each button keeps its entity as its tag, so onClick can act on its
 * button type. The menu stays hidden when there is no layout, no usable button, a failed request,
 * or visibility mode 1. bindView must run first, because every view change goes through
 * menuLayout.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.common.skinpro.color.SkinColorManager
import com.zaltatro.common.skinpro.entity.SkinColorType
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatBottomListEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatBottomMenuEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.BooleanEvent
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper

class ChatBottomMenu(
    activity: Activity?,
    chatHost: ChatHost?,
) : BaseChatPresenter(activity, chatHost), View.OnClickListener {

    /**
     * Set in bindView and null before then, so hideMenu and renderButtons do nothing until a view
     * is bound.
     */
    private var menuLayout: LinearLayout? = null

    /**
     * The unfiltered list from the last response that had a non-null list. Failed requests leave
     * it as it was, and renderButtons filters it again each time it runs.
     */
    private var buttons: List<ChatBottomMenuEntity> = emptyList()

    /**
     * Set before the request and cleared in onFinish, so a requestMenu call made while one is
     * pending is dropped, not queued.
     */
    private var requesting = false

    /**
     * Mode 1 keeps the menu hidden on every render until another mode is set.
     */
    private var visibilityMode = 0

    override fun bindView(view: View?) {
        super.bindView(view)
        menuLayout = view?.findViewById(AppResources.ResourceIds.IdRes.Bn)
    }

    fun requestMenu() {
        if (requesting) return
        // With no host there is no request, and the menu keeps its current state.
        chatHost?.let {
            requesting = true
            ContractApi.requestBottomMenu(activity7.javaClass, it.getJumpSource(), object : NetworkCallbacks.ObjectCallback<ChatBottomListEntity>() {
                override fun onSuccess(d: ChatBottomListEntity?) {
                    handleMenuResult(d)
                }

                private fun handleMenuResult(entity: ChatBottomListEntity?) {
                    // A response that arrives after the activity is gone is ignored, so no views
                    // are touched.
                    if (isActivityUnavailable()) return
                    // Only a null list hides the menu here. An empty list is stored and rendered,
                    // and renderButtons then hides it because nothing passes the filter.
                    val buttonList = entity?.buttonList
                    if (buttonList != null) {
                        buttons = buttonList
                        renderButtons()
                    } else {
                        hideMenu()
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) return
                    hideMenu()
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable()) return
                    hideMenu()
                }

                override fun onFinish() {
                    super.onFinish()
                    requesting = false
                }
            })
        }
    }

    fun hideMenu() {
        menuLayout?.visibility = View.GONE
    }

    @Suppress("DEPRECATION")
    fun renderButtons() {
        val filtered = arrayListOf<ChatBottomMenuEntity>()
        // With no host this is 0, which is neither 5 nor 6, so type 2 buttons are kept.
        val currentChatType = chatHost?.getJumpSource() ?: 0
        buttons.forEach { menu ->

            if (menu.buttonText.isNullOrEmpty()) return@forEach

            // Types 2 and 3 are alternatives: which one is shown depends on the chat type
            if (menu.buttonType == 2 || menu.buttonType == 3) {
                // For button types [1, 2, 3] and jump source 5, the result is [1, 3]. For jump
                // source 0 it is [1, 2].
                when {

                    isExcludedType(currentChatType) -> {
                        if (menu.buttonType == 3) {
                            filtered += menu
                        }
                    }

                    menu.buttonType == 2 -> filtered += menu
                }
            } else {
                filtered += menu
            }
        }
        // Old child views are not removed here. They are only hidden along with the container.
        if (filtered.isEmpty()) {
            menuLayout?.visibility = View.GONE
            return
        }
        // This is checked after filtering, so mode 1 hides the menu even when it has buttons.
        if (visibilityMode == 1) {
            hideMenu()
            return
        }
        menuLayout?.let { container ->
            container.visibility = View.VISIBLE
            // The row is rebuilt from scratch, so rendering again never duplicates buttons.
            container.removeAllViews()
            // The 7.5dp padding plus each button's 7.5dp side margins gives 15dp between
            // neighbours and 15dp at each edge.
            container.setPadding(DisplayUtils.dp2px(container.context, 7.5f), 0, DisplayUtils.dp2px(container.context, 7.5f), 0)
            filtered.forEach { item ->
                val button = TextView(container.context).apply {
                    text = item.buttonText
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    when {
                        // The first match wins. A special chat type beats night mode with the dark
                        // style, and everything else gets the default colour.
                        chatHost?.let { ChatNavigator.isSpecialChatType(it.getJumpSource()) } == true -> {

                            setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT))
                        }

                        NightModeManager.getInstance().isNightMode() && LiveRoomInOneStaticCache.isDarkStyle() -> {

                            setTextColor(container.context.resources.getColor(AppResources.ResourceIds.ColorIds.iw))
                        }

                        else -> {

                            setTextColor(container.context.resources.getColor(AppResources.ResourceIds.ColorIds.bN))
                        }
                    }
                    gravity = Gravity.CENTER
                    // onClick reads this tag to find the button type.
                    tag = item

                    setOnClickListener(this@ChatBottomMenu)
                    val drawableBuilder = DrawableBuilder().setRadius(DisplayUtils.dp2px(container.context, 10f).toFloat())
                    // Uses the same order of checks as the text colour, so text and background
                    // always come from the same theme. The value is the builder itself, which is
                    // built when the background is applied.
                    val backgroundColor = when {
                        chatHost?.let { ChatNavigator.isSpecialChatType(it.getJumpSource()) } == true -> {

                            drawableBuilder.setSolidColor(SkinColorManager.getInstance().getColor4(SkinColorType.BOLD_LINE))
                        }

                        NightModeManager.getInstance().isNightMode() && LiveRoomInOneStaticCache.isDarkStyle() -> {

                            drawableBuilder.setSolidColor(container.context.resources.getColor(AppResources.ResourceIds.ColorIds.r))
                        }

                        else -> {

                            drawableBuilder.setSolidColor(container.context.resources.getColor(AppResources.ResourceIds.ColorIds.al))
                        }
                    }

                    ViewBackgroundHelper.applyBackground(this@apply, backgroundColor.build())
                }
                // WRAP_CONTENT width with weight 1 lets the buttons split the leftover width
                // equally after their text.
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                    gravity = Gravity.CENTER
                    leftMargin = DisplayUtils.dp2px(container.context, 7.5f)
                    rightMargin = DisplayUtils.dp2px(container.context, 7.5f)
                }
                container.addView(button, lp)
            }
            // Runs after the row is shown, so the chat can adjust to the space the menu now takes.
            chatHost?.scrollToTop()
        }
    }

    /**
     * Mode 1 hides the menu at once. Other modes do not show it again until renderButtons runs.
     */
    fun setVisibilityMode(mode: Int) {
        this.visibilityMode = mode
        if (mode == 1) {
            hideMenu()
        }
    }

    override fun onClick(view: View?) {
        // A view without an entity tag, or any type other than 1, 2 or 3, does nothing.
        when ((view?.tag as? ChatBottomMenuEntity)?.buttonType) {
            1 -> {

                // Without sender info, no report screen opens.
                chatHost?.getSenderInfo()?.let {
                    FAImMainSdkWrapper.getInstance().showReportActivity(getActivity7(), it.getKugouId(), it.getUserId())
                }
            }

            2 -> {

                EventBus2.getInstance().post(BooleanEvent(true))
            }

            3 -> {

                EventBus2.getInstance().post(BooleanEvent(false))
            }
        }
    }

    /**
     * Jump sources 5 and 6 show the type 3 button in place of the type 2 button.
     */
    private fun isExcludedType(type: Int): Boolean = type == 5 || type == 6

}
