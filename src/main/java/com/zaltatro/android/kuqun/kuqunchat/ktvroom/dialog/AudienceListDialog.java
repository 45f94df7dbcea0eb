/*
 * Bottom sheet that fetches a karaoke room's audience and lists it through an InviteGuestAdapter
 * so members can be invited. open stores the room id, karaoke id and host id, and every show then
 * switches to the loading view and requests the list again. The request callback moves the sheet
 * either to the list state, filling in the total count and the adapter, or to the failure state,
 * where a tap retries with the stored ids. Row taps and the close button are passed on to an
 * AudienceListener, and markInvited lets the caller mark a member as invited.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.adapter.InviteGuestAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomInviteGuestInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class AudienceListDialog extends VolumeKeyDialog {

    /**
     * Inflated in createBottomViews; every view lookup in initViews goes through it.
     */
    private View contentView8;

    private View listContainer;
    private View loadingView;
    private KGLoadFailureCommonView1 failureView;
    private TextView totalCountText;
    private View closeButton;
    private KuqunRecyclerView memberList;

    private AudienceListener listener;
    private InviteGuestAdapter guestAdapter;

    private int roomId;
    private String karaokeId;
    private long hostMemberId = 0;

    /**
     * initViews reads contentView8, which only createBottomViews sets, so that method must already
     * have run by the time initViews is called here. listener is assigned afterwards, which works
     * because the click handlers read it only when tapped.
     */
    public AudienceListDialog(Context context, AudienceListener listener) {
        super(context);
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(true);
        addNavigationBarPadding();
        initViews();
        this.listener = listener;
    }

    @Override
    protected View[] createBottomViews() {
        contentView8 = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ktv_audience_list_dialog, null);
        return new View[]{contentView8};
    }

    public void initViews() {
        // Fixes the sheet height at 400 dp by editing the layout params the inflated view already
        // has.
        contentView8.getLayoutParams().height = SystemUtils.dpToPx(400);
        listContainer = contentView8.findViewById(KuqunResources.IdRes.audience_list_container);
        loadingView = contentView8.findViewById(KuqunResources.IdRes.audience_loading_view);
        failureView = contentView8.findViewById(KuqunResources.IdRes.audience_failure_view);
        totalCountText = contentView8.findViewById(KuqunResources.IdRes.invite_count_text);
        closeButton = contentView8.findViewById(KuqunResources.IdRes.audience_close_button);
        memberList = contentView8.findViewById(KuqunResources.IdRes.audience_recycler_view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                SingRoomStats.reportShareClick();
                dismiss();
            }
        });

        failureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the ids saved by open, so a retry asks for the same room again.
                showLoading();
                requestAudience(roomId, karaokeId);
            }
        });
        setupBackground();
        setupList();
    }

    private void setupBackground() {
        float radius = SystemUtils.dpToPx(10);
        // Of the eight radius entries, the first four (two corner pairs) get 10 dp and the
        // remaining four are zero.
        LevelStyleHelper.setBackgroundSolidRadii(contentView8, 0xFF161824,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(manager);
        guestAdapter = new InviteGuestAdapter(getContext(), new InviteGuestAdapter.GuestClickListener() {
            @Override
            public void onGuestClick(YsKtvRoomInviteGuestInfo.InviteMember member) {
                if (listener != null) {
                    listener.onGuestClick(member);
                }
                // Reports the tapped member's id after the listener has handled the tap.
                SingRoomStats.reportInviteGuestClick(member.member_id);
            }
        });
        memberList.setAdapter(guestAdapter);
    }

    /**
     * The ids must be stored before show, because show sends the request using these fields.
     */
    public void open(int roomId, String karaokeId, long hostMemberId) {
        this.roomId = roomId;
        this.karaokeId = karaokeId;
        this.hostMemberId = hostMemberId;
        show();
    }

    @Override
    public void show() {
        // Each show, including one after a dismiss, resets the sheet to loading and requests the
        // list again.
        super.show();
        showLoading();
        requestAudience(roomId, karaokeId);
    }

    private void requestAudience(int roomId, String karaokeId) {
        HttpClientFactory
                .newLongClient()
                .withConfigKey(new FxConfigKey("", "listen.kugroup2.url.karaoke_audience_list"))
                .withUrl("https://api.example/platform/karaoke/audience/list")
                .addParam("roomId", roomId)
                .addParam("karaokeId", karaokeId)
                .addParams(KtvRoomUtils.buildCommonParams())
                .execute(new NetworkCallbacks.ResponseCallback<YsKtvRoomInviteGuestInfo>() {
                    @Override
                    public void onSuccess(YsKtvRoomInviteGuestInfo info) {
                        handleResponse(info);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        showFailure();
                    }

                    @Override
                    public void onNetworkError() {
                        showFailure();
                    }

                    private void handleResponse(YsKtvRoomInviteGuestInfo infoList) {
                        if (infoList != null) {
                            showList();
                            // The header count is taken from memberTotal, not counted from
                            // memberList.
                            totalCountText.setText(String.valueOf(infoList.memberTotal));
                            // With an empty memberList the adapter keeps its previous rows but
                            // still takes the new host id.
                            guestAdapter.setMembers(infoList.memberList, hostMemberId);
                        } else {
                            showFailure();
                        }
                    }
                });
    }

    /**
     * Each of these three helpers leaves exactly one of the loading, failure and list views
     * visible.
     */
    private void showLoading() {
        listContainer.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showFailure() {
        failureView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showList() {
        listContainer.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Passes the id to the adapter, which switches the matching row to invited; before setupList
     * has run this does nothing.
     */
    public void markInvited(long memberId) {
        if (guestAdapter != null) {
            guestAdapter.markInvited(memberId);
        }
    }

    public interface AudienceListener {

        /**
         * 关闭弹窗
         */
        void onClose();

        /**
         * 点击观众
         */
        void onGuestClick(YsKtvRoomInviteGuestInfo.InviteMember member);
    }

}
