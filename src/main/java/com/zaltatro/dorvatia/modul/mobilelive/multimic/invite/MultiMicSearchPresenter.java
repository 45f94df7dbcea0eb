package com.zaltatro.dorvatia.modul.mobilelive.multimic.invite;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.SearchKeywordHistory;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the multi-mic invite panel (InviteSearchDelegate): the keyword history and its
 * suggestions, and the search, which reads the invitable stars page by page (the invite
 * recommend list of MultiMicInviteDelegate) and keeps those whose nickname holds the keyword.
 */
public class MultiMicSearchPresenter {

    public interface MultiMicSearchCallback {
        void showHints(List<String> keywords);

        void showSearchResult(String keyword, ArrayList<String> queryKeywords);

        /** One page of matching stars; reset when it is the first page. */
        void showInviteResults(boolean reset, String keyword, List<MultiMicInviteEntity.InviteEntity> list);

        /** The search did not reach the server. */
        void onListEnd();

        void showError(int errorCode, String message);
    }

    private static final SearchKeywordHistory history = new SearchKeywordHistory("multimic_invite_search_history");

    private final Activity activity;
    private final MultiMicSearchCallback callback;
    /** From a submitted search until the history is shown again. */
    private boolean searching;

    public MultiMicSearchPresenter(Activity activity, MultiMicSearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public List<String> getHistory() {
        searching = false;
        return history.load();
    }

    public boolean isSearching() {
        return searching;
    }

    /** A keyword was submitted: it goes first in the history. */
    public void search(String keyword) {
        searching = true;
        history.add(keyword);
    }

    public void requestHints(String query) {
        if (callback != null) {
            callback.showSearchResult(query, history.match(query));
        }
    }

    public void deleteHistory(String keyword) {
        List<String> list = history.remove(keyword);
        if (callback != null) {
            callback.showHints(list);
        }
    }

    /** The hint list asked to drop the history (SearchRefreshEvent): it is cleared and shown empty. */
    public void refreshHistory() {
        history.clear();
        if (callback != null) {
            callback.showHints(history.load());
        }
    }

    public void loadInviteList(final int page, final String keyword, final int pageSize) {
        if (activity == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .params(ApiCommonParams.getCommonParams())
                .addParam("page", page)
                .addParam("pageSize", pageSize)
                .setTag(activity.getClass())
                .setUrl("https://service.live.example/platform/multifreelinkmic/http/mobile/inviteRecommendList")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_inviteRecommendList"))
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<MultiMicInviteEntity>() {
                    @Override
                    public void onSuccess(MultiMicInviteEntity data) {
                        List<MultiMicInviteEntity.InviteEntity> matches = new ArrayList<>();
                        if (data != null && data.starList != null) {
                            for (MultiMicInviteEntity.InviteEntity star : data.starList) {
                                if (star != null && star.nickName != null && star.nickName.contains(keyword)) {
                                    matches.add(star);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.showInviteResults(page <= 1, keyword, matches);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.showError(errorCode == null ? -1 : errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onListEnd();
                        }
                    }
                });
    }
}
