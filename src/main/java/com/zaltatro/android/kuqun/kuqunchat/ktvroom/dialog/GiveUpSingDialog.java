/*
 * Bottom sheet that asks the singer to confirm or give up a song, counts down on the give-up
 * button, and closes itself when time runs out. open stores the song id and singer id, colors the
 * confirm button from the theme, and starts a fresh CountDownTimer. Either button notifies the
 * GiveUpListener with those ids, reports how the sheet closed, and dismisses it. dismiss clears
 * the ids and stops the timer, so hasSong is true only between an open with a positive singer id
 * and non-empty song id and the next dismiss.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.common.utils.SystemUtils;

public class GiveUpSingDialog extends VolumeKeyDialog {

    private View contentView9;
    private ImageView cover;
    private TextView songTitle;
    private TextView confirmButton2;
    private TextView giveUpButton;

    private GiveUpListener listener;
    private String songId;
    private long singerId;

    private CountDownTimer countDownTimer;

    public GiveUpSingDialog(Context context, GiveUpListener listener) {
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
        contentView9 = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ktv_give_up_sing_dialog, null);
        return new View[]{contentView9};
    }

    private void initViews() {
        // The height wraps its content but does not go below 305 dp.
        contentView9.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        contentView9.setMinimumHeight(SystemUtils.dpToPx(305));
        cover = contentView9.findViewById(KuqunResources.IdRes.give_up_cover);
        songTitle = contentView9.findViewById(KuqunResources.IdRes.give_up_song_title);
        confirmButton2 = contentView9.findViewById(KuqunResources.IdRes.give_up_confirm_button);
        giveUpButton = contentView9.findViewById(KuqunResources.IdRes.give_up_button);
        float radius = SystemUtils.dpToPx(20);
        LevelStyleHelper.setBackgroundSolidRadii(contentView9,
                0xFFffffff,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // White fill with a grey stroke of width 1 and a corner value of 20.
        LevelStyleHelper.setBackgroundStroked(giveUpButton, 0xffffffff, 20, 0xff888888, 1);
        confirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss because dismiss clears songId and singerId.
                notifyConfirm();
                // Close reasons reported here are 1 for confirm, 2 for give up and 3 for an
                // expired countdown.
                SingRoomStats.reportSingBoardDisappear(1);
                dismiss();
            }
        });

        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyGiveUp();
                SingRoomStats.reportSingBoardDisappear(2);
                dismiss();
            }
        });
    }

    public void open(String songId, long singerId, String title, long time) {
        this.songId = songId;
        this.singerId = singerId;
        // The cover image is loaded from the static host address returned by KuQunConfig.
        String coverUrl = KuQunConfig.getStaticHost();
        KuqunUtilsCommon.loadImage(cover, coverUrl, KuqunResources.DimenRes.cover_placeholder);
        int color = KuQunThemeColors.getBackgroundColor(getContext());
        LevelStyleHelper.setBackgroundSolid(confirmButton2, color, 20);
        if (!TextUtils.isEmpty(title)) {
            songTitle.setText(title);
        }
        // Cancelling the earlier timer keeps a reopened sheet from running two countdowns on the
        // same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The label shows the full time at once. time is in seconds, so 10 gives a 10000 ms timer
        // that ticks every 1000 ms.
        giveUpButton.setText(String.format("放弃演唱(%d)", time));
         countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 8001 ms left shows 9 and 1 ms left shows 1.
                int second = (int) Math.ceil(millisUntilFinished / 1000.0);
                giveUpButton.setText(String.format("放弃演唱(%d)", second));
            }

            @Override
            public void onFinish() {
                giveUpButton.setText("放弃演唱");
                SingRoomStats.reportSingBoardDisappear(3);
                dismiss();
            }
        }.start();
    }

    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(songId, singerId);
        }
    }

    private void notifyGiveUp() {
        if (listener != null) {
            listener.onGiveUp(songId, singerId);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset after super.dismiss so that hasSong reports false once the sheet has closed.
        singerId = 0;
        songId = "";
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public boolean hasSong() {
        return singerId > 0 && !TextUtils.isEmpty(songId);
    }

    public interface GiveUpListener {

        /**
         * 确定
         */
        void onConfirm(String songId, long singerId);

        /**
         * 放弃演唱
         */
        void onGiveUp(String songId, long singerId);
    }

}
