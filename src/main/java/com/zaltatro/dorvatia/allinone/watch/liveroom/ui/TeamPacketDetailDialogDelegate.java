package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusiveDialog;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketDetailListEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamRedPacketDetailProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.adapter.TeamPacketDetailAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

import java.util.ArrayList;
import java.util.List;

public class TeamPacketDetailDialogDelegate extends DialogMediaDelegate implements View.OnClickListener {
    private List<TeamPacketDetailEntity> detailList = new ArrayList();
    private TeamPacketDetailAdapter adapter;
    private TextView countText;
    private DetailPageLoader detailLoader;
    private FixLinearLayoutManager layoutManager;
    private long packetId;
    private RecyclerView recyclerView;
    private View rootView;

    @Override
    protected View getContentView() {
        return this.rootView;
    }

    public TeamPacketDetailDialogDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        this.packetId = 0L;
    }

    @Override
    public void onReset() {
        resetPacketId();
        this.detailList.clear();
        TeamPacketDetailAdapter detailAdapter = this.adapter;
        if (detailAdapter != null) {
            detailAdapter.setData(this.detailList);
        }
    }

    private void resetPacketId() {
        this.packetId = 0L;
    }

    @Override
    public void destroy() {
        resetPacketId();
        super.destroy();
    }

    public void showDetail(long packetId) {
        this.packetId = packetId;
        if (this.rootView == null) {
            initViews();
        }
        clearList();
        if (this.dialog == null) {
            int width = DisplayUtils.dip2px(this.activity, 275.0f);
            int height = DisplayUtils.dip2px(this.activity, 400.0f);
            this.dialog = buildViewDialog(this.rootView, width, height, 17, true, true, R.style.detail_dialog_style);
        }
        this.dialog.show();
    }

    private void clearList() {
        DetailPageLoader detailPageLoader = this.detailLoader;
        if (detailPageLoader != null) {
            this.detailList.clear();
            detailPageLoader.refresh(true);
        }
    }

    private void initViews() {
        this.rootView = View.inflate(this.activity, R.layout.team_packet_detail_layout, null);
        this.countText = (TextView) findView(this.rootView, R.id.packet_summary_text);
        findView(this.rootView, R.id.close_button).setOnClickListener(this);
        if (this.detailLoader == null) {
            this.detailLoader = new DetailPageLoader(this.activity);
            this.detailLoader.setListViewId(R.id.detail_list);
            this.detailLoader.setRefreshLayoutId(R.id.detail_list);
            this.detailLoader.getStatusViewHelper().setEmptyText("");
            this.detailLoader.attachView(this.rootView);
        }
        if (this.adapter == null) {
            this.adapter = new TeamPacketDetailAdapter();
            this.adapter.setData(this.detailList);
        }
        this.recyclerView = (RecyclerView) this.detailLoader.getListView();
        this.layoutManager = new FixLinearLayoutManager(this.activity, 1, false);
        this.layoutManager.setDebugTag("TeamPacketDetailDelegate");
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalCount = TeamPacketDetailDialogDelegate.this.layoutManager.getItemCount();
                int lastVisiblePosition = TeamPacketDetailDialogDelegate.this.layoutManager.findLastVisibleItemPosition();
                // load the next page once the last item becomes visible
                if (totalCount < 1 || lastVisiblePosition < totalCount - 1 || TeamPacketDetailDialogDelegate.this.detailLoader == null || !TeamPacketDetailDialogDelegate.this.detailLoader.hasMorePages()) {
                    return;
                }
                TeamPacketDetailDialogDelegate.this.detailLoader.loadNextPage(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.canClick()) {
            return;
        }
        if (v.getId() == R.id.close_button) {
            hidePanel();
        }
    }

    @Override
    protected Dialog buildViewDialog(View view, int width, int height, int gravity, boolean dimBehind, boolean transparentBackground, int themeResId) {
        Dialog dialog = new ExclusiveDialog(this.activity, themeResId, 1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (!dimBehind) {
            // clear FLAG_DIM_BEHIND
            attributes.flags &= ~2;
        }
        attributes.gravity = gravity;
        attributes.width = width;
        attributes.height = height;
        window.setAttributes(attributes);
        if (transparentBackground) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    private class DetailPageLoader extends ListPageBase {
        public DetailPageLoader(Activity activity) {
            super(activity, 200);
        }

        @Override
        protected boolean isDataEmpty() {
            return TeamPacketDetailDialogDelegate.this.detailList.isEmpty();
        }

        @Override
        protected void requestPage(final ListPageBase.PageRequest pageRequest) {
            TeamRedPacketDetailProtocol protocol = new TeamRedPacketDetailProtocol(getOwnerActivity());
            protocol.requestDetail(TeamPacketDetailDialogDelegate.this.packetId, new ObjectCallback<TeamPacketDetailListEntity>() {
                public void onSuccess(TeamPacketDetailListEntity detailListEntity) {
                    if (DetailPageLoader.this.isDestroyed()) {
                        return;
                    }
                    if (detailListEntity == null || detailListEntity.isDirtyData()) {
                        TeamPacketDetailDialogDelegate.this.countText.setText("");
                        DetailPageLoader.this.onLoadFail(false, (Integer) 200002, "");
                        return;
                    }
                    TeamPacketDetailDialogDelegate.this.countText.setText(detailListEntity.openedNum + "人响应，总额" + detailListEntity.coin + "");
                    List<TeamPacketDetailEntity> detailList = detailListEntity.memberList;
                    if (pageRequest.isRefresh()) {
                        TeamPacketDetailDialogDelegate.this.detailList.clear();
                    }
                    int count = 0;
                    if (detailList != null && !detailList.isEmpty()) {
                        TeamPacketDetailDialogDelegate.this.detailList.addAll(detailList);
                        count = detailList.size();
                    }
                    if (TeamPacketDetailDialogDelegate.this.adapter != null) {
                        TeamPacketDetailDialogDelegate.this.adapter.setData(TeamPacketDetailDialogDelegate.this.detailList);
                    }
                    DetailPageLoader.this.onLoadSuccess(count, false, getLastUpdateTime());
                }

                @Override
                public void onNetworkError() {
                    if (DetailPageLoader.this.isDestroyed()) {
                        return;
                    }
                    DetailPageLoader.this.showNetworkError();
                }

                @Override
                public void onFail(Integer code, String errMsg) {
                    if (DetailPageLoader.this.isDestroyed()) {
                        return;
                    }
                    DetailPageLoader.this.onLoadFail(false, code, errMsg);
                }
            });
        }
    }
}
