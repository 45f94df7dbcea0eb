/*
 * Combines the battle, top banner and headline child models into one TopOneEntity item at config
 * position 0. In init, all three children receive the same TopOneEntity, so whatever each loads
 * lands in that one shared object. Request, refresh and lifecycle calls are forwarded to the
 * children in list order. The children report their load and change events back to this model,
 * which relays them to its own listener. getTargetItem returns the shared entity only when the
 * banner list, the battle data or the headline data is non-empty.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ErrorInfo
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ModelChangeListener
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendController
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendModelCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

/**
 * 推荐的TopOne数据model
 */
class TopOneBusinessModel(context: Context) : BaseRecommendModel(context), RecommendModelCallback,
    ModelChangeListener {
    /**
     * Each lazy child is created without locking on first access; the init block touches all
     * three, so they exist from construction onward.
     */
    private val battleBusinessModel by lazy(LazyThreadSafetyMode.NONE) {
        BattleBusinessModel(context)
    }

    private val mTopBannerBusinessModel by lazy(LazyThreadSafetyMode.NONE) {
        TopBannerBusinessModel(context)
    }

    private val mHeadlineBusinessModel by lazy(LazyThreadSafetyMode.NONE) {
        HeadlineBusinessModel(context)
    }

    /**
     * This list order is the order in which forwarded calls reach the children: battle, then
     * banner, then headline.
     */
    private val mTopOneBusinessModelList by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<RecommendBusinessDelegate>(
            battleBusinessModel,
            mTopBannerBusinessModel,
            mHeadlineBusinessModel
        )
    }

    private var topOneEntity = TopOneEntity()

    init {
        // 对象初始化时统一创建TopOne并关联到已创建的对象
        battleBusinessModel.setTopOne(topOneEntity)
        mHeadlineBusinessModel.setTopOne(topOneEntity)
        // Attaching the entity switches the banner child into top-one mode, so its getTargetItem
        // always returns the shared entity. For that reason the banner check in getTargetItem
        // relies on isTopBannerDataEmpty rather than on a null result.
        mTopBannerBusinessModel.setTopOneEntity(topOneEntity)
    }

    override fun isDeduplicateEnabled() = true

    override fun getConfigPosition(): Int {
        return 0
    }

    override fun isTargetItem(entity: Any) =
        entity is TopOneEntity

    // 任一子业务有数据时才返回TopOne
    override fun getTargetItem() = topOneEntity.takeIf {
        (mTopBannerBusinessModel.getTargetItem() as? TopOneEntity)?.let { topBanner ->
            topBanner.isTopBannerDataEmpty().not()
        } ?: false || it.battleEntity?.moduleEntitys != null || it.battleEntity?.commentDataEntity != null || (mHeadlineBusinessModel.getTargetItem() as? TopOneEntity)?.let { topHeadline ->
            topHeadline.isHeadlineDataEmpty().not()
        } ?: false
    }

    /**
     * Children report loads to this model instead of the outer listener, so their events pass
     * through the overrides below.
     */
    override fun setLoadListener(listener: RecommendModelCallback?) {
        super.setLoadListener(listener)
        mTopOneBusinessModelList.forEach {
            // 子业务回调也收敛到TopOneModel
            it.setLoadListener(this)
        }
    }

    override fun onModelLoaded(listener: ModelChangeListener?) {
        super.onModelLoaded(listener)
        mTopOneBusinessModelList.forEach {
            // This model acts as the children's change listener, routing their events to
            // onModelChanged, onModelLoaded and onModelUpdated.
            it.onModelLoaded(this@TopOneBusinessModel)
        }
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        mTopOneBusinessModelList.forEach {
            it.prepareRequest(params)
        }
    }

    override fun fetchItems(list: MutableList<Any>?, params: DataRequestParams?): RefreshOption {
        // Every refresh option produced here is tagged with business id 2.
        return super.fetchItems(list, params).apply { addBusinessId(2) }
    }


    override fun onResume() {
        super.onResume()
        mTopOneBusinessModelList.forEach {
            it.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the list means later forwarded calls reach no child.
        mTopOneBusinessModelList.removeAll { true }
    }

    override fun setAutoRefreshPaused(paused: Boolean) {
        super.setAutoRefreshPaused(paused)
        mTopOneBusinessModelList.forEach {
            // Only children that also implement RecommendController receive these forwarded calls.
            if (it is RecommendController) {
                it.setAutoRefreshPaused(paused)
            }
        }
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        super.setRefreshEnabled(enabled)
        mTopOneBusinessModelList.forEach {
            if (it is RecommendController) {
                it.setRefreshEnabled(enabled)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mTopOneBusinessModelList.forEach {
            if (it is RecommendController) {
                it.onStart()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        mTopOneBusinessModelList.forEach {
            if (it is RecommendController) {
                it.onStop()
            }
        }
    }

    /**
     * Pause is forwarded only to children that implement RecommendController.
     */
    override fun onPause() {
        mTopOneBusinessModelList.forEach {
            if (it is RecommendController) {
                it.onPause()
            }
        }
    }

    override fun useRealPosition() = true

    override fun onModelChanged(model: RecommendBusinessDelegate) {
        // A change in any child's state is reported as a state change of this combined model.
        notifyStateChanged()
    }

    /**
     * Child load failures are not passed on to this model's listener.
     */
    override fun onModelLoadFailed(model: RecommendBusinessDelegate, errorInfo: ErrorInfo) {

    }

    override fun onModelLoaded(model: RecommendBusinessDelegate) {
        // 任何一个子业务有数据变更，通知父业务需要更新数据
        notifyDataChanged()
    }

    override fun onModelUpdated(model: RecommendBusinessDelegate) {
        // Item updates from any child are relayed as updates of the combined item.
        notifyItemsUpdated()
    }
}
