/*
 * Renders one side of a PK, either as a host avatar plus two seat views or as a match panel with a
 * status line, an action button and a cancel hint. Seats are built eagerly in the constructor, but
 * the match views are looked up only on first use. A listener passed to setSeatClickListener must
 * therefore arrive before that first use. KuqunPKView drives this layout with bindHead, bindSeat
 * and showState, and a tap on the host avatar goes to the PkViewListener with the host's six-slot
 * index.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.KuqunLiveHeadRelativeLayout;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

import java.util.ArrayList;
import java.util.List;

public class KuqunPKSideLayout extends FrameLayout implements View.OnClickListener {

    private View seatPanel;                   //麦位面板
    private View matchPanel;                  //匹配面板

    private List<KuqunPKSeatView> seatViews;
    private KuqunLiveHeadRelativeLayout headLayout;

    private PkViewListener pkListener;
    private OnClickListener seatClickListener;

    private TextView matchStatusText;
    private KuqunEnableTextView matchButton;
    private TextView hintText; //匹配状态下，显示，取消匹配

    /**
     * Six-slot index of this side's host, set by bindHead to 0 on the left and 3 on the right. It
     * stays -1 until then, and that -1 is what a tap on the avatar reports.
     */
    private int currentState;

    public KuqunPKSideLayout(Context context) {
        super(context);
        seatViews = new ArrayList<KuqunPKSeatView>(2);
        currentState = -1;
        initView(context);
    }

    public KuqunPKSideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        seatViews = new ArrayList<KuqunPKSeatView>(2);
        currentState = -1;
        initView(context);
    }

    public KuqunPKSideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        seatViews = new ArrayList<KuqunPKSeatView>(2);
        currentState = -1;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, KuqunResources.LayoutRes.kuqunPkSideLayout, this);
        Drawable drawable = LevelStyleHelper.createHexDrawable(getContext(), "#33000000", 10);
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }

        //默认显示麦位
        ensureSeats(context);
    }

    private void ensureSeats(Context context) {
        // seatPanel doubles as the built-once flag, so repeated calls from bindHead, bindSeat and
        // showState create the two seats only one time.
        if (seatPanel == null) {
            seatPanel = findViewById(KuqunResources.IdRes.pkSideSeatPanel);
            headLayout = (KuqunLiveHeadRelativeLayout) findViewById(KuqunResources.IdRes.pkSideHead);
            LinearLayout seatLayout = (LinearLayout) findViewById(KuqunResources.IdRes.pkSideSeatContainer);
            for (int i = 0; i < 2; i++) {
                // pkListener is still null here when this runs from the constructor; setPkListener
                // later hands the real listener to each seat through setHighlight.
                KuqunPKSeatView seatView = new KuqunPKSeatView(context, i, pkListener);
                seatView.applySeatLayout();
                // Each seat starts bound to an empty PkTeamData, so it shows the placeholder and
                // accepts take-seat taps before real data arrives.
                seatView.bindMember(new PkTeamData(), seatPanel.getVisibility() == VISIBLE);
                seatLayout.addView(seatView);
                seatViews.add(seatView);
            }
            headLayout.setOnClickListener(this);
        }
    }

    //初始化匹配模式下的相关元素
    private void ensureMatchViews() {
        if (matchPanel == null) {
            matchPanel = findViewById(KuqunResources.IdRes.pkSideMatchPanel);
            matchStatusText = (TextView) findViewById(KuqunResources.IdRes.pkSideMatchStatus);

            matchButton = (KuqunEnableTextView) findViewById(KuqunResources.IdRes.pkMatchButton);
            hintText = (TextView) findViewById(KuqunResources.IdRes.pkCancelMatch);
            // The click listener is attached only if it was set before this first lookup; a
            // listener set afterwards never reaches these two views.
            if (seatClickListener != null) {
                matchButton.setOnClickListener(seatClickListener);
                hintText.setOnClickListener(seatClickListener);
            }
        }
    }

    private void switchPanels(View showPanel, View hidePanel) {
        if (showPanel != null) {
            showPanel.setVisibility(VISIBLE);
        }

        if (hidePanel != null) {
            hidePanel.setVisibility(GONE);
        }
    }

    public void setSeatClickListener(OnClickListener listener) {
        seatClickListener = listener;
    }

    /**
     * hostOnLeft becomes every seat's side flag, which chooses the badge colour and the reported
     * click index.
     */
    public void setPkListener(PkViewListener pkListener, boolean hostOnLeft) {
        this.pkListener = pkListener;

        for (KuqunPKSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.setHighlight(pkListener, hostOnLeft);
            }
        }
    }

    /**
     * member must be non-null; KuqunPKView checks both the entry and its member before calling.
     * Binding the host also switches this side back to the seat panel.
     */
    public void bindHead(PkTeamData member, boolean isOnLeft) {
        ensureSeats(getContext());
        switchPanels(seatPanel, matchPanel);

        headLayout.setMember(member.getMember(), true, false);
        currentState = isOnLeft ? 0 : 3;
    }

    /**
     * State 5 shows the seats and 6 leaves the current panel untouched. Every other value
     * refreshes the match texts and shows the match panel.
     */
    public void showState(int showState) {
        switch (showState) {
            case 5:
                ensureSeats(getContext());
                switchPanels(seatPanel, matchPanel);
                break;
            case 6:
                break;
            default:
                updateMatchState(showState);
                switchPanels(matchPanel, seatPanel);
                break;
        }
    }

    //按钮在delay毫秒内不可以点击
    public void delayEnableButton(int delay) {
        // Does nothing until the match views have been looked up. Each call posts its own
        // re-enable runnable to the button's queue, so with overlapping calls the earliest timer
        // re-enables it.
        if (matchButton != null) {
            matchButton.setEnabled(false);
            matchButton.setAlpha(0.3f);

            matchButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    matchButton.setEnabled(true);
                    matchButton.setAlpha(1.0f);
                }
            }, delay);
        }
    }

    public void showSeatPanel() {
        ensureSeats(getContext());
        switchPanels(seatPanel, matchPanel);
    }

    /**
     * 对应获得按钮和文字描述
     */
    public void updateMatchState(int state) {
        ensureMatchViews();

        boolean isHost = KuQunGroupMembersManager.getInstance().isHost();
        // State 1 passes false to applyState for any user. States 2 and 4 pass true only for a
        // host with enough seats per PkManager, and state 3 always passes true and shows the
        // cancel hint to the host only. Any other state only hides the hint and leaves the texts
        // as they were.
        if (state == 1) {
            matchStatusText.setText(KuqunResources.StringRes.pkMatchIdleTip);
            matchButton.setText(isHost ? "开始匹配" : "等待匹配");
            matchButton.applyState(false);
            hintText.setVisibility(GONE);
        } else {
            boolean hasMinSeats = PkManager.getInstance().hasMinSeats();
            hintText.setVisibility(GONE);
            switch (state) {
                case 2:
                    matchStatusText.setText(KuqunResources.StringRes.pkMatchReadyTip);
                    matchButton.setText(isHost ? "开始匹配" : "等待匹配");
                    matchButton.applyState(isHost && hasMinSeats);
                    break;
                case 3:
                    matchStatusText.setText(KuqunResources.StringRes.pkMatchingTip);
                    matchButton.setText("匹配中…");
                    matchButton.applyState(true);
                    hintText.setVisibility(isHost ? VISIBLE : GONE);
                    break;
                case 4:
                    matchStatusText.setText(KuqunResources.StringRes.pkMatchFailedTip);
                    matchButton.setText(isHost ? "重新匹配" : "等待匹配");
                    matchButton.applyState(isHost && hasMinSeats);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * seatIndex is 0 or 1 for this side's two seats; any other value makes the list lookup throw.
     */
    public void bindSeat(int seatIndex, PkTeamData member) {
        ensureSeats(getContext());
        seatViews.get(seatIndex).bindMember(member, seatPanel.getVisibility() == VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.pkSideHead) { //点击主播头像
            if (pkListener != null) {
                // The true third argument marks this as a host tap, unlike the seat views, which
                // pass false.
                pkListener.onSeatClick(currentState, false, true);
            }
        }
    }

}
