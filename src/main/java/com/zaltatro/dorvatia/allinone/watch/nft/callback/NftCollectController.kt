/*
 * Drives the NFT collection screen from an Activity's lifecycle. onCreate inflates the layout,
 * reads the user id and nickname from the intent, and sets the title. It then builds a
 * NftListPresenter, which loads and shows the list, and hands it to the view as a delegate. The
 * later lifecycle methods only forward to that presenter, so they do nothing until initList has
 * run.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.nft.NftListPresenter
import com.zaltatro.dorvatia.allinone.watch.nft.util.WindowStyle

/**
 * NFT收藏页
 *
 */
class NftCollectController(private val activity: Activity, private val iViewForDcOne: DcView) {

    private var listPresenter: NftListPresenter? = null
    /**
     * Zero means the id is missing, so onCreate closes the screen.
     */
    private var kugouId: Long = 0
    private var nickName: String? = null

    /**
     * 收藏入口的点击监听
     */
    private val clickListener = View.OnClickListener { v -> v?.let { handleClick(it) } }

    fun onCreate(bundle: Bundle?) {

        activity.setContentView(R.layout.fa_activity_nft_dc)

        iViewForDcOne.contentView
        WindowStyle.setup(activity.window)

        kugouId = activity.intent.getLongExtra("EXTRA_KUGOU_ID", 0)
        nickName = activity.intent.getStringExtra("EXTRA_NICK_NAME")

        // The title is set before the id check, so it is applied even when the screen then
        // finishes.
        iViewForDcOne.setTitle("${nickName}的收藏")

        // The activity finishes without creating a presenter, so onPause, onResume and onDestroy
        // do nothing.
        if (kugouId <= 0) {
            FxToast.show(activity, R.string.fa_nft_param_error, 0, 1)
            activity.finish()
            return
        }

        initList()
    }

    private fun initList() {

        val rootView: View = activity.findViewById(R.id.fa_nft_list_rl)
        listPresenter = NftListPresenter(activity, null)
        // The view must be bound before loadData so the loaded data has somewhere to go.
        listPresenter?.bindView(rootView)
        listPresenter?.loadData(kugouId, nickName)
        iViewForDcOne.attachDelegate(listPresenter)
        // This attaches clickListener to the collection entry, which routes to handleClick.
        iViewForDcOne.findViewById2<View>(R.id.fa_nft_collection_entry, clickListener)
    }

    //按钮点击事件
    fun handleClick(v: View) {
        when (v.id) {

            R.id.fa_nft_collection_entry -> {
                DorvatiaRouter.showMyDigitalCollectionActivity(activity)
                StatisticsEvents.onEvent(v.context, "fx_virtual_goods_User_room_Collection_click", "2")
            }
        }
    }


    fun onPause() {
        listPresenter?.markStopped()
    }


    fun onResume() {
        listPresenter?.markStarted()
    }

    fun onDestroy() {
        listPresenter?.destroy()
    }

}
