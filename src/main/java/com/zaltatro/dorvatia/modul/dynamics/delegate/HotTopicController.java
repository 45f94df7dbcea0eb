package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity;
import com.zaltatro.dorvatia.modul.dynamics.event.DynamicChooseFriendEvent;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicEditActivity;
import com.zaltatro.dorvatia.modul.dynamics.utils.AtUserUtils;
import com.zaltatro.dorvatia.modul.dynamics.utils.TopicManager;
import com.zaltatro.dorvatia.modul.myfollow.protocol.MyFollowListProtocol;
import com.zaltatro.dorvatia.modul.myfollow.protocol.MyFollowUserList;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The popup panel of the dynamic editor's input: after "@" it lists the users the signed-in user
 * follows (loaded once per page), narrowed by what follows the "@". Picking one writes "@name " in
 * the text in place of what was typed and sends the whole choice as a DynamicChooseFriendEvent, so
 * it goes out with the dynamic (AtUserUtils). The topic delegate hears whether the list has content
 * (onResult) and when the panel closes (onHide).
 */
public class HotTopicController {

    public interface TopicCallback {
        void onResult(boolean hasContent);

        void onHide();
    }

    /** The request code of the friend choices this editor sends. */
    private static final int REQ_AT_USER = 1;
    private static final int PAGE_SIZE = 100;
    private static final long SEARCH_DELAY = 300;

    private final DynamicEditActivity activity;
    private final Handler handler;
    private final TopicManager topicManager;
    private final TopicCallback callback;

    private final List<FollowInfo> followUsers = new ArrayList<>();
    private final List<FollowInfo> shownUsers = new ArrayList<>();
    private final ArrayList<DynamicAtUserEntity> chosenUsers = new ArrayList<>();
    private boolean followLoaded;
    private boolean followLoading;

    private ListPopupWindow popup;
    private ArrayAdapter<String> popupAdapter;
    /** What follows the "@" being typed; null while no user search is running. */
    private String atKeyword;
    /** True when the picked entry is added at the cursor, false when it replaces the typed text. */
    private boolean searchMode;
    /** The topic being typed over (-1 for a new one); a topic in edit takes no user pick. */
    private int selectedIndex = -1;
    private Runnable pendingSearch;

    public HotTopicController(DynamicEditActivity activity, Handler handler, TopicManager topicManager, TopicCallback callback) {
        this.activity = activity;
        this.handler = handler;
        this.topicManager = topicManager;
        this.callback = callback;
        // A new editor starts with no users chosen, like chosenUsers.
        AtUserUtils.clear();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** "@" alone: every followed user. */
    public void showAtUserList() {
        searchAtUser("@");
    }

    /** Narrows the user list to the nicknames holding what follows "@"; runs 300 ms after the last key. */
    public void searchAtUser(String input) {
        atKeyword = input == null ? "" : (input.startsWith("@") ? input.substring(1) : input);
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                if (followLoaded) {
                    filterUsers();
                } else {
                    loadFollowUsers();
                }
            }
        };
        handler.postDelayed(pendingSearch, SEARCH_DELAY);
    }

    private void loadFollowUsers() {
        if (followLoading) {
            return;
        }
        followLoading = true;
        new MyFollowListProtocol(activity).request(MyFollowListProtocol.LIST_TYPE_ALL, 1, PAGE_SIZE,
                new NetworkCallbacks.ObjectCallback<MyFollowUserList>() {
                    @Override
                    public void onSuccess(MyFollowUserList result) {
                        followLoading = false;
                        if (activity.isFinishing()) {
                            return;
                        }
                        followUsers.clear();
                        if (result != null && result.list != null) {
                            followUsers.addAll(result.list);
                        }
                        followLoaded = true;
                        filterUsers();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        followLoading = false;
                        if (!activity.isFinishing() && atKeyword != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }

    private void filterUsers() {
        if (atKeyword == null) {
            return;
        }
        shownUsers.clear();
        List<String> names = new ArrayList<>();
        for (FollowInfo user : followUsers) {
            if (user == null || TextUtils.isEmpty(user.nickName)) {
                continue;
            }
            if (atKeyword.isEmpty() || user.nickName.contains(atKeyword)) {
                shownUsers.add(user);
                names.add(user.nickName);
            }
        }
        boolean hasContent = !shownUsers.isEmpty();
        if (hasContent) {
            showPopup(names);
        } else if (popup != null) {
            popup.dismiss();
        }
        callback.onResult(hasContent);
    }

    private void showPopup(List<String> names) {
        EditText anchor = activity.getContentEditText();
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(activity);
            popupAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
            popup.setAdapter(popupAdapter);
            popup.setAnchorView(anchor);
            popup.setModal(false);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < shownUsers.size()) {
                        pickUser(shownUsers.get(position));
                    }
                }
            });
        }
        popupAdapter.clear();
        popupAdapter.addAll(names);
        popupAdapter.notifyDataSetChanged();
        if (!popup.isShowing()) {
            popup.show();
        }
    }

    private void pickUser(FollowInfo user) {
        EditText editText = activity.getContentEditText();
        if (editText != null && selectedIndex < 0) {
            Editable text = editText.getText();
            int cursor = Math.max(0, Math.min(editText.getSelectionStart(), text.length()));
            String typed = "@" + (atKeyword == null ? "" : atKeyword);
            int start = cursor - typed.length();
            String mention = "@" + user.nickName + " ";
            if (!searchMode && start >= 0 && text.toString().startsWith(typed, start)) {
                text.replace(start, cursor, mention);
            } else {
                text.insert(cursor, mention);
            }
        }
        DynamicAtUserEntity entity = new DynamicAtUserEntity();
        entity.kugouId = user.kugouId;
        entity.username = user.nickName;
        entity.avatar = user.userLogo;
        if (!chosenUsers.contains(entity)) {
            chosenUsers.add(entity);
        }
        EventBus.getDefault().post(new DynamicChooseFriendEvent(REQ_AT_USER, new ArrayList<>(chosenUsers)));
        hidePanel();
        callback.onHide();
    }

    /** Opens the panel for a new input: the last list stays until the new search answers. */
    public void showPanel() {
        if (popup != null && !shownUsers.isEmpty() && !popup.isShowing()) {
            popup.show();
        }
    }

    public void hidePanel() {
        atKeyword = null;
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** A new topic list starts: no user search is carried over. */
    public void resetState() {
        shownUsers.clear();
        if (popupAdapter != null) {
            popupAdapter.clear();
        }
    }

    public void destroy() {
        hidePanel();
        popup = null;
        topicManager.setTopicListener(null);
    }
}
