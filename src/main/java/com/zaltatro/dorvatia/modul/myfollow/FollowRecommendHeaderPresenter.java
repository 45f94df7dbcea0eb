/*
 * Decides where recommended anchors go on the follow page, which it reaches through Callback. When
 * no follow is known, or the follow list is empty, the loaded recommendations go to the header via
 * showRecommend. Otherwise the header is hidden and the anchors are put at the head of the page's
 * own follow list, with a title row requested once. The anchors put in are recorded in inserted.
 * That record is removed from the follow list before the next insert, when the host hides, and on
 * release. The RecommendHost set in the constructor forwards show and refresh to the page
 * callbacks and hide to removeInserted.
 */
package com.zaltatro.dorvatia.modul.myfollow;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.follow.recommend.BaseMyFollowRecommendDelegate;
import com.zaltatro.dorvatia.follow.recommend.MyFollowRecommendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended anchors of the follow page. With an empty follow list they show in the header;
 * otherwise they go to the top of the follow list, above its title row, and the header hides.
 */
public class FollowRecommendHeaderPresenter extends BaseMyFollowRecommendDelegate {

    public interface Callback {
        boolean isRecommendOpen();

        List<CategoryAnchorInfo> getFollowList();

        boolean isFollowEmpty();

        void onRecommendInserted();

        void onAddTitle();

        void onHeaderShown();
    }

    private Callback callback;
    private boolean hasFollow;
    private boolean titleAdded;
    /**
     * Holds exactly the anchors this presenter put into the page's list, so they can be removed
     * again by equality.
     */
    private final List<CategoryAnchorInfo> inserted = new ArrayList<>();

    public FollowRecommendHeaderPresenter(Activity activity) {
        super(activity);
        setHost(new RecommendHost() {
            @Override
            public boolean isHostVisible() {
                // The host counts as visible only once a callback is set and the activity is
                // usable.
                return callback != null && !isActivityUnavailable();
            }

            @Override
            public boolean isHostReady() {
                return callback != null && callback.isRecommendOpen();
            }

            @Override
            public void onHostShow() {
                if (callback != null) {
                    callback.onRecommendInserted();
                }
            }

            @Override
            public void onHostHide() {
                removeInserted();
            }

            @Override
            public void onHostRefresh() {
                if (callback != null) {
                    callback.onHeaderShown();
                }
            }
        });
    }

    public void attachRoot(View root) {
        attachView(root);
    }

    public void setHeaderView(View headerView) {
        if (headerView != null) {
            setFloatView(headerView);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** At least one anchor is followed: recommendations go into the list from now on. */
    public void markHasFollow() {
        hasFollow = true;
    }

    /** The page is shown again: the recommendations are fetched again when they are on. */
    public void onVisible() {
        refreshIfNeeded(true);
    }

    public void release() {
        destroy2();
        reset();
        removeInserted();
        destroy();
    }

    @Override
    public boolean isRecommendEnabled() {
        // Stays false until markHasFollow has been called and the page reports the recommendations
        // as open.
        return hasFollow && callback != null && callback.isRecommendOpen();
    }

    @Override
    public int getShowPosition() {
        // The index right after the inserted block, or -1 when nothing is inserted. Example: 3
        // inserted anchors give 3.
        return inserted.isEmpty() ? -1 : inserted.size();
    }

    @Override
    public int getLastPosition() {
        // The index of the last inserted anchor; with nothing inserted it is -1.
        return inserted.size() - 1;
    }

    @Override
    public void onRecommendLoaded(MyFollowRecommendEntity entity) {
        if (callback == null || entity == null) {
            return;
        }
        // The header path leaves the follow list untouched.
        if (!hasFollow || callback.isFollowEmpty()) {
            showRecommend(entity);
            return;
        }
        hideRecommend();
        List<CategoryAnchorInfo> followList = callback.getFollowList();
        List<CategoryAnchorInfo> anchors = entity.getList();
        // This return comes after the header is hidden but before removeInserted, so a previously
        // inserted batch stays in the list.
        if (followList == null || anchors == null || anchors.isEmpty()) {
            return;
        }
        // The previous batch is removed first, so reloads never stack duplicates at the top.
        removeInserted();
        // The title row is requested at most once per presenter; nothing here resets titleAdded.
        if (!titleAdded) {
            callback.onAddTitle();
            titleAdded = true;
        }
        // Example: a follow list [A, B] with anchors [X, Y] becomes [X, Y, A, B], and
        // getShowPosition then returns 2.
        followList.addAll(0, anchors);
        inserted.addAll(anchors);
        notifyShow();
    }

    private void removeInserted() {
        // Without a callback the page's list cannot be reached, so only the record is dropped.
        if (inserted.isEmpty() || callback == null) {
            inserted.clear();
            return;
        }
        List<CategoryAnchorInfo> followList = callback.getFollowList();
        if (followList != null) {
            // removeAll drops every list entry equal to any recorded anchor.
            followList.removeAll(inserted);
        }
        inserted.clear();
    }
}
