/*
 * Shows the users a given user follows as a paged list. onCreate loads page one, and each scroll
 * that brings the last row into view asks for the next page of twenty until the server reports no
 * more. Each answer's anchors are copied into follow rows; the first page replaces the adapter's
 * data and later pages are appended. Tapping a row opens that user's info card, and the second row
 * action does nothing here.
 */
package com.zaltatro.dorvatia.core.modul.information.ui;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.adapter.FollowAdapter;
import com.zaltatro.dorvatia.core.modul.information.entity.AllFollowInfo;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.util.ArrayList;
import java.util.List;

// 关注列表页: the twin of FansListActivity, for the users the user of "key_user_kugouId" follows
@PageInfoAnnotation(id = 141282411)
public class FollowsListActivity extends BaseUIActivity {

    private static final int PAGE_SIZE = 20;

    /** The user whose follows are shown; a missing or zero id means the signed-in user. */
    private long userKugouId;
    private FollowAdapter followAdapter;
    /**
     * This is the last page loaded. It is 0 before the first answer, so the first request asks for
     * page 1.
     */
    private int page = 0;
    private boolean hasNextPage = true;
    /**
     * The flag is set while a request is out, so the many onScroll calls of one scroll send only
     * one request.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("关注");
        userKugouId = getIntent().getLongExtra("key_user_kugouId", 0);
        // A missing extra gives 0, and any non-positive id falls back to the signed-in user.
        if (userKugouId <= 0) {
            userKugouId = SessionState.getUserId();
        }
        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
        followAdapter = new FollowAdapter(this);
        followAdapter.setListener(new FollowAdapter.FollowActionListener() {
            @Override
            public void onFirstAction(AllFollowInfo bean) {
                if (bean != null) {
                    LiveBaseManager.getInstance().showUserInfoByKugouId(asBaseActivity(), bean.kugouId, false);
                }
            }

            @Override
            public void onSecondAction(AllFollowInfo bean) {
            }
        });
        listView.setAdapter(followAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for when the last row comes into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        setContentView(listView);
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasNextPage) {
            return;
        }
        loading = true;
        // page advances only when an answer arrives, so a failed or null answer leaves it
        // unchanged and the next scroll asks for the same page again.
        final int nextPage = page + 1;
        new StarFollowListProtocol(this).loadFollowListByKugouId(userKugouId, nextPage, PAGE_SIZE,
                new NetworkCallbacks.ObjectCallback<FollowInfoSortList>() {
                    @Override
                    public void onSuccess(FollowInfoSortList entity) {
                        loading = false;
                        // loading is cleared before this check, so a null answer or a closing page
                        // still lets a later call try again.
                        if (isFinishing() || entity == null) {
                            return;
                        }
                        page = nextPage;
                        // Only the value 1 keeps paging on; any other value stops further requests
                        // for the life of the page.
                        hasNextPage = entity.hasNextPage == 1;
                        List<AllFollowInfo> rows = toRows(entity.list);
                        // Page one replaces the rows instead of appending to them, so the adapter
                        // starts from the first answer alone.
                        if (nextPage == 1) {
                            followAdapter.setData(rows);
                        } else {
                            followAdapter.addData(rows);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // A failure only clears the flag; hasNextPage stays as it was, so
                        // scrolling retries.
                        loading = false;
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                    }
                });
    }

    /** The anchors of the answer as the follow list's rows. */
    private static List<AllFollowInfo> toRows(List<CategoryAnchorInfo> anchors) {
        List<AllFollowInfo> rows = new ArrayList<>();
        // A null anchor list gives no rows; on page one, that empty list is what setData receives.
        if (anchors == null) {
            return rows;
        }
        for (CategoryAnchorInfo anchor : anchors) {
            if (anchor == null) {
                continue;
            }
            // Only id, room, name, logo, live status and the special-follow flag are copied; the
            // other row fields keep their defaults, such as isFollow false.
            AllFollowInfo row = new AllFollowInfo();
            row.kugouId = anchor.getKugouId();
            row.roomId = anchor.getRoomId();
            row.nickName = anchor.getNickName();
            row.userLogo = anchor.getUserLogo();
            row.liveStatus = anchor.getLiveStatus();
            row.isSpecialFollow = anchor.isSpecialFollow;
            rows.add(row);
        }
        return rows;
    }
}
