/*
 * Builds one share adapter from the shared AdapterCreator and sends all four share entry points to
 * it. The adapter is made when the object is first touched. That first access therefore also
 * starts delegate loading and page framework setup in AdapterDelegateProvider.
 */
package com.zaltatro.yusheng.bridge

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.zaltatro.android.kuqun.main.prein.validation.RoomMarker
import com.zaltatro.android.kuqun.share2.ShareInfoResponse
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.share.model.ShareCustomContent
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher

/**
 * Forwards every share call unchanged to the adapter built by the AdapterDelegateProvider delegate.
 */
object ShareAdapterDelegate : ShareLauncher {

    /**
     * Created while the object initializes. If the delegate cannot be loaded, the
     * IllegalStateException breaks class initialization: under JVM rules, the first access throws
     * ExceptionInInitializerError and later accesses throw NoClassDefFoundError.
     */
    private val shareAdapter: ShareLauncher = AdapterDelegateProvider.delegate.createShareAdapter()

    override fun shareImage(
        activity: Activity?,
        shareType: Int,
        title: String?,
        summary: String?,
        link: String?,
        imageUrl: String?,
        customBitmap: Bitmap?
    ) {
        shareAdapter.shareImage(activity, shareType, title, summary, link, imageUrl, customBitmap)
    }

    override fun shareWithCallbacks(
        fragment: BaseFragment?,
        kugouId: Int,
        anchorName: String,
        groupName: String,
        groupImgUrl: String,
        roomId: Int,
        shareInfo: ShareInfoResponse?,
        roomMarker: RoomMarker?
    ) {
        shareAdapter.shareWithCallbacks(fragment, kugouId, anchorName, groupName, groupImgUrl, roomId, shareInfo, roomMarker)
    }

    override fun shareCustomContent(
        activity: Activity?,
        initiator: Initiator?,
        content: ShareCustomContent?,
        extra: Bundle?
    ) {
        shareAdapter.shareCustomContent(activity, initiator, content, extra)
    }

    override fun shareToPlatform(
        activity: Activity?,
        destination: Initiator?,
        content: ShareCustomContent?,
        extra: Bundle?
    ) {
        shareAdapter.shareToPlatform(activity, destination, content, extra)
    }
}
