/*
 * Lists the songs already sung in the room and lets the user order one again or open the singer's
 * member card. Data comes from OrderSongApi on loadData, on restoreState and whenever the page
 * becomes visible. The requesting flag allows only one request in flight at a time. Results are
 * copied into sungSongs and handed to SungSongAdapter, and an empty list or a failure is reported
 * through the base class's message helpers. The adapter calls back into this page as its
 * SongActionListener, and release cancels any order in progress.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.SungSongAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongListRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSungSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderCallback;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 唱过的歌
 */
public class KtvSongHistoryPage extends AbsKtvSongPage implements SungSongAdapter.SongActionListener {

    private KuqunRecyclerView recyclerView;
    private SungSongAdapter adapter;
    /**
     * Refilled in place on each successful load, even when the layout is not ready yet.
     */
    private List<YsKtvSungSongInfo> sungSongs = new ArrayList<>();
    private OrderSongHelper orderDialogHelper;

    public KtvSongHistoryPage(Context context) {
        super(context);
    }

    public KtvSongHistoryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvSongHistoryPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    void initViews(Context context) {
        // Binds the two views that the base class's setContentVisible, hideMessage and showMessage
        // work on.
        contentView =  findViewById(KuqunResources.IdRes.ktv_song_content_view);
        messageView = (TextView) findViewById(KuqunResources.IdRes.ktv_song_message_view);

        recyclerView = (KuqunRecyclerView) findViewById(KuqunResources.IdRes.ktv_song_history_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        adapter = new SungSongAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void loadData() {
        loadSungSongs();
    }

    @Override
    protected boolean showsToastInsteadOfMessage() {
        // Reverses the base default once the list has rows. With no adapter or no items, messages
        // go to messageView. With rows present, visible messages are toasted and messageView is
        // left alone.
        return adapter == null || adapter.getItemCount() <= 0;
    }

    @Override
    public void restoreState() {
        loadSungSongs();
    }

    @Override
    public void saveState() {
        if (detached ) return;
        // Redraws the list only while the page is attached and the list has rows.
        if (adapter != null && adapter.getItemCount() > 0){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean isVisible) {
        if (detached) return;
        // Becoming visible reloads from the server; becoming hidden only redraws the rows already
        // held.
        if (isVisible) {
            loadSungSongs();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void showSungSongs(List<YsKtvSungSongInfo> data) {
        if (detached) {
            return;
        }
        sungSongs.clear();
        // The caller's list is copied into sungSongs rather than kept, so the response list is
        // never held by this page.
        sungSongs.addAll(data);
        if (!initialized) {
            // 布局尚未加载完成时只保存数据
            return;
        }

        setContentVisible(false);

        adapter.setSongs(sungSongs);
        // An empty result shows the no-song text. showsToastInsteadOfMessage then checks the
        // adapter just filled, so the text lands in messageView when the adapter reports no items.
        // A non-empty result hides the message view.
        showMessage(sungSongs.isEmpty(), "暂无人点歌");
    }

    private void loadSungSongs() {
        // Without a session key there is nothing to query. requesting blocks further calls until
        // onFinish clears it, so reloads triggered during a load are dropped.
        if (!OrderSongManager.getInstance().hasSessionKey() || requesting) {
            return;
        }
        // Shows the content and hides any old message before the request starts.
        setContentVisible(true);
        hideMessage();

        requesting = true;

        // chatFragment must be set by now, because its activity's class is passed along with the
        // request.
        OrderSongApi.loadSungSongs(new ResponseCallback<List<YsKtvSungSongInfo>>() {
            @Override
            public void onSuccess(List<YsKtvSungSongInfo> data) {
                handleSungSongs(data);
            }

            @Override
            public void onFail(Integer code, String msg) {
                // Failures show the network message only while attached. With rows already listed
                // it is toasted; with an empty list it fills messageView.
                if (!detached) {
                    showMessage(true, "网络不大好哦~");
                }
            }

            @Override
            public void onNetworkError() {
                if (!detached) {
                    showMessage(true, "网络不大好哦~");
                }
            }

            @Override
            public void onFinish() {
                // Not gated on detached, so the request guard reopens even after the page has left
                // the window.
                requesting = false;
            }

            public void handleSungSongs(List<YsKtvSungSongInfo> bsResultYsKtvSungSongInfo) {
                if (detached) {
                    return;
                }
                // A null response is treated as an empty list, which leads to the no-song message.
                List data = bsResultYsKtvSungSongInfo == null ? new ArrayList<>() : bsResultYsKtvSungSongInfo;

                showSungSongs(data);
            }
        }, chatFragment.getActivity().getClass());
    }


    @Override
    public void onBaseSongSelected(YsKtvBaseSongInfo songInfo) {
        // Created on first use with the session key current at that moment and this page's
        // songType; later selections reuse the same helper.
        if (orderDialogHelper == null) {

            orderDialogHelper = new OrderSongHelper(chatFragment, OrderSongManager.getInstance().getSessionKey(), songType);
        }

        orderDialogHelper.startOrderSong(songInfo, 2, new OrderCallback() {
            @Override
            public void onResult(boolean success) {
                if (!detached) {
                    // Content visibility follows the order result: shown on success, hidden on
                    // failure.
                    setContentVisible(success);
                }
            }
        });
    }

    @Override
    public void onSungSongSelected(YsKtvSungSongInfo songInfo) {
        KuQunMember member = KuQunMemberHelper.getMember(songInfo.getKugouId());
        // A member not found through KuQunMemberHelper is replaced by a new KuQunMember built from
        // the song's id, so showMemberCard never receives null.
        if (member == null) {
            member = new KuQunMember(songInfo.getKugouId());
        }
        KuqunUtils.showMemberCard(chatFragment, member, false, chatFragment);
        // After the card is opened, a SongListRefreshEvent is posted on the default EventBus.
        EventBus.getDefault().post(new SongListRefreshEvent());
    }

    @Override
    public void release() {
        // Cancels any order the helper has in progress before the base class unregisters and marks
        // the page detached.
        if (orderDialogHelper !=null){
            orderDialogHelper.cancelOrder();
        }
        super.release();

    }


}
