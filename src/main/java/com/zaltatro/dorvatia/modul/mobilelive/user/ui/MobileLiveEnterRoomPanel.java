package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ArtPkPanel;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.EnterRoomAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.PublicScreenEnterRoomEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.MobileRoomEvent;

import java.lang.ref.WeakReference;

public class MobileLiveEnterRoomPanel extends BaseLyricDelegate {

    private ViewGroup enterRoomLayout;
    private RecyclerView recyclerView;
    private ArtPkPanel panelCallback;
    private EnterRoomAdapter enterRoomAdapter;

    private volatile boolean showingEnterRoom = false;
    private FixLinearLayoutManager layoutManager;

    public MobileLiveEnterRoomPanel(Activity activity, LiveViewerHelper media, ArtPkPanel callback) {
        super(activity, media);
        panelCallback = callback;
        this.resetTask = new ResetEnterRoomTask(this);
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        if (view != null) {
            enterRoomLayout = (ViewGroup) view.findViewById(R.id.public_screen_enter_room_layout);
            recyclerView = (RecyclerView) enterRoomLayout.findViewById(R.id.fa_star_enter_room_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            layoutManager = new FixLinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {//手动控制是否允许RecycleView纵线滑动
                    return true;
                }
            };
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
            enterRoomAdapter = new EnterRoomAdapter(activity, liveViewerHelper);
            recyclerView.setAdapter(enterRoomAdapter);
        }
    }

    public void showEnterRoomMsg(EnterRoomMsg msg) {
        if (showingEnterRoom) {
            return;
        }
        if (msg != null && msg.content != null) {
            if (enterRoomLayout == null || enterRoomAdapter == null) {
                return;
            }
            showingEnterRoom = true;
            final PublicScreenEnterRoomEntity richEntity = enterRoomAdapter.addEnterMsg(msg, true);
            recyclerView.scrollToPosition(enterRoomAdapter.getItemCount() - 1);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long delay = 1500l;
                    if (richEntity != null && panelCallback != null) {
                        long richDelay = panelCallback.getDelay(richEntity.getRichLevel());
                        if (richDelay > 1500) {
                            delay = richDelay;
                        }
                    }
                    recyclerView.postDelayed(resetTask, delay);
                }
            }, 300);
        }
    }

    private void onEnterRoomDone() {
        showingEnterRoom = false;
        if (panelCallback != null) {
            panelCallback.pollNext();
        }
    }

    public void cancelPending() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(resetTask);
        }
        showingEnterRoom = false;
    }

    public boolean isBusy() {
        return showingEnterRoom;
    }

    public void refreshAdapter() {
        if (enterRoomAdapter != null) {
            enterRoomAdapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        cancelPending();
    }

    private ResetEnterRoomTask resetTask;

    private static class ResetEnterRoomTask implements Runnable {

        //使用弱引用持有外部类引用->防止内存泄漏
        private WeakReference<MobileLiveEnterRoomPanel> panelRef;

        public ResetEnterRoomTask(MobileLiveEnterRoomPanel mobileLiveEnterRoomPanel) {
            panelRef = new WeakReference<>(mobileLiveEnterRoomPanel);
        }

        @Override
        public void run() {
            if (panelRef != null) {
                MobileLiveEnterRoomPanel panel = panelRef.get();
                if (panel != null) {
                    panel.onEnterRoomDone();
                }
            }
        }
    }

    public void onEventMainThread(MobileRoomEvent event) {

    }

}
