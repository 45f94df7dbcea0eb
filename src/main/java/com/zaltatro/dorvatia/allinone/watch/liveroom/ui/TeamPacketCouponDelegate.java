package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketCouponEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.adapter.TeamPacketCouponAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

public class TeamPacketCouponDelegate extends DialogMediaDelegate {
    private TeamPacketCouponEntity couponEntity;
    private int selectedIndex;
    private RecyclerView recyclerView;
    private TeamPacketCouponAdapter adapter;
    private View contentView;
    private boolean useAlternateStyle;

    public TeamPacketCouponDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean useAlternateStyle) {
        super(activity, liveRoomHost);
        this.useAlternateStyle = useAlternateStyle;
    }

    @Override
    protected View getContentView() {
        return this.contentView;
    }

    @Override
    public void onViewReset() {
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        sendMessage(createMessageWithArgs(300923, this.selectedIndex, 0));
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void showCoupons(TeamPacketCouponEntity couponEntity, int selectedIndex) {
        if (this.contentView == null) {
            initView();
        }
        bindData(couponEntity, selectedIndex);
        if (this.dialog == null) {
            this.dialog = createDialog(DisplayUtils.getScreenWidth((Context) this.activity), DisplayUtils.dip2px(this.activity, 450.0f), true, true);
        }
        this.dialog.show();
    }

    private void bindData(TeamPacketCouponEntity entity, int selectedIndex) {
        if (entity == null) {
            return;
        }
        this.couponEntity = entity;
        this.selectedIndex = selectedIndex;
        if (this.adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            this.recyclerView.setLayoutManager(layoutManager);
            this.adapter = new TeamPacketCouponAdapter(getHostContext(), this.couponEntity.redPacketCouponList, true, this.selectedIndex);
            this.adapter.setOnItemClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    int index = ((Integer) v.getTag()).intValue();
                    TeamPacketCouponEntity.TeamPacketCouponItem couponItem = TeamPacketCouponDelegate.this.couponEntity.redPacketCouponList.get(index);
                    if (couponItem == null) {
                        return;
                    }
                    if (couponItem.status != 1) {
                        return;
                    }
                    // tapping the selected coupon again clears the selection
                    if (index == TeamPacketCouponDelegate.this.selectedIndex) {
                        TeamPacketCouponDelegate.this.selectedIndex = -1;
                        TeamPacketCouponDelegate.this.adapter.setSelectedIndex(TeamPacketCouponDelegate.this.selectedIndex);
                        return;
                    }
                    TeamPacketCouponDelegate.this.selectedIndex = index;
                    TeamPacketCouponDelegate.this.adapter.setSelectedIndex(TeamPacketCouponDelegate.this.selectedIndex);
                }
            });
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.adapter.setData(entity.redPacketCouponList);
        this.adapter.setSelectedIndex(selectedIndex);
    }

    private void initView() {
        this.contentView = View.inflate(this.activity, R.layout.team_packet_coupon_layout, null);
        this.recyclerView = (RecyclerView) findView(this.contentView, R.id.coupon_recycler_view);
    }

}
