package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.WebDialogHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetRuleResource
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetThemeResource
import kotlin.jvm.internal.Ref
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.interactive.adapter.RewardAdapter
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgPushStreamInfoVo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 头图加载回调：加载完成后显示头图
 */
class HeadImageLoadCallback(
    private val url: String,
    private val delegate: InteractPhotoResultDelegate
) : ImageLoadCallback<Bitmap>() {

    override fun onResult(bitmap: Bitmap) {
        delegate.headImage?.setImageBitmap(bitmap)
        delegate.setViewVisible(delegate.headImage, true)
    }
}

class ShowResultTask(
    private val data: InteractResultPushData,
    private val delegate: InteractPhotoResultDelegate,
    private val flag: Boolean
) : Runnable {

    override fun run() {
        delegate.showResultDialog(data)
    }
}

class DeferredShowResultTask(
    private val data: InteractResultPushData,
    private val delegate: InteractPhotoResultDelegate,
    private val flag: Boolean
) : Runnable {

    override fun run() {
        delegate.showResultDialog(data)
    }
}

/**
 * 列表间距：除最后一项外，每项右侧留 12dp
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        if (adapter != null) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            if (childAdapterPosition < adapter.itemCount - 1) {
                outRect.right = DisplayUtils.dip2px(parent.context, 12.0f)
            }
        }
    }
}

/**
 * 列表间距：除最后一项外，每项右侧留 12dp
 */
class ResultItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        if (adapter != null) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            if (childAdapterPosition < adapter.itemCount - 1) {
                outRect.right = DisplayUtils.dip2px(parent.context, 12.0f)
            }
        }
    }
}

/**
 * 主题头图加载回调：根据图片尺寸调整头图及其下方控件的布局
 */
class ThemeHeadImageLoadCallback(
    private val imageView: ImageView,
    private val widthRef: Ref.IntRef,
    private val heightRef: Ref.IntRef,
    private val task: ResultContentTask,
    private val url: String
) : ImageLoadCallback<Bitmap>() {

    override fun onResult(bitmap: Bitmap) {
        widthRef.element = bitmap.width
        heightRef.element = bitmap.height
        if (widthRef.element > 0 && heightRef.element > 0) {
            // 按 275dp 宽度等比缩放头图，下方控件的上边距随头图高度调整
            val targetWidth = DisplayUtils.dip2px(imageView.context, 275.0f)
            val targetHeight = heightRef.element * targetWidth / widthRef.element
            val params = task.delegate.headImage?.layoutParams
            if (params != null) {
                params.width = targetWidth
                params.height = targetHeight
                task.delegate.headImage?.layoutParams = params
            }
            val infoView = task.delegate.footerView
            if (infoView != null) {
                val layoutParams = infoView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(imageView.context, 20.0f)
                    task.delegate.footerView?.layoutParams = layoutParams
                }
            }
            val badgeView = task.delegate.closeButton
            if (badgeView != null) {
                val layoutParams = badgeView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(badgeView.context, 40.0f)
                    badgeView.layoutParams = layoutParams
                }
            }
            val titleView = task.delegate.rewardHintText
            if (titleView != null) {
                val layoutParams = titleView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(titleView.context, 19.0f)
                    titleView.layoutParams = layoutParams
                }
            }
        } else {
            // 图片尺寸无效时使用默认布局
            val params = task.delegate.headImage?.layoutParams
            if (params != null) {
                params.width = DisplayUtils.dip2px(imageView.context, 275.0f)
                params.height = DisplayUtils.dip2px(imageView.context, 77.0f)
                task.delegate.headImage?.layoutParams = params
            }
            val infoView = task.delegate.footerView
            if (infoView != null) {
                val layoutParams = infoView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(imageView.context, 57.0f)
                    task.delegate.footerView?.layoutParams = layoutParams
                }
            }
            val badgeView = task.delegate.closeButton
            if (badgeView != null) {
                val layoutParams = badgeView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(badgeView.context, 37.0f)
                    badgeView.layoutParams = layoutParams
                }
            }
            val titleView = task.delegate.rewardHintText
            if (titleView != null) {
                val layoutParams = titleView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(titleView.context, 66.0f)
                    titleView.layoutParams = layoutParams
                }
            }
        }
        task.delegate.headImage?.setImageBitmap(bitmap)
        task.delegate.setViewVisible(task.delegate.headImage, true)
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        // 加载失败时使用默认布局
        val layoutParams = task.delegate.headImage?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dip2px(imageView.context, 275.0f)
            layoutParams.height = DisplayUtils.dip2px(imageView.context, 77.0f)
            task.delegate.headImage?.layoutParams = layoutParams
        }
        val infoView = task.delegate.footerView
        if (infoView != null) {
            val infoParams = infoView.layoutParams
            if (infoParams is ViewGroup.MarginLayoutParams) {
                infoParams.topMargin = DisplayUtils.dip2px(imageView.context, 57.0f)
                task.delegate.footerView?.layoutParams = infoParams
            }
        }
        val badgeView = task.delegate.closeButton
        if (badgeView != null) {
            val badgeParams = badgeView.layoutParams
            if (badgeParams is ViewGroup.MarginLayoutParams) {
                badgeParams.topMargin = DisplayUtils.dip2px(badgeView.context, 37.0f)
                badgeView.layoutParams = badgeParams
            }
        }
        val titleView = task.delegate.rewardHintText
        if (titleView != null) {
            val titleParams = titleView.layoutParams
            if (titleParams is ViewGroup.MarginLayoutParams) {
                titleParams.topMargin = DisplayUtils.dip2px(titleView.context, 66.0f)
                titleView.layoutParams = titleParams
            }
        }
    }
}

/**
 * 规则链接：点击后打开规则对应的页面
 */
class RuleLinkSpan(private val ruleId: Long?) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (ClickThrottle.canClick()) {
            val url = InteractResourceHelper.getRuleJumpUrl(ruleId)
            if (url != null) {
                WebDialogHelper.openWebUrl(url)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ColorUtils2.parseColorOrDefault("", -16777216)
        ds.isUnderlineText = false
    }
}

internal class CloseClickListener(private val task: ResultContentTask) : View.OnClickListener {

    override fun onClick(view: View) {
        task.delegate.hidePanel()
    }
}

/**
 * 填充结果界面的头图、标题、保存提示与关闭按钮
 */
class ResultContentTask(
    val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val countRef: Ref.ObjectRef<Int?>,
    private val nameRef: Ref.ObjectRef<*>,
    private val contentRef: Ref.ObjectRef<*>,
    private val flagRef: Ref.BooleanRef,
    private val imageRef: Ref.ObjectRef<*>,
    private val urlRef: Ref.ObjectRef<*>,
    private val extraRef: Ref.ObjectRef<*>,
    private val tagRef: Ref.ObjectRef<*>
) : Runnable {

    override fun run() {
        var themeResource: RespGetThemeResource? = null
        val content = data.content
        if (content != null) {
            val ruleId = content.ruleId
            if (ruleId != null) {
                val ruleResource: RespGetRuleResource? = InteractProtocolCache.getRuleResourceById()[ruleId.toString()]
                if (ruleResource != null) {
                    val themeId = ruleResource.themeId
                    if (themeId != null) {
                        themeResource = InteractProtocolCache.getThemeResourceById()[themeId]
                    }
                }
            }
        }
        val endHeadImg = themeResource?.endHeadImg ?: ""
        val headImageView = delegate.headImage
        if (headImageView != null) {
            delegate.setViewVisible(delegate.headImage, false)
            val widthRef = Ref.IntRef()
            widthRef.element = -1
            val heightRef = Ref.IntRef()
            heightRef.element = -1
            val url = InteractResourceHelper.encodeKey(endHeadImg)
            ImageLoader.with2(headImageView.context).buildRequest(url)
                .addListener(ThemeHeadImageLoadCallback(headImageView, widthRef, heightRef, this, endHeadImg)).start()
        }
        var title = "\u606d\u559c\u4f60\u83b7\u5f97\u4e3b\u64ad\u4e13\u5c5e\u9753\u7167"
        if ((countRef.element ?: -1) > 0) {
            title = "\u606d\u559c\u4f60\u83b7\u5f97\u4e3b\u64ad\u4e13\u5c5e\u9753\u7167 " + countRef.element + ""
        }
        delegate.rewardHintText?.text = title
        val ruleId = data.content?.ruleId
        val savedHintView = delegate.headerSubText
        if (savedHintView != null) {
            val builder = SpannableTextBuilder.create("\u5df2\u4fdd\u5b58\u81f3\u62cd\u7acb\u5f97\u4e3b\u9875 ")
                .append("").setSpan(RuleLinkSpan(ruleId))
            savedHintView.movementMethod = LinkMovementMethod.getInstance()
            savedHintView.highlightColor = 0
            savedHintView.text = builder.build()
        }
        delegate.headerTitleText?.text = ""
        delegate.headerTitleText?.setOnClickListener(CloseClickListener(this))
        delegate.startCountdown(data.content?.ruleId)
    }
}

/**
 * 照片加载回调：显示照片、昵称、留言及数量，随后填充结果界面
 */
class PhotoImageLoadCallback(
    internal val rootView: View?,
    private val contentTask: ResultContentTask,
    private val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val nameRef: Ref.ObjectRef<*>,
    private val contentRef: Ref.ObjectRef<*>,
    private val imageRef: Ref.ObjectRef<*>,
    private val flagRef: Ref.BooleanRef,
    private val urlRef: Ref.ObjectRef<*>,
    private val countRef: Ref.ObjectRef<Int?>,
    private val extraRef: Ref.ObjectRef<*>,
    private val tagRef: Ref.ObjectRef<*>
) : ImageLoadCallback<Bitmap>() {

    override fun onResult(bitmap: Bitmap) {
        delegate.bigPhotoImage?.setImageBitmap(bitmap)
        val nickNameView = delegate.bigTitleText
        if (nickNameView != null) {
            nickNameView.text = data.content?.uplayerVo?.nickName ?: ""
        }
        val photoContent = data.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        delegate.bigNameText?.text = photoContent
        val countView = delegate.bigNumberText
        if (countView != null) {
            countView.text = countRef.element?.toString() ?: ""
        }
        delegate.setViewVisible(delegate.bigLayout, true)
        delegate.setViewVisible(delegate.normalLayout, false)
        delegate.setViewVisible(delegate.bigImage, false)
        delegate.setViewVisible(delegate.bigCoinLayout, true)
        delegate.setViewVisible(delegate.normalRoot, true)
        delegate.setViewVisible(delegate.rootView, true)
        delegate.setViewVisible(rootView, true)
        contentTask.run()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (delegate.isHostInvalid()) {
            return
        }
        delegate.hidePanel()
    }
}


/**
 * 互动结果弹窗委托类
 * 接收互动结果推送，展示获得的礼物列表或照片结果
 */
class InteractPhotoResultDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val audienceOnly: Boolean
) : DialogMediaDelegate(activity, liveRoom), SocketListener {

    /** 外部传入的结果ID，用于与推送数据匹配 */
    private var pendingId: String? = null
    /** 暂存的推送数据，状态变更后展示 */
    private var pendingData: InteractResultPushData? = null
    /** 当前展示的结果数据 */
    private var currentData: InteractResultPushData? = null

    internal var normalImage: ImageView? = null
    internal var normalCoinLayout: RelativeLayout? = null
    internal var normalPhotoImage: ImageView? = null
    private var normalIcon: ImageView? = null
    internal var normalTitleText: TextView? = null
    internal var normalNameText: TextView? = null
    private var normalBadge: ImageView? = null

    /** 根视图 */
    internal var rootView: View? = null
    /** 头部图片 */
    internal var headImage: ImageView? = null
    /** 奖励提示文本 */
    internal var rewardHintText: TextView? = null
    /** 关闭按钮 */
    internal var closeButton: ImageView? = null
    /** 照片结果根视图 */
    internal var normalRoot: View? = null
    /** 底部区域视图（用于调整margin） */
    internal var footerView: View? = null
    /** 礼物列表根视图 */
    private var rankRoot: View? = null

    internal var bigImage: ImageView? = null
    internal var bigCoinLayout: RelativeLayout? = null
    private var bigBadgeIcon: ImageView? = null
    internal var bigPhotoImage: ImageView? = null
    private var bigStarIcon: ImageView? = null
    internal var bigTitleText: TextView? = null
    internal var bigNameText: TextView? = null
    internal var bigNumberText: TextView? = null
    private var bigSideImageA: ImageView? = null
    private var bigSideImageB: ImageView? = null
    /** 单张照片样式布局 */
    internal var bigLayout: RelativeLayout? = null
    /** 多张照片样式布局 */
    internal var normalLayout: RelativeLayout? = null

    /** 头部标题文本（照片样式倒计时） */
    internal var headerTitleText: TextView? = null
    internal var headerSubText: TextView? = null

    private var headerLayout: RelativeLayout? = null

    private var rankContainer: RelativeLayout? = null
    /** 前4个礼物列表 */
    private var leftRecycler: RecyclerView? = null
    /** 其余礼物列表 */
    private var rightRecycler: RecyclerView? = null
    private var leftAdapter: RewardAdapter? = null
    private var rightAdapter: RewardAdapter? = null
    private var rankLayout: RelativeLayout? = null
    /** 倒计时文本 */
    private var countdownText: TextView? = null
    /** 关闭图标 */
    private var closeImage: DynamicResImageView? = null
    private var moreText: TextView? = null
    /** 礼物总价文本 */
    private var scoreText: TextView? = null

    internal var normalFrameImage: DynamicResImageView? = null
    internal var normalLeftIcon: ImageView? = null
    internal var normalRightIcon: ImageView? = null
    internal var normalCornerIcon: ImageView? = null
    internal var normalCountText: TextView? = null
    internal var normalContainer: RelativeLayout? = null

    /** 延迟展示的结果数据 */
    private var rewardData: InteractResultPushData? = null

    /** 倒计时订阅任务 */
    private var countdownSubscription: Subscription? = null
    /** 延迟展示订阅任务 */
    private var delaySubscription: Subscription? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 待展示数据的缓存Map，key为结果ID */
    private val pendingDataMap = HashMap<String, InteractResultPushData>()

    init {
        setAnimationEnabled(false)
    }

    override fun onDestroy2() {
        resetState()
    }

    /**
     * 释放资源，重置所有状态并调用父类销毁
     */
    override fun destroy() {
        resetState()
        super.destroy()
    }

    /**
     * 重置所有状态
     * 清除数据、取消倒计时、取消延迟任务、清除Handler消息、隐藏面板
     */
    private fun resetState() {
        currentData = null
        cancelCountdown()
        cancelDelayTask()
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
    }

    override fun markInitDataed() {
        super.markInitDataed()
        onReleased()
    }

    /**
     * 状态变更回调
     * 变为非激活状态时，展示暂存的数据
     *
     * @param enabled 是否激活
     */
    override fun onStateChanged(enabled: Boolean) {
        super.onStateChanged(enabled)
        if (!enabled) {
            pendingData?.let {
                showResultDialog(it)
                pendingData = null
            }
        }
    }

    /**
     * Socket消息接收回调
     * 处理互动结果推送消息
     *
     * @param socketMessage Socket消息
     */
    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if (audienceOnly) return
        val msg = socketMessage ?: return
        if (msg.cmd == SOCKET_CMD_INTERACT_RESULT_PUSH) {
            val data = JsonUtils.fromJson(msg.body, InteractResultPushData::class.java) ?: return
            if (InteractProtocolCache.isRuleAllowed(data.content?.ruleId)) return
            val ruleTypeCode = InteractProtocolCache.getRuleTypeCode(data.content?.ruleId)
            if (ruleTypeCode != null) {
                when (ruleTypeCode) {
                    1 -> {
                        return
                    }
                    2 -> {
                        return
                    }
                }
            }
            handlePushData(data, false)
        }
    }

    override fun onTimeTick(timestamp: Long) {
        SocketManager.register(timestamp, this)
    }

    // ====================================================================================
    // 视图初始化
    // ====================================================================================

    /**
     * 获取内容视图
     * 如果未创建则初始化根布局
     *
     * @return 内容视图
     */
    override fun getContentView(): View = rootView ?: inflateRootView()

    /**
     * 初始化根布局，获取头部元素（头像、提示文本、关闭按钮）和底部视图
     *
     * @return 根视图
     */
    private fun inflateRootView(): View {
        val inflate = LayoutInflater.from(hostActivity).inflate(R.layout.fa_interact_photo_result_layout, null)
        this.rootView = inflate
        headImage = inflate.findViewById(R.id.fa_interact_result_head_image)
        rewardHintText = inflate.findViewById(R.id.fa_interact_result_hint_text)
        closeButton = inflate.findViewById<ImageView>(R.id.fa_interact_result_close_button)?.apply {
            setOnClickListener { hidePanel() }
        }
        footerView = inflate.findViewById(R.id.fa_interact_result_footer)
        return inflate
    }

    /**
     * 初始化照片结果布局
     * 单张照片与多张照片分别初始化对应布局的视图引用
     *
     * @param isLargeStyle 是否为单张照片样式
     */
    private fun initResultLayout(isLargeStyle: Boolean, fontInfo: FontInfo?) {
        if (normalRoot == null) {
            normalRoot = rootView?.findViewById(R.id.fa_interact_result_photo_stub)
            if (normalRoot == null) {
                normalRoot = rootView?.findViewById(R.id.fa_interact_result_photo_root)
            }
        }
        val rootView2 = normalRoot
        if (rootView2 is ViewStub) {
            if (rootView2.parent != null) {
                normalRoot = rootView2.inflate()
            }
        }
        val normalRootLayout = normalRoot
        if (normalRootLayout is RelativeLayout) {
            normalRootLayout.background = DrawableBuilder()
                .radius(DisplayUtils.dipToPx(hostContext, 10f).toFloat())
                .color(ColorUtils2.getColor(R.color.fa_interact_result_bg))
                .build()
            if (headerTitleText == null) headerTitleText = normalRootLayout.findViewById(R.id.fa_interact_result_header_title)
            if (headerSubText == null) headerSubText = normalRootLayout.findViewById(R.id.fa_interact_result_header_sub)
            if (headerLayout == null) headerLayout = normalRootLayout.findViewById(R.id.fa_interact_result_header_layout)
            if (isLargeStyle) {
                if (bigLayout == null) {
                    bigLayout = normalRootLayout.findViewById(R.id.fa_interact_result_big_layout)
                }
                val bigLayout2 = bigLayout
                if (bigLayout2 is RelativeLayout) {
                    if (bigImage == null) {
                        bigImage = bigLayout2.findViewById(R.id.fa_interact_result_big_image)
                    }
                    if (bigCoinLayout == null) {
                        bigCoinLayout = bigLayout2.findViewById(R.id.fa_interact_result_big_coin_layout)
                    }
                    if (bigBadgeIcon == null) {
                        bigBadgeIcon = bigLayout2.findViewById(R.id.fa_interact_result_big_badge)
                    }
                    if (bigPhotoImage == null) {
                        bigPhotoImage = bigLayout2.findViewById(R.id.fa_interact_result_big_photo)
                    }
                    if (bigStarIcon == null) {
                        bigStarIcon = bigLayout2.findViewById(R.id.fa_interact_result_big_star)
                    }
                    if (bigTitleText == null) {
                        bigTitleText = bigLayout2.findViewById(R.id.fa_interact_result_big_title)
                        InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, bigTitleText)
                    }
                    if (bigNameText == null) {
                        bigNameText = bigLayout2.findViewById(R.id.fa_interact_result_big_name)
                        InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, bigNameText)
                    }
                    if (bigNumberText == null) {
                        bigNumberText = bigLayout2.findViewById(R.id.fa_interact_result_big_number)
                        InteractResourceHelper.loadTypeface(fontInfo?.numberFontUrl, bigNumberText)
                        InteractResourceHelper.applyGradientShader(bigNumberText)
                    }
                    if (bigSideImageA == null) {
                        bigSideImageA = bigLayout2.findViewById(R.id.fa_interact_result_big_side_a)
                    }
                    if (bigSideImageB == null) {
                        bigSideImageB = bigLayout2.findViewById(R.id.fa_interact_result_big_side_b)
                    }
                }
            } else {
                if (normalLayout == null) {
                    normalLayout = normalRootLayout.findViewById(R.id.fa_interact_result_normal_layout)
                }
                val normalLayout2 = normalLayout
                if (normalLayout2 is RelativeLayout) {
                    if (normalImage == null) {
                        normalImage = normalLayout2.findViewById(R.id.fa_interact_result_normal_image)
                    }
                    if (normalCoinLayout == null) {
                        normalCoinLayout = normalLayout2.findViewById(R.id.fa_interact_result_normal_coin_layout)
                    }
                    if (normalPhotoImage == null) {
                        normalPhotoImage = normalLayout2.findViewById(R.id.fa_interact_result_normal_photo)
                    }
                    if (normalIcon == null) {
                        normalIcon = normalLayout2.findViewById(R.id.fa_interact_result_normal_icon)
                    }
                    if (normalTitleText == null) {
                        normalTitleText = normalLayout2.findViewById(R.id.fa_interact_result_normal_title)
                        InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, normalTitleText)
                    }
                    if (normalNameText == null) {
                        normalNameText = normalLayout2.findViewById(R.id.fa_interact_result_normal_name)
                        InteractResourceHelper.loadTypeface(fontInfo?.fontUrl, normalNameText)
                    }
                    if (normalBadge == null) {
                        normalBadge = normalLayout2.findViewById(R.id.fa_interact_result_normal_badge)
                    }
                    if (normalFrameImage == null) {
                        normalFrameImage = normalLayout2.findViewById(R.id.fa_interact_result_normal_frame)
                    }
                    if (normalLeftIcon == null) {
                        normalLeftIcon = normalLayout2.findViewById(R.id.fa_interact_result_normal_left_icon)
                    }
                    if (normalRightIcon == null) {
                        normalRightIcon = normalLayout2.findViewById(R.id.fa_interact_result_normal_right_icon)
                    }
                    if (normalCornerIcon == null) {
                        normalCornerIcon = normalLayout2.findViewById(R.id.fa_interact_result_normal_corner_icon)
                    }
                    if (normalCountText == null) {
                        normalCountText = normalLayout2.findViewById(R.id.fa_interact_result_normal_count)
                    }
                    if (normalContainer == null) {
                        normalContainer = normalLayout2.findViewById(R.id.fa_interact_result_normal_container)
                    }
                }
            }
        }
    }

    private fun initRankViews() {
        if (rankRoot == null) {
            rankRoot = rootView?.findViewById(R.id.fa_interact_result_rank_stub)
            if (rankRoot == null) {
                rankRoot = rootView?.findViewById(R.id.fa_interact_result_rank_root)
            }
        }
        val rankRootV = rankRoot
        if (rankRootV is ViewStub) {
            if (rankRootV.parent != null) {
                rankRoot = rankRootV.inflate()
            }
        }
        val view = rankRoot
        if (view is RelativeLayout) {
            if (rankLayout == null) {
                rankLayout = view.findViewById(R.id.fa_interact_result_rank_layout)
            }
            if (rankContainer == null) {
                rankContainer = view
            }
            rankContainer?.background = DrawableBuilder()
                .radius(DisplayUtils.dipToPx(view.context, 10f).toFloat())
                .color(ColorUtils2.getColor(R.color.fa_interact_result_bg))
                .build()
            if (leftRecycler == null) {
                leftRecycler = view.findViewById(R.id.fa_interact_result_left_list)
                leftRecycler?.addItemDecoration(ItemSpacingDecoration())
                leftRecycler?.layoutManager = LinearLayoutManager(
                    view.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                val rewardAdapter = RewardAdapter(false)
                this.leftAdapter = rewardAdapter
                leftRecycler?.adapter = rewardAdapter
            }
            if (rightRecycler == null) {
                rightRecycler = view.findViewById(R.id.fa_interact_result_right_list)
                rightRecycler?.addItemDecoration(ResultItemSpacingDecoration())
                rightRecycler?.layoutManager = LinearLayoutManager(
                    view.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                val rewardAdapter = RewardAdapter(false)
                this.rightAdapter = rewardAdapter
                rightRecycler?.adapter = rewardAdapter
            }
            if (moreText == null) {
                moreText = view.findViewById(R.id.fa_interact_result_more)
            }
            if (closeImage == null) {
                closeImage = view.findViewById(R.id.fa_interact_result_close_image)
            }
            if (countdownText == null) {
                countdownText = view.findViewById(R.id.fa_interact_result_countdown)
            }
            closeImage?.setOnClickListener { hidePanel() }
            if (scoreText == null) {
                scoreText = view.findViewById(R.id.fa_interact_result_score)
            }
        }
    }

    // ====================================================================================
    // 结果渲染
    // ====================================================================================

    /**
     * 渲染当前结果
     * 类型3、5展示礼物列表，类型4展示照片结果
     */
    private fun renderResult() {
        setViewVisible(rootView, false)
        setViewVisible(normalRoot, false)
        setViewVisible(rankRoot, false)

        val data = currentData ?: return

        val ruleTypeCode = InteractProtocolCache.getRuleTypeCode(data.content?.ruleId)

        // 根视图水平居中，类型3 top margin 200dp，其余 150dp
        val rv = rootView
        if (rv != null) {
            val lp = rv.layoutParams
            if (lp is FrameLayout.LayoutParams) {
                lp.gravity = Gravity.CENTER_HORIZONTAL
                lp.topMargin = when (ruleTypeCode) {
                    3 -> DisplayUtils.dipToPx(hostContext, 200f)
                    4 -> DisplayUtils.dipToPx(hostContext, 150f)
                    else -> DisplayUtils.dipToPx(hostContext, 150f)
                }
                rootView?.layoutParams = lp
            }
        }

        when (ruleTypeCode) {
            3, 5 -> {
                initRankViews()

                val leftList = ArrayList<IgRewardResult>()
                val rightList = ArrayList<IgRewardResult>()
                var scoreSum = 0L

                // 前4个礼物放入第一行，其余放入第二行
                data.content?.srewardResults?.let { rewardResults ->
                    if (rewardResults.isNotEmpty()) {
                        for (rewardResult in rewardResults) {
                            if (rewardResult != null) {
                                if (leftList.size < 4) {
                                    leftList.add(rewardResult)
                                } else {
                                    rightList.add(rewardResult)
                                }
                                scoreSum += sumRewardPrice(rewardResult)
                            }
                        }
                    }
                }

                val leftSize = leftList.size
                val rightSize = rightList.size

                if (leftSize <= 0) {
                    hidePanel()
                    return
                }

                if (rightSize >= 4) {
                    leftAdapter?.setRewards(leftList)
                    rightAdapter?.setRewards(rightList)
                    rightRecycler?.visibility = View.VISIBLE
                    leftRecycler?.visibility = View.VISIBLE
                    rankLayout?.visibility = View.VISIBLE
                    moreText?.visibility = View.VISIBLE
                } else if (rightSize > 0) {
                    leftAdapter?.setRewards(leftList)
                    rightAdapter?.setRewards(rightList)
                    rightRecycler?.visibility = View.VISIBLE
                    leftRecycler?.visibility = View.VISIBLE
                    rankLayout?.visibility = View.VISIBLE
                    moreText?.visibility = View.GONE
                } else {
                    leftAdapter?.setRewards(leftList)
                    leftRecycler?.visibility = View.VISIBLE
                    rightRecycler?.visibility = View.GONE
                    rankLayout?.visibility = View.VISIBLE
                    moreText?.visibility = View.GONE
                }

                // 从缓存获取 themeResource 中的 endHeadImg
                var endHeadImg: String = ""
                val ruleIdD = data.content?.ruleId
                if (ruleIdD != null) {
                    val ruleResource1 = InteractProtocolCache.getRuleResourceById()[ruleIdD.toString()]
                    val themeId = ruleResource1?.themeId
                    if (themeId != null) {
                        val themeResource1 =
                            InteractProtocolCache.getThemeResourceById()[themeId]
                        endHeadImg = themeResource1?.endHeadImg ?: ""
                    }
                }

                // 用户昵称
                val nickName = data.content?.splayerVo?.nickName ?: ""

                // endHeadImg 加载到 headImage
                val headImageV = headImage
                if (headImageV != null) {
                    setViewVisible(headImageV, false)
                    val encodedEndHeadImg = InteractResourceHelper.encodeKey(endHeadImg)
                           ?: ""
                    ImageLoader.with(headImageV.context)
                        .buildRequest(encodedEndHeadImg)
                        .addListener(HeadImageLoadCallback(endHeadImg, this))
                        .load()
                    // 设置 headImage 尺寸为 275dip x 77dip
                    val imgLp = headImageV.layoutParams
                    if (imgLp != null) {
                        imgLp.width = DisplayUtils.dipToPx(headImageV.context, 275f)
                        imgLp.height = DisplayUtils.dipToPx(headImageV.context, 77f)
                        headImageV.layoutParams = imgLp
                    }
                }

                // 礼物总价大于0时显示
                if (scoreSum > 0L) {
                    scoreText?.text = "" + scoreSum + ""
                    scoreText?.visibility = View.VISIBLE
                } else {
                    scoreText?.text = ""
                    scoreText?.visibility = View.GONE
                }

                // closeButton margin top = 27dp
                val closeBtn = closeButton
                if (closeBtn != null) {
                    val closeLp = closeBtn.layoutParams
                    if (closeLp is ViewGroup.MarginLayoutParams) {
                        closeLp.topMargin = DisplayUtils.dipToPx(closeBtn.context, 27f)
                        closeBtn.layoutParams = closeLp
                    }
                }

                // footerView margin top = 57dp
                val footerViewL = footerView
                if (footerViewL != null) {
                    val footerLp = footerViewL.layoutParams
                    if (footerLp is ViewGroup.MarginLayoutParams) {
                        footerLp.topMargin = DisplayUtils.dipToPx(hostContext, 57f)
                        footerView?.layoutParams = footerLp
                    }
                }

                // rewardHintText: "昵称 获得以下礼物:"
                rewardHintText?.text = "$nickName 获得以下礼物:"

                // rewardHintText margin top = 66dp
                val hintText = rewardHintText
                if (hintText != null) {
                    val hintLp = hintText.layoutParams
                    if (hintLp is ViewGroup.MarginLayoutParams) {
                        hintLp.topMargin = DisplayUtils.dipToPx(hintText.context, 66f)
                        hintText.layoutParams = hintLp
                    }
                }

                // 倒计时文本
                countdownText?.text = "5s后自动关闭弹窗"

                setViewVisible(rankRoot, true)
                setViewVisible(rootView, true)
                startCountdown(data.content?.ruleId)
            }

            4 -> {
                loadResultImages(data)
            }
        }
    }

    private fun sumRewardPrice(rewardResult: IgRewardResult?): Long {
        if (rewardResult != null) {
            val price = rewardResult.price
            if (price != null) {
                val numericPrice = price.toLong()
                if (numericPrice > 0) {
                    return numericPrice
                }
            }
        }
        return 0L
    }

    // ====================================================================================
    // 照片加载
    // ====================================================================================

    private fun loadResultImages(data: InteractResultPushData) {
        val imageUrl = Ref.ObjectRef<String>()
        imageUrl.element = ""
        data.content?.urewardPhotoExt?.let { photoExt ->
            if (photoExt.composeProgress == 1 && !photoExt.photoUrl.isNullOrBlank()) {
                imageUrl.element = InteractResourceHelper.encodeKey(photoExt.photoUrl)
                    ?: ""
            }
        }

        val photoNum = Ref.ObjectRef<Int?>()
        photoNum.element = null
        val sUrl = Ref.ObjectRef<String>()
        sUrl.element = ""
        val themeExtraId = Ref.ObjectRef<Long?>()
        themeExtraId.element = null
        val resultScore = Ref.ObjectRef<Int?>()
        resultScore.element = null

        data.content?.urewardPhotoExt?.let { photoExt ->
            photoNum.element = photoExt.photoNum
            if (!photoExt.livePicUrl.isNullOrBlank()) {
                sUrl.element = InteractResourceHelper.encodeKey(photoExt.livePicUrl)
                       ?: ""
            }
            themeExtraId.element = photoExt.photoInfo?.themeExtraId
            resultScore.element = photoExt.resultScore
        }

        // 从缓存解析 fontInfo、iconBasePath、photoFrameUrl
        val fontInfo = Ref.ObjectRef<FontInfo?>()
        fontInfo.element = null
        val photoFrameUrl = Ref.ObjectRef<String>()
        photoFrameUrl.element = ""
        val iconBasePath = Ref.ObjectRef<String>()
        iconBasePath.element = ""
        data.content?.ruleId?.let { ruleId ->
            val ruleResource = InteractProtocolCache.getRuleResourceById()[ruleId.toString()]
            val themeId = ruleResource?.themeId
            if (themeId != null) {
                val themeResource = InteractProtocolCache.getThemeResourceById()[themeId]
                if (themeResource != null) {
                    val extraInfo = themeResource.extraPhotoThemeInfo
                    if (extraInfo != null) {
                        fontInfo.element = extraInfo.fontInfo
                        // photoFrameUrl from extraImage
                        if (!extraInfo.extraImage?.photoFrameUrl.isNullOrBlank()) {
                            photoFrameUrl.element = InteractResourceHelper.encodeKey(
                                extraInfo.extraImage?.photoFrameUrl ?: ""
                            ) ?: ""
                        }
                        // iconBasePath from extraThemList matching themeExtraId
                        val extraId = themeExtraId.element
                        if (extraId != null) {
                            val id = extraId
                            val themeList = extraInfo.extraThemList
                            if (themeList != null && themeList.isNotEmpty()) {
                                for (extraTheme in themeList) {
                                    val inner = if (extraTheme?.themeExtraId != null) {
                                        extraTheme.themeExtraId
                                    } else {
                                        null
                                    }
                                    if (inner != null && inner == id && extraTheme != null) {
                                        if (extraTheme.resourceInfo?.moodIconUrl?.isNullOrBlank() == false) {
                                            extraTheme.resourceInfo?.moodIconUrl?.let { moodIconUrl ->
                                                iconBasePath.element = InteractResourceHelper.encodeKey(moodIconUrl) ?: ""
                                            }
                                        }
                                    }
                                    if (iconBasePath.element?.isBlank() == false) break
                                }
                            }
                        }
                    }
                }
            }
        }

        val pendingCallback = Ref.BooleanRef()
        pendingCallback.element = false

        val num = photoNum.element ?: 0
        if (num > 0) {
            val callback = ResultContentTask(
                this, data,
                photoNum, fontInfo, imageUrl, pendingCallback, sUrl, resultScore, photoFrameUrl, iconBasePath
            )
            val decorView = dialog?.window?.decorView
            if (num == 1) {
                initResultLayout(true, fontInfo.element)
                updateLayoutMargins(true, photoNum.element ?: -1)
                if (imageUrl.element.isNullOrBlank()) {
                    bigPhotoImage?.let { iv ->
                        pendingCallback.element = true
                        ImageLoader.with(iv.context)
                            .buildRequest(sUrl.element)
                            .addListener(
                                PhotoImageLoadCallback(
                                    decorView, callback, this, data,
                                    photoNum, fontInfo, imageUrl, pendingCallback, sUrl, resultScore, photoFrameUrl, iconBasePath
                                )
                            )
                            .load()
                    }
                    bigSideImageA?.let { iv ->
                        ImageLoader.with(iv.context)
                            .buildRequest(photoFrameUrl.element)
                            .loadRequest(iv)
                    }
                    bigSideImageB?.let { iv ->
                        ImageLoader.with(iv.context)
                            .buildRequest(iconBasePath.element)
                            .loadRequest(iv)
                    }
                } else {
                    bigImage?.let { iv ->
                        pendingCallback.element = true
                        ImageLoader.with(iv.context)
                            .buildRequest(imageUrl.element)
                            .addListener(
                                AvatarLoadCallback(
                                    decorView, callback, this, data,
                                    photoNum, fontInfo, imageUrl, pendingCallback, sUrl, resultScore, photoFrameUrl, iconBasePath
                                )
                            )
                            .load()
                    }
                }
            } else {
                initResultLayout(false, fontInfo.element)
                updateLayoutMargins(false, photoNum.element ?: -1)
                if (imageUrl.element.isNullOrBlank()) {
                    normalPhotoImage?.let { iv ->
                        pendingCallback.element = true
                        ImageLoader.with(iv.context)
                            .buildRequest(sUrl.element)
                            .addListener(
                                PhotoRewardLoadCallback(
                                    decorView, callback, this, data,
                                    photoNum, fontInfo, imageUrl, pendingCallback, sUrl, resultScore, photoFrameUrl, iconBasePath
                                )
                            )
                            .load()
                    }
                } else {
                    normalImage?.let { iv ->
                        pendingCallback.element = true
                        ImageLoader.with(iv.context)
                            .buildRequest(imageUrl.element)
                            .addListener(
                                RewardLoadCallback(
                                    decorView, callback, this, data,
                                    photoNum, fontInfo, imageUrl, pendingCallback, sUrl, resultScore, photoFrameUrl, iconBasePath
                                )
                            )
                            .load()
                    }
                }
            }
        }
        if (!pendingCallback.element) {
            hidePanel()
        }
    }

    /**
     * 更新布局边距
     * 单张照片样式时 headerLayout 取消水平居中，左边距为 (275dp - 110dp) / 2；
     * 否则 headerLayout 水平居中，并按照片数量设置 normalLayout 左边距（2张30dp，3张20dp，其余0）
     *
     * @param isLargeStyle 是否为单张照片样式
     * @param photoNum 照片数量
     */
    private fun updateLayoutMargins(isLargeStyle: Boolean, photoNum: Int) {
        val layout = headerLayout ?: return

        val originalOffset = if (isLargeStyle) DisplayUtils.dipToPx(hostContext, 110f) else 0
        val targetWidth = DisplayUtils.dipToPx(hostContext, 275f)

        var adjusted = false

        if (originalOffset > 0 && targetWidth > 0) {
            val remainingWidth = targetWidth - originalOffset
            if (remainingWidth > 0) {
                val leftMarginValue = remainingWidth / 2
                val lp = layout.layoutParams
                if (lp is RelativeLayout.LayoutParams) {
                    lp.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    lp.leftMargin = leftMarginValue
                    layout.layoutParams = lp
                    adjusted = true
                }
            }
        }

        if (!adjusted) {
            // 恢复居中布局
            val lp = layout.layoutParams
            if (lp is RelativeLayout.LayoutParams) {
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                lp.leftMargin = 0
                layout.layoutParams = lp
            }

            val offset = when (photoNum) {
                2 -> DisplayUtils.dipToPx(hostContext, 30f)
                3 -> DisplayUtils.dipToPx(hostContext, 20f)
                else -> 0
            }

            normalLayout?.let { nl ->
                val nlp = nl.layoutParams
                if (nlp is RelativeLayout.LayoutParams) {
                    nlp.leftMargin = offset
                    nl.layoutParams = nlp
                }
            }
        }
    }

    /**
     * 设置视图可见性
     * 只在状态发生变化时修改
     *
     * @param view 目标视图
     * @param visible 是否可见
     */
    internal fun setViewVisible(view: View?, visible: Boolean) {
        if (view == null) return
        if (visible) {
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
        } else {
            if (view.visibility != View.GONE) {
                view.visibility = View.GONE
            }
        }
    }

    // ====================================================================================
    // 互动结果展示 — 主逻辑
    // ====================================================================================

    /**
     * 处理推送数据
     * 仅处理当前用户的结果；被展示规则拦截时，类型4的数据留待延迟展示；
     * 否则立即展示，或在结果ID未就绪时缓存等待
     *
     * @param data 推送数据
     * @param isPkResult 是否立即展示
     */
    private fun handlePushData(data: InteractResultPushData?, isPkResult: Boolean) {
        if (data == null) return
        val czryInfo = data.content ?: return
        val uploaderUid = czryInfo.uplayerVo?.kugouId
        if (uploaderUid == null || uploaderUid <= 0 || uploaderUid != GlobalUser.getUserId()) return
        if (shouldShowResult(czryInfo.interactStarInfoVo?.pushStreamInfoVo, czryInfo.splayerVo, czryInfo.ruleId)) {
            val rewardType = InteractProtocolCache.getRuleTypeCode(czryInfo.ruleId)
            rewardData = if (rewardType != null && rewardType == 4) data else null
            return
        }
        val resultId = czryInfo.id
        if (resultId == null) return
        if (isPkResult) {
            mainHandler.post { showResultDialog(data) }
            return
        }
        val idStr = resultId.toString()
        val currentPendingId = pendingId
        if (currentPendingId != null && currentPendingId == idStr) {
            mainHandler.post { showResultDialog(data) }
        } else {
            pendingDataMap[idStr] = data
        }
    }

    /**
     * 外部调用入口：接收互动结果数据
     * 排除类型1、2，校验为当前用户后展示
     *
     * @param data 推送数据
     */
    fun onInteractResult(data: InteractResultPushData?) {
        if (audienceOnly) return
        val ruleTypeCode = InteractProtocolCache.getRuleTypeCode(data?.content?.ruleId)
        if (ruleTypeCode != null) {
            when (ruleTypeCode) {
                1 -> {
                    return
                }
                2 -> {
                    return
                }
            }
        }
        val czryInfo = data?.content ?: return
        val uploaderUid = czryInfo.uplayerVo?.kugouId
        if (uploaderUid == null || uploaderUid <= 0 || uploaderUid != GlobalUser.getUserId()) return
        showResultDialog(data)
    }

    /**
     * 结果ID就绪回调
     * 从缓存的待处理数据中查找匹配的数据并立即展示
     *
     * @param resultId 结果ID
     */
    fun onResultIdReady(resultId: String?) {
        if (resultId == null) return
        pendingId = resultId
        val cachedData = pendingDataMap.remove(resultId)
        if (cachedData != null) {
            pendingId = null
            showResultDialog(cachedData)
        }
    }

    /**
     * 显示结果对话框
     *
     * @param data 推送数据
     */
    internal fun showResultDialog(data: InteractResultPushData) {
        val idStr = data.content?.ruleId?.toString()
        val typeId = InteractProtocolCache.getRuleTypeById(idStr)
        val typeIdStr = typeId?.toString()
        if (!InteractProtocolCache.isNotInWhitelist(typeIdStr)) return

        // 暂存数据，状态变更后再展示
        if (LiveRoomInOneStaticCache.isRoomPaused()) {
            pendingData = data
            return
        }

        currentData = data
        if (dialog == null) {
            this.dialog = createGravityDialogWithType(
                -1, -1, Gravity.TOP, true, true, R.style.fa_interact_result_dialog
            )
        }
        val d = dialog
        if (d != null) {
            if (d.isShowing) d.dismiss()
        }
        dialog?.show()
        renderResult()
    }

    /**
     * 判断结果是否被展示规则拦截
     *
     * @param pushStreamDesc 推流信息（clientType 和 version）
     * @param resultDesc 主播信息（包含 liveType）
     * @param ruleId 规则ID
     * @return true 表示不在此处展示
     */
    private fun shouldShowResult(
        pushStreamDesc: IgPushStreamInfoVo?,
        resultDesc: IgSPlayerVo?,
        ruleId: Long?
    ): Boolean {
        if (FAConstant.isRoomInteractiveGiftContainerEnabled() && InteractProtocolCache.isPendingId(ruleId)
        ) {
            return true
        }
        val clientType = pushStreamDesc?.clientType ?: -1
        val version = pushStreamDesc?.version ?: -1
        val banzhouMinVersion = if (ruleId != null) {
            InteractProtocolCache.getRuleResourceById()[ruleId.toString()]?.banzhouMinVersion ?: -1
        } else {
            -1
        }
        val liveType = resultDesc?.liveType
        val isLive = liveType == 0
        if (clientType == 1) {
            return if (version > 0 && banzhouMinVersion >= 0) {
                version < banzhouMinVersion || !isLive
            } else {
                false
            }
        }
        return true
    }

    /**
     * 启动倒计时
     * 类型4：从9开始倒数，显示在 headerTitleText；
     * 类型2、3、5：从4开始倒数，显示在 countdownText；
     * 倒数结束后关闭弹窗
     *
     * @param ruleId 规则ID
     */
    internal fun startCountdown(ruleId: Long?) {
        cancelCountdown()
        when (InteractProtocolCache.getRuleTypeCode(ruleId)) {
            4 -> {
                countdownSubscription = rx.Observable.interval(ONE_SECOND, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : rx.Subscriber<Long?>() {
                        private var remainingTime = 9

                        override fun onNext(aLong: Long?) {
                            if (isActivityUnavailable) return

                            if (remainingTime <= 0) {
                                cancelCountdown()
                                hidePanel()
                            } else {
                                headerTitleText?.text = "" + remainingTime + ")"
                            }
                            remainingTime--
                        }

                        override fun onCompleted() {}

                        override fun onError(e: kotlin.Throwable?) {}
                    })
            }

            2, 3, 5 -> {
                countdownSubscription = rx.Observable.interval(ONE_SECOND, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : rx.Subscriber<Long?>() {
                        private var remainingTime = 4

                        override fun onNext(aLong: Long?) {
                            if (isActivityUnavailable) return

                            if (remainingTime <= 0) {
                                cancelCountdown()
                                hidePanel()
                            } else {
                                countdownText?.text = "${remainingTime}s后自动关闭弹窗"
                            }
                            remainingTime--
                        }

                        override fun onCompleted() {}

                        override fun onError(e: kotlin.Throwable?) {}
                    })
            }
        }
    }

    /**
     * 取消倒计时
     * 取消正在进行的倒计时订阅
     */
    private fun cancelCountdown() {
        countdownSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    // ====================================================================================
    // 延迟展示和工具方法
    // ====================================================================================

    /**
     * 取消延迟任务
     * 取消正在进行的延迟展示订阅
     */
    private fun cancelDelayTask() {
        delaySubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    /**
     * 安排延迟展示
     * 3秒后：resultId 为空时展示暂存的 rewardData，否则按 resultId 匹配展示
     *
     * @param resultId 结果ID
     */
    fun scheduleDelayedDisplay(resultId: String?) {
        cancelDelayTask()
        if (resultId == null) {
            delaySubscription = rx.Observable.timer(DELAY_DISPLAY_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Subscriber<Long?>() {
                    override fun onNext(aLong: Long?) {
                        if (isActivityUnavailable) return
                        rewardData?.let {
                            showResultDialog(it)
                            rewardData = null
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: kotlin.Throwable?) {}
                })
        } else {
            delaySubscription = rx.Observable.timer(DELAY_DISPLAY_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Subscriber<Long?>() {
                    override fun onNext(aLong: Long?) {
                        if (isActivityUnavailable) return
                        onResultIdReady(resultId)
                    }

                    override fun onCompleted() {}

                    override fun onError(e: kotlin.Throwable?) {}
                })
        }
    }

    /**
     * 应用结果背景
     * 按数量选择 fa_interact_photo_audience_result_multi_bg_2/_3/_4，其余使用 _5
     */
    internal fun applyResultBackground(normalFrameImage: DynamicResImageView?, rewardCount: Int?) {
        if (normalFrameImage == null || rewardCount == null) return
        val normalResId = when (rewardCount) {
            2 -> "fa_interact_photo_audience_result_multi_bg_2"
            3 -> "fa_interact_photo_audience_result_multi_bg_3"
            4 -> "fa_interact_photo_audience_result_multi_bg_4"
            else -> "fa_interact_photo_audience_result_multi_bg_5"
        }
        SkinResourceManager.getInstance(hostContext).getDrawable(normalResId)
            ?.let { normalFrameImage.setImageDrawable(it) }
    }

    fun onReleased() {}

    companion object {
        /** 互动结果推送的 socket 命令号 */
        private const val SOCKET_CMD_INTERACT_RESULT_PUSH = 305902
        /** 延迟展示时间（秒） */
        private const val DELAY_DISPLAY_SECONDS = 3L
        /** 倒计时间隔（秒） */
        private const val ONE_SECOND = 1L
    }

}
