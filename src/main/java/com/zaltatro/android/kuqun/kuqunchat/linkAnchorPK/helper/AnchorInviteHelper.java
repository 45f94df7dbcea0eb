/*
 * Sends invitations to another room's anchor, either as a link PK through the PK protocol or as an
 * across-room battle. invite is the entry point: it rejects a null entity, a missing network, and
 * anchors that are not live or are already being invited, then dispatches on mode 1 or 2. Both
 * paths refuse to invite the user's own room and show one shared loading dialog while the request
 * runs; the link path runs its request on an io thread and handles the reply on the main thread.
 * Successful invitations are reported through InviteCallback with the mode that succeeded, and the
 * link path also stores both group ids in PKMessageParser.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKMessageParser;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AnchorInviteHelper {

    /**
     * Held weakly so this helper does not keep the chat fragment alive; the battle path checks
     * that it is still present and alive before starting.
     */
    private WeakReference<KuQunChatFragment> fragmentRef;
    private Context context;
    private InviteCallback callback;
    /**
     * True while a link-PK request is in flight; a second link invite is dropped until the reply
     * or error arrives.
     */
    private boolean requesting;
    /**
     * Created lazily on the first showProgress and reused for every later request.
     */
    protected ProgressDialogView progressDialog;


    public AnchorInviteHelper(KuQunChatFragment fragment, InviteCallback callback) {
        this.fragmentRef = new WeakReference<>(fragment);
        // The host context is read once here and used for network checks and the loading dialog.
        this.context = fragment.getHostContext();
        this.callback = callback;
    }

    public void invite(KuqunInviteAnchorEntity entity, int mode) {
        if (entity == null) {
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(context)) {
            return;
        }

        // An anchor who is not live is refused with a toast before any request is made.
        if (entity.is_live == 0) {
            KuqunUtils.showToast(StringUtils2.getString(KuqunResources.StringRes.kuqun_invite_anchor_not_live));
            return;
        }
        // Set to 1 after a successful link invite, so repeating the invite for the same entity
        // only shows the inviting toast.
        if (entity.is_inviting == 1) {
            KuqunUtils.showToast(StringUtils2.getString(KuqunResources.StringRes.kuqun_invite_anchor_inviting));
            return;
        }

        // Mode 1 sends a link PK and mode 2 starts an across-room battle; any other mode does
        // nothing.
        if (mode == 1) {
            sendLinkInvite(entity);
        } else if (mode == 2) {
            inviteAcrossBattle(entity);
        }
    }

    private void inviteAcrossBattle(KuqunInviteAnchorEntity entity) {
        if (entity == null) {
            return;
        }

        // Only a positive group id equal to the current room is refused, so an entity without a
        // group id passes this check.
        if (entity.group_id > 0 && entity.group_id == GroupStatusManager.getInstance().getGroupId()) {
            KuqunUtils.showToast("无法邀请自己的房间对战");
            return;
        }

        KuQunChatFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment != null && fragment.isAlive()) {
            // The battle starts only if the fragment passes the battle precondition check, and the
            // network is checked once more right before it.
            if (AcrossBattleUtil.INSTANCE.checkCanStartBattle(fragment, true, null, null)) {
                if (NetworkUtils.isNetworkAvailableWithContext(context)) {
                    showProgress();
                    // The success callback closes the loading dialog and reports mode 2 to the
                    // callback; the failure callback only closes the dialog.
                    AcrossBattleUtil.INSTANCE.startBattleWithFailure(1,
                            GroupStatusManager.getInstance().getGroupId(),
                            entity.group_id, new Function0() {
                                @Override
                                public Object invoke() {
                                    // 邀请成功
                                    dismissProgress();
                                    if (callback != null) {
                                        callback.onInviteResult(2, entity);
                                    }
                                    return null;
                                }
                            }, new Function0() {
                                @Override
                                public Object invoke() {
                                    // 邀请失败
                                    dismissProgress();
                                    return null;
                                }
                            });
                }
            }
        }
    }

    private void sendLinkInvite(KuqunInviteAnchorEntity entity) {
        if (entity == null) {
            return;
        }
        // The link path is blocked as a whole when PKMessageParser does not allow inviting,
        // without any toast.
        if (!PKMessageParser.canInvite()) {
            return;
        }

        if (entity.group_id > 0 && entity.group_id == GroupStatusManager.getInstance().getGroupId()) {
            KuqunUtils.showToast("无法邀请自己的房间对战");
            return;
        }

        // Checked after the own-room refusal, so a blocked own-room invite still shows its toast
        // while a request runs.
        if (requesting) {
            return;
        }
        requesting = true;

        showProgress();
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object o) {
                        // Runs on the io thread and sends the rival group, the current group and
                        // the player's room tag.
                        return KuqunPkProtocolManager.launchPk(1, entity.group_id, GroupStatusManager.getInstance().getGroupId(), PlayerCommander.getRoomTag());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
            // On an error the flag and loading dialog are reset here, then the error goes to
            // ErrorLoggingAction.
            @Override
            public void call(Throwable throwable) {
                requesting = false;
                dismissProgress();
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                final EmotionResult result = (EmotionResult) o;
                // Reset before the result is checked, so a null result or a failed status still
                // allows the next invite.
                requesting = false;
                dismissProgress();

                if (result == null) {
                    return;
                }
                // Status 1 counts as success; any other status shows the server message, or a
                // fixed network message when it is empty.
                if (result.status == 1) {

                    // 保存 发送这时的 自己和对方信息
                    PKMessageParser.groupId = GroupStatusManager.getInstance().getGroupId();
                    // Both ids are read at the moment the reply arrives, keeping the sender's own
                    // room and the invited room for later PK messages.
                    PKMessageParser.rivalGroupId = entity.group_id;

                    // Marks the entity as inviting so invite refuses to send it again.
                    entity.is_inviting = 1;
                    if (callback != null) {
                        callback.onInviteResult(1, entity);
                    }
                } else {
                    if (!TextUtils.isEmpty(result.errorMsg)) {
                        KuqunUtils.showToast(result.errorMsg);
                    } else {
                        KuqunUtils.showToast("网络异常，请稍后再试");
                    }
                }
            }
        }, new ErrorLoggingAction());
    }

    public void showProgress() {
        if (context == null) {
            return;
        }
        // The dialog is built once with touch-outside off and the loading text, and later calls
        // only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setLoadingText(context.getString(KuqunResources.StringRes.kuqun_loading));
        }
        // Skipping show when already visible lets both invite paths call this without stacking
        // dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // An exception from dismiss is printed, not thrown, so cleanup in the request
            // callbacks cannot fail the caller.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called only on success; mode is 1 for a link PK and 2 for an across-room battle.
     */
    public interface InviteCallback {
        void onInviteResult(int mode, KuqunInviteAnchorEntity entity);

    }
}
