/*
 * Places between two and six seat views inside a FrameLayout, splitting the view's width and
 * height into a fixed grid chosen by the number of MicStar entries and, for four or six seats, by
 * a layout code. updateLayout is the entry point: it creates or reuses one SeatHolder per userId,
 * indexes the same holders by kugouId, and removes holders whose users were not bound this time.
 * Vote, mute, link, volume and feedback callbacks look a holder up in one of those two maps and
 * update only that seat. Each SeatHolder owns one inflated item view, its click routing to the
 * listeners set on the outer view, its rank icon, and the intro, ticket and voice animations,
 * which resetSeat or clearSeats cancel before the holder is dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicFeedBackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicMuteEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.AddTicketAnimView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TalentShowListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view.OutputLongClickView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.view.LongClickDispatcher;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;
import com.zaltatro.dorvatia.utils.ExpandClickKt;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMicPlayInfoView extends FrameLayout {

    /**
     * Holder created for the first list entry. It is assigned only when such a holder is first
     * created, and clearSeats sets it back to null.
     */
    private SeatHolder mainSeat;

    /**
     * Rank images for MVP positions 0 to 5. bindData indexes this array with the seat's position
     * in mvpStars, so position 0 gets the first image and a position of 6 or more falls back to
     * the default image.
     */
    private static int[] rankIcons = {R.drawable.multi_mic_rank_1, R.drawable.multi_mic_rank_2, R.drawable.multi_mic_rank_3, R.drawable.multi_mic_rank_4, R.drawable.multi_mic_rank_5, R.drawable.multi_mic_rank_6};
    private MultiMicSocketEntity socketEntity;
    private int layoutType;
    private List<MicStar> micStars;
    /**
     * Primary seat index keyed by MicStar.userId. bindSeat reuses an existing holder for a user,
     * so repeated updateLayout calls move and resize seats instead of inflating them again.
     */
    private HashMap<Long, SeatHolder> seatsByUserId = new HashMap<>();
    /**
     * Second index over the same holder objects, keyed by kugouId. The join, feedback, link, mute
     * and touch paths use it, and it is updated together with seatsByUserId whenever seats are
     * created, removed or cleared.
     */
    private ArrayMap<Long, SeatHolder> seatsByKugouId = new ArrayMap<>();
    /**
     * userIds of the seats bound by the last updateLayout, in list order, with nulls skipped and
     * capped at six. During the next updateLayout it also serves as a to-remove list: bindSeat
     * deletes each rebound id, and whatever is left afterwards names stale seats. updateMuteStates
     * relies on its order to map mute flags to seats.
     */
    private List<Long> seatUserIds = new ArrayList<>();
    /**
     * Copied into each SeatHolder's controllable flag at construction, so changing it affects only
     * holders created afterwards.
     */
    private boolean rankEnabled;
    private TalentShowListener animListener;
    private AvatarClickListener avatarClickListener;
    /**
     * userId whose seat plays the intro animation on its next bind. playIntroAnim resets it to 0,
     * so the animation plays once.
     */
    private long focusUserId;
    private int viewWidth;
    private int viewHeight;
    /**
     * During the MVP stage this is a copy of the list sorted with
     * MicStarTicketComparator.sortByTickets. A star's index here is the rank passed to bindData,
     * and the index is -1 when the star is absent.
     */
    private List<MicStar> mvpStars = new ArrayList<>();
    /**
     * Latest list passed to updateLayout, kept even before the view has a size. getDisplayStars
     * returns this live list, not a copy.
     */
    private List<MicStar> displayStars = new ArrayList<>();
    private int smallIconSize, largeIconSize;
    private int mediumIconSize;
    private int overlapOffset;
    private int smallMargin, halfMargin;
    private MicStar pkStar;
    private boolean showClanName;
    private int tinyMargin;
    private GroupClickListener groupClickListener;
    /**
     * onSizeChanged uses this handler to run the relayout after the current layout pass rather
     * than inside it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View.OnClickListener itemClickListener;

    public MultiMicPlayInfoView(Context context) {
        super(context);
        initDimens(context);
    }

    public MultiMicPlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public MultiMicPlayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    /**
     * Converts the fixed dp sizes used by applyRankIconLayout into pixels once per view. It also
     * reads the clan-name switch once, so a later change to that switch does not reach this
     * instance.
     */
    private void initDimens(Context context) {
        smallIconSize = DisplayUtils.dip2px(context, 8);
        largeIconSize = DisplayUtils.dip2px(context, 21);
        mediumIconSize = DisplayUtils.dip2px(context, 13);
        overlapOffset = DisplayUtils.dip2px(context, 3);
        smallMargin = DisplayUtils.dip2px(context, 2);
        halfMargin = DisplayUtils.dip2px(context, 2.5f);
        tinyMargin = DisplayUtils.dip2px(context, 1.5f);
        showClanName = FAConstant.isLiveRoom2022UnionPageantryEnabled();
    }

    /**
     * 尺寸变化后按新尺寸重新布局麦位
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size callback with unchanged dimensions is ignored, so the seats are not rebuilt for
        // nothing.
        if (w == oldw && h == oldh) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        // Replays the last stored entity, list and layout code with the new size. If updateLayout
        // has never received an entity, the call returns at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLayout(socketEntity, micStars, layoutType);
            }
        });

    }

    public List<MicStar> getDisplayStars() {
        return displayStars;
    }

    /**
     * Lays out seats for the given list. Entry 0 always becomes the main seat and the other
     * entries fill the cells in list order. Only the first six entries are bound. Cell sizes use
     * integer division, and the last cell of each row or column takes the remainder, so the cells
     * cover the whole view: a width of 1081 split in two gives 540 and 541.
     */
    public void updateLayout(MultiMicSocketEntity setting, List<MicStar> micStarList, int layoutType) {
        if (setting == null) {
            return;
        }
        // Until the first size change the arguments are only remembered. onSizeChanged calls back
        // here with them once width and height are known.
        if (viewWidth <= 0 || viewHeight <= 0) {//布局还没出来
            this.socketEntity = setting;
            this.micStars = micStarList;
            this.layoutType = layoutType;
            displayStars.clear();
            if (micStarList != null) {
                displayStars.addAll(micStarList);
            }
            return;
        }
        // Once the view has a size, a null list or a single entry returns early and leaves the
        // current seats and the stored state untouched.
        if (micStarList == null || micStarList.size() < 2) {
            return;
        }
        // The MVP rank list has to be ready before bindSeat runs, because bindSeat looks each star
        // up in it.
        if (setting.isMVPStage()) {
            mvpStars.clear();
            mvpStars.addAll(micStarList);
            MicStarTicketComparator.sortByTickets(mvpStars);
        }
        // pkStar is the list element with the most tickets, and bindData and onVoteUpdate compare
        // seats against it. onVoteUpdate changes its tickets in place, which also changes that
        // element of micStarList. Outside a running PK the previous pkStar is kept.
        if (setting.isPkIng()) {
            pkStar = findPkStar(micStarList);
        }
        this.socketEntity = setting;
        this.micStars = micStarList;
        this.layoutType = layoutType;
        displayStars.clear();
        displayStars.addAll(micStarList);

        // Two seats are placed side by side as halves. For example, 1080x600 gives two 540x600
        // cells at x 0 and x 540.
        if (micStarList.size() == 2) {
            bindSeat(true, micStarList.get(0), viewWidth / 2, viewHeight, 0, 0);
            bindSeat(false, micStarList.get(1), viewWidth - (viewWidth / 2), viewHeight, viewWidth / 2, 0);
        } else if (micStarList.size() == 3) {
            // Three seats: the main seat takes the left two thirds at full height, and the other
            // two stack in the right third. For 1080x810 that is 720x810 at (0,0), then 360x405 at
            // (720,0) and 360x405 at (720,405).
            bindSeat(true, micStarList.get(0), viewWidth * 2 / 3, viewHeight, 0, 0);
            bindSeat(false, micStarList.get(1), viewWidth - (viewWidth * 2 / 3), viewHeight / 2, viewWidth * 2 / 3, 0);
            bindSeat(false, micStarList.get(2), viewWidth - (viewWidth * 2 / 3), viewHeight - (viewHeight / 2), viewWidth * 2 / 3, viewHeight / 2);
        } else if (micStarList.size() == 4) {
            // The entity's layout code 41 selects the 2x2 grid. The layoutType argument overrides
            // it when the argument is 41 or 4, and any other argument value keeps the entity's
            // choice. For example, entity code 41 with argument 4 gives the stacked layout below.
            boolean layoutType41;
            if (setting.getLayoutType() == 41) {
                layoutType41 = true;
            } else {
                layoutType41 = false;
            }
            if (layoutType == 41) {
                layoutType41 = true;
            } else if (layoutType == 4) {
                layoutType41 = false;
            }
            // 2x2 grid of equal quarters, with the main seat at the top left.
            if (layoutType41) {
                bindSeat(true, micStarList.get(0), viewWidth / 2, viewHeight / 2, 0, 0);
                bindSeat(false, micStarList.get(1), viewWidth - (viewWidth / 2), viewHeight / 2, viewWidth / 2, 0);
                bindSeat(false, micStarList.get(2), viewWidth / 2, viewHeight - (viewHeight / 2), 0, viewHeight / 2);
                bindSeat(false, micStarList.get(3), viewWidth - (viewWidth / 2), viewHeight - (viewHeight / 2), viewWidth / 2, viewHeight / 2);
            } else {
                // The main seat takes the left three quarters at full height, and the other three
                // stack in the right quarter. The last of these takes the height remainder.
                bindSeat(true, micStarList.get(0), viewWidth * 3 / 4, viewHeight, 0, 0);
                bindSeat(false, micStarList.get(1), viewWidth - (viewWidth * 3 / 4), viewHeight / 3, viewWidth * 3 / 4, 0);
                bindSeat(false, micStarList.get(2), viewWidth - (viewWidth * 3 / 4), viewHeight / 3, viewWidth * 3 / 4, viewHeight / 3);
                bindSeat(false, micStarList.get(3), viewWidth - (viewWidth * 3 / 4), viewHeight - (viewHeight * 2 / 3), viewWidth * 3 / 4, viewHeight * 2 / 3);
            }
        } else if (micStarList.size() == 5) {
            // Five seats: the main seat is the left half at full height, and the other four form a
            // 2x2 grid of quarter-width cells in the right half.
            bindSeat(true, micStarList.get(0), viewWidth / 2, viewHeight, 0, 0);
            bindSeat(false, micStarList.get(1), viewWidth / 4, viewHeight / 2, viewWidth / 2, 0);
            bindSeat(false, micStarList.get(2), viewWidth - (viewWidth * 3 / 4), viewHeight / 2, viewWidth * 3 / 4, 0);
            bindSeat(false, micStarList.get(3), viewWidth / 4, viewHeight / 2, viewWidth / 2, viewHeight / 2);
            bindSeat(false, micStarList.get(4), viewWidth - (viewWidth * 3 / 4), viewHeight / 2, viewWidth * 3 / 4, viewHeight / 2);
        } else if (micStarList.size() >= 6) {
            // Same rule as the four-seat case: the entity's code 61 selects the 3x2 grid, and an
            // argument of 61 or 6 overrides it.
            boolean layoutType61;
            if (setting.getLayoutType() == 61) {
                layoutType61 = true;
            } else {
                layoutType61 = false;
            }
            if (layoutType == 61) {
                layoutType61 = true;
            } else if (layoutType == 6) {
                layoutType61 = false;
            }
            // 3x2 grid of equal cells, with the main seat at the top left.
            if (layoutType61) {
                bindSeat(true, micStarList.get(0), viewWidth / 3, viewHeight / 2, 0, 0);
                bindSeat(false, micStarList.get(1), viewWidth / 3, viewHeight / 2, viewWidth / 3, 0);
                bindSeat(false, micStarList.get(2), viewWidth - (viewWidth * 2 / 3), viewHeight / 2, viewWidth * 2 / 3, 0);
                bindSeat(false, micStarList.get(3), viewWidth / 3, viewHeight - (viewHeight / 2), 0, viewHeight / 2);
                bindSeat(false, micStarList.get(4), viewWidth / 3, viewHeight - (viewHeight / 2), viewWidth / 3, viewHeight / 2);
                bindSeat(false, micStarList.get(5), viewWidth - (viewWidth * 2 / 3), viewHeight - (viewHeight / 2), viewWidth * 2 / 3, viewHeight / 2);
            } else {
                // The main seat takes the top-left two thirds in both directions. Two cells stack
                // to its right and three cells run along the bottom third.
                bindSeat(true, micStarList.get(0), viewWidth * 2 / 3, viewHeight * 2 / 3, 0, 0);
                bindSeat(false, micStarList.get(1), viewWidth - (viewWidth * 2 / 3), viewHeight / 3, viewWidth * 2 / 3, 0);
                bindSeat(false, micStarList.get(2), viewWidth - (viewWidth * 2 / 3), viewHeight / 3, viewWidth * 2 / 3, viewHeight / 3);
                bindSeat(false, micStarList.get(3), viewWidth / 3, viewHeight - (viewHeight * 2 / 3), 0, viewHeight * 2 / 3);
                bindSeat(false, micStarList.get(4), viewWidth / 3, viewHeight - (viewHeight * 2 / 3), viewWidth / 3, viewHeight * 2 / 3);
                bindSeat(false, micStarList.get(5), viewWidth - (viewWidth * 2 / 3), viewHeight - (viewHeight * 2 / 3), viewWidth * 2 / 3, viewHeight * 2 / 3);
            }
        }
        // Any id that bindSeat did not remove from seatUserIds belongs to a user who is no longer
        // in the list. That holder leaves both maps, has its animations and pending callbacks
        // cancelled, and has its view removed.
        if (seatUserIds.size() > 0) {
            for (int i = 0; i < seatUserIds.size(); i++) {
                SeatHolder seatHolder = seatsByUserId.get(seatUserIds.get(i));
                if (seatHolder != null) {//本次未再绑定的旧麦位，移除
                    seatsByUserId.remove(seatUserIds.get(i));
                    // The kugouId entry is removed only if it still points at this holder, so a
                    // newer holder registered under the same kugouId keeps its entry.
                    if (seatsByKugouId.get(seatHolder.kugouId) == seatHolder) {
                        seatsByKugouId.remove(seatHolder.kugouId);
                    }
                    seatHolder.resetSeat();
                    removeView(seatHolder.itemView);
                }
            }
        }
        // Rebuilt from the new list. Null entries are skipped, so a null moves each later entry
        // down one position in seatUserIds.
        seatUserIds.clear();
        for (int i = 0; i < micStarList.size(); i++) {
            MicStar micStar = micStarList.get(i);
            if (micStar == null) {
                continue;
            }
            if (i < 6) {//最多6个麦位
                seatUserIds.add(micStar.userId);
                // Join state and group colour are applied after every bind, including for seats
                // that were only moved.
                refreshJoinState(micStar);
                setSeatGroup(micStar.userId, micStar.groups);
            }
        }
    }

    private void refreshJoinState(final MicStar micStar) {
        // Seconds since the star's joinTime. A star with streamType 1 that joined less than 10
        // seconds ago goes through the new-joiner check, and every other star gets its host
        // controls reset.
        long distance = System.currentTimeMillis() / 1000 - micStar.joinTime;
        if (micStar.streamType == 1 && distance < 10 ) {
            if (AppLog.isLoggable()) {
                AppLog.debug("MultiMicPlayInfoView", "joinTime距离现在小于10s");
            }
            SeatHolder seatHolder = seatsByKugouId.get(micStar.kugouId);
            if (seatHolder != null) {
                seatHolder.refreshHostControls();
            }
        } else {
            if (AppLog.isLoggable()) {
                AppLog.debug("MultiMicPlayInfoView", "joinTime > 10");
            }
            SeatHolder resetOnMicSeat = seatsByKugouId.get(micStar.kugouId);
            if (resetOnMicSeat != null) {
                resetOnMicSeat.resetHostControls();
            }
        }
    }

    /**
     * 返回票数最多的麦位，票数相同（且大于0）时取addTime较早者
     */
    public static MicStar findPkStar(List<MicStar> micStarList) {
        if (micStarList == null)
            return null;
        // Starts with the first element as the candidate, then takes any later element with
        // strictly more tickets. Example: A with 5 tickets at addTime 100 and B with 5 at addTime
        // 90 gives B. When every count is 0 the first element wins, and an empty list gives null.
        MicStar micStar = null;
        for (MicStar item : micStarList) {
            if (micStar == null) {
                micStar = item;
            } else if (micStar.tickets < item.tickets) {
                micStar = item;
            } else if (micStar.tickets > 0 && micStar.tickets == item.tickets && item.addTime < micStar.addTime) {
                micStar = item;
            }
        }
        return micStar;
    }

    private void bindSeat(boolean main, MicStar micStar, int w, int h, int leftMargin, int topMargin) {
        if (micStar == null) {
            return;
        }
        // Reuses the holder for this userId if one exists. Otherwise a new one is inflated
        // unattached and then added with its own cell params.
        SeatHolder holder = seatsByUserId.get(micStar.userId);
        boolean needAddView = false;
        if (holder == null) {
            needAddView = true;
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.multi_mic_play_info_item, this, false);
            // The holder's main flag and controllable flag are fixed here. A reused holder keeps
            // the values it was created with even when it is later bound to another cell.
            holder = new SeatHolder(itemView, main, rankEnabled, animListener, groupClickListener);
            seatsByUserId.put(micStar.userId, holder);
            seatsByKugouId.put(micStar.kugouId, holder);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            addView(holder.itemView, params);
            if (main) {
                mainSeat = holder;
            }
        }
        // Marks this user as still present, so the stale-seat pass in updateLayout keeps the seat.
        // The long is boxed, so this removes the matching value rather than an index.
        seatUserIds.remove(micStar.userId);
        // Outside the MVP stage mvpStars.indexOf gives -1, which bindData treats as no rank.
        holder.bindData(micStar, socketEntity, mvpStars.indexOf(micStar), pkStar);
        // A new holder has zero recorded bounds, and needAddView forces the first update anyway.
        // After that, params change only when the cell actually moves or resizes, which avoids
        // extra layout requests.
        if (holder.boundsChanged(w, h, leftMargin, topMargin) || needAddView) {//新加入或位置尺寸变化时更新布局参数
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.itemView.getLayoutParams();
            params.width = w;
            params.height = h;
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            holder.itemView.setLayoutParams(params);
            holder.setLayoutBounds(w, h, leftMargin, topMargin);
        }
    }

    public void setRankEnabled(boolean rankEnabled) {
        this.rankEnabled = rankEnabled;
    }

    /**
     * Refreshes the voted seat's ticket text. In individual PK it also moves the lead icon when
     * another seat overtakes the leader. Example: pkStar A has 10 tickets and a vote reports 12
     * for B; B's star becomes pkStar with 12 tickets and the vote's time, A's icon turns to the
     * default and B's turns to the lead icon.
     */
    public void onVoteUpdate(MultiMicVoteEntity vote) {
        SeatHolder seatHolder = seatsByUserId.get(vote.getUserId());
        if (seatHolder != null) {
            seatHolder.updateTicketText(vote);
            // When there is no leader yet, or the vote is for the current leader and that leader
            // has positive tickets, only the leader's stored count and time are updated. The count
            // is raised, never lowered, and the icons stay as they are.
            if (pkStar == null || (pkStar.userId == vote.getUserId() && pkStar.tickets > 0)) {
                if (pkStar != null && pkStar.userId == vote.getUserId() && pkStar.tickets < vote.getTotal()) {
                    pkStar.tickets = vote.getTotal();
                    pkStar.addTime = vote.getTime();
                }
                return;
            }
            // The swap needs the leader's seat to be in a running PK and the vote total to be
            // greater than the leader's tickets. A vote for a leader with 0 tickets also reaches
            // this point, and the icon is then switched off and back on for that same seat.
            SeatHolder holder = seatsByUserId.get(pkStar.userId);
            if (holder != null && holder.pkIng && pkStar.tickets < vote.getTotal()) {
                pkStar = seatHolder.star;
                if (pkStar.tickets < vote.getTotal()) {
                    pkStar.tickets = vote.getTotal();
                    pkStar.addTime = vote.getTime();
                }
                holder.setRankIcon(false);
                seatHolder.setRankIcon(true);
            }
        }
    }

    /**
     * Stores avatarClickListener, which host seats call with the seat's kugouId when their
     * violation icon is tapped.
     */
    public void setAnimListener(AvatarClickListener animListener) {
        this.avatarClickListener = animListener;
    }

    /**
     * Passed to each SeatHolder at construction, so it reaches only holders created after this
     * call.
     */
    public void setTalentShowListener(TalentShowListener animListener) {
        this.animListener = animListener;
    }

    public SeatHolder getSeatByUserId(long userId) {
        return seatsByUserId.get(userId);
    }

    /**
     * 按麦位顺序同步禁麦状态
     */
    public void updateMuteStates(List<Integer> muteStates) {
        // Entry i applies to the seat at position i of seatUserIds, so the list must follow the
        // order of the list last passed to updateLayout. Extra entries are ignored, and only a
        // value of 1 means muted.
        if (muteStates == null || muteStates.size() <= 0 || seatUserIds == null || seatUserIds.size() <= 0) {
            return;
        }
        for (int i = 0; i < muteStates.size(); i++) {
            if (i >= seatUserIds.size()) {
                break;
            }
            long userId = seatUserIds.get(i);
            if (userId <= 0) {
                continue;
            }
            SeatHolder onMicSeat = seatsByUserId.get(userId);
            if (onMicSeat != null) {
                // setMute may ignore the change while setSeatMute has locked the seat.
                onMicSeat.setMute(muteStates.get(i) == 1);
            }
        }
    }

    public void onMicVolume(TsPacketData.TsMicVolumeData tsMicVolumeData) {
        if (tsMicVolumeData == null) {
            return;
        }
        // Packets with a getV value below 7 are ignored. So are packets whose getU string is empty
        // or parses to zero or less.
        if(tsMicVolumeData.getV() < 7f){
            return;
        }
        if (TextUtils.isEmpty(tsMicVolumeData.getU())) {
            return;
        }
        long kugouId = MicStarDetailHelper.parseLongOrZero(tsMicVolumeData.getU());
        if (kugouId <= 0) {
            return;
        }
        // The parsed value is looked up in seatsByUserId. A seat found there plays its voice
        // pulse, which does nothing while the seat is muted or a pulse is already running.
        SeatHolder holder = seatsByUserId.get(kugouId);
        if (holder != null) {
            holder.playVoicePulse();
        }
    }

    /**
     * 绑定该用户的麦位时播放入场动画
     */
    public void setFocusUserId(long focusUserId) {
        this.focusUserId = focusUserId;
    }

    /**
     * Looks the seat up by the entity's getSendKugouId and runs the new-joiner check on it again.
     * refreshHostControls does nothing while the violation icon is already showing.
     */
    public void onFeedback(MultiMicFeedBackEntity feedbackEntity) {
        if (feedbackEntity == null) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("MultiMicPlayInfoView", "updateControlUI:feedbackEntity:" + feedbackEntity);
        }
        SeatHolder seatHolder = seatsByKugouId.get(feedbackEntity.getSendKugouId());
        if (seatHolder != null) {
            seatHolder.refreshHostControls();
        }
    }

    /**
     * Clears any new-joiner violation state on that seat through resetHostControls.
     */
    public void refreshSeatByKugouId(long kugouId) {
        SeatHolder onMicSeat = seatsByKugouId.get(kugouId);
        if (onMicSeat != null) {
            onMicSeat.resetHostControls();
        }
    }

    /**
     * A seat whose user is not linked shows as muted; linking again shows it unmuted.
     */
    public void updateLinkState(long kugouId, boolean linked) {
        SeatHolder onMicSeat = seatsByKugouId.get(kugouId);
        if (onMicSeat != null) {
            // applyMuteState does not check muteLocked, so a link change always reaches the seat.
            onMicSeat.applyMuteState(!linked);
        }
    }

    /**
     * Forces a mute state and locks it. While the lock holds, setMute calls with the other state
     * are ignored, and a call with the same state releases the lock. Example: after setSeatMute(k,
     * true), states of 0 are ignored, a 1 unlocks the seat, and a later 0 is applied.
     */
    public void setSeatMute(long kugouId, boolean mute) {
        SeatHolder onMicSeat = seatsByKugouId.get(kugouId);
        if (onMicSeat != null) {
            onMicSeat.applyMuteState(mute);
            onMicSeat.muteLocked = true;
        }
    }

    /**
     * x and y are compared with each item view's left, top, right and bottom. Those values are
     * relative to this view, so the point must be in this view's coordinates. Only the first seat
     * in map iteration order that contains the point and has a star is handled.
     */
    public void onTouchSeat(float x, float y) {
        Set<Map.Entry<Long, SeatHolder>> entrySet = seatsByKugouId.entrySet();
        Iterator<Map.Entry<Long, SeatHolder>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<Long, SeatHolder> entry = it.next();
            SeatHolder seatHolder = entry.getValue();
            if (seatHolder.itemView != null && getViewRect(seatHolder.itemView).contains((int) x, (int) y) && seatHolder.star != null) {
                MicStar micStar = seatHolder.star;
                //需要从麦位中取下观众相關資料
                MobileViewerEntity entity = new MobileViewerEntity();
                entity.kugouId = micStar.kugouId;
                entity.userId = micStar.userId;
                entity.nickName = micStar.nickName;
                entity.userLogo = micStar.userLogo;
                // The viewer entity is filled from the seat's star, and isStar is 1 only for
                // userType 2. The entity is passed to PkDetectorHelper only when both ids are
                // positive.
                entity.isStar = micStar.userType == 2 ? 1 : 0;

                if (entity.kugouId > 0 && entity.userId > 0) {
                    PkDetectorHelper.handleViewerTouch(entity, 0);
                }
                break;
            }
        }
    }


    /**
     * Uses the same hit test as onTouchSeat and reports whether the first hit seat's kugouId
     * equals LiveRoomInOneStaticCache.getKugouId2(). It returns false when no seat with a star
     * contains the point.
     */
    public boolean isSelfTouched(float x, float y) {
        Set<Map.Entry<Long, SeatHolder>> entrySet = seatsByKugouId.entrySet();
        Iterator<Map.Entry<Long, SeatHolder>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<Long, SeatHolder> entry = it.next();
            SeatHolder seatHolder = entry.getValue();
            if (seatHolder.itemView != null && getViewRect(seatHolder.itemView).contains((int) x, (int) y) && seatHolder.star != null) {
                MicStar micStar = seatHolder.star;
                boolean isSelf = micStar.kugouId == LiveRoomInOneStaticCache.getKugouId2();
                return isSelf;
            }
        }
        return false;
    }


    /**
     * Builds the rectangle from the view's current frame in parent coordinates. Translation from
     * running animations is not included.
     */
    private Rect getViewRect(View v) {
        Rect rect = new Rect();
        rect.top = v.getTop();
        rect.left = v.getLeft();
        rect.right = v.getRight();
        rect.bottom = v.getBottom();
        return rect;
    }


    public SeatHolder getMainSeat() {
        return mainSeat;
    }

    /**
     * 移除所有麦位并重置状态
     */
    public void clearSeats() {
        // Views are removed first. Then every holder in seatsByUserId is reset, so its animators
        // and delayed callbacks stop before the maps drop it. After this, the next sized
        // updateLayout builds every seat from the start.
        removeAllViews();
        seatUserIds.clear();
        for (Map.Entry<Long, SeatHolder> entry : seatsByUserId.entrySet()) {
            SeatHolder holder = entry.getValue();
            if (holder != null) {
                holder.resetSeat();
            }
        }
        seatsByUserId.clear();
        socketEntity = null;
        micStars = null;
        mainSeat = null;
        pkStar = null;
        layoutType = 0;
        mvpStars.clear();
        seatsByKugouId.clear();
        displayStars.clear();
    }


    /**
     * Values below 10,000,000 are printed as plain digits. Larger values are divided by
     * 10,000,000, shown with one decimal rounded half up, and followed by the unit suffix. For
     * example, 9,999,999 stays 9999999, 10,000,000 gives 1.0 and 12,340,000 gives 1.2, each before
     * the suffix. Grouping is turned off, so no separators appear.
     */
    public static String formatTicket(long value) {
        String formatTicket = "";
        if (value < 10000000) {
            formatTicket = String.valueOf(value);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("###0.0");
            decimalFormat.setGroupingUsed(false);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP); //使用四舍五入
            formatTicket = decimalFormat.format(value / 10000000d) + "千万";
        }
        return formatTicket;
    }

    /**
     * Receives the tapped view and the seat's group from the voice icon, the team PK entrance, the
     * seat area, the self area and the long-click area.
     */
    public interface GroupClickListener {
        void onGroupClick(View view, int group);
    }

    /**
     * Receives the seat's kugouId when a host taps the violation icon.
     */
    public interface AvatarClickListener {
        void onAvatarClick(long kugouId);
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSeatGroup(long userId, int groups) {
        SeatHolder seatHolder = seatsByUserId.get(userId);
        if (seatHolder != null) {
            seatHolder.setGroup(groups);
        }
    }

    /**
     * As an inner class it reads the outer view's listeners, focusUserId, socketEntity,
     * showClanName and dimension fields directly. One holder wraps one inflated item view. Its
     * identity fields come from the last bound MicStar, and its flags for PK mode, running PK and
     * team PK are snapshots taken in bindData.
     */
    public class SeatHolder {


        /**
         * 是否可以控制
         */
        boolean controllable;

        /**
         * 是否主麦位
         */
        boolean isMainSeat;

        /**
         * Copied from the last bound star; 0 before the first bind with data.
         */
        long userId;

        long kugouId;

        /**
         * Cell size and margins recorded by setLayoutBounds. boundsChanged compares against these
         * values to decide whether the layout params need updating.
         */
        public int width;

        public int height;

        /**
         * 相对于方框左上角x坐标
         */
        public int marginLeft;

        /**
         * 相对于方框左上角y坐标
         */
        public int marginTop;

        View itemView;

        View seatClickView;

        View selfClickView;

        ImageView voiceIcon;
        OutputLongClickView longClickView;

        ImageView rankIcon;

        TextView nameText;

        TextView clanText;

        CircleProgressBar progressBar;

        View lastPkEntry;

        TextView ticketText;

        View ticketContainer;

        /**
         * pk榜入口
         */
        View rankEntry;

        /**
         * 入场动画
         */
        View ticketMoveView, rotateView;

        ImageView violationIcon;
        ImageView micIcon, mutedIcon;

        boolean pkMode;
        boolean pkIng;
        boolean teamPk;
        private AnimatorSet moveAnimSet, fadeAnimSet;

        AddTicketAnimView addTicketAnim;

        long lastTotal;

        TalentShowListener ticketAnimListener;

        /**
         * addTicketAnim runs this when its animation ends. It reports the seat's kugouId to the
         * TalentShowListener and skips a kugouId of 0 or less.
         */
        private Runnable ticketAnimEndRunnable = new Runnable() {
            @Override
            public void run() {
                if (ticketAnimListener != null && kugouId > 0)
                    ticketAnimListener.onMicStarShow(kugouId);
            }
        };
        /**
         * refreshHostControls posts this on violationIcon, to run when the violation tip time has
         * passed. It hides the violation icon, shows the mic icon again and sets the muted icon
         * from star.mute. resetSeat removes it if it is still pending.
         */
        private Runnable hideMuteRunnable = new Runnable() {
            @Override
            public void run() {
                if (violationIcon != null) {
                    violationIcon.setVisibility(GONE);
                }
                if (micIcon != null) {
                    micIcon.setVisibility(VISIBLE);
                    mutedIcon.setVisibility(star != null && star.mute == 1 ? VISIBLE : GONE);
                }
            }
        };
        /**
         * Animator used only as a timer for the speaking indicator; see playVoicePulse.
         */
        private ObjectAnimator volumePulse;
        private int group;
        /**
         * Last mute state applied through setMute or applyMuteState, with 1 meaning muted.
         */
        private int muteState;
        /**
         * Set by setSeatMute. While it is true, setMute ignores any state that differs from
         * muteState. A matching setMute call or resetSeat clears it.
         */
        boolean muteLocked;
        MicStar star;


        /**
         * Looks up every child view once and wires the click handlers that do not depend on the
         * bound star. It also hides the voice icon for holders that are not controllable.
         */
        public SeatHolder(View itemView, boolean isMainSeatIn, boolean rankEnabled, TalentShowListener animListener, GroupClickListener groupClickListener) {

            this.itemView = itemView;
            this.controllable = rankEnabled;
            this.isMainSeat = isMainSeatIn;
            this.ticketAnimListener = animListener;

            voiceIcon = itemView.findViewById(R.id.multi_mic_voice_icon);

            selfClickView = itemView.findViewById(R.id.multi_mic_self_click_area);

            longClickView = itemView.findViewById(R.id.multi_mic_long_click_view);

            rankIcon = itemView.findViewById(R.id.multi_mic_rank_icon);
            nameText = itemView.findViewById(R.id.multi_mic_name);
            ticketContainer = itemView.findViewById(R.id.multi_mic_ticket_container);

            clanText = itemView.findViewById(R.id.multi_mic_clan_name);
            progressBar = itemView.findViewById(R.id.multi_mic_progress);
            // Max and progress are both 360, so the ring is drawn full, starting at an angle of
            // 60.
            progressBar.setMax(360);
            progressBar.setProgress(360);
            progressBar.setStartAngle(60);
            lastPkEntry = itemView.findViewById(R.id.multi_mic_last_pk_entry);
            // Opens the previous PK ranking as a web dialog. The address comes from the config
            // manager with a built-in fallback, gets the fixed dialog query plus pkId and multiId,
            // and is posted on EventBus2. Nothing happens when no multi-mic entity is available.
            lastPkEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiMicSocketEntity entity = LiveRoomStateHelper.getMultiMicEntity(controllable);
                    if (entity == null) {
                        return;
                    }
                    String lastRankUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.dorvatia.cterm.multi_free_interact_m_views_last_rank", "show.html.multifreelinkmic.last_rank"));
                    if (TextUtils.isEmpty(lastRankUrl)) {
                        lastRankUrl = "https://web.example/cterm/multi_free_interact/m/views/last_rank.html";
                    }
                    lastRankUrl = lastRankUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=60";
                    lastRankUrl = GuardJumpHepler.appendParam(lastRankUrl, "pkId", entity.getLastPkId());
                    lastRankUrl = GuardJumpHepler.appendParam(lastRankUrl, "multiId", entity.getMultiId());

                    WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(lastRankUrl, false);
                    webDialogParams.display = 1;
                    GetCommonWebUrlEvent mark = new GetCommonWebUrlEvent(lastRankUrl, webDialogParams);
                    EventBus2.getInstance().post(mark);
                }
            });

            ticketText = itemView.findViewById(R.id.multi_mic_ticket);
            rankEntry = itemView.findViewById(R.id.multi_mic_rank_entry);

            ticketMoveView = itemView.findViewById(R.id.multi_mic_ticket_move);
            rotateView = itemView.findViewById(R.id.multi_mic_rotate);
            violationIcon = itemView.findViewById(R.id.multi_mic_violation_icon);
            micIcon = itemView.findViewById(R.id.multi_mic_mic_icon);
            mutedIcon = itemView.findViewById(R.id.multi_mic_muted_icon);
            addTicketAnim = itemView.findViewById(R.id.multi_mic_add_ticket_anim);
            addTicketAnim.setCompact(true);
            addTicketAnim.setOnAnimEndRunnable(ticketAnimEndRunnable);
            seatClickView = itemView.findViewById(R.id.multi_mic_seat_click_area);

            View teamPkEntranceView = itemView.findViewById(R.id.multi_mic_team_pk_entrance);
            if (teamPkEntranceView != null) {
                teamPkEntranceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MultiMicPlayInfoView.this.groupClickListener != null) {
                            MultiMicPlayInfoView.this.groupClickListener.onGroupClick(seatClickView, group);
                        }
                    }
                });
            }
            seatClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MultiMicPlayInfoView.this.groupClickListener != null)
                        MultiMicPlayInfoView.this.groupClickListener.onGroupClick(seatClickView, group);
                }
            });

            // Acts only in PK mode, and only for a star whose roomId and kugouId are positive.
            // Team PK opens the clan ranking, and other PK opens the individual ranking. Both
            // build the address the same way as the last-PK entry and post a GetCommonWebUrlEvent.
            rankEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pkMode) {
                        MultiMicSocketEntity entity = LiveRoomStateHelper.getMultiMicEntity(controllable);
                        if (entity != null && star != null && star.roomId > 0 && star.kugouId > 0) {
                            if (entity.isTeamPkMode()) {
                                String clanRankUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CLAN_RANK_URL);
                                if (TextUtils.isEmpty(clanRankUrl)) {
                                    clanRankUrl = "https://m.web.example/cterm/multi_free_interact/m/views/clan_rank.html";
                                }
                                clanRankUrl = clanRankUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=60";
                                clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "roomId", String.valueOf(LiveRoomStateHelper.getRoomId()));
                                clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "groups", String.valueOf(group));
                                clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "pkId", entity.getPkId());
                                clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "multiId", entity.getMultiId());
                                if (entity.getMicStarList() != null) {
                                    // For the entity star whose kugouId equals the room's star
                                    // kugouId, starKugouId is added. role is 1 when that star is
                                    // in this seat's group and 2 otherwise.
                                    for (MicStar micStar : entity.getMicStarList()) {
                                        if (micStar.kugouId == LiveRoomStateHelper.getStarKugouId()) {
                                            clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "starKugouId", String.valueOf(micStar.kugouId));
                                            clanRankUrl = GuardJumpHepler.appendParam(clanRankUrl, "role", micStar.groups == group ? "1" : "2");
                                        }
                                    }
                                }
                                WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(clanRankUrl, false);
                                webDialogParams.display = 1;
                                GetCommonWebUrlEvent mark = new GetCommonWebUrlEvent(clanRankUrl, webDialogParams);
                                EventBus2.getInstance().post(mark);

                            } else {
                                String rankUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.dorvatia.cterm.multi_free_interact_m_views_rank"));
                                if (TextUtils.isEmpty(rankUrl)) {
                                    rankUrl = "https://web.example/cterm/multi_free_interact/m/views/rank.html";
                                }
                                rankUrl = rankUrl + "?overlay=0&type=half&gravity=bottom&width=100&height=60";
                                rankUrl = GuardJumpHepler.appendParam(rankUrl, "pkId", entity.getPkId());
                                rankUrl = GuardJumpHepler.appendParam(rankUrl, "roomId", String.valueOf(star.roomId));
                                rankUrl = GuardJumpHepler.appendParam(rankUrl, "starKugouId", String.valueOf(star.kugouId));
                                rankUrl = GuardJumpHepler.appendParam(rankUrl, "multiId", entity.getMultiId());

                                WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(rankUrl, false);
                                webDialogParams.display = 1;
                                GetCommonWebUrlEvent mark = new GetCommonWebUrlEvent(rankUrl, webDialogParams);
                                EventBus2.getInstance().post(mark);
                            }


                        }
                    }
                }
            });

            // Hosts get the group listener and other users only see a toast. Visibility below
            // follows controllable, so non-hosts can tap this only after setMute, applyMuteState,
            // setSpeakingState or the voice pulse has shown the icon.
            voiceIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controllable) {
                        if (MultiMicPlayInfoView.this.groupClickListener != null) {
                            MultiMicPlayInfoView.this.groupClickListener.onGroupClick(voiceIcon, group);
                            if (AppLog.isLoggable()) {
                                AppLog.debug("MultiMicPlayInfoView", "voiceIv onLayoutClick group:" + group);
                            }
                        }
                    } else {
                        FxToast.show(voiceIcon.getContext(), "该视频已静音");
                    }
                }
            });
            voiceIcon.setVisibility(controllable ? View.VISIBLE : View.GONE);

            ExpandClickKt.expandClick(voiceIcon, DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 10));

            rankEntry.setVisibility(VISIBLE);
        }

        /**
         * Shows the new-joiner violation tip to hosts. Returning while the tip is visible stops a
         * second call from posting another hide callback or toast.
         */
        public void refreshHostControls() {
            if (violationIcon.getVisibility() == VISIBLE) {
                return;
            }
            if (controllable) {
                boolean newAudienceOnMic = isNewAudienceOnMic();
                if (newAudienceOnMic) {
                    violationIcon.setVisibility(VISIBLE);
                    micIcon.setVisibility(GONE);
                    mutedIcon.setVisibility(GONE);
                    FxToast.show(getContext(), "有新观众上麦，若视频违规请关视频", 0, 1);
                    // Tip duration in seconds comes from MobileLiveStaticCache, with 10 used when
                    // the cached value is 0 or less. For example, a cached 0 gives a delay of
                    // 10,000 ms before hideMuteRunnable runs.
                    int violationSwitchTime = MobileLiveStaticCache.getViolationTipSeconds() > 0 ? MobileLiveStaticCache.getViolationTipSeconds() : 10;
                    violationIcon.postDelayed(hideMuteRunnable, violationSwitchTime * 1000L);
                }
            } else {
                // For a non-host, only their own seat has its mic icon shown and its muted icon
                // set from star.mute.
                if (star.kugouId == GlobalUser.getKugouId()) {
                    micIcon.setVisibility(VISIBLE);
                    mutedIcon.setVisibility(star != null && star.mute == 1 ? VISIBLE : GONE);
                }
            }
        }

        /**
         * For a host, this hides the violation icon again when the star still matches the
         * new-joiner rule. For a non-host, it acts only on their own seat and only when the party
         * rank entrance switch is on. It does not remove a pending hideMuteRunnable.
         */
        public void resetHostControls() {
            if (controllable) {
                boolean newAudienceOnMic = isNewAudienceOnMic();
                if (newAudienceOnMic) {
                    violationIcon.setVisibility(GONE);
                    micIcon.setVisibility(VISIBLE);
                }
            } else {
                if (LiveRoomInOneStaticCache.isPartyListRankEntranceOn()) {
                    if (star.kugouId == GlobalUser.getKugouId()) {
                        violationIcon.setVisibility(GONE);
                        micIcon.setVisibility(VISIBLE);
                    }
                }
            }
        }

        /**
         * True for a star with userType 1 that is not the current user and whose sendKugouId is
         * the current user's kugouId.
         */
        private boolean isNewAudienceOnMic() {
            return star.userType == 1 && star.kugouId != GlobalUser.getKugouId() && star.sendKugouId == GlobalUser.getKugouId();
        }

        /**
         * Copies the entity's PK flags and stores the star. It then updates the text, rank icon,
         * entries, intro animation, clan name, and the click and long-click routing. When data is
         * null, only the PK flags, the star and the tags change.
         */
        public void bindData(final MicStar data, MultiMicSocketEntity entity, int pkRank, MicStar pkStar) {
            pkMode = entity.isPkMode();
            pkIng = entity.isPkIng();
            teamPk = entity.isTeamPkMode();
            star = data;
            if (data != null) {
                this.userId = star.userId;
                this.kugouId = star.kugouId;
                ticketText.setText( formatTicket(data.tickets));
                nameText.setText(StringUtils2.safeText(data.nickName));
                int rankIconRes;
                // In the MVP stage, team PK gives every seat of the winning group the first rank
                // image. Individual PK uses the star's position in mvpStars, but only for stars
                // with positive tickets.
                if (entity.isMVPStage()) {
                    if (entity.isTeamPkMode()) {//战队排位
                        int winGroup = -1;
                        // Totals come from the outer socketEntity, which updateLayout sets to the
                        // same entity before binding. A tie goes to group 1, so winGroup always
                        // ends as 1 or 2.
                        if (socketEntity.getRedGroupsTicketTotal() >= socketEntity.getBlueGroupsTicketTotal()) {
                            winGroup = 1;
                        } else if (socketEntity.getBlueGroupsTicketTotal() > socketEntity.getRedGroupsTicketTotal()) {
                            winGroup = 2;
                        }
                        if (data.groups == winGroup) {
                            rankIconRes = R.drawable.multi_mic_rank_1;
                        } else {
                            rankIconRes = R.drawable.multi_mic_rank_default;
                        }
                    } else {
                        // Example: pkRank 2 with 3 tickets gives the third image. A pkRank of 6 or
                        // -1, or a count of 0 tickets, gives the default.
                        if (data.tickets > 0 && pkRank < rankIcons.length && pkRank >= 0) {
                            rankIconRes = rankIcons[pkRank];
                        } else {
                            rankIconRes = R.drawable.multi_mic_rank_default;
                        }
                    }
                    applyRankIconLayout(rankIconRes);
                    rankIcon.setImageResource(rankIconRes);
                } else if (entity.isPkIng()) {
                    if (entity.isTeamPkMode()) {
                        rankIconRes =  R.drawable.multi_mic_rank_default;
                    } else {
                        if (data.userId == pkStar.userId && data.tickets > 0) {
                            rankIconRes =  R.drawable.multi_mic_rank_pk_lead;
                        } else {
                            rankIconRes = R.drawable.multi_mic_rank_default;
                        }
                    }
                    applyRankIconLayout(rankIconRes);
                    rankIcon.setImageResource(rankIconRes);
                }
                // Only a holder created as the main seat shows the last-PK entry, and only when
                // the entity's showLastPk is true.
                if (isMainSeat) {
                    lastPkEntry.setVisibility(entity.showLastPk() ? View.VISIBLE : View.GONE);
                }
                rankEntry.setVisibility(pkMode ? VISIBLE : GONE);

                // Compares with the outer focusUserId. playIntroAnim sets that field to zero, so
                // only the first bind after setFocusUserId animates.
                if (focusUserId == userId) {
                    playIntroAnim();
                }

                if (!TextUtils.isEmpty(data.clanName) && showClanName) {
                    clanText.setVisibility(VISIBLE);
                    clanText.setText(data.clanName);
                } else {
                    clanText.setVisibility(GONE);
                }

                // A non-host looking at their own seat, with the party rank entrance on, gets a
                // tappable self area routed to the group listener. Otherwise, for hosts, the
                // violation, mic and muted icons get new listeners on every bind.
                if (LiveRoomInOneStaticCache.isPartyListRankEntranceOn() && !controllable && data.kugouId > 0 && data.kugouId == GlobalUser.getKugouId()) {
                    selfClickView.setClickable(true);
                    selfClickView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MultiMicPlayInfoView.this.groupClickListener != null) {
                                MultiMicPlayInfoView.this.groupClickListener.onGroupClick(selfClickView, group);
                            }
                        }
                    });
                } else {
                    if (controllable) {
                        violationIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (MultiMicPlayInfoView.this.avatarClickListener != null)
                                    MultiMicPlayInfoView.this.avatarClickListener.onAvatarClick(kugouId);
                            }
                        });
                        // The star is stored as the tag so itemClickListener can read from the
                        // view which seat's icon was tapped.
                        micIcon.setTag(data);
                        ExpandClickKt.expandClick(micIcon, DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 10));
                        micIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MultiMicPlayInfoView.this.itemClickListener != null) {
                                    MultiMicPlayInfoView.this.itemClickListener.onClick(v);
                                }
                            }
                        });
                        mutedIcon.setTag(data);

                        mutedIcon.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick( View v ) {
                                if( MultiMicPlayInfoView.this.itemClickListener != null ) {
                                    MultiMicPlayInfoView.this.itemClickListener.onClick( v );
                                }
                            }
                        } );
                    }
                }

                // Java's && binds tighter than ||, so the first three conditions form one case:
                // the user's own seat, seen as a non-host with the rank entrance on. Any single
                // room flag after that also disables the long-click area. When the area is
                // enabled, a tap goes to the group listener and a long press goes to
                // LongClickDispatcher.
                if (LiveRoomInOneStaticCache.isPartyListRankEntranceOn() && !controllable
                        && data.kugouId > 0 && data.kugouId == GlobalUser.getKugouId()
                        || !FAConstant.isLinkMicVideoAreaActionable()
                        || LiveRoomInOneStaticCache.getClanPkChatText()
                        || LiveRoomInOneStaticCache.isPkGiftShown()
                        || LiveRoomInOneStaticCache.isClanPkLogoShown()
                        || LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
                    longClickView.setClickable(false);
                    longClickView.setLongClickListener((OutputLongClickView.LongClickCallBack) null);
                } else {
                    longClickView.setClickable(true);
                    longClickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MultiMicPlayInfoView.this.groupClickListener != null) {
                                MultiMicPlayInfoView.this.groupClickListener.onGroupClick(longClickView, group);
                            }
                        }
                    });
                    longClickView.setLongClickListener(new OutputLongClickView.LongClickCallBack() {
                        @Override
                        public void onLongClickEvent(MotionEvent ev) {
                            LongClickDispatcher.dispatch(ev);
                        }
                    });
                    longClickView.setTag(data);
                }
                // Set on every bind with data. The interceptor returns true when the seat's
                // kugouId equals LiveRoomInOneStaticCache.getKugouId2().
                longClickView.setInterceptor(new OutputLongClickView.Interceptor() {
                    @Override
                    public boolean intercept(float x, float y) {
                        return data.kugouId == LiveRoomInOneStaticCache.getKugouId2();
                    }
                });
            }
            // These tags are set even when data is null, which clears the previous star from them.
            seatClickView.setTag(data);
            voiceIcon.setTag(data);

        }

        /**
         * Three size classes. The default icon is 8dp square with margins of 4dp left and 4.5dp
         * right. The first rank image is 21dp with a 3dp negative left margin, so it overlaps its
         * neighbour. Every other image is 13dp with margins of 1.5dp and 2dp. Nothing changes if
         * the icon is not inside a LinearLayout.
         */
        private void applyRankIconLayout(int rankIconRes) {
            if (rankIconRes == R.drawable.multi_mic_rank_default) {
                ViewGroup.LayoutParams layoutParams = rankIcon.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                    lp.width = smallIconSize;
                    lp.height = smallIconSize;
                    lp.setMargins(tinyMargin + halfMargin, 0, smallMargin + halfMargin, 0);
                    rankIcon.setLayoutParams(lp);
                }
            } else if (rankIconRes == R.drawable.multi_mic_rank_1) {
                ViewGroup.LayoutParams layoutParams = rankIcon.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                    lp.width = largeIconSize;
                    lp.height = largeIconSize;
                    lp.setMargins(-overlapOffset, 0, smallMargin, 0);
                    rankIcon.setLayoutParams(lp);
                }
            } else {
                ViewGroup.LayoutParams layoutParams = rankIcon.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                    lp.width = mediumIconSize;
                    lp.height = mediumIconSize;
                    lp.setMargins(tinyMargin, 0, smallMargin, 0);
                    rankIcon.setLayoutParams(lp);
                }
            }
        }


        /**
         * Shows the vote's total through formatTicket and leaves the stored star's tickets
         * unchanged.
         */
        public void updateTicketText(MultiMicVoteEntity vote) {
            ticketText.setText(formatTicket(vote.getTotal()));
        }


        /**
         * Takes effect only during individual PK, as recorded at the last bindData. Team PK and
         * other stages ignore it.
         */
        public void setRankIcon(boolean rank) {
            if (AppLog.isLoggable()) {
                AppLog.debug("MultiMicPlayInfoView", "setRank isTeamPkIng" + teamPk);
            }
            if (pkIng && !teamPk) {
                int rankIconRes;
                if (rank) {
                    rankIconRes = R.drawable.multi_mic_rank_pk_lead;
                } else {
                    rankIconRes = R.drawable.multi_mic_rank_default;
                }
                rankIcon.setImageResource(rankIconRes);
                applyRankIconLayout(rankIconRes);
            }
        }


        public boolean isTicketAnimating() {
            return addTicketAnim.isAnimating();
        }

        /**
         * 加票动画，同一批次只播放一次
         */
        public void onMicVolumeUpdate(long remainAddTicket, String giftName, long duration) {
            // The third argument is compared with lastTotal, so a repeated value does nothing and
            // each value plays once. A positive ticket count animates only in PK mode, and the
            // gift name is dropped when clan names are hidden.
            if (duration == lastTotal)
                return;
            lastTotal = duration;
            if (remainAddTicket > 0 && pkMode) {
                if (!showClanName) {
                    giftName = null;
                }
                addTicketAnim.addTicket(remainAddTicket, giftName);
            }
        }

        /**
         * Returns the holder to a neutral state before it is dropped. It clears the animations,
         * the pending ticket animation, the repeat-check value, the group, the mute lock and any
         * pending violation-tip hide.
         */
        public void resetSeat() {
            cancelAnimations();
            addTicketAnim.reset();
            lastTotal = 0;
            group = 0;
            muteLocked = false;
            if (violationIcon != null) {
                violationIcon.removeCallbacks(hideMuteRunnable);
            }
        }

        public void setLayoutBounds(int w, int h, int leftMargin, int topMargin) {
            width = w;
            height = h;
            marginLeft = leftMargin;
            marginTop = topMargin;
        }

        public boolean boundsChanged(int w, int h, int leftMargin, int topMargin) {
            return width != w || height != h || marginLeft != leftMargin || marginTop != topMargin;
        }

        /**
         * All four animators run together. The rotation lasts 2400 ms and the fade-in 300 ms,
         * while the fade-out starts at 1800 ms and ends at 2100 ms. The set therefore ends with
         * the rotation at 2400 ms, and its end listener hides rotateView and starts the move to
         * the rank icon.
         */
        public void playIntroAnim() {
            focusUserId = 0;
            cancelAnimations();
            rotateView.setVisibility(VISIBLE);
            ticketMoveView.setVisibility(VISIBLE);
            ObjectAnimator rotateAni = ObjectAnimator.ofFloat(rotateView, "rotation", 0f, 360f);
            rotateAni.setInterpolator(new LinearInterpolator());
            rotateAni.setDuration(1200 * 2);
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(rotateView, "alpha", 0f, 1f);
            fadeInAnim.setDuration(300);
            fadeInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(rotateView, "alpha", 1f, 0f);
            fadeOutAnim.setDuration(300);
            fadeOutAnim.setStartDelay(1200 * 3 / 2);
            fadeOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator tickationAni = ObjectAnimator.ofFloat(ticketMoveView, "alpha", 0f, 1f);
            tickationAni.setDuration(300);
            fadeAnimSet = new AnimatorSet();
            fadeAnimSet.addListener(new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (rotateView != null)
                        rotateView.setVisibility(GONE);
                    playMoveAnim();
                }
            });
            fadeAnimSet.playTogether(fadeInAnim, fadeOutAnim, tickationAni, rotateAni);
            fadeAnimSet.start();
        }

        /**
         * Moves ticketMoveView from its current place toward the rank icon using window
         * coordinates, offset by 45dp and 50dp, while shrinking it to 0.265 of its size over 500
         * ms. Example at density 3: with the icon at x 300 and the start at x 100, the translation
         * is 300 - 100 - 135 = 65 px.
         */
        private void playMoveAnim() {
            //计算移动距离
            int[] location = new int[2];
            rankIcon.getLocationInWindow(location);
            float rankEnd_X = location[0];
            float rankEnd_Y = location[1];

            int[] startLocation = new int[2];
            ticketMoveView.getLocationInWindow(startLocation);
            float startCurrent_X = startLocation[0];
            float startCurrent_Y = startLocation[1];

            //X轴移动
            ObjectAnimator translationX = ObjectAnimator.ofFloat(ticketMoveView, View.TRANSLATION_X, new float[]{0f, rankEnd_X - startCurrent_X - DisplayUtils.dip2px(ticketMoveView.getContext(), 45)}).setDuration(500);
            //Y轴移动
            ObjectAnimator translationY = ObjectAnimator.ofFloat(ticketMoveView, View.TRANSLATION_Y, new float[]{0f, rankEnd_Y - startCurrent_Y - DisplayUtils.dip2px(ticketMoveView.getContext(), 50)}).setDuration(500);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ticketMoveView, View.SCALE_X, new float[]{1f, 0.265f}).setDuration(500);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ticketMoveView, View.SCALE_Y, new float[]{1f, 0.265f}).setDuration(500);

            moveAnimSet = new AnimatorSet();

            // Restores the moved view's transforms and visibility once the move ends.
            moveAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resetAnimViews();
                }
            });
            moveAnimSet.playTogether(translationX, translationY, scaleX, scaleY);
            moveAnimSet.start();
        }


        /**
         * Stops the move set, the intro set and the voice pulse, and restores the animated views.
         * It runs before each new intro and from resetSeat.
         */
        public void cancelAnimations() {
            if (moveAnimSet != null && moveAnimSet.isRunning()) {
                moveAnimSet.cancel();
            }
            if (fadeAnimSet != null && fadeAnimSet.isRunning()) {
                fadeAnimSet.cancel();
            }
            resetAnimViews();
            if (volumePulse != null && volumePulse.isRunning()) {
                volumePulse.cancel();
            }
        }

        /**
         * Puts ticketMoveView back to its untransformed position and scale, hides both animation
         * overlays and shows the rank icon.
         */
        private void resetAnimViews() {
            ticketMoveView.setTranslationX(0);
            ticketMoveView.setTranslationY(0);
            ticketMoveView.setVisibility(GONE);
            rotateView.setVisibility(GONE);
            ticketMoveView.setScaleX(1);
            ticketMoveView.setScaleY(1);
            rankIcon.setVisibility(VISIBLE);
        }


        /**
         * Non-hosts see the voice icon only while speaking, while hosts keep it visible from
         * construction. The selected state marks speaking for both.
         */
        public void setSpeakingState(boolean state) {
            if (!controllable) {
                voiceIcon.setVisibility(state ? VISIBLE : GONE);
            }
            voiceIcon.setSelected(state);

        }

        /**
         * The same state changes nothing and clears any lock. A different state while locked is
         * ignored. Otherwise the state is stored on the holder and the star, and for the current
         * user's own seat a MultiMicMuteEvent is posted and the muted icon is updated.
         */
        public void setMute(boolean mute) {
            int newState = mute ? 1 : 0;
            if (muteState == newState) {
                muteLocked = false;
                return;
            }
            if (muteLocked) {
                return;
            }
            muteState = newState;
            if (star != null) {
                star.mute = muteState;
                if (star.kugouId == GlobalUser.getKugouId()) {
                    EventBus2.getInstance().post(new MultiMicMuteEvent(star.kugouId, mute, false));
                    mutedIcon.setVisibility(newState == 1 ? VISIBLE : GONE);
                }
            }
            if (!controllable) {
                voiceIcon.setVisibility(mute ? VISIBLE : GONE);
            }
            voiceIcon.setSelected(mute);
        }

        /**
         * Unlike setMute, this applies the state even when locked or unchanged, posts no event and
         * leaves muteLocked as it is. For a non-host's own seat, muting also stops a running voice
         * pulse.
         */
        public void applyMuteState(boolean mute) {
            int newState = mute ? 1 : 0;
            muteState = newState;
            if (star != null) {
                star.mute = muteState;
            }
            if (!controllable) {
                voiceIcon.setVisibility(mute ? VISIBLE : GONE);
                if (star.kugouId == GlobalUser.getKugouId()) {
                    mutedIcon.setVisibility(newState == 1 ? VISIBLE : GONE);
                    if (mute && volumePulse != null && volumePulse.isRunning()) {
                        volumePulse.cancel();
                    }
                }
            }
            voiceIcon.setSelected(mute);
        }

        /**
         * The 1000 ms animator scales from 1 to 1, so nothing visible changes and it only serves
         * as a timer. The speaking image shows at the start. On end or cancel the idle image
         * returns, and the icon hides unless the muted icon is showing. No new pulse starts while
         * one is running, so a steady stream of volume packets does not restart it.
         */
        public void playVoicePulse() {
            if (voiceIcon == null || star == null || star.mute == 1) {
                return;
            }
            if (volumePulse != null && volumePulse.isRunning()) {
                return;
            }
            PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1f);
            PropertyValuesHolder pvhSy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);
            volumePulse = ObjectAnimator.ofPropertyValuesHolder(voiceIcon, pvhSx, pvhSy);
            volumePulse.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (voiceIcon != null) {
                        voiceIcon.setImageResource(R.drawable.multi_mic_voice_speaking);
                        voiceIcon.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (voiceIcon != null) {
                        voiceIcon.setImageResource(R.drawable.multi_mic_voice_idle);
                        if (star != null && mutedIcon.getVisibility() != VISIBLE) {
                            voiceIcon.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (voiceIcon != null) {
                        voiceIcon.setImageResource(R.drawable.multi_mic_voice_idle);
                        if (star != null && mutedIcon.getVisibility() != VISIBLE) {
                            voiceIcon.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            volumePulse.setDuration(1000);
            volumePulse.start();
        }

        /**
         * Stores the group that every click callback passes on and hands it to the ticket
         * animation. The rank entry background is red for 1, blue for 2 and the default otherwise.
         */
        public void setGroup(int groups) {
            group = groups;
            if (addTicketAnim != null) {
                addTicketAnim.setGroup(groups);
            }
            if (AppLog.isLoggable()) {
                AppLog.debug("MultiMicPlayInfoView", "setTeamColor kugouId:" + kugouId + ",group:" + groups);
            }

            Drawable bg = getResources().getDrawable(R.drawable.multi_mic_group_bg_default);

            switch (groups) {
                case 1://红色组
                    bg = getResources().getDrawable(R.drawable.multi_mic_group_bg_red);
                    break;
                case 2://蓝色组
                    bg = getResources().getDrawable(R.drawable.multi_mic_group_bg_blue);
                    break;
            }
            if (rankEntry != null)
                rankEntry.setBackground(bg);
        }


    }

}
