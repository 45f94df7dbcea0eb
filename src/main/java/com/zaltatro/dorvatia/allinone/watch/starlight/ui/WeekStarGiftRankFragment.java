/*
 * Shows a star's week-star gift ranking as a horizontal strip of received gifts, and for the
 * chosen gift two switchable lists plus a card for the current ranking entry. requestGiftRank
 * fills the strip. selectGift then picks an item, stores it in selectedGift and switches tabs.
 * Each tab switch fires requestStarRank or requestSpokesRank with that gift's id and the star's
 * kugouId, and both list responses rebind the same CurrentRankHolder, so the card shows whichever
 * list answered last. LoadingStatusHelper and RankErrorView share the page-level loading, empty
 * and error display, while each list has its own spinner and placeholder. Row taps lead to
 * enterLiveRoom, and the card's assist button posts a gift event after login, coin and
 * confirmation checks.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.WeekStarGiftAdapter;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.WeekStarSpokesAdapter;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.WeekStarStarAdapter;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarGiftRankEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarSpokesEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarStarEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarToBeNumberOneEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.WeekStarGiftRankRequest;
import com.zaltatro.dorvatia.allinone.watch.starlight.util.WeekStarLogger;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.pro.base.ProtocolKeyProvider;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

/**
 * setTabSelected and several click listeners read giftAdapter, loadingHelper and the list views
 * without null checks, so they rely on initViews having run for the current view.
 */
@PageInfoAnnotation(id = 621125956)
public class WeekStarGiftRankFragment extends BaseTabFragment implements View.OnClickListener {
    private long userId;
    /**
     * Star's account id, read from the arguments and 0 when missing. It is sent to the gift
     * request and as starKugouId to both list requests.
     */
    private long kugouId;
    private int roomId;
    /**
     * 0 makes row taps enter a live room, 1 opens the user's profile instead, and any other value
     * makes row taps do nothing.
     */
    private int liveRoomType;

    private ListView starListView;
    private ListView spokesListView;
    private TextView starTabText;
    private TextView spokesTabText;
    private View rankDetailView;
    private View starContainer;
    private View spokesContainer;

    private WeekStarStarAdapter starAdapter;
    private WeekStarSpokesAdapter spokesAdapter;

    private RecyclerView giftRecyclerView;
    private WeekStarGiftAdapter giftAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the chosen gift in giftAdapter. It is kept across reloads and reset to 0 when a new
     * list is too short, e.g. 4 becomes 0 when only 3 gifts come back.
     */
    private int selectedPosition;

    private RankErrorView errorView;
    private LoadingStatusHelper loadingHelper;
    /**
     * Time of the last non-empty gift load; requestGiftRank refuses to run again within 60000 ms
     * of it. Failures and empty results leave it unchanged, so they can be retried at once.
     */
    private long lastRequestTime;
    /**
     * Set while a gift request is in flight so taps and tab switches cannot start a second one.
     * Each result callback clears it.
     */
    private boolean requesting;
    private int autoSelectFirst;

    /**
     * Gift whose lists are shown. Both list requests return early while it is null, so no list
     * loads before the first successful selectGift.
     */
    private WeekStarGiftRankEntity selectedGift;
    /**
     * Gift id from the extra bundle. When above 0, every successful gift load selects that gift
     * instead of selectedPosition, and because it is never cleared, a reload returns to it.
     */
    private int showGiftId;

    private View starEmptyView;
    private View spokesEmptyView;
    private FACommonLoadingView starLoadingView;
    private FACommonLoadingView spokesLoadingView;

    /**
     * Card for the current entry, rebound by every star or spokes response and hidden on list
     * errors.
     */
    private CurrentRankHolder currentRankHolder;

    /**
     * getArguments is used without a null check, so the fragment must be created with arguments.
     * showGiftId stays 0 when there is no extra bundle or no id in it, because getInt without a
     * default returns 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        roomId = arguments.getInt("roomId", 0);
        userId = arguments.getLong("userId", 0L);
        kugouId = arguments.getLong("kugouId", 0L);
        Bundle extra = arguments.getBundle("extra_bundle");
        showGiftId = 0;
        if (extra != null) {
            showGiftId = extra.getInt("extra_show_gift_id");
        }
        autoSelectFirst = showGiftId == 0 ? 1 : 0;
        liveRoomType = arguments.getInt("liveRoomType", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fa_week_star_gift_rank_fragment, null);
        initViews(view);
        // Resets the throttle so the first gift request for a new view is always allowed, even if
        // the previous view loaded less than a minute ago.
        lastRequestTime = 0L;
        return view;
    }

    /**
     * loadingHelper is only created in initViews, so before onCreateView, including a
     * setUserVisibleHint call that arrives first, the loading view update is skipped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadingHelper != null) {
            updateLoadingView(loadingHelper.getLoadingView());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (loadingHelper != null) {
            updateLoadingView(loadingHelper.getLoadingView());
        }
    }

    /**
     * Looks up views, attaches adapters and listeners, and builds the loadingHelper whose
     * overrides keep errorView in step with the page state.
     */
    private void initViews(View view) {
        errorView = view.findViewById(R.id.rank_error_view);
        // This listener is replaced near the end of initViews by the shared clickListener.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGiftRank();
            }
        });
        giftRecyclerView = view.findViewById(R.id.week_star_gift_list);
        rankDetailView = view.findViewById(R.id.week_star_rank_detail);
        starTabText = view.findViewById(R.id.week_star_tab_left);
        spokesTabText = view.findViewById(R.id.week_star_tab_right);
        starContainer = view.findViewById(R.id.week_star_star_layout);
        spokesContainer = view.findViewById(R.id.week_star_spokes_layout);

        // The list adapters live in fields and are only built when null, so a recreated view
        // reuses the earlier list data. giftAdapter, by contrast, is rebuilt each time.
        if (starAdapter == null) {
            starAdapter = new WeekStarStarAdapter(getContext());
        }

        // Tapping the chief in a star row opens that user's profile. A missing chief or a kugouId
        // of 0 is ignored.
        starAdapter.setChiefClickListener(new WeekStarStarAdapter.OnChiefClickListener() {
            @Override
            public void onChiefClick(WeekStarStarEntity.ChiefInfoVo chiefInfo) {
                if (chiefInfo != null && chiefInfo.kugouId > 0) {
                    DorvatiaRouter.showUserInfoByAccountIdFlagged(mActivity, chiefInfo.kugouId, 2, false);
                }
            }
        });
        starListView = (ListView) findView(view, R.id.week_star_star_list);
        starListView.setDividerHeight(0);
        starListView.setAdapter(starAdapter);
        starListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops taps rejected by ClickThrottle, so quick repeated taps cannot start
                // several room switches.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                WeekStarStarEntity.RankListVo item = starAdapter.getItem(position);
                if (item != null && item.starRankInfoVo != null) {
                    // Rows without starRankInfoVo are ignored. A chief whose kugouId is 0 makes
                    // the row show the hidden-sender toast instead of entering the star's room,
                    // while a row with no chief info enters the room.
                    if (item.chiefInfoVo != null && item.chiefInfoVo.kugouId == 0L) {
                        FxToast.showWithDuration(getContext(), "神秘送礼隐身中（星钻俱乐部特权）", 1);
                    } else {
                        enterLiveRoom(item.starRankInfoVo.roomId, item.starRankInfoVo.kugouId, item.starRankInfoVo.nickName);
                    }
                }
            }
        });

        if (spokesAdapter == null) {
            spokesAdapter = new WeekStarSpokesAdapter(getContext());
        }
        spokesListView = (ListView) findView(view, R.id.week_star_spokes_list);
        spokesListView.setDividerHeight(0);
        spokesListView.setAdapter(spokesAdapter);
        spokesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                WeekStarSpokesEntity.HourTop item = spokesAdapter.getItem(position);
                if (item != null) {
                    // HourTop carries a long roomId, narrowed to int for enterLiveRoom.
                    enterLiveRoom((int) item.roomId, item.kugouId, item.nick);
                }
            }
        });

        starEmptyView = view.findViewById(R.id.week_star_star_empty);
        spokesEmptyView = view.findViewById(R.id.week_star_spokes_empty);
        starLoadingView = view.findViewById(R.id.week_star_star_loading);
        spokesLoadingView = view.findViewById(R.id.week_star_spokes_loading);

        // Tapping an empty or error placeholder retries only that list, with the currently
        // selected gift.
        starEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStarRank();
            }
        });

        spokesEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSpokesRank();
            }
        });

        // Both tab labels go through onClick below, which dispatches on view id.
        spokesTabText.setOnClickListener(this);
        starTabText.setOnClickListener(this);

        // The gift strip scrolls horizontally, and scrollToGift relies on this manager to find
        // children that are already laid out.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        giftRecyclerView.setLayoutManager(layoutManager);
        // Created anew for each view, so after recreation the strip stays empty until
        // requestGiftRank runs.
        giftAdapter = new WeekStarGiftAdapter(mActivity, true);
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectGift(position);
            }
        });
        currentRankHolder = new CurrentRankHolder(view.findViewById(R.id.week_star_current_rank));

        // Each override calls the base state change first, then adjusts errorView. The content,
        // blank and category-C states hide it, while the two failure states show it with the
        // helper's second text, or the generic load-fail string when that text is null.
        loadingHelper = new LoadingStatusHelper(mActivity) {
            @Override
            public void showContainer() {
                super.showContainer();
                if (errorView != null) {
                    errorView.hide();
                }
            }

            @Override
            public void showBlankContent() {
                super.showBlankContent();
                if (errorView != null) {
                    errorView.hide();
                }
            }

            @Override
            public void showCategoryCState() {
                super.showCategoryCState();
                if (errorView != null) {
                    errorView.hide();
                }
            }

            // Used for network errors. The error view appears only when no gifts are loaded yet,
            // so a failed refresh keeps the existing strip visible.
            @Override
            public void showLoadingState() {
                super.showLoadingState();
                setEmptyVisible(false);
                String msg = getString(R.string.fa_load_fail_tip);
                CharSequence errorMsg = getSecondText();
                if (errorMsg != null) {
                    msg = errorMsg.toString();
                }
                if (errorView != null) {
                    if (giftAdapter == null || giftAdapter.getItemCount() == 0) {
                        errorView.showError(0, msg);
                    } else {
                        errorView.hide();
                    }
                }
            }

            // Used for server failures. Unlike showLoadingState, it shows the error view even when
            // gifts are already listed.
            @Override
            public void showEmptyState() {
                super.showEmptyState();
                String msg = getString(R.string.fa_load_fail_tip);
                setEmptyVisible(false);
                CharSequence errorMsg = getSecondText();
                if (errorMsg != null) {
                    msg = errorMsg.toString();
                }
                if (errorView != null) {
                    errorView.showError(0, msg);
                }
            }
        };
        // errorView.showLoading in requestGiftRank receives this same page id.
        loadingHelper.setPageId(621125955);

        // Attaches the helper with week_star_content as the content area whose display it switches
        // between states.
        loadingHelper.attach(view, view.findViewById(R.id.week_star_content));
        loadingHelper.setCategoryCIconRes(0);
        loadingHelper.setFirstText(getString(R.string.fa_week_star_empty_tip));
        // Retry action shared by the helper and errorView. With no gifts it reloads the strip,
        // still subject to the one-minute throttle and the in-flight flag; otherwise it reselects
        // the current gift, which refreshes the star list.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftAdapter.getItemCount() == 0) {
                    requestGiftRank();
                } else {
                    selectGift(selectedPosition);
                }
            }
        };
        loadingHelper.setClickListener(clickListener);
        errorView.setOnClickListener(clickListener);
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        super.setTabSelected(isSelected);
        WeekStarLogger.log("NewWeekStarGiftFragment", "onTabFocusChange: " + isSelected);
        // Each time this tab becomes selected, an empty strip triggers a gift load, which still
        // obeys the throttle.
        if (isSelected) {
            if (giftAdapter.getItemCount() == 0) {
                requestGiftRank();
            }

            // addRule with subject 0 removes CENTER_VERTICAL and -1 (RelativeLayout.TRUE) sets it,
            // so the score is centred vertically only when the assist button is hidden.
            if (currentRankHolder != null && currentRankHolder.assistButton != null && currentRankHolder.scoreText != null) {
                boolean isShown = FAConstant.isWeekSpokesRankSendGiftShown();
                currentRankHolder.assistButton.setVisibility(isShown ? View.VISIBLE : View.GONE);
                ((RelativeLayout.LayoutParams) currentRankHolder.scoreText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL,
                        isShown ? 0 : -1);
            }
        }
    }

    /**
     * week_star_tab_left calls showStarTab and week_star_tab_right calls showSpokesTab; any other
     * view id is ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.week_star_tab_left) {
            showStarTab();
        } else if (viewId == R.id.week_star_tab_right) {
            showSpokesTab();
        }
    }

    /**
     * With liveRoomType 0 it closes the current activity and enters the target room through
     * FALiveRoomRouter, passing details of the room being left. With 1 and a positive kugouId it
     * opens that user's profile instead.
     */
    private void enterLiveRoom(int targetRoomId, long targetKugouId, String nickName) {
        if (liveRoomType == 0) {
            // Room ids below 1 are rejected with a toast, and so is the room
            // LiveRoomInOneStaticCache reports as already open.
            if (targetRoomId < 1) {
                FxToast.showWithDuration(mActivity, "房间ID不存在", 0);
                return;
            }
            if (targetRoomId == LiveRoomInOneStaticCache.getRoomId()) {
                FxToast.showShort(getActivity(), "已在当前直播间");
                return;
            }
            // The current room's ids, nickname and avatar are read before the activity finishes
            // and are handed to the router as the last room.
            long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
            long lastKugouId = LiveRoomInOneStaticCache.getKugouId();
            LiveRoomInOneStaticCache.getLiveRoomType();
            LiveRoomType lastType = LiveRoomType.MOBILE;
            String lastNickName = LiveRoomInOneStaticCache.getNickName();
            String lastAvatar = LiveRoomInOneStaticCache.getUserLogo();
            // In an official channel room, the channel's name and picture replace the host's
            // nickname and avatar.
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                lastNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                lastAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
            }
            mActivity.finish();
            // Dorvatia mode uses the KAN_RANK source with tab type 37 and refer 0; otherwise it
            // uses FX_APP_ROOM_RANK with refer 2118.
            Source source = CoreProvider.isDorvatiaMode() ? Source.KAN_RANK : Source.FX_APP_ROOM_RANK;
            if (CoreProvider.isDorvatiaMode()) {
                source.setTabType(37);
            }
            MobileLiveRoomListEntity liveRoomEntity = LiveRoomEntityFactory.createEntity(targetKugouId, targetRoomId, "", nickName);
            FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoomEntity).setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2118).setLiveRoomType(false).setFAKeySource(source)
                    .setLastRoomId(lastRoomId).setLastRoomKugouId(lastKugouId).setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType())
                    .setLastRoomNickName(lastNickName).setLastRoomAvatar(lastAvatar).enter(mActivity);
        } else if (liveRoomType == 1 && targetKugouId > 0L) {
            DorvatiaRouter.showUserInfoByAccountIdFlagged(mActivity, targetKugouId, 2, false);
        }
    }

    /**
     * Highlights the left label, refreshes the spokes list for selectedGift, then shows
     * spokesContainer and hides starContainer. Night mode picks the night backgrounds for the
     * selected label and rankDetailView, and the other label loses its background.
     */
    private void showStarTab() {
        requestSpokesRank();
        boolean isNightModeActive = NightModeManager.getInstance().isNightMode();
        if (starTabText != null) {
            starTabText.setTextColor(FASkinResource.getInstance().getTextColor("1"));
            starTabText.setBackgroundResource(isNightModeActive ? R.drawable.fa_tab_selected_bg_night : R.drawable.fa_tab_selected_bg);
            starTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (spokesTabText != null) {
            spokesTabText.setTextColor(FASkinResource.getInstance().getTextColor("3"));
            spokesTabText.setBackgroundResource(0);
            spokesTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (rankDetailView != null) {
            rankDetailView.setBackgroundResource(isNightModeActive ? R.drawable.fa_rank_detail_bg_night : R.drawable.fa_rank_detail_bg);
        }
        if (starContainer != null) {
            starContainer.setVisibility(View.GONE);
        }
        if (spokesContainer != null) {
            spokesContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showStarTab for the right label, the star list and starContainer. selectGift calls
     * it, so picking a gift always refreshes the star list and leaves starContainer visible.
     */
    private void showSpokesTab() {
        requestStarRank();
        boolean isNightModeActive = NightModeManager.getInstance().isNightMode();
        if (spokesTabText != null) {
            spokesTabText.setTextColor(FASkinResource.getInstance().getTextColor("1"));
            spokesTabText.setBackgroundResource(isNightModeActive ? R.drawable.fa_tab_selected_bg_night : R.drawable.fa_tab_selected_bg);
            spokesTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (starTabText != null) {
            starTabText.setTextColor(FASkinResource.getInstance().getTextColor("3"));
            starTabText.setBackgroundResource(0);
            starTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (rankDetailView != null) {
            rankDetailView.setBackgroundResource(isNightModeActive ? R.drawable.fa_rank_detail_bg_night : R.drawable.fa_rank_detail_bg);
        }
        if (starContainer != null) {
            starContainer.setVisibility(View.VISIBLE);
        }
        if (spokesContainer != null) {
            spokesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores positions outside the strip, such as -1 or an index from before a shorter reload;
     * nothing changes in that case.
     */
    private void selectGift(int position) {
        if (position >= 0 && position < giftAdapter.getItemCount()) {
            selectedPosition = position;
            giftAdapter.setSelectedPosition(position);
            scrollToGift(position);
            WeekStarGiftRankEntity gift = giftAdapter.getItem(position);
            // selectedGift must be set before showSpokesTab runs, because requestStarRank returns
            // at once while it is null.
            selectedGift = gift;
            // The detail panel is revealed and the click statistic sent with the gift id only for
            // a non-null item; a null item still updates the stored position.
            if (gift != null) {
                rankDetailView.setVisibility(View.VISIBLE);
                showSpokesTab();
                StatisticsEvents.onLiveRoomEvent(mActivity, FAStatisticsKey.fx_weekstar_gift_click.getKey(),
                        String.valueOf(gift.getGiftId()), "");
            }
        }
    }

    /**
     * Brings the chosen gift into view. If it is not laid out, this scrolls toward two items past
     * it, e.g. target 5 of 10 scrolls to 7; near the end, such as 9 of 10, it scrolls to the item
     * itself.
     */
    private void scrollToGift(int position) {
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView == null) {
            int nextPos = position + 2;
            if (nextPos < giftAdapter.getItemCount()) {
                giftRecyclerView.smoothScrollToPosition(nextPos);
            } else {
                giftRecyclerView.smoothScrollToPosition(position);
            }
        } else {
            // When laid out, scrolls by the gap between the item's centre and the strip's centre:
            // left 300, width 100 and strip width 400 give 300 + 50 - 200 = 150 px.
            int centerOffset = targetView.getLeft() + targetView.getWidth() / 2 - giftRecyclerView.getWidth() / 2;
            giftRecyclerView.smoothScrollBy(centerOffset, 0);
        }
    }

    /**
     * Shows the container and restarts the helper's loading animation. A running animation is
     * cancelled first, so startAnimation begins afresh.
     */
    private void resetLoadingView() {
        if (loadingHelper == null) {
            return;
        }
        loadingHelper.showContainer();
        if (loadingHelper.getLoadingView() == null) {
            return;
        }
        if (loadingHelper.getLoadingView().isAnimating()) {
            loadingHelper.getLoadingView().cancelAnimation();
        }
        loadingHelper.getLoadingView().startAnimation();
    }

    /**
     * Loads the gifts the star received and selects one. It is guarded by the in-flight flag, the
     * one-minute throttle and a null adapter, and each result callback clears requesting first.
     */
    private void requestGiftRank() {
        final String TAG = "NewWeekStarGiftFragment";
        WeekStarLogger.log(TAG, "request: ");
        if (requesting) {
            return;
        }
        // Skip if the last successful load was less than a minute ago
        if (System.currentTimeMillis() - lastRequestTime < 60000L) {
            return;
        }
        if (giftAdapter == null) {
            return;
        }
        // The full-page loading animation runs only for an empty strip; with gifts shown, only
        // errorView's loader appears.
        if (giftAdapter.isEmpty()) {
            resetLoadingView();
        }
        if (errorView != null) {
            errorView.showLoading(621125955);
        }
        requesting = true;
        final WeekStarGiftRankRequest request = new WeekStarGiftRankRequest(mActivity);
        request.requestUserReceiveRank(kugouId, new NetworkCallbacks.ListCallback<WeekStarGiftRankEntity>() {
            @Override
            public void onDataParsed(List<WeekStarGiftRankEntity> dataList) {
                // Cleared before the host check, so a response arriving after the page is gone
                // cannot leave the flag stuck.
                requesting = false;
                if (isHostInvalid()) {
                    return;
                }
                // A null or empty list shows the category-C state and keeps lastRequestTime
                // unchanged, so the next attempt is not throttled.
                if (dataList == null || dataList.isEmpty()) {
                    loadingHelper.showCategoryCState();
                } else {
                    if (giftAdapter != null) {
                        giftAdapter.setData(dataList);
                    }
                    lastRequestTime = System.currentTimeMillis();
                    // Keeps the old selection when it still fits: position 2 survives a reload of
                    // 5 gifts but resets to 0 for 2 gifts.
                    if (selectedPosition < 0 || selectedPosition >= dataList.size()) {
                        selectedPosition = 0;
                    }
                    // A requested gift id takes priority over the stored position. A position
                    // outside the list leaves the selection unchanged, through selectGift's range
                    // check.
                    if (showGiftId > 0) {
                        int position = giftAdapter != null ? giftAdapter.findPositionByGiftId(showGiftId) : 0;
                        selectGift(position);
                    } else {
                        selectGift(selectedPosition);
                    }
                    loadingHelper.showBlankContent();
                }
                if (errorView != null) {
                    errorView.stopLoading();
                }
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (isHostInvalid()) {
                    return;
                }
                // Network errors go to showLoadingState, which shows the error view only for an
                // empty strip. errorView.stopLoading runs here only when gifts are present.
                loadingHelper.showLoadingState();
                if (errorView != null && giftAdapter != null) {
                    if (!giftAdapter.isEmpty()) {
                        errorView.stopLoading();
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                requesting = false;
                if (isHostInvalid()) {
                    return;
                }
                // Server failures use showEmptyState, which shows the error view whatever the
                // strip holds.
                loadingHelper.showEmptyState();
                if (errorView != null && giftAdapter != null) {
                    if (!giftAdapter.isEmpty()) {
                        errorView.stopLoading();
                    }
                }
            }

            // After any outcome, if the host activity supplies a non-empty protocol key, this
            // removes the callback stored for this request's protocol under that key.
            @Override
            public void onFinish() {
                super.onFinish();
                if (getActivity() instanceof ProtocolKeyProvider) {
                    String key = ((ProtocolKeyProvider) getActivity()).getKey();
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    BaseHttpRequest.removeCallbackForce(request.getRequestProtocol(), key);
                }
            }
        });
    }

    /**
     * Loads the star list for selectedGift and the star's kugouId. While the request runs, the
     * list and placeholder are hidden and only the spinner shows; nothing happens before a gift is
     * selected.
     */
    private void requestStarRank() {
        if (selectedGift == null) {
            return;
        }
        if (starListView != null) {
            starListView.setVisibility(View.GONE);
        }
        if (starEmptyView != null) {
            starEmptyView.setVisibility(View.GONE);
        }
        showStarLoading();
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform_rank/rank/new/weekStar/getRankList")
                .addParam("giftId", Integer.valueOf(selectedGift.getGiftId()))
                .addParam("starKugouId", Long.valueOf(kugouId))
                .prepare().setConfigKey(new FxConfigKey("api.fx.weekStar.getRankList", ""))
                .execute(new NetworkCallbacks.ResponseCallback<WeekStarStarEntity>() {
                    // Shared success path. A non-empty rankList fills the adapter and shows the
                    // list. An empty one shows the placeholder without its error marker. The card
                    // is rebound to currentRank whenever the entity is non-null, and a null entity
                    // leaves the card as it was.
                    public void onRankListLoaded(WeekStarStarEntity entity) {
                        // All UI work is skipped once the fragment is detached or its host is
                        // invalid.
                        if (!isDetached() && !isHostInvalid()) {
                            hideStarLoading();
                            if (entity != null && entity.rankList != null && entity.rankList.size() > 0) {
                                if (starAdapter != null) {
                                    starAdapter.setData(entity.rankList);
                                }
                                if (currentRankHolder != null) {
                                    currentRankHolder.bind(entity.currentRank);
                                }
                                updateStarListVisibility(true, false);
                            } else {
                                if (entity != null && currentRankHolder != null) {
                                    currentRankHolder.bind(entity.currentRank);
                                }
                                updateStarListVisibility(false, false);
                            }
                        }
                    }

                    // Failures and network errors show the placeholder with its error marker and
                    // hide the card; tapping the placeholder retries.
                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (!isDetached() && !isHostInvalid()) {
                            hideStarLoading();
                            updateStarListVisibility(false, true);
                            if (currentRankHolder != null) {
                                currentRankHolder.bind(null);
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isDetached() && !isHostInvalid()) {
                            hideStarLoading();
                            updateStarListVisibility(false, true);
                            if (currentRankHolder != null) {
                                currentRankHolder.bind(null);
                            }
                        }
                    }

                    // onSuccess only forwards to onRankListLoaded.
                    @Override
                    public void onSuccess(WeekStarStarEntity response) {
                        onRankListLoaded(response);
                    }
                });
    }

    /**
     * The spinner helpers switch animation and visibility together, and each does nothing once
     * onDestroy has nulled its view.
     */
    private void showStarLoading() {
        if (starLoadingView != null) {
            starLoadingView.startAnimation();
            starLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideStarLoading() {
        if (starLoadingView != null) {
            starLoadingView.stopAnimation();
            starLoadingView.setVisibility(View.GONE);
        }
    }

    private void showSpokesLoading() {
        if (spokesLoadingView != null) {
            spokesLoadingView.startAnimation();
            spokesLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSpokesLoading() {
        if (spokesLoadingView != null) {
            spokesLoadingView.stopAnimation();
            spokesLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * hasData shows the list and hides the placeholder. Otherwise the placeholder shows, and its
     * week_star_empty_error child appears only for isError: (false, true) after a failure, (false,
     * false) for an empty result.
     */
    private void updateStarListVisibility(boolean hasData, boolean isError) {
        if (starListView != null) {
            starListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (starEmptyView != null) {
            starEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            if (!hasData && starEmptyView.findViewById(R.id.week_star_empty_error) != null) {
                starEmptyView.findViewById(R.id.week_star_empty_error).setVisibility(isError ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Same rules for the spokes list and its placeholder.
     */
    private void updateSpokesListVisibility(boolean hasData, boolean isError) {
        if (spokesListView != null) {
            spokesListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (spokesEmptyView != null) {
            spokesEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
            if (!hasData && spokesEmptyView.findViewById(R.id.week_star_empty_error) != null) {
                spokesEmptyView.findViewById(R.id.week_star_empty_error).setVisibility(isError ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Same flow as requestStarRank for the spokes list, sending giftId and starKugouId; its
     * responses also rebind the shared card.
     */
    private void requestSpokesRank() {
        if (selectedGift == null) {
            return;
        }
        if (spokesListView != null) {
            spokesListView.setVisibility(View.GONE);
        }
        if (spokesEmptyView != null) {
            spokesEmptyView.setVisibility(View.GONE);
        }
        showSpokesLoading();
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform_rank/rank/new/weekStar/spokesman/hour/gift/list/getSpokesmanList")
                .addParam("giftId", Integer.valueOf(selectedGift.getGiftId()))
                .addParam("starKugouId", Long.valueOf(kugouId))
                .prepare().setConfigKey(new FxConfigKey("api.fx.weekStar.getSpokesmanList", ""))
                .execute(new NetworkCallbacks.ResponseCallback<WeekStarSpokesEntity>() {
                    // A non-empty hourTopList fills the spokes adapter; otherwise the placeholder
                    // shows without its error marker. The card is rebound from currentRank
                    // whenever the entity is non-null.
                    public void onSpokesRankLoaded(WeekStarSpokesEntity entity) {
                        if (!isDetached() && !isHostInvalid()) {
                            hideSpokesLoading();
                            if (entity != null && entity.hourTopList != null && entity.hourTopList.size() > 0) {
                                if (spokesAdapter != null) {
                                    spokesAdapter.setData(entity.hourTopList);
                                }
                                if (currentRankHolder != null) {
                                    currentRankHolder.bind(entity.currentRank);
                                }
                                updateSpokesListVisibility(true, false);
                            } else {
                                if (entity != null && currentRankHolder != null) {
                                    currentRankHolder.bind(entity.currentRank);
                                }
                                updateSpokesListVisibility(false, false);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (!isDetached() && !isHostInvalid()) {
                            hideSpokesLoading();
                            updateSpokesListVisibility(false, true);
                            if (currentRankHolder != null) {
                                currentRankHolder.bind(null);
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isDetached() && !isHostInvalid()) {
                            hideSpokesLoading();
                            updateSpokesListVisibility(false, true);
                            if (currentRankHolder != null) {
                                currentRankHolder.bind(null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(WeekStarSpokesEntity response) {
                        onSpokesRankLoaded(response);
                    }
                });
    }

    /**
     * Closes the dialog two fragment levels up, the parent of this fragment's parent, when it is a
     * DialogFragment. dismissAllowingStateLoss lets this run even after the state has been saved.
     */
    private void dismissParentDialog() {
        Fragment parent = getParentFragment().getParentFragment();
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismissAllowingStateLoss();
        }
    }

    /**
     * Stops both list spinners and drops their references. The spinner helpers check for null, so
     * later list responses skip the spinner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (starLoadingView != null) {
            starLoadingView.stopAnimation();
            starLoadingView = null;
        }
        if (spokesLoadingView != null) {
            spokesLoadingView.stopAnimation();
            spokesLoadingView = null;
        }
    }

    /**
     * Binds the CurrentRank returned with either list to the card at week_star_current_rank and
     * runs the assist flow from its button. As an inner class it uses the fragment's context,
     * resources and mActivity.
     */
    public class CurrentRankHolder implements View.OnClickListener {
        private final View itemView;
        private ImageView rankImage;
        private TextView rankNumberText;
        private ImageView userAvatar;
        private TextView nickNameText;
        private TextView scoreText;
        private View toTopContainer;
        private TextView toTopText;
        private TextView assistButton;
        /**
         * Last entry passed to bind that was non-null and not hidden; the assist button acts on
         * it. A later bind(null) hides the card but keeps this value.
         */
        private WeekStarSpokesEntity.CurrentRank selectedRank;

        public CurrentRankHolder(View view) {
            itemView = view;
            rankImage = view.findViewById(R.id.current_rank_medal);
            rankNumberText = view.findViewById(R.id.current_rank_number);
            userAvatar = view.findViewById(R.id.current_rank_avatar);
            nickNameText = view.findViewById(R.id.current_rank_nickname);
            scoreText = view.findViewById(R.id.current_rank_score);
            toTopContainer = view.findViewById(R.id.current_rank_to_top_layout);
            toTopText = view.findViewById(R.id.current_rank_to_top_text);
            assistButton = view.findViewById(R.id.current_rank_assist);
            // The card starts hidden; only bind with a visible entry shows it.
            itemView.setVisibility(View.GONE);
            assistButton.setOnClickListener(this);
            // The rank number uses the Futura typeface from FontManager.
            FontManager fontManager = FontManager.getInstance(getContext());
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankNumberText});
        }

        /**
         * null or isHide == 1 hides the card and leaves selectedRank as it was. Otherwise rank,
         * avatar, name and score are shown, and the to-top line appears for every rank except 1:
         * rank 1 hides it, rank 4 shows it.
         */
        public void bind(WeekStarSpokesEntity.CurrentRank currentRank) {
            if (currentRank == null || currentRank.isHide == 1) {
                itemView.setVisibility(View.GONE);
                return;
            }
            selectedRank = currentRank;
            itemView.setVisibility(View.VISIBLE);
            bindRankInfo(currentRank);
            if (currentRank.rank != 1 && currentRank.isHide != 1) {
                toTopContainer.setVisibility(View.VISIBLE);
                // The icon comes from a drawable resource cast to BitmapDrawable, so that resource
                // must decode to a bitmap drawable or the cast throws.
                bindToTopText(currentRank,
                        ((BitmapDrawable) getResources().getDrawable(R.drawable.fa_week_star_gift_icon)).getBitmap());
            } else {
                toTopContainer.setVisibility(View.GONE);
            }
        }

        private void bindRankInfo(WeekStarSpokesEntity.CurrentRank currentRank) {
            // The avatar URL is requested at 85x85 and drawn as a circle, with the default avatar
            // as placeholder.
            ImageLoader.with(WeekStarGiftRankFragment.this).buildRequest(ImageUrlHelper.getSizedImageUrl(currentRank.userLogo, "85x85"))
                    .placeholder(R.drawable.fa_default_avatar).circleCrop()
                    .into(userAvatar);
            nickNameText.setText(currentRank.nickName);
            int rank = currentRank.rank;
            // Ranks 1 to 3 pick a medal by image level. Other ranks, including 0, show text:
            // rankText when isShowRankText is 1, else the number, so rank 12 shows 12.
            boolean isTop3 = rank >= 1 && rank <= 3;
            if (isTop3) {
                rankImage.setImageLevel(rank);
                rankImage.setVisibility(View.VISIBLE);
                rankNumberText.setVisibility(View.GONE);
            } else {
                rankImage.setVisibility(View.GONE);
                rankNumberText.setVisibility(View.VISIBLE);
                rankNumberText.setText(currentRank.isShowRankText == 1 ? currentRank.rankText : String.valueOf(currentRank.rank));
            }
            TextView target = scoreText;
            // With the new week rank enabled, the score is a formatted count plus a
            // week-star-value suffix; otherwise it is the raw num with a count unit.
            String suffix = FAConstant.isNewWeekRankEnabled()
                    ? NumberFormatUtils.formatCount(currentRank.num) + "周星值"
                    : currentRank.num + "个";
            target.setText(suffix);
        }

        /**
         * Builds a coloured line with the label in text colour 3 and the amount in colour 1. The
         * old format inserts the gift icon and a multiplication sign before the amount, and the
         * new format joins label and amount directly.
         */
        private void bindToTopText(WeekStarSpokesEntity.CurrentRank currentRank, Bitmap iconBitmap) {
            SpannableString labelText = new SpannableString("超越第1名需");
            int color3 = FASkinResource.getInstance().getTextColor("3");
            labelText.setSpan(new ForegroundColorSpan(color3), 0, labelText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            SpannableString iconSpan = new SpannableString(" ");
            // The icon span is added only for a usable bitmap; otherwise the single space stays as
            // plain text.
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                Drawable drawable = new BitmapDrawable(iconBitmap);
                int height = DisplayUtils.dp2px(mActivity, 14.0F);
                // Scales the icon to 14 dp high and keeps its ratio with integer division: a 60x40
                // bitmap at 28 px height gets width 60*28/40 = 42 px.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
                iconSpan.setSpan(new DrawableSpan(drawable), 0, iconSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String valueText = FAConstant.isNewWeekRankEnabled()
                    ? NumberFormatUtils.formatCount(currentRank.toTopNum) + "周星值"
                    : currentRank.toTopNum + "个";
            SpannableStringBuilder numberSpan = new SpannableStringBuilder(valueText);
            int color1 = FASkinResource.getInstance().getTextColor("1");
            numberSpan.setSpan(new ForegroundColorSpan(color1), 0, numberSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            SpannableStringBuilder finalText = new SpannableStringBuilder("");
            if (FAConstant.isNewWeekRankEnabled()) {
                finalText.append(labelText).append(numberSpan);
            } else {
                finalText.append(labelText).append(iconSpan).append("× ").append(numberSpan);
            }
            toTopText.setText(finalText);
        }

        /**
         * The assist button is the only view this holder listens to.
         */
        @Override
        public void onClick(View v) {
            onAssistClick(selectedRank);
        }

        /**
         * Sends the card's gift after checks in this order: a null event stops the flow, a
         * logged-out user is sent to login, and a balance below giftPrice times the event count
         * opens the charge dialog. For example, price 10 and count 5 need 50 coins.
         */
        private void onAssistClick(WeekStarSpokesEntity.CurrentRank currentRank) {
            StarGiftEvent starGiftEvent = StarGiftEvent.fromWeekStarRank(currentRank);
            if (starGiftEvent == null) {
                return;
            }
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getContext());
                return;
            }
            // With no giftInfo, the coin check is skipped and the flow goes straight to the send
            // step.
            WeekStarToBeNumberOneEntity.GiftInfoEntity giftInfo = currentRank.giftInfo;
            if (giftInfo != null && GlobalUser.getCoin() < giftInfo.giftPrice * starGiftEvent.count) {
                ChargeDialogBuilder.with(mActivity).setFromGift(true).setNeedCoin(giftInfo.giftPrice * starGiftEvent.count).show();
                return;
            }
            starGiftEvent.hourRank = 6;
            // The confirm preference is stored per user, as a fixed prefix plus the user's
            // kugouId, and defaults to true, so the dialog appears until that preference is false.
            String spKey = "WEEK_STAR_FAST_GIFT" + GlobalUser.getKugouId();
            boolean needConfirm = SpUtils.get(mActivity, spKey, Boolean.valueOf(true));
            // Without confirmation, the event goes straight onto EventBus2 and the enclosing
            // dialog closes. With confirmation, the dialog gets the event and spKey, and OK closes
            // the enclosing dialog and logs the assist-give statistic.
            if (!needConfirm) {
                EventBus2.getInstance().post(starGiftEvent);
                dismissParentDialog();
            } else {
                DialogUtils3.showFastGiftDialog(mActivity, starGiftEvent, spKey,
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dismissParentDialog();
                                if (currentRank != null && currentRank.giftInfo != null) {
                                    StatisticsEvents.onLiveRoomEvent(mActivity,
                                            FAStatisticsKey.fx_weekstar_assistgive_click.getKey(),
                                            String.valueOf(currentRank.giftInfo.giftId),
                                            String.valueOf(currentRank.needGiftNum), "1");
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                            }
                        });
            }
            // The assist click is logged after either branch, but not when the flow stopped at the
            // login or charge checks.
            if (currentRank != null && currentRank.giftInfo != null) {
                StatisticsEvents.onLiveRoomEvent(mActivity, FAStatisticsKey.fx_weekstar_assist_click.getKey(),
                        String.valueOf(currentRank.rank), String.valueOf(currentRank.toTopNum),
                        String.valueOf(currentRank.giftInfo.giftId));
            }
        }
    }
}
