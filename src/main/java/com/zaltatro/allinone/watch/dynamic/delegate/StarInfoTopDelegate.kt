package com.zaltatro.allinone.watch.dynamic.delegate

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity
import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.viewer.ViewerState

class StarInfoTopDelegate {

    // ---------------------------
    // 关注请求 Listener
    // ---------------------------
    class FollowConfirmCallback(
        private val entity: OpenStarInfoEntity,
        private val param: FollowParam,
        private val outer: StarInfoTopDelegate,
    ) : RelationHelper.ActionCallback {

        /**
         * Runs once the relation check confirms. It calls follow for entity.starUserId, then sends
         * the first-charge query event.
         */
        override fun onDone() {
            ErrorMessageHelper.follow(
				outer.getContext(),
                entity.starUserId, 1, true,
                param
            )
            FirstChargePlanController.getInstance().sendQueryEvent(2)

        }

    }

    // ---------------------------
    // 下载权限回调
    // ---------------------------
    class DownloadPermissionCallback :
        PermissionAdapter.PermissionCallback() {

        /**
         * Runs only after the permission is granted. The base class is called first, then a
         * ViewerState holding the default download url is posted.
         */
        override fun onAccept() {
            super.onAccept()
            val url = DorvatiaRouter.getDefaultDownloadFxAppUrl()
            AppLog.debug("dev", "LiveRoomStarInfoTopDelegate: onClick: 下载繁星，url=${url}")

            val stringConfig = StringConfig(url, "0")
            val viewerState = ViewerState()
            viewerState.setViewer(stringConfig)
            viewerState.setIndex(4)
            // Posted after both setters, so subscribers on EventBus2 receive the url and the index
            // together.
            EventBus2.getInstance().post(viewerState)
        }
    }

    private fun getContext() = null
}
