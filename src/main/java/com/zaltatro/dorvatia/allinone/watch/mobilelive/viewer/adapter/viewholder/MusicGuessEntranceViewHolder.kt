/*
 * Renders one music-guess chat tip row in the live-room viewer message list, with a different
 * layout and tap action for each tip type. bindTips maps the message type to one of four private
 * delegates. Each delegate shows its own sub-root inside the shared item view, fills it and hides
 * it again on unbind. The holder keeps the selection flag and pushes it into each new delegate
 * before binding, because the delegates read it while building their colours. Taps on a tip either
 * open the half-screen H5 guess dialog or enter a live room through the room router.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.musicguess.MusicGuessHelper
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter

class MusicGuessEntranceViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {
    /**
     * Last value passed to setSelected, kept so bindTips can apply it to the freshly created
     * delegate.
     */
    private var selected = false
    /**
     * Delegate for the current message; it is null when the type has no mapping, and then the
     * whole item is hidden.
     */
    private var delegate: MusicGuessTipsDelegate? = null

    companion object {
        @JvmStatic
        fun createViewHolder(parent: ViewGroup): MusicGuessEntranceViewHolder {
            // Inflated with attachToRoot false, so the parent can attach the view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources.LayoutRes.item_music_guess_entrance, parent, false)
            return MusicGuessEntranceViewHolder(view)
        }
    }

    /**
     * Swaps only the row background here; the delegate's text and button colours follow the stored
     * flag on the next bindTips call.
     */
    override fun setSelected(isSelect: Boolean) {
        super.setSelected(isSelect)
        selected = isSelect
        if (isSelect) {
            itemView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg_selected)
        } else {
            itemView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg_normal)
        }
    }

    fun bindTips(tipsMsg: MusicGuessChatTipsMsg?) {
        // A null message or a type of zero or less returns early, so the previous delegate and
        // visibility stay as they were.
        if (tipsMsg == null || tipsMsg.type <= 0) {
            return
        }
        // The old delegate must hide its own sub-root first, because every delegate draws into the
        // same itemView and a switch from type 1 to type 4 would otherwise leave both layouts
        // visible.
        clearDelegate()
        createDelegate(tipsMsg)
        // Selection goes in before bind because bind reads the delegate's selected field to pick
        // span and arrow colours. For a new delegate that field would otherwise still be false;
        // with selected true and type 2, the button fill is button_primary and its text is
        // button_inverse.
        dispatchSelected(selected)
        dispatchBind(tipsMsg)
        dispatchHighlight(selected)
        // An unmapped type such as 6 leaves delegate null, so the row collapses to GONE instead of
        // showing an empty item.
        updateVisibility()
    }

    private fun clearDelegate() {
        delegate?.unbind()
        delegate = null
    }

    private fun createDelegate(tipsMsg: MusicGuessChatTipsMsg) {
        // Types 2 and 3 share one layout; every other value, including types above 5, yields no
        // delegate.
        delegate = when (tipsMsg.type) {
            1 -> MusicGuessActionTipsHolder(itemView)
            2, 3 -> MusicGuessButtonTextHolder(itemView)
            4 -> MusicGuessArrowTextHolder(itemView)
            5 -> MusicGuessJumpTextHolder(itemView)
            else -> null
        }
    }

    private fun dispatchSelected(selected: Boolean) {
        delegate?.setSelected(selected)
    }

    private fun dispatchBind(tipsMsg: MusicGuessChatTipsMsg) {
        delegate?.bind(tipsMsg)
    }

    private fun dispatchHighlight(selected: Boolean) {
        delegate?.setHighlighted(selected)
    }

    private fun updateVisibility() {
        if (delegate != null) {
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
        }
    }

    private interface MusicGuessTipsDelegate {
        fun bind(tipsMsg: MusicGuessChatTipsMsg)
        fun setSelected(selected: Boolean)
        fun setHighlighted(selected: Boolean)
        fun unbind()
    }

    /**
     * Holds the tap actions and the statistics call that the concrete tip layouts share; rootView
     * is the whole item view.
     */
    private abstract class MusicGuessBaseTipsDelegate(protected val rootView: View) :
        MusicGuessTipsDelegate {
        /**
         * The dialog always gets pageFrom "3"; extParams defaults to an empty string when the
         * caller has none.
         */
        protected fun openH5Page(extParams: String = "") {
            val query = HashMap<String, String>()
            query["pageFrom"] = "3"
            MusicGuessHelper.showMusicGuessHalfDialog(rootView.context, query, extParams)
        }

        /**
         * Always enters the room with refer 2450 and an entity built from roomId. The guess-game
         * link is attached only when both starKugouId and the half-screen H5 URL are non-empty;
         * otherwise the room opens without it.
         */
        protected fun jumpLiveRoom(roomId: Long, starKugouId: String? = null, linkUrl: String? = null) {
            //跳转直播间
            val key = Source.FA_MUSIC_GUESS_CHAT_MSG
            // The refer is set both on the source key and on the router itself.
            key.setRefer(2450)
            val fARouter = FALiveRoomRouter.obtain()
                .setRefer(2450)
                .setFAKeySource(key)
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, roomId))
            val halfH5Url = MusicGuessHelper.getMusicGuessHalfH5Url()
            if (!starKugouId.isNullOrEmpty() && !halfH5Url.isNullOrEmpty()) {
                val query = HashMap<String, String>()
                query["pageFrom"] = "3"
                // linkUrl is passed into the URL builder together with the same pageFrom "3" query
                // used by openH5Page.
                val url = MusicGuessHelper.buildGuessUrl(
                    halfH5Url,
                    starKugouId,
                    roomId.toString(),
                    query,
                    linkUrl
                )
                val h5Link = buildH5Link(url)
                // The router carries the link as a JSON string under this parameter key.
                fARouter.setParam("KEY_GAME_ACTION_FROM_H5", h5Link)
            }
            fARouter.enter(rootView.context)
        }

        /**
         * Returns an empty string for a null or empty link; otherwise it serialises a type-2 link
         * record with an empty key.
         */
        private fun buildH5Link(link: String?): String {
            if (!link.isNullOrEmpty()) {
                val linkData = H5GameLinkData().apply {
                    this.link = link
                    this.type = 2
                    this.key = ""
                }
                return JsonUtils.toJson(linkData)
            }
            return ""
        }

        /**
         * Only the icon-and-button tip calls this, and it does so after opening the dialog.
         */
        protected fun reportChatTipClick() {
            StatisticsEvents.onLiveRoomEvent(
                rootView.context,
                FAStatisticsKey.fx_MusicPK_lottery_User_chattip_click.key
            )
        }
    }

    /**
     * 有图标、有操作按钮的聊天提示消息
     */
    private class MusicGuessActionTipsHolder(rootView: View) : MusicGuessBaseTipsDelegate(rootView) {
        /**
         * Each view is looked up once, on first access; NONE skips synchronisation, so these must
         * be touched only from the UI thread.
         */
        private val view: View by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_root) }
        private val ivImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_icon) }
        private val tvAction: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_button) }
        private val actionLayout: View by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_action_layout) }
        private val tvTitle: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_title) }
        private val tvTips: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.action_tips_subtitle) }

        /**
         * Hides only this layout's root, leaving the other tip layouts in the item untouched.
         */
        override fun unbind() {
            view.visibility = View.GONE
        }

        override fun bind(tipsMsg: MusicGuessChatTipsMsg) {
            view.visibility = View.VISIBLE
            tvTitle.text = tipsMsg.title
            tvTips.text = tipsMsg.subTitle
            // A missing or empty button text hides the action button, but the action area stays
            // clickable.
            if (tipsMsg.buttonText.isNullOrEmpty()) {
                tvAction.visibility = View.GONE
            } else {
                tvAction.text = tipsMsg.buttonText
                tvAction.visibility = View.VISIBLE
            }
            ImageLoader.with2(rootView.context)
                .buildRequest(tipsMsg.icon).placeholder(AppResources.ColorIds.image_placeholder).into(ivImg)

            // The listener is replaced on every bind; the throttle drops any tap that lands within
            // 500 ms of an earlier accepted one.
            actionLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    openH5Page()
                    reportChatTipClick()
                }
            })
        }

        /**
         * Selected rows get a button_primary pill with inverse text; normal rows get a white pill.
         * Both use a 12 dp corner radius, and the drawable is rebuilt on each call.
         */
        override fun setSelected(selected: Boolean) {
            if (selected) {
                tvTitle.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.title_text_selected))
                tvTips.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.subtitle_text_selected))
                tvAction.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.button_inverse))
                val drawable = DrawableBuilder2.create().setSolidColor(
                    ContextCompat.getColor(rootView.context, AppResources.ColorIds.button_primary)
                ).setCornerRadius(DensityUtils.dp2px(12f)).build()
                tvAction.background = drawable
            } else {
                tvTitle.setTextColor(Color.WHITE)
                tvTips.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.subtitle_text_normal))
                tvAction.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.button_text_normal))
                val drawable = DrawableBuilder2.create().setSolidColor(Color.WHITE)
                    .setCornerRadius(DensityUtils.dp2px(12f)).build()
                tvAction.background = drawable
            }
        }

        override fun setHighlighted(selected: Boolean) {
            TextStyleHelper.applyTextStyle(selected, tvTitle)
            TextStyleHelper.applyTextStyle(selected, tvTips)
            TextStyleHelper.applyTextStyle(selected, tvAction)
        }
    }

    /**
     * 有标题、有操作按钮的聊天提示消息
     */
    private class MusicGuessButtonTextHolder(rootView: View) :
        MusicGuessBaseTipsDelegate(rootView) {
        private val view: View by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.button_tips_root) }
        private val tvText: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.button_tips_text) }
        /**
         * Filled by setSelected and read by bind when the button span colours are chosen.
         */
        private var selected = false

        override fun bind(tipsMsg: MusicGuessChatTipsMsg) {
            view.visibility = View.VISIBLE
            // The text is the title, then a space and the button text drawn as a pill span, when a
            // button text is present.
            val textBuilder = SpannableStringBuilder(tipsMsg.title)
            val buttonText = tipsMsg.buttonText
            if (!buttonText.isNullOrEmpty()) {
                val buttonSpan = ButtonSpan(
                    rootView.context,
                    if (selected) AppResources.ColorIds.button_primary else AppResources.ColorIds.button_inverse,
                    buttonText,
                    false
                )
                buttonSpan.setTextSize(DensityUtils.dp2px(11f).toInt())
                buttonSpan.setStrokeWidth(1.25f)
                // Fill and text colours swap with selection: button_primary with button_inverse
                // text when selected, button_inverse with button_text_normal otherwise.
                buttonSpan.setTextColor(if (selected) AppResources.ColorIds.button_inverse else AppResources.ColorIds.button_text_normal)
                buttonSpan.setTextBold()
                buttonSpan.setHeight(DensityUtils.dp2px(15f))
                buttonSpan.setHorizontalPadding(DensityUtils.dp2px(10))
                val totalButtonSpan = SpannableString(buttonText)
                // The span covers the whole button text, so the full label is drawn as one pill.
                totalButtonSpan.setSpan(buttonSpan, 0, buttonText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // The space keeps the pill from touching the last title character.
                textBuilder.append(" ")
                textBuilder.append(totalButtonSpan)
            }
            tvText.text = textBuilder

            // The whole tip root is the tap target, not just the pill.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    // Both tip types 2 and 3 enter the message's room, passing the star id as text
                    // so the game link can be attached.
                    jumpLiveRoom(tipsMsg.roomId, tipsMsg.starKugouId.toString())
                }
            })
        }

        override fun setSelected(selected: Boolean) {
            this.selected = selected
            if (selected) {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_selected))
            } else {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_normal))
            }
        }

        override fun setHighlighted(selected: Boolean) {
            TextStyleHelper.applyTextStyle(selected, tvText)
        }

        override fun unbind() {
            view.visibility = View.GONE
        }
    }

    /**
     * 有标题、有箭头图标的聊天提示消息
     */
    private class MusicGuessArrowTextHolder(rootView: View) :
        MusicGuessBaseTipsDelegate(rootView) {
        private val view: View by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.arrow_tips_root) }
        private val tvText: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.arrow_tips_text) }
        private var selected = false

        override fun bind(tipsMsg: MusicGuessChatTipsMsg) {
            view.visibility = View.VISIBLE
            val textBuilder = SpannableStringBuilder(tipsMsg.title)
            // The arrow image follows the stored selection flag, so the flag must be set before
            // bind for the selected arrow to show.
            val iconId = if (!selected) {
                AppResources.DrawableRes.chat_arrow_normal
            } else {
                AppResources.DrawableRes.chat_arrow_selected
            }
            val iconSpan =
                BitmapSpanHelper.createIconSpan(view.context, iconId, 11)
            // The arrow is always appended after a single space.
            textBuilder.append(" ").append(iconSpan)
            tvText.text = textBuilder

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    // This tap opens the dialog with no extra parameters and sends no statistics
                    // event.
                    openH5Page()
                }
            })
        }

        override fun setSelected(selected: Boolean) {
            this.selected = selected
            if (selected) {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_selected))
            } else {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_normal))
            }
        }

        override fun setHighlighted(selected: Boolean) {
            TextStyleHelper.applyTextStyle(selected, tvText)
        }

        override fun unbind() {
            view.visibility = View.GONE
        }

    }

    /**
     * 可点击
     */
    private class MusicGuessJumpTextHolder(rootView: View) : MusicGuessBaseTipsDelegate(rootView) {
        private val view: View by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.jump_tips_root) }
        private val tvText: TextView by lazy(LazyThreadSafetyMode.NONE) { rootView.findViewById(AppResources.IdRes.jump_tips_text) }
        private var selected = false

        override fun bind(tipsMsg: MusicGuessChatTipsMsg) {
            view.visibility = View.VISIBLE
            val textBuilder = SpannableStringBuilder(tipsMsg.title)
            // The arrow is optional here and comes before the optional button, so the order is
            // title, arrow, then button.
            if (tipsMsg.showArrow) {
                val iconId = if (!selected) {
                    AppResources.DrawableRes.chat_arrow_normal
                } else {
                    AppResources.DrawableRes.chat_arrow_selected
                }
                val iconSpan = BitmapSpanHelper.createIconSpan(
                    view.context, iconId, 11
                )
                textBuilder.append(" ").append(iconSpan)
            }
            val buttonText = tipsMsg.buttonText
            if (!buttonText.isNullOrEmpty()) {
                val buttonSpan = ButtonSpan(
                    rootView.context,
                    if (selected) AppResources.ColorIds.button_primary else AppResources.ColorIds.button_inverse,
                    buttonText,
                    false
                )
                buttonSpan.setTextSize(DensityUtils.dp2px(11f).toInt())
                buttonSpan.setStrokeWidth(1.25f)
                buttonSpan.setTextColor(if (selected) {
                        AppResources.ColorIds.button_inverse
                    } else {
                        AppResources.ColorIds.button_text_normal
                    })
                buttonSpan.setTextBold()
                buttonSpan.setHeight(DensityUtils.dp2px(15f))
                buttonSpan.setHorizontalPadding(DensityUtils.dp2px(10))
                val totalButtonSpan = SpannableString(buttonText)
                // Same pill setup as the button-text tip, with the span covering the full label.
                totalButtonSpan.setSpan(buttonSpan, 0, totalButtonSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                textBuilder.append(" ")
                textBuilder.append(totalButtonSpan)
            }
            tvText.text = textBuilder

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    // jumpType picks the action: 1 enters the room without a game link, 2 enters
                    // it with the star id and extParams as the link URL, and 3 opens the dialog
                    // with extParams. Any other value does nothing, though the throttle has
                    // already counted the tap.
                    when (tipsMsg.jumpType) {
                        1 -> jumpLiveRoom(tipsMsg.roomId)
                        2 -> jumpLiveRoom(tipsMsg.roomId, tipsMsg.starKugouId.toString(), tipsMsg.extParams)
                        3 -> openH5Page(tipsMsg.extParams)
                    }
                }
            })
        }

        override fun setSelected(selected: Boolean) {
            this.selected = selected
            if (selected) {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_selected))
            } else {
                tvText.setTextColor(ContextCompat.getColor(rootView.context, AppResources.ColorIds.tips_text_normal))
            }
        }

        override fun setHighlighted(selected: Boolean) {
            TextStyleHelper.applyTextStyle(selected, tvText)
        }

        override fun unbind() {
            view.visibility = View.GONE
        }
    }

    /**
     * JsonUtils serialises this record into the link JSON that jumpLiveRoom hands to the router.
     */
    private class H5GameLinkData : BaseEntity {
        var type: Int = 0
        var link: String = ""
        var key: String = ""
    }
}
