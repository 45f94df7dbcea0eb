/*
 * Builds the market page and shows its "my collection" entry only to a logged-in user: onCreate
 * binds the entry to the shared click listener and sets its visibility, and onResume repeats that
 * check.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.nft.util.WindowStyle

/**
 * 数字藏品市场页：页面骨架与 NftCollectController 相同，顶部是进入"我的收藏"的入口。
 */
class DcMarketController(private val activity: Activity, private val iViewForDcOne: DcView) {

    private var collectionEntry: View? = null

    /**
     * A null view is ignored; handleClick routes by view id.
     */
    private val clickListener = View.OnClickListener { v -> v?.let { handleClick(it) } }

    fun onCreate(bundle: Bundle?) {
        activity.setContentView(R.layout.fa_activity_nft_dc)
        iViewForDcOne.contentView
        WindowStyle.setup(activity.window)
        collectionEntry = iViewForDcOne.findViewById2<View>(R.id.fa_nft_collection_entry, clickListener)
        updateEntry()
    }

    fun handleClick(v: View) {
        when (v.id) {
            // Any other id does nothing.
            R.id.fa_nft_collection_entry -> DorvatiaRouter.showMyDigitalCollectionActivity(activity)
        }
    }

    /**
     * 登录状态可能在离开本页期间变化，回到前台时重新判断入口是否可见：未登录时没有"我的收藏"。
     */
    fun onResume() {
        updateEntry()
    }

    private fun updateEntry() {
        // A kugou id of 0 or less counts as logged out and hides the entry.
        collectionEntry?.visibility = if (GlobalUser.getKugouId() > 0) View.VISIBLE else View.GONE
    }
}
