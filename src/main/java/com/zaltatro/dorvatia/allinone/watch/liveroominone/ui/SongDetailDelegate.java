/*
 * Shows a song's detail panel in a dialog, with cover, names, play count, an optional score with
 * star rating, and a paged list fetched by the song's hash. showSongDetail resets the state and
 * starts two requests together: the detail and page 1 of the list. Each callback sets its own
 * loaded flag, and showContent runs only once both flags are set, so the loading view stays up
 * until the later reply or failure arrives. More pages load when the list is scrolled to its end
 * and are appended to the songs already shown. The sing button forwards presetSongInfo as message
 * 126 and closes the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.song.SongDetailRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.song.SongListRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.PresetSongInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.SongListAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDetailListEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.widget.FxRatingBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SongDetailDelegate extends BaseViewerPanel {
    private ImageView errorIcon;
    private Button singButton;
    private SongListRequest songListRequest;

    private View rootView;

    private FACommonLoadingView loadingView;

    /**
     * Null until the detail request succeeds, and cleared again for each new song; showContent
     * then falls back to presetSongInfo for the names and the score.
     */
    private SongDetailEntity songDetail;
    private Dialog dialog;
    private View emptyView;
    private View contentView;
    private View loadingLayout;
    private View errorView;
    private View scrollView;
    private TextView errorText;
    private ImageView coverImage = null;
    private TextView songNameText = null;
    private TextView singerNameText = null;
    private TextView pointCountText = null;

    private TextView scoreText = null;
    private FxRatingBar ratingBar = null;
    private RecyclerView songListView = null;
    private SongListAdapter songListAdapter = null;
    /**
     * A 1-based list page, raised before each next-page request and lowered again if that request
     * fails.
     */
    private int page = 1;
    /**
     * Set when a list reply or failure arrives and cleared while a next-page request is in flight,
     * so the scroll listener cannot start a second request.
     */
    private boolean listLoaded = false;
    /**
     * Goes false once a page comes back null or with fewer than 10 items, which stops further
     * paging.
     */
    private boolean hasMore = true;
    /**
     * Paired with listLoaded: whichever callback arrives second calls showContent.
     */
    private boolean detailLoaded = false;
    /**
     * Set by showSongDetail before the requests start, because both requests read its hash.
     */
    private PresetSongInfo presetSongInfo = null;
    /**
     * A full-screen panel's dialog covers the whole screen height; otherwise it takes 53% of it.
     */
    private boolean fullScreen;
    /** The songs of the pages loaded so far. */
    private final List<com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity> songs =
            new java.util.ArrayList<>();

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Shows a loaded page: the first replaces the songs shown, a later one is added to them. */
    private void showSongs(List<SongDetailListEntity> list, boolean append) {
        if (!append) {
            this.songs.clear();
        }
        if (list != null) {
            this.songs.addAll(list);
        }
        // The adapter receives the whole accumulated list each time, not just the new page.
        this.songListAdapter.setList(this.songs);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public SongDetailDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        initView();
    }

    private void initView() {
        // fullScreen is reset to false on every call, because showSongDetail calls initView again;
        // everything below runs only once, guarded by rootView.
        setFullScreen(false);
        if (this.rootView != null) {
            return;
        }
        this.rootView = LayoutInflater.from(getActivity7()).inflate(ResourceIds.LayoutRes.songDetailDialog, null);
        this.rootView.findViewById(ResourceIds.IdRes.songDetailClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongDetailDelegate.this.dismissDialog();
            }
        });
        this.contentView = this.rootView.findViewById(ResourceIds.IdRes.songDetailContent);
        this.coverImage = (ImageView) this.rootView.findViewById(ResourceIds.IdRes.songDetailCover);
        this.songNameText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.songDetailName);
        this.singerNameText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.songDetailSinger);
        this.scoreText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.songDetailScore);
        this.pointCountText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.songDetailPointCount);
        this.emptyView = this.rootView.findViewById(ResourceIds.IdRes.songDetailEmpty);
        this.errorView = this.rootView.findViewById(ResourceIds.IdRes.networkErrorLayout);
        this.scrollView = this.rootView.findViewById(ResourceIds.IdRes.songDetailScroll);
        this.errorText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.networkErrorText);
        this.errorIcon = (ImageView) this.rootView.findViewById(ResourceIds.IdRes.networkErrorIcon);
        this.ratingBar = (FxRatingBar) this.rootView.findViewById(ResourceIds.IdRes.songDetailRating);
        this.songListView = (RecyclerView) this.rootView.findViewById(ResourceIds.IdRes.songDetailList);
        this.ratingBar.setIsIndicator(true);
        this.singButton = (Button) this.rootView.findViewById(ResourceIds.IdRes.songDetailSing);
        this.singButton.setText("演唱");
        this.singButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click rejected by the throttle forwards nothing and leaves the dialog open.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                Message message = new Message();
                message.what = 126;
                message.obj = SongDetailDelegate.this.presetSongInfo;
                SongDetailDelegate.this.forwardMessage(message);
                SongDetailDelegate.this.dismissDialog();
            }
        });
        this.emptyView.setVisibility(View.GONE);
        this.loadingLayout = this.rootView.findViewById(ResourceIds.IdRes.loadingLayout);
        this.loadingView = (FACommonLoadingView) this.loadingLayout.findViewById(ResourceIds.IdRes.loadingView);
        this.loadingView.setLoadingType(4);
        this.loadingView.setPageId(628147188);
        final FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(this.activity, 1, false);
        fixLinearLayoutManager.setLogTag("MySong#StarSongListDetailDelegate");
        this.songListView.setLayoutManager(fixLinearLayoutManager);
        this.songListAdapter = new SongListAdapter(this.activity, true);
        this.songListView.setAdapter(this.songListAdapter);
        this.songListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Paging waits until the list has items, no page is in flight (listLoaded) and the
                // last page was full (hasMore).
                if (SongDetailDelegate.this.songListAdapter == null || SongDetailDelegate.this.songListAdapter.getItemCount() == 0 || !SongDetailDelegate.this.listLoaded || !SongDetailDelegate.this.hasMore) {
                    return;
                }
                int itemCount = fixLinearLayoutManager.getItemCount();
                int findLastVisibleItemPosition = fixLinearLayoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item is visible
                if (itemCount >= 1 && findLastVisibleItemPosition >= itemCount - 1) {
                    // Clearing listLoaded first stops further scroll events from starting more
                    // requests until this page's callback arrives.
                    SongDetailDelegate.this.listLoaded = false;
                    SongDetailDelegate.this.page++;
                    SongDetailDelegate.this.loadSongList();
                }
            }
        });
    }

    private void loadSongDetail() {
        // The song is identified by the hash of the preset info set in showSongDetail.
        new SongDetailRequest(this.activity).request(GlobalUser.getUserId(), this.presetSongInfo.hash, new ObjectCallback<SongDetailEntity>() {
            @Override
            public void onSuccess(SongDetailEntity entity) {
                onDetailLoaded(entity);
            }

            public void onDetailLoaded(SongDetailEntity songDetailEntity) {
                // A reply that arrives after the activity is gone is dropped without touching any
                // view.
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                SongDetailDelegate.this.songDetail = songDetailEntity;
                SongDetailDelegate.this.detailLoaded = true;
                if (SongDetailDelegate.this.listLoaded) {
                    SongDetailDelegate.this.showContent();
                }
            }

            @Override
            public void onNetworkError() {
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                // A failed detail request still counts as loaded, so the panel opens with the
                // preset info instead of staying on the loading view.
                SongDetailDelegate.this.detailLoaded = true;
                if (SongDetailDelegate.this.listLoaded) {
                    SongDetailDelegate.this.showContent();
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                // Same handling as the network error, and songDetail stays null here too.
                SongDetailDelegate.this.detailLoaded = true;
                if (SongDetailDelegate.this.listLoaded) {
                    SongDetailDelegate.this.showContent();
                }
            }
        });
    }

    private void loadSongList() {
        if (this.songListRequest == null) {
            // Created on first use and reused for every page.
            this.songListRequest = new SongListRequest(this.activity);
        }
        this.songListRequest.request(this.page, GlobalUser.getUserId(), this.presetSongInfo.hash, new ListCallback<SongDetailListEntity>() {
            @Override
            public void onDataParsed(List<SongDetailListEntity> list) {
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                SongDetailDelegate.this.listLoaded = true;
                // A full page of 10 means more pages may follow
                SongDetailDelegate.this.hasMore = list != null && list.size() == 10;
                // Only page 1 can finish the first display; later pages only extend the list.
                if (SongDetailDelegate.this.page == 1) {
                    SongDetailDelegate.this.showSongs(list, false);
                    if (SongDetailDelegate.this.detailLoaded) {
                        SongDetailDelegate.this.showContent();
                        return;
                    }
                    return;
                }
                SongDetailDelegate.this.showSongs(list, true);
            }

            @Override
            public void onNetworkError() {
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                SongDetailDelegate.this.listLoaded = true;
                // A failed first page still lets the panel open, in its empty or network-error
                // state; a failed later page rolls page back, and because hasMore is unchanged,
                // the next scroll to the end requests the same page again.
                if (SongDetailDelegate.this.detailLoaded && SongDetailDelegate.this.page == 1) {
                    SongDetailDelegate.this.showContent();
                } else if (SongDetailDelegate.this.page > 1) {
                    SongDetailDelegate.this.page--;
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                if (SongDetailDelegate.this.isActivityUnavailable()) {
                    return;
                }
                SongDetailDelegate.this.listLoaded = true;
                if (SongDetailDelegate.this.detailLoaded && SongDetailDelegate.this.page == 1) {
                    SongDetailDelegate.this.showContent();
                } else if (SongDetailDelegate.this.page > 1) {
                    SongDetailDelegate.this.page--;
                }
            }
        });
    }

    /**
     * Builds the final panel once both requests have settled, whether they succeeded or failed.
     */
    private void showContent() {
        this.loadingLayout.setVisibility(View.GONE);
        this.loadingView.stopLoading();
        this.contentView.setVisibility(View.VISIBLE);
        // The score comes from the preset when the detail is missing and from the detail
        // otherwise; 0 means there is no rating.
        double d = 0.0d;
        if (this.songDetail == null) {
            // Without detail, the cover image keeps whatever it showed before.
            this.songNameText.setText(this.presetSongInfo.songName);
            this.singerNameText.setText(this.presetSongInfo.singerName);
            this.pointCountText.setText("已点0次");
            d = this.presetSongInfo.score;
        } else {
            this.pointCountText.setText("已点" + this.songDetail.pointNum + "次");
            // Empty names in the detail fall back to the preset names.
            this.songNameText.setText(TextUtils.isEmpty(this.songDetail.songName) ? this.presetSongInfo.songName : this.songDetail.songName);
            this.singerNameText.setText(TextUtils.isEmpty(this.songDetail.singerName) ? this.presetSongInfo.singerName : this.songDetail.singerName);
            d = this.songDetail.score;
            String str = this.songDetail.albumCover;
            if (!TextUtils.isEmpty(str)) {
                // Every {size} placeholder in the cover URL becomes 100; an empty URL is passed on
                // unchanged.
                str = str.replace("{size}", "100");
            }
            ImageLoader.with2(getActivity7()).buildRequest(str).placeholder(ResourceIds.DrawableRes.songCoverDefault).into(this.coverImage);
        }
        // Score and stars appear only while this setting is on; otherwise both are hidden.
        if (FAConstant.isSongDetailMarkShown()) {
            this.scoreText.setVisibility(View.VISIBLE);
            this.ratingBar.setVisibility(View.VISIBLE);
            // An exact zero is the no-score case: smaller text in the empty-score color and no
            // stars.
            if (d == 0.0d) {
                this.scoreText.setText("暂无评分");
                this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                this.scoreText.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.scoreEmptyText));
                this.ratingBar.setVisibility(View.GONE);
            } else {
                this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                this.scoreText.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.scoreText));
                // Formatted to one decimal with US symbols, so the separator is always a dot and
                // parseFloat below can read the text back; for example 7.86 becomes "7.9".
                String formattedScore = "" + new DecimalFormat("#####0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
                this.scoreText.setText(formattedScore);
                // For example, "7.9" gives 7.9 / 2 = 3.95, then / 0.5 = 7.9, truncated to 7, then
                // / 2 = 3.5 stars.
                this.ratingBar.setVisibility(View.VISIBLE);
                // Score out of 10 shown as stars out of 5, rounded down to half a star
                this.ratingBar.setRating((((int) ((Float.parseFloat(formattedScore) / 2.0f) / 0.5f)) * 1.0f) / 2.0f);
            }
        } else {
            this.scoreText.setVisibility(View.GONE);
            this.ratingBar.setVisibility(View.GONE);
        }
        // Both flags give the combined tag, then original alone, then hot alone; otherwise any
        // earlier tag is cleared, because the views are reused from song to song.
        if (this.presetSongInfo.isHot == 1 && this.presetSongInfo.isOriginal == 1) {
            this.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.songTagHotOriginal, 0);
        } else if (this.presetSongInfo.isOriginal == 1) {
            this.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.songTagOriginal, 0);
        } else if (this.presetSongInfo.isHot == 1) {
            this.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.songTagHot, 0);
        } else {
            this.songNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        SongListAdapter songListAdapter = this.songListAdapter;
        // A non-empty list is shown scrolled back to the top, since the same views held the
        // previous song.
        if (songListAdapter != null && songListAdapter.getItemCount() != 0) {
            this.songListView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            this.songListView.scrollToPosition(0);
            this.scrollView.scrollTo(0, 0);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.songListView.setVisibility(View.GONE);
        // With no items, an available network means a real empty result; without one, the
        // network-error state is shown instead.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        this.errorIcon.setVisibility(View.VISIBLE);
        this.errorIcon.setImageResource(ResourceIds.DrawableRes.networkErrorImage);
        this.errorText.setText(this.activity.getResources().getString(ResourceIds.StringIds.networkErrorTip));
    }

    @Override
    protected View createContentView() {
        // Returns the view that the constructor's initView call built.
        return this.rootView;
    }

    public void showSongDetail(PresetSongInfo presetSongInfo) {
        initView();
        // The dialog is created once, using the screen width and the height below, and later calls
        // reuse it.
        if (this.dialog == null) {
            // Dialog takes 53% of the screen height
            int height = this.fullScreen ? DisplayUtils.getScreenHeight(this.activity.getApplicationContext())
                    : (int) (DisplayUtils.getScreenHeight(this.activity.getApplicationContext()) * 0.53f);
            this.dialog = createDialog(getActivity7().getResources().getDisplayMetrics().widthPixels, height);
        }
        this.dialog.show();
        // The state is reset for each song before either request starts: the old detail is
        // cleared, paging goes back to page 1 and both loaded flags drop.
        this.presetSongInfo = presetSongInfo;
        this.songDetail = null;
        this.page = 1;
        this.listLoaded = false;
        this.detailLoaded = false;
        loadSongDetail();
        loadSongList();
        // The loading view covers the content until showContent hides it.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingView.startLoading();
        this.contentView.setVisibility(View.GONE);
    }
}
