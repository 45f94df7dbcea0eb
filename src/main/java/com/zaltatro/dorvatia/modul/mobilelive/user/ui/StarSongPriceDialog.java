/*
 * Lets a star set the request price of their songs from a paged list inside a bottom dialog.
 * showListDialog builds the views and dialog once, fetches the star's price limits (falling back
 * to a copy cached in AppPrefs), and refreshes the song list through SongPriceListPager. Tapping
 * one song's price opens the shared number input, and the new value is only written into the
 * adapter. The confirm button then sends every changed song in one request. Choosing "edit all"
 * sets selectedIndex to -1, so the same input leads to a second confirmation and an immediate
 * server update of every song's price.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.SongListChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongWorkRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.SongPriceAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSongPriceEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.AllSongPriceUpdateProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongPriceListUpdateProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.StarPriceProtocol;

/**
 * 点歌价格设置（明星）
 */
@PageInfoAnnotation(id = 357402583)
public class StarSongPriceDialog extends BaseViewerPanel implements View.OnClickListener {

    private TextView titleView;
    private TextView editAllView;
    /**
     * Despite its name, this is the container of the confirm button; the pager's state callbacks
     * hide it whenever the adapter holds no songs.
     */
    private View emptyView;
    private TextView sureView;
    private RecyclerView recyclerView;
    private FixLinearLayoutManager layoutManager;
    private SongPriceAdapter adapter;
    private SongPriceListPager listPager;
    private View contentView;
    //选中修改点歌价格的歌曲在列表中的下标
    private int selectedIndex;
    /**
     * Set together with selectedIndex by priceChangeListener and read later by the input dialog's
     * listener, so both must be assigned before the dialog opens.
     */
    private SongEntity selectedSong;
    /**
     * Created lazily on first use and reused; its single listener reads selectedIndex and
     * selectedSong at confirm time, not at creation time.
     */
    private CustomInputNumberDialog priceDialog;
    /**
     * Total song count taken from the latest first page; only reported in events and statistics.
     */
    private int songCount;
    /**
     * Set by onResume and onPause; a paused panel refuses to open the rules page.
     */
    private boolean isHidden;
    /**
     * Stays null until a price response or the cached copy parses; while null, each showListDialog
     * call requests it again and the input dialog uses -1 as its top price.
     */
    private StarSongPriceEntity priceEntity;
    /**
     * The price applied to all songs: the starting value of the edit-all input and the "before"
     * value in statistics. It starts at 0 until a price loads and is replaced after each
     * successful submitPrice.
     */
    private int currentPrice;
    /**
     * Preference key that holds the raw JSON of the last price response that parsed successfully.
     */
    private final String KEY_SONG_PRICE = "DEF_STAR_SONG_PRICE";
    /**
     * Built on the first showRulesDialog call and reused afterwards.
     */
    String rulesUrl;

    public StarSongPriceDialog(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isHidden = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isHidden = true;
    }

    public void showRulesDialog() {
        // isHidden is true between onPause and onResume, so the rules page is never posted for a
        // paused panel.
        if (isHostInvalid() || isHidden) {
            return;
        }
        // The configured URL is preferred, and the built-in H5 address is used only when the
        // config value is empty.
        if (TextUtils.isEmpty(rulesUrl)) {
            String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.STAR_SONG_PRICE_RULE_URL);
            if (TextUtils.isEmpty(url)) {
                rulesUrl = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwMTA4";
            } else {
                rulesUrl = url;
            }
            // The display suffix is appended only if it is absent, so a configured URL that
            // already carries it is not extended twice.
            if (!rulesUrl.contains("&gravity=center&width=100&height=100&type=half")) {
                rulesUrl = rulesUrl + "&gravity=center&width=100&height=100&type=half";
            }
        }
        // Width and height are overridden with the full screen size. The page is opened by whoever
        // handles GetCommonWebUrlEvent, not by this class.
        WebDialogParams params = WebDialogParams.getDefaultParams(getContext(), LiveRoomInOneStaticCache.isLandscape());
        params.display = 1;
        params.width = DisplayUtils.getScreenWidth(getContext());
        params.height = DisplayUtils.getScreenHeight(getContext());
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(rulesUrl, params));
    }

    public void showListDialog() {
        if (dialog == null) {
            // initViews runs first so that contentView, which getContentView returns, exists
            // before the dialog is built. Both are created only once.
            initViews();
            dialog = createDialog(-1, DisplayUtils.dip2px(getActivity(), 455.0F));
        }
        // A load that failed with no usable cache leaves priceEntity null, so opening the list
        // again retries it.
        if (priceEntity == null) {
            loadCurrentPrice();
        }
        // Returning to the top before the refresh keeps a reopened list from staying at an old
        // scroll offset.
        if (adapter != null && !adapter.isEmpty()) {
            recyclerView.scrollToPosition(0);
        }
        // Every opening requests the list again. When the first page arrives, handleSongPage
        // replaces the adapter data, so single-song edits that were not confirmed are dropped.
        listPager.refresh(true);
        dialog.show();
    }

    private void loadCurrentPrice() {
        StarPriceProtocol loader = new StarPriceProtocol(getActivity());
        loader.getStarPrice(MobileLiveStaticCache.getBeginKugouId(), MobileLiveStaticCache.getRoomId5(),
            new BaseStringCallback() {
                @Override
                public void onSuccess(String result) {
                    // An empty body or one that fails to parse is handled like a failed request
                    // and falls back to the cached copy.
                    if (TextUtils.isEmpty(result)) {
                        loadCachedPrice();
                        return;
                    }
                    try {
                        priceEntity = JsonUtil.fromJson(result, StarSongPriceEntity.class);
                        if (priceEntity != null) {
                            currentPrice = priceEntity.currentPrice;
                            // The raw result is cached only after it parsed to a non-null entity,
                            // so the cache always holds JSON that parsed once.
                            AppPrefs.putString(KEY_SONG_PRICE, result);
                        } else {
                            loadCachedPrice();
                        }
                    } catch (Exception e) {
                        loadCachedPrice();
                    }
                }

                // 请求失败时使用上次缓存的价格信息
                private void loadCachedPrice() {
                    // With no cache, priceEntity and currentPrice keep their previous values,
                    // which are null and 0 on first use.
                    String cache = AppPrefs.getString(KEY_SONG_PRICE, "");
                    if (!TextUtils.isEmpty(cache)) {
                        try {
                            priceEntity = JsonUtil.fromJson(cache, StarSongPriceEntity.class);
                            // If fromJson yields null, this dereference throws and is swallowed by
                            // the empty catch, leaving priceEntity null.
                            currentPrice = priceEntity.currentPrice;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    loadCachedPrice();
                }

                @Override
                public void onNetworkError() {
                    loadCachedPrice();
                }
            });
    }

    private void submitPrice(int price) {
        AllSongPriceUpdateProtocol loader = new AllSongPriceUpdateProtocol(getActivity());
        loader.request(MobileLiveStaticCache.getBeginKugouId(), price, MobileLiveStaticCache.getRoomId5(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // Every row in the adapter takes the new price, so the list matches the server
                // without being reloaded.
                if (adapter != null) {
                    adapter.updateAllPrice(price);
                }
                EventBus2.getInstance().post(new SongListChangedEvent(songCount, true, true));
                FxToast.show(StarSongPriceDialog.this.getActivity(), "修改成功", 0);
                // The statistics read currentPrice before it is overwritten below, so the order
                // matters. For example, going from 100 to 200 reports beforeprice 100 and
                // afterprice 200, and only then is currentPrice set to 200.
                SongStatistics.reportEventWithExtra("fx_4968_changeprice_sucess",
                    String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                    ParamBuilder.create().put("beforeprice", currentPrice).put("afterprice", price)
                        .toEscapedJson(), "1");
                currentPrice = price;
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                // Shows the server's message when there is one, otherwise the generic failure
                // text.
                FxToast.show(StarSongPriceDialog.this.getActivity(), TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg, 0);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(StarSongPriceDialog.this.getActivity(), "修改失败", 0);
            }
        });
    }

    private void submitAllPrices() {
        // With nothing changed, the confirm button simply closes the dialog without a request.
        if (adapter == null || adapter.getChangedSongs().isEmpty()) {
            dismissDialog();
            return;
        }
        // Each double quote in the changed-songs JSON is escaped with a backslash before
        // reporting, so {"a":1} is sent as {\"a\":1}.
        SongStatistics.reportEvent("fx_4968_room_music_changeprice_ok",
            String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
            adapter.getChangedSongsJson().toString().replaceAll("\"", "\\\\\\\""));
        SongPriceListUpdateProtocol loader = new SongPriceListUpdateProtocol(
            getActivity());
        loader.request(MobileLiveStaticCache.getBeginKugouId(),
            MobileLiveStaticCache.getRoomId5(),
            adapter.getChangedSongs(),
            new BaseStringCallback() {
                @Override
                public void onSuccess(String result) {
                    // The dialog closes only on success. On failure or network error it stays
                    // open, and the local edits remain in the adapter for another attempt.
                    dismissDialog();
                    SongStatistics.reportEventWithExtra("fx_4968_changeprice_sucess",
                        String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                        adapter.getChangedSongsJson().toString().replaceAll("\"", "\\\\\\\""), "2");
                    FxToast.show(StarSongPriceDialog.this.getActivity(), "修改成功", 0);
                    EventBus2.getInstance().post(new SongListChangedEvent(songCount, true, true));
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    FxToast.show(StarSongPriceDialog.this.getActivity(), TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg, 0);
                }

                @Override
                public void onNetworkError() {
                    FxToast.show(StarSongPriceDialog.this.getActivity(), "修改失败", 0);
                }
            });
    }

    private void initViews() {
        // Guarded by contentView, so views, pager, adapter and scroll listener are created once
        // per panel instance.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_star_song_price_list_layout, null);
            titleView = (TextView) contentView.findViewById(R.id.fa_song_price_title);
            editAllView = (TextView) contentView.findViewById(R.id.fa_song_price_edit_all);
            emptyView = contentView.findViewById(R.id.fa_song_price_edit_sure_lin);
            sureView = (TextView) contentView.findViewById(R.id.fa_song_price_edit_sure);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.fa_recyclerview);
            titleView.setOnClickListener(this);
            editAllView.setOnClickListener(this);
            sureView.setOnClickListener(this);
            listPager = new SongPriceListPager(mActivity);
            // These setters run after the pager's constructor, which disables refresh, so refresh
            // ends up enabled.
            listPager.setLoadMoreEnabled(true);
            listPager.setRefreshEnabled(true);
            listPager.setAutoLoadEnabled(true);
            listPager.setShowEmpty(true);
            listPager.setShowLoading(true);
            // The pager finds its refresh layout inside contentView by the id set in its
            // constructor, so the layout must already be inflated here.
            listPager.attachView(contentView);
            listPager.getStatusViewHelper().setEmptyImageResource(0);
            listPager.getStatusViewHelper().setEmptyText("当前暂无歌曲");
            layoutManager = new FixLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            layoutManager.setDebugTag("StarSongListPriceDelegate");
            recyclerView.setLayoutManager(layoutManager);
            adapter = new SongPriceAdapter();
            // priceChangeListener is assigned by a field initializer, which has already run by the
            // time initViews is called.
            adapter.setPriceChangeListener(priceChangeListener);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (layoutManager == null) {
                        return;
                    }
                    // 滑到最后一项时加载下一页
                    final int itemCount = layoutManager.getItemCount();
                    final int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // itemCount > 1 keeps a single-item list from paging. For example, with 20
                    // items loaded and position 19 visible when scrolling settles, and the pager
                    // reporting more, the next page is requested.
                    if (itemCount > 1
                        && lastPosition >= itemCount - 1
                        && listPager != null
                        && listPager.hasMore()) {
                        listPager.loadMore(true);
                    }
                }
            });
        }
    }

    /**
     * Records which song was tapped before opening the shared input dialog, because that dialog's
     * listener works only from selectedIndex and selectedSong.
     */
    SongPriceAdapter.PriceChangeListener priceChangeListener = new SongPriceAdapter.PriceChangeListener() {
        @Override
        public void onPriceClick(SongEntity songEntity, int index) {
            selectedIndex = index;
            selectedSong = songEntity;
            showPriceInputDialog();
            SongStatistics.reportEvent("fx_4968_changeprice_window",
                String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                selectedSong.hashValue);
        }
    };

    @Override
    public void onClick(View v) {
        // ClickThrottle drops clicks that come too close together, so rapid taps cannot open
        // duplicate dialogs or send the batch request twice.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.fa_song_price_title) {
            SongStatistics.reportEvent("fx_4968_room_music_question", "2", "");
            showRulesDialog();
        } else if (id == R.id.fa_song_price_edit_all) {
            // -1 marks edit-all mode for both showPriceInputDialog and its listener.
            selectedIndex = -1;
            showPriceInputDialog();
            SongStatistics.reportEvent("fx_4968_room_music_changeall_window",
                String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                String.valueOf(songCount));
        } else if (id == R.id.fa_song_price_edit_sure) {
            submitAllPrices();
        }
    }

    private void showConfirmAllDialog(final int price) {
        // A second confirmation is required before every song's price is changed on the server by
        // submitPrice.
        DialogUtils2.showConfirmDialog(getActivity(), "", "所有歌曲的点歌价格会修改为" + price + "星币，确认修改吗？", "确认", "取消", true, false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                submitPrice(price);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showPriceInputDialog() {
        if (priceDialog == null) {
            priceDialog = new CustomInputNumberDialog(mActivity, false, true);
            priceDialog.setConfirmButtonResource(R.drawable.fa_order_song_reward_btn);
            priceDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int number) {
                    // In edit-all mode the number is not applied directly; it goes through the
                    // confirmation dialog first.
                    if (selectedIndex < 0) {
                        showConfirmAllDialog(number);
                        return;
                    }
                    // Entering the song's current price changes nothing and reports nothing.
                    if (selectedSong != null
                        && number != selectedSong.songPrice) {
                        SongStatistics.reportEvent("fx_4968_changeprice_ok",
                            String.valueOf(MobileLiveStaticCache.getBeginKugouId()),
                            selectedSong.hashValue);
                        // The change stays local. customPrice is set to 1 and the adapter row is
                        // refreshed, and the server sees it only when the confirm button sends the
                        // adapter's changed songs.
                        selectedSong.songPrice = number;
                        selectedSong.customPrice = 1;
                        if (adapter != null) {
                            adapter.updateSong(selectedSong, selectedIndex);
                        }
                    }
                }
            });
        }

        // The limit is shown in the hint only when a price entity exists with levelType below 3;
        // otherwise a generic prompt is used.
        final String hint = priceEntity != null && priceEntity.levelType < 3 ? "最多输入" + priceEntity.topPrice : "请输入点歌价格";
        String levelName = "钻石以下";
        // levelType 2 and 3 each get their own level label, and every other value, or a missing
        // entity, keeps the default label.
        if (priceEntity != null) {
            if (priceEntity.levelType == 2) {
                levelName = "钻石";
            } else if (priceEntity.levelType == 3) {
                levelName = "皇冠以上";
            } else {
                levelName = "钻石以下";
            }
        }

        priceDialog.setOverMaxTip("你当前明星等级为" + levelName + "，点歌价格不能超过" + (priceEntity != null ? priceEntity.topPrice : -1) + "星币");
        priceDialog.setBelowMinTip("点歌价格不能少于0");
        // Edit-all mode opens with no song title and currentPrice as the initial value;
        // single-song mode shows the song name and that song's price.
        if (selectedIndex < 0) {
            priceDialog.show(0, DisplayUtils.dip2px(getActivity(), 430.0F), "", hint, priceEntity != null ? priceEntity.topPrice : -1, currentPrice);
        } else {
            priceDialog.show(0, DisplayUtils.dip2px(getActivity(), 430.0F), selectedSong.songName, hint, priceEntity != null ? priceEntity.topPrice : -1, selectedSong.songPrice);
        }
    }

    /**
     * Loads the star's songs page by page into the adapter and keeps the confirm-button container
     * in step with whether the list is empty.
     */
    private class SongPriceListPager extends ListPageBase {

        private SongWorkRequest songWorkLoader;

        public SongPriceListPager(Activity activity) {
            // 20 is the same count used in the request size and in the value reported to
            // onLoadSuccess.
            super(activity, 20, 1);
            setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
            // Refresh is disabled here but enabled again by initViews after construction.
            setRefreshEnabled(false);
            setLoadMoreEnabled(true);
        }

        @Override
        protected void showContent() {
            super.showContent();
            // Each state callback below repeats this step, so the confirm container is visible
            // only while the adapter has songs.
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void showEmptyView() {
            super.showEmptyView();
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void showError(String msg) {
            super.showError(msg);
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void showLoading() {
            // Unlike the other states, loading leaves the confirm container as it was.
            super.showLoading();
        }

        @Override
        protected void showNetworkError(String msg) {
            super.showNetworkError(msg);
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void showLoadFinished() {
            super.showLoadFinished();
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void showRefreshComplete() {
            super.showRefreshComplete();
            emptyView.setVisibility(isDataEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void requestPage(final PageRequest pageRequest) {
            // One request object is created lazily and reused for every page.
            if (songWorkLoader == null) {
                songWorkLoader = new SongWorkRequest(getHostActivity());
            }
            songWorkLoader.request(0,
                MobileLiveStaticCache.getRoomId5(),
                MobileLiveStaticCache.getBeginKugouId(),
                pageRequest.getPage(),
                20,
                new ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        SongWorkDataEntity dataEntity = (SongWorkDataEntity) baseEntity;
                        handleSongWork(dataEntity);
                    }

                    private void handleSongWork(SongWorkDataEntity dataEntity) {
                        // Passes along the pager's lastUpdateTime, which handleSongPage reports
                        // back on success.
                        handleSongPage(pageRequest, dataEntity, lastUpdateTime);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // Errors reach the pager through the outer listPager field, the same
                        // instance as this pager.
                        listPager.onLoadFail(false, errorCode, errorMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        listPager.onLoadFail(false, 0, null);
                    }
                });
        }

        @Override
        protected boolean isDataEmpty() {
            // Without an adapter the list is reported as not empty.
            if (adapter != null) {
                return adapter.isEmpty();
            }
            return false;
        }

        private void handleSongPage(PageRequest pageRequest, SongWorkDataEntity dataEntity, long lastUpdateTime) {
            // A missing body is handled as a failure with an empty message instead of as an empty
            // page.
            if (dataEntity == null) {
                listPager.onLoadFail(false, 0, "");
                return;
            }
            // An empty page leaves the adapter as it was, except on the first page, which replaces
            // it. songCount is updated from every first page that has a list.
            if (dataEntity.list != null && (pageRequest.isFirstPage() || !dataEntity.list.isEmpty())) {
                if (pageRequest.isFirstPage()) {
                    songCount = dataEntity.totalCount;
                    if (adapter != null) {
                        adapter.setData(dataEntity.list);
                    }
                } else {
                    if (adapter != null) {
                        adapter.addData(dataEntity.list);
                    }
                }
            }
            // Reports 20 when the server says hasNext is 1 and 0 otherwise, whatever the page
            // really held. For example, a last page of 7 songs with hasNext 0 reports 0.
            listPager.onLoadSuccess(dataEntity.hasNext == 1 ? 20 : 0, false, lastUpdateTime);
        }
    }

    @Override
    protected View getContentView() {
        // Stays null until initViews has run, which is why showListDialog calls initViews before
        // createDialog.
        return contentView;
    }

    @Override
    protected void onDialogDismiss() {
        // Adds nothing beyond the base class; submitAllPrices and the price dialog both rely on
        // the base dismissal.
        super.onDialogDismiss();
    }

    @Override
    public void onDestroy() {
        // Leaves teardown entirely to the base panel; priceDialog and the pager are not released
        // here.
        super.onDestroy();
    }
}
