/*
 * Shows a bottom dialog listing the users currently on the microphone, built from
 * KuQunGroupMembersManager state. showMicUsers binds the views and builds the dialog on first use,
 * shows it, and rebuilds the list on every call. refreshList collects the host and the on-mic
 * members, and buildItems turns them into MicUserItem rows for MicUserListAdapter. The list or the
 * empty layout is then shown according to the count. Tapping a row posts a PrCountEntity on the
 * default EventBus, and the close button dismisses the dialog.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.partyroom.adapter.MicUserListAdapter;
import com.zaltatro.yusheng.pr.model.PrCountEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YSMicUserListDelegate extends YSAbsDialogDelegate implements View.OnClickListener, MicUserListAdapter.OnUserClickListener {
    private RecyclerView recyclerView;
    private MicUserListAdapter adapter;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;

    public YSMicUserListDelegate(KuQunChatFragment chatFragment, View it, MessageCallback callback) {
        super(chatFragment, it, callback);
    }

    @Override
    protected View createContentView() {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.micUserListDialog, null, false);
        }
        return view;
    }

    /**
     * The dialog is null only before the first call, so views are bound once. Later calls reuse
     * the dialog and only refresh the data.
     */
    public void showMicUsers() {
        if (dialog == null) {
            initViews();
        }
        if (dialog != null) {
            dialog.show();
        }
        refreshList();
    }

    private void initViews() {
        // Full width and 320dp high. The two-argument showDialog adds bottom gravity, no shadow
        // and an opaque background.
        dialog = showDialog(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 320.0F));
        recyclerView = findView(KuqunResources.IdRes.micUserList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MicUserListAdapter(this);
        recyclerView.setAdapter(adapter);
        findView(KuqunResources.IdRes.closeButton).setOnClickListener(this);
        emptyView = findView(KuqunResources.IdRes.emptyLayout);
        loadingView = findView(KuqunResources.IdRes.loadingLayout);
        emptyText = (TextView) findView(KuqunResources.IdRes.emptyText);
        // The loading layout stays hidden in this list, and the empty text is fixed.
        loadingView.setVisibility(View.GONE);
        emptyText.setText("暂无人上麦");
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void refreshList() {
        CopyOnWriteArrayList<Long> micMembers = KuQunGroupMembersManager.getInstance().getMicMemberIds();
        ArrayList<KuQunMember> members = new ArrayList<>();
        KuQunMember host = KuQunGroupMembersManager.getInstance().getHostMember();

        // The host leads the list unless the manager reports it as excluded.
        if (!KuQunGroupMembersManager.getInstance().isHostExcluded()){
            if (host != null ) {
                members.add(host);
            }
        }
        for (Long micMember : micMembers) {
            // Ids equal to YSFacade.refresh() are skipped. The host's id is also skipped so the
            // host never appears twice, and ids without a resolvable member are dropped.
            if (micMember == YSFacade.refresh()){
                continue;
            }
            if (host == null || host.getMember_id() != micMember)
            {
                KuQunMember member = KuQunMemberHelper.getMember(micMember);
                if (member != null) {
                    members.add(member);
                }
            }
        }
        // The visibility switch depends only on the member count, so an empty result shows the
        // empty layout.
        if (adapter != null) {
            adapter.setUsers(buildItems(members));
        }
        if (members.size() > 0){
            showList();
        } else {
            showEmpty();
        }
    }

    private List<MicUserItem> buildItems(ArrayList<KuQunMember> kuQunMembers) {
        ArrayList<MicUserItem> items = new ArrayList<>();
        if (kuQunMembers == null || kuQunMembers.isEmpty()) {
            return items;
        }
        for (KuQunMember member : kuQunMembers) {
            if (member == null) {
                continue;
            }
            long memberId = member.getMember_id();
            MicUserItem item = new MicUserItem();
            item.memberId = memberId;
            item.avatar = member.getImg();
            item.nickname = member.getName();
            // The host gets the host label first. Otherwise a positive mic index gives a numbered
            // label: index 3 becomes "3" plus the fixed suffix. An index of 0 or below gives an
            // empty label.
            KuQunMember host = KuQunGroupMembersManager.getInstance().getHostMember();
            int micIndex = KuQunGroupMembersManager.getInstance().getMicIndex(memberId);
            item.micIndex = micIndex;
            if (host != null && host.getMember_id() == memberId) {
                item.roleText = "房主";
            } else if (micIndex > 0) {
                item.roleText = micIndex + "号";
            } else {
                item.roleText = "";
            }
            // Gender codes are remapped: source 0 becomes 2, 1 stays 1, and any other value
            // becomes 0.
            if (member.getGender() == 0) {
                item.gender = 2;
            } else if (member.getGender() == 1) {
                item.gender = 1;
            } else {
                item.gender = 0;
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public void onUserClick(long memberId) {
        // Posts an entity holding the value 1 and the clicked member id; subscribers of the
        // default EventBus handle it.
        EventBus.getDefault().post(new PrCountEntity(1, memberId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.closeButton) {
            dismissDialog();
        }
    }

    @Override
    protected String getLogTag() {
        return null;
    }

    /**
     * Plain row model for MicUserListAdapter. level is never set here and stays 0.
     */
    public static class MicUserItem {
        public long memberId;
        public String avatar = "";
        public String nickname = "";
        public String roleText = "";
        public int gender;
        public int level;
        public int micIndex;
    }
}
