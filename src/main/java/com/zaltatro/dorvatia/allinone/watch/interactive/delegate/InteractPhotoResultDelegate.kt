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

/**
 * 头图加载回调：加载完成后显示头图
 */
class HeadImageLoadCallback(
    private val url: String,
    private val delegate: InteractPhotoResultDelegate
) : ImageLoadCallback<Bitmap>() {

    override fun onResult(bitmap: Bitmap) {
        delegate.headImageView?.setImageBitmap(bitmap)
        delegate.setViewVisible(delegate.headImageView, true)
    }
}

class ShowResultTask(
    private val data: InteractResultPushData,
    private val delegate: InteractPhotoResultDelegate,
    private val flag: Boolean
) : Runnable {

    override fun run() {
        delegate.showResult(data)
    }
}

class DeferredShowResultTask(
    private val data: InteractResultPushData,
    private val delegate: InteractPhotoResultDelegate,
    private val flag: Boolean
) : Runnable {

    override fun run() {
        delegate.showResult(data)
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
            val params = task.delegate.headImageView?.layoutParams
            if (params != null) {
                params.width = targetWidth
                params.height = targetHeight
                task.delegate.headImageView?.layoutParams = params
            }
            val infoView = task.delegate.infoLayout
            if (infoView != null) {
                val layoutParams = infoView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(imageView.context, 20.0f)
                    task.delegate.infoLayout?.layoutParams = layoutParams
                }
            }
            val badgeView = task.delegate.badgeImageView
            if (badgeView != null) {
                val layoutParams = badgeView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(badgeView.context, 40.0f)
                    badgeView.layoutParams = layoutParams
                }
            }
            val titleView = task.delegate.titleTextView
            if (titleView != null) {
                val layoutParams = titleView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = targetHeight - DisplayUtils.dip2px(titleView.context, 19.0f)
                    titleView.layoutParams = layoutParams
                }
            }
        } else {
            // 图片尺寸无效时使用默认布局
            val params = task.delegate.headImageView?.layoutParams
            if (params != null) {
                params.width = DisplayUtils.dip2px(imageView.context, 275.0f)
                params.height = DisplayUtils.dip2px(imageView.context, 77.0f)
                task.delegate.headImageView?.layoutParams = params
            }
            val infoView = task.delegate.infoLayout
            if (infoView != null) {
                val layoutParams = infoView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(imageView.context, 57.0f)
                    task.delegate.infoLayout?.layoutParams = layoutParams
                }
            }
            val badgeView = task.delegate.badgeImageView
            if (badgeView != null) {
                val layoutParams = badgeView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(badgeView.context, 37.0f)
                    badgeView.layoutParams = layoutParams
                }
            }
            val titleView = task.delegate.titleTextView
            if (titleView != null) {
                val layoutParams = titleView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = DisplayUtils.dip2px(titleView.context, 66.0f)
                    titleView.layoutParams = layoutParams
                }
            }
        }
        task.delegate.headImageView?.setImageBitmap(bitmap)
        task.delegate.setViewVisible(task.delegate.headImageView, true)
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        // 加载失败时使用默认布局
        val layoutParams = task.delegate.headImageView?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dip2px(imageView.context, 275.0f)
            layoutParams.height = DisplayUtils.dip2px(imageView.context, 77.0f)
            task.delegate.headImageView?.layoutParams = layoutParams
        }
        val infoView = task.delegate.infoLayout
        if (infoView != null) {
            val infoParams = infoView.layoutParams
            if (infoParams is ViewGroup.MarginLayoutParams) {
                infoParams.topMargin = DisplayUtils.dip2px(imageView.context, 57.0f)
                task.delegate.infoLayout?.layoutParams = infoParams
            }
        }
        val badgeView = task.delegate.badgeImageView
        if (badgeView != null) {
            val badgeParams = badgeView.layoutParams
            if (badgeParams is ViewGroup.MarginLayoutParams) {
                badgeParams.topMargin = DisplayUtils.dip2px(badgeView.context, 37.0f)
                badgeView.layoutParams = badgeParams
            }
        }
        val titleView = task.delegate.titleTextView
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
                WebDialogHelper.show(url)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ColorUtils2.parseColor("", -16777216)
        ds.isUnderlineText = false
    }
}

internal class CloseClickListener(private val task: ResultContentTask) : View.OnClickListener {

    override fun onClick(view: View) {
        task.delegate.dismiss()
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
        val headImageView = delegate.headImageView
        if (headImageView != null) {
            delegate.setViewVisible(delegate.headImageView, false)
            val widthRef = Ref.IntRef()
            widthRef.element = -1
            val heightRef = Ref.IntRef()
            heightRef.element = -1
            val url = InteractResourceHelper.getResourceUrl(endHeadImg) ?: ""
            ImageLoader.with2(headImageView.context).buildRequest(url)
                .addListener(ThemeHeadImageLoadCallback(headImageView, widthRef, heightRef, this, endHeadImg)).start()
        }
        var title = "\u606d\u559c\u4f60\u83b7\u5f97\u4e3b\u64ad\u4e13\u5c5e\u9753\u7167"
        if ((countRef.element ?: -1) > 0) {
            title = "\u606d\u559c\u4f60\u83b7\u5f97\u4e3b\u64ad\u4e13\u5c5e\u9753\u7167 " + countRef.element + ""
        }
        delegate.titleTextView?.text = title
        val ruleId = data.content?.ruleId
        val savedHintView = delegate.savedHintTextView
        if (savedHintView != null) {
            val builder = SpannableTextBuilder.create("\u5df2\u4fdd\u5b58\u81f3\u62cd\u7acb\u5f97\u4e3b\u9875 ")
                .append("").setSpan(RuleLinkSpan(ruleId))
            savedHintView.movementMethod = LinkMovementMethod.getInstance()
            savedHintView.highlightColor = 0
            savedHintView.text = builder.build()
        }
        delegate.closeTextView?.text = ""
        delegate.closeTextView?.setOnClickListener(CloseClickListener(this))
        delegate.onResultShown(data.content?.ruleId)
    }
}

/**
 * 照片加载回调：显示照片、昵称、留言及数量，随后填充结果界面
 */
class PhotoImageLoadCallback(
    private val rootView: View,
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
        delegate.photoImageView?.setImageBitmap(bitmap)
        val nickNameView = delegate.nickNameTextView
        if (nickNameView != null) {
            nickNameView.text = data.content?.uplayerVo?.nickName ?: ""
        }
        val photoContent = data.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        delegate.photoContentTextView?.text = photoContent
        val countView = delegate.countTextView
        if (countView != null) {
            countView.text = countRef.element?.toString() ?: ""
        }
        delegate.setViewVisible(delegate.photoContainer, true)
        delegate.setViewVisible(delegate.loadingContainer, false)
        delegate.setViewVisible(delegate.failContainer, false)
        delegate.setViewVisible(delegate.infoContainer, true)
        delegate.setViewVisible(delegate.topView, true)
        delegate.setViewVisible(delegate.bottomView, true)
        delegate.setViewVisible(rootView, true)
        contentTask.run()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (delegate.isHostInvalid()) {
            return
        }
        delegate.dismiss()
    }
}
