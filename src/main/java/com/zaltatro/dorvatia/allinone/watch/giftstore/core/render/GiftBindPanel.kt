/*
 * Shows a pop-up panel in the gift store for gifts flagged as bind gifts, with a count line or
 * tips text and a list of users holding bound gifts, each tied to a room. The caller runs
 * bindViews once with the inflated layout, then showGift each time the selected gift changes;
 * showGift resets every view and then picks which of the bind button, tips text, count line and
 * num tabbar appear. Clicking the bind button runs toggleBindPage, which opens the panel, places
 * its arrow, loads the gift image and requests the user list that feeds BindUserAdapter. Tapping a
 * row asks for confirmation, then enters that user's room carrying the selected gift id.
 * Statistics events all carry the aid/rid map from buildParams.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftBindUserInfosProtocol
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GiftBindUserInfosEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.ShowGiftStoreEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * nightModeIgnored turns off night styling even when the app is in night mode; isFullScreen is
 * read only in bindViews, to pick the bottom margin and which arrow is shown.
 */
class GiftBindPanel(
    private val activity: Activity,
    private val nightModeIgnored: Boolean,
    private val uiService: GiftStoreMessageHandler,
    private var isFullScreen: Boolean
) : View.OnClickListener {

    /**
     * The panel itself: hide, resetViews, toggleBindPage and a tap on it all switch its
     * visibility, and its context is used for statistics and network calls.
     */
    private var rootView: View? = null
    private var container: ViewGroup? = null
    private var giftImage: ImageView? = null
    private var nameText: TextView? = null
    private var titleText: TextView? = null
    private var userList: RecyclerView? = null
    private var hiddenText: TextView? = null
    private var bindTipsText: TextView? = null
    private var bindButton: TextView? = null
    private var bindInfoText: TextView? = null
    private var arrowImage: ImageView? = null
    private var arrowImageRight: ImageView? = null
    private var numTabbar: GiftNumTabbarV4? = null
    private var bindView: GiftPageView? = null
    private var divider: View? = null
    /**
     * Gift last passed to showGift; loadGiftImage reads it when the panel opens, so the panel
     * always reflects the latest selection.
     */
    private var currentGift: GiftListInfo.GiftList? = null
    /**
     * A single adapter lives as long as the panel, so a new gift's list replaces the old one
     * through setUsers instead of a new adapter.
     */
    private var adapter: BindUserAdapter = BindUserAdapter()

    companion object {
        // Builds a fresh map on each call, so callers may change it freely; values come from the
        // static live-room cache at call time.
        fun buildParams(): MutableMap<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["aid"] = LiveRoomInOneStaticCache.getUserId().toString()
            params["rid"] = LiveRoomInOneStaticCache.getRoomId3().toString()
            return params
        }
    }

    /**
     * Must run before the other methods, since every view field starts null and the safe calls
     * elsewhere would then do nothing.
     */
    fun bindViews(root: View) {
        rootView = root.findViewById(AppResources.IdRes.bind_panel_root)
        container = root.findViewById(AppResources.IdRes.bind_panel_container)
        giftImage = root.findViewById(AppResources.IdRes.bind_gift_image)
        nameText = root.findViewById(AppResources.IdRes.bind_gift_name)
        titleText = root.findViewById(AppResources.IdRes.bind_panel_title)
        userList = root.findViewById(AppResources.IdRes.bind_user_list)
        bindTipsText = root.findViewById(AppResources.IdRes.bind_tips_text)
        bindButton = root.findViewById(AppResources.IdRes.bind_button)
        arrowImage = root.findViewById(AppResources.IdRes.bind_arrow)
        arrowImageRight = root.findViewById(AppResources.IdRes.bind_arrow_right)
        hiddenText = root.findViewById(AppResources.IdRes.bind_empty_text)
        // The empty-list text starts hidden; only a failed user request makes it visible through
        // setUserListVisible.
        hiddenText?.visibility = View.GONE
        bindInfoText = root.findViewById(AppResources.IdRes.bind_info_text)
        numTabbar = root.findViewById(AppResources.IdRes.gift_num_tabbar)
        divider = root.findViewById(AppResources.IdRes.bind_divider)
        // Both the button and the panel root go to onClick, which tells them apart by view id.
        bindButton?.setOnClickListener(this)
        rootView?.setOnClickListener(this)
        userList?.adapter = adapter
        userList?.layoutManager = LinearLayoutManager(root.context)

        // Full screen lifts the panel 80dp and uses the right-hand arrow; otherwise 60dp and the
        // left arrow. The margin only changes when the root sits in a RelativeLayout.
        if (isFullScreen) {
            var params = rootView?.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                var layoutParams = params
                layoutParams.bottomMargin = DisplayUtils.dip2px(root.context, 80f)
                rootView?.layoutParams = layoutParams
            }
            arrowImageRight?.visibility = View.VISIBLE
            arrowImage?.visibility = View.GONE
        } else {
            var params = rootView?.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                var layoutParams = params
                layoutParams.bottomMargin = DisplayUtils.dip2px(root.context, 60f)
                rootView?.layoutParams = layoutParams
            }
            arrowImageRight?.visibility = View.GONE
            arrowImage?.visibility = View.VISIBLE
        }
    }

    fun setBindView(view: GiftPageView) {
        bindView = view
    }

    fun hide() {
        rootView?.visibility = View.GONE
    }

    fun resetViews() {
        rootView?.visibility = View.GONE
        bindTipsText?.visibility = View.GONE
        bindButton?.visibility = View.GONE
        bindInfoText?.visibility = View.INVISIBLE
        numTabbar?.visibility = View.VISIBLE
        divider?.visibility = View.VISIBLE
    }

    /**
     * The color argument, including the !! on bindButton, is evaluated only when bindButton is
     * non-null, because the safe call skips the whole call otherwise.
     */
    fun updateBindButtonStyle() {
        bindButton?.setTextColor(
            ContextCompat.getColor(
                bindButton!!.context,
                if (isNightMode()) AppResources.ColorIds.bind_button_text_night else AppResources.ColorIds.bind_button_text
            )
        )
        bindButton?.setBackgroundResource(
            if (isNightMode()) AppResources.DrawableRes.bind_button_bg_night else AppResources.DrawableRes.bind_button_bg
        )
    }

    private fun isNightMode(): Boolean {
        // Night styling applies only when the manager reports night mode and this panel was not
        // told to ignore it.
        return NightModeManager.getInstance().isNightMode() && !nightModeIgnored
    }

    /**
     * Calls resetViews first so that leftovers from the previous gift never stay on screen; a null
     * or non-bind gift leaves everything in the reset state with the panel hidden.
     */
    fun showGift(gift: GiftListInfo.GiftList?) {
        currentGift = gift
        adapter.setSelectedGift(gift)
        resetViews()
        if (gift == null || !gift.isBindGift) {
            return
        }
        // A positive bound count shows the count line and num tabbar; zero or less shows the
        // gift's tips text and hides the tabbar and divider.
        if (gift != null && gift.bindGiftNum > 0) {
            bindTipsText?.visibility = View.GONE
            numTabbar?.visibility = View.VISIBLE
            bindButton?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
            bindInfoText?.visibility = View.VISIBLE
            // For bindGiftNum 12 the text starts with one character, then "12", then the fixed
            // suffix, so the span runs from index 1 to 3 and colors only the number.
            val text = "有" + gift.bindGiftNum + "个与当前主播绑定"
            val spannable = SpannableString(text)
            // highlight the bound count
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF1B66")),
                text.indexOf("有") + 1,
                text.indexOf("个与当前主播绑定"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            bindInfoText?.text = spannable
        } else {
            // Both branches show the bind button, so the display event below fires for every bind
            // gift.
            bindTipsText?.visibility = View.VISIBLE
            numTabbar?.visibility = View.GONE
            bindButton?.visibility = View.VISIBLE
            divider?.visibility = View.GONE
            bindInfoText?.visibility = View.INVISIBLE
            bindTipsText?.text = gift?.bindGiftTips
        }
        // Checked after both branches so the event is logged only when the button actually ended
        // up visible.
        if (bindButton?.visibility == View.VISIBLE) {
            StatisticsEvents.onEvent(
                rootView?.context,
                "fx_happyfarm_bindbutton_show",
                buildParams()
            )
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == AppResources.IdRes.bind_button) {
            toggleBindPage()
            return
        }
        // A tap on the panel root closes it; taps on the button never reach this branch because of
        // the early return.
        if (view?.id == AppResources.IdRes.bind_panel_root && rootView?.visibility == View.VISIBLE) {
            rootView?.visibility = View.GONE
        }
    }

    /**
     * Opening the panel logs a page-show event; the button-click event is logged on both opening
     * and closing.
     */
    fun toggleBindPage() {
        if (rootView?.visibility == View.VISIBLE) {
            rootView?.visibility = View.GONE
        } else {
            rootView?.visibility = View.VISIBLE
            // Runs after the panel is made visible, so views already laid out report real widths
            // and screen positions.
            positionArrow()
            loadGiftImage()
            StatisticsEvents.onEvent(
                rootView?.context,
                "fx_happyfarm_bindpage_show",
                buildParams()
            )
        }
        StatisticsEvents.onEvent(
            rootView?.context,
            "fx_happyfarm_bindbutton_click",
            buildParams()
        )
    }

    // places the arrow under the centre of the bind button
    private fun positionArrow() {
        // Computes the distance from the button's centre to the right edge of the screen. Example:
        // screen 1080px, button left at 800, width 200, arrow width 40: 1080 - 800 - 100 = 180,
        // and 180 - 20 = 160 becomes the arrow's right margin.
        val location = IntArray(2)
        bindButton?.getLocationOnScreen(location)
        val screenWidth =
            DisplayUtils.getScreenWidth(rootView?.context) - location[0] - (bindButton?.width ?: 0) / 2
        val arrowOffset = screenWidth - (arrowImage?.width ?: 0) / 2
        // The margin is set only when the arrow's layout params support margins; otherwise the
        // arrow keeps its place.
        val arrowParams = arrowImage?.layoutParams as? ViewGroup.MarginLayoutParams
        if (arrowParams != null) {
            arrowParams.rightMargin = arrowOffset
            arrowImage?.layoutParams = arrowParams
        }
    }

    private fun loadGiftImage() {
        if (currentGift == null || !(currentGift?.isBindGift ?: false)) {
            return
        }
        val gift = currentGift ?: return
        // Prefers the mobile image and falls back to the transparent image only when the full
        // mobile URL comes back empty.
        var imageUrl = ImageUrlUtils.getFullUrl(gift.mobileImage)
        if (imageUrl.isEmpty()) {
            imageUrl = ImageUrlUtils.getFullUrl(gift.imageTrans)
        }
        ImageLoader.with2(rootView?.context)
            .buildRequest(imageUrl)
            .placeholder(AppResources.DrawableRes.gift_image_placeholder)
            .into(giftImage)
        // Shows the list before the request returns, so the previous entries stay visible until
        // setUsers or a failure replaces them.
        setUserListVisible(true)
        nameText?.text = gift.name
        loadBindUsers(gift)
    }

    /**
     * Returns without a request when the panel has no context; the request sends the viewer id,
     * gift id, room id, a second cached id and the gift's bizExt.
     */
    private fun loadBindUsers(gift: GiftListInfo.GiftList) {
        val context = rootView?.context ?: return
        val protocol = GiftBindUserInfosProtocol(context)
        protocol.requestGiftBindUserInfos(
            GlobalUser.getKugouId().toString(),
            gift.id.toString(),
            LiveRoomInOneStaticCache.getRoomId3().toString(),
            LiveRoomInOneStaticCache.getKugouId2().toString(),
            gift.bizExt,
            object : ResponseCallback<GiftBindUserInfosEntity> {

                override fun onSuccess(response: NetResponse<GiftBindUserInfosEntity>?) {
                    // Both callbacks stop once the activity is invalid, so views of a finished
                    // screen are not touched.
                    if (DisplayUtils.isActivityInvalid(activity)) {
                        return
                    }
                    setUserListVisible(true)
                    // If any level of the payload is null, the adapter keeps the list it already
                    // held.
                    response?.data?.let { data ->
                        data.data?.let { bindData ->
                            bindData.bindInfoList?.let { adapter.setUsers(it) }
                        }
                    }
                }

                override fun onFailure(response: NetResponse<GiftBindUserInfosEntity>?) {
                    if (DisplayUtils.isActivityInvalid(activity)) {
                        return
                    }
                    // A failure swaps the list for the empty-list text.
                    setUserListVisible(false)
                }

            })
    }

    /**
     * The list and the empty text are kept opposite: exactly one of them is shown.
     */
    private fun setUserListVisible(visible: Boolean) {
        userList?.visibility = if (visible) View.VISIBLE else View.GONE
        hiddenText?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    class BindUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Despite the field name, this view shows the live-status animation, not an avatar.
         */
        val avatarImage: ImageView? = itemView.findViewById(AppResources.IdRes.bind_user_live_status)
        val nameText: TextView? = itemView.findViewById(AppResources.IdRes.bind_user_name)
        val countText: TextView? = itemView.findViewById(AppResources.IdRes.bind_user_count)
        val tipsText: TextView? = itemView.findViewById(AppResources.IdRes.bind_user_expire_tips)
    }

    /**
     * Holds the user rows and the gift whose id is sent when a row leads into a room.
     */
    class BindUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val users: MutableList<GiftBindUserInfosEntity.GiftBindUserInfo> = ArrayList()
        /**
         * Read only when a row is confirmed, so it reflects the latest showGift call, not the gift
         * that loaded the list.
         */
        private var selectedGift: GiftListInfo.GiftList? = null

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindUser(holder as BindUserViewHolder, position)
        }

        fun setSelectedGift(gift: GiftListInfo.GiftList?) {
            selectedGift = gift
        }

        fun inflateViewHolder(parent: ViewGroup, viewType: Int): BindUserViewHolder {
            // With a null parent, the item root's XML layout_ attributes are not applied, so the
            // RecyclerView gives the row default layout params.
            val view =
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes.bind_user_item, null)
            return BindUserViewHolder(view)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return users.size
        }

        fun bindUser(holder: BindUserViewHolder, position: Int) {
            // Out-of-range positions leave the holder as it was instead of throwing.
            if (position < 0 || position >= users.size) {
                return
            }
            val user = users[position]
            // liveStatus 1 shows and starts the animation; any other value hides the view and
            // clears its drawable, so a recycled holder does not keep a running animation from an
            // earlier row.
            if (user.liveStatus == 1) {
                holder.avatarImage?.visibility = View.VISIBLE
                holder.avatarImage?.setImageResource(AppResources.DrawableRes.live_status_anim)
                val drawable = holder.avatarImage?.drawable
                (drawable as? AnimationDrawable)?.start()
            } else {
                holder.avatarImage?.visibility = View.INVISIBLE
                holder.avatarImage?.setImageDrawable(null)
            }
            holder.nameText?.text = user.nickName
            holder.countText?.text = user.totalNum.toString()
            holder.tipsText?.text = user.expireTips
            // A new listener is set on every bind, capturing this row's user, so recycled holders
            // never act for an earlier user.
            holder.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    StatisticsEvents.onEvent(
                        view?.context,
                        "fx_happyfarm_bindpage_click",
                        buildParams()
                    )
                    // When the user's room is the room being watched, a toast is shown and no
                    // dialog or navigation follows; the toast gets null when the context is not an
                    // Activity.
                    if (user.roomId == LiveRoomInOneStaticCache.getRoomId3().toLong()) {
                        val context = holder?.itemView?.context
                        FxToast.show(
                            if (context is Activity) context else null,
                            "您已在该直播间"
                        )
                        return
                    }
                    val context = holder?.itemView?.context
                    DialogUtils2.showConfirmDialog(
                        context,
                        "",
                        "即将进入${user.nickName}的直播间",
                        "确定",
                        "取消",
                        object : DialogUtils.DialogClickListener {
                            override fun onOKClick(dialog: DialogInterface?) {
                                // Builds the room entry from the user's id, room id and nick name;
                                // the third argument is passed empty.
                                val roomEntity = LiveRoomEntityFactory2.createRoomEntity(
                                    user.toKugouId,
                                    user.roomId,
                                    "",
                                    user.nickName
                                )
                                val builder = FALiveRoomRouter.obtain()
                                    .setLiveRoomListEntity(roomEntity)
                                builder.setRefer(2477)
                                builder.setFAKeySource(Source.FX_BIND_GIFT)
                                // The selected gift id, or null when none is set, goes along under
                                // this key, and the gift panel entity with mType 0 is passed with
                                // it.
                                builder.setParam("key_enter_bind_gift_id", selectedGift?.id)
                                builder.setIsShowGiftPanel(ShowGiftStoreEntity().apply {
                                    mType = 0
                                })
                                // Enters from whatever activity is on top, not necessarily the one
                                // hosting this panel, then closes the dialog.
                                builder.enter(AppFacade.getTopActivity())
                                dialog?.dismiss()
                            }

                            override fun onCancelClick(dialog: DialogInterface?) {
                            }
                        }
                    )
                }
            })
        }

        /**
         * Replaces the whole list and redraws every row; passing an empty list clears the panel.
         */
        fun setUsers(newUsers: List<GiftBindUserInfosEntity.GiftBindUserInfo>) {
            users.clear()
            users.addAll(newUsers)
            notifyDataSetChanged()
        }
    }
}
