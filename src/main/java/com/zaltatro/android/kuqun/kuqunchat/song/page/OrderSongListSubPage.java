/*
 * Shows a paged song list in a group chat from which songs can be ordered. When OrderSongConfig is
 * enabled ("isStar") it lists the current user's own playlist; otherwise it lists the playlist of
 * a chosen performer. initData decides the current star id and whether the seat-based star picker
 * is shown. loadData then fetches page 1 and price information. Results pass through onSongsLoaded
 * and appendSongs, and an empty first playlist falls back to a recommended playlist shown with an
 * adapter header. The shared released flag keeps one request in flight, isStaleRequest drops
 * replies after detach or a star change, and clicks become EventBus events for other components.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.page;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongListAdapter;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongListAdapter2;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderMemberItem;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongListResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceConfigEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.event.OrderInfoEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.PriceEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCommandEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.TypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongListener;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongReporter;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.song.view.StarSelectView;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.dynamics.widget.recyclerview.OnYsScrollListener;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 歌单页
 */
public class OrderSongListSubPage extends AbsSongPage implements View.OnClickListener, SongListAdapter.OnSongClickListener {

    private KG11KuqunPullToRefreshRecyclerView songListView;
    private KG11KuqunPullToRefreshRecyclerFrame listFrame;
    private ImageView orderTypeButton;
    private ImageView songEntryButton;
    private KuqunTransTextView priceText;
    private View starLayout;
    private SongListAdapter songAdapter;
    /**
     * Backing list handed to songAdapter via setSongs. It is cleared on page-1 loads and star
     * switches, and appended to on later pages.
     */
    private List<YsOrderSongInfo> songList = new ArrayList<>();
    /**
     * Whether the server reported another page; the scroll listener's onLoadMore only loads more
     * while this is true.
     */
    private boolean hasNext = false;
    /**
     * Page number of the last applied response; the next load asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private StarSelectView starSelectView;
    /**
     * Occupied seats other than the current user; stays null until loadStarList runs.
     */
    private List<OrderMemberItem> starList = null;
    private SongOrderHelper songOrderHelper;
    /**
     * Comma-joined member ids of starList, sent to the server only while starMode is on.
     */
    private String starIds = "";
    /**
     * Song ids added since the last page-1 load, so a song repeated across pages is listed once.
     */
    private HashSet<Integer> loadedSongIds = new HashSet<>();
    /**
     * Snapshot of OrderSongConfig taken in initData. True means the user's own songs are listed
     * and a click orders directly.
     */
    private boolean isStar;
    /**
     * Member whose playlist is shown; a value of zero or below makes loadData show the blocked tip
     * instead of loading.
     */
    private long currentStarId;
    /**
     * Mirrors the picker's lock state. When true, requests carry starIds and price broadcasts are
     * suppressed.
     */
    private boolean starMode = false;

    public OrderSongListSubPage(Context context) {
        super(context);
    }

    public OrderSongListSubPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSongListSubPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onStateChanged(int newState) {
        setCurrentState(newState);
    }

    @Override
    public void onShow() {
        if (detached) {
            return;
        }
    }

    /**
     * Redraws themed parts after a skin change: the list rows, the picker's background and rows,
     * and the price button drawable. Does nothing once detached.
     */
    public void onSkinChanged() {
        if (detached) {
            return;
        }
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
        if (starSelectView != null) {
            starSelectView.refreshBackground();
            starSelectView.notifyAdapter();
        }
        updateSelectButtonStyle();
    }

    @Override
    protected void initView(Context context) {
        // Must run before initData, which uses songAdapter, starLayout and priceText, and before
        // loadData, which uses hintView.
        starSelectView = (StarSelectView) findViewById(R.id.gv);
        starLayout = findViewById(R.id.Iz);
        orderTypeButton = (ImageView) findViewById(R.id.If);
        songEntryButton = (ImageView) findViewById(R.id.Ie);
        priceText = (KuqunTransTextView) findViewById(R.id.In);
        priceText.setText("设置点歌价格");
        orderTypeButton.setOnClickListener(this);
        songEntryButton.setOnClickListener(this);
        orderTypeButton.setOnClickListener(this);
        priceText.setOnClickListener(this);
        contentView = findViewById(R.id.TW);
        hintView = (TextView) findViewById(R.id.fR);
        hintView.setOnClickListener(this);

        songListView = (KG11KuqunPullToRefreshRecyclerView) findViewById(R.id.fY);
        listFrame = (KG11KuqunPullToRefreshRecyclerFrame) findViewById(R.id.fZ);
        listFrame.setRefreshView(songListView);
        // Pull-to-refresh is off; paging happens only through the scroll listener below.
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView.getRefreshableView().setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        songListView.getRefreshableView().setLayoutManager(manager);
        songListView.getRefreshableView().addOnScrollListener(new OnYsScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads more only when the server said another page exists and the adapter is not
                // already showing its load-more footer; loadNextPage also checks released.
                if (hasNext && songAdapter != null && !songAdapter.isLoadingMore()) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The adapter receives songList here, and setSongs is called again after each load.
        songAdapter = new SongListAdapter(getContext(), OrderSongListSubPage.this);
        songAdapter.setSongs(songList);
        songListView.getRefreshableView().setAdapter(songAdapter);
    }

    private void setStarSelectListener() {
        // Picking a different star clears the list and resets released, so the reload is not
        // blocked by a request still marked in flight for the old star. It then reloads page 1,
        // posts PriceEvent(-1) to reset the price and asks for the new star's price.
        starSelectView.setListener(new SongListAdapter2.SongSelectListener() {
            @Override
            public void onSongSelected(OrderMemberItem member) {
                if (null != member) {
                    // Re-selecting the star already shown does nothing.
                    if (member.getMemberId() == currentStarId) {
                        return;
                    }
                    currentStarId = member.getMemberId();
                    songList.clear();
                    songAdapter.clear();
                    released = false;
                    resetAndLoad();
                    EventBus.getDefault().post(new PriceEvent(-1));
                    requestStarPrice(currentStarId);
                }
            }

            @Override
            public void onClickLockChanged(boolean isLock) {
                // The lock switches between listing one star and listing all seated stars.
                starMode = isLock;
                songList.clear();
                songAdapter.clear();
                released = false;
                // Unlocking returns to the picker's selected item (keeping the old id if there is
                // none) and fetches its price. Locking sets the id to 0 and resets the price,
                // since no single star's price applies.
                if (!isLock) {
                    OrderMemberItem selectedItem = starSelectView.getSelectedItem();
                    if (selectedItem != null) {
                        currentStarId = selectedItem.getMemberId();
                    }
                    requestStarPrice(currentStarId);
                } else {
                    currentStarId = 0;
                    EventBus.getDefault().post(new PriceEvent(-1));
                }
                resetAndLoad();
            }
        });
    }

    @Override
    public void initData() {
        // Decides whose songs to list before loadData runs. With isStar it is the current user.
        // Otherwise an active official channel supplies its live star; in live mode 3 the first
        // seated member other than self is preselected and the picker is shown; in other cases the
        // user's own group member id is used.
        starMode = false;
        starIds = "";
        isStar = OrderSongConfig.INSTANCE.isEnabled();
        released = false;
        if (songAdapter != null) {
            songAdapter.setFeatured(isStar);
        }
        updateStarSwitchVisibility();
        updateSelectButtonStyle();
        if (isStar) {
            currentStarId = UserInfoHelper.getUserId();
            starSelectView.setVisibility(View.GONE);
        } else {
            if (YSChannelManager.instance.isChannelActive()) {
                YSChannelLiveStarInfo info = YSChannelManager.instance.getLiveStarInfo();
                if (info != null) {
                    currentStarId = info.getKugouId();
                }
                starSelectView.setVisibility(View.GONE);
                return;
            }
            if (GroupStatusManager.getInstance().isLiveMode3()) {
                loadStarList();
                // With no other seated members there is nothing to pick, so the picker is hidden.
                // currentStarId is left as it was, because loadStarList sets it only for a
                // non-empty list.
                if (starList == null || starList.isEmpty()) {
                    if (starSelectView != null) {
                        starSelectView.notifyAdapter();
                    }
                    starSelectView.setVisibility(View.GONE);
                    return;
                }
                starIds = buildStarIds();
                setStarSelectListener();
                // Index 0 matches the item that loadStarList marked as selected and whose id it
                // stored.
                starSelectView.setItems(starList, 0);
                starSelectView.setVisibility(View.VISIBLE);
            } else {
                KuQunMember member = KuQunGroupMembersManager.getInstance().getSelfMember();
                if (member != null) {
                    currentStarId = member.getMember_id();
                }
                if (starSelectView != null) {
                    starSelectView.notifyAdapter();
                }
                starSelectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins member ids with commas, e.g. ids 11, 22, 33 give "11,22,33". A null or empty list
     * gives an empty string. The builder being empty tells whether a comma is needed before the
     * next id.
     */
    private String buildStarIds() {
        if (starList == null || starList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (OrderMemberItem item : starList) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append(",");
            }
            builder.append(item.getMemberId());
        }
        return builder.toString();
    }

    /**
     * Rebuilds starList from the group's seat array, skipping null seats, seats with no member and
     * the current user. Each item gets its 1-based seat position, e.g. seats[2] becomes 3. The
     * first item is marked selected and its id becomes currentStarId.
     */
    private void loadStarList() {
        if (starList == null) {
            starList = new ArrayList<>();
        }
        starList.clear();
        KuQunMultiLiveSeatInfo[] seats = KuQunGroupMembersManager.getInstance().getSeats();
        if (seats != null) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) {
                    KuQunMember member = seats[i].getMember();
                    if (member != null && member.getMember_id() != UserInfoHelper.getUserId()) {
                        OrderMemberItem item = new OrderMemberItem(i + 1, member);
                        starList.add(item);
                    }
                }
            }
        }
        if (!starList.isEmpty()) {
            if (starList.get(0) != null) {
                starList.get(0).setSelected(true);
                currentStarId = starList.get(0).getMemberId();
            }
        }
    }

    @Override
    public void loadData() {
        // With no positive star id there is no one to order from, so the blocked tip is shown and
        // tapping it does nothing. Otherwise the hint becomes a retry button again, and songs and
        // price are fetched.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("OrderSongListSubPage", "isStar ： " + isStar + " , mCurrentStarId = " + currentStarId);
        }
        if (currentStarId <= 0) {
            if (hintView != null) {
                hintView.setText(OrderSongHelper.getOrderBlockedTip());
                hintView.setVisibility(View.VISIBLE);
            }
            hintView.setOnClickListener(null);
        } else {
            hintView.setOnClickListener(this);
            refreshSongs();
        }
    }

    private void refreshSongs() {
        // The own-playlist case reads the user's price config into priceText. The star case
        // fetches that star's price, which is broadcast as a PriceEvent.
        resetAndLoad();
        if (isStar) {
            requestStarPriceConfig();
        } else {
            requestStarPrice(currentStarId);
        }
    }

    private void updateStarSwitchVisibility() {
        // The price-setting layout appears only for the user's own playlist.
        if (isStar) {
            starLayout.setVisibility(View.VISIBLE);
        } else {
            starLayout.setVisibility(View.GONE);
        }
    }

    private void updateSelectButtonStyle() {
        // Builds the price button: 10dp rounded corners, a 0.5dp stroke in the theme background
        // color and a fill from a fixed color. It is rebuilt on each skin change so the stroke
        // follows the theme.
        if (priceText != null) {
            priceText.applyStyleColor(R.color.ag);
            int radius = SystemUtils.dpToPx(10f);
            int color = KuQunThemeColors.getBackgroundColor(getContext());
            GradientDrawable orderButtonDrawable = new GradientDrawable();
            orderButtonDrawable.setColor(getContext().getResources().getColor(R.color.bf));
            orderButtonDrawable.setStroke(SystemUtils.dpToPx(0.5f), color);
            orderButtonDrawable.setCornerRadius(radius);
            LevelStyleHelper.setBackgroundCompat(priceText, orderButtonDrawable);
        }
    }

    private boolean isStaleRequest(long requestStarId) {
        // Tells a callback to ignore its result. In own-playlist mode only detachment matters,
        // since the id never changes. Otherwise a reply for another star is dropped, e.g. a reply
        // for star 5 that arrives after star 7 was picked.
        if (isStar) {
            return detached;
        }
        return detached || requestStarId != currentStarId;
    }

    private void resetAndLoad() {
        // Restarts at page 1 for currentStarId. Clearing hasNext stops scrolling from asking for a
        // later page before page 1 returns.
        hasNext = false;
        hideHint();
        if (songList == null || songList.isEmpty()) {
            setContentVisible(true);
        }
        requestSongs(currentStarId, 1);
    }

    private void requestSongs(final long starId, final int page) {
        // released is the in-flight flag: it is set here and cleared in onFinish, so a call made
        // while a request is pending is ignored. A stale reply's onFinish leaves the flag set,
        // which is why star switches and TypeEvent reset it before reloading.
        if (released) {
            return;
        }
        released = true;

        ResponseCallback<YsOrderSongListResultEntity> callback = new ResponseCallback<YsOrderSongListResultEntity>() {
            @Override
            public void onSuccess(YsOrderSongListResultEntity result) {
                if (isStaleRequest(starId)) {
                    return;
                }
                onSongsLoaded(starId, result, page);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isStaleRequest(starId)) {
                    return;
                }
                onRequestFailed(page);
            }

            @Override
            public void onNetworkError() {
                if (isStaleRequest(starId)) {
                    return;
                }
                onRequestFailed(page);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isStaleRequest(starId)) {
                    return;
                }
                released = false;
            }
        };

        // Chooses the own playlist or the star's playlist. The star request carries starIds only
        // in starMode, otherwise an empty string.
        if (isStar) {
            OrderSongApi.INSTANCE.loadMyPlaylist(page, callback, chatFragment.getActivity().getClass());
        } else {
            String starIds = this.starMode ? OrderSongListSubPage.this.starIds : "";
            OrderSongApi.INSTANCE.loadStarPlaylist(starId, starIds, page, callback, chatFragment.getActivity().getClass());
        }
    }

    /**
     * 当没有主打歌的时候，请求推荐歌单列表
     */
    private void requestStarSongs(final long starId, final int page) {
        // Follows the same in-flight and staleness rules as requestSongs, but asks for the
        // recommended playlist. Its results go to onStarSongsLoaded, which shows the adapter
        // header.
        if (released) {
            return;
        }
        released = true;

        ResponseCallback<YsOrderSongListResultEntity> callback = new ResponseCallback<YsOrderSongListResultEntity>() {
            @Override
            public void onSuccess(YsOrderSongListResultEntity result) {
                if (isStaleRequest(starId)) {
                    return;
                }
                onStarSongsLoaded(result, page);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isStaleRequest(starId)) {
                    return;
                }
                onStarRequestFailed(page);
            }

            @Override
            public void onNetworkError() {
                if (isStaleRequest(starId)) {
                    return;
                }
                onStarRequestFailed(page);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isStaleRequest(starId)) {
                    return;
                }
                released = false;
            }
        };

        String starIdString = starMode ? starIds : "";
        OrderSongApi.INSTANCE.loadRecommendPlaylist(starId, starIdString, page, callback, chatFragment.getActivity().getClass());
    }

    private void loadNextPage() {
        // A visible adapter header means the recommended list is showing, so the next page comes
        // from it; otherwise it comes from the normal playlist. The loading footer is shown before
        // the request.
        if (released) {
            return;
        }
        if (songAdapter != null) {
            songAdapter.showLoadingMore();
            if (songAdapter.hasHeader()) {
                requestStarSongs(currentStarId, pageIndex + 1);
            } else {
                requestSongs(currentStarId, pageIndex + 1);
            }
        }
    }

    private void onRequestFailed(int page) {
        if (detached) {
            return;
        }
        // A failure on page 2 or later also shows the adapter's error footer. In both cases
        // showEmptyState gets the generic failure text.
        if (songAdapter != null && page > 1) {
            songAdapter.showError();
        }
        showEmptyState(true, getContext().getResources().getString(R.string.fl));
    }

    private void onStarRequestFailed(int page) {
        if (detached) {
            return;
        }
        // Same as onRequestFailed, but the hint asks the user to add songs when isStar, or to
        // invite the performer otherwise.
        if (songAdapter != null && page > 1) {
            songAdapter.showError();
        }
        showEmptyState(true, isStar ? "当前没有主打歌，立即添加吧～" : "主播当前暂无歌单，快去邀请主播设置吧～");
    }

    protected void showEmptyState(boolean show, String hintText) {
        // If songs are already listed, showing the empty state only raises a toast and the list
        // stays. If the list is empty, or when hiding, the hint view takes the text and
        // visibility. Content is hidden only when show is true.
        if (show && !shouldAutoRefresh()) {
            KuqunUtils.showToast(getContext().getResources().getString(R.string.fm));
        } else if (hintView != null) {
            hintView.setText(hintText);
            hintView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (show) {
            setContentVisible(false);
        }
    }

    @Override
    protected boolean shouldAutoRefresh() {
        // True when nothing is listed, which lets a failure replace the page with the hint.
        return songList == null || songList.size() <= 0;
    }

    private void onSongsLoaded(final long starId, YsOrderSongListResultEntity result, int page) {
        List<YsOrderSongInfo> list;

        // A missing or empty result counts as the last page. pageIndex takes the requested page,
        // so page 1 makes appendSongs restart the list, and the footer shows the end or idle state
        // according to hasNext.
        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
            list = result.getList();
            hasNext = result.getHasNext();
        } else {
            list = new ArrayList<>();
            hasNext = false;
        }

        pageIndex = page;

        if (!hasNext) {
            if (songAdapter != null) {
                songAdapter.showTheEnd();
            }
        } else {
            if (songAdapter != null) {
                songAdapter.showIdle();
            }
        }

        appendSongs(starId, list);
    }

    /**
     * 刷新歌曲列表
     */
    private void appendSongs(final long starId, List<YsOrderSongInfo> list) {

        if (detached) {
            return;
        }

        // A page-1 load means a fresh list, so the dedup set, the backing list and the adapter are
        // all cleared first. Songs whose id is already present are skipped, e.g. ids 4, 9, 4 add
        // two songs.
        if (pageIndex == 1) {
            loadedSongIds.clear();
            songList.clear();
            if (songAdapter != null) {
                songAdapter.clear();
            }
        }

        for (YsOrderSongInfo songInfo : list) {
            if (songInfo != null && !loadedSongIds.contains(songInfo.getSongId())) {
                loadedSongIds.add(songInfo.getSongId());
                songList.add(songInfo);
            }
        }

        // Before inflation the data is kept, but nothing is drawn or requested.
        if (!inflated) {
            return;
        }

        // An empty playlist falls back to page 1 of the recommended list. released is cleared
        // first because the request that delivered this page is still marked in flight and would
        // block the new call.
        if (songList.isEmpty()) {
            released = false;
            requestStarSongs(starId, 1);
        } else {
            //不展示推荐主打歌
            songAdapter.setHeaderVisible(false);
            setContentVisible(false);
            songAdapter.setSongs(songList);

        }
    }

    /***
     * 无主打歌的时候加载系统推荐播放列表
     */
    private void onStarSongsLoaded(YsOrderSongListResultEntity result, int page) {
        List<YsOrderSongInfo> list;

        // Same paging bookkeeping as onSongsLoaded, applied to the recommended playlist.
        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
            list = result.getList();
            hasNext = result.getHasNext();
        } else {
            list = new ArrayList<>();
            hasNext = false;
        }

        pageIndex = page;

        if (!hasNext) {
            if (songAdapter != null) {
                songAdapter.showTheEnd();
            }
        } else {
            if (songAdapter != null) {
                songAdapter.showIdle();
            }
        }

        appendStarSongs(list);
    }

    /**
     * 刷新歌曲列表
     */
    private void appendStarSongs(List<YsOrderSongInfo> list) {

        if (detached) {
            return;
        }

        // Same reset and dedup as appendSongs, so a recommended page 1 replaces whatever was
        // listed.
        if (pageIndex == 1) {
            loadedSongIds.clear();
            songList.clear();
            if (songAdapter != null) {
                songAdapter.clear();
            }
        }

        for (YsOrderSongInfo songInfo : list) {
            if (songInfo != null && !loadedSongIds.contains(songInfo.getSongId())) {
                loadedSongIds.add(songInfo.getSongId());
                songList.add(songInfo);
            }
        }

        if (!inflated) {
            return;
        }

        setContentVisible(false);
        // An empty recommended list ends in the empty hint, worded by isStar; there is no further
        // fallback.
        if (songList.isEmpty()) {
            showEmptyState(songList.isEmpty(), isStar ? "当前没有主打歌，立即添加吧～" : "主播当前暂无歌单，快去邀请主播设置吧～");
        } else {
            //展示推荐主打歌
            songAdapter.setHeaderVisible(true);
            songAdapter.setSongs(songList);
        }
    }

    private void requestStarPrice(final long starId) {
        // Broadcasts the star's order price as a PriceEvent. Nothing is posted in starMode or when
        // the star changed in the meantime, and failures are ignored.
        ResponseCallback<YsOrderSongStarPriceEntity> callback = new ResponseCallback<YsOrderSongStarPriceEntity>() {
            @Override
            public void onSuccess(YsOrderSongStarPriceEntity result) {
                if (isStaleRequest(starId)) {
                    return;
                }
                if (result != null && !starMode) {
                    EventBus.getDefault().post(new PriceEvent(result.getPrice()));
                }
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        };

        OrderSongApi.INSTANCE.loadStarPriceSetting(starId, callback, chatFragment.getActivity().getClass());
    }

    private void requestStarPriceConfig() {
        // Writes the user's own current price into priceText. Only detachment is checked, because
        // no star id is involved.
        ResponseCallback<YsOrderSongStarPriceConfigEntity> callback = new ResponseCallback<YsOrderSongStarPriceConfigEntity>() {
            @Override
            public void onSuccess(YsOrderSongStarPriceConfigEntity result) {
                if (detached) {
                    return;
                }
                if (result != null) {
                    showCurrentPrice(result.getCurrent());
                }
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        };

        OrderSongApi.INSTANCE.loadPriceConfig(callback, chatFragment.getActivity().getClass());
    }

    private void showCurrentPrice(int price) {
        if (priceText != null) {
            // A positive price is shown as that amount with the per-song unit text, e.g. 50 gives
            // 50 followed by the unit. Zero or below shows the free label.
            if (price > 0) {
                priceText.setText(price + "星币/首");
            } else {
                priceText.setText("免费");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored when not logged in. The three buttons post command or count events for other
        // components. The hint view works as a retry button that reloads page 1 after a network
        // check.
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (v.getId() == R.id.If) {
            EventBus.getDefault().post(new SongCommandEvent(1));
        } else if (v.getId() == R.id.Ie) {
            EventBus.getDefault().post(new SongCountEvent(2));
        } else if (v.getId() == R.id.In) {
            EventBus.getDefault().post(new SongCommandEvent(3));
        } else if (v.getId() == R.id.fR) {
            if (!NetworkUtils.checkNetworkWithToast(getContext())) {
                return;
            }
            resetAndLoad();
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onSongClick(YsOrderSongInfo song) {
        if (song == null) {
            return;
        }
        if (isStar) {
            postOrderSong(song);
        } else {
            selectSongForOrder(song);
            if (songAdapter != null) {
                String orderType = songAdapter.hasHeader() ? "3" : "1";
                OrderSongReporter.reportOrderClick(orderType);
            }
        }
    }

    private void postOrderSong(YsOrderSongInfo song) {
        // Stops offline, and in live mode 3 while GroupStatusManager reports songs, with a toast.
        // Otherwise copies the song's id, hashes, names, album URL and play time into an order
        // entity and posts it.
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return;
        }
        if (song == null) {
            return;
        }
        if (GroupStatusManager.getInstance().isLiveMode3() && GroupStatusManager.getInstance().hasSongs()) {
            KuqunUtils.showToast("当前已有歌曲在演唱，请稍候");
            return;
        }

        YsOrderInfoEntity ysOrderInfoEntity = new YsOrderInfoEntity();
        YsOrderSongInfoEntity songOrderInfoEntity = new YsOrderSongInfoEntity();
        songOrderInfoEntity.setSongId(song.getSongId());
        songOrderInfoEntity.setHashKey(song.getHashKey());
        songOrderInfoEntity.setSongName(song.getSongName());
        songOrderInfoEntity.setSingerName(song.getSingerName());
        songOrderInfoEntity.setAccompanyHash(song.getAccompanyHash());
        songOrderInfoEntity.setAlbumURL(song.getAlbumURL());
        songOrderInfoEntity.setPlayTime((long) song.getPlayTime());
        ysOrderInfoEntity.setSong(songOrderInfoEntity);
        EventBus.getDefault().post(new OrderInfoEvent(ysOrderInfoEntity));
    }

    private void selectSongForOrder(YsOrderSongInfo song) {
        // SongOrderHelper is created on first use. Its listener shows or hides loading according
        // to canOrder. When song info arrives it posts SongCommandEvent(2) carrying the song,
        // currentStarId in the timestamp field and starMode as the primary flag.
        if (song == null) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return;
        }
        if (songOrderHelper == null) {
            songOrderHelper = new SongOrderHelper(chatFragment);
        }
        songOrderHelper.checkSongAvailable(song, new OrderSongListener() {
            @Override
            public void onSongModeChanged(boolean canOrder) {
                if (detached) {
                    return;
                }
                if (canOrder) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onSongInfoChanged(YsOrderSongInfo orderInfo) {
                if (detached) {
                    return;
                }
                hideLoading();
                SongCommandEvent event = new SongCommandEvent(2);
                event.setSongInfo(orderInfo);
                event.setTimestamp(currentStarId);
                event.setPrimaryFlag(starMode);
                EventBus.getDefault().post(event);
            }
        });
    }

    public void onEventMainThread(TypeEvent event) {
        // Type 1 means the song list changed: the list is cleared, released is reset and page 1 is
        // reloaded. Any other type restores the default price prompt and fetches the price config
        // again.
        if (detached) {
            return;
        }
        if (event == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("OrderSongListSubPage", "YsStarSongUpdateEvent,clear the data list and update, the type : " + event.getType());
        }
        if (event.getType() == 1) {
            if (songList != null && !songList.isEmpty()) {
                songList.clear();
            }
            if (songAdapter != null) {
                songAdapter.clear();
            }
            released = false;
            resetAndLoad();
        } else {
            priceText.setText("设置点歌价格");
            requestStarPriceConfig();
        }
    }
}
