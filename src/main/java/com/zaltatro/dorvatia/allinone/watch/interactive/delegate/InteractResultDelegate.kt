package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ExtraTheme
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgPushStreamInfoVo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class InteractResultDelegate(activity: Activity, liveRoom: LiveRoomHost, private val isLandscape: Boolean) : DialogMediaDelegate(activity, liveRoom), SocketListener {
    internal var rewardBadgeView: RelativeLayout? = null
    internal var fontBadgeIcon: ImageView? = null
    internal var fontTextPrimary: TextView? = null
    internal var fontTextSecondary: TextView? = null
    internal var photoBorderView: ImageView? = null
    internal var photoImageView: DynamicResImageView? = null
    internal var titleBadgeText: TextView? = null
    private var titleIconView: ImageView? = null
    private var frameIconView: ImageView? = null
    internal var frameOverlayView: ImageView? = null
    internal var bottomLayout: RelativeLayout? = null
    internal var bottomIconView: ImageView? = null
    internal var bottomTextView: TextView? = null
    internal var bottomSubTextView: TextView? = null
    private var bottomArrowView: ImageView? = null
    internal var bottomPhotoView: ImageView? = null
    internal var bottomNumberText: TextView? = null
    private var bottomBadgeView: ImageView? = null
    internal var bottomBgView: ImageView? = null
    internal var bottomStarView: ImageView? = null
    internal var linearNumberText: TextView? = null
    private var linearTitleText: TextView? = null
    internal var linearSubText: TextView? = null
    private var linearTagLayout: LinearLayout? = null
    internal var centerNumberText: TextView? = null
    private var centerIconView: ImageView? = null
    internal var rootView: View? = null
    internal var centerLayout: RelativeLayout? = null
    internal var centerMarkView: ImageView? = null
    internal var centerTextView: TextView? = null
    internal var centerSubTextView: TextView? = null
    internal var centerPhotoView: ImageView? = null
    internal var centerImageView: DynamicResImageView? = null
    internal var centerBadgeText: TextView? = null
    internal var centerStarView: ImageView? = null
    internal var centerFrameView: ImageView? = null
    internal var rewardIconView: ImageView? = null
    internal var rewardLayout: RelativeLayout? = null
    private var rewardBadgeIcon: ImageView? = null
    internal var rewardTextView: TextView? = null
    internal var rewardSubTextView: TextView? = null
    private var rewardArrowView: ImageView? = null
    internal var rewardNumberText: TextView? = null
    internal var rewardMarkView: ImageView? = null
    internal var rewardStarView: ImageView? = null
    internal var rewardFrameView: ImageView? = null
    private var timeoutSubscription: Subscription? = null
    internal var fontPanelView: View? = null
    internal var bottomPanelView: View? = null
    private var linearPanelView: View? = null
    internal var centerPanelView: View? = null
    internal var rewardPanelView: View? = null
    private var centerAlignView: View? = null
    internal var numberTextView: TextView? = null
    internal var leftIconView: ImageView? = null
    private var pendingRuleId: String? = null
    internal var pendingShow = false
    private val pendingPushMap = HashMap<String, InteractResultPushData>()
    private var delayedPushData: InteractResultPushData? = null
    private var currentPushData: InteractResultPushData? = null
    private var isOwnUplayer = false
    private var pendingMessage: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        setAnimationEnabled(false)
    }

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if (socketMessage == null || socketMessage.cmd != 305902) {
            return
        }
        val interactResultPushData = JsonUtils.JsonHelper(socketMessage.body, InteractResultPushData::class.java)
        interactResultPushData ?: return
        if (InteractProtocolCache.isRuleAllowed(interactResultPushData.content?.ruleId)) {
            return
        }
        if (InteractProtocolCache.getRuleTypeCode(interactResultPushData.content?.ruleId) == 4) {
            handlePushData(interactResultPushData)
        }
    }

    private fun handlePushData(interactResultPushData: InteractResultPushData?) {
        if (interactResultPushData == null) {
            return
        }
        val pushStreamInfoVo = interactResultPushData.content?.interactStarInfoVo?.pushStreamInfoVo
        val sPlayerVo: IgSPlayerVo? = interactResultPushData.content?.splayerVo
        val ruleId = interactResultPushData.content?.ruleId
        if (isResultAllowed(pushStreamInfoVo, sPlayerVo, ruleId)) {
            mainHandler.post(ShowInteractRunnable(interactResultPushData, this))
            return
        }
        val resultId = interactResultPushData.content?.id ?: return
        if (pendingRuleId != null && pendingRuleId == resultId) {
            mainHandler.post(ShowResultRunnable(resultId, interactResultPushData, this))
        } else {
            pendingPushMap[resultId] = interactResultPushData
        }
    }

    fun onRuleIdReady(resultId: String?) {
        if (resultId == null) {
            return
        }
        pendingRuleId = resultId
        val interactResultPushData = pendingPushMap.remove(resultId)
        if (interactResultPushData != null) {
            pendingRuleId = null
            showResultDialog(interactResultPushData, resultId)
        }
    }

    private fun bindResultData() {
        setViewVisible(rootView, false)
        setViewVisible(centerPanelView, false)
        setViewVisible(rewardPanelView, false)
        setViewVisible(linearPanelView, false)
        setViewVisible(fontPanelView, false)
        setViewVisible(bottomPanelView, false)
        val loadStarted = Ref.BooleanRef()
        loadStarted.element = false
        val interactResultPushData: InteractResultPushData? = currentPushData
        if (interactResultPushData != null) {
            val photoUrlRef = Ref.ObjectRef<String>()
            photoUrlRef.element = ""
            val photoExt = interactResultPushData.content?.urewardPhotoExt
            if (photoExt != null) {
                val composeProgress = photoExt.composeProgress
                if (composeProgress != null && composeProgress == 1) {
                    val photoUrl: String? = photoExt.photoUrl
                    if (photoUrl != null && !photoUrl.isBlank()) {
                        val encodeKey: String? = InteractResourceHelper.encodeKey(photoUrl)
                        if (encodeKey != null) {
                            photoUrlRef.element = encodeKey
                        }
                    }
                }
            }
            val photoNumRef = Ref.ObjectRef<Int?>()
            photoNumRef.element = null
            val livePicUrlRef = Ref.ObjectRef<String>()
            livePicUrlRef.element = ""
            var themeExtraId: Long? = null
            val resultScoreRef = Ref.ObjectRef<Int?>()
            resultScoreRef.element = null
            val priceRef = Ref.ObjectRef<Int?>()
            priceRef.element = null
            val content = interactResultPushData.content
            if (content != null) {
                val photoExt2 = content.urewardPhotoExt
                if (photoExt2 != null) {
                    photoNumRef.element = photoExt2.photoNum
                    val livePicUrl: String? = photoExt2.livePicUrl
                    if (livePicUrl != null && !livePicUrl.isBlank()) {
                        val encodeKey2: String? = InteractResourceHelper.encodeKey(livePicUrl)
                        if (encodeKey2 != null) {
                            livePicUrlRef.element = encodeKey2
                        }
                    }
                    themeExtraId = photoExt2.photoInfo?.themeExtraId
                    resultScoreRef.element = photoExt2.resultScore
                    priceRef.element = photoExt2.price
                }
            }
            var extraTheme: ExtraTheme? = null
            val fontInfoRef = Ref.ObjectRef<FontInfo?>()
            fontInfoRef.element = null
            val frameUrlRef = Ref.ObjectRef<String>()
            frameUrlRef.element = ""
            if (themeExtraId != null) {
                val extraId: Long = themeExtraId
                val ruleId = interactResultPushData.content?.ruleId
                if (ruleId != null) {
                    val ruleResource = InteractProtocolCache.getRuleResourceById()[ruleId.toString()]
                    val themeId = ruleResource?.themeId
                    if (themeId != null) {
                        val themeInfo = InteractProtocolCache.getThemeResourceById()[themeId]?.extraPhotoThemeInfo
                        if (themeInfo != null) {
                            fontInfoRef.element = themeInfo.fontInfo
                            val photoFrameUrl = themeInfo.extraImage?.photoFrameUrl
                            if (photoFrameUrl != null && !photoFrameUrl.isBlank()) {
                                val encodeKey3: String? = InteractResourceHelper.encodeKey(photoFrameUrl)
                                if (encodeKey3 != null && !encodeKey3.isBlank()) {
                                    frameUrlRef.element = encodeKey3
                                }
                            }
                            val themeList = themeInfo.extraThemList
                            if (themeList != null && themeList.isNotEmpty()) {
                                // pick the theme whose extra id matches the photo's theme
                                for (item in themeList) {
                                    if (item != null) {
                                        val itemExtraId = item.themeExtraId
                                        if (itemExtraId != null && itemExtraId == extraId) {
                                            extraTheme = item
                                        }
                                    }
                                    if (extraTheme != null) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val moodIconUrlRef = Ref.ObjectRef<String>()
            moodIconUrlRef.element = ""
            val moodIconUrl = extraTheme?.resourceInfo?.moodIconUrl
            if (moodIconUrl != null && !moodIconUrl.isBlank()) {
                val encodeKey4: String? = InteractResourceHelper.encodeKey(moodIconUrl)
                if (encodeKey4 != null && !encodeKey4.isBlank()) {
                    moodIconUrlRef.element = encodeKey4
                }
            }
            val photoNum = photoNumRef.element
            if (photoNum != null && photoNum > 0) {
                val window: Window? = dialog?.window
                val decorView: View? = window?.decorView
                val isSinglePhoto = photoNum == 1
                updateCenterAlign(isLandscape, isSinglePhoto)
                if (isLandscape) {
                    val textUpdateTask = TextUpdateTask(fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)
                    if (isSinglePhoto) {
                        bindBottomPanel(fontInfoRef.element)
                        if (photoUrlRef.element.isBlank()) {
                            val imageView = bottomIconView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(livePicUrlRef.element).setCallback(AvatarOnlyLoadCallback(decorView, textUpdateTask, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        } else {
                            val imageView = bottomPhotoView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(photoUrlRef.element).setCallback(RewardPhotoLoadCallback(decorView, textUpdateTask, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        }
                    } else {
                        bindFontPanel(fontInfoRef.element)
                        if (photoUrlRef.element.isBlank()) {
                            val imageView = fontBadgeIcon
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(livePicUrlRef.element).setCallback(PerfectNumOnlyLoadCallback(decorView, textUpdateTask, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        } else {
                            val imageView = leftIconView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(photoUrlRef.element).setCallback(PerfectNumLoadCallback(decorView, textUpdateTask, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        }
                    }
                } else {
                    if (isSinglePhoto) {
                        bindRewardPanel(fontInfoRef.element)
                        if (photoUrlRef.element.isBlank()) {
                            val imageView = rewardBadgeIcon
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(livePicUrlRef.element).setCallback(PerfectNumLoadCallback2(decorView, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        } else {
                            val imageView = rewardIconView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(photoUrlRef.element).setCallback(RewardPhotoLoadCallback2(decorView, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        }
                    } else {
                        bindCenterPanel(fontInfoRef.element)
                        if (photoUrlRef.element.isBlank()) {
                            val imageView = centerMarkView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(livePicUrlRef.element).setCallback(PerfectNumExtLoadCallback(decorView, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        } else {
                            val imageView = centerIconView
                            if (imageView != null) {
                                loadStarted.element = true
                                ImageLoader.with(imageView.context).buildRequest(photoUrlRef.element).setCallback(RewardPhotoExtLoadCallback(decorView, fontInfoRef, resultScoreRef, priceRef, photoUrlRef, livePicUrlRef, moodIconUrlRef, frameUrlRef, interactResultPushData, photoNumRef, this, loadStarted)).submitDirect()
                            }
                        }
                    }
                }
            }
        }
        if (!loadStarted.element) {
            hidePanel()
        }
    }

    private fun updateCenterAlign(landscape: Boolean, singlePhoto: Boolean) {
        if (centerAlignView == null) {
            return
        }
        val contentWidth = if (landscape) {
            if (singlePhoto) {
                DisplayUtils.dip2px(context, 248.0f)
            } else {
                0
            }
        } else if (singlePhoto) {
            DisplayUtils.dip2px(context, 248.0f)
        } else {
            0
        }
        val screenWidth = DisplayUtils.getScreenWidth(context)
        if (contentWidth > 0 && screenWidth > 0) {
            val freeSpace = screenWidth - contentWidth
            if (freeSpace > 0) {
                val leftMargin = freeSpace / 2
                centerAlignView?.let { view ->
                    val layoutParams = view.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams.leftMargin = leftMargin
                        view.layoutParams = layoutParams
                    }
                }
            }
        } else {
            centerAlignView?.let { alignView ->
                val layoutParams2 = alignView.layoutParams
                if (layoutParams2 is RelativeLayout.LayoutParams) {
                    layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams2.leftMargin = 0
                    alignView.layoutParams = layoutParams2
                }
            }
        }
    }

    internal fun setViewVisible(view: View?, visible: Boolean) {
        if (view == null) {
            return
        }
        if (visible) {
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
        } else if (view.visibility != View.GONE) {
            view.visibility = View.GONE
        }
    }

    override fun onStateChanged(enabled: Boolean) {
        super.onStateChanged(enabled)
        if (!enabled) {
            val interactResultPushData = delayedPushData
            if (interactResultPushData != null) {
                showResultDialog(interactResultPushData)
                delayedPushData = null
            }
        }
    }

    override fun onDialogDismissed() {
        flushPendingMessage()
        super.onDialogDismissed()
        pendingShow = false
    }

    private fun resetState() {
        pendingShow = false
        currentPushData = null
        mainHandler.removeCallbacksAndMessages(null)
        cancelAutoDismiss()
    }

    internal fun showResultDialog(interactResultPushData: InteractResultPushData?, resultId: String? = null) {
        if (LiveRoomInOneStaticCache.isDialogBlocked()) {
            delayedPushData = interactResultPushData
            return
        }
        currentPushData = interactResultPushData
        if (dialog == null) {
            dialog = createGravityDialogWithType(-1, -1, 17, true, true, ResourceIds.ResStyle.resultDialog)
        }
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog?.show()
        checkSelfWinner(interactResultPushData, resultId)
        bindResultData()
    }

    private fun checkSelfWinner(interactResultPushData: InteractResultPushData?, resultId: String?) {
        isOwnUplayer = false
        pendingMessage = null
        interactResultPushData ?: return
        val data = interactResultPushData.content ?: return
        if (InteractProtocolCache.getRuleTypeCode(data.ruleId) != 4) {
            return
        }
        val uplayerVo = data.uplayerVo
        val kugouId = uplayerVo?.kugouId
        if (kugouId != null && kugouId > 0) {
            if (kugouId == GlobalUser.getKugouId()) {
                isOwnUplayer = true
                pendingMessage = resultId
            }
        }
    }

    private fun flushPendingMessage() {
        if (isOwnUplayer) {
            isOwnUplayer = false
            forwardMessage(DialogMediaDelegate.createMessageWithObject(205479, pendingMessage))
            pendingMessage = null
        }
    }

    override fun onTimeTick(tick: Long) {
        SocketManager.registerListener(tick, this)
    }

    override fun destroy() {
        super.destroy()
        resetState()
    }

    override fun getContentView(): View {
        val view = rootView
        return view ?: inflateLayout()
    }

    private fun inflateLayout(): View {
        val view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.resultContentLayout, null)
        rootView = view
        centerAlignView = view.findViewById<View>(ResourceIds.IdRes.centerAlignView)
        return view
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        if (dialog != null) {
            val window: Window? = dialog.window
            window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun bindFontPanel(fontInfo: FontInfo?) {
        val root = rootView ?: return
        // use the already inflated panel if present, otherwise its stub
        if (fontPanelView == null) {
            fontPanelView = root.findViewById(ResourceIds.IdRes.fontPanel)
            if (fontPanelView == null) {
                fontPanelView = root.findViewById(ResourceIds.IdRes.fontPanelStub)
            }
        }
        val stub = fontPanelView
        if (stub is ViewStub && stub.parent != null) {
            fontPanelView = (fontPanelView as ViewStub).inflate()
        }
        val panel = fontPanelView
        if (panel !is ConstraintLayout) {
            return
        }
        if (numberTextView == null) {
            numberTextView = panel.findViewById(ResourceIds.IdRes.numberTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, numberTextView)
            InteractResourceHelper.applyGradientShader(numberTextView)
        }
        if (leftIconView == null) {
            leftIconView = panel.findViewById(ResourceIds.IdRes.leftIconView)
        }
        if (rewardBadgeView == null) {
            rewardBadgeView = panel.findViewById(ResourceIds.IdRes.rewardBadgeView)
        }
        if (fontBadgeIcon == null) {
            fontBadgeIcon = panel.findViewById(ResourceIds.IdRes.fontBadgeIcon)
        }
        if (fontTextPrimary == null) {
            fontTextPrimary = panel.findViewById(ResourceIds.IdRes.fontTextPrimary)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, fontTextPrimary)
        }
        if (fontTextSecondary == null) {
            fontTextSecondary = panel.findViewById(ResourceIds.IdRes.fontTextSecondary)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, fontTextSecondary)
        }
        if (photoBorderView == null) {
            photoBorderView = panel.findViewById(ResourceIds.IdRes.photoBorderView)
        }
        if (photoImageView == null) {
            photoImageView = panel.findViewById(ResourceIds.IdRes.photoImageView)
        }
        if (titleBadgeText == null) {
            val textView = panel.findViewById<TextView>(ResourceIds.IdRes.titleBadgeText)
            titleBadgeText = textView
            if (textView != null) {
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null as IntArray?)
                gradientDrawable.setColor(ColorUtils2.parseColorOrDefault("", 0))
                gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(12.0f))
                textView.background = gradientDrawable
            }
        }
        if (titleIconView == null) {
            titleIconView = panel.findViewById(ResourceIds.IdRes.titleIconView)
        }
        if (frameIconView == null) {
            frameIconView = panel.findViewById(ResourceIds.IdRes.frameIconView)
        }
        if (frameOverlayView == null) {
            frameOverlayView = panel.findViewById(ResourceIds.IdRes.frameOverlayView)
        }
    }

    private fun bindBottomPanel(fontInfo: FontInfo?) {
        val root = rootView ?: return
        if (bottomPanelView == null) {
            bottomPanelView = root.findViewById(ResourceIds.IdRes.bottomPanel)
            if (bottomPanelView == null) {
                bottomPanelView = root.findViewById(ResourceIds.IdRes.bottomPanelStub)
            }
        }
        val stub = bottomPanelView
        if (stub is ViewStub && stub.parent != null) {
            bottomPanelView = (bottomPanelView as ViewStub).inflate()
        }
        val panel = bottomPanelView
        if (panel !is ConstraintLayout) {
            return
        }
        if (bottomLayout == null) {
            bottomLayout = panel.findViewById(ResourceIds.IdRes.bottomLayout)
        }
        if (bottomIconView == null) {
            bottomIconView = panel.findViewById(ResourceIds.IdRes.bottomIconView)
        }
        if (bottomTextView == null) {
            bottomTextView = panel.findViewById(ResourceIds.IdRes.bottomTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, bottomTextView)
        }
        if (bottomSubTextView == null) {
            bottomSubTextView = panel.findViewById(ResourceIds.IdRes.bottomSubTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, bottomSubTextView)
        }
        if (bottomArrowView == null) {
            bottomArrowView = panel.findViewById(ResourceIds.IdRes.bottomArrowView)
        }
        if (bottomPhotoView == null) {
            bottomPhotoView = panel.findViewById(ResourceIds.IdRes.bottomPhotoView)
        }
        if (bottomNumberText == null) {
            bottomNumberText = panel.findViewById(ResourceIds.IdRes.bottomNumberText)
            InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, bottomNumberText)
            InteractResourceHelper.applyGradientShader(bottomNumberText)
        }
        if (bottomBadgeView == null) {
            bottomBadgeView = panel.findViewById(ResourceIds.IdRes.bottomBadgeView)
        }
        if (bottomBgView == null) {
            bottomBgView = panel.findViewById(ResourceIds.IdRes.bottomBgView)
        }
        if (bottomStarView == null) {
            bottomStarView = panel.findViewById(ResourceIds.IdRes.bottomStarView)
        }
    }

    internal fun bindLinearPanel(fontInfo: FontInfo?) {
        val root = rootView ?: return
        if (linearPanelView == null) {
            linearPanelView = root.findViewById(ResourceIds.IdRes.linearPanel)
            if (linearPanelView == null) {
                linearPanelView = root.findViewById(ResourceIds.IdRes.linearPanelStub)
            }
        }
        val stub = linearPanelView
        if (stub is ViewStub && stub.parent != null) {
            linearPanelView = (linearPanelView as ViewStub).inflate()
        }
        val panel = linearPanelView
        if (panel !is LinearLayout) {
            return
        }
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null as IntArray?)
        gradientDrawable.setColor(ColorUtils2.parseColorOrDefault("", 0))
        gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(14.0f))
        val stroke = Stroke(1.0f, ColorUtils2.parseColorOrDefault("", 0))
        gradientDrawable.setStroke(DisplayUtil.dpToPx(stroke.width).toInt(), stroke.color, DisplayUtil.dpToPx(stroke.dashWidth), DisplayUtil.dpToPx(stroke.dashGap))
        panel.background = gradientDrawable
        if (linearNumberText == null) {
            linearNumberText = panel.findViewById(ResourceIds.IdRes.linearNumberText)
            InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, linearNumberText)
            InteractResourceHelper.applyGradientShader(linearNumberText)
        }
        if (linearTitleText == null) {
            linearTitleText = panel.findViewById(ResourceIds.IdRes.linearTitleText)
        }
        if (linearSubText == null) {
            linearSubText = panel.findViewById(ResourceIds.IdRes.linearSubText)
        }
        if (linearTagLayout == null) {
            val linearLayout2 = panel.findViewById<LinearLayout>(ResourceIds.IdRes.linearTagLayout)
            linearTagLayout = linearLayout2
            if (linearLayout2 != null) {
                val gradientDrawable2 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null as IntArray?)
                gradientDrawable2.setColors(arrayOf("", "").map { DisplayUtil.parseColor(it) }.toIntArray())
                gradientDrawable2.setCornerRadius(DisplayUtil.dpToPx(10.0f))
                linearLayout2.background = gradientDrawable2
            }
        }
    }

    private fun bindCenterPanel(fontInfo: FontInfo?) {
        val root = rootView ?: return
        if (centerPanelView == null) {
            centerPanelView = root.findViewById(ResourceIds.IdRes.centerPanel)
            if (centerPanelView == null) {
                centerPanelView = root.findViewById(ResourceIds.IdRes.centerPanelStub)
            }
        }
        val stub = centerPanelView
        if (stub is ViewStub && stub.parent != null) {
            centerPanelView = (centerPanelView as ViewStub).inflate()
        }
        val panel = centerPanelView
        if (panel !is ConstraintLayout) {
            return
        }
        if (centerNumberText == null) {
            centerNumberText = panel.findViewById(ResourceIds.IdRes.centerNumberText)
            InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, centerNumberText)
            InteractResourceHelper.applyGradientShader(centerNumberText)
        }
        if (centerIconView == null) {
            centerIconView = panel.findViewById(ResourceIds.IdRes.centerIconView)
        }
        if (centerLayout == null) {
            centerLayout = panel.findViewById(ResourceIds.IdRes.centerLayout)
        }
        if (centerMarkView == null) {
            centerMarkView = panel.findViewById(ResourceIds.IdRes.centerMarkView)
        }
        if (centerTextView == null) {
            centerTextView = panel.findViewById(ResourceIds.IdRes.centerTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, centerTextView)
        }
        if (centerSubTextView == null) {
            centerSubTextView = panel.findViewById(ResourceIds.IdRes.centerSubTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, centerSubTextView)
        }
        if (centerPhotoView == null) {
            centerPhotoView = panel.findViewById(ResourceIds.IdRes.centerPhotoView)
        }
        if (centerImageView == null) {
            centerImageView = panel.findViewById(ResourceIds.IdRes.centerImageView)
        }
        if (centerBadgeText == null) {
            val textView = panel.findViewById<TextView>(ResourceIds.IdRes.centerBadgeText)
            centerBadgeText = textView
            if (textView != null) {
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null as IntArray?)
                gradientDrawable.setColor(ColorUtils2.parseColorOrDefault("", 0))
                gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(12.0f))
                textView.background = gradientDrawable
            }
        }
        if (centerStarView == null) {
            centerStarView = panel.findViewById(ResourceIds.IdRes.centerStarView)
        }
        if (centerFrameView == null) {
            centerFrameView = panel.findViewById(ResourceIds.IdRes.centerFrameView)
        }
    }

    private fun bindRewardPanel(fontInfo: FontInfo?) {
        val root = rootView ?: return
        if (rewardPanelView == null) {
            rewardPanelView = root.findViewById(ResourceIds.IdRes.rewardPanel)
            if (rewardPanelView == null) {
                rewardPanelView = root.findViewById(ResourceIds.IdRes.rewardPanelStub)
            }
        }
        val stub = rewardPanelView
        if (stub is ViewStub && stub.parent != null) {
            rewardPanelView = (rewardPanelView as ViewStub).inflate()
        }
        val panel = rewardPanelView
        if (panel !is ConstraintLayout) {
            return
        }
        if (rewardIconView == null) {
            rewardIconView = panel.findViewById(ResourceIds.IdRes.rewardIconView)
        }
        if (rewardLayout == null) {
            rewardLayout = panel.findViewById(ResourceIds.IdRes.rewardLayout)
        }
        if (rewardBadgeIcon == null) {
            rewardBadgeIcon = panel.findViewById(ResourceIds.IdRes.rewardBadgeIcon)
        }
        if (rewardTextView == null) {
            rewardTextView = panel.findViewById(ResourceIds.IdRes.rewardTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, rewardTextView)
        }
        if (rewardSubTextView == null) {
            rewardSubTextView = panel.findViewById(ResourceIds.IdRes.rewardSubTextView)
            InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, rewardSubTextView)
        }
        if (rewardArrowView == null) {
            rewardArrowView = panel.findViewById(ResourceIds.IdRes.rewardArrowView)
        }
        if (rewardNumberText == null) {
            rewardNumberText = panel.findViewById(ResourceIds.IdRes.rewardNumberText)
            InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, rewardNumberText)
            InteractResourceHelper.applyGradientShader(rewardNumberText)
        }
        if (rewardMarkView == null) {
            rewardMarkView = panel.findViewById(ResourceIds.IdRes.rewardMarkView)
        }
        if (rewardStarView == null) {
            rewardStarView = panel.findViewById(ResourceIds.IdRes.rewardStarView)
        }
        if (rewardFrameView == null) {
            rewardFrameView = panel.findViewById(ResourceIds.IdRes.rewardFrameView)
        }
    }

    private fun isResultAllowed(pushStreamInfoVo: IgPushStreamInfoVo?, sPlayerVo: IgSPlayerVo?, ruleId: Long?): Boolean {
        val minVersion: Int
        val clientType = pushStreamInfoVo?.clientType ?: -1
        val version = pushStreamInfoVo?.version ?: -1
        if (ruleId == null) {
            minVersion = -1
        } else {
            val ruleResource = InteractProtocolCache.getRuleResourceById()[ruleId.toString()]
            minVersion = ruleResource?.banzhouMinVersion ?: -1
        }
        val liveTypeZero = if (sPlayerVo?.liveType == 0) 1 else 0
        if (clientType != 1) {
            return true
        }
        if (version <= 0 || minVersion < 0) {
            return false
        }
        return version < minVersion || liveTypeZero == 0
    }

    internal fun scheduleAutoDismiss() {
        cancelAutoDismiss()
        timeoutSubscription = Observable.timer(4L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onNext(value: Long?) {
                if (!isActivityUnavailable) {
                    hidePanel()
                }
            }

            override fun onCompleted() {
            }

            override fun onError(error: Throwable?) {
            }
        })
    }

    private fun cancelAutoDismiss() {
        val subscription = timeoutSubscription
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    internal fun applyMultiBackground(dynamicResImageView: DynamicResImageView?, num: Int?) {
        if (dynamicResImageView == null || num == null) {
            return
        }
        var str = "fa_interact_photo_public_result_multi_bg"
        if (num == 2) {
            str = "fa_interact_photo_public_result_multi_bg_2"
        } else if (num == 3) {
            str = "fa_interact_photo_public_result_multi_bg_3"
        } else if (num == 4) {
            str = "fa_interact_photo_public_result_multi_bg_4"
        }
        val drawable = SkinResourceManager.getInstance(context).getDrawable(str)
        if (drawable != null) {
            dynamicResImageView.setImageDrawable(drawable)
        }
    }

    override fun onReset() {
    }
}
