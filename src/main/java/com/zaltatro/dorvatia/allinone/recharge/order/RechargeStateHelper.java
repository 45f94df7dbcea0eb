/*
 * Tracks whether a user has recharged and whether a recharge gift bag is available, caching both
 * per id in shared preferences. checkRechargeState answers from the cache when it can and
 * otherwise calls fetchRechargeState, which sends RechargeStateRequest, rewrites the cache and
 * notifies a RechargeStateListener. showRechargeTip uses the cached gift-bag state to choose
 * between a plain toast and a fresh fetch that may open a gift-bag dialog. Both keys read 2 when
 * nothing is stored.
 */
package com.zaltatro.dorvatia.allinone.recharge.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.recharge.request.RechargeStateRequest;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;

public class RechargeStateHelper {

    /**
     * onRechargeState can fire twice for one check, once from the cache and once from the network;
     * onRechargeFailed follows only a failed fetch.
     */
    public interface RechargeStateListener {
        void onRechargeFailed();

        void onRechargeState(RechargeStateEvent event);
    }

    /**
     * Returns the cached 1 or 0, or 2 when the id is 0 or nothing usable is cached. An id of 0
     * returns at once, with no notification and no fetch. For example, a cached 0 gives the
     * listener an event with hasRecharge 0, then starts a fetch that may report 1 later, while the
     * method returns 0.
     */
    public static int checkRechargeState(Context context, Class<? extends Activity> aClass, long kugouId, RechargeStateListener listener) {
        if (kugouId == 0) {
            return 2;
        }
        String key = "key_has_recharge" + kugouId;
        int rechargeCache = (int) SpUtils.get(context, key, 2);
        //有充值记录，什么都不用干了
        if (rechargeCache == 1) {
            // A cached 1 is final here: the listener gets hasRecharge 1 with gift bag 2, and no
            // request is sent.
            RechargeStateEvent event = new RechargeStateEvent();
            event.hasRecharge = 1;
            event.hasGiftBag = 2;
            notifyListener(listener, event);
            return event.hasRecharge;
        }
        //无充值记录则更新状态
        else if (rechargeCache == 0) {
            RechargeStateEvent event = new RechargeStateEvent();
            event.hasRecharge = 0;
            event.hasGiftBag = 2;
            notifyListener(listener, event);
            fetchRechargeState(context, aClass, kugouId, listener);
            return event.hasRecharge;
        }
        //无本地缓存
        else {
            // Any other cached value, including the default 2, starts a fetch and returns 2
            // without an immediate notification.
            fetchRechargeState(context, aClass, kugouId, listener);
            return 2;
        }
    }

    private static void notifyListener(RechargeStateListener listener, RechargeStateEvent event) {
        if (listener != null) {
            listener.onRechargeState(event);
        }
    }

    public static void fetchRechargeState(final Context context, Class<? extends Activity> mClass, final long kugouId, final RechargeStateListener listener) {
        new RechargeStateRequest(context, mClass).send(new ObjectCallback<RechargeStateEvent>() {
            @Override
            public void onSuccess(RechargeStateEvent rechargeStateEvent) {
                handleState(rechargeStateEvent);
            }

            public void handleState(RechargeStateEvent state) {
                // A null parsed state ends silently, without calling either listener method.
                if (state == null) {
                    return;
                }
                //充值
                String key = "key_has_recharge" + kugouId;
                // The server's flag is stored as given, so a later checkRechargeState can answer
                // from the cache.
                SpUtils.put(context, key, state.hasRecharge);
                //充值福袋
                if (state.hasRecharge == 1 && state.hasGiftBag == 0) {
                    SpUtils.put(context, "key_has_gif_bag" + kugouId, 3);
                } else {
                    SpUtils.put(context, "key_has_gif_bag" + kugouId, state.hasGiftBag);
                }
                // The listener sees the server values, not the 3 that may have been written above.
                notifyListener(listener, state);
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (listener != null) {
                    listener.onRechargeFailed();
                }
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onRechargeFailed();
                }
            }
        });
    }

    public static int getGiftBagState(Context context, long kugouId) {
        // Defaults to 2 when nothing has been stored for the id.
        return (int) SpUtils.get(context, "key_has_gif_bag" + kugouId, 2);
    }

    /**
     * Uses GlobalUser.getUserId() as the id, while checkRechargeState takes the id as a parameter.
     */
    public static void showRechargeTip(final Context context, final String tip, RechargeStateListener listener) {
        if (context == null) {
            return;
        }
        //没有充值福袋
        if (getGiftBagState(context, GlobalUser.getUserId()) == 3) {
            // A cached 3 skips the network. Without a listener, the tip is shown as a toast if it
            // is non-empty; with one, the listener gets a built event carrying gift bag 3 and
            // recharge 1.
            if (listener == null) {
                if (!TextUtils.isEmpty(tip)) {
                    FxToast.show(context, tip);
                }
            } else {
                RechargeStateEvent event = new RechargeStateEvent();
                event.hasGiftBag = 3;
                event.hasRecharge = 1;
                listener.onRechargeState(event);
            }
        } else {
            // When the caller passes no listener, a default one opens the gift-bag dialog only for
            // gift bag 1 with a non-empty activity URL. Otherwise, and on failure, it falls back
            // to the tip toast.
            RechargeStateListener myListener = listener == null ? new RechargeStateListener() {
                @Override
                public void onRechargeState(RechargeStateEvent rechargeStateEvent) {
                    if (rechargeStateEvent != null && rechargeStateEvent.hasGiftBag == 1 && !TextUtils.isEmpty(rechargeStateEvent.activityUrl)) {
                        Dialog dialog = DialogUtils.showConfirmDialog(context, context.getString(ResourceIds.StringIds.giftBagDialogTitle),
                                context.getString(ResourceIds.StringIds.giftBagDialogMessage), context.getString(ResourceIds.StringIds.giftBagDialogConfirm),
                                true, new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        // Confirming dismisses the dialog and opens the activity
                                        // URL through AppFacade.showBrowser.
                                        dialog.dismiss();
                                        AppFacade.showBrowser(context, rechargeStateEvent.activityUrl);
                                    }

                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {
                                    }
                                });
                        ((TextView) dialog.findViewById(android.R.id.title))
                                .setTextColor(context.getResources().getColor(ResourceIds.ColorIds.dialogTitleColor));
                        ((TextView) dialog.findViewById(android.R.id.message))
                                .setTextColor(context.getResources().getColor(ResourceIds.ColorIds.dialogMessageColor));
                    } else {
                        if (!TextUtils.isEmpty(tip)) {
                            FxToast.show(context, tip);
                        }
                    }
                }

                @Override
                public void onRechargeFailed() {
                    if (!TextUtils.isEmpty(tip)) {
                        FxToast.show(context, tip);
                    }
                }
            } : listener;
            // The request gets the context's class only when the context is an Activity, and null
            // otherwise.
            fetchRechargeState(context,
                    context instanceof Activity ? ((Activity) context).getClass() : null,
                    GlobalUser.getUserId(), myListener);
        }
    }

}
