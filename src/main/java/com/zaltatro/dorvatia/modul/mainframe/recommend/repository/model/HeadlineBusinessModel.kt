/*
 * Links a HeadlineView created by HeadlineManager to the recommend list. The view's state listener
 * copies its current HeadlineEntity into the TopOneEntity, when one is set, and notifies the host.
 * The refresh and pause flags are passed on to the view's shown state, and a new top request hides
 * and releases the view.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import com.zaltatro.dorvatia.modul.mainframe.headline.core.HeadlineManager
import com.zaltatro.dorvatia.modul.mainframe.headline.core.HeadlineView
import com.zaltatro.dorvatia.modul.mainframe.headline.core.StateListener
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

/**
 * Headline business model. Supplies the headline either inside [TopOneEntity]
 * or as a standalone [HeadlineEntity].
 */
class HeadlineBusinessModel(context: Context) : BaseRecommendModel(context) {

    private var topOne: TopOneEntity? = null
    /**
     * Created at construction; isShowStateChanged sets the refresh flag stored on topOne and
     * chooses between a state notification and a data notification.
     */
    private var headlineController: HeadlineView? = HeadlineManager
        .createView(object : StateListener {
            override fun onStateChanged(isShowStateChanged: Boolean) {
                val registerTopOne = registerBus()
                if (registerTopOne != null) {
                    registerTopOne.headLineEntity = currentHeadline()
                    registerTopOne.isHeadlineDataRefresh = isShowStateChanged
                }
                if (isShowStateChanged) notifyStateChanged() else notifyDataChanged()
            }
        })

    private fun currentHeadline(): HeadlineEntity? = headlineController?.getEntity()

    fun setTopOne(topOne: TopOneEntity?) {
        this.topOne = topOne
    }

    fun registerBus(): TopOneEntity? = topOne

    override fun setRefreshEnabled(enabled: Boolean) {
        super.setRefreshEnabled(enabled)
        headlineController?.setShownAnimated(enabled, false)
    }

    override fun setAutoRefreshPaused(paused: Boolean) {
        super.setAutoRefreshPaused(paused)
        // Pausing hides the view and unpausing shows it, without the animated call used for
        // refresh.
        headlineController?.setShown(!paused)
    }

    /**
     * The type that counts as this model's item depends on setTopOne: the TopOneEntity when one is
     * set, otherwise a standalone HeadlineEntity.
     */
    override fun isTargetItem(entity: Any): Boolean {
        return if (topOne != null) entity is TopOneEntity
        else entity is HeadlineEntity
    }

    override fun getTargetItem(): Any? = topOne ?: headlineController?.getEntity()

    override fun onDestroy3() {
        super.onDestroy3()
        headlineController?.show()
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        // Unlike the other models, stopped requests still reach refreshHeadline; only pending
        // requests not from the top are skipped.
        if (params.isPendingNotFromTop()) return
        refreshHeadline()
    }

    private fun refreshHeadline() {
        headlineController?.hide()
        headlineController?.release()
    }

    override fun useRealPosition(): Boolean = true

}
