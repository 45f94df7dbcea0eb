/*
 * Takes share requests sent from an H5 page as JSON and routes them by their "shareType". An empty
 * type is logged and dropped, "reward" goes to the share adapter, and any other type is ignored
 * without a log.
 */
package com.zaltatro.android.kuqun

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.share.model.ShareCustomContent
import com.zaltatro.common.utils.KgLog
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import org.json.JSONObject

object KuqunShareUtils {
	fun shareFromH5(fragment: BaseFragment, shareObject: JSONObject) {
		val shareType = shareObject.optString("shareType", "")
		if (TextUtils.isEmpty(shareType)) {
			if (KgLog.isLogEnabled()) {
				KgLog.logErrorWithTag("KuqunShareUtils", "shareFromH5 shareType is empty")
			}
			return
		} else {
			when (shareType) {
				"reward" -> {
					shareReward(fragment, shareObject)
				}
			}
		}
	}

	private fun shareReward(fragment: BaseFragment, shareObject: JSONObject) {
		// A "shareParams" object must be present for the share to happen, but the whole
		// shareObject is what is sent as extra data.
		shareObject.optJSONObject("shareParams")?.let {
			val customContent = ShareCustomContent()
			customContent.setSource("share_kuqun")
			customContent.setExtraData(shareObject.toString())
			val initiator =
				Initiator.create(fragment.sourcePath)
			val params =
				Bundle()
			// The cast needs the fragment to be attached to an Activity at this moment.
			AdapterManager.getFactory().getShareAdapter()
				.shareCustomContent(
					fragment.context as Activity,
					initiator,
					customContent,
					params
				)
		}
	}
}
