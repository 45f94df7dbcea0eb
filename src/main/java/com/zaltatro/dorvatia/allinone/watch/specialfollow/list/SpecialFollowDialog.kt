/*
 * Shows a bottom-sheet list of the user's special-follow anchors and lets them drop one by
 * unfollowing. Once the view exists, the ListLoader starts loading, and its requestPage calls
 * reloadList, which fetches the whole list in one request. renderList then fills ManageAdapter and
 * the "(total/max)" title. Tapping a row opens the special-follow helper, and its dismiss callback
 * runs checkAndUnfollow, which chooses between a fan-group warning dialog and a plain confirm
 * before cancelFollow. The dialog is registered on EventBus2 from onCreate to onDestroy, so
 * unfollow events remove matching rows and lower total.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.list

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDialogFragment
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi
import com.zaltatro.dorvatia.allinone.sdk.main.follow.FollowDialogCallback
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowDialog as SpecialFollowHelper
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowSource
import com.zaltatro.dorvatia.allinone.watch.specialfollow.api.SpecialFollowApi
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowListEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity
import com.zaltatro.dorvatia.follow.FollowPair

class SpecialFollowDialog : BaseDialogFragment() {

    /**
     * Shows the "(total/max)" count written by updateCountText.
     */
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: ManageAdapter? = null
    private var loader: ListLoader? = null

    /**
     * The row tapped most recently; checkAndUnfollow reads it when the helper dismisses, so it
     * must be set before the helper is shown.
     */
    private var anchor: CategoryAnchorInfo? = null
    /**
     * Created on the first tap and then reused; its dismiss callback always acts on the current
     * anchor field.
     */
    private var followManager: SpecialFollowHelper? = null

    /**
     * maxCount comes from the server, while total starts from the server and is lowered locally
     * once per removed row.
     */
    private var maxCount: Int = 0
    private var total: Int = 0

    /**
     * Stops overlapping fan-info requests. It is cleared in onSuccess and onNetworkError, and
     * onFail clears it by routing to onNetworkError.
     */
    private var requesting: Boolean = false
    private var sourceTag: String = ""

    private fun initViews(view: View) {
        titleView = view.findViewById(R.id.special_follow_count)
        val closeView = view.findViewById<View>(R.id.special_follow_close)
        closeView?.setOnClickListener {
            if (!ClickThrottle.tryAcquire()) return@setOnClickListener
            dismiss()
        }

        // Refresh and list use the same recycler view id, and refresh and load-more are both off,
        // so the list comes from a single request with no paging UI.
        loader = ListLoader(activity).apply {
            setRefreshViewId(R.id.recycler_view)
            setListViewId(R.id.recycler_view)
            emptyHelper.setNetworkErrorText("加载失败，轻触屏幕重试")
            emptyHelper.setErrorIcon(0)
            emptyHelper.setEmptyIcon(0)
            emptyHelper.setLoadingIcon(0)
            attachView(view.findViewById(R.id.special_follow_content), 923340312)
            setRefreshEnabled(false)
            setLoadMoreEnabled(false)
        }

        adapter = ManageAdapter()
        // A null contentView leaves recyclerView null, and the adapter is then never attached.
        recyclerView = (loader?.contentView as RecyclerView?)?.apply {
            layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@SpecialFollowDialog.adapter
        }
    }

    private fun showLoading() {
        loader?.startLoad(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The onEventMainThread methods receive events only while registered, and onDestroy undoes
        // this registration.
        EventBus2.getDefault().register(this)
        setStyle(STYLE_NO_TITLE, R.style.dialog_theme)
    }

    override fun onStart() {
        super.onStart()
        if (activity == null) return
        val parentWindow = dialog?.window ?: return
        val attrs = parentWindow.attributes
        // The dialog is pinned to the bottom at full screen width and 360dp
        // high.
        attrs.gravity = Gravity.BOTTOM
        // For example, on a screen 1080px wide, attrs.width is 1080.
        attrs.width = DisplayUtils.getScreenWidth(activity)
        attrs.height = DisplayUtils.dip2px(parentWindow.context, 360f)
        parentWindow.attributes = attrs
        parentWindow.setWindowAnimations(R.style.bottom_dialog_animation)
        parentWindow.setBackgroundDrawableResource(R.color.dialog_background)
    }

    override fun dismiss() {
        // Any exception from the base dismiss is discarded, so close taps and follow events never
        // crash here.
        try {
            super.dismiss()
        } catch (e: Exception) { }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus2.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.special_follow_manage_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        showLoading()
    }

    /**
     * Builds a SpecialFollowInfo already marked as special-followed and shows the helper. When the
     * helper is dismissed, checkAndUnfollow runs for this anchor.
     */
    private fun addSpecialFollow(info: CategoryAnchorInfo) {
        if (this.followManager == null) {
            this.followManager = SpecialFollowHelper("manage_list", object : SpecialFollowHelper.NoOpDismissCallback() {
                override fun onDismiss() {
                    checkAndUnfollow()
                }
            })
        }
        this.anchor = info
        val followInfo = SpecialFollowInfo(info.kugouId, info.roomId, info.nickName, info.getUserLogo())
        followInfo.hasSpecialFollowed = true
        followManager?.show(context, followInfo)
    }

    /**
     * total drops only when a row was really removed. A repeat event for an id already gone leaves
     * the count unchanged, e.g. total 5 goes to 4 once and stays 4. The empty check runs either
     * way.
     */
    private fun removeFromList(kugouId: Long) {
        adapter?.apply {
            if (removeByKugouId(kugouId)) {
                updateCountText(--total, maxCount)
            }

            // State transition to Empty if empty
            if (isEmpty()) {
                loader?.showEmpty()
            }
        }
    }

    private fun updateCountText(total: Int, maxCount: Int) {
        // Negative values are clamped, so total -1 with max 10 shows "(0/10)".
        val safeTotal = maxOf(0, total)
        val safeMax = maxOf(0, maxCount)
        titleView?.text = "(${safeTotal}/${safeMax})"
    }

    /**
     * Action 0 is what cancelFollow posts after a successful unfollow, so this dialog's own
     * unfollows also remove their rows here.
     */
    fun onEventMainThread(event: FollowChangeEvent?) {
        if (isFinishing()) return
        if (event != null && event.action == 0) {
            removeFromList(event.kugouId)
        }
    }

    /**
     * Status events that report an unfollow remove the row by userId in the same way.
     */
    fun onEventMainThread(status: FollowStatusEntity?) {
        if (isFinishing()) return
        if (status != null && status.isUnfollowed()) {
            removeFromList(status.userId)
        }
    }

    /**
     * The source is stored before showing; any throwable from show is discarded, so a failed show
     * is silent.
     */
    fun showWithSource(manager: FragmentManager, tag: String, @SpecialFollowSource source: String) {
        try {
            sourceTag = source
            super.show(manager, tag)
        } catch (e: Throwable) {
        }
    }

    /**
     * Adapts ListPageBase to this dialog: requestPage ignores the page request and reloads the
     * whole list. A missing adapter counts as empty.
     */
    private inner class ListLoader(activity: Activity?) : ListPageBase(activity, 100, 1) {

        override fun requestPage(request: ListPageBase.PageRequest?) {
            reloadList()
        }

        override fun isDataEmpty(): Boolean {
            return this@SpecialFollowDialog.adapter?.isEmpty() ?: true
        }

        /**
         * Lets removeFromList switch the page to its empty view once the last row is gone.
         */
        fun showEmpty() {
            showEmptyView()
        }
    }

    override fun useDefaultWindowStyle(): Boolean {
        return false
    }

    /**
     * Holds the rows in memory and binds them. Each holder's click listener looks up the row by
     * position at click time.
     */
    private inner class ManageAdapter() : RecyclerView.Adapter<AnchorViewHolder>() {
        private val dataList = ArrayList<CategoryAnchorInfo>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnchorViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.special_follow_manage_item, parent, false)
            val holder = AnchorViewHolder(view)
            holder.setClickListener(object : AnchorViewHolder.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Positions outside dataList are ignored, so a click on a row that is being
                    // removed does nothing.
                    if (position < 0 || position >= dataList.size) return
                    val value = dataList[position]
                    addSpecialFollow(value)
                }
            })
            return holder
        }

        override fun onBindViewHolder(holder: AnchorViewHolder, position: Int) {
            val entity = dataList[position]
            holder.bind(entity)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        fun addItems(items: List<CategoryAnchorInfo>?) {
            // A null or empty list adds nothing. The caller sends the insert notification.
            if (items != null && items.isNotEmpty()) {
                dataList.addAll(items)
            }
        }

        // Removes the last entry with the given kugouId
        fun removeByKugouId(kugouId: Long): Boolean {
            // The whole list is scanned, and index keeps the last match. For ids [7, 9, 7],
            // removing 7 deletes index 2.
            var index = -1
            dataList.forEachIndexed { i, info ->
                if (info.kugouId == kugouId) {
                    index = i
                }
            }
            if (index >= 0) {
                dataList.removeAt(index)
                notifyItemRemoved(index)
                return true
            }
            return false
        }

        fun isEmpty(): Boolean {
            return dataList.isEmpty()
        }
    }

    /**
     * Runs after the helper closes. A user who is not logged in is sent to login and nothing else
     * happens. Otherwise fan info is fetched to choose which confirmation to show.
     */
    private fun checkAndUnfollow() {
        val anchor = this.anchor
        if (isFinishing() || anchor == null) return

        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(activity)
            return
        }
        if (requesting) return
        requesting = true
        val rid = anchor.roomId
        val kugouId = anchor.kugouId
        val ouid = anchor.userId

        // roomId is widened to Long for the request, and the original Int is kept for
        // confirmUnfollow and statistics.
        IntimacyRequester.requestFansInfo(true, rid.toLong(), kugouId, 2000L, object : ObjectCallback<NewFansInfo>() {
            override fun onSuccess(fansInfo: NewFansInfo?) {
                requesting = false
                if (fansInfo == null) {
                    onNetworkError()
                    return
                }
                // Only a fan who is not advanced and has intimacy above 0 gets the fan-group
                // warning. For example, level 3 and not advanced gets the warning, while level 0
                // or an advanced fan gets the plain confirm.
                if (!fansInfo.isAdvancedFans && fansInfo.intimacyLevel > 0) {
                    val mainSdkApi = ServiceLocator.getProvider(MainSdkApi::class.java).get()
                    // Without a MainSdkApi provider, the flow falls back to the plain confirm
                    // through onNetworkError, which also clears requesting.
                    if (mainSdkApi == null) {
                        onNetworkError()
                        return
                    }
                    mainSdkApi.showCancelFollowDialog(activity, fansInfo.plateId, fansInfo.intimacyLevel, fansInfo.convertType(), fansInfo.plateName, object : FollowDialogCallback {
                        // Confirming unfollows right away, with no second dialog. Statistics log
                        // "0" for confirm and "1" for cancel.
                        override fun onConfirm() {
                            cancelFollow(kugouId, ouid)
                            StatisticsEvents.onEvent(
                                activity, "fx_fansgroup_cancelfollow_remindbox_click", "1", "0",
                                FansStatHelper.buildStatParams(kugouId, rid)
                            )
                        }

                        override fun onCancel() {
                            StatisticsEvents.onEvent(
                                activity, "fx_fansgroup_cancelfollow_remindbox_click", "1", "1",
                                FansStatHelper.buildStatParams(kugouId, rid)
                            )
                        }
                    })
                    // The show event is logged right after the warning dialog is requested.
                    StatisticsEvents.onEvent(
                        activity,
                        "fx_fansgroup_cancelfollow_remindbox_show",
                        "1",
                        FansStatHelper.buildStatParams(kugouId, rid)
                    )
                } else {
                    confirmUnfollow(rid, kugouId, ouid)
                }
            }

            // Failures take the network-error path, so the user still reaches the plain confirm.
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                onNetworkError()
            }

            // Clears requesting, then falls back to the plain confirm.
            override fun onNetworkError() {
                requesting = false
                confirmUnfollow(rid, kugouId, ouid)
            }
        })
    }

    /**
     * Anchors with roomId above 0 get the message about losing live-start notices, others the
     * generic question. The positive button keeps the follow, and the negative button unfollows.
     */
    private fun confirmUnfollow(roomId: Int, kgUserId: Long, ouid: Long) {
        if (isFinishing()) return
        var msg = "您确定要取消关注吗？"
        if (roomId > 0) {
            msg = "取消关注后，将不能收到主播的开播通知哦"
        }
        DialogUtils.showConfirmDialog(activity, null, msg, "继续关注", "不再关注", object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface) {
                dialog.dismiss()
            }

            override fun onCancelClick(di: DialogInterface) {
                cancelFollow(kgUserId, ouid)
                di.dismiss()
            }
        })
    }

    private fun cancelFollow(kgUserId: Long, ouid: Long) {
        // On success, refreshes host user info only inside the Kugou app and shows a toast. It
        // then posts FollowChangeEvent with action 0, which this dialog's own receiver uses to
        // drop the row, and also posts FollowPair.
        FollowHelper.unfollow(context, kgUserId, false, object : FollowHelper.FollowCallback {
            override fun onSuccess() {
                if (AppRuntime.isKugouApp()) {
                    AppFacade.updateFxUserInfo(context)
                }
                FxToast.show(context, "取消关注成功", 0)
                val event = FollowChangeEvent(0, ouid, null, null, kgUserId)
                EventBus2.getDefault().post(event)

                EventBus2.getDefault().post(FollowPair(0, ouid))
            }

            override fun onFail(i: Int, s: String?) {
                // A null or empty failure message shows no toast.
                val safeMessage = s ?: return
                if (safeMessage.isEmpty()) return
                FxToast.show(context, safeMessage, 0)
            }
        })
    }

    /**
     * Each callback checks isFinishing, since a response can arrive after the dialog has closed.
     */
    private fun reloadList() {
        SpecialFollowApi().getFollowList(object : ResponseCallback<SpecialFollowListEntity>() {
            override fun onSuccess(o: SpecialFollowListEntity?) {
                if (isFinishing()) return
                renderList(o)
            }

            override fun onNetworkError() {
                if (isFinishing()) return
                loader?.showNetworkError()
            }

            override fun onFail(i: Int?, s: String?) {
                if (isFinishing()) return
                loader?.onLoadFail(false, i, s)
            }
        })
    }

    private fun renderList(entity: SpecialFollowListEntity?) {
        // A missing entity or list is reported as failure code -1 with an empty message.
        if (entity == null || entity.list == null) {
            loader?.onLoadFail(false, -1, "")
            return
        }
        // The counts are taken from the response before the rows are added, so the title matches
        // the server totals.
        total = entity.total
        maxCount = entity.maxCount
        updateCountText(total, maxCount)
        adapter?.apply {
            addItems(entity.list)
            // The new rows are announced as inserted from position 0, with one entry per returned
            // item.
            notifyItemRangeInserted(0, entity.list.size)
        }
        // Reports the returned row count, together with the current time, to the loader.
        loader?.onLoadSuccess(entity.list.size, false, System.currentTimeMillis())
    }
}
