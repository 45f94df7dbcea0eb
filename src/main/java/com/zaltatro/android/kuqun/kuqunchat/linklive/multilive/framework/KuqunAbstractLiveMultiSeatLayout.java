/*
 * Base LinearLayout for a live room's grid of multi-person seats. Subclasses fill the list of seat
 * views, and one shared listener sends taps on those views to the seat presenter. Seat data comes
 * from the group members manager and goes to each view in the same order: onBindSeat first, then
 * the view's updateSeatInfo, then onSeatsUpdated. Member changes found during those updates go to
 * leave and join hooks that subclasses may override. setSeatPresenter must run before taps do
 * anything, because every listener callback checks the fragment taken from the presenter. Most
 * other methods send one update (hats, emotions, nicks, fellow info, speaking animations) to every
 * seat view.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.m.HatEventMessage.HatItem;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract.SeatPresenter;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class KuqunAbstractLiveMultiSeatLayout extends LinearLayout {

    /**
     * Subclasses fill this list, and its order is the seat index used by every index-based method
     * here. refreshSeats and refreshLocations act only when its size equals the length of the
     * manager's seat array.
     */
    protected List<KuqunLiveSeatView> seatViews = new ArrayList<>();
    /**
     * Taken from the presenter in setSeatPresenter; while it is null or not a KuQunChatFragment,
     * every listener callback returns without doing anything.
     */
    private DelegateFragment fragment;
    private SeatPresenter seatPresenter;

    /**
     * All seat views share this one listener. Each callback reads the current fragment and
     * presenter fields, so a view that got the listener early still reaches a presenter set later.
     */
    protected KuqunLiveSeatView.SeatListener seatListener = new KuqunLiveSeatView.SeatListener() {

        @Override
        public void onSeatRequest(int position, KuQunMultiLiveSeatInfo seatEntity) {
            if (fragment instanceof KuQunChatFragment) {
                // A non-admin gets a toast and stops here, before the statistics event is sent.
                if (!((KuQunChatFragment) fragment).isRoomAdmin()) {
                    AppContext.showToast("\u6b63\u5728\u521d\u59cb\u5316,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent12790);
                // getApplySeat returning -1 lets the request through to the presenter; any other
                // value is treated as a pending application and answered with a toast.
                if (KuQunGroupMembersManager.getInstance().getApplySeat() == -1) {
                    if (seatPresenter != null) {
                        seatPresenter.onSeatClosed(position);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "\u5df2\u7533\u8bf7\u8fc7\u8fde\u9ea6\uff0c\u4e0d\u53ef\u91cd\u590d\u7533\u8bf7\u591a\u4e2a\u4f4d\u7f6e");
                }
            }
        }

        @Override
        public void onSeatToggle(int position, boolean seatOpened, KuQunMultiLiveSeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                // The chat fragment's online count is passed to the presenter as the capacity
                // argument.
                int capacity = ((KuQunChatFragment) fragment).getOnlineCount();
                long myMemberId = UserInfoHelper.getUserId();
                if (seatPresenter != null) {
                    // This passes 2 as the fourth argument, where onSeatAction passes 1, and gives
                    // seatOpened as 1 or 0 in the last argument.
                    seatPresenter.requestSeat(capacity, myMemberId, position, 2, seatOpened ? 1 : 0);
                }
            }

        }

        @Override
        public void onSeatAction(int position, boolean seatOpened, KuQunMultiLiveSeatInfo seatInfo) {
            if (fragment instanceof KuQunChatFragment) {
                long id = ((KuQunChatFragment) fragment).hasEnteredRoom();
                int maxCapacity = ((KuQunChatFragment) fragment).getOnlineCount();
                if (seatPresenter != null) {
                    seatPresenter.requestSeat(maxCapacity, id, position, 1, seatOpened ? 1 : 0);
                }
            }
        }

        @Override
        public void onMemberClick(boolean empty, KuQunMember member, KuqunLiveSeatView seatView) {
            if (fragment instanceof KuQunChatFragment) {
                // In linked live, a non-admin tapping an occupied seat posts a MemberFlagEvent for
                // that member and the presenter is not called; admins and empty seats fall through
                // to setLinkMember.
                if (GroupStatusManager.getInstance().isLinkedLive() && !empty && !KuQunGroupMembersManager.getInstance().isAdminRole()) {
                    EventBus.getDefault().post(new MemberFlagEvent(member));
                } else {
                    if (seatPresenter != null) {
                        boolean anchor = false;
                        // anchor becomes true only for an empty seat of type 1 or 6 while the
                        // across-battle group status is active; in every other case the member is
                        // linked with anchor false.
                        if (AcrossBattleManager.instance.isGroupStatusActive() && empty) {
                            int seatType = seatView.getSeatType();
                            anchor = seatType == 1 || seatType == 6;
                        }
                        seatPresenter.setLinkMember(member, anchor);
                    }
                }

            }
        }

        @Override
        public void onSeatLeave(int position) {
            if (fragment instanceof KuQunChatFragment) {
                // When the user is both the link anchor and the heartbeat's self user, a toast
                // replaces the presenter call.
                if (GroupStatusManager.getInstance().isLinkAnchor() && HeartBeatManager.instance.isSelfUser()) {
                    fragment.showToast("\u8bf7\u5148\u7ed3\u675f\u4e3b\u6301\uff0c\u518d\u53c2\u4e0e\u6d3b\u52a8");
                } else {
                    if (seatPresenter != null) {
                        seatPresenter.onSeatOpened(position);
                    }
                }
            }
        }

    };

    public KuqunAbstractLiveMultiSeatLayout(Context context) {
        super(context);
    }

    public KuqunAbstractLiveMultiSeatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunAbstractLiveMultiSeatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * seatPresenter must be non-null. Its fragment is what the listener callbacks check. Seat
     * views already in the list get seatListener, which hands their clicks to the presenter.
     */
    public void setSeatPresenter(SeatPresenter seatPresenter) {
        this.fragment = seatPresenter.getChatFragment();
        this.seatPresenter = seatPresenter;
        // The loop reaches only views already in the list; a view added later gets the listener
        // only if a subclass attaches getSeatListener to it.
        if (seatViews != null) {
            for (KuqunLiveSeatView view : seatViews) {
                view.setSeatListener(seatListener);
            }
        }
    }

    /**
     * Returns the presenter last set, or null before setSeatPresenter has run.
     */
    public SeatPresenter getSeatPresenter() {
        return seatPresenter;
    }

    public void resetAllSeats() {
        KuQunMultiLiveSeatInfo seatInfo;
        for (int i = 0; i < seatViews.size(); i++) {
            // Each seat gets its own new, reset info object rather than one shared instance. The
            // second argument to updateSeatInfo is whether this layout is VISIBLE at that moment,
            // as in every binding path here.
            seatInfo = new KuQunMultiLiveSeatInfo();
            seatInfo.reset();
            onBindSeat(i, seatInfo);
            seatViews.get(i).updateSeatInfo(seatInfo, getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Keeps a member from showing on two seats: when the member of the incoming seat already sits
     * on another active seat view, matched by member id, that view's info is reset and rebound.
     * The loop stops at the first match, so if the member sits on two other seats, one of them
     * keeps the member.
     */
    private void clearDuplicateSeat(int currentSeat, KuQunMultiLiveSeatInfo seat) {
        if (seat == null) {
            return;
        }
        KuQunMember member = seat.getMember();
        if (member == null) {
            return;
        }
        // The scan starts at getFirstSeatIndex, so seats before that index are never cleared;
        // inactive seats and seats without a member are skipped too.
        for (int i = getFirstSeatIndex(); i < getSeatViewCount(); i++) {
            KuqunLiveSeatView itemView = seatViews.get(i);
            KuQunMultiLiveSeatInfo viewSeat = itemView.getSeatInfo();
            if (viewSeat != null && viewSeat.getMember() != null && itemView.isSeatActive()) {
                if (viewSeat.getMember().getMember_id() == member.getMember_id()) {
                    if (currentSeat != i) {
                        // Resets the view's own info object in place before it is bound again.
                        viewSeat.reset();
                        onBindSeat(i, viewSeat);
                        itemView.updateSeatInfo(viewSeat, getVisibility() == View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebinds every seat, by index, from the manager's seat array, and does nothing unless that
     * array is non-empty and as long as seatViews.
     */
    public void refreshSeats(boolean linkLiveToggle) {
        KuQunMultiLiveSeatInfo[] seats = KuQunGroupMembersManager.getInstance().getSeats();
        if (seats != null && seats.length > 0 && seatViews != null && seatViews.size() == seats.length) {
            // Taken before rebinding; after the loop, removeAll leaves the ids that were on a seat
            // before but are on none now. Example: old ids [5, 7] and new ids [7, 9] leave [5] for
            // onMembersLeaveSeat; new members such as 9 are not reported on this path.
            List<Long> oldMemberIds = getSeatMemberIds();
            for (int i = 0; i < seatViews.size(); i++) {
                // Style flags are set on each view before it is bound, so updateSeatInfo already
                // sees them.
                seatViews.get(i).setStyleFlags(linkLiveToggle, GroupStatusManager.getInstance().isLiveLinkOne());
                onBindSeat(i, seats[i]);
                seatViews.get(i).updateSeatInfo(seats[i], getVisibility() == View.VISIBLE);
            }
            onSeatsUpdated();
            oldMemberIds.removeAll(getSeatMemberIds());
            if (!oldMemberIds.isEmpty()) {
                onMembersLeaveSeat(oldMemberIds);
            }
        }
    }

    /**
     * Each seat gets false while this layout is not VISIBLE, whatever was passed.
     */
    public void refreshSeatDrawings(boolean refreshOrRecycle) {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.refreshSeatDrawing(refreshOrRecycle && getVisibility() == View.VISIBLE);
            }
        }
    }

    public void refreshLocations(boolean refresh) {
        KuQunMultiLiveSeatInfo[] seats = KuQunGroupMembersManager.getInstance().getSeats();
        if (seats != null && seats.length > 0) {
            // Only the seat count is checked against the views; the seat contents are not read
            // here.
            if (seatViews != null && seatViews.size() == seats.length) {
                for (int i = 0; i < seatViews.size(); i++) {
                    if (seatViews.get(i) != null) {
                        seatViews.get(i).refreshLocation(refresh);
                    }
                }
            }
        }
    }


    /**
     * 更新得分展示
     */
    public void updateScoreDisplayAt(int seatIndex, boolean refreshOrRecycle) {
        // Negative indexes and indexes past the end of the list are ignored.
        if (seatIndex >= seatViews.size()) {
            return;
        }
        if (seatIndex < 0) {
            return;
        }
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.updateScoreDisplay(refreshOrRecycle, GroupStatusManager.getInstance().isLiveLinkOne());
        }
    }

    /**
     * 一般情况下，刷新指定座位的位置全部刷新
     */
    public void refreshLocationAt(int seatIndex, boolean refresh) {
        // The upper bound comes from the subclass's getSeatCount, not from the list size.
        if (seatIndex < 0 || seatIndex >= getSeatCount()) {
            return;
        }
        KuqunLiveSeatView cSeatView = seatViews.get(seatIndex);
        if (cSeatView != null) {
            cSeatView.refreshLocation(refresh);
        }
    }


    /**
     * Updates one seat and reports member changes. It clears the same member from any other seat,
     * binds the new info, restyles the selected seats and runs onSeatsUpdated, then compares
     * member ids before and after. Example: a seat holding member 5 that gets 9 fires
     * onMemberLeaveSeat(5) and then onMemberJoinSeat(9); going from 5 to 5 fires nothing, and
     * going from 0 to 9 fires only the join.
     */
    public void updateSeat(int seatIndex, KuQunMultiLiveSeatInfo seatInfo) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog KuqunLiveMultipleSeatLayout", "\u66f4\u65b0\u591a\u4eba\u5ea7\u4f4d --- seatInfo:" + seatInfo);
        }
        if (seatIndex < 0 || seatIndex >= getSeatCount() || seatInfo == null) {
            return;
        }
        // clearDuplicateSeat skips the target index, so the target view still holds its previous
        // member when the old id is read below.
        clearDuplicateSeat(seatIndex, seatInfo);
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        long oldMemberId = 0;
        if (seatView != null) {
            // A view with no seat info counts as member id 0, which the comparison below treats as
            // empty.
            oldMemberId = seatView.getSeatInfo() != null ? seatView.getSeatInfo().getMemberId() : 0;
            onBindSeat(seatIndex, seatInfo);
            seatView.updateSeatInfo(seatInfo, getVisibility() == View.VISIBLE);
        }
        refreshSelectedSeats();
        onSeatsUpdated();
        long newMemberId = seatInfo.getMemberId();
        if (oldMemberId != newMemberId) {
            if (oldMemberId != 0) {
                onMemberLeaveSeat(oldMemberId);
            }
            if (newMemberId != 0) {
                onMemberJoinSeat(newMemberId);
            }
        }
    }

    /**
     * A null or empty url goes to every seat. Any other url goes only to seatIndex, and every
     * other seat gets null, so at most one seat shows this hat. An out-of-range seatIndex with a
     * url clears every seat.
     */
    public void updateSeatUserHat(int seatIndex, String hatGifUrl) {
        boolean clearAll = TextUtils.isEmpty(hatGifUrl);
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView != null) {
                if (clearAll) {
                    seatView.updateUserHat(hatGifUrl);
                } else {
                    if (i == seatIndex) {
                        seatView.updateUserHat(hatGifUrl);
                    } else {
                        // 把别的都清空
                        seatView.updateUserHat(null);
                    }
                }
            }
        }
    }

    public void clearSeatUserHats() {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.updateUserHat(null);
            }
        }
    }

    /**
     * Each seat looks for its hat with a probe HatItem built from its member id, so the match
     * depends on HatItem equality as indexOf uses it. A seat with no match, or any seat when the
     * list is null or empty, has its hat cleared.
     */
    public void updateHats(List<HatItem> hatItems) {
        HatItem hi;
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView != null) {
                hi = null;
                if (hatItems != null && hatItems.size() > 0) {
                    long seatUserId = seatView.getSeatInfo() != null ? seatView.getSeatInfo().getMemberId() : 0;
                    // An empty seat, or a seat with no info, builds its probe with id 0.
                    HatItem hatItem = new HatItem(seatUserId);
                    int idx = hatItems.indexOf(hatItem);
                    if (idx >= 0 && idx < hatItems.size()) {
                        hi = hatItems.get(idx);
                    }
                }
                if (hi != null) {
                    seatView.updateUserHat(hi.gifUrl);
                } else {
                    seatView.updateUserHat((String) null);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so anything a caller does to it changes what every loop
     * here iterates.
     */
    public List<KuqunLiveSeatView> getSeatViews() {
        return seatViews;
    }

    /**
     * Subclasses return true to let updateSinging and hideAllSings reach the seats; with the
     * default false, both return at once.
     */
    protected boolean isSingEnabled() {
        return false;
    }

    /**
     * 更新所有表情
     */
    public void updateEmotions(KuqunMsgEntityForUI msg) {
        if (seatViews == null) {
            return;
        }
        for (KuqunLiveSeatView seat : seatViews) {
            if (seat != null) {
                seat.updateEmotion(msg);
            }
        }
    }

    /**
     * 更新所有音效显示
     */
    public void updateAiSound(KuqunAiSoundChangeSyncEntity aiSound) {
        if (seatViews == null) {
            return;
        }
        for (KuqunLiveSeatView seat : seatViews) {
            if (seat != null) {
                seat.updateAiSound(aiSound);
            }
        }
    }

    /**
     * Returns the first view, in list order, whose seat has neither a member nor a reward task, or
     * has no seat info at all. Seats with a reward task count as taken. Returns null when every
     * seat is taken.
     */
    public View findEmptySeat() {
        for (KuqunLiveSeatView view : seatViews) {
            if (view == null) {
                continue;
            }
            KuQunMultiLiveSeatInfo seatInfo = view.getSeatInfo();
            if (seatInfo != null && (seatInfo.getMember() != null || seatInfo.getRewardTask() != null)) {
                continue;
            }
            return view;
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this hook when an ancestor changes visibility, passing that ancestor
        // as changedView. Only GONE stops the animations; INVISIBLE leaves them running.
        if (visibility == GONE) {
            stopAllLiveAnims();
        }
    }

    public void updateMemberNickAll(long memberId, String name) {
        if (seatViews != null) {
            for (KuqunLiveSeatView seat : seatViews) {
                // Every seat gets the id and the seat itself decides whether it holds that member;
                // the name argument goes to no seat view.
                seat.updateMemberNick(memberId);
            }
        }
    }

    public void updateNicksFor(List<Long> memberId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView seat : seatViews) {
                KuQunMultiLiveSeatInfo iseat = seat.getSeatInfo();
                if (iseat != null) {
                    // contains boxes the long id and matches it with Long.equals against the list
                    // entries.
                    if (memberId.contains(iseat.getMemberId())) {
                        seat.updateMemberNick(iseat.getMemberId());
                    }
                }
            }
        }
    }

    /**
     * Sends the id to every seat view with no filtering in this layout; null entries are not
     * skipped in this loop or in updateMemberHeadWears.
     */
    public void updateMemberAvatars(long memberId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView seat : seatViews) {
                seat.updateMemberAvatar(memberId);
            }
        }
    }

    public void updateMemberHeadWears(long memberId) {
        if (seatViews != null) {
            for (KuqunLiveSeatView seat : seatViews) {
                seat.updateMemberHeadWear(memberId);
            }
        }
    }

    public void updateSeatLiveAnim(int seatIdx, boolean card) {
        if (seatViews.size() == 0) {
            return;
        }
        if (seatIdx < 0 || seatIdx >= seatViews.size()) {
            return;
        }
        KuqunLiveSeatView seat = seatViews.get(seatIdx);
        if (seat == null) {
            return;
        }
        // A seat whose live animation setMicOn has turned off ignores the call.
        if (seat.isLiveAnimEnabled()) {
            seat.setSpeakingAnim(card);
        }
    }

    /**
     * Enables or disables the speaking animation of every seat; updateSeatLiveAnim skips disabled
     * seats.
     */
    public void setMicOn(boolean micOn) {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.setLiveAnimEnabled(micOn);
            }
        }
    }

    /**
     * Releases what the seats hold for drawing: every seat stops its drawing. Subclasses release
     * their own views after calling this.
     */
    public void release() {
        refreshSeatDrawings(false);
    }

    /**
     * Called from onVisibilityChanged on GONE. No entry is checked for null here, so seatViews
     * must hold no null views when this runs.
     */
    public void stopAllLiveAnims() {
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            seatView.stopLiveAnim();
        }
    }

    public void playAllSeatAnims(int seatIdx) {
        for (KuqunLiveSeatView seatView : seatViews) {
            // Every seat receives the same seatIdx and decides for itself how to react.
            seatView.playSeatAnim(seatIdx);
        }
    }

    /**
     * Hook called just before the view's updateSeatInfo in resetAllSeats, clearDuplicateSeat,
     * refreshSeats, updateSeat and removeMember, so a subclass can adjust for that index.
     * updateSeatMembers does not call it.
     */
    protected void onBindSeat(int seatIdx, KuQunMultiLiveSeatInfo seatInfo) {

    }

    public void refreshSelectedSeats() {
        // 前两个为旧的选中座位，后两个为新的选中座位（从 1 开始，0 表示无）
        int[] indexes = KuQunGroupMembersManager.getInstance().getSeatPriority();
        // Old index 0 is paired with new index 2, and old 1 with new 3; the array must hold at
        // least four entries.
        int soloMode = indexes[0];
        int newSoloMode = indexes[2];
        updateSeatStyles(soloMode, newSoloMode);
        int towMode = indexes[1];
        int newTowMode = indexes[3];
        updateSeatStyles(towMode, newTowMode);
    }

    /**
     * Values are 1-based seat numbers, so seat number n is seatViews index n - 1. Example: pre 2
     * and cur 4 give index 1 updateScoreStyle(true) and index 3 updateScoreStyle(false); 0 on
     * either side skips that side.
     */
    private void updateSeatStyles(int pre, int cur) {
        // pre ,cur 不相等才会处理
        if (pre != cur) {
            if (pre > 0) {
                KuqunLiveSeatView preSeatView = seatViews.get(pre - 1);
                preSeatView.updateScoreStyle(true);
            }
            if (cur > 0) {
                KuqunLiveSeatView curSeatView = seatViews.get(cur - 1);
                curSeatView.updateScoreStyle(false);
            }
        }

    }

    /**
     * Clears hats and sing marks and then calls onReset, but leaves each view's seat info as it
     * is; resetAllSeats is the method that empties seat data.
     */
    public void clearAllSeats() {
        clearSeatUserHats();
        hideAllSings();
        onReset();
    }

    /**
     * Ids of the members on the seat views, in seat order; empty seats are left out.
     */
    private List<Long> getSeatMemberIds() {
        List<Long> memberIds = new ArrayList<>();
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null && seatView.getSeatInfo() != null && seatView.getSeatInfo().getMemberId() != 0) {
                memberIds.add(seatView.getSeatInfo().getMemberId());
            }
        }
        return memberIds;
    }

    /**
     * Binds the given members to the seat views that hold their ids, so the seats show the
     * members' current data.
     */
    public void updateSeatMembers(List<KuQunMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (KuqunLiveSeatView seatView : seatViews) {
            KuQunMultiLiveSeatInfo seatInfo = seatView != null ? seatView.getSeatInfo() : null;
            // Empty seats, with id 0, are skipped before the members list is scanned.
            if (seatInfo == null || seatInfo.getMemberId() == 0) {
                continue;
            }
            for (KuQunMember member : members) {
                if (member != null && member.getMember_id() == seatInfo.getMemberId()) {
                    // The seat's own info object is updated in place and bound again. The first
                    // matching member wins.
                    seatInfo.updateMember(member.getMember_id(), member);
                    seatView.updateSeatInfo(seatInfo, getVisibility() == View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Tells the layout that the seat views were rebound: selected seats are restyled and
     * onSeatsUpdated runs.
     */
    public void notifySeatsChanged() {
        refreshSelectedSeats();
        onSeatsUpdated();
    }

    /**
     * Locks (hides title and location) or unlocks every seat view that has seat info.
     */
    public void updateSeatState(boolean isLock) {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null && seatView.getSeatInfo() != null) {
                seatView.updateSeatState(isLock, seatView.getSeatInfo());
            }
        }
    }

    /**
     * Sets each seat's speaking animation from its seat info; seats with live animation disabled
     * are skipped.
     */
    public void updateSpeakingStatus() {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null && seatView.isLiveAnimEnabled()) {
                seatView.setSpeakingAnim(seatView.isSpeaking());
            }
        }
    }

    /**
     * Empties every seat view that holds the member; each emptied seat is reported through
     * onMemberLeaveSeat.
     */
    public void removeMember(long memberId) {
        // Empty seats carry id 0, so removing 0 would reset every empty seat; it is rejected
        // instead.
        if (memberId == 0) {
            return;
        }
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            KuQunMultiLiveSeatInfo seatInfo = seatView != null ? seatView.getSeatInfo() : null;
            if (seatInfo != null && seatInfo.getMemberId() == memberId) {
                seatInfo.reset();
                onBindSeat(i, seatInfo);
                seatView.updateSeatInfo(seatInfo, getVisibility() == View.VISIBLE);
                // Called once for each seat emptied, so a member found on two seats causes two
                // calls.
                onMemberLeaveSeat(memberId);
            }
        }
    }

    /**
     * A kicked member leaves its seat.
     */
    public void onMemberKicked(long memberId, String name) {
        removeMember(memberId);
    }

    /**
     * Hook: called after refreshSeats with the members that no longer sit on any seat.
     */
    protected void onMembersLeaveSeat(List<Long> memberIds) {
    }

    /**
     * Hook: called when a member's seat is emptied or taken by someone else.
     */
    protected void onMemberLeaveSeat(long memberId) {
    }

    /**
     * Hook: called when a member appears on a seat through updateSeat.
     */
    protected void onMemberJoinSeat(long memberId) {
    }

    /**
     * Hook: called when the pairing type of the seats changes.
     */
    public void onPairTypeChanged(int pairType) {
    }

    /**
     * Hook: called by clearAllSeats after hats and sing marks are cleared.
     */
    protected void onReset() {
    }

    public int getSeatViewCount() {
        return seatViews.size();
    }

    /**
     * Turns taps on every seat of getSeatViews() on or off; a subclass that shows other seats
     * returns them there.
     */
    public void setSeatsEnabled(boolean enable) {
        // Goes through getSeatViews, so an override that returns other views changes which seats
        // are toggled.
        List<KuqunLiveSeatView> views = getSeatViews();
        if (views == null) {
            return;
        }
        for (KuqunLiveSeatView seatView : views) {
            if (seatView != null) {
                seatView.setEnabled(enable);
            }
        }
    }

    /**
     * Exposes the shared listener so that subclasses and callers can attach it to views set up
     * after setSeatPresenter.
     */
    public KuqunLiveSeatView.SeatListener getSeatListener() {
        return seatListener;
    }

    public void updateSinging(SingingStatusEntity statusEntity) {
        if (!isSingEnabled()) {
            return;
        }
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null && seatView.getSeatInfo() != null) {
                long seatMemberId = seatView.getSeatInfo().getMemberId();
                // SingStatusRenderer decides each seat's visibility from the seat's member id and
                // the status entity; an empty seat passes id 0.
                seatView.setSingVisible(SingStatusRenderer.INSTANCE.isSinging(seatMemberId, statusEntity));
            }
        }
    }

    private void hideAllSings() {
        if (!isSingEnabled()) {
            return;
        }
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.hideSing();
            }
        }
    }

    public void requestAllLocationLayouts() {
        for (KuqunLiveSeatView seatView : seatViews) {
            if (seatView != null) {
                seatView.requestLocationLayout();
            }
        }
    }

    /**
     * The number of seats the subclass shows; refreshLocationAt and updateSeat use it as the upper
     * bound of a valid index.
     */
    protected abstract int getSeatCount();

    /**
     * Whether the seats are laid out in more than one row; layouts with several rows override it.
     */
    protected boolean isMultiRow() {
        return false;
    }

    /**
     * The index where clearDuplicateSeat starts its scan; a subclass that returns more than 0
     * keeps the seats before it out of duplicate clearing.
     */
    public int getFirstSeatIndex() {
        return 0;
    }

    /**
     * Synchronized on this layout, like updateSeatFellowInfo. The flags are set only in multi-live
     * mode, and every seat then gets true and false.
     */
    public synchronized void resetSeatStyleFlags() {
        if (GroupStatusManager.getInstance().isMultiLiveMode() && seatViews != null) {
            for (int i = 0; i < seatViews.size(); i++) {
                KuqunLiveSeatView seatView = seatViews.get(i);
                if (seatView != null) {
                    seatView.setStyleFlags(true, false);
                }
            }
        }
    }

    /**
     * Applies fellow-room status to the seats. Outside a fellow room, every seat's fellow data is
     * cleared. Inside one, each occupied seat gets its FellowUserInfo, matched by id, or null,
     * plus a score refresh with the member looked up by id. The seats are left as they are when
     * the status entity or its user list is null or empty.
     */
    public synchronized void updateSeatFellowInfo() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "updateSeatUserFellowInfo, updateSeatUserFellowInfo = "
                    + FellowStatusManager.getInstance().getSeatStatus()
                    + ", KuqunGroupStatusManager.getInstance().isWantOldFellowManMode() = " + GroupStatusManager.getInstance().isFellowRoom());
        }
        if (!GroupStatusManager.getInstance().isFellowRoom()) {
            clearFellowSeatInfo();
            return;
        }
        FellowRoomSeatStatusEntity entity = FellowStatusManager.getInstance().getSeatStatus();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "updateSeatUserFellowInfo, entity = " + entity);
        }
        if (entity == null) {
            return;
        }
        List<FellowRoomSeatStatusEntity.FellowUserInfo> userInfoList = entity.userInfoList;
        if (userInfoList == null || userInfoList.size() == 0) {
            return;
        }
        if (seatViews == null) {
            return;
        }
        // 票数最高者（列表首位）显示星标称号，其余清空
        FellowRoomSeatStatusEntity.FellowUserInfo userInfo = userInfoList.get(0);
        // Titles are set only when the first entry has a positive vote; with vote 0, every title
        // stays as it was. This writes into the entries of the entity held by FellowStatusManager.
        // Entries are compared by reference, so another object equal to the first entry still has
        // its title cleared.
        if (userInfo != null && userInfo.vote > 0) {
            for (FellowRoomSeatStatusEntity.FellowUserInfo fellowUserInfo : userInfoList) {
                if (fellowUserInfo == null) {
                    continue;
                }
                if (fellowUserInfo != userInfo) {
                    fellowUserInfo.userExtraTitle = "";
                } else {
                    userInfo.userExtraTitle = entity.fellowStarName;
                }
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhs", "handleFellowStateChangeMsg, mSeatViews = " + seatViews.size());
        }
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView == null) {
                continue;
            }
            long kugouId = seatView.getSeatInfo() != null ? seatView.getSeatInfo().getMemberId() : 0;
            // An empty seat has its fellow info cleared and its score refreshed with no member.
            if (kugouId == 0) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("mhs", "handleFellowStateChangeMsg, memberId = " + kugouId + ", seatView.getSeatInfo() = " + seatView.getSeatInfo());
                }
                seatView.updateFellowUserInfo(null);
                seatView.updateSeatScore(seatView.getSeatInfo(), null);
                continue;
            }
            FellowRoomSeatStatusEntity.FellowUserInfo target = null;
            for (FellowRoomSeatStatusEntity.FellowUserInfo fellowUserInfo : userInfoList) {
                if (fellowUserInfo != null && kugouId == fellowUserInfo.kugouId) {
                    target = fellowUserInfo;
                    break;
                }
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mhs", "handleFellowStateChangeMsg, target = " + target);
            }
            // An occupied seat with no entry in the list loses its fellow info, and its score is
            // still refreshed with the member looked up by the seat's id.
            if (target == null) {
                seatView.updateFellowUserInfo(null);
                seatView.updateSeatScore(seatView.getSeatInfo(), KuQunMemberHelper.getMember(kugouId));
                continue;
            }
            seatView.updateFellowUserInfo(target);
            seatView.updateSeatScore(seatView.getSeatInfo(), KuQunMemberHelper.getMember(target.kugouId));
        }
    }

    /**
     * Hook that runs after refreshSeats, updateSeat and notifySeatsChanged have bound seats; it
     * does nothing by default.
     */
    public void onSeatsUpdated() {

    }

    /**
     * Counts the occupied seats and, among them, the seats whose view reports speaking, and
     * reports both joined by a comma. Example: four occupied seats with one speaking gives "4,1".
     * Nothing is reported while the fellow status manager says it is up to date.
     */
    public void reportSeatCount() {
        if (FellowStatusManager.getInstance().isUpToDate()) {
            return;
        }
        if (seatViews == null) {
            return;
        }
        int countKey = 0;
        int countTalk = 0;
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView == null) {
                continue;
            }
            long kugouId = seatView.getSeatInfo() != null && seatView.getSeatInfo() != null ? seatView.getSeatInfo().getMemberId() : 0;
            if (kugouId != 0) {
                countKey++;
                if (seatView != null && seatView.isSpeaking()) {
                    countTalk++;
                }
            }
        }
        FellowStatusManager.getInstance().reportSeatInfo("" + countKey + ',' + countTalk);
    }

    /**
     * Clears fellow info on every seat, whatever the room type. Each score is refreshed with the
     * member looked up by the seat's id when that id is positive, and with null otherwise.
     */
    public void clearFellowSeatInfo() {
        if (seatViews == null) {
            return;
        }
        for (int i = 0; i < seatViews.size(); i++) {
            KuqunLiveSeatView seatView = seatViews.get(i);
            if (seatView == null) {
                continue;
            }
            long kugouId = seatView.getSeatInfo() != null && seatView.getSeatInfo() != null ? seatView.getSeatInfo().getMemberId() : 0;
            seatView.updateFellowUserInfo(null);
            seatView.updateSeatScore(seatView.getSeatInfo(), kugouId > 0 ? KuQunMemberHelper.getMember(kugouId) : null);
        }
    }
}
