/*
 * Runs the group host management screen. It loads the host list through GroupHostPresenter and
 * shows it in a swipe-menu list with a count line and a footer. It keeps a local hostList that
 * later add, remove and current-host events edit in place. Clicks on edit, add, retry and the mode
 * switch arrive through onClick. The three onResult overloads receive the presenter's answers for
 * the list load, a host removal and a mode switch. Every request first passes a network check, and
 * a failed load falls back to the page view's failure state. GroupStatusManager supplies the
 * current host id and the host-mode flag that the panel mirrors.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGSlideMenuSkinLayout;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.select.KuqunSelectHostFragment;
import com.zaltatro.android.kuqun.manager.KuqunSwipeMenuListView;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenu;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群主持人管理面板
 */
public class GroupHostPanel implements View.OnClickListener, GroupHostPresenter.HostStateCallback, GroupHostPresenter.HostListCallback {
    private final DelegateFragment hostFragment;
    private View listContainer;
    private KuqunSwipeMenuListView hostListView;
    private View footerView;
    private TextView countText;
    private KGSlideMenuSkinLayout slideMenu;
    private TextView tipText;
    private KuqunCommonPageView pageView;
    private TextView editButton;
    private final GroupHostAdapter adapter;
    private final GroupHostPresenter hostProtocol;
    /**
     * Local copy of the hosts in display order. syncCurrentHost and onMemberChanged keep a current
     * host at index 0, and removals match entries by userid only.
     */
    private final ArrayList<HostListResult.HostPerson> hostList = new ArrayList<>();
    /**
     * Host limit from the server. It stays 0 until the first successful load, so the add button
     * shows the limit toast until a list has arrived.
     */
    private int maxHostCount = 0;
    private boolean editMode = false;
    /**
     * Set while a host removal is in flight, so repeated swipe-menu taps send only one request.
     * The removal onResult clears it.
     */
    private boolean requesting = false;

    public GroupHostPanel(View root, DelegateFragment owner) {
        this.hostFragment = owner;
        this.hostProtocol = new GroupHostPresenter();
        this.editButton = (TextView) root.findViewById(KuqunResources.IdRes.kuqun_host_edit);
        this.listContainer = root.findViewById(KuqunResources.IdRes.kuqun_host_list_container);
        this.countText = (TextView) root.findViewById(KuqunResources.IdRes.kuqun_host_count);
        this.hostListView = (KuqunSwipeMenuListView) root.findViewById(KuqunResources.IdRes.kuqun_host_list);
        this.footerView = root.findViewById(KuqunResources.IdRes.kuqun_host_footer);
        this.tipText = (TextView) root.findViewById(KuqunResources.IdRes.kuqun_host_mode_tip);
        this.slideMenu = (KGSlideMenuSkinLayout) root.findViewById(KuqunResources.IdRes.kuqun_host_mode_switch);
        this.pageView = (KuqunCommonPageView) root.findViewById(KuqunResources.IdRes.kuqun_common_page_view);
        this.pageView.setRetryListener(this);
        this.editButton.setOnClickListener(this);
        this.slideMenu.setAltBackground(true);
        this.slideMenu.setOnClickListener(this);
        root.findViewById(KuqunResources.IdRes.kuqun_host_add).setOnClickListener(this);
        owner.addIgnoredView(this.hostListView);
        this.adapter = new GroupHostAdapter(owner);
        // An item action opens that row's swipe menu from code. Positions outside the list view's
        // count are ignored, so a stale position cannot open a missing row.
        this.adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemAction(int position) {
                if (hostListView == null || position < 0 || position >= hostListView.getCount()) {
                    return;
                }
                hostListView.openMenu(position);
            }
        });
        this.hostListView.setAdapter(this.adapter);
        // Each row gets a single red item, 115dp wide, with a white title (-1 is opaque white as
        // an ARGB int). Because it is the only item, the click listener below sees it as index 0.
        this.hostListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(owner.getActivityContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
                deleteItem.setWidth(SystemUtils.dpToPx(115.0f));
                deleteItem.setTitle("取消主持");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(-1);
                menu.addMenuItem(deleteItem);
            }
        });
        this.hostListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is checked against hostList because the user id for the removal
                // request is read from that list.
                if (index == 0 && ListUtils.isNotEmpty(hostList) && position >= 0 && position < hostList.size()) {
                    long userid = hostList.get(position).userid;
                    requestHostUser(userid);
                }
            }
        });
    }

    /**
     * 刷新主持人列表
     */
    public void refreshHosts() {
        // The old list and footer are hidden before loading, so stale rows never
        // show during the load or after a failure.
        this.listContainer.setVisibility(View.GONE);
        this.footerView.setVisibility(View.GONE);
        if (!NetworkUtils.checkNetworkWithToast(this.hostFragment.getActivityContext())) {
            this.pageView.showFailure();
            return;
        }
        this.pageView.showLoadingView();
        this.hostProtocol.loadHostList(this.hostFragment, this);
    }

    /**
     * 主持人增删后同步列表
     */
    public void onMemberChanged(boolean isAddMember, KuQunMember kuQunMember) {
        // An added member becomes a HostPerson built from its member id and image. The nickname is
        // used as the name, and the plain name is used when the nickname is empty.
        if (isAddMember) {
            HostListResult.HostPerson person = new HostListResult.HostPerson(kuQunMember.getMember_id());
            person.img = kuQunMember.getImg();
            person.name = TextUtils.isEmpty(kuQunMember.getNick_name()) ? kuQunMember.getName() : kuQunMember.getNick_name();
            // The current host stays on top. For example, with hostList [A (current), B] and a
            // positive adapter host id, adding C gives [A, C, B]. With no current host or an empty
            // list, the new person goes to index 0.
            if (adapter != null && adapter.getHostUserId() > 0 && this.hostList.size() > 0) {
                this.hostList.add(1, person);
            } else {
                this.hostList.add(0, person);
            }
            this.updateHostList(this.hostList);
        } else {
            this.removeHost(true, kuQunMember.getMember_id());
        }
    }

    /**
     * 同步当前主持ID到适配器和列表
     */
    public void syncCurrentHost() {
        if (adapter == null) {
            return;
        }
        // Returns early when the global host id equals the adapter's id. With an empty list, only
        // the adapter id is updated and nothing is redrawn. A host found in the list is moved to
        // index 0. An id of 0 or less, or one not in the list, leaves the order as it is but still
        // redraws the rows so the host marker changes.
        long hosting = com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager.getInstance().getHostId2();
        if (adapter.getHostUserId() == hosting) {
            return;
        }
        adapter.setHostUserId(hosting);
        if (!ListUtils.isNotEmpty(this.hostList)) {
            return;
        }
        if (hosting > 0) {
            HostListResult.HostPerson hostTarget = null;
            for (HostListResult.HostPerson person : this.hostList) {
                if (person.userid == hosting) {
                    hostTarget = person;
                    break;
                }
            }
            if (hostTarget != null) {
                this.hostList.remove(hostTarget);
                this.hostList.add(0, hostTarget);
                adapter.setData(this.hostList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == KuqunResources.IdRes.kuqun_host_edit) {
            // The edit button toggles between "编辑" and "完成" and switches the adapter's selection
            // mode to match.
            this.editMode = !this.editMode;
            this.editButton.setText(this.editMode ? "完成" : "编辑");
            if (adapter != null) {
                adapter.setSelectionMode(this.editMode);
                adapter.notifyDataSetChanged();
            }
        } else if (id == KuqunResources.IdRes.kuqun_host_add) {
            // For example, with a limit of 5 and 5 hosts shown, a toast appears and the selection
            // screen does not open.
            if (this.hostList.size() >= this.maxHostCount) {
                this.hostFragment.showToast(KuqunResources.StringRes.kuqun_host_limit_reached);
                return;
            }
            if (!NetworkUtils.checkNetworkWithToast(this.hostFragment.getActivityContext())) {
                return;
            }
            Bundle args = new Bundle();
            // With an empty list the ids are null, so "user_id_list" is left out of the arguments
            // entirely.
            long[] ids = this.getHostUserIds();
            if (ids != null) {
                args.putLongArray("user_id_list", ids);
            }
            this.hostFragment.startFragment(KuqunSelectHostFragment.class, args);
        } else if (id == KuqunResources.IdRes.kuqun_common_page_retry) {
            this.refreshHosts();
        } else if (id == KuqunResources.IdRes.kuqun_host_mode_switch) {
            if (!NetworkUtils.checkNetworkWithToast(this.hostFragment.getActivityContext())) {
                return;
            }
            // This asks for the opposite of the current global mode. The local state changes only
            // when the switch result (onResult) reports success.
            this.hostProtocol.updateHostState(this.hostFragment, this,
                    !com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager.getInstance().isHostMode2());
        }
    }

    @Override
    public void onResult(boolean success, HostListResult.Data data) {
        // Results that arrive after the fragment is no longer alive are dropped, so no views are
        // touched.
        if (!isFragmentAlive()) {
            return;
        }
        if (success) {
            // The adapter receives data.list itself, while hostList gets its own copy of the
            // entries. Later edits go through hostList and setData(hostList).
            this.maxHostCount = data.max;
            this.hostList.clear();
            this.hostList.addAll(data.list);
            adapter.setHostUserId(data.hosting_id);
            this.updateHostList(data.list);
            // The switch shows GroupStatusManager's mode, not data.is_open.
            this.updateSlideSwitch(com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager.getInstance().isHostMode2());
        } else {
            this.pageView.showFailure();
            this.listContainer.setVisibility(View.GONE);
            this.footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(boolean success, long userId) {
        // The progress dialog opened by requestHostUser is dismissed first. requesting is cleared
        // whether or not the call succeeded, so the next tap can send again.
        this.hostFragment.dismissProgressDialog();
        this.removeHost(success, userId);
        this.requesting = false;
    }

    @Override
    public void onResult(boolean success, boolean newHostState) {
        if (!success) {
            return;
        }
        // The global mode is updated before the switch is redrawn. The next mode-switch tap reads
        // isHostMode2, so it asks for the opposite of this new state.
        com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager.getInstance().resetHostMode(newHostState);
        this.updateSlideSwitch(newHostState);
    }

    public boolean isFragmentAlive() {
        return this.hostFragment != null && this.hostFragment.isAlive();
    }

    /**
     * Sends one removal at a time: it returns while requesting is set or when the network check
     * fails. Otherwise it sets the flag, shows a progress dialog and calls changeHost, which
     * answers through onResult(boolean, long).
     */
    private void requestHostUser(long userId) {
        if (this.requesting) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(this.hostFragment.getActivityContext())) {
            return;
        }
        this.requesting = true;
        this.hostFragment.showProgressDialog();
        this.hostProtocol.changeHost(this.hostFragment, this, false, userId);
    }

    private void removeHost(boolean success, long userId) {
        // Only a successful result with a positive id and a non-empty list changes anything.
        // remove relies on HostPerson.equals, which compares userid only, so a fresh
        // HostPerson(userId) matches the stored entry. An id that is not in the list leaves the
        // views untouched.
        if (success && userId > 0 && ListUtils.isNotEmpty(this.hostList)) {
            if (this.hostList.remove(new HostListResult.HostPerson(userId))) {
                adapter.setData(this.hostList);
                adapter.notifyDataSetChanged();
                this.updateCountText();
            }
        }
    }

    /**
     * Produces the title followed by the count and the limit. For example, 3 hosts with a limit of
     * 5 give "title(3/5)".
     */
    private void updateCountText() {
        this.countText.setText(new StringBuilder(this.hostFragment.getResources().getString(KuqunResources.StringRes.kuqun_host_list_title))
                .append("(").append(this.hostList.size()).append("/").append(this.maxHostCount).append(")"));
    }

    /**
     * An open host mode puts the switch knob on the right and shows the open tip. A closed mode
     * puts it on the left and shows the close tip.
     */
    private void updateSlideSwitch(boolean isOpen) {
        this.slideMenu.setRightAligned(isOpen);
        this.slideMenu.refresh();
        this.tipText.setText(isOpen ? KuqunResources.StringRes.kuqun_host_mode_open_tip : KuqunResources.StringRes.kuqun_host_mode_close_tip);
    }

    /**
     * Hands the list to the adapter, hides the loading/failure page, and shows the list, the
     * footer and the refreshed count.
     */
    private void updateHostList(List<HostListResult.HostPerson> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        this.pageView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.VISIBLE);
        this.footerView.setVisibility(View.VISIBLE);
        this.updateCountText();
    }

    /**
     * Returns the user ids in hostList order, or null when the list is empty.
     */
    private long[] getHostUserIds() {
        if (!ListUtils.isNotEmpty(this.hostList)) {
            return null;
        }
        long[] ids = new long[this.hostList.size()];
        for (int i = 0; i < this.hostList.size(); i++) {
            ids[i] = this.hostList.get(i).userid;
        }
        return ids;
    }
}
