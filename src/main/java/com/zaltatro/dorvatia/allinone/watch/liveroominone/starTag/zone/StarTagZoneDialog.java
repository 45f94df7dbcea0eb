/*
 * Bottom dialog that lists the live rooms of one star tag in a three-column grid and pages through
 * them with a recommendation request. show() stores the StarTagInfo, creates the dialog the first
 * time at three quarters of the screen height, fills the header with day or night colors and
 * refreshes the list from the first page. getContentView inflates the layout once and binds a
 * StarTagPageList to it, and its scroll listener asks for the next page when scrolling stops on
 * the last item. StarTagPageList builds each request from the stored starTagInfo, so show() must
 * set it before refreshing. Each reply replaces or extends the adapter's rooms and is reported
 * back to the paging base.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagRoomAdapter;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListProtocolEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.protocol.RecommendListProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星标签专区弹窗
 */
@PageInfoAnnotation(id = 923340312)
public class StarTagZoneDialog extends DialogMediaDelegate {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;
    private ImageView backgroundView;
    private StarTagInfo starTagInfo;
    /**
     * Cleared in every callback that runs while the dialog is not destroyed; requestRecommendList
     * sends nothing while it is true.
     */
    private boolean requesting;
    private View rootView;
    private StarTagPageList pageList;
    private RecyclerView recyclerView;
    /**
     * One protocol instance is reused for every page request of this dialog.
     */
    private final RecommendListProtocol recommendProtocol = new RecommendListProtocol();

    public StarTagZoneDialog(Activity host, LiveRoomHost liveRoomHost) {
        super(host, liveRoomHost);
    }

    /**
     * Shared by the grid and the page list: the list judges emptiness by its item count and the
     * callbacks write rooms into it.
     */
    private final StarTagRoomAdapter adapter = new StarTagRoomAdapter();

    @Override
    protected View getContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostContext()).inflate(R.layout.jL, null);
            titleView = rootView.findViewById(R.id.bLk);
            subtitleView = rootView.findViewById(R.id.bLe);
            coverView = rootView.findViewById(R.id.Wo);
            backgroundView = rootView.findViewById(R.id.Wr);
            pageList = new StarTagPageList(getHostActivity());
            pageList.setRefreshViewId(R.id.oV);
            pageList.setListViewId(R.id.oV);
            pageList.setEmptyViewId(R.id.oR);
            pageList.setRefreshEnabled(true);
            pageList.getEmptyViewHelper().setEmptyText("当前列表暂无主播~");
            pageList.getEmptyViewHelper().setEmptyImage(0);
            pageList.bindView(rootView);
        }
        recyclerView = (RecyclerView) pageList.getListView();
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getHostContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Nothing is paged while the grid is empty, so an empty list never triggers a
                // next-page load or the last-page toast.
                if (adapter != null && adapter.getItemCount() != 0) {
                    switch (newState) {
                        // The end of the list is checked only when scrolling stops, not on every
                        // scroll event.
                        case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                            AppLog.debug("SCROLL_STATE_IDLE");
                            int itemCount = layoutManager.getItemCount();//所有条目
                            int firstPosition = layoutManager.findFirstVisibleItemPosition();//第一可见条目
                            int lastPosition = layoutManager.findLastVisibleItemPosition();//最后可见条目
                            // The load starts only when the last child is visible: with 36 items,
                            // a last visible position of 35 passes, while 34 does not.
                            if (itemCount >= 1 && lastPosition >= itemCount - 1) {
                                // Either the base class's own page state or the hasNext flag from
                                // the latest reply is enough to request another page.
                                if (pageList.hasMorePages() || pageList.hasNextPage()) {
                                    AppLog.debug("加载下一页");
                                    pageList.loadNextPage(true);
                                } else {
                                    AppLog.debug("最后一页了");
                                    // The toast appears again each time the user stops scrolling
                                    // at the end of a finished list.
                                    FxToast.show(getHostActivity(), "最后一页了", 0);
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
        return rootView;
    }

    /**
     * Stretches the window to full width and pins it to the bottom at the
     * given height. Does nothing before the dialog or its window exists.
     */
    private void applyWindowSize(int height) {
        if (this.dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        // The animation style is set together with the size, so both apply to the window the next
        // time it is shown.
        dialog.getWindow().setWindowAnimations(R.style.A);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Fixed header text colors: white and light gray in night mode, dark and gray in day mode.
     */
    private int textWhite = Color.parseColor("#FFFFFF");
    private int textDark = Color.parseColor("#222222");
    private int textGray = Color.parseColor("#454545");
    private int textLightGray = Color.parseColor("#A4A4A4");

    public void show(StarTagInfo starTagInfo) {
        // Nothing is stored or shown when the host activity is unavailable or no tag info is
        // given.
        if (isActivityUnavailable()) {
            return;
        }
        if (starTagInfo == null) {
            return;
        }
        this.starTagInfo = starTagInfo;
        AppLog.debug("show starTagInfo:" + starTagInfo);
        if (dialog == null) {
            // Example: on a screen 2000 px high, h = (int) (2000 * 0.75f) = 1500 px.
            int h = (int) (DisplayUtils.getScreenHeight(getHostContext()) * 0.75f);
            createBottomDialog(-1, h, true, true);
            // Size and gravity are set only when the dialog is first created; later calls reuse
            // the same window.
            applyWindowSize(h);
        }
        ImageLoader.withContext(getHostContext()).scaleType(ImageView.ScaleType.CENTER_CROP).buildRequest(starTagInfo.coverUrl).into(coverView);
        // The title is the tag's title followed by the zone suffix, for example a title of "A"
        // yields "A专区".
        titleView.setText(String.format("%s专区", starTagInfo.title)); // 专区
        subtitleView.setText(starTagInfo.subtitle);
        SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(getHostContext());
        // Night mode picks the dark background, the black skin drawable and light text; day mode
        // picks the light set with dark text.
        if (NightModeManager.getInstance().isNightMode()) {
            rootView.setBackgroundDrawable(getHostContext().getResources().getDrawable(R.drawable.AA));
            Drawable drawable = skinResourceManager.getDrawable("fx_star_tag_zone_black_bg");
            backgroundView.setImageDrawable(drawable);
            titleView.setTextColor(textWhite);
            subtitleView.setTextColor(textLightGray);
        } else {
            rootView.setBackgroundDrawable(getHostContext().getResources().getDrawable(R.drawable.Az));
            Drawable drawable = skinResourceManager.getDrawable("fx_star_tag_zone_white_bg");
            backgroundView.setImageDrawable(drawable);
            titleView.setTextColor(textDark);
            subtitleView.setTextColor(textGray);
        }
        // Every call reloads from the first page, and a refresh reply replaces the adapter's
        // rooms, so reopening with another tag drops the previous tag's rooms.
        pageList.refresh(true);
        // The page-show statistic is logged only when the dialog actually becomes visible, not
        // when show() updates a dialog that is already open.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_livetags_compilation_page_show.getKey());
        }
    }

    @Override
    public void dismiss() {
        // The dialog is only hidden and stays non-null, so the next show() reuses it without
        // creating a new one.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    protected boolean isDesignDialog() {
        return true;
    }

    public static class StarTagInfo {
        /**
         * Sent as the cId of every page request; the string fields default to empty text.
         */
        public int cid;
        public String coverUrl = "";
        public String title = "";
        public String subtitle = "";
    }

    private class StarTagPageList extends ListPageBase {
        private boolean hasNext;

        public boolean hasNextPage() {
            return hasNext;
        }

        public StarTagPageList(Activity activity) {
            super(activity, 36);
        }

        @Override
        protected boolean isDataEmpty() {
            AppLog.debug("isDataEmpty");
            // Emptiness is taken from the adapter's item count rather than from the size of the
            // last reply.
            return adapter == null || adapter.getItemCount() == 0;
        }

        @Override
        protected void requestPage(PageRequest pageRequest) {
            AppLog.debug("requestPageDatas:" + pageRequest);
            // The page id set here is the same value as the one in the class's PageInfoAnnotation.
            pageList.setPageId(923340312);
            requestRecommendList(pageRequest);
        }

        private void requestRecommendList(PageRequest pageRequest) {
            RecommendPageEntity recommendPageEntity = new RecommendPageEntity();
            recommendPageEntity.setAutoRefresh(true);
            recommendPageEntity.setRoomRow(3);
            // Reads starTagInfo at request time, so requests follow the tag set by the latest
            // show() call.
            recommendPageEntity.setcId(starTagInfo.cid);
            // Refreshes and pull-refreshes send ui mode 1; next-page loads send 0.
            recommendPageEntity.setUiMode(pageRequest.isRefresh() || pageRequest.isPullRefresh() ? 1 : 0);
            recommendPageEntity.setPageItem(pageRequest);
            AppLog.debug("recommendPageEntity:" + recommendPageEntity);
            // The entity is built and logged before this check, so a skipped request still shows
            // up in the log.
            if (requesting) {
                AppLog.debug("isRequesting:" + requesting);
                return;
            }
            recommendProtocol.request(recommendPageEntity, -1, new RecommendListProtocol.Callback() {
                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // After the dialog is destroyed, a late reply leaves both requesting and the
                    // adapter unchanged.
                    if (isDestroyed()) {
                        return;
                    }
                    requesting = false;
                    AppLog.error("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                    onLoadFail(isFromCache(), errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (isDestroyed()) {
                        return;
                    }
                    requesting = false;
                    AppLog.error("onNetworkError");
                    onLoadNetworkError();
                }

                @Override
                public void onSuccess(RecommendListProtocolEntity recommendListProtocolEntity) {
                    if (isDestroyed()) {
                        return;
                    }
                    requesting = false;
                    AppLog.debug("onSuccess result:" + recommendListProtocolEntity);
                    // Only the room data of each reply entry reaches the adapter; the rest of each
                    // entry is dropped.
                    List dataList = new ArrayList<>();
                    List<RecommendListUiEntity> list = recommendListProtocolEntity.getList();
                    for (RecommendListUiEntity recommendListUiEntity : list) {
                        dataList.add(recommendListUiEntity.getRoomData());
                    }
                    // Stored for the scroll listener, which reads it when deciding whether another
                    // page exists.
                    hasNext = recommendListProtocolEntity.hasNextPage();
                    AppLog.debug("onSuccess dataList:" + dataList);
                    // Example: a refresh that returns 36 rooms shows 36; a following next-page
                    // reply of 36 is appended, giving 72.
                    if (!pageRequest.isRefresh()) {
                        adapter.appendRooms(dataList);
                    } else {
                        adapter.setRooms(dataList);
                    }
                    // The count reported is the size of this page only, not the adapter's total.
                    onLoadSuccess(dataList.size(), isFromCache(), getLastUpdateTime());
                }
            });
        }
    }
}
