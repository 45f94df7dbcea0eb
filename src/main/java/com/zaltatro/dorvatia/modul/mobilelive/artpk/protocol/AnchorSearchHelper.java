package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansList;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the fans a star may invite to an art PK (SearchFansPage): the keyword history and
 * its suggestions, and the search itself, which reads the star's invitable fans page by page
 * (AnchorFansListProtocol) and keeps those whose nickname holds the keyword. Answers go to the
 * Callback.
 */
public class AnchorSearchHelper {

    public interface Callback {
        /** The saved keywords to show under the search box. */
        void showHints(List<String> tips);

        /** The saved keywords that match what is typed. */
        void showSearchResult(String key, ArrayList<String> list);

        /** One page of matching fans; isLastPaged when no page follows. */
        void onSearchFansResult(boolean isLastPaged, String keyword, List<AnchorFansEntity> fansList);

        /** The search did not reach the server. */
        void onLoadFinished();

        void onSearchError(int errorCode, String errorMessage);
    }

    private static final SearchKeywordHistory history = new SearchKeywordHistory("artpk_anchor_search_history");
    /** Whether the panel shows search results rather than the history: from a result until the history is shown again. */
    private static boolean resultShowing;

    private final Activity activity;
    private final Callback callback;

    public AnchorSearchHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static List<String> getHistory() {
        resultShowing = false;
        return history.load();
    }

    public static boolean isResultShowing() {
        return resultShowing;
    }

    public void addHistory(String keyword) {
        history.add(keyword);
    }

    /** Offers the saved keywords that hold the typed text. */
    public void querySuggestions(String text) {
        if (callback != null) {
            callback.showSearchResult(text, history.match(text));
        }
    }

    /** A hot word was picked: it is kept in the history, which is shown again. */
    public void handleHotWord(String keyword) {
        List<String> list = history.add(keyword);
        if (callback != null) {
            callback.showHints(list);
        }
    }

    /** The hint list asked to drop the history (SearchRefreshEvent): it is cleared and shown empty. */
    public void reloadHistory() {
        history.clear();
        if (callback != null) {
            callback.showHints(history.load());
        }
    }

    public void searchAnchors(final int page, final String keyword, final int pageSize) {
        if (activity == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        new AnchorFansListProtocol(activity).requestFansList(SessionState.getUserId(), page, pageSize, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                AnchorFansList fans = (AnchorFansList) entity;
                List<AnchorFansEntity> matches = new ArrayList<>();
                if (fans != null && fans.fansList != null) {
                    for (AnchorFansEntity fan : fans.fansList) {
                        if (fan != null && fan.anchorNickName != null && fan.anchorNickName.contains(keyword)) {
                            matches.add(fan);
                        }
                    }
                }
                boolean lastPage = fans == null || fans.getSize() < pageSize;
                resultShowing = true;
                if (callback != null) {
                    callback.onSearchFansResult(lastPage, keyword, matches);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onSearchError(errorCode == null ? -1 : errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onLoadFinished();
                }
            }
        });
    }
}
