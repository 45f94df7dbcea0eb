package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.SearchKeywordHistory;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the star's mic-invite panel (StarMicInviteSearchPanel): it searches the users of
 * the invite list the panel was given, by nickname, and keeps the searched keywords. Answers go
 * to the SearchCallback.
 */
public class MicInviteSearcher {

    public interface SearchCallback {
        /** The saved keywords changed; list is the history to show. */
        void onHistoryChanged(List<String> list);

        /** The nicknames of the invite list that hold the typed text. */
        void onKeywordSuggestions(String keyword, ArrayList<String> list);

        /** The users of the invite list whose nickname holds keyword. */
        void onSearchResult(String keyword, List<MultiMicInviteEntity.InviteEntity> fansEntities);

        /** Searching needs a signed-in user. */
        void onLoginRequired();
    }

    private static final SearchKeywordHistory history = new SearchKeywordHistory("star_mic_invite_search_history");

    private final Activity activity;
    private final SearchCallback callback;
    private final List<MultiMicInviteEntity.InviteEntity> invites = new ArrayList<>();
    /** From a search until the history is shown again. */
    private boolean searching;

    public MicInviteSearcher(Activity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The users the panel may invite, which searches look through. */
    public void setInviteList(List<MultiMicInviteEntity.InviteEntity> list) {
        invites.clear();
        if (list != null) {
            invites.addAll(list);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public List<String> loadHistory() {
        searching = false;
        return history.load();
    }

    public void addHistory(String keyword) {
        history.add(keyword);
    }

    public void removeHistory(String keyword) {
        List<String> list = history.remove(keyword);
        if (callback != null) {
            callback.onHistoryChanged(list);
        }
    }

    public void clearHistory() {
        history.clear();
        if (callback != null) {
            callback.onHistoryChanged(history.load());
        }
    }

    public void suggestNicknames(String text) {
        ArrayList<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (MultiMicInviteEntity.InviteEntity invite : invites) {
                if (invite != null && invite.nickName != null && invite.nickName.contains(text)
                        && !names.contains(invite.nickName)) {
                    names.add(invite.nickName);
                }
            }
        }
        if (callback != null) {
            callback.onKeywordSuggestions(text, names);
        }
    }

    public void search(String keyword) {
        if (callback == null || activity == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            callback.onLoginRequired();
            return;
        }
        searching = true;
        List<MultiMicInviteEntity.InviteEntity> matches = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (MultiMicInviteEntity.InviteEntity invite : invites) {
                if (invite != null && invite.nickName != null && invite.nickName.contains(keyword)) {
                    matches.add(invite);
                }
            }
        }
        callback.onSearchResult(keyword == null ? "" : keyword, matches);
    }
}
