/*
 * Shows the fans groups that belong to the account in starKugouId and lets the user enter, apply
 * to join, or create them. readArguments fills isStar, isInRoom and starKugouId. setupAdapter,
 * updateHeader and the click paths all read those flags, so it has to run first. loadPage fetches
 * the whole list, moves status-5 groups to the front and refills groupList in place before
 * notifying the adapter. Item taps and the "more" popup both end in openGroupChat. That method
 * posts an EventBus2 event inside a room and calls ChatSdkFacade.jumpGroupChatFromOther outside
 * one.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter.FansGroupAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.holder.GroupChatParamHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.BaseGroupMemberFragment
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity
import org.json.JSONObject

@PageInfoAnnotation(id = 599068829)
class FansGroupListFragment : BaseGroupMemberFragment(), View.OnClickListener {
    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var moreButton: ImageView? = null
    private var adapter: FansGroupAdapter? = null
    /**
     * True when the viewer opened this list as the star; it picks the header layout and the
     * direct-open path for item taps.
     */
    private var isStar = false
    /**
     * Decides how openGroupChat navigates, whether the popup offers invite, and the title colour
     * for non-star viewers.
     */
    private var isInRoom = false
    /**
     * Account whose groups are loaded; comparing it with GlobalUser.getKugouId() tells whether the
     * current user owns the list.
     */
    private var starKugouId: Long = 0
    /**
     * Reused between taps and only replaced when it is already added or removing it throws, so one
     * instance is shown at a time.
     */
    private var joinDialog: EnterConditionDialog? = null
    private var settingDialog: InviteDialog? = null
    /**
     * Built lazily on the first "more" tap and kept, so its item visibility and listeners are
     * fixed at that moment.
     */
    private var popupWindow: PopupBuilder? = null
    private val layoutResId: Int = AppResources.ResourceIds.LayoutRes.fansGroupListFragment
    /**
     * Never reassigned in this class, only cleared and refilled; isEmptyList and the adapter both
     * read it.
     */
    private var groupList = mutableListOf<FansGroupEntity>()


    companion object {}

    /**
     * The view is inflated with attachToRoot false because the returned view is attached by the
     * fragment machinery; setupViews is run on it before returning.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutResId, container, false)
        setupViews(view)
        return view
    }

    /**
     * With no arguments the three fields keep their defaults of false, false and 0. A missing key
     * reads as false or 0 the same way, so an account id of 0 is then queried.
     */
    override fun readArguments() {
        val args: Bundle? = getArguments()
        if (args != null) {
            isStar = args.getBoolean("key_is_star")
            isInRoom = args.getBoolean("key_is_in_room")
            starKugouId = args.getLong("key_star_kugouid")
        }
    }

    /**
     * The base setup runs first. Each header view is optional, and a click listener is attached
     * only when findViewById found it.
     */
    override fun setupViews(view: View) {
        super.setupViews(view)
        closeButton =
            view.findViewById<ImageView?>(AppResources.ResourceIds.IdRes.fansGroupClose)
        titleView =
            view.findViewById<TextView?>(AppResources.ResourceIds.IdRes.fansGroupTitle)
        moreButton =
            view.findViewById<ImageView?>(AppResources.ResourceIds.IdRes.fansGroupMore)
        if (closeButton != null) {
            closeButton!!.setOnClickListener(this)
        }
        if (moreButton != null) {
            moreButton!!.setOnClickListener(this)
        }
        val pageView: PageCallback? = getPageCallback()
        if (pageView != null) {
            // Sets the text the base page's empty helper shows when isEmptyList is true after a
            // load.
            pageView.emptyHelper?.setEmptyText("暂未创建粉丝群")
        }
    }

    /**
     * Invite is offered only outside a live room; the popup itself uses the opposite condition for
     * its invite item.
     */
    fun isInviteEnabled(): Boolean {
        return !isInRoom
    }

    /**
     * Reflects the last successful load, because loadPage clears groupList before adding the new
     * results.
     */
    override fun isEmptyList(): Boolean {
        return groupList.isEmpty()
    }

    /**
     * Kotlin passes the Boolean values, so the adapter gets the flags as they stand now. The
     * second value is true when the viewer is the star whose groups are listed.
     */
    override fun setupAdapter() {
        adapter = FansGroupAdapter(
            isStar,
            starKugouId == GlobalUser.getKugouId(),
            isInRoom,
            groupList
        )
        adapter
            ?.listener = (object : FansGroupAdapter.OnGroupClickListener {
                // A null entity is ignored. A star, or the owner of the list, opens any group
                // directly whatever its status. Other viewers go through the status switch below,
                // and a status not listed there does nothing.
                override fun onItemClick(entity: FansGroupEntity?) {
                    if (entity == null) {
                        return
                    }
                    if (isStar || starKugouId == GlobalUser.getKugouId()) {
                        this@FansGroupListFragment.openGroupChat(
                            entity.groupId,
                            entity.groupName
                        )
                    } else {
                        when (entity.status) {
                            // Status 1: the join request is sent with the entity's own status
                            // value, and on success the chat opens at once with no list refresh.
                            1 -> GroupChatApi.applyEnterGroup(
                                entity.status,
                                entity!!.groupId,
                                object : NetworkCallbacks.BaseStringCallback() {
                                    override fun onSuccess(data: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        openGroupChat(entity.groupId, entity.groupName)
                                    }

                                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        FxToast
                                            .show(getActivity(), "入群申请失败")
                                    }

                                    override fun onNetworkError() {
                                        // A network error is routed into onFail with code -1, so
                                        // the user sees the same failure toast.
                                        onFail(-1, "")
                                    }
                                })

                            // Status 2: a successful request does not open the chat; it only
                            // toasts and changes the row locally.
                            2 -> GroupChatApi.applyEnterGroup(
                                entity.status,
                                entity!!.groupId,
                                object : NetworkCallbacks.BaseStringCallback() {
                                    override fun onSuccess(data: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        FxToast.show(
                                            getActivity(),
                                            "已成功发送入群申请"
                                        )
                                        // Local change only, kept until the next load. Example: a
                                        // status-2 row becomes 4 after a successful request, and
                                        // tapping it again falls into the empty else branch and
                                        // does nothing.
                                        entity.status = 4
                                        adapter?.notifyDataSetChanged()
                                    }

                                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        FxToast
                                            .show(getActivity(), "入群申请失败")
                                    }

                                    override fun onNetworkError() {
                                        onFail(-1, "")
                                    }
                                })

                            // Status 3: the entity's condition is stored in the shared
                            // GroupConfigManager singleton before the condition dialog is shown.
                            3 -> {
                                GroupConfigManager.getInstance().setEnterConditions(
                                    entity!!.condition
                                )
                                if (joinDialog == null) {
                                    joinDialog = EnterConditionDialog()
                                }
                                try {
                                    // Showing a DialogFragment that is already added throws, so an
                                    // added instance is removed synchronously and a fresh one
                                    // takes its place.
                                    if (joinDialog!!.isAdded()) {
                                        if (getActivity() != null) {
                                            val fragmentTransaction: FragmentTransaction =
                                                getActivity()!!
                                                    .getSupportFragmentManager().beginTransaction()
                                            fragmentTransaction
                                                .remove(joinDialog!!).commitNowAllowingStateLoss()
                                        }
                                        joinDialog = EnterConditionDialog()
                                    }
                                } catch (e: Throwable) {
                                    try {
                                        e.printStackTrace()
                                    } finally {
                                        joinDialog = EnterConditionDialog()
                                    }
                                }
                                // Nothing is shown once the fragment has no activity; the dialog
                                // is shown with an empty tag.
                                if (getActivity() != null && joinDialog != null) {
                                    joinDialog!!
                                        .show(getActivity()!!.getSupportFragmentManager(), "")
                                }
                            }

                            // Status 5 opens the group directly for every viewer.
                            5 -> this@FansGroupListFragment.openGroupChat(
                                entity.groupId,
                                entity.groupName
                            )

                            else -> {}
                        }
                    }
                }
            })
        // The adapter is attached only when the base page supplies a RecyclerView; otherwise it is
        // built but never displayed.
        val recyclerView: RecyclerView? = getRecyclerView()
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter)
        }
    }

    /**
     * Inside a room the chat is requested by posting a GroupChatParamHolder on EventBus2 for a
     * subscriber to handle. Outside a room it navigates through ChatSdkFacade with this fragment's
     * context.
     */
    private fun openGroupChat(groupId: Long, groupName: String?) {
        if (isInRoom) {
            val enterParams: ChatEnterParams = ChatEnterParams.create()
                .setChatType(1)
                .setGroupId(groupId)
                .setGroupName(groupName)
                .setSource(2)
                .build()
            EventBus2.getInstance().post(GroupChatParamHolder(enterParams))
        } else {
            ChatSdkFacade.getInstance()
                .jumpGroupChatFromOther(getContext(), groupId, groupName)
        }
    }

    /**
     * The request argument is not read. Every load fetches the full list for starKugouId and
     * replaces what was there, so refresh and first load behave the same.
     */
    override fun loadPage(request: PageRequest) {
        GroupChatApi.getFansGroupList(
            starKugouId,
            object : NetworkCallbacks.ListCallback<FansGroupEntity>() {
                override fun onDataParsed(list: MutableList<FansGroupEntity>?) {
                    if (isHostInvalid()) {
                        return
                    }
                    var size = 0
                    // The list is cleared before the result is checked, so a null or empty
                    // response leaves it empty and reports size 0.
                    groupList.clear()
                    val mutableList1 = sortByStatus(list)
                    if (mutableList1 != null && !mutableList1.isEmpty()) {
                        groupList.addAll(mutableList1)
                        size = mutableList1.size
                    }
                    adapter?.notifyDataSetChanged()
                    val pageView: PageCallback? = getPageCallback()
                    if (pageView != null) {
                        // size is the number of groups now held, 0 for a null or empty result.
                        pageView.onLoadSuccess(
                            size,
                            false,
                            pageView.lastUpdateTime
                        )
                    }
                }

                // On failure groupList is left as it was, and the error code and message go to the
                // page callback.
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) {
                        return
                    }
                    val pageView: PageCallback? = getPageCallback()
                    if (pageView != null) {
                        pageView.onLoadFail(
                            false, errorCode, errorMessage
                        )
                    }
                }

                // Only the page callback reacts to a network error; neither the adapter nor
                // groupList is changed.
                override fun onNetworkError() {
                    if (isHostInvalid()) {
                        return
                    }
                    val pageView: PageCallback? = getPageCallback()
                    if (pageView != null) {
                        pageView.onLoadNetworkError()
                    }
                }
            })
    }

    // 状态为 5 的群排在前面，其余保持原有顺序
    private fun sortByStatus(list: List<FansGroupEntity>?): MutableList<FansGroupEntity>? {
        // Stable partition: null gives null, empty gives empty. Example: statuses [2, 5, 1, 5]
        // give [5, 5, 2, 1], with the two 5s and the 2 and 1 each keeping their relative order.
        if (list != null) {
            val mutableList1 = mutableListOf<FansGroupEntity>()
            val mutableList2 = mutableListOf<FansGroupEntity>()
            for (entity in list) {
                if (entity.status == 5) {
                    mutableList1.add(entity)
                } else {
                    mutableList2.add(entity)
                }
            }
            val mutableList = mutableListOf<FansGroupEntity>()
            mutableList.addAll(mutableList1)
            mutableList.addAll(mutableList2)
            return mutableList
        }
        return null
    }

    /**
     * The header is set up after the base class finishes creating the view, by which point
     * setupViews has found titleView and moreButton.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.updateHeader()
    }

    /**
     * The title comes from the "extra_title" argument, and a missing one sets null text. A star in
     * a room always sees the more button. A star outside a room sees it only when
     * FAConstant.isDefaultTrueE() is true. Non-stars never see it.
     */
    private fun updateHeader() {
        val arguments = arguments
        val title: String? = arguments?.getString("extra_title")

        titleView?.text = title

        if (isStar) {
            moreButton?.visibility = View.VISIBLE
            if (!isInRoom) {
                if (FAConstant.isDefaultTrueE()) {
                    moreButton?.visibility = View.VISIBLE
                } else {
                    moreButton?.visibility = View.GONE
                }
            }
        } else {
            moreButton?.visibility = View.GONE
            // Only non-star viewers in a room get a recoloured title, white in night mode and the
            // titleText colour otherwise. In every other case the layout's colour stays.
            if (isInRoom) {
                if (NightModeManager.getInstance().isNightMode()) {
                    context?.resources?.let {
                        val cl = it.getColor(AppResources.ResourceIds.ColorIds.white)
                        titleView?.setTextColor(cl)
                    }
                } else {
                    context?.resources?.let {
                        val cl = it.getColor(AppResources.ResourceIds.ColorIds.titleText)
                        titleView?.setTextColor(cl)
                    }
                }
            }
        }
    }

    /**
     * A null view is ignored before its id is read.
     */
    override fun onClick(v: View?) {
        val id = v?.id ?: return

        when (id) {
            // 关闭按钮
            AppResources.ResourceIds.IdRes.fansGroupClose -> {
                // When this list sits inside a DialogFragment, that dialog is dismissed. Otherwise
                // the whole activity is finished, unless the fragment is detached.
                val dialog = this.parentFragment
                if (dialog is DialogFragment) {
                    dialog.dismiss()
                } else if (!isDetached) {
                    activity?.finish()
                }
            }

            // 更多按钮
            AppResources.ResourceIds.IdRes.fansGroupMore -> {
                this.showMorePopup(v)
            }
        }
    }

    /**
     * The popup, its item visibility, listeners and background are set only on the first call.
     * Later calls just make it focusable and show it at the anchor again.
     */
    private fun showMorePopup(anchor: View) {
        if (popupWindow == null) {
            popupWindow = PopupBuilder.create(activity)
                .setLayout(AppResources.ResourceIds.LayoutRes.fansGroupMorePopup)
                .setWidth(DisplayUtils.dip2px(context, 140f))
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .focusable(false)
                .outsideTouchable(true)
                .setDimAmount(0.05f)
                .shadow(true)
                .build()

            val listener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps that ClickThrottle.tryAcquire500ms rejects are dropped before any
                    // request is made.
                    if (!ClickThrottle.tryAcquire500ms()) return

                    when (v.id) {
                        // 创建粉丝群
                        AppResources.ResourceIds.IdRes.popupCreateGroup -> {
                            // Create flow: createFansGroup reads groupId and groupName from the
                            // JSON reply and marks the invite dialog done for that id. It then
                            // fetches the group config and, whether that fetch succeeds or fails,
                            // opens the new chat and refreshes the list.
                            GroupChatApi.createFansGroup(object : NetworkCallbacks.BaseStringCallback() {
                                override fun onSuccess(data: String?) {
                                    if (isHostInvalid()) {
                                        return
                                    }
                                    // With a null body nothing happens: no chat opens and the
                                    // popup stays open.
                                    if (data != null) {
                                        var groupId: Long
                                        var groupName: String?
                                        try {
                                            val json = JSONObject(data)
                                            // optLong and optString never throw for a missing key;
                                            // they give 0 and an empty string. Only JSON that
                                            // cannot be parsed reaches the empty catch.
                                            groupId = json.optLong("groupId")
                                            groupName = json.optString("groupName")
                                            GroupConfigManager.getInstance().markInviteDialogDone(groupId)
                                            GroupChatApi.getGroupConfig(object : NetworkCallbacks.BaseStringCallback() {
                                                override fun onSuccess(module: String?) {
                                                    if (isHostInvalid()) {
                                                        return
                                                    }
                                                    // Only the success path stores the returned config;
                                                    // both paths then open the chat, refresh and
                                                    // dismiss.
                                                    GroupConfigManager.getInstance().updateConfig(module)
                                                    openGroupChat(groupId, groupName)
                                                    getPageCallback()?.refresh(true)
                                                    if (popupWindow != null) {
                                                        popupWindow!!.dismiss()
                                                    }
                                                }

                                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                                    if (isHostInvalid()) {
                                                        return
                                                    }
                                                    openGroupChat(groupId, groupName)
                                                    getPageCallback()?.refresh(true)
                                                    if (popupWindow != null) {
                                                        popupWindow!!.dismiss()
                                                    }
                                                }

                                                override fun onNetworkError() {
                                                    // A network error during the config fetch takes the
                                                    // onFail path, so the chat still opens.
                                                    onFail(-1, "")
                                                }
                                            })
                                        } catch (ignored: Exception) {
                                        }
                                        // Runs whenever the body was non-null, even if parsing
                                        // failed, closing the popup before the config callback
                                        // returns.
                                        if (popupWindow != null) {
                                            popupWindow!!.dismiss()
                                        }
                                    }
                                }

                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                    if (isHostInvalid()) {
                                        return
                                    }
                                    var errorMessage = errorMessage
                                    // The server's message is kept only for codes 3000005 and
                                    // 3000013. Example: 3000005 with "X" shows "X"; any other
                                    // code, or an empty message, shows the default text instead.
                                    if ((errorCode == 3000005 || errorCode == 3000013) && errorMessage != null) {
                                    } else {
                                        errorMessage = ""
                                    }
                                    if (errorMessage.isNullOrEmpty()) {
                                        errorMessage = "群聊创建失败"
                                    }
                                    // The toast is shown with duration argument 1 through
                                    // FxToast.showWithDuration.
                                    FxToast.showWithDuration(context, errorMessage, 1)
                                }

                                override fun onNetworkError() {
                                    onFail(-1, "")
                                }
                            })
                        }

                        // Invite flow: the same reuse-or-replace handling as the condition dialog,
                        // so an already-added InviteDialog is never shown twice.
                        AppResources.ResourceIds.IdRes.popupInvite -> {
                            if (settingDialog == null) {
                                settingDialog = InviteDialog()
                            }
                            if (settingDialog!!.isAdded()) {
                                try {
                                    if (getActivity() != null) {
                                        getActivity()!!.getSupportFragmentManager().beginTransaction()
                                            .remove(settingDialog!!).commitNowAllowingStateLoss()
                                    }
                                    settingDialog = InviteDialog()
                                } catch (e: Throwable) {
                                    try {
                                        e.printStackTrace()
                                    } finally {
                                        settingDialog = InviteDialog()
                                    }
                                }
                            }

                            val arg = Bundle()
                            arg.putBoolean("key_is_star", isStar)
                            // Arguments are rebuilt on every tap and set before show, carrying
                            // only the current isStar flag.
                            settingDialog?.arguments = arg
                            if (getActivity() != null && settingDialog != null) {
                                settingDialog!!.show(getActivity()!!.getSupportFragmentManager(), "")
                            }
                            popupWindow?.dismiss()
                        }
                    }
                }
            }

            // 设置创建粉丝群
            if (FAConstant.isDefaultTrueE()) {
                // The create item gets a listener only when the flag is on; when hidden it has
                // none.
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupCreateGroup)?.visibility = View.VISIBLE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupDivider)?.visibility = View.VISIBLE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupCreateGroup)?.setOnClickListener(listener)
            } else {
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupCreateGroup)?.visibility = View.GONE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupDivider)?.visibility = View.GONE
            }

            // This block writes the divider after the create block, so its result wins. Example:
            // flag on but not in a room leaves the divider hidden even though the create item
            // shows.
            if (isInRoom) {
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupInvite)?.visibility = View.VISIBLE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupDivider)?.visibility = View.VISIBLE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupInvite)?.setOnClickListener(listener)
            } else {
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupInvite)?.visibility = View.GONE
                popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupDivider)?.visibility = View.GONE
            }

            // 弹窗内容区背景：圆角、描边和填充色
            val drawable = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 10f).toFloat())
                .stroke(DisplayUtils.dip2px(context, 1f), resources.getColor(AppResources.ResourceIds.ColorIds.popupStroke))
                .solidColor(resources.getColor(AppResources.ResourceIds.ColorIds.white))
                .build()
            // The rounded, stroked background goes on the popup's content view, not on the popup
            // window itself.
            ViewBackgroundHelper.setBackground(popupWindow?.getViewById<View>(AppResources.ResourceIds.IdRes.popupContent), drawable)
        }

        // The popup is built with focusable(false) and switched to focusable here before every
        // show. The last two offsets are -32dp and 5dp, converted to pixels for the current
        // screen.
        popupWindow?.setFocusable(true)
        popupWindow?.showAt(
            anchor, 2, 2,
            -DisplayUtils.dip2px(getContext(), 32f), DisplayUtils.dip2px(getContext(), 5f)
        )
    }

    /**
     * Any GroupInfoUpdateEvent, null included, triggers a full refresh; the event's contents are
     * not read.
     */
    fun onEventMainThread(event: GroupInfoUpdateEvent?) {
        getPageCallback()?.refresh(true)
    }
}
