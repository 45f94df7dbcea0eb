/*
 * Loads game search results and a hot game list for the search screen. requestPage sends the
 * keyword and page, and routes success, failure and network errors to the inherited onResult,
 * onSearchFail and onSearchNetworkError. loadRecommend, which onPause also runs, shows the hot
 * list through SearchView. An inherited recommendLoading flag keeps one recommendation request in
 * flight, and every callback path clears it before touching the view. Both requests send the
 * account id and device id.
 */
package com.zaltatro.dorvatia2.allinone.watch.search

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract.SearchView
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameListEntity
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchGameResult

class GameSearchPresenter(commonView: SearchView) : SearchTabPresenter<SearchGameResult>(commonView) {

    /**
     * The anonymous callback captures page and keyword, so each outcome is reported with the
     * values of the request that produced it, even if another search has started since.
     */
    override fun requestPage(context: Context?, page: Int, keyword: String) {
        HttpClientFactory.getInstance().newRequest()
                .url("https://api.service.example/fxservice/activity/entrance/game/play/gameSearch")
                .configKey(gameSearchConfig)
                .param("keywords", keyword)
                .param("page", page)
                .param("userKugouId", GlobalUser.getAccountId())
                .param("device", AppFacade.getFxDeviceId())
                .execute(object : NetworkCallbacks.ResponseCallback<SearchGameResult>() {
                    override fun onSuccess(data: SearchGameResult?) {
                        handleResult(data)
                    }

                    override fun onFail(errorCode: Int, errorMessage: String?) {
                        // A null server message becomes an empty string before it reaches
                        // onSearchFail.
                        handleFail(errorCode, errorMessage ?: "")
                    }

                    fun handleFail(errorCode: Int, errorMessage: String) {
                        onSearchFail(errorCode, errorMessage, keyword)
                    }

                    fun handleResult(result: SearchGameResult?) {
                        onResult(page, result, keyword)
                    }

                    override fun onNetworkError() {
                        onSearchNetworkError(keyword)
                    }
                })
    }

    override fun onPause() {
        // Pausing starts a recommendation load; the guard in loadRecommend turns repeated pauses
        // into no-ops while a request is pending.
        loadRecommend()
    }

    override fun loadRecommend() {
        // Skips when detached or while a recommendation request is pending, so at most one runs at
        // a time.
        if (isDetached() || recommendLoading) {
            return
        }
        // Every callback below resets this flag, so a failed request does not block later loads.
        recommendLoading = true
        view.hideLoading()
        HttpClientFactory.getInstance().newRequest()
                .url("https://api.service.example/fxservice/activity/entrance/game/play/hotGameList")
                .configKey(hotGameListConfig)
                .param("userKugouId", GlobalUser.getAccountId())
                .param("device", AppFacade.getFxDeviceId())
                .execute(object : NetworkCallbacks.ObjectCallback<GameListEntity>() {

                    override fun onSuccess(data: GameListEntity?) {
                        handleEntity(data)
                    }

                    override fun onFail(errorCode: Int, errorMessage: String?) {
                        handleFail(errorCode, errorMessage ?: "")
                    }

                    fun handleFail(errorCode: Int, errorMessage: String) {
                        // Cleared before the detach check, so the flag resets even after the view
                        // is gone.
                        recommendLoading = false
                        if (isDetached()) {
                            return
                        }
                        view.hideLoading()
                    }

                    fun handleEntity(entity: GameListEntity?) {
                        recommendLoading = false
                        if (isDetached()) {
                            return
                        }
                        // A null entity or an empty gameList hides the loading state instead of
                        // showing an empty list; the view is cast to SearchView to reach
                        // showGameList.
                        if (entity != null && !CollectionUtils.isEmpty(entity.gameList)) {
                            (view as SearchView).showGameList(entity.gameList)
                        } else {
                            view.hideLoading()
                        }
                    }

                    override fun onNetworkError() {
                        recommendLoading = false
                        if (isDetached()) {
                            return
                        }
                        view.hideLoading()
                    }
                })
    }

    /**
     * Each FxConfigKey pairs an api key with a show key for its endpoint and is passed to
     * configKey on the matching request.
     */
    private val gameSearchConfig = FxConfigKey("api.fx.activity_entrance.game_play_game_search",
            "show.fx.activity_entrance.game_play_game_search")
    private val hotGameListConfig = FxConfigKey("api.fx.activity_entrance.game_play_hot_game_list",
            "show.fx.activity_entrance.game_play_hot_game_list")
}
