package com.zaltatro.android.kuqun.golderreward

import android.content.Context
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.yusheng.pr.util.GameUrlBuilder
import de.greenrobot.event.EventBus
import java.util.TreeMap

/**
 * Opens the golden-reward H5 pages (the task square and the sign-up page) and decides which seat
 * clicks of a reward seat go there.
 */
class YSGolderRewardNavigator {

    /** Each page reads its URL from its config key; the built-in URL is used when that is empty. */
    enum class Page(val configKey: ConfigKey, val defaultUrl: String) {
        SQUARE(KuqunConfigKeys.golderRewardSquareUrl, "https://web.example/cterm/golder_reward_square/m/views/index.html"),
        SIGNUP(KuqunConfigKeys.golderRewardSignupUrl, "https://web.example/cterm/golder_reward_signup/m/views/index.html")
    }

    companion object {

        /** Opens the page in the room's web dialog with the room's ids only. */
        @JvmStatic
        fun navigate(context: Context?, page: Page) {
            openPage(context, page, true, false, null)
        }

        /**
         * Opens the page with the room id and the given query params. inDialog shows it in the
         * room's web dialog, else full screen; reload rebuilds the web view for the new page.
         */
        @JvmStatic
        fun openPage(context: Context?, page: Page, inDialog: Boolean, reload: Boolean, params: Map<String, String>?) {
            if (context == null) {
                return
            }
            val query = TreeMap<String, Any>()
            query["roomId"] = GroupStatusManager.getInstance().teamId.toString()
            params?.let { query.putAll(it) }
            var baseUrl = AppConfig.loadCacheFile().getString(page.configKey)
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = page.defaultUrl
            }
            val url = GameUrlBuilder.buildUrl(baseUrl, query)
            val dialogParams = WebDialogParams.parseParamsByUrl(url, false)
            dialogParams.display = if (inDialog) 1 else 2
            dialogParams.destroy = if (reload) 1 else 0
            // The page is opened by whichever subscriber handles this event on EventBus.
            EventBus.getDefault().post(GetCommonWebUrlEvent(url, dialogParams))
        }

        /**
         * A click on a seat that holds a running reward task opens the task square, except on the
         * seat of the star now serving the task (that click stays a member click). Returns true
         * when the click was taken.
         */
        @JvmStatic
        fun handleSeatClick(context: Context?, task: RewardTaskInfo, memberId: Long): Boolean {
            if (!task.isValidTask() || !task.isTaskRunning()) {
                return false
            }
            if (task.isTaskServering() && memberId > 0 && memberId == task.chooseStarId) {
                return false
            }
            openPage(context, Page.SQUARE, true, false, taskParams(task, memberId))
            return true
        }

        /** A click on the name of a reward seat opens the task square for that task and member. */
        @JvmStatic
        fun handleNameClick(context: Context?, task: RewardTaskInfo, memberId: Long) {
            if (!task.isValidTask()) {
                return
            }
            openPage(context, Page.SQUARE, true, false, taskParams(task, memberId))
        }

        private fun taskParams(task: RewardTaskInfo, memberId: Long): Map<String, String> {
            val params = HashMap<String, String>()
            params["taskId"] = task.taskId
            params["taskType"] = task.taskType.toString()
            if (memberId > 0) {
                params["starKugouId"] = memberId.toString()
            }
            return params
        }
    }
}
