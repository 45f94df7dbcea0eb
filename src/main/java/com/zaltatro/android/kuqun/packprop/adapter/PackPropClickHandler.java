/*
 * Turns a tap on a pack prop item into an action chosen first by the item's type and then by its
 * status. Most actions are posted as Messages to the shared Handler, whose owner does the real
 * work: what 15 from the use paths and what 16 from the transformable gift path. Messages carry
 * the item, or a Pair of receiver id and item, with flags in arg1 and arg2. Some statuses go
 * through a confirm dialog first and only post on its positive click. Stat events are sent
 * alongside the actions, and the server-upgrade check runs before anything else, so while it
 * blocks, every tap, even a null item, is dropped without a toast.
 */
package com.zaltatro.android.kuqun.packprop.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftCallbacks;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.ktvgift.dialog.adapter.GiftMicSeatPanel;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.packprop.PackPropGiftBatchSendButton;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropConstant;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.List;

/**
 * @Description: 用于点击处理
 */

public class PackPropClickHandler {

    /**
     * Taken from the activity's base context; used for the upgrade check, string resources and
     * stat events.
     */
    private Context context;

    private Activity activity;
    /**
     * Receives every action message; a null handler silently stops the sendable and special
     * branch.
     */
    private Handler handler;
    private SelectGiftDialog giftDialog;

    private PackPropGiftBatchSendButton batchButton;
    private GiftCallbacks.GiftRules giftSelector;

    /**
     * The activity must be non-null, because getBaseContext is called on it straight away.
     */
    public PackPropClickHandler(Activity activity, SelectGiftDialog dialog, Handler handler, GiftCallbacks.GiftRules selector, PackPropGiftBatchSendButton batchButton) {
        this.activity = activity;
        this.giftDialog = dialog;
        this.context = activity.getBaseContext();
        this.handler = handler;
        this.giftSelector = selector;
        this.batchButton = batchButton;
    }

    public void handleItemClick(PackagePropItem item, boolean isLandscaped) {
        if (SwitchServerUtils.blockIfUpgrading(context)) return;
        if (item != null) {
            // Types are tested in a fixed order (sendable or special, then type 1, transformable,
            // limited), and the first match wins; an item that matches none only gets a toast.
            if (PackagePropConstant.isSendable(item.getType()) || PackagePropConstant.isSpecialProp(item.getType())) {
                if (handler == null) {
                    return;
                }
                // Status 1 opens the trial confirm, 3 posts at once, and 0 opens the normal
                // confirm; any other status does nothing.
                boolean asTrail = (item.getStatus() == 1);
                if (asTrail) {
                    showUseDialog(true, item, isLandscaped);
                } else if (item.getStatus() == 3) {
                    reportUse(item, false);
                    // A pending, unhandled use message is dropped first, so repeated taps replace
                    // it rather than queue several uses.
                    handler.removeMessages(15);
                    Message msg = handler.obtainMessage(15, item);
                    // arg1 1 marks a non-trial use, the same value the confirm dialog sets when
                    // asTrial is false; arg2 is 1 in landscape and 0 in portrait.
                    msg.arg1 = 1;
                    msg.arg2 = isLandscaped ? 1 : 0;
                    msg.sendToTarget();
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16901)
                            .setAction("使用").setSource("包裹").setItemName(item.getName()));
                } else if (item.getStatus() == 0) {
                    showUseDialog(false, item, isLandscaped);
                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16901)
                            .setAction("使用").setSource("包裹").setItemName(item.getName()));
                }
            } else if (item.getType() == 1) {
                // 跳转外链
                if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().jump_url)) {
                    reportUse(item, false);
                    KuqunUtils.openWebPage(giftSelector.getRoomLevel(), item.getExtra().jump_url);
                }
            } else if (PackagePropConstant.isTransformable(item.getType())) {
                // 可变换的礼物：代码层面为礼物
                if (item.getGiftInfoBean() == null) {
                    return;
                }
                // When isSelf is false, or there is no member panel, the receiver checks are
                // skipped and the item is posted on its own.
                boolean canSendToOthers = giftSelector.isSelf();
                GiftMicSeatPanel ownerPanel = giftDialog.giftMemberPanel;
                if (canSendToOthers && ownerPanel != null) {
                    // 最后检查一遍接收人. 只能对一个人传送包裹里的礼物
                    List<Long> receiverIds = ownerPanel.getSelectedUserIds();
                    // An empty selection aborts with a toast before any message is cleared or
                    // posted.
                    if (receiverIds.size() == 0) {
                        KuqunUtils.showToast("请选择要送礼的对象");
                        return;
                    }
                    if (!ownerPanel.hasSingleSelection()) {
                        KuqunUtils.showToast("包裹礼物暂不支持批量送出");
                        return;
                    }
                }
                handler.removeMessages(16);
                // The item alone is the default payload. It becomes Pair(receiver, item) only when
                // exactly one user is selected and that user is not the anchor, for example [42]
                // with anchor 7 gives Pair(42, item), while [7] sends the bare item.
                Object data = item;
                if (canSendToOthers && ownerPanel != null) {
                    List<Long> userIds = ownerPanel.getSelectedUserIds();
                    if (userIds.size() == 1) {
                        long receiverId = userIds.get(0);
                        if (receiverId != GroupStatusManager.getInstance().getAnchorId()) {
                            data = new Pair<>(userIds.get(0), item);
                        }
                    }
                }
                Message msg = handler.obtainMessage(16, data);
                // The batch count is used only for type 5 while the batch button is shown; every
                // other send counts as 1.
                if (item.getType() == 5 && batchButton.isShown()) {
                    msg.arg1 = batchButton.getCount();
                } else {
                    msg.arg1 = 1;
                }
                int count = msg.arg1;
                // Used only for the stat event, e.g. 10 coins × count 3 reports a value of 30.
                int totalValue = item.getGiftInfoBean().coins * count;
                msg.sendToTarget();
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16901).
                        setAction("赠送").setSource("包裹").setItemName(item.getName())
                        .setCount(String.valueOf(count)).setValue(String.valueOf(totalValue)).setFlag("1"));
                // 预先检查礼物资源是否缺失
                if (item != null && item.getGiftInfoBean() != null) {
                    final int giftId = item.getGiftInfoBean().gift_id;
                    // The resource download is queued on a background executor after the message
                    // is sent, so the tap does not wait for it.
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            GiftResourceManager2.getInstance().insertDownload(giftId, false, true);
                        }
                    });
                }
            } else if (PackagePropConstant.isLimited(item.getType())) {
                // 限时道具
                if (item.getStatus() == 0) {
                    // When not live, only a toast is shown: no dialog and no stat.
                    if (GroupStatusManager.getInstance().isNotLive()) {
                        AppContext.showToast(context.getResources().getString(KuqunResources.StringRes.not_live_tip));
                    } else {
                        showUseDialog(false, item, isLandscaped);
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16901)
                                .setAction("使用").setSource("包裹").setItemName(item.getName()));
                    }
                }
            } else {
                AppContext.showToast("当前版本暂不支持该道具");
            }
        } else {
            AppContext.showToast("未选中道具");
        }
    }

    /**
     * Nothing is shown once the activity is finishing, so no dialog is attached to a window that
     * is going away. Limited props always get the renew dialog whatever asTrial is.
     */
    private void showUseDialog(boolean asTrial, final PackagePropItem packItem, final boolean isLandscaped) {
        if (packItem != null && !this.activity.isFinishing()) {
            MessageDialog messageDialog;

            if (PackagePropConstant.isLimited(packItem.getType())) {
                messageDialog = PackagePropUtils.buildRenewConfirnDialog(this.activity, packItem);
            } else {
                messageDialog = PackagePropUtils.buildUseConfirmDialog(this.activity, packItem, asTrial);
            }

            // Only the positive button posts a message; cancelling or picking an option leaves the
            // queue untouched.
            messageDialog.setOnDialogClickListener(new DialogActionListener() {
                @Override
                public void onPositiveClick() {
                    if (packItem != null) {
                        reportUse(packItem, asTrial);
                        handler.removeMessages(15);
                        Message msg = handler.obtainMessage(15, packItem);
                        // 0 for a trial use, 1 otherwise, matching the direct status-3 path.
                        msg.arg1 = (asTrial ? 0 : 1);
                        msg.arg2 = (isLandscaped ? 1 : 0);
                        msg.sendToTarget();
                    }
                }
                @Override
                public void onNegativeClick() {
                }
                @Override
                public void onOptionClick(DialogItem dialogItem) {
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Picks stat event 14848 for a trial use and 14847 otherwise, with the prop id as the value.
     */
    private void reportUse(PackagePropItem item, boolean asTrail) {
        KuqunEasyTrace event = new KuqunEasyTrace(context, asTrail ? KuqunStatEvents.statEvent14848 : KuqunStatEvents.statEvent14847);
        event.setSvarValue(String.valueOf(item.getProp_id()));
        BiTraceSender.sendBiEvent(event);
    }
}
