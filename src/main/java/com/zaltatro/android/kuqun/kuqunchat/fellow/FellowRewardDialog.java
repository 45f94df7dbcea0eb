/*
 * Shows a reward dialog built from one reward notice. While the dialog is being built, it looks up
 * its views and picks button visibility, the confirm label, the headwear image, the avatar and the
 * score text. These choices depend on the notice's socket type, its vote count and whether
 * GroupStatusManager reports canSendHeartbeat. The avatar load is posted to a main-thread Handler,
 * and dismiss clears that Handler so a load still queued does not run after closing. Confirm and
 * cancel clicks call the Listener first; confirm may then open the dress-up web home, and cancel
 * posts FellowFlagEvent(true) on EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.app.msgchat.widget.KGChatRoundImageView;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowTownManRewardRoomNoticeEntity;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowFlagEvent;
import com.zaltatro.android.kuqun.main.web.WebLauncher;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 老乡小镇奖励弹窗，展示获得的积分或头饰奖励
 */

public class FellowRewardDialog extends BaseVolumeKeyDialog implements View.OnClickListener {

    private KuQunChatFragment fragment;
    private Listener listener;
    private View contentView;
    private KGChatRoundImageView avatarImage;
    private ImageView avatarView;
    private TextView titleView;
    private TextView scoreView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView headwearView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread; dismiss removes everything
     * still queued here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in the constructor before bindViews runs, and read without null checks by
     * bindViews, buildScoreText and onClick, so it must not be null.
     */
    private FellowTownManRewardRoomNoticeEntity rewardNotice;

    public FellowRewardDialog(final KuQunChatFragment fragment,
                              Listener listener, final FellowTownManRewardRoomNoticeEntity rewardNotice) {
        super(fragment.getHostContext(), KuqunResources.StyleRes.rewardDialogTheme);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        this.fragment = fragment;
        this.listener = listener;
        // Must be set before bindViews, which reads it to choose labels, images and text.
        this.rewardNotice = rewardNotice;
        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(KuqunResources.IdRes.rewardContent);
        avatarImage = (KGChatRoundImageView) findViewById(KuqunResources.IdRes.rewardRoundImage);
        avatarView = (ImageView) findViewById(KuqunResources.IdRes.rewardUserLogo);
        titleView = (TextView) findViewById(KuqunResources.IdRes.rewardTitle);
        scoreView = (TextView) findViewById(KuqunResources.IdRes.rewardScore);
        headwearView = (ImageView) findViewById(KuqunResources.IdRes.rewardHeadwear);
        // These views are used without null checks, so every layout returned by getLayoutResId must
        // contain them.
        avatarImage.setRadius(SystemUtils.dpToPx(12.0F));
        confirmButton = (TextView) findViewById(KuqunResources.IdRes.rewardConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(KuqunResources.IdRes.rewardCancel);
        cancelButton.setOnClickListener(this);
        // When canSendHeartbeat is false, only the confirm button is shown; otherwise both buttons
        // are shown.
        if (!GroupStatusManager.getInstance().canSendHeartbeat()) {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The headwear image is shown only for socket type 305859 with a non-empty headwear URL.
        // onClick later reads this visibility to decide whether confirm opens the dress-up page.
        if (rewardNotice.getFellowSocketType() == 305859) {
            if (!TextUtils.isEmpty(rewardNotice.getHeadwear())) {
                headwearView.setVisibility(View.VISIBLE);
                // If loading throws, the view stays visible, so the confirm behaviour still
                // follows the headwear branch.
                try {
                    LevelStyleHelper.loadImage(getContext(), headwearView, rewardNotice.getHeadwear());
                } catch (Exception e) {

                }
            } else {
                headwearView.setVisibility(View.GONE);
            }
        } else {
            if (headwearView != null)
                headwearView.setVisibility(View.GONE);
        }
        // Socket type 305859 gets the use-it label. Other types get the quit label when
        // canSendHeartbeat is true, and the acknowledge label otherwise.
        if (rewardNotice.getFellowSocketType() == 305859) {
            confirmButton.setText("去使用");
        } else {
            if (GroupStatusManager.getInstance().canSendHeartbeat()) {
                confirmButton.setText("不想玩了");
            } else {
                confirmButton.setText("我知道了");
            }
        }
        // The avatar is loaded only for a positive vote or the headwear socket type; every other
        // notice hides the avatar view.
        if (rewardNotice.getVote() > 0 || rewardNotice.getFellowSocketType() == 305859) {
            if (avatarView != null) {
                // Posting defers the load until after the constructor returns; if dismiss runs
                // first, the load is dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((RequestBuilder) com.bumptech.glide.Glide.with(getContext())
                                    .load(rewardNotice.getUserLogo())
                                    .placeholder(KuqunResources.DrawableRes.defaultUserLogo)).into(avatarView);
                            // Skips a second loadAvatar for the same URL, but the Glide request
                            // above still runs every time.
                            if (TextUtils.equals(loadedLogoUrl, rewardNotice.getUserLogo())) {
                                return;
                            }
                            KuqunUtils.loadAvatar(avatarView, rewardNotice.getUserLogo(),
                                    KuqunResources.DimenRes.userLogoSize, KuqunResources.DrawableRes.defaultUserLogo, null);
                            // Records the URL so a later post for the same notice skips
                            // loadAvatar.
                            loadedLogoUrl = rewardNotice.getUserLogo();
                        } catch (Exception e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logException(e);
                            }
                        }

                    }
                });
            }
        } else {
            if (avatarView != null)
                avatarView.setVisibility(View.GONE);
        }
        // buildScoreText may change scoreView's text colour, so scoreView must already be bound
        // when this runs.
        titleView.setText(rewardNotice.getTitle());
        scoreView.setText(buildScoreText(rewardNotice.getVote()));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears queued avatar loads after the base dismiss, so nothing touches avatarView once
        // the dialog is closed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Null until the first successful loadAvatar, so the first posted load always reaches
     * loadAvatar.
     */
    private String loadedLogoUrl;

    /**
     * The headwear type returns the dress-up text whatever the vote is, and a vote of zero or less
     * returns the no-score text. A vote above 10000 is shown in units of ten thousand with one
     * truncated decimal: 12345 gives 12345/10000 = 1 and (12345%10000)/1000 = 2, so "1.2" plus the
     * unit; 19999 gives "1.9". A vote of exactly 10000 falls to the plain branch.
     */
    public String buildScoreText(int vote) {
        if (rewardNotice.getFellowSocketType() == 305859) {
            return "奖励已发送至装扮商城，请前往佩戴使用";
        }
        if (vote <= 0) {
            return "游戏结束，本轮无人获得积分";
        }
        // The score colour is applied only on the positive-vote, non-headwear path; the other two
        // texts keep the layout's colour.
        scoreView.setTextColor(fragment.getResources().getColor(KuqunResources.ColorIds.rewardScoreText));
        String votet;
        if (vote > 10000) {
            new BigDecimal((double) vote);
            int tenThousand = 10000;
            String point = (vote / tenThousand) + "." + (vote % tenThousand) / 1000 + "万";
            votet = "积分为" + point;
        } else {
            votet = "积分为" + vote;
        }
        return votet;
    }


    @Override
    public void onClick(View view) {
        // Confirm dismisses the dialog and notifies the listener, then opens the dress-up home
        // only if the headwear image is visible. When canSendHeartbeat is false, it also requires
        // the notice's firstKgId to equal the current user id.
        if (view.getId() == KuqunResources.IdRes.rewardConfirm) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
            if (GroupStatusManager.getInstance().canSendHeartbeat()) {
                if (headwearView.getVisibility() == View.VISIBLE) {
                    WebLauncher.openDressupHome();
                }
            } else {
                if (headwearView.getVisibility() == View.VISIBLE) {
                    if (rewardNotice.getFirstKgId() == UserInfoHelper.getUserId()) {
                        WebLauncher.openDressupHome();
                    }
                }
            }
        } else if (view.getId() == KuqunResources.IdRes.rewardCancel) {
            // Cancel notifies the listener before posting FellowFlagEvent(true), so the listener
            // runs first.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
            EventBus.getDefault().post(new FellowFlagEvent(true));
        }
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        // The content fills its parent in both directions and is centred.
        FrameLayout.LayoutParams attr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attr.gravity = Gravity.CENTER;
        return attr;
    }

    /**
     * A static flag shared by every dialog instance and read through getLayoutResId.
     */
    public static boolean altLayout = false;

    @Override
    protected int getLayoutResId() {
        // Whichever layout is returned must contain every id bindViews looks up.
        if (altLayout) {
            return KuqunResources.LayoutRes.fellowRewardDialogAlt;
        }
        return KuqunResources.LayoutRes.fellowRewardDialog;
    }

    /**
     * onConfirm is called after the dialog is dismissed by the confirm button, and onCancel after
     * it is dismissed by the cancel button.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
