/*
 * Edits the user's status: its icon, a default content label, up to five characters of custom text
 * and a public or private flag. Each resume reloads the last-edited entity from LastStatusCache
 * and binds it into the views. Each pause copies the typed text into that entity and caches it, or
 * clears the cache once a save has succeeded. Saving sends stateId, showStatus and content through
 * UserStatusApi. On success it sets `saved`, posts a UserStatusSelectionHolder on EventBus2 and
 * finishes the activity, so the following onPause clears the cache.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.LastStatusCache
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusSelectionHolder
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusDialog
import java.util.Locale

@PageInfoAnnotation(id = 968879765)
class UserStatusEditFragment : BaseFragment2(), View.OnClickListener {
    /**
     * The entity being edited, replaced by the cached copy on every resume. When it is null,
     * commitStatus, submitStatus and the show-status dialog all do nothing.
     */
    private var userStatus: UserStatusEntity? = null
    private var icon: ImageView? = null
    private var defaultContentView: TextView? = null
    private var contentInput: EditText? = null
    private var wordCountView: TextView? = null
    private var showStatusView: TextView? = null
    /**
     * Set only by a successful submit and reset in onViewCreated. While it is true, commitStatus
     * discards the draft instead of caching it.
     */
    private var saved = false
    /**
     * False right after each load, so the first text change that follows, normally the setText in
     * bindEntity, raises no length toast. Later changes are treated as user edits.
     */
    private var inputTouched = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fx_user_status_edit_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        saved = false
        // Resize mode makes the layout shrink when the soft keyboard opens, instead of the
        // keyboard covering the input.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        bindTopViews(view)
        bindContentViews(view)
    }

    /**
     * 从缓存加载上次编辑的状态
     */
    private fun loadUserStatus() {
        // Reset before bindEntity so that the setText it performs is not reported as reaching the
        // length limit.
        inputTouched = false
        userStatus = LastStatusCache.loadLastEdit()
        bindEntity(userStatus)
    }

    private fun commitStatus() {
        if (saved) {
            // A draft that has already been submitted is cleared, so the next visit does not
            // restore it.
            LastStatusCache.saveLastEdit(null)
            return
        }
        userStatus?.run {
            // Syncs the typed text into the entity before caching, so unsaved edits survive
            // leaving the page, for example to open the icon picker.
            content = contentInput?.text?.toString() ?: ""
            LastStatusCache.saveLastEdit(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (CoreProvider.isDorvatiaMode()) {
            AppFacade.setLightStatusBar(activity, true)
        }
        // Runs on every resume, not only on creation, so userStatus is re-read from the cache each
        // time the page returns to the foreground.
        loadUserStatus()
        // The keyboard is requested 500 ms later, with contentInput as its target, rather than at
        // once.
        ThreadUtils.postDelayed(Runnable { DisplayUtils.showSoftInput(activity, contentInput) }, 500)
    }

    override fun onPause() {
        super.onPause()
        // Finishing from onSuccess also passes through here, so the `saved` flag set there decides
        // whether the draft is kept or cleared.
        commitStatus()
        DisplayUtils.hideSoftInput(activity)
    }

    private fun bindTopViews(view: View) {
        DisplayUtils.fitStatusBar(findView<View>(view, R.id.fx_user_status_edit_top_layout),context)
        findView<View>(view, R.id.fx_user_status_edit_back_img).setOnClickListener(this)
    }

    private fun bindContentViews(view: View) {
        findView<View>(view, R.id.fx_user_status_edit_custom_icon_layout).setOnClickListener(this)
        icon = findView<View>(view, R.id.fx_user_status_edit_custom_icon_img) as ImageView?
        defaultContentView = findView<View>(view, R.id.fx_user_status_edit_default_content_txt) as TextView?
        contentInput = findView<View>(view, R.id.fx_user_status_edit_content_input) as EditText?
        contentInput?.run {
            if (CoreProvider.isKugouApp()) setHintTextColor(Color.parseColor("#CCCCCC"))
            // The filter enforces the five-character cap, and the watcher below only warns.
            // Example: with "ab" loaded, typing three more characters gives a length of 5 and
            // shows the toast.
            filters = arrayOf(InputFilter.LengthFilter(5))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    var len = 0
                    // The length is read from the field itself, and the counter shows that plain
                    // number.
                    contentInput?.text?.run { len = this.length }
                    wordCountView?.text = len.toString() + ""
                    if (inputTouched && len >= 5) {
                        FxToast.show(this@run.context, String.format(Locale.getDefault(), "内容最多%d个字", 5), 0, 1)
                    }
                    inputTouched = true
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        // The watcher reads wordCountView at each call, so binding it after the listener works:
        // text is first loaded in onResume, after these views are bound.
        wordCountView = findView<View>(view, R.id.fx_user_status_edit_content_count_txt) as TextView?
        findView<View>(view, R.id.fx_user_status_edit_show_layout).setOnClickListener(this)
        showStatusView = findView<View>(view, R.id.fx_user_status_edit_show_status_txt) as TextView?
        findView<View>(view, R.id.fx_user_status_edit_save_btn).setOnClickListener(this)
    }

    private fun bindEntity(entity: UserStatusEntity?) {
        if (entity == null) {
            // With no entity, the icon shows only the placeholder and the default label is
            // cleared. The input text and the show-status label keep their previous values.
            ImageLoader.with2(context)
                .buildRequest("")
                .placeholder(R.drawable.fx_common_default_img_icon)
                .into(icon)
            defaultContentView?.setText("")
            return
        }
        ImageLoader.with2(context)
            .buildRequest(entity.icon)
            .placeholder(R.drawable.fx_common_default_img_icon)
            .into(icon)
        if (TextUtils.isEmpty(entity.defaultContent)) {
            defaultContentView?.text = ""
        } else {
            defaultContentView?.text = StringUtils2.truncate(entity.defaultContent, 10, true)
        }
        if (TextUtils.isEmpty(entity.content)) {
            contentInput?.setText("")
        } else {
            contentInput?.apply {
                setText(entity.content)
                // Puts the cursor after the restored text, so typing appends to it.
                setSelection(text.length)
            }
        }
        renderShowStatus(entity.showStatus)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.fx_user_status_edit_back_img) {
            activity?.finish()
            return
        }
        if (id == R.id.fx_user_status_edit_custom_icon_layout) {
            if (isActivityFinished) return
            val extras = Bundle()
            extras.putBoolean("KEY_IS_CLOSE_AFTER_SELECT", true)
            extras.putBoolean("KEY_IS_SHOW_END_STATUS_BTN", false)
            // Passes the current entity, which may be null, to the status selection page.
            extras.putParcelable("KEY_USER_STATUS_PARAMS", userStatus)
            if (CoreProvider.isDorvatiaMode()) extras.putBoolean("EXTRA_CAN_SWIPE_BACK", true)
            CoreProvider.getProvider().getLoginBridge().startPage(activity, UserStatusFragment::class.java, true, extras) //打开状态选择页
        } else if (id == R.id.fx_user_status_edit_show_layout) {
            val status = userStatus
            if (status != null) {
                // The callback writes the chosen value into the same entity that commitStatus
                // caches and submitStatus sends, then refreshes the label.
                UserStatusDialog.showStatusDialog(activity, status.showStatus) { statusV: Int ->
                    status.showStatus = statusV
                    renderShowStatus(statusV)
                }
            }

        } else if (id == R.id.fx_user_status_edit_save_btn) {
            submitStatus()
        }
    }

    private fun submitStatus() {
        // Returns early when the throttle refuses, so repeated taps inside the window send no
        // further requests.
        if (!ClickThrottle.tryAcquire1000ms()) return
        userStatus?.run {
            // Syncs the field into the entity first, so the request carries what is on screen.
            content = contentInput?.text?.toString() ?: ""
            UserStatusApi.addStatus(stateId, showStatus, content, object : NetworkCallbackBase.DataCallback<String>() {
                override fun onSuccess(result: String?) {
                    if (isActivityFinished) return
                    saved = true
                    // The holder carries the same entity object, so setting kugouId on it also
                    // changes userStatus.
                    EventBus2.getDefault().post(UserStatusSelectionHolder().also {
                        it.isSelectionEnabled = true
                        it.status = userStatus
                        it.status?.kugouId = GlobalUser.getKugouId()
                    })
                    // Finishing leads to onPause, where `saved` being true clears the cached
                    // draft.
                    activity?.finish()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityFinished) return
                    if (!TextUtils.isEmpty(errorMessage)) {
                        FxToast.show(context, errorMessage, 0, 1)
                    } else {
                        FxToast.show(context, "设置状态失败，请稍后重试", 0, 1)
                    }
                }

                override fun onNetworkError() {
                    // Network errors reuse onFail with code 600001 and a fixed message, so they
                    // show up as a toast.
                    onFail(600001, "当前没有网络,请检查网络设置")
                }
            })
        }
    }

    private fun renderShowStatus(status: Int) {
        // Only the value 1 counts as public; any other value shows the private label.
        showStatusView?.text = if (status == 1) "公开" else "不公开"
    }
}
