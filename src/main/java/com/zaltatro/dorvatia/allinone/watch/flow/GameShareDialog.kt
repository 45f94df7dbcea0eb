/*
 * Builds and shows a centered share card for a game share entity, filling it with the user's
 * avatar, a picture, a reward count, a price, tips, a title and a QR code that is fetched
 * asynchronously. An entity arrives through onEventMainThread or setShareEntity, and
 * showShareDialog then binds and shows it. On the first show, initViews inflates the layout once
 * and builds one grid item per default channel. Tapping a channel runs handleShareItem, which
 * waits until a usable qrBitmap exists, requesting one if needed, before calling the inherited
 * share. The overridden getters give the base class bodyView as the view to share and the entity's
 * mini-app cover and path.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundLinearLayout
import com.zaltatro.dorvatia.allinone.watch.beanFan.request.ShareQrCodeRequest
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareExtEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate

class GameShareDialog(activity: Activity, liveRoom: LiveRoomHost) : SharePresenter(activity, liveRoom) {
    /**
     * Set only by setShareEntity. Every binding step and share getter reads it, and while it is
     * null showShareDialog shows nothing and the share getters return empty strings.
     */
    private var shareEntity: GameShareEntity? = null
    /**
     * Stays null until initViews inflates the layout, so it doubles as the flag that views and
     * channel items are built once per instance and reused on later shows.
     */
    private var contentView: View? = null
    private var titleView: TextView? = null
    private var maxPriceView: TextView? = null
    private var bottomView: View? = null
    private var bodyView: View? = null
    private var iconView: ImageView? = null
    private var picView: ImageView? = null
    private var qrImageView: ImageView? = null
    private var rewardView: TextView? = null
    private var tipsView: TextView? = null
    private var roundLayout: RoundLinearLayout? = null
    /**
     * Cached QR code from requestQrCode, kept across shows. It counts as missing whenever it is
     * null or recycled, and only then is a new one requested.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * Created lazily on the first QR request and reused for later requests.
     */
    private var shareHelper: ShareQrCodeRequest? = null

    init {
        // Provides the channel list that initViews turns into grid items, and the isAvailable
        // check that showShareDialog uses as a gate.
        callback = GameShareChannels(activity)
    }

    /**
     * Ignores the event when the activity is unavailable or the event carries no entity; otherwise
     * it forwards the entity and shows the dialog.
     */
    fun onEventMainThread(event: GameShareEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        if (event != null && event.shareEntity != null) {
            setShareEntity(event.shareEntity)
        }
    }

    /**
     * Each call replaces the entity and shows the dialog again; views from the first call are
     * reused, and only the bound data changes.
     */
    fun setShareEntity(gameShareEntity: GameShareEntity) {
        shareEntity = gameShareEntity
        showShareDialog()
    }

    override fun isExclusiveDialog(): Boolean {
        return false;
    }

    override fun onShareResult(success: Boolean, message: String?) {

    }

    override val fallbackBitmap: Bitmap? get() {
        return null;
    }

    /**
     * When the static cache flag is on, a message object is first posted through the media
     * delegate. The method then returns early without showing anything if the channel callback
     * reports it is unavailable.
     */
    private fun showShareDialog() {
        if (LiveRoomInOneStaticCache.isShareDialogEnabled()) {
            sendMessage(DialogMediaDelegate.createMessageWithObject(456, false))
        }
        if (null != shareEntity) {
            val callback = callback
            if (null != callback && !callback.isAvailable()) {
                return
            }
            if (null == contentView) {
                initViews()
            }
            rewardView?.text = "抽奖券+" + shareEntity?.num
            // The default user logo serves both as the placeholder while loading and as the
            // fallback when the logo URL is null.
            ImageLoader.with2(activity).load(GlobalUser.getUserLogo()).fallback(AppResources.DrawableRes.default_user_logo).placeholder(AppResources.DrawableRes.default_user_logo).into(iconView)
            ImageLoader.with2(activity).load(shareEntity?.pic).into(picView)

            maxPriceView?.text = shareEntity?.maxPrice
            tipsView?.text = shareEntity?.tips
            titleView?.text = shareEntity?.topTitle

            // Fires only while no usable bitmap is cached, and the result reaches qrImageView
            // asynchronously, so on a first show the QR image can appear after the dialog is
            // already visible.
            requestQrCode(null)

            // On later shows the request above returns at once, so the cached bitmap is bound here
            // directly.
            if (qrBitmap != null && !qrBitmap!!.isRecycled) {
                qrImageView?.setImageBitmap(qrBitmap)
            }

            // Dialog is 275dp wide, wraps its content in height and sits centered on screen.
            val dialog = createGravityDialog(DisplayUtils.dpToPx(activity, 275f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false)

            val dialogWindow = dialog.window!!
            val params = dialogWindow.attributes
            // Dims the screen behind the dialog to 0.6; the attributes are assigned back so the
            // window applies the change.
            params.dimAmount = 0.6f
            dialog.window!!.attributes = params
            // The show statistic is reported only if show() did not throw, and the dayHelpNum is
            // sent as a string.
            try {
                dialog.show()
                FissionStatistics.reportShareShow(shareEntity?.dayHelpNum.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initViews() {
        if (null == contentView) {
            contentView = activity.layoutInflater.inflate(AppResources.LayoutRes.game_share_dialog, null)

            titleView = contentView?.findViewById(AppResources.IdRes.game_share_title)
            maxPriceView = contentView?.findViewById(AppResources.IdRes.game_share_max_price)
            roundLayout = contentView?.findViewById(AppResources.IdRes.game_share_round_layout)
            roundLayout?.setRoundRadius(DisplayUtils.dpToPx(activity, 10f).toFloat())
            bodyView = contentView?.findViewById(AppResources.IdRes.game_share_content)
            iconView = contentView?.findViewById(AppResources.IdRes.game_share_user_logo)
            picView = contentView?.findViewById(AppResources.IdRes.game_share_pic)
            rewardView = contentView?.findViewById(AppResources.IdRes.game_share_ticket)
            qrImageView = contentView?.findViewById(AppResources.IdRes.game_share_qr_code)
            bottomView = contentView?.findViewById(AppResources.IdRes.game_share_bottom)
            // The cast requires the inflated layout to contain a GridLayout with this id.
            val gridLayout = contentView?.findViewById<View>(AppResources.IdRes.game_share_channel_grid) as GridLayout
            tipsView = contentView?.findViewById(AppResources.IdRes.game_share_tips)

            // Each channel cell is 110dp wide and fills the grid's height.
            val itemWidth = DisplayUtils.dpToPx(activity, 110f)

            // Adds one item per channel in list order (WeChat, then Moments for
            // GameShareChannels). A null list leaves the grid empty.
            val channels = callback?.getDefaultChannels()
            if (null != channels) {
                for (i in channels.indices) {
                    addShareItem(gridLayout, itemWidth, channels[i])
                }
            }

            // A skin drawable takes priority; only when the skin lacks it is the background
            // downloaded from the constant URL. The bottom area below follows the same rule.
            val contentBg = SkinResourceManager.getInstance(context2).getDrawable("fx_week_game_share_content_bg")
            if (null != contentBg) {
                bodyView?.background = contentBg
            } else {
                loadBackground(bodyView, FAConstant.weekGameShareContentBg())
            }

            val bottomBg = SkinResourceManager.getInstance(context2).getDrawable("fx_week_game_share_bottom_bg")
            if (null != bottomBg) {
                bottomView?.background = bottomBg
            } else {
                loadBackground(bottomView, FAConstant.weekGameShareBottomBg())
            }

        }
    }

    /**
     * Does nothing for a null view or an empty URL. When the image loads, the result is treated as
     * a Bitmap and applied only if the activity is still available.
     */
    private fun loadBackground(view: View?, url: String?) {
        if (view != null && !TextUtils.isEmpty(url)) {
            ImageLoader.with2(context2).load(url).listener(object : ImageLoadCallback<Any>() {
                override fun onResult(result: Any) {
                    val bitmap = result as Bitmap
                    if (view != null && !isActivityUnavailable()) {
                        view.background = BitmapDrawable(view.resources, bitmap)
                    }
                }
            }).submitDirect()
        }
    }

    private fun addShareItem(gridLayout: GridLayout, itemWidth: Int, item: ActivityResultListener) {
        val view = activity.layoutInflater.inflate(AppResources.LayoutRes.share_channel_item, gridLayout, false)
        view.background = null
        // The tag records the channel's share type on the item view.
        view.tag = item.shareType
        view.setOnClickListener {
            // Taps rejected by the throttle are dropped, so quick repeated taps do not start
            // several shares.
            if (!ClickThrottle.tryAcquire1000ms()) {
                return@setOnClickListener
            }
            handleShareItem(item)
        }
        val icon = view.findViewById<View>(AppResources.IdRes.share_channel_icon) as ImageView
        val title = view.findViewById<View>(AppResources.IdRes.share_channel_name) as TextView

        // Types 3 and 4 use a skin drawable or, failing that, a remote icon; any other type uses
        // the channel's own icon resource.
        when (item.shareType) {
            // WeChat
            3 -> {
                val drawable = SkinResourceManager.getInstance(context2).getDrawable("fx_week_game_share_weixin")
                if (null != drawable) {
                    icon.setImageDrawable(drawable)
                } else {
                    ImageLoader.with2(context2).load(FAConstant.weekGameShareWeixin()).into(icon)
                }
            }
            // WeChat Moments
            4 -> {
                val drawable = SkinResourceManager.getInstance(context2).getDrawable("fx_week_game_share_pengyouquan")
                if (null != drawable) {
                    icon.setImageDrawable(drawable)
                } else {
                    ImageLoader.with2(context2).load(FAConstant.weekGameSharePengyouquan()).into(icon)
                }
            }
            else -> {
                icon.setImageResource(item.iconRes)
            }
        }
        title.text = item.label
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        title.setTextColor(ContextCompat.getColor(context2, AppResources.ColorIds.share_channel_text_color))

        gridLayout.addView(view, ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.MarginLayoutParams.MATCH_PARENT))
    }

    /**
     * Does nothing, and does not run onDone, when there is no entity or a usable bitmap is already
     * cached. handleShareItem calls it only when both conditions are false, so its onDone is
     * reached through the callback. The user id and the entity's miniappData (an empty string if
     * null) are sent with the request.
     */
    private fun requestQrCode(onDone: Runnable?) {
        if (null != shareEntity && (null == qrBitmap || qrBitmap!!.isRecycled)) {
            if (null == shareHelper) {
                shareHelper = ShareQrCodeRequest(context2)
            }
            shareHelper?.requestScaledQrCode(5, 0, 0, 0, ShareExtEntity(GlobalUser.getUserId().toString(), "", 0, shareEntity?.miniappData ?: ""), object : ShareQrCodeRequest.QrCodeCallback {
                override fun onResult(bitmap: Bitmap?) {
                    // A bitmap is cached and shown only if the activity is alive and the bitmap is
                    // usable. onDone runs either way, so the caller can report a failure.
                    if (!isActivityUnavailable() && null != bitmap && !bitmap.isRecycled) {
                        qrBitmap = bitmap
                        qrImageView?.setImageBitmap(bitmap)
                    }
                    if (null != onDone) {
                        onDone.run()
                    }
                }
            })
        }
    }

    /**
     * The click statistic is tagged "wx" for type 3 and "pyq" for type 4, and it is sent before
     * the entity check.
     */
    private fun handleShareItem(item: ActivityResultListener) {
        if (item.shareType == 3) {
            FissionStatistics.reportShareClick(shareEntity?.dayHelpNum.toString(),"wx")
        } else if (item.shareType == 4) {
            FissionStatistics.reportShareClick(shareEntity?.dayHelpNum.toString(),"pyq")
        }
        if (null == shareEntity) {
            onShareResult(false, "参数有误")
            return
        }
        // Loading stays visible while a QR code may still be fetched. On the failure path onLoaded
        // dismisses it itself.
        showLoading()
        val onLoaded = Runnable {
            if (qrBitmap != null && !qrBitmap!!.isRecycled) {
                share(item)
            } else {
                onShareResult(false, "微信小程序码有误")
                dismissLoading()
            }
        }
        // With a cached bitmap the share proceeds at once; otherwise it continues in the QR
        // request callback.
        if (qrBitmap != null && !qrBitmap!!.isRecycled) {
            onLoaded.run()
        } else {
            requestQrCode(onLoaded)
        }
    }

    override val shareTitle: String? get() {
        return FAConstant.weekGameUrl()
    }

    /**
     * The card body, not the whole dialog with its channel grid, is the view handed to the base
     * class for sharing.
     */
    override val shareView: View? get() {
        return bodyView
    }

    /**
     * Returns an empty string while no entity is set; shareLink below does the same.
     */
    override val shareImageUrl: String? get() {
        return if (null == shareEntity) "" else shareEntity!!.miniappCover
    }

    override val shareLink: String? get() {
        return if (null == shareEntity) "" else shareEntity!!.miniappPath
    }

    override val shareDesc: String? get() {
        return FAConstant.weekGameShareTitle()
    }

    override val shareUrl: String? get() {
        return FAConstant.weekGameShareDes()
    }

    /**
     * Returns null until the first show has inflated the layout.
     */
    override fun getContentView(): View? {
        return contentView
    }

    override fun onDestroy2() {
    }
}
