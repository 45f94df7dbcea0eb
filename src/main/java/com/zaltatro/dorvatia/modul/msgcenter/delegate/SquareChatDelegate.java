/*
 * Ties a ListView to a paged square list from ImSquareApi. Two flags control loading. userVisible,
 * set by setUserVisible, must be true for any request, and shown, set by onShow and onHide, must
 * be true for the scroll listener to ask for the next page. load keeps one request in flight
 * through loading, stores the page only when it succeeds, and clears the list when page 1 answers.
 * stateView shows the loading, empty and failure texts only while the list is empty, and a tap on
 * it then reloads from page 1.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.modul.msgcenter.callback.ChatMsgCallback;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareVideoEntity;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat square of the message centre: a list of users (and party rooms) to greet, loaded page
 * by page as the list is scrolled to its end while the square is on screen. Tapping a user opens the chat with them (source 4,
 * the square). Nothing loads until the page is visible to the user.
 */
public class SquareChatDelegate extends Delegate {
    /** The chat source of the square. */
    private static final int CHAT_SOURCE_SQUARE = 4;

    /**
     * Asked on each tap whether the square's tab is selected; when it is null, taps always open
     * the chat.
     */
    private final ChatMsgCallback host;
    private final List<ImSquareVideoEntity> users = new ArrayList<>();
    private final UserAdapter adapter = new UserAdapter();
    private TextView stateView;
    private boolean userVisible;
    private boolean shown;
    private boolean loading;
    /**
     * Cleared when a page comes back empty, which stops loading on scroll until refreshData runs.
     */
    private boolean hasMore = true;
    /**
     * The last page that loaded; a failed page leaves it unchanged, so the next scroll asks for
     * the same page again.
     */
    private int page = 1;

    public SquareChatDelegate(Activity activity, ChatMsgCallback host) {
        super(activity);
        this.host = host;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        ListView listView = view.findViewById(R.id.fx_im_square_list);
        stateView = view.findViewById(R.id.fx_im_square_state);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No header is added here, so the position indexes users directly.
                openChat(users.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                // Paging follows the scroll position alone (onScroll).
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page loads only while the square is on screen.
                if (shown && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore) {
                    // E.g. 20 rows, first visible 15, 5 visible: 15 + 5 >= 20, so page + 1 is
                    // requested; the loading flag stops repeated calls while that request is
                    // pending.
                    load(page + 1);
                }
            }
        });
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only while nothing is listed; once users exist, the state view is
                // hidden.
                if (users.isEmpty()) {
                    refreshData();
                }
            }
        });
    }

    /** The page became visible to the user or left; the first time it shows, the square loads. */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        // Becoming visible again with users already listed keeps them, without a reload.
        if (visible && users.isEmpty()) {
            refreshData();
        }
    }

    /** The page is on screen again; a square that never loaded loads now. */
    public void onShow() {
        shown = true;
        if (userVisible && users.isEmpty()) {
            refreshData();
        }
    }

    public void onHide() {
        shown = false;
    }

    /** Loads the square again from its first page. */
    public void refreshData() {
        // Clearing loading lets this reload start even while an earlier request is still pending.
        hasMore = true;
        loading = false;
        load(1);
    }

    private void load(final int targetPage) {
        // userVisible gates every request, whether it comes from scrolling or not.
        if (loading || isActivityUnavailable() || !userVisible) {
            return;
        }
        loading = true;
        // The loading text shows only on an empty list, so paging adds no loading text over rows
        // already shown.
        if (users.isEmpty()) {
            showState("加载中...");
        }
        ImSquareApi.getSquareList(activity.getClass(), targetPage, new ListCallback<ImSquareVideoEntity>() {
            @Override
            public void onDataParsed(List<ImSquareVideoEntity> list) {
                loading = false;
                if (isActivityUnavailable()) {
                    return;
                }
                // A page that answers empty still becomes the current page.
                page = targetPage;
                if (targetPage == 1) {
                    users.clear();
                }
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                } else {
                    users.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Passing null hides the state view as soon as any user is listed.
                showState(users.isEmpty() ? "暂时没有可以搭讪的人" : null);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onLoadFailed(TextUtils.isEmpty(errorMessage) ? "加载失败，点击重试" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                onLoadFailed("网络不给力，点击重试");
            }
        });
    }

    private void onLoadFailed(String text) {
        loading = false;
        if (isActivityUnavailable()) {
            return;
        }
        // A failure after rows are listed changes nothing on screen; only an empty list shows the
        // retry text.
        if (users.isEmpty()) {
            showState(text);
        }
    }

    private void showState(String text) {
        if (stateView == null) {
            return;
        }
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            stateView.setText(text);
        }
    }

    private void openChat(ImSquareVideoEntity user) {
        // A tap while the square's tab is not the selected one is ignored.
        if (user == null || isActivityUnavailable() || (host != null && !host.isParentTabSelected())) {
            return;
        }
        // Every chat opened from here carries source 4 and the user's kugouId.
        ChatEnterParams params = ChatEnterParams.create().setSource(CHAT_SOURCE_SQUARE).setKugouId(user.kugouId).build();
        ChatNavigator.openChat(activity, params);
    }

    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public ImSquareVideoEntity getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and every field is set on each call, so a reused row shows
                // nothing of its previous user.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_im_square_item, parent, false);
            }
            ImSquareVideoEntity user = getItem(position);
            ImageView avatar = convertView.findViewById(R.id.fx_im_square_item_avatar);
            TextView name = convertView.findViewById(R.id.fx_im_square_item_name);
            TextView info = convertView.findViewById(R.id.fx_im_square_item_info);
            View living = convertView.findViewById(R.id.fx_im_square_item_living);
            // A row with partyRoom set shows the room's logo, name and notice instead of the
            // user's own.
            boolean room = user.partyRoom != null;
            String logo = room ? user.partyRoom.logo : user.userLogo;
            // The logo goes through ImageUrlHelper.fullUrl, with an empty second argument, before
            // it loads.
            ImageLoader.with2(activity).buildRequest(ImageUrlHelper.fullUrl(logo, "")).into(avatar);
            name.setText(room ? user.partyRoom.roomName : user.nickName);
            info.setText(room ? user.partyRoom.roomNotice : describe(user));
            // The live marker shows only for liveStatus 1.
            living.setVisibility(user.liveStatus == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /** Age, city and distance of a user, those that are known, in that order. */
        private String describe(ImSquareVideoEntity user) {
            // E.g. age 23, city Chengdu and distance 1.2km give "23岁 · Chengdu · 1.2km"; age 0 and
            // no city give just the distance, with no leading separator.
            StringBuilder sb = new StringBuilder();
            if (user.age > 0) {
                sb.append(user.age).append("岁");
            }
            if (!TextUtils.isEmpty(user.cityName)) {
                sb.append(sb.length() > 0 ? " · " : "").append(user.cityName);
            }
            if (!TextUtils.isEmpty(user.distance)) {
                sb.append(sb.length() > 0 ? " · " : "").append(user.distance);
            }
            return sb.toString();
        }
    }
}
