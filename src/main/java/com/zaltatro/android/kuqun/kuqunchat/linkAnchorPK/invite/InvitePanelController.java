/*
 * Runs the floating PK-invite panel in the chat screen for both sides of a pending invitation,
 * reading that state from PKMessageParser. show() checks whether the current user is the inviter
 * or the invited rival. The panel is inflated from a ViewStub the first time it is needed; the
 * inviter gets a single cancel button, and the rival gets accept and reject buttons plus a
 * slide-up animation. In every other case the panel is hidden. onRefresh, registered as a resume
 * listener when the panel is inflated, repaints it in the current theme colours and, for the
 * inviter, shows the rival's name. Button clicks send a launchPk request of type 2 (cancel), 4
 * (accept) or 3 (reject) on an IO thread; on success the panel hides and PKMessageParser is reset.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.invite;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatRefreshListener;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKMessageParser;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager;
import com.zaltatro.android.kuqun.main.topic.dialog.TopicEndDialog;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 主播PK邀请
 */

public class InvitePanelController implements View.OnClickListener, ChatRefreshListener {

    private KuQunChatFragment chatFragment;


    /**
     * The view that contains the panel's ViewStub; after inflation, all panel views are looked up
     * from it.
     */
    private View hostView;


    /**
     * Stays null until ensureInflated runs, so a null value means the panel has not been inflated
     * yet.
     */
    private View rootPanel;


    private ImageView avatarView;


    private TextView nameView;


    private TextView statusView;


    private TextView acceptButton;


    private TextView rejectButton;


    /**
     * Inflates nothing; the panel views exist only after the first show() that needs them.
     */
    public InvitePanelController(KuQunChatFragment fragment, View root) {
        chatFragment = fragment;
        hostView = root;
    }

    public void show() {
        // While the group member data is not ready, the panel stays hidden even if an invitation
        // is pending.
        if (!KuQunGroupMembersManager.getInstance().isReady()) {
            hide();
            return;
        }
        boolean inviter = PKMessageParser.isSelfInviter();
        boolean rival = PKMessageParser.isRivalSelf();
        // If both flags are true, the inviter branch wins.
        if (inviter || rival) {
            ensureInflated();
            View root = rootPanel;
            if (root == null) return;
            root.setVisibility(View.VISIBLE);
            if (inviter) {
                statusView.setText(KuqunResources.string.pk_invite_sent_status);
                statusView.setTextColor(ColorUtils2.parseColorOr("#888888", Color.GRAY));
                // For the inviter, the accept button doubles as the cancel button and the reject
                // button is removed.
                acceptButton.setText("取消");
                rejectButton.setVisibility(View.GONE);
            } else {
                // The rival sees the inviter's name set here; the inviter's name line is written
                // in onRefresh instead.
                nameView.setText(PKMessageParser.name);
                statusView.setText(KuqunResources.string.pk_invite_received_status);
                statusView.setTextColor(ColorUtils2.parseColorOr("#888888", Color.GRAY));
                acceptButton.setText("接受");
                rejectButton.setVisibility(View.VISIBLE);
                // The animation starts lower by the distance from the panel's top to the bottom of
                // the visible screen, e.g. 1800 - 1400 = 400 px, then slides up to its laid-out
                // place over 300 ms.
                int[] location = new int[2];
                rootPanel.getLocationInWindow(location);
                int height = SystemUtils.getVisibleScreenHeight(chatFragment.getHostContext()) - location[1];
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
                translateAnimation.setDuration(300);
                rootPanel.startAnimation(translateAnimation);
            }
            // Called after the panel is made visible, because onRefresh does nothing while the
            // panel is not visible.
            onRefresh();
        } else {
            hide();
        }
    }

    @Override
    public void onRefresh() {
        // Theme colours are read again on every call, so the panel follows a theme change when the
        // fragment resumes.
        if (rootPanel != null && rootPanel.getVisibility() == View.VISIBLE) {
            LevelStyleHelper.setBackgroundGradient(avatarView, 1, new int[]{KuQunThemeColors.getBackgroundColorWithAlpha(chatFragment.getHostContext(), 0.1f), KuQunThemeColors.getBackgroundColorWithAlpha(chatFragment.getHostContext(), 0.15f)}, 5);
            int color = KuQunThemeColors.getBackgroundColor(chatFragment.getHostContext());
            LevelStyleHelper.setBackgroundSolid(acceptButton, color, 20);
            LevelStyleHelper.setBackgroundStroked(rejectButton, Color.TRANSPARENT, 20, color, 2);
            rejectButton.setTextColor(color);
            nameView.setTextColor(color);
            if (PKMessageParser.isSelfInviter()) {
                String name = PKMessageParser.rivalName;
                if (!TextUtils.isEmpty(name)) {
                    // Builds the "inviting" line from the rival's name and colours only its first
                    // three characters; with an empty name the previous text is kept.
                    SpannableStringBuilder span = new SpannableStringBuilder(chatFragment.getResources().getString(KuqunResources.string.pk_inviting_rival_format, name));
                    span.setSpan(new ForegroundColorSpan(chatFragment.getResources().getColor(KuqunResources.color.pk_invite_highlight)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(span);
                }
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the rootPanel check makes every later call skip
     * inflation and keeps the listeners and the resume registration from being added twice.
     */
    private void ensureInflated() {
        if (rootPanel != null) return;
        ((ViewStub) hostView.findViewById(KuqunResources.id.pk_invite_panel_stub)).inflate();
        rootPanel = hostView.findViewById(KuqunResources.id.pk_invite_panel);
        avatarView = (ImageView) hostView.findViewById(KuqunResources.id.pk_invite_avatar);
        nameView = (TextView) hostView.findViewById(KuqunResources.id.pk_invite_name);
        statusView = (TextView) hostView.findViewById(KuqunResources.id.pk_invite_status);
        acceptButton = (TextView) hostView.findViewById(KuqunResources.id.pk_invite_accept);
        rejectButton = (TextView) hostView.findViewById(KuqunResources.id.pk_invite_reject);
        avatarView.setImageResource(KuqunResources.drawable.pk_invite_avatar_icon);
        LevelStyleHelper.setBackgroundSolid(rootPanel, Color.WHITE, 10);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        rootPanel.setOnClickListener(this);
        chatFragment.addResumeListener(this);
    }

    /**
     * Does nothing if the panel was never inflated; clearing the animation stops a slide that is
     * still running.
     */
    public void hide() {
        if (rootPanel != null && rootPanel.getVisibility() != View.GONE) {
            rootPanel.setVisibility(View.GONE);
            rootPanel.clearAnimation();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the panel itself also reach this method but match neither button id, so they are
        // absorbed with no action.
        if (!KuQunGroupMembersManager.getInstance().isReady()) {
            return;
        }
        if (id == KuqunResources.id.pk_invite_accept) {
            //邀请状态 :取消/接受
            if (PKMessageParser.isSelfInviter()) {
                //取消
                if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostContext())) {
                    return;
                }
                // Cancel passes the rival's group as the first id and our own as the second, the
                // reverse of the order used for accept and reject.
                requestInvite(2,
                        PKMessageParser.rivalGroupId, PKMessageParser.groupId);
            } else if (PKMessageParser.isRivalSelf()) {
                //同意PK
                if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostContext())) {
                    return;
                }
                // Accepting is dropped when the fragment reports that it cannot take a PK now.
                if (chatFragment != null && !chatFragment.canAcceptPk()) {
                    return;
                }
                // With a topic running, the accept request is sent only from the dialog's confirm
                // callback, and only after that topic is ended.
                if (chatFragment != null && chatFragment.isTopicRunning()) {
                    TopicEndDialog dialog = new TopicEndDialog(chatFragment);
                    dialog.showEndTopicDialog(chatFragment.getRunningTopic(), new Runnable() {
                        @Override
                        public void run() {
                            requestInvite(4,
                                    PKMessageParser.groupId, PKMessageParser.rivalGroupId);
                        }
                    });
                    return;
                }

                requestInvite(4,
                        PKMessageParser.groupId, PKMessageParser.rivalGroupId);
            }
        } else if (id == KuqunResources.id.pk_invite_reject) {
            //拒绝PK
            if (PKMessageParser.isRivalSelf()) {
                if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostContext())) {
                    return;
                }
                requestInvite(3,
                        PKMessageParser.groupId, PKMessageParser.rivalGroupId);
            }
        }
    }


    /**
     * Runs launchPk on an IO thread with the current room tag, then handles the result on the main
     * thread; errors are passed to ErrorLoggingAction and a null result is ignored.
     */
    private void requestInvite(final int type, final int anchor, final int target) {
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io()).map(new Func1() {
                    @Override
                    public EmotionResult call(Object ignore) {
                        return KuqunPkProtocolManager.launchPk(type, anchor, target,
                                PlayerCommander.getRoomTag());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        EmotionResult baseEntity = (EmotionResult) o;
                        if (baseEntity == null) {
                            return;
                        }
                        // Any status other than 1 is a failure; the server's message is shown, or
                        // a generic network message if it is empty.
                        if (baseEntity.status != 1) {
                            if (!TextUtils.isEmpty(baseEntity.errorMsg)) {
                                KuqunUtils.showToast(baseEntity.errorMsg);
                            } else {
                                KuqunUtils.showToast("网络异常，请稍后再试");
                            }
                        } else {
                            // For the types 2, 3 and 4 sent from onClick, success hides the panel
                            // and clears the PK state, so the next show() hides it until a new
                            // invitation arrives.
                            if (type != 1) {
                                hide();
                                PKMessageParser.reset();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

}
