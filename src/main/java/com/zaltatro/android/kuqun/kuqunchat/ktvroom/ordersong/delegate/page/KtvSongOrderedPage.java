/*
 * Shows the queue of songs already ordered in a KTV room and lets a user delete a queued song,
 * move it to the top, skip it, or open the member who ordered it. Every load goes through
 * loadOrderedSongs, which picks the request by songType, blocks overlapping calls with the
 * requesting flag and, on success, copies the reply into the local list, the shared
 * OrderSongManager and the adapter. Delete, prioritize and cut each need a session key from
 * OrderSongManager, and once the server agrees they call saveState, which fetches the queue again.
 * Bottom dialogs hold the per-song actions and a delete confirmation; release dismisses any still
 * showing and stops the adapter countdown.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api.ChorusApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.OrderedSongAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.OrderChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongListRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongRequest;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.yusheng.lyric.LyricManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * KtvSongOrderedPage：已点歌列表页面
 */
public class KtvSongOrderedPage extends AbsKtvSongPage implements OrderedSongAdapter.OrderedSongActionListener {

    /**
     * Created in initViews and null before it, which is why showsToastInsteadOfMessage,
     * onPageVisibilityChanged and release check it first.
     */
    private OrderedSongAdapter orderedAdapter;
    /**
     * Holds the last successful reply; it is cleared and refilled in place, so the adapter is
     * always handed this same list instance.
     */
    private List<YsKtvOrderSongInfo> orderedSongs = new ArrayList<>();
    /**
     * Each tap on more builds a new dialog and overwrites this reference, so release can only
     * dismiss the most recent one.
     */
    protected Dialog songActionDialog;
    /**
     * Like songActionDialog, replaced on every delete request; only the latest instance is
     * reachable from release.
     */
    protected Dialog deleteDialog;
    private KuqunRecyclerView orderedListView;

    public KtvSongOrderedPage(Context context) {
        super(context);
    }

    public KtvSongOrderedPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvSongOrderedPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews(Context context) {
        contentView = findViewById(KuqunResources.IdRes.ktv_song_page_content);
        messageView = (TextView) findViewById(KuqunResources.IdRes.ktv_song_page_message);
        orderedListView = (KuqunRecyclerView) findViewById(KuqunResources.IdRes.ktv_ordered_song_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        orderedListView.setLayoutManager(layoutManager);
        orderedAdapter = new OrderedSongAdapter(getContext(), this);
        orderedListView.setAdapter(orderedAdapter);
    }

    @Override
    protected boolean showsToastInsteadOfMessage() {
        // True while there is no adapter or it has zero rows; with, say, three rows on screen the
        // result is false.
        return orderedAdapter == null || orderedAdapter.getItemCount() <= 0;
    }

    @Override
    public void loadData() {
        loadOrderedSongs();
    }

    @Override
    public void restoreState() {
        // Restoring simply refetches the queue rather than reusing orderedSongs.
        loadOrderedSongs();
    }

    @Override
    public void saveState() {
        // Saving also refetches, so after any successful delete, prioritize or cut the list shows
        // what the server now holds rather than a locally edited copy.
        loadOrderedSongs();
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // After detach, visibility changes are ignored so no request or redraw runs on a page that
        // is gone.
        if (detached) return;
        if (visible) {
            loadOrderedSongs();
        } else {
            // Hiding the page only redraws the current rows; no network request is made.
            if (orderedAdapter != null) {
                orderedAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onOrderedSongsLoaded(List<YsKtvOrderSongInfo> songs) {
        // A reply arriving after detach is dropped entirely, so neither the shared manager nor
        // event listeners see it.
        if (detached) return;

        orderedSongs.clear();
        orderedSongs.addAll(songs);
        // The shared manager and OrderChangedEvent listeners are updated before the initialized
        // check, so the rest of the room gets the new queue even when this page's views are not
        // ready yet.
        OrderSongManager.getInstance().setOrderedSongs(songs);
        EventBus.getDefault().post(new OrderChangedEvent());

        if (!initialized) return;

        // The dimming from setRefreshing(true) ends only here or in a failure callback.
        setRefreshing(false);
        orderedAdapter.setSongs(orderedSongs);

        // The message is shown only for an empty queue; a null reply becomes an empty list
        // upstream and lands here with zero songs.
        showMessage(orderedSongs.isEmpty(), "暂无人点歌");
    }

    /** A new request starts: an earlier status message goes and the list shows until the reply. */
    private void showLoading() {
        hideMessage();
        setContentVisible(true);
    }

    /** The refresh indicator: the list is dimmed while its queue is requested again. */
    private void setRefreshing(boolean refreshing) {
        if (orderedListView != null) {
            // Half transparent while a request is open and fully opaque again on success or
            // failure; nothing happens if initViews has not found the list.
            orderedListView.setAlpha(refreshing ? 0.5f : 1f);
        }
    }

    /**
     * 加载已点歌曲列表数据
     */
    private void loadOrderedSongs() {
        // Without a session key no request is made and the current rows stay as they are.
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            return;
        }

        // A second call while one is in flight is dropped, not queued; the flag is cleared only in
        // onFinish, so reloads requested by visibility changes or finished actions in the meantime
        // are lost.
        if (requesting) return;
        showLoading();
        setRefreshing(true);
        requesting = true;

        ResponseCallback<List<YsKtvOrderSongInfo>> callback = new ResponseCallback<List<YsKtvOrderSongInfo>>() {
            @Override
            public void onSuccess(List<YsKtvOrderSongInfo> result) {
                if (detached) return;

                // A null reply is treated as an empty queue so the empty-list message appears
                // instead of a failure.
                List<YsKtvOrderSongInfo> songs = result != null ? result : new ArrayList<YsKtvOrderSongInfo>();
                onOrderedSongsLoaded(songs);
            }

            @Override
            public void onFail(Integer status, String message) {
                // On failure the previous rows stay in the adapter and orderedSongs; only the
                // dimming ends and the network message shows.
                if (detached) return;
                setRefreshing(false);
                showMessage(true, "网络不大好哦~");
            }

            @Override
            public void onNetworkError() {
                if (detached) return;
                setRefreshing(false);
                showMessage(true, "网络不大好哦~");
            }

            @Override
            public void onFinish() {
                // Not guarded by detached, so the flag is released even after the page is gone.
                super.onFinish();
                requesting = false;
            }
        };

        // songType 1 goes to OrderSongApi with the session key and the activity class; songType 2
        // goes to ChorusApi with the group's team id and current chorus id, and both share the
        // callback above.
        if (songType == 1) {
            OrderSongApi.loadOrderedSongs(OrderSongManager.getInstance().getSessionKey(), callback, chatFragment.getActivity().getClass());
        } else if (songType == 2) {
            ChorusApi.getChosenSongList(GroupStatusManager.getInstance().getTeamId(), KtvChorusManager.getInstance().getChorusId(), callback);
        }

    }

    @Override
    public void onDelete(YsKtvOrderSongInfo song) {
        // Deletion never starts from the row directly; it waits for the confirmation dialog.
        showDeleteConfirmDialog(song);
    }

    @Override
    public void onSwitch(YsKtvOrderSongInfo song) {
        // The network check lives here because cutSong itself does not test connectivity.
        if (!NetworkUtils.checkNetworkWithToast(getContext())) return;

        cutSong(song);
    }

    @Override
    public void onMore(YsKtvOrderSongInfo song) {
        showSongActionDialog(song);
    }

    @Override
    public void onItemClick(YsKtvOrderSongInfo song) {

        // A member missing from the cache is replaced by one carrying only the id before the card
        // is shown; the refresh event is posted afterwards.
        KuQunMember kuQunMember = KuQunMemberHelper.getMember(song.getKugouId());
        if (kuQunMember == null) {
            kuQunMember = new KuQunMember(song.getKugouId());
        }
        KuqunUtils.showMemberCard(chatFragment, kuQunMember, false, chatFragment);
        EventBus.getDefault().post(new SongListRefreshEvent());
    }

    @Override
    public void onOrder(YsKtvOrderSongInfo song) {
        SingRoomStats.recordUserClick(song.getKugouId());
        KuQunMember kuQunMember = KuQunMemberHelper.getMember(song.getKugouId());
        // Unlike onItemClick, the fallback member gets the nickname and logo from the song, so the
        // flag event carries display data even for an uncached user.
        if (kuQunMember == null) {
            kuQunMember = new KuQunMember(song.getKugouId());
            kuQunMember.setNick_name(song.getNickName());
            kuQunMember.setImg(song.getUserLogo());
        }
        MemberFlagEvent memberFlagEvent = new MemberFlagEvent(kuQunMember);
        EventBus.getDefault().post(memberFlagEvent);
        EventBus.getDefault().post(new SongListRefreshEvent());

    }

    /**
     * 删除歌曲
     *
     */
    private void deleteSong(YsKtvOrderSongInfo song) {
        // Connectivity is checked before the session key; either failure returns with a toast and
        // no request.
        if (!NetworkUtils.checkNetworkWithToast(getContext())) return;

        if (!OrderSongManager.getInstance().hasSessionKey()) {
            if (songType == 1) {
                AppContext.showToast("当前不在K歌玩法哦");
            } else if (songType == 2) {
                AppContext.showToast("当前不在合唱玩法哦");
            }
            return;
        }

        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // After detach no toast is shown and no reload starts; otherwise the success toast
                // is followed by saveState, which reloads the queue.
                if (detached) return;
                AppContext.showToast("删除成功");
                saveState();
            }

            @Override
            public void onFail(Integer status, String message) {
                // The server's message wins when present; otherwise the generic network text is
                // used, and showToast drops it after detach.
                showToast(TextUtils.isEmpty(message) ? "网络不大好哦~" : message);
            }

            @Override
            public void onNetworkError() {
                showToast("网络不大好哦~");
            }
        };

        // songType 1 deletes by the karaoke song id; songType 2 removes by the chorus song id
        // together with the team id and session key.
        String sessionKey = OrderSongManager.getInstance().getSessionKey();
        if (songType == 1) {
            OrderSongRequest.deleteSong(sessionKey, song.getKaraokeSongId(), callback, chatFragment.getActivity().getClass());
        } else if (songType == 2) {
            ChorusApi.removeChorusSong(GroupStatusManager.getInstance().getTeamId(), sessionKey, song.getChorusSongId(), callback);
        }

    }

    /**
     * 优先歌曲
     *
     */
    private void prioritizeSong(YsKtvOrderSongInfo song) {
        // There is no network check here; onPriorityClick performs it before calling.
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            if (songType == 1) {
                AppContext.showToast("当前不在K歌玩法哦");
            } else if (songType == 2) {
                AppContext.showToast("当前不在合唱玩法哦");
            }
            return;
        }

        String sessionKey = OrderSongManager.getInstance().getSessionKey();
        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (detached) return;
                AppContext.showToast("歌曲已优先");
                saveState();
            }

            @Override
            public void onFail(Integer status, String message) {
                showToast(TextUtils.isEmpty(message) ? "网络不大好哦~" : message);
            }

            @Override
            public void onNetworkError() {
                showToast("网络不大好哦~");
            }
        };
        // Same split as deleteSong: karaoke song id for type 1, chorus song id with team id for
        // type 2.
        if (songType == 1) {
            OrderSongRequest.setTopSong(sessionKey, song.getKaraokeSongId(), callback, chatFragment.getActivity().getClass());
        } else if (songType == 2) {
            ChorusApi.stickTopChorusSong(GroupStatusManager.getInstance().getTeamId(), sessionKey, song.getChorusSongId(), callback);
        }

    }

    /**
     * 切歌
     *
     */
    private void cutSong(YsKtvOrderSongInfo song) {
        if (!OrderSongManager.getInstance().hasSessionKey()) {
            if (songType == 1) {
                AppContext.showToast("当前不在K歌玩法哦");
            } else if (songType == 2) {
                AppContext.showToast("当前不在合唱玩法哦");
            }
            return;
        }

        // The lyric stops before the request is sent, so it stays stopped even if the cut later
        // fails.
        stopLyric();

        String sessionKey = OrderSongManager.getInstance().getSessionKey();
        ResponseCallback<Object> callback = new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (detached) return;
                AppContext.showToast("切歌成功");
                saveState();
            }

            @Override
            public void onFail(Integer status, String message) {
                showToast(TextUtils.isEmpty(message) ? "网络不大好哦~" : message);
            }

            @Override
            public void onNetworkError() {
                showToast("网络不大好哦~");
            }
        };
        // songType 1 cuts by karaoke song id; songType 2 moves the chorus on using the chorus song
        // id.
        if (songType == 1) {
            OrderSongRequest.cutSong(sessionKey, song.getKaraokeSongId(), callback, chatFragment.getActivity().getClass());
        } else if (songType == 2) {
            ChorusApi.nextChorusSing(GroupStatusManager.getInstance().getTeamId(), sessionKey, song.getChorusSongId(), callback);
        }
    }


    private void stopLyric() {
        LyricManager.getInstance().stop();
    }

    private void showToast(String msg) {
        // Used by failure callbacks that lack their own detached check; success callbacks check
        // detached first and call AppContext directly.
        if (!detached) {
            AppContext.showToast(msg);
        }
    }

    /**
     * 显示歌曲操作对话框
     */
    private void showSongActionDialog(YsKtvOrderSongInfo song) {
        // A fresh dialog and view are built on every call; the title wraps the song name in
        // book-title marks.
        View dialogView = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ktv_ordered_song_action_dialog, null);
        songActionDialog = new Dialog(getContext(), KuqunResources.StyleRes.ktv_bottom_dialog);

        TextView songNameTextView = dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_action_title);
        songNameTextView.setText("《" + song.getSongName() + "》");
        // Each lambda captures the song, so the buttons act on the row that opened this dialog.
        dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_action_priority).setOnClickListener(v -> onPriorityClick(song, v)); // 调整歌曲位置
        dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_action_delete).setOnClickListener(v -> onDeleteButtonClick(song, v)); // 删除歌曲
        dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_action_cancel).setOnClickListener(v -> dismissSongActionDialog(v)); // 取消

        songActionDialog.setContentView(dialogView);

        // The window becomes a full-width sheet, as tall as its content, pinned to the bottom of
        // the screen.
        Window window = songActionDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        songActionDialog.setCanceledOnTouchOutside(true);
        songActionDialog.show();
    }

    /**
     * 调整歌曲点击事件
     */
    private void onPriorityClick(YsKtvOrderSongInfo song, View v) {
        // With no network the method returns before dismiss, so the action dialog stays open.
        if (!NetworkUtils.checkNetworkWithToast(getContext())) return;
        prioritizeSong(song);
        if (songActionDialog != null) {
            songActionDialog.dismiss();
        }
    }

    /**
     * 删除歌曲点击事件
     */
    private void onDeleteButtonClick(YsKtvOrderSongInfo song, View v) {
        // The confirmation opens first and then the action sheet closes, swapping one bottom sheet
        // for the other.
        showDeleteConfirmDialog(song);
        if (songActionDialog != null) {
            songActionDialog.dismiss();
        }
    }

    /**
     * 关闭歌曲操作对话框
     */
    private void dismissSongActionDialog(View v) {
        if (songActionDialog != null) {
            songActionDialog.dismiss();
        }
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmDialog(YsKtvOrderSongInfo song) {
        View dialogView = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ktv_ordered_song_delete_dialog, null);
        deleteDialog = new Dialog(getContext(), KuqunResources.StyleRes.ktv_bottom_dialog);

        TextView confirmTextView = dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_delete_title);
        confirmTextView.setText("确定删除《" + song.getSongName() + "》吗");
        dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_delete_confirm).setOnClickListener(v -> onConfirmDeleteClick(song, v));
        dialogView.findViewById(KuqunResources.IdRes.ktv_ordered_song_delete_cancel).setOnClickListener(v -> dismissDeleteDialog(v));

        deleteDialog.setContentView(dialogView);

        Window window = deleteDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * 确认删除点击事件
     */
    private void onConfirmDeleteClick(YsKtvOrderSongInfo song, View v) {
        // The dialog closes even when deleteSong stops early for no network or no session key,
        // since dismiss runs regardless.
        deleteSong(song);
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * 取消删除对话框
     */
    private void dismissDeleteDialog(View v) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void release() {
        // The base release runs first; then only dialogs still showing are dismissed, and the
        // adapter's countdown is stopped so it ends with the page.
        super.release();

        if (songActionDialog != null && songActionDialog.isShowing()) {
            songActionDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (orderedAdapter != null) {
            orderedAdapter.stopCountdown();
        }
    }
}
