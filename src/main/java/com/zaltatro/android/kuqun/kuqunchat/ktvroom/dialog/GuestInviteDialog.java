/*
 * Bottom sheet that shows an invite from the host, with the host's circular avatar and name, an
 * accept button and a refuse button that counts down. setInviteInfo stores the invite, loads the
 * avatar, and restarts a CountDownTimer whose end dismisses the sheet. The accept and refuse
 * buttons pass the stored invite to the InviteResponseListener before dismissing. dismiss stops
 * the timer and drops the invite, so hasInvite tells whether an invite has been set since the last
 * dismiss.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.KtvSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.util.UrlUtil;

public class GuestInviteDialog extends VolumeKeyDialog {

    private View contentView7;

    private ImageView hostAvatar;
    private TextView hostName;
    private TextView refuseButton;
    private TextView acceptButton;
    private CountDownTimer countDownTimer;

    /**
     * Set by setInviteInfo and cleared by dismiss; hasInvite reports whether it is currently set.
     */
    private KtvSongInfo inviteInfo;

    private InviteResponseListener listener;


    public GuestInviteDialog(Context context, InviteResponseListener listener) {
        super(context);
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(false);
        addNavigationBarPadding();
        initViews();
        this.listener = listener;
    }

    @Override
    protected View[] createBottomViews() {
        contentView7 = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ktv_invite_guest_dialog, null);
        return new View[]{contentView7};
    }

    private void initViews() {
        contentView7.getLayoutParams().height = SystemUtils.dpToPx(200);
        hostAvatar = contentView7.findViewById(KuqunResources.IdRes.host_avatar);
        hostName = contentView7.findViewById(KuqunResources.IdRes.host_name);
        this.refuseButton = contentView7.findViewById(KuqunResources.IdRes.invite_refuse_button);
        acceptButton = contentView7.findViewById(KuqunResources.IdRes.invite_accept_button);

        float radius = SystemUtils.dpToPx(10);
        LevelStyleHelper.setBackgroundSolidRadii(contentView7,
                0xFF161824,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // The refuse button keeps a fixed translucent fill, while the accept button is colored
        // from the theme in setInviteInfo.
        LevelStyleHelper.setBackgroundSolid(refuseButton, 0x4CFFFFFF, 20);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives inviteInfo before dismiss sets it to null.
                    listener.onAccept(inviteInfo);
                }
                // Close reasons reported here are 1 for refuse, 2 for accept and 3 for an expired
                // countdown.
                SingRoomStats.reportInviteBoardDisappear(2);
                dismiss();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuse(inviteInfo);
                }
                SingRoomStats.reportInviteBoardDisappear(1);
                dismiss();
            }
        });
    }

    /**
     * inviteInfo must not be null, because its cover and time fields are read directly.
     */
    public void setInviteInfo(KtvSongInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
        int color = KuQunThemeColors.getBackgroundColor(getContext());
        LevelStyleHelper.setBackgroundSolid(acceptButton, color, 20);
        // Removes the literal "_45x45.jpg" text from the formatted cover URL before loading the
        // avatar.
        String hostImgUrl = UrlUtil.formatImageUrl(inviteInfo.cover).replace("_45x45.jpg", "");
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvRoomInviteGuestDialog", "hostImgUrl:" + hostImgUrl);
        }
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(getContext())
                .buildRequest(hostImgUrl)
                .circleCrop()
                .border(SystemUtils.dpToPx(1), Color.WHITE)
                .into(hostAvatar);
        // The name line is built from the invite's url field, placed after the host label.
        hostName.setText(String.format("主持人 %s", inviteInfo.url));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The countdown length is endTime minus duration, in seconds, times 1000: endTime 30 and
        // duration 20 give 10000 ms. When the difference is zero or negative, the timer finishes
        // at once and the sheet closes.
        long time = (inviteInfo.endTime - inviteInfo.duration) * 1000L;
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up so the label shows 1 during the last partial second rather than 0.
                int s = (int) Math.ceil(millisUntilFinished / 1000.0);
                refuseButton.setText(String.format("拒绝(%ds)", s));
            }

            @Override
            public void onFinish() {
                SingRoomStats.reportInviteBoardDisappear(3);
                dismiss();
            }
        }.start();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the timer here keeps onFinish from dismissing again or reporting reason 3 after
        // a button has already closed the sheet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        inviteInfo = null;
    }

    public boolean hasInvite() {
        return inviteInfo != null;
    }

    public interface InviteResponseListener {

        void onAccept(KtvSongInfo ktvSongInfo);

        void onRefuse(KtvSongInfo ktvSongInfo);
    }


}
