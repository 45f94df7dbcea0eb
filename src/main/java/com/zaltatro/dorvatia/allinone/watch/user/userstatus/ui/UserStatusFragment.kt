/*
 * Shows a three-column grid of selectable statuses and lets the user end the current one.
 * onViewCreated reads the arguments (the close-after-select flag and the current status), builds
 * the views and the grid, and then calls loadData. loadData first removes the current status
 * automatically if it failed audit, then fetches the list from UserStatusListCache. showStatusList
 * marks the entry whose stateId equals selectedStateId and refills the adapter. The two
 * onEventMainThread handlers either update that id or close the activity. Every network and cache
 * callback checks isDetachedOrFinishing first, because it can arrive after the page is gone.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.adapter.UserStatusAdapter
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.UserStatusListCache
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntityHolder
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusSelectionHolder

@PageInfoAnnotation(id = 879678128)
class UserStatusFragment : BaseFragment2(), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: UserStatusAdapter? = null
    private var userStatus: UserStatusEntity? = null
    /**
     * Holds the last list from the cache, so a selection event can re-mark entries without
     * fetching again; it stays null until onLoaded runs.
     */
    private var statusList: List<UserStatusEntity?>? = null
    private var closeAfterSelect = true    // 选择后关闭
    private var selectedStateId = -1   // 当前选中的状态id
    private val spanCount = 3


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fa_user_status_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or keys are absent, the page falls back to closing after a pick and to
        // having no current status.
        closeAfterSelect = arguments?.getBoolean("KEY_IS_CLOSE_AFTER_SELECT") ?: true
        userStatus = arguments?.getParcelable("KEY_USER_STATUS_PARAMS")
        userStatus?.let { status ->
            selectedStateId = status.stateId
        }
        initViews(view)
        initRecyclerView(view)
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if (CoreProvider.isDorvatiaMode()) {
            AppFacade.setLightStatusBar(activity, true)
        }
    }

    private fun initViews(view: View) {
        DisplayUtils.adjustForStatusBar(findView<View>(view, R.id.fa_user_status_title_bar), context)

        findView<View>(view, R.id.fa_user_status_close_btn).setOnClickListener(this)
        // The end button stays hidden unless the argument is explicitly true, and the click
        // listener is attached either way.
        findView<View>(view, R.id.fa_user_status_end_btn)?.also {
            it.visibility = if (arguments?.getBoolean("KEY_IS_SHOW_END_STATUS_BTN") == true)
                View.VISIBLE else View.GONE
        }?.setOnClickListener(this)
    }

    private fun initRecyclerView(view: View) {
        recyclerView = findView<View>(view, R.id.fa_user_status_recycler_view) as RecyclerView?

        val margin = DisplayUtils.dpToPx(context, 12f)
        val gapH = DisplayUtils.dpToPx(context, 6f)
        val screenWidth = DisplayUtils.screenWidth(context)
        // Gives the width per cell after subtracting the side padding and two gaps per column; for
        // example, a 1080px screen at 3px per dp gives margin 36 and gapH 18, so (1080 - 3*18*2 -
        // 36*2) / 3 = 300px.
        val itemWidth = (screenWidth - spanCount * gapH * 2 - margin * 2) / spanCount

        val manager = FixGridLayoutManager(context, spanCount)
        val itemDecoration = SpaceItemDecoration(2 * gapH, gapH, false)
        val statusAdapter = UserStatusAdapter(activity)
        statusAdapter.itemWidth = itemWidth
        // The adapter's selectable flag follows closeAfterSelect.
        statusAdapter.selectable = closeAfterSelect
        adapter = statusAdapter

        recyclerView?.run {
            // The side padding uses margin so it matches the value subtracted in itemWidth; the
            // top and bottom keep the layout's padding.
            setPadding(margin, paddingTop, margin, paddingBottom)
            addItemDecoration(itemDecoration)
            setLayoutManager(manager)
            setAdapter(this@UserStatusFragment.adapter)
        }
    }

    private fun loadData() {
        // 状态审核不通过时自动结束该状态
        if (userStatus?.auditStatus == 2) {
            // Failure and network errors are ignored, and the list below is fetched whether or not
            // this request succeeds.
            UserStatusApi.removeStatus(object : NetworkCallbackBase.DataCallback<String>() {
                override fun onNetworkError() {
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onSuccess(response: String?) {
                    if (isDetachedOrFinishing) {
                        return
                    }

                    // Posts a status that carries only the current user's kugouId, with selection
                    // disabled. The handler for this holder type below closes the activity only
                    // when selection is enabled, so this post leaves the page open.
                    EventBus2.getInstance().post(UserStatusSelectionHolder().apply {
                        isSelectionEnabled = false
                        status = UserStatusEntity().apply {
                            kugouId = GlobalUser.getKugouId()
                        }
                    })
                    FxToast.show(context, "该状态不合规已自动结束", 0, 1)
                }
            })
        }

        UserStatusListCache.fetchList(object : UserStatusListCache.ListLoadCallback {
            override fun onLoaded(list: List<UserStatusEntity>?) {
                if (isDetachedOrFinishing) {
                    return
                }
                // The list is cached before display so later selection events can redraw from it.
                statusList = list
                showStatusList(list)
            }

            // onEmpty only shows a toast; the grid keeps whatever it showed before.
            override fun onEmpty() {
                if (isDetachedOrFinishing) {
                    return
                }
                FxToast.show(context, "加载配置失败，请稍后重试", 0, 1)
            }
        })
    }

    private fun showStatusList(list: List<UserStatusEntity?>?) {
        // A null list returns early and leaves the adapter unchanged, so a selection event that
        // arrives before loading only updates selectedStateId.
        val list = list ?: return
        list.forEach { entity ->
            entity?._isSelected = entity?.stateId == selectedStateId
        }

        adapter?.run {
            // Clears the adapter, sets the data and redraws the whole grid, since any entry's flag
            // may have changed.
            clear()
            setData(list)
            notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fa_user_status_close_btn -> activity?.finish()
            R.id.fa_user_status_end_btn -> endStatusAndFinish()
        }
    }

    private fun endStatusAndFinish() {
        // A tap the throttle refuses returns without a request, so repeated presses don't send
        // duplicate removals.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }
        UserStatusApi.removeStatus(object : NetworkCallbackBase.DataCallback<String>() {
            override fun onNetworkError() {
                if (isDetachedOrFinishing) {
                    return
                }
                // A network error reuses onFail with a fixed code and message, so the user sees
                // that message rather than the generic one.
                onFail(600001, "当前没有网络,请检查网络设置")
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isDetachedOrFinishing) {
                    return
                }
                // Shows the server message when there is one; a null or empty message falls back
                // to a generic failure text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(context, errorMessage, 0, 1)
                } else {
                    FxToast.show(context, "结束状态失败，请稍后重试", 0, 1)
                }
            }

            override fun onSuccess(response: String?) {
                if (isDetachedOrFinishing) {
                    return
                }
                // Makes the same announcement as the automatic removal in loadData, but here the
                // activity is closed afterwards.
                EventBus2.getInstance().post(UserStatusSelectionHolder().apply {
                    isSelectionEnabled = false
                    status = UserStatusEntity().apply {
                        kugouId = GlobalUser.getKugouId()
                    }
                })
                activity?.finish()
            }
        })
    }

    /**
     * Takes the status from the holder, stores its stateId in selectedStateId and re-marks the
     * cached list; a null holder or status changes nothing.
     */
    fun onEventMainThread(holder: UserStatusEntityHolder?) {
        if (isDetachedOrFinishing) {
            return
        }
        holder?.status?.let { status ->
            selectedStateId = status.stateId
            showStatusList(statusList)
        }
    }

    /**
     * Closes the activity only for holders with selection enabled; the posts this fragment makes
     * set it to false.
     */
    fun onEventMainThread(selectionHolder: UserStatusSelectionHolder?) {
        if (isDetachedOrFinishing) {
            return
        }
        if (selectionHolder?.isSelectionEnabled == true) {
            activity?.finish()
        }
    }

    companion object
}
