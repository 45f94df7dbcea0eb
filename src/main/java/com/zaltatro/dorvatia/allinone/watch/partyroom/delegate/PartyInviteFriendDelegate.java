/*
 * Lists the mutual-follow friends who can be invited to the party room in a bottom dialog and
 * sends an invite when a row is tapped. InviteListHelper drives paging: a refresh or a scroll that
 * stops on the last row asks it for a page, which it forwards to loadInvitePersons, whose results
 * are merged into invitePersons and pushed to the adapter. A tap first fetches the share content,
 * then sends the invite with that content's title and cover, then marks the row as shared. The
 * list, adapter and helper are shared by the scroll listener, the click listener and the network
 * callbacks, all of which touch invitePersons.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.PartyInviteAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyInvitePersonEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.ShareEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 派对邀请好友
 */
public class PartyInviteFriendDelegate extends DialogMediaDelegate {
    /**
     * Backing list for the adapter and the only source for isDataEmpty and the scroll check;
     * cleared on refresh and appended on each later page.
     */
    private List<PartyInvitePersonEntity> invitePersons = new ArrayList<>();
    InviteListHelper listHelper;
    PartyInviteAdapter adapter;

    /**
     * Wires the list before any page is requested; paging stays idle until showDialog triggers the
     * first refresh.
     */
    public PartyInviteFriendDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        // The layout is inflated only when the base class has not already supplied a view, and
        // getContentView returns this same view.
        if (view == null) {
            view = LayoutInflater.from(getContext2()).inflate(R.layout.party_invite_friend_layout, null);
        }
        // The helper's list view must be attached here before getListView is cast to RecyclerView
        // below.
        listHelper = new InviteListHelper(getActivity7());
        listHelper.attachView(findViewInContent(R.id.invite_friend_list));
        listHelper.getEmptyHelper().setEmptyText("还没有互相关注的好友");
        listHelper.setRefreshEnabled(true);
        adapter = new PartyInviteAdapter(getActivity7());
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getActivity7());
        layoutManager.setDebugTag("PartyShareActivity");
        RecyclerView recyclerView = (RecyclerView) listHelper.getListView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A tap on a row with no item (null from getItem) is ignored; otherwise the share content
        // is fetched and then the invite is sent.
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final PartyInvitePersonEntity invitePerson = adapter.getItem(position);
                if (invitePerson != null) {
                    fetchShareAndInvite(invitePerson);
                }
            }
        });
        // The dialog is shown only through showDialog, which also refreshes the list.
        setAutoShow(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is checked only when scrolling stops, and only while the helper
                // reports more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listHelper.hasMore()) {
                        int totalItemCount = invitePersons.size();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Example: with 50 rows loaded, the last index is 49, so a stop with row
                        // 49 visible loads the next page. The size check stops this from firing on
                        // an empty list.
                        if (totalItemCount >= 1 && lastVisibleItem >= totalItemCount - 1) {
                            listHelper.loadMore(true);
                        }
                    }
                }
            }
        });
        ((TextView) findViewInContent(R.id.invite_friend_title)).setText(LiveRoomInOneStaticCache.isNewPartyRoom() ? "邀请好友" : "邀请好友加入嗨聊");
    }

    /**
     * First step of an invite: share content is fetched, and only on success does sendInvite run
     * with its title and cover.
     */
    private void fetchShareAndInvite(final PartyInvitePersonEntity invitePerson) {
        //分享内容
        PartyProtocolFactory.getProtocol().getShareContent(new NetworkCallbacks.ObjectCallback<ShareEntity>() {
            @Override
            public void onSuccess(ShareEntity entity) {
                onShareEntity(entity);
            }

            public void onShareEntity(ShareEntity entity) {
                sendInvite(invitePerson, entity.getTitle(), entity.getCoverLogo());
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // The failure message is shown and the row is redrawn without changing its state.
                FxToast.show(getContext2(), msg, 1);
                adapter.updateItem(invitePerson);
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivity7().getClass());
    }

    @Override
    protected View getContentView() {
        return view;
    }

    @Override
    public void onViewReset() {
    }

    /**
     * Each call refreshes the list from page one, so reopening the dialog shows current friends
     * rather than the previous pages.
     */
    public void showDialog() {
        if (dialog == null) {
            // The dialog is built once, with a height of 432dp converted to pixels, and is reused
            // on later calls.
            dialog = createDialog(-1, DisplayUtils.dip2px(getContext2(), 432.0F));
        }
        if (listHelper != null) {
            listHelper.refresh(true);
        }
        dialog.show();
    }

    /**
     * On success the row's share status becomes 1 and the row is redrawn. On failure only the
     * toast and a redraw happen.
     */
    public void sendInvite(final PartyInvitePersonEntity invitePerson, String title, String cover) {
        PartyProtocolFactory.getProtocol().sendInvite(invitePerson.getKugouId(), title, cover, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String message) {
                FxToast.show(getContext2(), "成功发送邀请通知", 1);
                // After a successful invite the share info for the invited user is also requested;
                // its callbacks act on nothing here.
                requestShareInfo(invitePerson.getKugouId());
                StatisticsEvents.onEvent(activity, StatisticsEvents.partyRoomToolShareSuccess, String.valueOf(LiveRoomStateHelper.getRoomStarUserId()), String.valueOf(invitePerson.getKugouId()), "2");
                invitePerson.setShareStatus(1);
                adapter.updateItem(invitePerson);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                FxToast.show(getContext2(), msg, 1);
                adapter.updateItem(invitePerson);
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivity7().getClass());
    }


    /**
     * 请求分享信息接口
     *
     * @param toUserId 被分享者ID
     */
    public void requestShareInfo(long toUserId) {
        // The user id is sent as a string.
        PartyProtocolFactory.getProtocol().requestShareInfo(String.valueOf(toUserId), new NetworkCallbacks.ObjectCallback<ShareEntity>() {
            @Override
            public void onSuccess(ShareEntity entity) {
                onShareEntity(entity);
            }

            public void onShareEntity(ShareEntity entity) {
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        }, getActivity7().getClass());
    }


    /**
     * Results that arrive after the activity is gone are dropped. A null list leaves both the data
     * and the helper's state untouched.
     */
    private void loadInvitePersons(final boolean refresh, int pageNo, int pageSize) {
        PartyProtocolFactory.getProtocol().getInvitePersons(pageNo, pageSize, new NetworkCallbacks.ListCallback<PartyInvitePersonEntity>() {
            @Override
            public void onDataParsed(List<PartyInvitePersonEntity> list) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (list != null) {
                    // A refresh replaces everything. A later page first drops entries whose id is
                    // already listed, so the same friend is not shown twice across pages.
                    if (refresh) {
                        invitePersons.clear();
                    } else {
                        removeInvited(invitePersons, list);
                    }
                    invitePersons.addAll(list);
                    adapter.setData(invitePersons);
                    adapter.notifyDataSetChanged();
                    // removeInvited shrinks list in place, so the count reported here is the
                    // de-duplicated one. For example, 50 returned with 3 already listed reports
                    // 47.
                    listHelper.onLoadSuccess(list.size(), isFromCache(), System.currentTimeMillis());
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                listHelper.onLoadFail(isFromCache(), errorCode, msg);
            }

            @Override
            public void onNetworkError() {
                listHelper.onLoadNetworkError();
            }
        }, getActivity7().getClass());
    }

    /**
     * Removes from array, in place, each entry whose id matches one in invitePersons. It does
     * nothing when either list is empty and keeps null entries. The check is nested, so its cost
     * grows with the product of the two sizes.
     */
    private void removeInvited(List<PartyInvitePersonEntity> invitePersons, List<PartyInvitePersonEntity> array) {
        if (!CollectionUtils.isEmpty(invitePersons) && !CollectionUtils.isEmpty(array)) {
            for (Iterator<PartyInvitePersonEntity> iterator = array.iterator(); iterator.hasNext(); ) {
                PartyInvitePersonEntity arrayEntity = iterator.next();
                for (PartyInvitePersonEntity personEntity : invitePersons) {
                    if (arrayEntity != null && personEntity != null && arrayEntity.getKugouId() == personEntity.getKugouId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Paging adapter for the friend list: the list base class decides when to ask for a page, and
     * this class supplies the request and the emptiness test.
     */
    private class InviteListHelper extends ListPageBase {
        public InviteListHelper(Activity activity) {
            // The base class is built with the fixed arguments 50 and 1.
            super(activity, 50, 1);
        }

        @Override
        protected boolean isDataEmpty() {
            return invitePersons.isEmpty();
        }

        @Override
        protected void requestPage(final PageRequest request) {
            // The page index and size come straight from the request; the refresh flag decides
            // whether loadInvitePersons clears or merges.
            loadInvitePersons(request.isRefresh(), request.getPageIndex(), request.getPageSize());
        }
    }
}
