package com.zaltatro.android.kuqun.ktvgift;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftEntityWrapper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.control.GiftController;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.event.ChatMessageEvent;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The room's gift sender: fills the gift panel with the room's gift list, holds the panel state
 * (target, tab, count, cart, selected users, limit, balance) and sends through GiftController, whose mode 1 goes through the room's gift send
 * protocol. With the gift switch off the controller runs without that protocol, so sends do
 * nothing. Built by KuqunChatSendGiftDele and KuQunGuessInitiateFragment.
 */
public class KtvGiftSender extends AbsKuqunSendGift {
    /** GiftController reports a refreshed balance as handler message 8 carrying a CoinBalance. */
    private static final int MSG_BALANCE = 8;

    private final Activity activity;
    private final DelegateFragment fragment;
    private final GiftController giftController;
    /** The gift panel, built on the first show. InteractiveGiftDialog reads its member panel. */
    public SelectGiftDialog dialog;

    private long groupId;
    private long targetUserId;
    private int targetType;
    private int senderPosition;
    private boolean giftEnabled;
    private long roomId;

    private GiftActionListener actionListener;
    private DialogInterface.OnDismissListener dismissListener;
    private double balance;
    private int giftCount;
    private int sentCount;
    private int selectedTab;
    private boolean loading;
    private GiftComboInfo detailInfo;
    private final List<GiftComboInfo> cart = new ArrayList<>();
    private final Set<Long> selectedUsers = new LinkedHashSet<>();

    public KtvGiftSender(Activity activity, DelegateFragment fragment, long groupId, long targetUserId, boolean giftSwitchOn, int senderPosition, long roomId) {
        this(activity, fragment, groupId, targetUserId, giftSwitchOn, senderPosition, roomId, false);
    }

    public KtvGiftSender(Activity activity, DelegateFragment fragment, long groupId, long targetUserId, boolean giftSwitchOn, int senderPosition, long roomId, boolean giftEnabled) {
        this.activity = activity;
        this.fragment = fragment;
        this.groupId = groupId;
        this.targetUserId = targetUserId;
        this.senderPosition = senderPosition;
        this.roomId = roomId;
        this.giftEnabled = giftEnabled;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_BALANCE && msg.obj instanceof GiftController.CoinBalance) {
                    updateBalance(((GiftController.CoinBalance) msg.obj).fxCoin);
                }
                // Message 1 follows the panel's gift list: the gift selectTab names is picked there.
                if (msg.what == 1 && msg.obj instanceof List && dialog != null) {
                    dialog.pickGift(selectedTab, (List<com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup>) msg.obj);
                }
            }
        };
        this.giftController = new GiftController(handler, activity, giftSwitchOn ? 1 : 0, new GiftController.GiftResultCallback() {
            @Override
            public void onGiftSent(int type, int comboLevel, GiftItem gift, GiftComboInfo entity) {
                hideLoading();
                showGiftAnimation(type, sentCount, gift != null ? gift.getName() : null);
            }

            @Override
            public void onGiftUpdated(int type, int count, GiftComboInfo entity) {
                hideLoading();
            }

            @Override
            public void onGiftResult(int id, int type, boolean success, GiftComboInfo entity) {
                hideLoading();
            }

            @Override
            public void onGiftBalanceUpdated(int type, int count, GiftComboInfo entity) {
                hideLoading();
                refreshBalance();
            }

            @Override
            public void onGiftFailed(int errcode, int id, String message, GiftComboInfo entity) {
                hideLoading();
                if (!TextUtils.isEmpty(message)) {
                    KuqunUtils.showToast(message);
                }
            }
        });
    }

    @Override
    public void show(int type) {
        if (KuqunUtils.isContextDead(activity)) {
            return;
        }
        if (dialog == null) {
            dialog = new SelectGiftDialog(activity);
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(d);
                    }
                }
            });
            // The panel's send button sends the selected gift with the count set on this sender.
            dialog.setGiftPanelListener(new SelectGiftDialog.GiftPanelListener() {
                @Override
                public void onSendGift(GiftItem gift) {
                    sendGift(gift.getPosition(), Math.max(giftCount, 1), gift.getName(), null, 0, 0, senderPosition, null, null);
                }
            });
            giftController.setGiftLoadCallback(dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The meili mode opens on the panel's given tab; the normal mode loads the default list.
        if (type == DialogType.MEILI_MODE) {
            giftController.showGiftPanel(selectedTab);
        } else {
            giftController.showGiftPanelDefault();
        }
        giftController.refreshBalance(true);
    }

    @Override
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public void setActionListener(GiftActionListener listener) {
        this.actionListener = listener;
    }

    /** The options come with each open of the panel: their count and target are taken, then it shows. */
    @Override
    public void setPropListener(KuqunChatSendGiftDele.SendGiftOptions options) {
        if (options == null) {
            return;
        }
        setGiftCount(options.getCount());
        if (options.getTargetId() > 0) {
            selectedUsers.clear();
            selectedUsers.add(options.getTargetId());
        }
        show(DialogType.NORMAL_MODE);
    }

    @Override
    public void showGiftAnimation(int type, int count, String message) {
        if (!TextUtils.isEmpty(message) && fragment != null && fragment.isAlive()) {
            fragment.showToast(count > 1 ? message + " x" + count : message);
        }
    }

    /**
     * The gift is looked up in the room's gift list (for its price), then sent to the selected
     * users, else to the target user, else to the room's anchor, else with no target. The click event goes out with the
     * request, the send event once the request is sent.
     */
    @Override
    public void sendGift(final int giftId, final int count, final String giftName, final String extra, int source, int mode, int position, ChainedTraceEvent clickEvent, final ChainedTraceEvent sendEvent) {
        if (clickEvent != null) {
            BiTraceSender.sendBiEvent(clickEvent);
        }
        showLoading();
        giftController.sendGift(giftId, count, new GiftController.GiftSendCallback() {
            @Override
            public void onSendResult(boolean success, ChatMessageEvent event) {
                if (!success || event == null) {
                    hideLoading();
                    if (!TextUtils.isEmpty(giftName)) {
                        KuqunUtils.showToast(giftName);
                    }
                    return;
                }
                GiftComboInfo entity = detailInfo != null && detailInfo.getGiftId() == giftId ? detailInfo : null;
                List<Long> targets = new ArrayList<>(selectedUsers);
                if (targets.isEmpty()) {
                    if (targetUserId > 0) {
                        targets.add(targetUserId);
                    } else if (roomId > 0) {
                        targets.add(roomId);
                    }
                }
                // ChatMessageEvent carries the gift's price in subType.
                GiftEntityWrapper wrapper = new GiftEntityWrapper.Builder()
                        .setBase(giftId, event.subType, entity != null ? entity.getGlamourRate() : 0)
                        .setCounts(count, count)
                        .setTargetIds(targets)
                        .setSeq(entity != null ? entity.getComboSeq() : null)
                        .setContent(extra)
                        .build();
                sentCount = count;
                giftController.sendGiftWithCallback(entity, wrapper);
                if (sendEvent != null) {
                    BiTraceSender.sendBiEvent(sendEvent);
                }
            }
        });
    }

    /** Sets the target user and the group the coins are counted for; the type says whose coins. */
    @Override
    public void updateCoins(int type, long targetUserId, long groupId) {
        this.targetType = type;
        this.targetUserId = targetUserId;
        this.groupId = groupId;
    }

    @Override
    public void updateBalance(double balance) {
        this.balance = balance;
    }

    /** Resolves the gift by its id in the room's list and hands the result to the callback. */
    @Override
    public void applyGiftResult(int giftId, long count, GiftController.GiftSendCallback callback) {
        giftController.sendGift(giftId, count, callback);
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void clearGifts() {
        cart.clear();
        selectedUsers.clear();
        detailInfo = null;
        giftCount = 0;
    }

    @Override
    public void refreshBalance() {
        giftController.refreshBalance(true);
    }

    @Override
    public void setGiftEnabled(int position, boolean enabled) {
        this.senderPosition = position;
        this.giftEnabled = enabled;
    }

    @Override
    public void setGiftCount(int count) {
        this.giftCount = count;
    }

    @Override
    public int getGiftCount() {
        return giftCount;
    }

    /** The gift whose detail the panel shows; the action listener may swap it for its own. */
    @Override
    public void showGiftDetail(GiftComboInfo info) {
        this.detailInfo = actionListener != null && info != null ? actionListener.resolveGift(info) : info;
        if (actionListener != null && detailInfo != null) {
            actionListener.setGiftSelected(detailInfo, true);
        }
    }

    @Override
    public void addToCart(GiftComboInfo info) {
        if (info != null && !cart.contains(info)) {
            cart.add(info);
        }
    }

    @Override
    public void removeFromCart(GiftComboInfo info) {
        cart.remove(info);
        if (actionListener != null && info != null) {
            actionListener.setGiftSelected(info, false);
        }
    }

    /** A null limit clears it. The pack props are reloaded under the new limit. */
    @Override
    public void setLimit(PackPropPanelData.PackPropLimit limit) {
        giftController.sendPackProp(false, limit);
    }

    @Override
    public void setSelectedUser(long userId, boolean selected) {
        if (selected) {
            selectedUsers.add(userId);
        } else {
            selectedUsers.remove(userId);
        }
    }

    /** The name of the gift with this id in the room's list, or "" when it is not there. */
    @Override
    public String getTabName(int position) {
        return giftController.getGiftName(position);
    }

    @Override
    public void selectTab(int position) {
        this.selectedTab = position;
    }

    @Override
    public void showLoading() {
        this.loading = true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void hideLoading() {
        this.loading = false;
    }

    @Override
    public void onResume() {
        giftController.refreshBalance(true);
    }

    @Override
    public void onPause() {
        giftController.stopGiftAnimation();
    }

    @Override
    public void release() {
        dismiss();
        if (dialog != null && dialog.giftMemberPanel != null) {
            dialog.giftMemberPanel.unregister();
        }
        giftController.onDestroy();
        cart.clear();
        selectedUsers.clear();
        actionListener = null;
        dismissListener = null;
    }
}
