/*
 * Keeps one business entity, supplied by a subclass, at a configured slot near the head of a
 * shared recommendation list, and passes load, update, error and state events to registered
 * listeners. fetchItems is the entry point. It checks the list and the configured position and
 * removes surplus copies. It then either removes the model's entry, when getTargetItem returns
 * null, or hands off to refreshFixedItem2. That method turns the configured position into a list
 * index through getFixedPosition2, getPrepareInsertPosition2 and findInsertPosition2, then
 * inserts, replaces or moves the entity. Subclasses supply isTargetItem, getTargetItem and
 * useRealPosition; onDestroy sets the destroyed flag so later notifications are dropped.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.app.Activity
import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ErrorInfo
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ModelChangeListener
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendController
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendModelCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

/**
 * 推荐页面数据Model基类
 */
abstract class BaseRecommendModel(private val context: Context) : RecommendController, RecommendBusinessDelegate {

    /**
     * Set only by onDestroy; once true, isFinishing2 reports true and every notify method returns
     * without calling out.
     */
    private var destroyed = false
    /**
     * Receives load, update and error events; onResume and onDestroy both clear it.
     */
    private var listener: RecommendModelCallback? = null
    /**
     * Receives onModelChanged from notifyStateChanged; set by onModelLoaded and cleared by
     * onDestroy.
     */
    private var callback: ModelChangeListener? = null
    /**
     * Guard that subclasses use against overlapping requests; this class only stores it.
     */
    private var loading: Boolean = false
    /**
     * Written by setVisible and read back by isEnabled; nothing else here reads it.
     */
    private var enabled = true
    /**
     * Column count used to round positions to row starts and to scale the configured position;
     * addItems can overwrite it.
     */
    private var columns = 2
    /**
     * taskId of the last prepared request, empty when none; isParamsChanged compares against it.
     */
    private var requestKey: String = ""
    /**
     * Only cleared on destroy; no other code here writes to it.
     */
    private val items = ArrayList<Any>(0)

    init {
        // Runs during base construction, so a subclass override of isEventBusEnabled executes
        // before that subclass's own properties are initialized and must not read them.
        this.registerBus()
    }

    /**
     * Context
     */
    protected fun getContext() = this.context

    /**
     * 设置正在加载标志
     */
    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * 获取正在加载标志
     */
    protected fun isLoading() = this.loading

    /**
     * 更新列数
     *
     * @param columns 1 = 单列 2 = 双列
     */
    protected fun setColumns(columns: Int) {
        this.columns = columns
    }

    /**
     * 获取列数
     */
    protected fun getColumns() = this.columns

    /**
     * 获取请求标记
     *
     * @return 唯一标记
     */
    protected fun getRequestKey(): String {
        return requestKey
    }

    /**
     * 是否是EventBus列表，细分到每个子类
     *
     * @return true表示接收EventBus消息
     */
    protected open fun isEventBusEnabled(): Boolean {
        return false
    }

    /**
     * 注册EventBus
     */
    private fun registerBus() {
        if (isEventBusEnabled()) {
            EventBus2.getDefault().register(this)
        }
    }

    //RecommendController 接口属性
    override fun getName(): String = javaClass.simpleName

    override fun setVisible(visible: Boolean) {
        this.enabled = visible
    }

    //RecommendController 接口方法
    override fun onResume5() {

    }

    override fun onResume() {
        // Drops the load listener and forgets the last request key, so any non-empty taskId then
        // counts as changed in isParamsChanged.
        this.listener = null
        this.requestKey = ""
    }

    override fun onPause() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        // Calls onResume to drop the listener and request key before setting the destroyed flag;
        // it unregisters from the bus only if isEventBusEnabled returns true, matching the check
        // at registration.
        this.onResume()
        this.destroyed = true
        this.callback = null
        this.items.clear()
        if (isEventBusEnabled()) {
            EventBus2.getDefault().unregister(this)
        }
    }

    override fun onDestroy3() {

    }

    override fun isEmpty2(): Boolean {
        return false
    }

    override fun addItems(dataArray: MutableList<Any>?, oldListSize: Int) {
        // Treats oldListSize as a column count: when it is non-negative and differs from the
        // stored count, it stores it and reruns fetchItems so the entity is placed again for the
        // new layout; the returned RefreshOption is discarded.
        if (oldListSize >= 0 && this.columns != oldListSize) {
            this.columns = oldListSize
            this.fetchItems(dataArray, null)
        }
    }

    override fun prepareRequest(params: DataRequestParams) {
        // A null taskId is stored as an empty key.
        this.requestKey = params.taskId ?: ""
    }

    override fun addItemAt(dataArray: MutableList<Any>, position: Int, entity: Any) {
        // Without a target entity there is nothing to place; changes after the fixed slot are
        // ignored, and changes at or before it rerun fetchItems to place the entity again.
        this.getTargetItem() ?: return
        if (position > getFixedPosition2()) {//Position 超出启动范围时不管
            return
        }
        this.fetchItems(dataArray, null)
    }

    override fun updateItemAt(dataArray: MutableList<Any>, position: Int, entity: Any) {
        // Same rule as addItemAt: no target, or a position past the fixed slot, leaves the list
        // untouched.
        this.getTargetItem() ?: return
        if (position > getFixedPosition2()) {//Position 超出启动范围时不管
            return
        }
        this.fetchItems(dataArray, null)
    }

    override fun setAutoRefreshPaused(paused: Boolean) {

    }

    override fun setRefreshEnabled(enabled: Boolean) {

    }

    override fun appendItems(list: MutableList<Any>?, params: DataRequestParams?) {

    }

    override fun fetchItems(dataArray: MutableList<Any>?, params: DataRequestParams?): RefreshOption {
        if (AppLog.isLoggable()) {
            AppLog.debug(RecommendBusinessLogTag, getName() + " notifyModelChange start --")
        }
        // When isEmpty2 is true only a null list aborts, so an empty list still goes on to
        // placement; otherwise a null or empty list returns a fresh option. Past these checks
        // dataArray is known to be non-null.
        if (isEmpty2()) {// 由Model自己判断是否有数据
            if (dataArray == null) {
                return createRefreshOption()
            }

        } else {// 判断上层传下来的数据是否有效
            if (dataArray == null || dataArray.isEmpty()) {
                return createRefreshOption()
            }
        }
        // A model that claims a fixed position but computes a negative one makes no change.
        if (hasFixedPosition() && getFixedPosition2() < 0) {// 判断接口数据是否有效
            if (AppLog.isLoggable()) {
                AppLog.debug(RecommendBusinessLogTag, getName() + " notifyModelChange getFixedPosition() is invalid")
            }
            return createRefreshOption()
        }

        // Runs before the lookup, so findFixedIndex sees at most one copy of the entity in the
        // head window.
        this.removeDuplicateFixedItems2(dataArray)// 删除多余固定元素，注意应该是由父类（自己）控制获取固定个数
        val entity = getTargetItem()
        if (entity == null) {
            // With no entity to show, any existing copy in the head window is removed and its
            // former index is reported through refreshByMode2; if none was found, the option comes
            // back as created.
            val _option = createRefreshOption()
            val removeIndex = this.removeFixedItem2(dataArray)// 移除自己的数据
            if (removeIndex >= 0) {
                _option.refreshByMode2(removeIndex)
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(RecommendBusinessLogTag, getName() + " notifyModelChange targetEntity is null, removeIndex = " + removeIndex)
            }
            return _option
        }

        return this.refreshFixedItem2(dataArray, entity, params)//看成是更新固定元素
    }

    /**
     * 删除多余的固定个数业务数据
     *
     * @param dataArray 所有推荐列表数据
     */
    protected open fun removeDuplicateFixedItems2(dataArray: MutableList<Any>) {
        // Runs only when the subclass enables deduplication. It scans indices 0 to
        // min(getFixedCount(), size - 1) inclusive. If two or more target items turn up, removeAll
        // drops every element equal to any of them from the whole list, leaving none for
        // fetchItems to replace. A single match leaves the list alone.
        if (!isDeduplicateEnabled() || dataArray.isEmpty()) {// 兼容数据不为空情况
            return
        }

        val duplicateArray = ArrayList<Any>(0)
        val fixedCount = Math.min(getFixedCount(), dataArray.size - 1)
        for (index in 0..fixedCount) {
            val item = dataArray[index]
            if (isTargetItem(item)) {
                duplicateArray.add(item)
            }
        }

        if (duplicateArray.size > 1) {
            dataArray.removeAll(duplicateArray)
        }
        duplicateArray.clear()
    }

    /**
     * 移除列表头部的业务实体
     *
     * @param dataArray
     * @return 在dataArray里面的位置
     */
    protected open fun removeFixedItem2(dataArray: MutableList<Any>): Int {
        // Returns the removed index, or -1 when the entity is not in the head window.
        val removeIndex = findFixedIndex(dataArray)
        if (removeIndex >= 0) {//找到
            dataArray.removeAt(removeIndex)
        }

        return removeIndex
    }

    /**
     * 刷新列表头部的业务数据
     * 已存在时移动或替换，不存在时插入
     */
    protected open fun refreshFixedItem2(dataArray: MutableList<Any>, entity: Any, params: DataRequestParams?): RefreshOption {
        // For example, with two columns and config 5, getFixedPosition2 gives 5,
        // getPrepareInsertPosition2 rounds it to 4 data items and converts that to a list index,
        // and findInsertPosition2 may push it further down past higher-priority fixed items.
        val insertPosition = this.getPrepareInsertPosition2(dataArray, getFixedPosition2())//求出插入的位置
        val realInsertPosition = this.findInsertPosition2(dataArray, entity, insertPosition)

        // A negative index means too few data items or an out-of-range slot, so the list is left
        // unchanged.
        if (realInsertPosition < 0) {//未在范围内直接停止更新
            if (AppLog.isLoggable()) {
                AppLog.debug(RecommendBusinessLogTag, getName() + " refreshSelfFixedItem realInsertPosition < 0, prepareInsertPosition = " + insertPosition
                        + ", realInsertPosition = " + realInsertPosition)
            }
            return createRefreshOption()
        }

        val _option = createRefreshOption()
        val existIndex = this.findFixedIndex(dataArray)
        if (AppLog.isLoggable()) {
            AppLog.debug(RecommendBusinessLogTag, getName() + " refreshSelfFixedItem size = " + dataArray.size + ", existIndex = " + existIndex
                    + ", realInsertPosition = " + realInsertPosition)
        }
        if (existIndex >= 0) { // 已经存在
            // Same index: replace in place and report it through refreshByMode3.
            if (existIndex == realInsertPosition) {// 在原位置修改内容
                dataArray[realInsertPosition] = entity
                _option.refreshByMode3(realInsertPosition)
            } else if (existIndex > realInsertPosition) {// 从下往上移动，先删除原位置有效，再添加到真实插入位置

                // Moving up: the target lies before existIndex, so removing first leaves the
                // target index unchanged; for example, exist 5 and target 2 means remove 5, then
                // insert at 2.
                dataArray.removeAt(existIndex)
                if (insertAt(dataArray, entity, realInsertPosition)) {
                    _option.addBusinessId()
                }
            } else {// 从上往下移动，先添加到新位置，再删除原位置

                // Moving down: existIndex lies before the target, so inserting first leaves it
                // unchanged; for example, exist 1 and target 4 means insert at 4, then remove 1,
                // and the entity ends at index 3.
                if (insertAt(dataArray, entity, realInsertPosition)) {
                    _option.addBusinessId()
                }
                dataArray.removeAt(existIndex)
            }
        } else {
            // Not yet present: insert and report the new index through refreshByMode1; an index
            // past the end inserts nothing and reports nothing.
            if (insertAt(dataArray, entity, realInsertPosition)) {
                _option.refreshByMode1(realInsertPosition)
            }
        }
        return _option
    }

    /**
     * 插入到指定位置
     *
     * @param dataArray
     * @param entity
     * @param realInsertPosition
     * @return
     */
    private fun insertAt(dataArray: MutableList<Any>, entity: Any, realInsertPosition: Int): Boolean {
        var insert = false
        // An index equal to size appends; any larger index is refused and false is returned.
        if (realInsertPosition <= dataArray.size) {//不超过当前的元素总数量
            insert = true
            dataArray.add(realInsertPosition, entity)
        }
        return insert
    }

    /**
     * 切换单双列处理
     *
     * @return
     */
    abstract fun useRealPosition(): Boolean

    /**
     * 查找业务实体在列表中的位置
     *
     * @param dataArray
     * @return
     */
    private fun findFixedIndex(dataArray: List<Any>): Int {
        // Searches only the head window 0..min(getFixedCount(), size - 1), so an empty list yields
        // -1 and a copy further down is not found.
        val fixedCount = Math.min(getFixedCount(), dataArray.size - 1)
        for (index in 0..fixedCount) {
            val entity = dataArray[index]
            if (isTargetItem(entity)) {
                return index
            }
        }
        return -1
    }

    /**
     * Decides whether a list element belongs to this model; used both for lookup and for
     * deduplication.
     */
    abstract fun isTargetItem(entity: Any): Boolean //模板方法 child实现

    /**
     * Returns the entity to show, or null to have fetchItems remove the existing one.
     */
    abstract fun getTargetItem(): Any? //模板方法 child实现

    /**
     * @param dataArray
     * @param entity
     * @param currentPosition
     * @return
     */
    private fun findInsertPosition2(dataArray: List<Any>, entity: Any, currentPosition: Int): Int {
        // Indices outside 0..size give -1. When both the new entity and the occupant are
        // FixedPositionItem and the new fixedPriority is lower, it steps one slot down and
        // retries. For example, priority 3 against an occupant of priority 5 at index 2 moves on
        // to 3, and reaching size ends there, which appends.
        var realInsertPosition = currentPosition
        if (currentPosition < 0 || currentPosition > dataArray.size) {//超出范围不处理
            realInsertPosition = -1
        } else if (currentPosition < dataArray.size && entity is FixedPositionItem) {
            val currentEntity = dataArray[currentPosition]
            if (currentEntity is FixedPositionItem) {
                val currentPriority = currentEntity.fixedPriority
                val targetPriority = entity.fixedPriority
                if (targetPriority < currentPriority) {//原有元素优先级比较高
                    realInsertPosition = findInsertPosition2(dataArray, entity, currentPosition + 1)//上强行移动到下一个
                }
            }
        }
        return realInsertPosition
    }

    /**
     * 获取准备插入的位置
     *
     * @param dataArray
     * @param position
     * @param ceil
     * @return
     */
    protected fun getPrepareInsertPosition2(dataArray: List<Any>, position: Int, ceil: Boolean = false): Int {
        if (AppLog.isLoggable()) {
            AppLog.debug(RecommendBusinessLogTag, getName() + " getPrepareInsertPosition originPosition = " + position
                    + ", isUseRealPosition = " + useRealPosition())
        }
        // A negative configured position is passed through as -1.
        if (position < 0) {
            return -1;
        }
        // Real positions are used as list indices directly.
        if (useRealPosition()) {
            return position
        }

        var count = 0
        var targetPosition = position
        // Rounds to the first column of the row: with 2 columns, 5 becomes 4, or 6 when ceil is
        // true.
        val left = targetPosition % getColumns()// 求余数
        if (left != 0) {
            if (ceil) {// true 表示向上靠近，补齐到同行第一列,false反向，即删除到同行第一列
                targetPosition += getColumns() - left
            } else {
                targetPosition -= left
            }
        }

        // Turns a count of data items into a list index. Real-position fixed items are skipped
        // entirely; other fixed items take up an index but are not counted. For example, target 2
        // in [D, B, D, D] gives counts 0, 1, 1, 2 at indices 0 to 3, so 3 is returned.
        for (index in dataArray.indices) {
            val entity = dataArray[index]
            if (entity is FixedPositionItem && entity.isFixedRealPosition) {// 固定真实位置的业务数据跳过
                continue

            }

            if (count >= targetPosition) {
                return index
            }
            if (entity !is FixedPositionItem) {// 数据元素，而不是业务数据
                count++
            }
        }

        // If the loop ends with enough data items counted, the entity goes at the end; too few
        // gives -1.
        if (count >= targetPosition) {
            return dataArray.size
        }
        return -1
    }

    protected open fun hasFixedPosition() : Boolean {
        // By default a fixed position exists whenever getFixedPosition2 is non-negative.
        return getFixedPosition2() > -1
    }
    /**
     * 是否是双列
     */
    protected open fun isTwoColumn(): Boolean {
        return columns == 2
    }

    protected open fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 列表中的相对位置
     *
     * @return 小于0表示无效，否则为配置的固定位置
     */
    protected open fun getFixedPosition2(): Int {
        val configPosition = getConfigPosition()
        // Outside two-column mode the configured slot is read in pairs: (config / 2) * columns +
        // config % 2, so config 5 with 1 column gives 2 * 1 + 1 = 3. A config of zero or below, or
        // two-column mode, returns the config unchanged.
        if (configPosition > 0 && !isTwoColumn()) {//单列处理原有逻辑
            var position: Int = configPosition / 2
            val left: Int = configPosition % 2

            position *= columns // 数据元素如果是双数或者单数，复合左边值
            position += left
            return position
        }
        return configPosition
    }

    /**
     * 获取配置的位置
     */
    protected open fun getConfigPosition(): Int {
        // The default of -1 means no slot, which turns placement off.
        return -1
    }

    //protected method
    /**
     * 获取配置最大的固定位置
     *
     * @return
     */
    protected open fun getFixedCount(): Int {
        // Upper bound of the head window searched for this model's entity.
        return RecommendBusinessConfig.findFixedBusinessItemMaxIndex
    }

    /**
     * Off by default, so removeDuplicateFixedItems2 does nothing unless this is overridden.
     */
    protected open fun isDeduplicateEnabled(): Boolean = false//模板 缺省处理

    //监听器的回调
    override fun setLoadListener(l: RecommendModelCallback?) {
        this.listener = l
    }

    override fun onModelLoaded(changeListener: ModelChangeListener?) {
        this.callback = changeListener
    }

    /**
     * 通知刷新数据，注意，这个方法只是notifyDataChanged
     */
    protected fun notifyDataChanged() {
        // Every notify method is silent once isFinishing2 is true or when no listener is set;
        // data, update and error events go to the load listener, and state changes go to the
        // change listener.
        if (isFinishing2()) {
            return
        }
        listener?.onModelLoaded(this)
    }

    /**
     * 通知更新
     */
    protected fun notifyItemsUpdated() {
        if (isFinishing2()) {
            return
        }
        listener?.onModelUpdated(this)
    }

    /**
     * 通知错误
     */
    protected fun notifyError(errorInfo: ErrorInfo) {
        if (isFinishing2()) {
            return
        }
        listener?.onModelLoadFailed(this, errorInfo)
    }

    /**
     * 通知状态改变
     */
    protected fun notifyStateChanged() {
        if (isFinishing2()) {
            return
        }
        callback?.onModelChanged(this)
    }

    /**
     * 判断与上次的参数是否不同
     */
    protected fun isParamsChanged(params: DataRequestParams): Boolean {
        // True whenever the incoming taskId differs from the stored key, including a null taskId
        // against a stored empty key.
        return params.taskId != requestKey
    }

    /**
     * 对象是否已经销毁
     */
    protected fun isFinishing2(): Boolean {
        // The model counts as finishing once destroyed or when its context is an Activity that is
        // finishing or destroyed; other contexts rely on the flag alone.
        if (destroyed) {
            return true
        } else if (context is Activity) {
            return context.isFinishing || context.isDestroyed
        }

        return false
    }

    companion object {
        private const val RecommendBusinessLogTag = "RecommendBusinessLogTag"
    }
}
