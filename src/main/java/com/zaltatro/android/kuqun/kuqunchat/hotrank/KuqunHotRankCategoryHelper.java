/*
 * Builds and drives one page of an online rank list inside the chat screen: a vertical member
 * list, a bottom bar for the current user's own entry, and a loading/empty/failure overlay, all
 * stacked in one FrameLayout. requestRank asks the presenter for data, and handleRankResult sorts
 * a result into list, bottom bar or overlay state through the HotRankListener methods. The mine
 * field and the showValue flag are shared by the list updates, the scroll-driven bottom bar and
 * updateMyRank. stopRequest clears the requesting flag so late results are dropped.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class KuqunHotRankCategoryHelper implements HotRankListener {
    @Retention(RetentionPolicy.SOURCE)
    public @interface HotRankCategory {

    }

    private FrameLayout rootLayout;
    private RelativeLayout bottomBar;
    private KuqunCommonPageView pageView;

    private KuqunRecyclerView recyclerView;
    private MemberRankAdapter adapter;

    /**
     * Same holder type as the list rows, so the bottom bar is bound exactly like a row.
     */
    private MemberRankAdapter.MemberHolder bottomHolder;

    private HotRankPagerAdapter.ItemClickListener listener;

    private int subType;
    public int categoryId;

    private HotRankPresenter presenter;
    /**
     * Set by requestRank and cleared by stopRequest; handleRankResult ignores results while it is
     * false.
     */
    public boolean requesting = false;
    /**
     * Last entry bound to the bottom bar, or null; showBottomBar, hideBottomBar and updateMyRank
     * do nothing without it.
     */
    private Member mine;
    /**
     * Last rank-value flag from a listener call, reused when updateMyRank rebinds the bottom bar.
     */
    private boolean showValue = true;

    public KuqunHotRankCategoryHelper(KuQunChatFragment kuQunChatFragment, @HotRankCategory int category, int sub,
            HotRankPagerAdapter.ItemClickListener itemClickListener) {
        AbsBaseActivity activity = kuQunChatFragment.getBaseActivity();
        this.subType = sub;
        this.categoryId = category;
        this.listener = itemClickListener;
        rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are added in this order and FrameLayout draws later children on top, so the
        // overlay covers the list and the bottom bar sits over the list's lower edge.
        initRecyclerView(activity);
        initBottomBar(activity);
        initPageView(activity);

        presenter = new HotRankPresenter(this);
    }

    public View getView() {
        return rootLayout;
    }

    private void initRecyclerView(Context context) {
        recyclerView = new KuqunRecyclerView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        // No item animator, so adapter changes apply without change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new MemberRankAdapter(context, categoryId, listener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // MIN_VALUE marks the touch slop as not yet read; it is fetched from ViewConfiguration
            // on the first scroll event and then cached.
            private int touchSlop = Integer.MIN_VALUE;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (touchSlop == Integer.MIN_VALUE) {
                    touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                }
                // Example with a slop of 8 px: dy 20 hides the bar and dy -20 shows it; smaller
                // moves act only at an edge, so dy -3 shows the bar once the list cannot scroll
                // further up and dy 3 hides it once it cannot scroll further down.
                boolean exceedsTouchSlop = Math.abs(dy) >= touchSlop;
                if (exceedsTouchSlop) {
                    if (dy > 0) {// 上推
                        hideBottomBar();
                    } else {//下拉
                        showBottomBar();
                    }
                } else {
                    if (dy < 0) {
                        if (!recyclerView.canScrollVertically(-1)) {
                            showBottomBar();
                        }
                    } else if (dy > 0) {
                        if (!recyclerView.canScrollVertically(1)) {
                            hideBottomBar();
                        }
                    }
                }
            }
        });
        rootLayout.addView(recyclerView);
    }

    private void initBottomBar(Context context) {
        View holderView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.hotRankMemberItem, null);
        bottomBar = (RelativeLayout) holderView.findViewById(KuqunResources.IdRes.hotRankMemberRoot);

        FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(70f));
        bottomBar.setLayoutParams(holderParams);
        bottomBar.setBackgroundColor(0xFF1F212D);
        // The gravity is set after setLayoutParams but on the same params object and before
        // addView, so the bar still lands at the bottom.
        holderParams.gravity = Gravity.BOTTOM;

        rootLayout.addView(bottomBar);

        bottomHolder = new MemberRankAdapter.MemberHolder(holderView);
        bottomHolder.setRankTextSize(12f);
        // Stays hidden until updateMine finds an own entry it may show.
        bottomBar.setVisibility(View.GONE);

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the member bound by updateMine and is cleared when the bar hides,
                // so a click with no tag does nothing.
                Object obj = v.getTag();
                if (obj instanceof Member) {
                    if (listener != null) {
                        listener.onItemClick((Member) obj);
                    }
                }
            }
        });
    }

    private void initPageView(Context context) {
        pageView = new KuqunCommonPageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageView.setLayoutParams(params);
        rootLayout.addView(pageView);
        // The overlay starts in its loading state before any request is made.
        pageView.showLoadingView();
        pageView.setFailureViewColor(0xFFFFFFFF);

        pageView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns the overlay to its loading state and issues a fresh request.
                showPageView();
                requestRank();
            }
        });
    }

    @Override
    public void updateMembers(List<? extends Member> members, boolean requestValue) {
        // Full refresh: updateList pulls the current user's entry out of the list into the bottom
        // bar before handing the rest to the adapter.
        showValue = requestValue;

        showRecyclerView();
        // extractMine removes from this same list in place, so callers must pass a mutable list.
        updateList((List<Member>) members, true, requestValue);
    }

    @Override
    public void appendMembers(List<? extends Member> members, boolean requestValue) {
        showValue = requestValue;
        showRecyclerView();
        // Passes refresh false, so no own entry is extracted; the bottom bar keeps whatever
        // updateMember set.
        updateList((List<Member>) members, false, requestValue);
    }

    @Override
    public void updateMember(Member member, boolean requestValue) {
        showValue = requestValue;
        // Touches only the bottom bar, not the list.
        updateMine(member, requestValue);
    }


    public void showPageView() {
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        pageView.showLoadingView();
    }

    /**
     * Shows the overlay's empty-with-image state; handleRankResult and syncPageState use it when
     * there are no members.
     */
    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        pageView.showEmptyWithImage();
    }

    /**
     * Shows the overlay's failure state, whose retry listener requests again; used for a null or
     * failed result.
     */
    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        pageView.showFailure();
    }

    public void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        pageView.setVisibility(View.GONE);
    }

    public void requestRank() {
        if (presenter != null) {
            requesting = true;
            presenter.loadRank(categoryId, subType);
        }
    }

    public void handleRankResult(KuqunOnlineRankResult result) {
        // Results that arrive after stopRequest, or before any requestRank, are dropped.
        if (!requesting) {
            return;
        }
        if (result == null) {
            hideLoading();
            return;
        }
        if (result.isNetSucceed()) {
            ArrayList<OnlineMember> members = result.getMembers();
            OnlineMember mine = result.getMine();
            // Values show if either the result or the group members manager allows them.
            boolean isShowRankValue = result.isShowValue() || KuQunGroupMembersManager.getInstance().isRankValueVisible();
            // The own entry goes to the bottom bar first; the list then goes through
            // appendMembers, so nothing is extracted from it. A successful result with an empty
            // list shows the empty state.
            updateMember(mine, isShowRankValue);
            if (ListUtils.isNotEmpty(members)) {
                appendMembers(members, isShowRankValue);
            } else {
                showLoading();
            }
        } else {
            hideLoading();
        }
    }

    private void updateList(List<Member> members, boolean refresh, boolean hasValueRank) {
        if (adapter == null) {
            return;
        }
        // Only a refresh extracts the own entry; a null return still reaches updateMine, which
        // then hides the bar.
        if (refresh) {
            Member self = extractMine(members);
            updateMine(self, hasValueRank);
        }
        adapter.setShowRankNumber(hasValueRank);
        adapter.setMembers(members);
    }

    /**
     * Removes the first member flagged isMine from the list in place and returns it, or returns
     * null; for [A, me, B] the list becomes [A, B] and me is returned.
     */
    private Member extractMine(List<Member> members) {
        int index = -1;
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            if (member.isMine()) {
                index = i;
                break;
            }
        }
        Member self = null;
        if (index != -1) {
            self = members.remove(index);
        }
        return self;
    }

    private void updateMine(Member member, boolean hasValueRank) {
        this.mine = member;
        // The bar shows only for the signed-in user's own entry, and never when that user is the
        // admin id from KuQunMemberHelper.
        boolean willVisible = member != null && member.getMember_id() == UserInfoHelper.getUserId()
                && KuQunMemberHelper.getAdminId() != UserInfoHelper.getUserId();

        // An official channel forces the bar hidden whatever willVisible says.
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel() ? false : willVisible) {
            if (bottomHolder != null) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setTag(member);
                // Binds with the member's own rank value, not a list position.
                MemberRankAdapter.bindMember(rootLayout.getContext(), member, member.getRank(), true, hasValueRank,
                        categoryId, bottomHolder);
            }
        } else {
            if (bottomHolder != null) {
                bottomBar.setTag(null);
                bottomBar.setVisibility(View.GONE);
            }
        }
    }


    public void refreshMember(long userId) {
        // While the RecyclerView is computing a layout, the adapter change is posted to run after
        // the current pass instead of during it.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.removeMember(userId);
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.removeMember(userId);
            }
        }
    }

    public void updateMemberStatus(long userId, int status, int rank, long joinTimestamp) {
        // Same deferral as refreshMember; the four values go to the adapter's updateOrAddMember.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.updateOrAddMember(userId, status, rank, joinTimestamp);
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.updateOrAddMember(userId, status, rank, joinTimestamp);
            }
        }
    }

    /**
     * Same deferral; this one calls the adapter's refreshMemberInfo, while refreshMember above is
     * the one calling removeMember.
     */
    public void removeMember(long userId) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.refreshMemberInfo(userId);
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.refreshMemberInfo(userId);
            }
        }
    }


    /**
     * Re-aligns the overlay with the adapter: a visible overlay gives way to the list once members
     * exist, and a hidden overlay returns in its empty state when the adapter holds none.
     */
    public void syncPageState() {
        if (pageView.getVisibility() == View.VISIBLE) {
            if (adapter != null && ListUtils.isNotEmpty(adapter.getMembers())) {
                showRecyclerView();
            }
        } else {
            if (adapter != null && !ListUtils.isNotEmpty(adapter.getMembers())) {
                showLoading();
            }
        }
    }

    /**
     * Recomputes the own rank from list position, counted from 1: if mine sits at index 2 of the
     * adapter's list, its rank becomes 3 and the bar is rebound with the last showValue. Nothing
     * changes when mine is null or absent from the list.
     */
    public void updateMyRank() {
        if (mine != null) {
            if (adapter != null) {
                List<Member> members = adapter.getMembers();
                if (ListUtils.isNotEmpty(members)) {
                    for (int i = 0; i < members.size(); i++) {
                        Member member = members.get(i);
                        if (member != null && member.getMember_id() == mine.getMember_id()) {
                            mine.setRank(i + 1);
                            updateMine(mine, showValue);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs an own entry shown for the signed-in non-admin user and no official channel; the
     * visibility check keeps repeated scroll events from restarting the 300 ms slide.
     */
    private void showBottomBar() {
        if (mine == null) {
            return;
        }
        if (!isSelfVisible()) {
            return;
        }
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            return;
        }
        if (bottomBar.getVisibility() == View.GONE) {
            // Made visible before the slide-in starts so the animated view is drawn.
            bottomBar.setVisibility(View.VISIBLE);
            Animation animation = GiftAnimations.slideAnimation(true, 300L);
            bottomBar.startAnimation(animation);
        }
    }


    private void hideBottomBar() {
        if (mine == null) {
            return;
        }
        if (!isSelfVisible()) {
            return;
        }
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            return;
        }
        // Only a visible bar slides out, so repeated scroll events do not restart the animation.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Animation animation = GiftAnimations.slideAnimation(false, 300L);
            bottomBar.startAnimation(animation);
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void stopRequest() {
        // Cleared first so results already on the way are dropped by handleRankResult, then the
        // presenter's subscriptions are released.
        requesting = false;
        if (presenter != null) {
            presenter.releaseSubscriptions();
        }
    }

    private boolean isSelfVisible() {
        // Same test as willVisible in updateMine, applied to the stored mine.
        return mine != null && mine.getMember_id() == UserInfoHelper.getUserId()
                && KuQunMemberHelper.getAdminId() != UserInfoHelper.getUserId();
    }

    /** The page the pager shows: the root holding the list, the bottom bar and the loading view. */
    public View getPageView() {
        return rootLayout;
    }
}
