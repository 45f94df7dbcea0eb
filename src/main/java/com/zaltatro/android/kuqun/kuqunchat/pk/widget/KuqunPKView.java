/*
 * Hosts the whole PK panel: an idle view holding a left and a right side layout, a waiting view,
 * bottom controls, a collapse bar, and a playing view created on demand. pkState holds the match
 * stage as an int and gates what the match, cancel, result and rematch taps do. It is written by
 * setSideState, refreshMember, showMatchResult and setMatchingMode. Seat data comes from PkManager
 * as a six-slot array that setAllMembers and refreshMember split across the two sides. The
 * expanded and playing flags together decide which of the idle view, the playing view and the
 * bottom bar are visible, and changes post a PkStateChangeEvent.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.event.PkStateChangeEvent;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.session.UserInfoHelper;

public class KuqunPKView extends FrameLayout implements View.OnClickListener {

    private View idleView;
    private View waitingView;
    private KuqunPKPlayingView playingView;

    private View collapseView;
    private View controlsView;
    private View bottomView;
    private View arrowView;

    private KuqunPKSideLayout leftSide;
    private KuqunPKSideLayout rightSide;

    private PkViewListener pkListener;
    /**
     * Starts at 1, meaning no left seat is filled, and 2 means at least one is. 3 is the stage
     * whose button reads 匹配中…, 4 offers 重新匹配 to the host, 5 shows the right side's seats, and 6 is
     * set by showMatchResult and setMatchingMode.
     */
    private int pkState;
    private boolean expanded;  //展开和折叠标志
    private boolean playing;   //是否处于pk播放模式

    public KuqunPKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunPKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pkState = 1;
        expanded = true;
        playing = false;
        initViews(context);
    }

    public KuqunPKView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        inflate(context, KuqunResources.LayoutRes.kuqunPkView, this);

        idleView = findViewById(KuqunResources.IdRes.pkIdlePanel);
        leftSide = (KuqunPKSideLayout) findViewById(KuqunResources.IdRes.pkLeftSide);
        rightSide = (KuqunPKSideLayout) findViewById(KuqunResources.IdRes.pkRightSide);
        waitingView = findViewById(KuqunResources.IdRes.pkWaitingPanel);

        controlsView = findViewById(KuqunResources.IdRes.pkControls);
        collapseView = findViewById(KuqunResources.IdRes.pkCollapseBar);
        bottomView = findViewById(KuqunResources.IdRes.pkBottomBar);
        arrowView = findViewById(KuqunResources.IdRes.pkArrow);

        bottomView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        controlsView.setOnClickListener(this);

        // Only the right side gets this view as its match-button and cancel listener, so those
        // taps land in onClick here. The stage is also shown only on the right side's panel.
        rightSide.setSeatClickListener(this);

        int screenWidth = SystemUtils.getScreenWidth(AppContext.getContext());
        int dp10 = SystemUtils.dpToPx(10);
        // Splits the screen into two equal sides after three 10dp gaps. At 1080px wide and density
        // 3 that is (1080 - 90) / 2 = 495px each.
        int sideWidth = (screenWidth - dp10 * 3) / 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftSide.getLayoutParams();
        params.width = sideWidth;
        leftSide.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) rightSide.getLayoutParams();
        params.width = sideWidth;
        rightSide.setLayoutParams(params);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gap = LevelStyleHelper.getPanelPadding();
        frameParams.topMargin = gap;
        setLayoutParams(frameParams);
        setPadding(gap, 0, gap, 0);
    }

    /**
     * Creates the playing view once and hands it this view and the listener current at that
     * moment. setPkListener does not rebind it, so set the listener before the first
     * setPlaying(true).
     */
    private void ensurePlayingView() {
        if (playingView == null) {
            playingView = new KuqunPKPlayingView(getContext());
            playingView.bind(this, pkListener);
        }
    }

    private KuqunPKPlayingView getPlayingView() {
        return playingView;
    }

    /**
     * 麦位，比赛播放视图是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 是否展开
     */
    public void setExpanded(boolean expanded) {
        // Only stores the flag; visibility changes wait for setPlaying or an arrow tap.
        this.expanded = expanded;
    }

    public void setPkListener(PkViewListener pkListener) {
        this.pkListener = pkListener;

        leftSide.setPkListener(this.pkListener, true);
        rightSide.setPkListener(this.pkListener, false);
    }

    /**
     * pk的基本状态
     */
    public int getPkState() {
        return pkState;
    }

    /**
     * 底部按钮的显示或者隐藏
     */
    public void setControlsVisible(boolean visible) {
        controlsView.setVisibility(visible ? VISIBLE : GONE);
        waitingView.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * expanded is set first so that setPlaying(false) makes the idle view visible. setSideState(1)
     * runs after setAllMembers and overrides the 5 or 2 it may have chosen, leaving the right side
     * on the idle match panel.
     */
    public void resetToIdle() {
        setExpanded(true);
        setAllMembers(PkManager.getInstance().getSeats());
        setSideState(1);
        setPlaying(false);
        setControlsVisible(true);
    }

    public void showLeftMember(PkTeamData member) {
        if (member != null && member.getMember() != null) {
            leftSide.bindHead(member, true);
        }
    }

    public void showRightMember(PkTeamData member) {
        if (member != null && member.getMember() != null) {
            rightSide.bindHead(member, false);
        }
    }

    /**
     * Only the right side's panel follows the stage.
     */
    public void setSideState(int state) {
        setPkState(state);
        rightSide.showState(pkState);
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
    }

    public void delayRightButton(int delay) {
        rightSide.delayEnableButton(delay);
    }

    /**
     * 刷新所有座位的信息
     */
    public void setAllMembers(PkTeamData[] members) {
        //座位0为左侧主播，1，2为左侧麦位，3为右侧主播，4，5为右侧麦位
        boolean leftHasMember = false;
        boolean rightHasMember = false;

        // The array must hold at least six entries. The left host in slot 0 does not count toward
        // leftHasMember, while the right host in slot 3 does count toward rightHasMember.
        if (members[0] != null && members[0].getMember() != null) {
            showLeftMember(members[0]);
        }

        for (int i = 1; i < 3; i++) {
            if (members[i] != null && members[i].getMember() != null) {
                leftHasMember = true;
            }
            // Null entries are still passed on; the seat ignores them and keeps its previous
            // content.
            leftSide.bindSeat(i - 1, members[i]);
        }

        //右侧主播
        if (members[3] != null && members[3].getMember() != null) {
            showRightMember(members[3]);
            rightHasMember = true;
        }

        //右侧麦位
        for (int i = 4; i < 6; i++) {
            if (members[i] != null && members[i].getMember() != null) {
                rightHasMember = true;
            }
            // Slots 4 and 5 map to right-side seats 0 and 1.
            rightSide.bindSeat(i - 3 - 1, members[i]);
        }

        // A filled right side wins. For example, slots 4 and 1 occupied gives 5, only slot 1
        // occupied gives 2, and nothing seated gives 1.
        if (rightHasMember) {
            setSideState(5);
        } else if (leftHasMember) {
            setSideState(2);
        } else {
            setSideState(1);
        }
    }

    /**
     * 刷新单个pk麦位
     *
     * @param index 麦位index，0，1，2，3，4，5
     */
    public void refreshMember(int index) {
        PkTeamData[] members = PkManager.getInstance().getSeats();
        // Out-of-range indexes are ignored rather than thrown.
        if (index < 0 || index >= members.length) {
            return;
        }

        if (index == 0) {
            showLeftMember(members[0]);
        } else if (index >= 1 && index <= 2) {
            leftSide.bindSeat(index - 1, members[index]);
            boolean isLeftEmpty = true;
            for (int i = 1; i < 3; i++) {
                // This checks hasMember(), while setAllMembers checks getMember().
                if (members[i] != null && members[i].hasMember()) {
                    isLeftEmpty = false;
                    break;
                }
            }
            // An emptied left side always drops back to 1, but filling a seat only lifts 1 to 2,
            // so a later stage such as 3 is kept.
            if (isLeftEmpty) {
                setPkState(1);
            } else if (pkState == 1) {
                setPkState(2);
            }
            rightSide.showState(pkState);
        } else if (index == 3) { //右侧主播
            // The right side switches to its seat panel even when members[3] has no member and
            // showRightMember skips the bind.
            showRightMember(members[3]);
            rightSide.showSeatPanel();
        } else {
            // Right seats 4 and 5 force the seat panel without changing pkState.
            rightSide.showSeatPanel();
            rightSide.bindSeat(index - 3 - 1, members[index]);
        }
    }

    public void updatePlayingPoint(int teamIndex, Point extremValues) {
        if (getPlayingView() != null) {
            // The point is stored in PkManager only while a playing view exists, so updates before
            // the first setPlaying(true) are dropped entirely.
            PkManager.getInstance().setSeatPoint(teamIndex, extremValues);
            getPlayingView().updatePoint(teamIndex, extremValues);
        }
    }

    public void updatePlayingPosition(int eventType, int playIndex, Point extremValues, long time, String userId) {
        if (getPlayingView() != null) {
            getPlayingView().updatePosition(eventType, playIndex, extremValues, time, userId);
        }
    }

    public void updatePlayingMessage(int eventType, int position, long timeStamp, String message) {
        if (getPlayingView() != null) {
            getPlayingView().updateMessage(eventType, position, timeStamp, message);
        }
    }

    public void updatePlayingCountdown(long countDown) {
        if (getPlayingView() != null) {
            getPlayingView().updateCountdown(countDown);
        }
    }

    public void setPlayingEnabled(boolean enabled) {
        if (playingView != null) {
            playingView.setPlaying(enabled);
        }
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            ensurePlayingView();
            if (indexOfChild(getPlayingView()) == -1) {
                // Index 1 puts the playing view just above the first child in FrameLayout's
                // drawing order. The indexOfChild check keeps repeated calls from adding it twice.
                addView(getPlayingView(), 1);
            }
            idleView.setVisibility(GONE);
            playingView.setVisibility(expanded ? VISIBLE : GONE);

            getPlayingView().show();
        } else {
            idleView.setVisibility(expanded ? VISIBLE : GONE);
            if (playingView != null) {
                playingView.setVisibility(GONE);
                playingView.setPlaying(false);
            }
        }

        this.playing = playing;
        updateBottomLayout();
        // The event flag is true only when the panel is playing and expanded and the current user
        // holds a PK seat.
        PkStateChangeEvent.postStateChange(playing && expanded && PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId()), 5);
    }

    public void setPlayingState(int state) {
        if (getPlayingView() != null) {
            getPlayingView().setState(state);
        }
    }

    public void startPlaying() {
        if (getPlayingView() != null) {
            getPlayingView().start();
        }
    }

    public void showMatchResult(boolean hasWinner) {
        // Stage 6 lets onClick accept the result and rematch taps; the event posted here always
        // carries false.
        setPkState(6);
        if (getPlayingView() != null) {
            getPlayingView().showResult(hasWinner);
        }
        PkStateChangeEvent.postStateChange(false, 5);
    }

    public void setMatchingMode(boolean visible) {
        // Uses the same stage 6 as a result, so result and rematch taps are accepted in this mode
        // too.
        setPkState(6);
        if (getPlayingView() != null) {
            getPlayingView().setControlsVisible(visible);
            getPlayingView().setPlayingEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.pkMatchButton) { //点击开始匹配
            boolean isHost = KuQunGroupMembersManager.getInstance().isHost();
            // States 5 and 6 get no reaction.
            switch (pkState) {
                case 1:
                case 2:
                case 4:
                    if (!isHost) {
                        KuqunUtils.showToast("请等待主播发起匹配");
                    } else {
                        // Even a host is refused with a toast until PkManager reports enough
                        // occupied seats.
                        if (PkManager.getInstance().hasMinSeats()) {
                            if (pkListener != null) {
                                pkListener.onPkSwitch(true, false);
                            }
                        } else {
                            KuqunUtils.showToast(getResources().getString(KuqunResources.StringRes.pkSeatsNotEnoughTip));
                        }
                    }
                    break;
                case 3:
                    if (isHost) {
                        KuqunUtils.showToast("正在匹配中");
                    }
                    break;
            }
        } else if (view.getId() == KuqunResources.IdRes.pkCancelMatch) { //匹配状态下的取消匹配
            boolean isHost = KuQunGroupMembersManager.getInstance().isHost();
            if (isHost && pkState == 3) {
                if (pkListener != null) {
                    pkListener.onPkSwitch(false, false);
                }
            }
        } else if (view.getId() == KuqunResources.IdRes.pkControls) {
            if (pkListener != null) {
                pkListener.onShowPkDialog(false);
            }
        } else if (view.getId() == KuqunResources.IdRes.pkPlayingSeat1 || view.getId() == KuqunResources.IdRes.pkPlayingSeat2
                || view.getId() == KuqunResources.IdRes.pkPlayingSeat3 || view.getId() == KuqunResources.IdRes.pkPlayingSeat4) {
            Object tag = view.getTag();
            // Seat views tagged with anything other than an Integer from 1 to 4 are ignored.
            if (!(tag instanceof Integer)) {
                return;
            }
            int index = (Integer) tag;
            if (index < 1 || index > 4) {  //pk麦位对应1到4
                return;
            }
            if (pkListener != null) {
                pkListener.onSeatClick(index, true, false);
            }
        } else if (view.getId() == KuqunResources.IdRes.pkResultAction) {
            // Ending from the result screen is allowed only for the host in stage 6.
            if (pkState != 6 || !KuQunGroupMembersManager.getInstance().isHost()) {
                return;
            }
            if (pkListener != null) {
                pkListener.onPkSwitch(false, false);
            }
        } else if (view.getId() == KuqunResources.IdRes.pkRematchButton || view.getId() == KuqunResources.IdRes.pkRematchText) {
            if (pkState == 6) {
                if (pkListener != null) {
                    pkListener.onReset();
                }
            }
        } else if (view.getId() == KuqunResources.IdRes.pkArrow) {
            setExpanded(!expanded);
            updateVisibility();
            boolean isLiving = PkManager.getInstance().isEnabled();
            // Unlike in setPlaying, the flag here also requires PkManager not to be enabled. The
            // second argument is 1 after expanding and 2 after collapsing.
            PkStateChangeEvent.postStateChange(expanded && !isLiving && playing && PkManager.getInstance().isOwnSeatMember(UserInfoHelper.getUserId()), expanded ? 1 : 2);
        } else if (view.getId() == KuqunResources.IdRes.pkBottomBar) {
            if (pkListener != null) {
                pkListener.onShowPkDialog(PkManager.getInstance().isEnabled());
            }
        }
    }

    /**
     * Mirrors setPlaying's visibility rules without creating or adding the playing view, then
     * refreshes the bar and arrow.
     */
    private void updateVisibility() {
        if (playing) {
            if (getPlayingView() != null) {
                getPlayingView().setVisibility(expanded ? VISIBLE : GONE);
            }
            idleView.setVisibility(GONE);
        } else {
            if (getPlayingView() != null) {
                getPlayingView().setVisibility(GONE);
            }
            idleView.setVisibility(expanded ? VISIBLE : GONE);
        }
        updateBottomLayout();
    }

    private void updateToggleLayout() {
        int width = arrowView.getWidth();
        int height = arrowView.getHeight();
        // Before the first layout pass the arrow measures 0x0, so rotation waits for a later call.
        // The pivot is its centre, and 180 degrees marks the expanded state.
        if (width != 0 && height != 0) {
            arrowView.setPivotX(width / 2);
            arrowView.setPivotY(height / 2);
            arrowView.setRotation(expanded ? 180 : 0);
        }

        LevelStyleHelper.setBackgroundCompat(collapseView,
                expanded ? getResources().getDrawable(KuqunResources.DrawableRes.pkExpandedBackground) : createCollapseBackground());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collapseView.getLayoutParams();
        params.width = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        collapseView.setLayoutParams(params);
    }

    private Drawable createCollapseBackground() {
        return LevelStyleHelper.createHexDrawable(getContext(), "#33000000", 10);
    }


    private void updateBottomLayout() {
        updateToggleLayout();
        // The bottom bar shows while playing or collapsed and is hidden only for the expanded idle
        // panel.
        bottomView.setVisibility(playing || !expanded ? VISIBLE : GONE);
    }

}
