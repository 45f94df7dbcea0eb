package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.AudienceAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomTracker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrAudienceListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCountEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.List;
import java.util.Locale;

public class AudienceDelegate extends BaseDelegate {
    private View contentView;
    private TextView countText;
    private View footerView;
    private TextView scoreText;
    private AudiencePanel panel;
    private RecyclerView recyclerView;
    private AudienceAdapter audienceAdapter;

    public AudienceDelegate(Activity activity, Callback2 callback2) {
        super(activity, callback2);
        contentView = activity.getLayoutInflater()
                .inflate(R.layout.party_room_audience_layout, null);
        initViews();
    }

    private void initViews() {
        countText = contentView.findViewById(R.id.audience_count_text);
        footerView = contentView.findViewById(R.id.audience_footer);
        scoreText = contentView.findViewById(R.id.audience_score_text);
        panel = new AudiencePanel(activity);
        panel.attachView(contentView);
        recyclerView = (RecyclerView) panel.getListView();
        panel.getStateView()
                .setEmptyText("");
        audienceAdapter = new AudienceAdapter(activity);
        audienceAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                int viewId = view.getId();
                PrAudienceListEntity.PrAudienceEntity entity = audienceAdapter.getItem(pos);
                if (entity == null) {
                    return;
                }
                long kugouId = entity.getKugouId();
                if (viewId == R.id.mic_invite_btn) {
                    sendInvite(kugouId, "1");
                    StatisticsEvents.onEvent(activity, "fx_party_room_online_mic_invite_click",
                            LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(kugouId));
                } else if (viewId == R.id.guest_invite_btn) {
                    sendInvite(kugouId, "2");
                    StatisticsEvents.onEvent(activity, "fx_party_room_online_guest_invite_click",
                            LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(kugouId));
                } else {
                    MobileViewerEntity viewerEntity = new MobileViewerEntity();
                    viewerEntity.kugouId = entity.getKugouId();
                    viewerEntity.userId = entity.getUserId();
                    viewerEntity.nickName = entity.getNickName();
                    viewerEntity.isHideOtherDialogs = false;
                    callback.onResult(700, viewerEntity);
                    StatisticsEvents.onEvent(activity, "fx_party_room_online_profile_click",
                            LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(kugouId));
                }
            }
        });
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(activity, 1, 1, false);
        layoutManager.setLogTag("PrAudienceDelegate");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(audienceAdapter);
    }

    @Override
    public void start() {
        refreshPanel();
    }

    @Override
    public View createView() {
        return contentView;
    }

    public void refreshPanel() {
        if (panel == null) {
            return;
        }
        panel.refresh(true);
    }

    private void requestAudienceList() {
        PartyProtocolFactory.getProtocol()
                .getAudienceList(LiveRoomInOneStaticCache.getRoomId3(), GlobalUser.getKugouId(), new NetworkCallbacks.ObjectCallback<PrAudienceListEntity>() {

                    @Override
                    public void onSuccess(PrAudienceListEntity data) {
                        handleResult(data);
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        panel.onLoadFail(false, errorCode, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        panel.showNetworkError();
                    }
                });
    }

    private void handleResult(PrAudienceListEntity data) {

        if (data == null || audienceAdapter == null) {
            return;
        }
        if (data.getSize()>0) {
            EventBus2.getDefault().post(new PrCountEvent(data.getSize()));
        }
        List<PrAudienceListEntity.PrAudienceEntity> list = data.getAudienceVOList();
        if (list.size() > 0) {
            // an empty entity is appended after the real items
            list.add(new PrAudienceListEntity.PrAudienceEntity());
            footerView.setVisibility(View.VISIBLE);
            if (scoreText != null) scoreText.setVisibility(data.canShowScore() ? View.VISIBLE : View.GONE);
        } else {
            footerView.setVisibility(View.GONE);
            if (scoreText != null) scoreText.setVisibility(View.GONE);
        }
        if (scoreText != null) scoreText.setVisibility(data.canShowScore() ? View.VISIBLE : View.GONE);
        audienceAdapter.setItems(data.canShowScore(), list);
        panel.onLoadSuccess(false, System.currentTimeMillis());
    }

    /**
     * 邀请
     */
    private void sendInvite(long kugouId, String type) {
        if (!PartyRoomHelper2.isStreamPushed()) {
            PartyRoomTracker.trackEvent("mic-apply", "推流未成功，邀请上麦失败");
            FxToast.showToast(activity, "操作失败，稍后再试", 1);
            return;
        }
        PartyProtocolFactory.getProtocol()
                .inviteUser(LiveRoomInOneStaticCache.getRoomId3(), kugouId, type, new NetworkCallbacks.BaseStringCallback() {

                    @Override
                    public void onSuccess(String response) {
                        requestAudienceList();
                        FxToast.show(activity, type == "1" ? "已发送连麦邀请" : "已发送嘉宾邀请");
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        msg = TextUtils.isEmpty(msg) ? "" : msg;
                        FxToast.show(activity, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        FxToast.show(activity, R.string.network_error_tip);
                    }
                });
    }

    @Override
    public void onIndexChanged(int count) {
        if (countText != null) countText.setText(String.format(Locale.getDefault(), "", NumberFormatUtils.formatCount((long) count)));
    }

    private class AudiencePanel extends DelayedPanelBase {

        public AudiencePanel(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            return audienceAdapter == null || audienceAdapter.getItems()
                    .isEmpty();
        }

        @Override
        public void refresh(boolean silence) {
            requestAudienceList();
        }
    }
}
