/*
 * Builds a panel that lists pending song orders, with a song list from SongListPresenter beneath
 * it inside one scroll view. Orders are fetched in a single request into the pendingOrders queue
 * and then shown in steps from that queue: two rows first, then three more per "more" tap,
 * inflated straight into a LinearLayout through SongOrderAdapter. The page field tracks this local
 * reveal. At page 1 it causes a network request, and at higher pages it only drains the queue. The
 * loading flag stops overlapping requests. Pull-to-refresh, setRoomId, SongRefreshEvent and the
 * collapse tap all restart from page 1, and tapping an order opens a pay-to-listen flow or posts
 * an event.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrClassicFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SmartScrollView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongListPresenter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.holder.SongOrderViewHolder;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayBackEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.song.protocol.SongOrderNetUtil;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongPayToListenDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SongOrderPresenter implements
        View.OnClickListener, SongOrderAdapter.OrderActionListener, SongOrderAdapter.ItemClickListener {

    private final View rootView;
    private final SmartScrollView scrollView;
    private final View closeView;
    private final TextView titleView;
    private final View singButton;
    private final View layoutAnchor;
    private final LinearLayout itemContainer;
    private final View emptyView;
    private final TextView emptyText;
    private final TextView moreButton;
    private final PtrClassicFrameLayout ptrLayout;
    private final SongOrderAdapter orderAdapter;
    private final SongListPresenter listPresenter;
    private final LayoutWaiter layoutWaiter;
    private final Activity activity;

    /**
     * Counts reveal steps, not server pages. At 1 the next requestOrders call fetches from the
     * network, and above 1 it shows queued orders.
     */
    private int page = 1;
    private int roomId;
    /**
     * True from the page-1 request until its callback runs; requestOrders returns at once while it
     * is set.
     */
    private boolean loading;
    /**
     * Orders received but not yet shown. showNextPage polls them off the front, so the server's
     * order is kept.
     */
    private LinkedList<SongOrderEntity> pendingOrders = new LinkedList<>();
    private CloseListener closeListener;
    private SingListener singListener;

    public SongOrderPresenter(Activity activity, int height) {
        this.activity = activity;
        int layoutId = R.layout.song_order_layout;
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        scrollView = rootView.findViewById(R.id.song_order_scroll_view);
        closeView = rootView.findViewById(R.id.song_order_close);
        titleView = rootView.findViewById(R.id.song_order_title);
        singButton = rootView.findViewById(R.id.song_order_sing);
        layoutAnchor = rootView.findViewById(R.id.song_order_header);
        itemContainer = rootView.findViewById(R.id.song_order_item_container);
        emptyView = rootView.findViewById(R.id.song_order_empty_view);
        emptyText = rootView.findViewById(R.id.song_order_empty_text);
        moreButton = rootView.findViewById(R.id.song_order_more);
        ptrLayout = rootView.findViewById(R.id.song_order_ptr_layout);
        orderAdapter = new SongOrderAdapter(activity, this);
        orderAdapter.setItemClickListener(this);

        moreButton.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        singButton.setOnClickListener(this);

        listPresenter = new SongListPresenter(activity, false);
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.song_order_list_container);
        // Gives the song list the panel height minus 50dp, so it fills the space below that strip.
        list.addView(listPresenter.getView(), ViewGroup.LayoutParams.MATCH_PARENT, height - DisplayUtils.dip2px(activity, 50.0F));
        layoutWaiter = new LayoutWaiter();
        layoutWaiter.observe(layoutAnchor, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recomputed after every layout of the header. For example, with a 200px header on
                // a display where 80dp is 240px, the scroll view stops at 440px.
                scrollView.setStopScrollY(DisplayUtils.dip2px(SongOrderPresenter.this.activity, 80.0F) + layoutAnchor.getHeight());
            }
        });

        // Pull-to-refresh can start only when the scroll view is at its top and a room id has
        // been set; any other pull is left to the content.
        ptrLayout.setTouchInterceptor((ev, x, y, diffX, diffY) -> !(scrollView.getScrollY() == 0 && roomId > 0));
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout pullToRefreshBase) {
                // Unlike refresh, this leaves the empty views alone and only restarts from page 1.
                resetAndRequest();
                setRefreshing(true);
            }
        });
        listPresenter.setScrollListener(new SongListPresenter.ScrollListener() {
            @Override
            public void onScrollTo(int scrollToY) {
                scrollToY(scrollToY);
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setLoading(boolean isLoading) {
        if (this.listPresenter != null) {
            this.listPresenter.setLoading(isLoading);
        }
    }

    public void setRoomId(int roomId) {
        // Changing rooms always restarts from page 1 and shows the song list's refreshing state.
        this.roomId = roomId;
        refresh(true);
        setRefreshing(true);
    }

    public void refresh(boolean reset) {
        // The empty placeholder stays up only while no order rows are shown; the tappable empty
        // text is hidden until the request finishes.
        if (orderAdapter.songOrders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        emptyText.setVisibility(View.GONE);
        if (reset) {
            page = 1;
        }
        requestOrders();
    }

    private void resetAndRequest() {
        page = 1;
        requestOrders();
    }

    public void setRefreshing(boolean refreshing) {
        listPresenter.setRefreshing(refreshing);
    }

    private void requestOrders() {
        // A second call during a page-1 request is dropped, including a "more" tap, so it does not
        // reveal queued orders early.
        if (loading) return;
        if (page == 1) {
            // The queue is cleared before the request, but the rows already shown stay until the
            // response replaces them in addOrderViews.
            pendingOrders.clear();
            loading = true;
            // The page argument is always 1: the full order list comes from one request and later
            // pages come from the local queue.
            SongOrderNetUtil.requestOrderList(getView() != null ? getView().getContext() : null, roomId, 1, new ObjectCallback<SongOrderList>() {
                @Override
                public void onSuccess(SongOrderList entity) {
                    this.handleOrders(entity);
                }

                public void handleOrders(SongOrderList songOrderList) {
                    // Every callback path clears loading and completes the pull-to-refresh, so
                    // neither stays stuck after success, network error or failure.
                    loading = false;
                    onOrdersLoaded(songOrderList);
                    if (ptrLayout != null) {
                        ptrLayout.refreshComplete();
                    }
                }

                @Override
                public void onNetworkError() {
                    loading = false;
                    showEmpty("");
                    if (ptrLayout != null) {
                        ptrLayout.refreshComplete();
                    }
                }

                @Override
                public void onFail(Integer result, String errorMessage) {
                    loading = false;
                    showEmpty(errorMessage);
                    if (ptrLayout != null) {
                        ptrLayout.refreshComplete();
                    }
                }

                private void showEmpty(String errorMessage) {
                    emptyView.setVisibility(View.GONE);
                    // On error the message appears only when no rows are shown; rows that are
                    // already visible are kept and the title stays unchanged.
                    if (orderAdapter.songOrders.isEmpty()) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            emptyText.setText(errorMessage);
                        } else {
                            emptyText.setText("当前没人点歌，快去点歌吧！");
                        }
                        emptyText.setVisibility(View.VISIBLE);
                        titleView.setText("");
                    }
                }
            });
        } else {
            showNextPage();
        }
    }

    public void onHide() {
        if (this.listPresenter != null) {
            this.listPresenter.onHide();
        }
    }

    private void onOrdersLoaded(SongOrderList orderList) {
        // Drops responses for a room other than the current one in LiveRoomInOneStaticCache, such
        // as a late reply after switching rooms, and drops null results.
        if (roomId != LiveRoomInOneStaticCache.getRoomId3() || orderList == null) return;
        titleView.setText(String.format("待演唱%s首", orderList.unAcceptTotal));
        emptyView.setVisibility(View.GONE);
        if (orderList.list != null && orderList.list.size() > 0) {
            pendingOrders.addAll(orderList.list);
        }
        showNextPage();
    }

    private void showNextPage() {
        List<SongOrderEntity> list = new ArrayList<>();
        if (pendingOrders.size() > 0) {
            // Two rows on the first step, three on each later one. With 7 orders: step 1 shows 2
            // and leaves 5, step 2 shows 5 and leaves 2, step 3 polls twice more, gets null once
            // and shows all 7.
            int numbers = page == 1 ? 2 : 3;
            for (int i = 0; i < numbers; i++) {
                SongOrderEntity entity = pendingOrders.poll();
                if (entity != null) {
                    list.add(entity);
                }
            }
        }
        addOrderViews(list, page == 1);
        if (orderAdapter.songOrders.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Once the queue is empty, the button turns into a collapse control in the selected state,
        // or is hidden if two rows or fewer exist.
        if (pendingOrders.isEmpty()) {
            if (orderAdapter.songOrders.size() <= 2) {
                moreButton.setVisibility(View.INVISIBLE);
            } else {
                moreButton.setText("收起全部");
                moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.song_order_collapse_icon, 0);
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setSelected(true);
            }
        } else {
            moreButton.setText("查看更多");
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.song_order_expand_icon, 0);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setSelected(false);
            // Advanced only while orders remain queued, so page stays at 1 after a load that fit
            // in the first two rows.
            page++;
        }
    }

    private void addOrderViews(List<SongOrderEntity> list, boolean reset) {
        // Only the first step replaces existing rows; later steps append under them.
        if (reset) {
            itemContainer.removeAllViews();
            orderAdapter.songOrders.clear();
        }
        orderAdapter.songOrders.addAll(list);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (SongOrderEntity entity : list) {
            View view = inflater.inflate(R.layout.song_order_item, itemContainer, false);
            itemContainer.addView(view);
            SongOrderViewHolder holder = new SongOrderViewHolder(view);
            // Hide the holder's leading view, keeping only a narrow gap
            {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.nameView.getLayoutParams();
                lp.width = DisplayUtils.dip2px(activity, 12.0F);
                lp.leftMargin = 0;
                holder.nameView.setVisibility(View.INVISIBLE);
            }
            // Binds each inflated row through the adapter at the entity's position in songOrders.
            orderAdapter.onBindViewHolder(holder, orderAdapter.songOrders.indexOf(entity));
        }
    }

    public void onEventMainThread(SongRefreshEvent event) {
        // Ignored until a room id is set.
        if (roomId > 0) {
            refresh(true);
        }
    }

    @Override
    public void onOrderPrimary(SongOrderEntity songOrderEntity) {
        // Like the sung-list click, but the event uses type 3 and this presenter's roomId instead
        // of the cached room id.
        SongWantHearUser songWantHearUser = songOrderEntity.getTheOnlyOne();
        if (songWantHearUser == null || songWantHearUser.userFxId <= 0) {
            SongPayToListenEvent event = new SongPayToListenEvent(
                    3,
                    songOrderEntity.orderId,
                    songOrderEntity.requestHash,
                    songOrderEntity.songName,
                    songOrderEntity.albumCoverUrl,
                    roomId,
                    LiveRoomInOneStaticCache.getKugouId2());
            SongPayToListenDialog dialog = SongPayToListenDialog.newInstance(event);
            if (activity != null && activity instanceof FragmentActivity) {
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        } else {
            MobileViewerEntity viewerEntity = new MobileViewerEntity();
            viewerEntity.kugouId = songWantHearUser.userKugouId;
            viewerEntity.userId = songWantHearUser.userFxId;
            EventBus2.getDefault().post(new SongPayBackEvent(700, viewerEntity));
        }
    }

    @Override
    public void onOrderSecondary(SongOrderEntity songOrderEntity) {

    }

    @Override
    public void onOrderClick(SongOrderEntity songOrderEntity) {
        if (songOrderEntity != null) {
            // Unlike onOrderPrimary, this always posts the event on EventBus2 for another
            // receiver. The cover URL is empty and the order type is copied over.
            SongPayToListenEvent event = new SongPayToListenEvent(
                    3,
                    songOrderEntity.orderId,
                    songOrderEntity.requestHash,
                    songOrderEntity.songName,
                    "",
                    roomId,
                    LiveRoomInOneStaticCache.getKugouId2());
            event.setOrderType(songOrderEntity.orderType);
            EventBus2.getDefault().post(event);

            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_listen_songlist_reward.getKey(), "", "1");
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_listen_songlist_add.getKey(), "", "1");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.song_order_empty_text) {     // 没人点歌
            // refresh(false) keeps the page counter, so it requests from the network only when
            // page is 1; otherwise it shows the next queued orders.
            refresh(false);
        } else if (id == R.id.song_order_close) {      // 关闭
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (id == R.id.song_order_sing) {      // 唱歌
            if (singListener != null) {
                singListener.onSing();
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_ordersong_sang_click.getKey());
            }
        } else if (id == R.id.song_order_more) {      // 查看更多
            // A selected button means every order is shown. Tapping it collapses back to page 1
            // with a new request and scrolls to the top, while an unselected tap reveals the next
            // three queued orders.
            boolean selected = view.isSelected();
            refresh(selected);
            if (selected) {
                scrollView.scrollTo(0, 0);
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_ordersong_order_retract_click.getKey());
            } else {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_ordersong_order_more_click.getKey());
            }
        }
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setSingListener(SingListener listener) {
        singListener = listener;
    }

    /**
     * Resets only the song list and the scroll position; order rows, the queue and page are
     * untouched.
     */
    public void reset() {
        if (listPresenter != null) {
            listPresenter.reset();
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    public void setListListener(SongListView.OnActionListener listener) {
        if (listPresenter != null) {
            listPresenter.setListListener(listener);
        }
    }

    private void scrollToY(int scrollToY) {
        if (scrollView != null) {
            int[] pos = new int[2];
            scrollView.getLocationOnScreen(pos);
            // Turns an on-screen y into a scroll distance. For example, if the scroll view's top
            // is at y=300 on screen and the target is 800, it scrolls by 500.
            int scrollBy = scrollToY - pos[1];
            scrollView.scrollBy(0, scrollBy);
        }
    }

    public interface CloseListener {
        void onClose();
    }

    public interface SingListener {
        void onSing();
    }

}
