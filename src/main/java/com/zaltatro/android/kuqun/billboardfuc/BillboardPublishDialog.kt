/*
 * Shows a group billboard's title and detail in a card dialog. For users allowed to publish, the
 * same card becomes an editor whose publish button validates the input and sends it through
 * BillboardPublisher; the outcome comes back in onPublishResult. setTitle and setDetail fill the
 * read-only views. Bus events recompute canPublish, which relayouts the card or closes an open
 * editor, and others redraw a blurred copy of the chat background behind the card. dismiss ends
 * editing, cancels any pending publish and unregisters from EventBus.
 */
package com.zaltatro.android.kuqun.billboardfuc

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardSender
import com.zaltatro.android.kuqun.drawable.KuqunDialogHelper
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunLifecycleDialog
import com.zaltatro.android.kuqun.kuqunchat.event.ContentHeightEvent
import com.zaltatro.android.kuqun.kuqunchat.event.HideEvent
import com.zaltatro.android.kuqun.kuqunchat.event.ResetEvent
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.BitmapDrawableUtil
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.framework.stats.bi.StatisticsKeys

import de.greenrobot.event.EventBus

/**
 * 公告弹窗视图，展示/编辑公告内容。
 * 该实现同时管理模糊背景、权限变更与发布动作。
 */
class BillboardPublishDialog(
    fragment: DelegateFragment,
    val callback: CloseListener
) : KuqunLifecycleDialog(fragment), View.OnClickListener, BillboardView {

    override fun getLayoutResId(): Int {
        return R.layout.kuqun_billboard_publish_dialog
    }

    /**
     * 公告编辑弹窗的生命周期回调，用于同步展示/编辑状态。
     */
    interface CloseListener {
        /**
         * Receives true 200 ms after showEditorFocus requests edit focus, and false when the
         * dialog is dismissed while editing.
         */
        fun onStateChanged(isEditing: Boolean)
    }

    private lateinit var titleView: TextView
    private lateinit var titleEdit: EditText
    private lateinit var contentEdit: EditText
    private lateinit var textCounter: TextView
    private lateinit var detailContent: TextView
    private lateinit var billboardArrow: View
    private lateinit var operateButton: TextView
    private lateinit var contentContainer: View
    private lateinit var operateContainer: View
    private lateinit var editContainer: View
    private lateinit var dialogContainer: View
    /**
     * Created on the first publish that passes all checks and reused afterwards; dismiss cancels
     * its pending deliveries.
     */
    private var publisher: BillboardPublisher? = null
    private var announcementDialog: KuqunDialogHelper? = null
    /**
     * Set by setDetail; decides whether edit mode is prefilled from the shown billboard and how
     * updateLayout sizes the operate area.
     */
    private var alignLeft = false
    /**
     * Height from the last ContentHeightEvent, reused as the blur offset when a HideEvent arrives;
     * 0 until one arrives.
     */
    private var lastEventValue = 0
    var editMode = false
    /**
     * True only when the user is host or manager and OfficialChannelHelper.isFeatureEnabled() is
     * false; it starts false, so outside edit mode the operate button stays hidden until
     * refreshPermission flips it.
     */
    var canPublish = false

    init {
        setCanceledOnTouchOutside(true)
        titleView = findViewById(R.id.kuqun_detail_title)
        titleEdit = findViewById(R.id.kuqun_title_edit_view)
        contentEdit = findViewById(R.id.kuqun_content_edit_view)
        textCounter = findViewById(R.id.kuqun_text_num)
        detailContent = findViewById(R.id.kuqun_detail_content)
        billboardArrow = findViewById(R.id.kuqun_billboard_arrow)
        operateButton = findViewById(R.id.kuqun_billboard_operate)
        contentContainer = findViewById(R.id.kuqun_content_container)
        operateContainer = findViewById(R.id.kuqun_operate_container)
        editContainer = findViewById(R.id.kuqun_edit_container)
        dialogContainer = findViewById(R.id.kuqun_dialog_container)

        val dialogHeight = fragment.resources.getDimensionPixelOffset(R.dimen.dialogHeight)
        findViewById<View>(R.id.kuqun_dialog_root).apply {
            // The root takes the fixed dialogHeight dimension, and a tap on it dismisses the
            // dialog.
            layoutParams.height = dialogHeight
            setOnClickListener(this@BillboardPublishDialog)
        }
        bindListeners()
        // 初始化容器背景样式。
        LevelStyleHelper.setBackgroundCompat(dialogContainer, createCardBackground())
        // The onEventMainThread handlers below follow greenrobot EventBus naming for main-thread
        // delivery; dismiss unregisters this object from the default bus.
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.kuqun_dialog_root -> dismiss()
            R.id.kuqun_billboard_operate -> {
                // The operate button works in two steps: a tap in view mode opens the editor and
                // focuses the title, and a tap while editing publishes.
                if (editMode) {
                    submitBillboard()
                    // The stat event is sent after every publish tap, including taps that
                    // submitBillboard rejects during validation.
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent15453)
                } else {
                    switchEditMode(true)
                    showEditorFocus()
                }
            }
        }
    }

    override fun dismiss() {
        // Only an open editor reports false to the callback and needs the keyboard hidden for both
        // inputs.
        if (editMode) {
            // 关闭编辑态时回调外部状态并收起键盘。
            callback.onStateChanged(false)
            SystemUtils.hideSoftInput(fragment.getActivity(), titleEdit)
            SystemUtils.hideSoftInput(fragment.getActivity(), contentEdit)
        }
        super.dismiss()
        // Unsubscribing here stops a still-running publish from delivering its result to
        // onPublishResult after the dialog has closed.
        publisher?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 发布结果回调，在主线程处理 Toast/弹窗。
     */
    override fun onPublishResult(result: BillBoardSender.SendResult?) {
        // Closes the progress dialog opened in submitBillboard before any branch runs.
        fragment.dismissProgressDialog()
        if (result == null) {
            fragment.showToast("网络失败，请稍后重试")
        } else if (result.isSuccess) {
            fragment.showToast("发布成功")
            BiTraceSender.sendBiEvent(KuqunStatEvents.BILLBOARD_PUBLISH_SUCCESS)
            dismiss()
        } else if (result.isRejected) {
            if (announcementDialog == null) {
                announcementDialog = KuqunDialogHelper()
            }
            announcementDialog?.showFormattedMessage(fragment.getHostActivity(), "公告")
        } else {
            // A failure that carries a server message shows that message; a null or empty one
            // falls back to the generic network text.
            fragment.showToast(
                if (result.errorMessage.isNullOrEmpty()) "网络失败，请稍后重试" else result.errorMessage
            )
        }
    }

    fun setTitle(title: String?): BillboardPublishDialog {
        titleView.text = title
        // A null or empty title hides the title view, and a later non-empty title does not make it
        // visible again.
        if (title.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        }
        return this
    }

    fun setDetail(detail: String?, alignLeft: Boolean): BillboardPublishDialog {
        detailContent.text = detail
        detailContent.gravity = if (alignLeft) Gravity.LEFT else Gravity.CENTER
        this.alignLeft = alignLeft
        // Re-applies the current mode so the layout picks up the new alignLeft; in view mode this
        // runs updateLayout.
        switchEditMode(editMode)
        if (editMode) {
            // Here the blur uses the fixed dialogHeight dimension with no offset, instead of
            // waiting for the container to be measured.
            applyBlurBackground(
                0,
                fragment.resources.getDimensionPixelOffset(R.dimen.dialogHeight)
            )
        }
        return this
    }

    /**
     * 编辑态时延迟聚焦标题并弹出键盘，否则刷新模糊背景。
     */
    fun showEditorFocus() {
        if (editMode) {
            // Runs 200 ms later. Only then is the callback told about editing, and the cursor is
            // placed after any prefilled title before the keyboard opens.
            titleEdit.postDelayed(Runnable {
                callback.onStateChanged(true)
                titleEdit.requestFocus()
                val titleText = titleEdit.text.toString()
                titleEdit.setSelection(titleText.length)
                SystemUtils.showSoftInput2(titleEdit)
            }, 200)
        } else {
            blurAfterLayout(0)
        }
    }

    fun onEventMainThread(hostRoleFlags: HostRoleFlags?) {
        // Null events and role flags without any host flag are ignored.
        if (hostRoleFlags != null && hostRoleFlags.hasAnyHostFlag()) {
            refreshPermission()
        }
    }

    fun onEventMainThread(timedValue: TimedValue?) {
        if (timedValue != null) {
            refreshPermission()
        }
    }

    fun onEventMainThread(event: HideEvent) {
        blurAfterLayout(lastEventValue)
        if (canPublish) {
            // The operate button background is rebuilt only while publishing is allowed and the
            // button is shown.
            updateTopBackground()
        }
    }

    fun onEventMainThread(event: ContentHeightEvent) {
        lastEventValue = event.height
        blurAfterLayout(event.height)
    }

    fun onEventMainThread(event: ResetEvent) {
        dismiss()
    }

    /**
     * 发布前校验标题与内容并提交。
     */
    private fun submitBillboard() {
        val rawTitle = titleEdit.text.toString()
        val rawContent = KuqunUtils.filterContent(contentEdit.text.toString())
        // Trimming removes leading and trailing characters up to and including space, so a title
        // made only of spaces or control characters counts as empty.
        val title = rawTitle.trim { it <= ' ' }
        val content = rawContent.trim { it <= ' ' }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showMessage(context, "标题不能为空")
            return
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showMessage(context, "内容不能为空")
            return
        }
        // The limits count the untrimmed text, so surrounding spaces count too: a title "  ab  "
        // uses 6 of the 18 allowed characters.
        val titleLength = rawTitle.length
        if (titleLength < 1 || titleLength > 18) {
            ToastUtils.showMessage(context, "标题只能填1-18字")
            return
        }
        // rawContent is already filtered, so the 200 limit applies to what remains after
        // KuqunUtils.filterContent; 201 characters are rejected.
        val contentLength = rawContent.length
        if (contentLength < 1 || contentLength > 200) {
            ToastUtils.showMessage(context, "内容只能填1-200字")
            return
        }
        val entity = BillBoardEntity()
        entity.billboardTitle = rawTitle
        entity.billboardContent = rawContent
        val groupId = GroupStatusManager.getInstance().groupId
        // With no network a toast is shown; a groupId of 0 returns silently. In both cases no
        // progress dialog appears.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostActivity())) {
            return
        }
        if (groupId == 0) {
            return
        }
        if (publisher == null) {
            publisher = BillboardPublisher(this)
        }
        fragment.showProgressDialog()
        publisher?.publish(groupId, entity)
    }

    private fun refreshPermission() {
        val manager = KuQunGroupMembersManager.getInstance()
        // The user must be the host or a manager; nextValue additionally requires the
        // official-channel feature to be off.
        val canManage = manager.isHost() || KuQunGroupMembersManager.getInstance().isManager(UserInfoHelper.getUserId())
        val nextValue = canManage && !OfficialChannelHelper.isFeatureEnabled()
        // An unchanged permission returns early, so repeated events cause no relayout.
        if (canPublish == nextValue) {
            return
        }
        canPublish = nextValue
        // Losing permission while editing closes the dialog; every other change, including gaining
        // permission while editing, relayouts.
        if (editMode && !canPublish) {
            dismiss()
        } else {
            updateLayout()
        }
    }

    /**
     * 根据权限和编辑态调整布局预留空间。
     */
    private fun updateLayout() {
        val dialogMargin = LevelStyleHelper.getDialogMargin()
        val halfDialogMargin = LevelStyleHelper.getHalfDialogMargin()
        val operateHeight = SystemUtils.dpToPx(35f)
        val sevenColumnsWidth = SystemUtils.dpToPx(48f)
        // Left-aligned details reserve half a dialog margin next to the button height; centered
        // ones reserve 48 dp plus a full margin.
        val operateButtonWidth = if (alignLeft) halfDialogMargin else sevenColumnsWidth + dialogMargin
        val bottomReservedSpace = if (canPublish) operateHeight + operateButtonWidth else 0
        val contentPaddingBottom = if (alignLeft || !canPublish) 0 else SystemUtils.dpToPx(25f)
        contentContainer.setPadding(0, contentPaddingBottom, 0, bottomReservedSpace)
        val lp = operateContainer.layoutParams as ViewGroup.MarginLayoutParams
        // Example at density 2 with canPublish: centered, bottomReservedSpace is 70 + 96 +
        // dialogMargin, so the top margin is dialogMargin minus that, −166 px, lifting the operate
        // row into the padding reserved under the content. Left-aligned, the margin is −70 px.
        // Without publish rights nothing is reserved and the margin is 0.
        lp.topMargin = if (bottomReservedSpace > 0) {
            if (alignLeft) {
                0 - operateHeight
            } else {
                dialogMargin - bottomReservedSpace
            }
        } else {
            0
        }
        // In view mode the row is inset by dialogMargin on both sides; in edit mode it spans the
        // full width, matching switchEditMode(true).
        lp.leftMargin = if (editMode) 0 else dialogMargin
        lp.rightMargin = if (editMode) 0 else dialogMargin
        val contentLp = detailContent.layoutParams as ViewGroup.MarginLayoutParams
        // Without publish rights, a centered detail gets a fixed 60 dp height; otherwise it wraps
        // its text.
        contentLp.height = if (alignLeft || canPublish) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            SystemUtils.dpToPx(60f)
        }
        if (canPublish) {
            operateButton.visibility = View.VISIBLE
            billboardArrow.visibility = if (alignLeft) View.GONE else View.VISIBLE
            updateTopBackground()
        } else {
            billboardArrow.visibility = View.GONE
            operateButton.visibility = View.GONE
        }
    }

    private fun updateTopBackground() {
        val rawGradientDrawable =
            LevelStyleHelper.createGradient(1, intArrayOf(1291845631, 16777215))
        rawGradientDrawable.cornerRadius = LevelStyleHelper.getHalfDialogMargin().toFloat()
        val rawBackgroundColor = KuQunThemeColors.getBackgroundColor(fragment.getHostActivity())
        val rawSolidDrawable = LevelStyleHelper.createSolidDrawable(rawBackgroundColor, 20f)
        // LayerDrawable draws its layers in array order, so the gradient is drawn over a solid
        // fill in the host activity's theme background color.
        val layerDrawable = LayerDrawable(arrayOf(rawSolidDrawable, rawGradientDrawable))
        LevelStyleHelper.setBackgroundCompat(operateButton, layerDrawable)
    }

    /**
     * 创建弹窗容器的卡片背景。
     */
    private fun createCardBackground(): Drawable {
        // Also layered above the blurred bitmap in applyBlurBackground, so the card keeps its
        // outline once blur is applied.
        return LevelStyleHelper.createRoundedStrokeDrawable(0x33000000, 15f, 0x7FA8A8A8, 0.5f)
    }

    private fun blurAfterLayout(translationY: Int) {
        // Posting defers the read until after layout, so the container's measured height is used
        // instead of 0 before the first pass.
        dialogContainer.post(Runnable {
            val height = dialogContainer.height
            applyBlurBackground(translationY, height)
        })
    }

    private fun applyBlurBackground(translationY: Int, height: Int) {
        val parent = fragment
        // Blurring needs the chat background, so any other host fragment leaves the card
        // background unchanged.
        if (parent !is KuQunChatFragment) {
            return
        }
        val bgLayout = parent.getChatBgLayout()
        val source = bgLayout.captureBackground()
        val blurred = KuqunUtils.blurBitmap(
            source,
            getDialogWidth(),
            height,
            SystemUtils.getStatusBarHeightDefault() shr 1,
            translationY,
            100
        )
        // A null or recycled bitmap keeps the previous background; otherwise the blur sits under
        // the card outline.
        if (blurred != null && !blurred.isRecycled) {
            val blurredDrawable = BitmapDrawableUtil.toDrawable(parent.getHostActivity(), blurred)
            dialogContainer.background = LayerDrawable(arrayOf(blurredDrawable, createCardBackground()))
        }
    }

    private fun switchEditMode(isEdit: Boolean) {
        // editMode is set before the views are swapped, so updateLayout in the view branch sees
        // the new mode.
        editMode = isEdit
        if (isEdit) {
            LevelStyleHelper.showViews(editContainer, operateButton)
            LevelStyleHelper.hideViews(titleView, contentContainer, billboardArrow)
            // When alignLeft is set, editing starts from the shown title and detail, with the
            // detail clipped to 200 characters; otherwise it starts from the default title string
            // and empty content.
            if (alignLeft) {
                titleEdit.setText(titleView.text)
                setContentText(detailContent.text.toString(), true)
            } else {
                titleEdit.setText(fragment.resources.getString(R.string.defaultTitle))
                setContentText("", true)
            }
            operateButton.text = "发布"
            // updateLayout is not called when entering edit mode, so the operate row's margins are
            // set here: a dialogMargin gap above it and full width.
            val containerParams = operateContainer.layoutParams as ViewGroup.MarginLayoutParams
            containerParams.topMargin = LevelStyleHelper.getDialogMargin()
            containerParams.leftMargin = 0
            containerParams.rightMargin = 0
            LevelStyleHelper.setBackgroundSolid(
                operateButton,
                fragment.resources.getColor(R.color.publishButtonColor),
                20f
            )
            LevelStyleHelper.setBackgroundSolid(
                editContainer,
                fragment.resources.getColor(R.color.editContainerColor),
                10f
            )
        } else {
            LevelStyleHelper.hideViews(editContainer)
            LevelStyleHelper.showViews(titleView, contentContainer)
            operateButton.text = "编辑"
            updateLayout()
            LevelStyleHelper.setBackgroundCompat(
                editContainer,
                fragment.resources.getDrawable(R.drawable.editButtonBackground)
            )
        }
    }

    private fun setContentText(text: String?, syncContent: Boolean) {
        // Null or empty text only resets the counter to 0/200 and leaves the editor as it is.
        if (!TextUtils.isEmpty(text)) {
            // Text over 200 characters is rewritten to its first 200 even when syncContent is
            // false. That setText fires the content watcher again with exactly 200 characters,
            // which only updates the counter, so the re-entry stops after one step.
            if (text!!.length > 200) {
                val clipped = text.substring(0, 200)
                contentEdit.setText(clipped)
                textCounter.text = "200/200"
            } else {
                // syncContent is false when called from the text watcher: the editor already holds
                // the text, and rewriting it would re-enter the watcher.
                if (syncContent) {
                    contentEdit.setText(text)
                }
                textCounter.text = text.length.toString() + "/200"
            }
        } else {
            textCounter.text = "0/200"
        }
    }

    private fun bindListeners() {
        operateButton.setOnClickListener(this)
        // Giving the card its own click listener makes it consume taps, so only taps outside it
        // reach the root and dismiss; onClick has no branch for the card.
        dialogContainer.setOnClickListener(this)
        // The title watcher does nothing; title length is checked only in submitBillboard.
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setContentText(s.toString(), false)
            }
        })
    }

}
