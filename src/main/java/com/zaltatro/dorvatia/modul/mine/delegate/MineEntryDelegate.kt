/*
 * Runs the "mine" page's function-entry list: it binds the header, list, loading and retry views,
 * then observes MineViewModel LiveData to switch between loading, content and empty states. It
 * also writes medal, coin, income, task, message and boss-group figures into the matching view
 * holders. loadData fills the list once from a cached observable, then asks the view model for the
 * function list, user identity and team red point, and requests starmarket power. The keys in an
 * arriving function list decide which per-entry loads start. Holders are looked up only among
 * attached children, so an update for an entry that is not attached is not applied.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent
import com.zaltatro.dorvatia.allinone.recharge.order.RechargeStateHelper
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.adapter.MainFuncAdapter
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MainFuncViewHolder
import com.zaltatro.dorvatia.modul.mainframe.entity.StarmarketHasPowerEntity
import com.zaltatro.dorvatia.modul.mainframe.protocol.StarmarketPowerProtocol
import com.zaltatro.dorvatia.modul.mine.SourceResolver
import com.zaltatro.dorvatia.modul.mine.viewmodel.DataBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncKey
import com.zaltatro.dorvatia.modul.mine.viewmodel.MineViewModel
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 个人页「入口模式」：功能入口列表的展示与各入口数据刷新。
 */
class MineEntryDelegate(
    private val baseActivity: BaseActivity,
    private val parentFragment: BaseFragment,
    handler: Handler.Callback,
    private val useCompactLayout: Boolean
) : ProfileRequestDelegate(baseActivity, handler) {

    /**
     * All view references stay null until bindViews runs, so every use goes through safe calls.
     */
    private var headerLayout: RelativeLayout? = null
    private var backgroundImage: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MainFuncAdapter? = null
    private var loadingView: View? = null
    private var emptyView: ConstraintLayout? = null

    private var contentView: View? = null
    /**
     * Guards the one-time cache subscription in loadData; nothing shown resets it, so it lasts for
     * this delegate's lifetime.
     */
    private var requested = false
    /**
     * True while a starmarket power request is in flight; cleared by either callback or by reset,
     * so a repeat call during a request returns early.
     */
    private var loadingPower = false

    /**
     * Observers are tied to the fragment's lifecycle, so LiveData delivers only while the fragment
     * is active.
     */
    private val lifecycleOwner: BaseFragment = parentFragment

    /**
     * Scoped to the activity, so the instance is shared with anything else that asks the same
     * activity for MineViewModel, and it outlives this fragment; it is created on first access.
     */
    private val viewModel: MineViewModel by lazy {
        ViewModelProvider(baseActivity, ViewModelProvider.AndroidViewModelFactory.getInstance(baseActivity.application)).get(
            MineViewModel::class.java
        )
    }

    /**
     * Stores the latest recharge state on the view model, where the coin-balance observer picks it
     * up; a failure leaves the previous state unchanged.
     */
    private val rechargeListener = object : RechargeStateHelper.RechargeStateListener {
        override fun onRechargeState(event: RechargeStateEvent) {
            viewModel.rechargeState = event
        }

        override fun onRechargeFailed() {}
    }

    /**
     * Views and the adapter must exist before observers are added, because observers look holders
     * up through layoutManager and recyclerView.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        contentView = view
        bindViews()
        observeViewModel()
    }

    /**
     * Clearing loadingPower lets the next requestStarmarketPower start even if an earlier callback
     * never arrived.
     */
    override fun reset() {
        super.reset()
        adapter?.clickHandler?.release()
        loadingPower = false
    }

    fun getAdapter(): MainFuncAdapter? = adapter

    private fun bindViews() {
        contentView?.let { root ->
            headerLayout = root.findViewById(ResourceIds.ViewIds.mineEntryHeader)
            recyclerView = root.findViewById(ResourceIds.ViewIds.mineEntryFuncList)
            loadingView = root.findViewById(ResourceIds.ViewIds.mineEntryLoading)
            emptyView = root.findViewById(ResourceIds.ViewIds.mineEntryRetry)
            // Retry switches back to loading before refetching, so the retry view hides until the
            // list or empty flag arrives.
            emptyView?.setOnClickListener {
                showLoadingState()
                // 重试：重新拉取功能列表
                viewModel.loadFuncList()
            }
            backgroundImage = root.findViewById(ResourceIds.ViewIds.mineEntryHeaderBg)
            backgroundImage?.let { bg ->
                headerLayout?.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                    val ratio = 1f
                    // With ratio 1, distance is header height minus its right edge. For example,
                    // height 500 and right 400 give distance 100, and the background shifts up 100
                    // pixels. When distance is not positive, the last translation is kept.
                    val distance = (bottom - top) - right / ratio
                    if (distance > 0) {
                        bg.translationY = -distance / ratio
                    }
                }
            }

            // Express edition uses a single column; otherwise a 4-column vertical grid.
            // GridLayoutManager extends LinearLayoutManager, so both fit the field.
            val layoutMgr: LinearLayoutManager = if (ExpressEdition.isExpressEdition) {
                LinearLayoutManager(root.context)
            } else {
                GridLayoutManager(root.context, 4, RecyclerView.VERTICAL, false)
            }
            recyclerView?.layoutManager = layoutMgr
            // findFuncHolder depends on this field.
            layoutManager = layoutMgr
            adapter = MainFuncAdapter(baseActivity, parentFragment, useCompactLayout)
            recyclerView?.adapter = adapter
            // The list starts hidden behind the loading view until funcList or funcListEmpty
            // reports.
            showLoadingState()
        }
    }

    private fun observeViewModel() {
        // A null or empty list shows the retry view and stops; nothing else in the observer runs.
        viewModel.funcList.observe(lifecycleOwner, Observer { funcList ->
            if (funcList.isNullOrEmpty()) {
                showEmpty()
                return@Observer
            } else {
                showContent()
            }
            funcList?.takeIf { it.isNotEmpty() }?.let { list ->
                val funcs = ArrayList<FuncBean>()
                var loadMedal = false
                var loadCoin = false
                var loadIncome = false
                var loadTaskrPoint = false
                var loadMessage = false
                // Null entries are dropped. Each recognised key only sets a flag, so duplicate
                // keys still trigger each load once per emission.
                for (b in list) {
                    if (b == null) {
                        continue
                    }
                    funcs.add(b)
                    when (b.key) {
                        FuncKey.MEDAL.key -> loadMedal = true
                        FuncKey.RECHARGE.key -> loadCoin = true
                        FuncKey.PROFIT.key -> loadIncome = true
                        FuncKey.TASK_LIST.key -> loadTaskrPoint = true
                        FuncKey.MESSAGE.key -> loadMessage = true
                        else -> {}
                    }
                }
                // 仅在功能列表有变化或数量不一致时刷新适配器
                val current = adapter
                // The adapter is refilled when the view model reports a change, the adapter is
                // missing, or the count differs. For example, funcUnchanged true with 6 items
                // shown and 6 new ones keeps the adapter as it is, while the per-entry loads below
                // still run. If every entry was null, funcs is empty and the retry view shows.
                if (!viewModel.funcUnchanged || current == null || current.itemCount != funcs.size) {
                    if (funcs.isNotEmpty()) {
                        adapter?.setFuncs(funcs)
                        showContent()
                    } else {
                        showEmpty()
                    }
                }
                if (loadMedal) {
                    viewModel.loadMedalInfo()
                }
                if (loadCoin) {
                    viewModel.loadCoinBalance()
                }
                if (loadIncome) {
                    viewModel.loadIncome()
                }
                // The task badge combines both values, so the task entry starts both the red-point
                // and sign-status loads.
                if (loadTaskrPoint) {
                    val source = SourceResolver.resolveSource(baseActivity, parentFragment)
                    viewModel.loadTaskRedPoint(source)
                    viewModel.loadSignStatus()
                }
                if (loadMessage) {
                    viewModel.refreshRedPoint()
                }
            }
        })
        viewModel.medal.observe(lifecycleOwner, Observer { entity ->
            val count = entity?.let {
                // The count is lit star medals plus lit user medals plus songMedalCount. For
                // example, 2 lit stars, 1 lit user medal and 4 song medals give 7. A null entity
                // gives 0.
                countLightedMedals(it.starMedalList) + countLightedMedals(it.userMedalList) + it.songMedalCount
            } ?: 0
            findFuncHolder(FuncKey.MEDAL.key)?.let {
                it.funcBean?.medal = count
                it.bindStatText(it.funcBean)
            }
        })
        viewModel.coinBalance.observe(lifecycleOwner, Observer { balance ->
            balance ?: return@Observer
            findFuncHolder(FuncKey.RECHARGE.key)?.let {
                it.funcBean?.coin = balance
                it.funcBean?.singCoin = GlobalUser.getSingCoin()
                it.funcBean?.rechargeStateEvent = viewModel.rechargeState
                it.bindStatText(it.funcBean)
            }
        })
        viewModel.income.observe(lifecycleOwner, Observer { income ->
            val bean = income?.totalBean ?: -1.0
            val singBean = income?.totalSingBean ?: -1.0
            findFuncHolder(FuncKey.PROFIT.key)?.let {
                it.funcBean?.bean = bean
                it.funcBean?.singBean = singBean
                it.bindStatText(it.funcBean)
            }
        })

        viewModel.signStatus.observe(lifecycleOwner, Observer { notSignToday ->
            val hasPrizeTaskToDo = viewModel.taskRedPoint.value ?: false
            notSignToday ?: return@Observer
            findFuncHolder(FuncKey.TASK_LIST.key)?.let {
                it.funcBean?.isNotSignToday = notSignToday
                it.funcBean?.hasPrizeTaskToDo = hasPrizeTaskToDo
                it.updateTaskBadge(it.funcBean)
            }
        })
        viewModel.taskRedPoint.observe(lifecycleOwner, Observer { hasPrizeTaskToDo ->
            val notSignToday = viewModel.signStatus.value ?: false
            hasPrizeTaskToDo ?: return@Observer
            findFuncHolder(FuncKey.TASK_LIST.key)?.let {
                it.funcBean?.isNotSignToday = notSignToday
                it.funcBean?.hasPrizeTaskToDo = hasPrizeTaskToDo
                it.updateTaskBadge(it.funcBean)
            }
        })
        viewModel.redPoint.observe(lifecycleOwner, Observer { redPoint ->
            redPoint ?: return@Observer
            findFuncHolder(FuncKey.MESSAGE.key)?.let {
                it.funcBean?.imRedPointBean = redPoint
                it.updateMessageBadge(it.funcBean)
            }
        })
        // No load for this value starts from the function-list observer; it comes from
        // loadTeamMsgRedPoint in loadData.
        viewModel.teamMsgRedPoint.observe(lifecycleOwner, Observer { hasRedPoint ->
            hasRedPoint ?: return@Observer
            findFuncHolder(FuncKey.BOSS_GROUP.key)?.let {
                it.funcBean?.isShowRedPointForBossGroup = hasRedPoint
                it.updateBossGroupBadge(it.funcBean)
            }
        })
        // Null or true shows the retry view; false shows the list. Whichever observer runs last
        // decides the visible state.
        viewModel.funcListEmpty.observe(lifecycleOwner, Observer { isEmpty ->
            if (isEmpty == null) {
                showEmpty()
            } else {
                if (isEmpty) {
                    showEmpty()
                } else {
                    showContent()
                }
            }
        })
    }

    /**
     * Counts non-null entries whose isLighted is true. Walking in reverse does not change the
     * total; a null or empty list gives 0.
     */
    private fun countLightedMedals(medalList: List<MedalEntity?>?): Int {
        if (medalList.isNullOrEmpty()) {
            return 0
        }
        var count = 0
        for (i in medalList.indices.reversed()) {
            val medal = medalList[i]
            if (medal is MedalEntity && medal.isLighted) {
                count++
            }
        }
        return count
    }

    /** 在当前已挂载的子 View 中查找对应功能 key 的 ViewHolder。 */
    private fun findFuncHolder(key: String?): MainFuncViewHolder? {
        // Returns null before bindViews has set the layout manager. Only attached children are
        // walked, and the first holder whose key equals the argument wins. Holders with a null key
        // never match, so a null argument finds nothing.
        val lm = layoutManager ?: return null
        val childCount = lm.childCount
        for (i in 0 until childCount) {
            val child = lm.getChildAt(i) ?: continue
            val vh = recyclerView?.getChildViewHolder(child)
            if (vh is MainFuncViewHolder) {
                vh.key?.let {
                    if (it == key) {
                        return vh
                    }
                }
            }
        }
        return null
    }

    private fun requestStarmarketPower() {
        // When logged out, the stored power is cleared and no request is sent.
        if (!SessionState.isLoggedIn()) {
            viewModel.starmarketPower = null
            return
        }
        if (loadingPower) {
            return
        }
        loadingPower = true
        StarmarketPowerProtocol.request(object : ResponseCallback<PhpRetEntity<StarmarketHasPowerEntity?>> {
            override fun onSuccess(response: NetResponse<PhpRetEntity<StarmarketHasPowerEntity?>?>?) {
                loadingPower = false
                // Power is stored only when ret is 0 with non-null data; other successes and
                // failures keep the previous value.
                val ret = response?.data ?: return
                if (ret.ret == 0 && ret.data != null) {
                    viewModel.starmarketPower = ret.data
                }
            }

            override fun onFailure(response: NetResponse<PhpRetEntity<StarmarketHasPowerEntity?>?>?) {
                loadingPower = false
            }
        })
    }

    fun loadData() {
        if (!requested) {
            requested = true
            // The cache is read on the io scheduler and delivered on the main thread; errors and
            // completion are ignored.
            viewModel.createFuncCacheObservable(baseActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Subscriber<DataBean?>() {
                    override fun onCompleted() {}
                    override fun onError(e: Throwable?) {}

                    override fun onNext(dataBean: DataBean?) {
                        if (dataBean == null) {
                            return
                        }
                        // Cached data only fills an empty funcList, so a network list that arrived
                        // first is not overwritten.
                        if (viewModel.funcList.value == null) {
                            viewModel.funcList.value = dataBean.funcList
                        }
                    }
                })
        }
        // These requests run on every call, unlike the cache read above.
        requestStarmarketPower()
        viewModel.loadFuncList()
        viewModel.loadUserIdentity()
        viewModel.loadTeamMsgRedPoint()
    }

    fun openRecharge() {
        // When logged in, the check uses the login time and reports through rechargeListener; when
        // logged out, the stored state is cleared at once.
        if (SessionState.isLoggedIn()) {
            RechargeStateHelper.checkRechargeState(
                parentFragment.context,
                baseActivity.javaClass,
                SessionState.getLoginTime(),
                rechargeListener
            )
        } else {
            viewModel.rechargeState = null
        }
    }

    /**
     * Each of the three show methods leaves exactly one of list, loading and retry views visible.
     */
    private fun showLoadingState() {
        recyclerView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    private fun showContent() {
        recyclerView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    private fun showEmpty() {
        recyclerView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    companion object
}
