/*
 * Runs the fellow-star entry in the chat page, binding the entry container, entry text, rule icon
 * and countdown text from a root view. The container is shown when GroupStatusManager reports a
 * special category and the user has not collapsed it. The countdown ticks once a second on a
 * main-thread Handler, starting from the countDown of the seat status held in FellowStatusManager.
 * Open and close events and fetchFellowStatus both update that shared state and then restart the
 * countdown. Clicks open a close-game dialog or a configured web page.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.GameInfoHolder;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStarRoomOpenOrCloseEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStubEventOne;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStubEventTwo;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 管理老乡之星View 显示、隐藏、倒计时等逻辑
 */

public class OldFellowDelegate implements View.OnClickListener {
    private final String tag = "KuqunOldFellowDelegate";
    private KuQunChatFragment fragment;
    private View rootView;

    /**
     * bindViews runs here, so rootView must already hold the entry views; missing ones are
     * tolerated by null checks.
     */
    public OldFellowDelegate(KuQunChatFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        bindViews();
    }

    private LinearLayout container;
    private TextView entryView;
    private ImageView ruleIcon;
    private TextView countdownView;

    public LinearLayout getContainer() {
        return container;
    }

    /**
     * 隐藏入口，resetUpToDate为true时同时重置版本
     */
    public void hideFellowEntry(boolean resetUpToDate) {
        // Stops the countdown and everything else queued on the handler, sets the category to 0
        // and drops the shared seat status. With resetUpToDate, it also resets the version, so the
        // next group comparison sees a new group. collapsed is cleared so a later show is not
        // suppressed.
        handler.removeCallbacksAndMessages(null);
        remainingSeconds = 0;
        GroupStatusManager.getInstance().setCategoryId(0);
        FellowStatusManager.getInstance().release();
        if (resetUpToDate) {
            FellowStatusManager.getInstance().resetVersion();
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        collapsed = false;
    }

    /** 用户主动折叠时隐藏入口 */
    private boolean collapsed = false;

    /**
     * Only stores the flag; it takes effect at the next updateVisibility.
     */
    public void setCollapsed(boolean b) {
        this.collapsed = b;
    }


    public void bindViews() {
        container = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.fellowEntryLayout);
        entryView = (TextView) rootView.findViewById(KuqunResources.IdRes.fellowEntryText);
        countdownView = (TextView) rootView.findViewById(KuqunResources.IdRes.fellowCountdownText);
        ruleIcon = (ImageView) rootView.findViewById(KuqunResources.IdRes.fellowRuleIcon);

        if (entryView != null) {
            entryView.setOnClickListener(this);
            entryView.setVisibility(View.VISIBLE);
        }
        if (ruleIcon != null) {
            ruleIcon.setOnClickListener(this);
        }
        updateVisibility();
    }

    /**
     * 根据房间类型和用户身份刷新入口和规则图标的显示
     */
    public void updateVisibility() {
        // The container follows the category: when the category is special, collapsed hides it,
        // and when it is not, the container is always hidden.
        if (GroupStatusManager.getInstance().isSpecialCategory()) {
            if (container != null) {
                container.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
        // The rule icon is shown only when canSendHeartbeat is true.
        if (!GroupStatusManager.getInstance().canSendHeartbeat()) {
            if (ruleIcon != null) {
                ruleIcon.setVisibility(View.GONE);
            }
        } else {
            if (ruleIcon != null) {
                ruleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * hideFellowEntry removes every callback posted here, not just countdownTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 显示的剩余时间
    private long remainingSeconds = 0L;

    /** 组合出可显示的字符串 */
    private String buildCountdownText(long remainingSeconds) {
        //拼接文案
        FellowRoomSeatStatusEntity seatStatus = FellowStatusManager.getInstance().getSeatStatus();
        String timerTitle;
        // Uses the seat status title when present, otherwise a fixed default title.
        if (seatStatus != null && !TextUtils.isEmpty(seatStatus.title)) {
            timerTitle = seatStatus.title;
        } else {
            timerTitle = "本场老乡之星";
        }
        if (!TextUtils.isEmpty(timerTitle)) {
            timerTitle += ": ";
        }
        // When the field is zero or less, a fixed zero time is returned after the title.
        if (this.remainingSeconds <= 0) {
            return timerTitle + " 00:00";
        }
        //转换
        String secondStr = "";
        String minuteStr = "";
        long temp = remainingSeconds;
        long second = temp % 60;
        long minute = (temp - second) / 60;
        try {
            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = String.valueOf(second);
            }
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }
        } catch (Exception ignore) {
        }
        return timerTitle + minuteStr + ":" + secondStr;
    }

    /**
     * 根据FellowRoomSeatStatusEntity的剩余时间开始倒计时
     */
    public void startCountdown() {
        // A null seat status counts as 0, which shows the zero time; the posted task then finds
        // nothing left to count.
        FellowRoomSeatStatusEntity seatStatus = FellowStatusManager.getInstance().getSeatStatus();
        long newSeconds = 0;
        if (seatStatus != null) {
            newSeconds = seatStatus.countDown;
        }
        // A negative countDown leaves the running countdown and its text untouched.
        if (newSeconds < 0) {
            return;
        }
        //先停止之前的任务
        handler.removeCallbacks(countdownTask);
        this.remainingSeconds = newSeconds;
        if (countdownView != null) {
            countdownView.setText(buildCountdownText(newSeconds));
        }
        handler.postDelayed(countdownTask, 1000);
        updateVisibility();
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements by one and reposts only while time remains, so the chain stops
            // at 0 or if the countdown view is missing.
            if (remainingSeconds > 0 && countdownView != null) {
                remainingSeconds--;
                countdownView.setText(buildCountdownText(remainingSeconds));
                if (remainingSeconds > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Set by a close event and cleared by an open event, so repeated close events hide the entry
     * only once.
     */
    private boolean gameEnded = false;

    /**
     * 处理老乡房开启或关闭事件，刷新入口和倒计时
     */
    public void onFellowEvent(final FellowStarRoomOpenOrCloseEvent event) {
        if (event == null) {
            return;
        }
        if (event.isClose) {
            // 已处理过关闭则不重复处理
            if (gameEnded) {
                return;
            }
            gameEnded = true;
            // Passes false, so the version is kept and the once-per-group report is not repeated.
            hideFellowEntry(false);
        } else {
            gameEnded = false;
            PrCommonGameInfoEntity gameInfo = event.gameInfoEntity;
            // Without game info, the method returns before refreshing visibility, restarting the
            // countdown or posting FellowStubEventOne.
            if (gameInfo == null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("mhs", "无法判定，直接return");
                }
                return;
            }
            GroupStatusManager.getInstance().setCategoryId(gameInfo.playType);
            // Only playType 116 posts a GameInfoHolder; every open event with game info posts
            // FellowStubEventTwo.
            if (gameInfo.playType == 116) {
                EventBus.getDefault().post(new GameInfoHolder(gameInfo));
            }
            EventBus.getDefault().post(new FellowStubEventTwo());
        }
        // Reached on a first close and on an open with game info. After a close, the seat status
        // has been released, so startCountdown shows the default title with the zero time.
        updateVisibility();
        startCountdown();

        EventBus.getDefault().post(new FellowStubEventOne());
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "老乡房:" + GroupStatusManager.getInstance().canManageCategory()
                    + "老乡之星:" + GroupStatusManager.getInstance().canEnterPk());
        }
    }


    @Override
    public void onClick(View v) {
        if (v == ruleIcon) {
            FellowTownUtils utils = new FellowTownUtils();
            // The negative button posts FellowFlagEvent(false); the positive and option callbacks
            // do nothing here.
            utils.showCloseGameDialog(fragment, new DialogActionListener() {
                @Override
                public void onNegativeClick() {
                    EventBus.getDefault().post(new FellowFlagEvent(false));
                }

                @Override
                public void onOptionClick(DialogItem dialogItem) {
                }

                @Override
                public void onPositiveClick() {

                }
            });
        } else if (v == entryView) {
            // Builds a fixed config entry and hands it to the page's web helper, but only when
            // both the fragment and its helper exist.
            if (fragment != null && fragment.getWebPageHelper() != null) {
                DataBeanList.DataBean2 dataBean = new DataBeanList.DataBean2();
                dataBean.setContainerId(1251223L);
                dataBean.setJump(3);
                dataBean.setLink("https://live.example/ether/c00556b274a7.html");
                fragment.getWebPageHelper().handleConfigEntryClick(fragment, dataBean);
            }
        }
    }

    /**
     * Blocks overlapping requests; it is cleared in onSuccess and onFail, and onNetworkError
     * reaches onFail.
     */
    private boolean requesting = false;

    // 请求最新的老乡之星信息
    public void fetchFellowStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        PartyRelationRequest.getFellowStarInfo(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                // Cleared before any early return, so a dropped response does not block later
                // fetches.
                requesting = false;
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(tag, "getFellowStatusInfolist, jsonObject = " + jsonObject);
                }
                // The response is dropped unless the page is still on screen.
                if (fragment == null || !fragment.isDialogShowing()) {
                    return;
                }
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject)) {
                    try {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(tag, "getFellowStarInfo, result = " + jsonObject);
                        }
                        JSONObject jObject = new JSONObject(jsonObject);
                        Gson gson = new Gson();
                        // Parses the "data" field; if parsing yields null, the previous seat
                        // status is kept and the countdown restarts from it.
                        FellowRoomSeatStatusEntity seatStatusEntity = gson
                                .fromJson(
                                        jObject.optString("data"),
                                        FellowRoomSeatStatusEntity.class);
                        if (seatStatusEntity != null) {
                            FellowStatusManager.getInstance().setSeatStatus(seatStatusEntity);
                        }
                        startCountdown();
                    } catch (Exception e) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(tag, "e = " + e);
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                requesting = false;
            }

            @Override
            public void onNetworkError() {
                // A network error is handled like a failure with code -1, which also clears
                // requesting.
                onFail(-1, "");
            }
        });
    }


}
