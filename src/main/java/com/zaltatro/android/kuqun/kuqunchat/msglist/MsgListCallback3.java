package com.zaltatro.android.kuqun.kuqunchat.msglist;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.app.msgchat.ChatAudioPlayer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunchat.event.CodeTextEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.events.KuqunDebugManager;
import com.zaltatro.android.kuqun.kuqunchat.events.ZegoEventManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMessageHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Relays player service callbacks to the message list listener.
 */
public class MsgListCallback3 extends PlayerListenerStub {
    static final String TAG = "后台通用回调";
    private MsgListCallback2 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<KuqunMsgRecyclerAdapter> activityRef;

    public void setListener(MsgListCallback2 listener) {
        this.listener = listener;
    }

    public MsgListCallback3(KuqunMsgRecyclerAdapter activity) {
        super(1);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onLinkLoaded(String link, boolean success) throws RemoteException {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && success) {
                        listener.onPlayResult(true);
                    }
                    if (PlaybackServiceUtil.hasTimer() && !PlaybackServiceUtil.isInLive()) {
                        activity.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onSeatChanged(final int seat) {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSeatResult(true, seat);
                    }
                }
            });
        }
    }

    @Override
    public void onModeChanged(final int type) {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.updateMode(type == 1);
                    }
                }
            });
        }
    }


    @Override
    public void onTypeChanged(final int type) {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.updateType(type);
                    }
                }
            });
        }
    }

    @Override
    public void onLinkFinished(final String link, final int type, final boolean success, final int result) throws RemoteException {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (success) {
                            listener.onPlayResult(false);
                        } else {
                            if (TextUtils.isEmpty(link))
                                listener.onSeatResult(false, result);
                        }
                    }
                    activity.notifyDataSetChanged();
                    if (type == 4) {
                        if (!TextUtils.isEmpty(link))
                            if (link.startsWith("http://")) {
                                if (NetMusicNetworkChecker.isNetworkAvailable(activity.getContext())) {
                                    ChatAudioPlayer.playUrl("", link, false);
                                }
                            }
                    } else if (type == 2) {
                        if (!TextUtils.isEmpty(link))
                            if (link.startsWith("http://")) {
                                ChatAudioPlayer.playUrl("", link, true);
                            }
                    }
                }
            });
        }

    }

    @Override
    public void onOrderDetail(final int type, final String id, final long mixChannelid, final int result, final String msg)
            throws RemoteException {
        final KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            activity.postToFragment(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.handleMixResult(type, id, mixChannelid, result, msg);
                    }
                }
            });
        }
    }

    private static String orderText(int orderCode) {
        return orderCode == 24 ? "" : orderCode + "";
    }

    @Override
    public void onUsersOrder(final int type, final long[] idList, final int[] typeList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                KuqunMsgRecyclerAdapter activity = activityRef.get();
                if (activity != null && listener != null) {
                    listener.updateIdList(type, idList, typeList);
                }
            }
        });

    }

    /**
     * 线程安全
     *
     * @param type
     * @param show
     * @param str
     */
    @Override
    public void onFlagOrder(final int type, final boolean show, final String str) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                KuqunMsgRecyclerAdapter activity = activityRef.get();
                if (activity != null && listener != null) {
                    listener.showTip(type, str, show);
                }
            }
        });
    }

    @Override
    public void onOrder(final int orderCode, final long msgInt, final String msgStr) throws RemoteException {
        super.onOrder(orderCode, msgInt, msgStr);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onOrder --- :" + orderText(orderCode) + " " + msgInt + " " + msgStr);
        }
        KuqunMsgRecyclerAdapter activity = activityRef.get();
        if (activity != null) {
            if (orderCode == 14) {
                if (msgInt == 1) {
                    if (TextUtils.isEmpty(msgStr)) {
                        return;
                    }
                    if (listener != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msgStr);
                            int type = jsonObject.optInt("type");
                            int seat_no = jsonObject.optInt("live_seat");
                            listener.onLinkAsk(type, true, seat_no);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                } else {
                    if (listener != null)
                        listener.onLinkAsk(-1, false, 0);

                }
            } else if (orderCode == 19) {
                GroupStatusManager.getInstance().setManageLinkFlag(msgInt == 1);
                if (msgInt == 1) {
                    boolean mnageLinks = KuqunPreference.isManageLink();
                    GroupStatusManager.getInstance().updateManageLinkBit(mnageLinks);
                    PlayerCommander.sendManageLinkState();
                } else {
                    KuqunPreference.setManageLink(false);
                }
            } else if (orderCode == 20) {
                // no action for this order
            } else if (orderCode == 21) {
                ManageLiveHelper.applyLinkActionData(msgStr, (int) msgInt);
            } else if (orderCode == 23) {
                ManageLiveHelper.handleLinkEvent(msgStr);
            } else if (orderCode == 24) {
                if (VoiceNullHelper.isLiveActive()) {
                    VoiceNullHelper.getInstance().onVoiceLevelUpdate((int) msgInt);
                }
            } else if (orderCode == 25) {
                if (listener != null)
                    listener.onMuteEvent((int) msgInt, msgStr != null);
            } else if (orderCode == 26) {
                // no action for this order
            } else if (orderCode == 27) {
                // no action for this order
            } else if (orderCode == 28) {
                EventBus.getDefault().post(new CodeTextEvent(3, null));
            } else if (orderCode == 29) {
                KuQunMessageHelper.showOwnerCallTips();
            } else if (orderCode == 30) {
                if (listener != null) {
                    int tar = 0;
                    try {
                        tar = Integer.parseInt(msgStr);
                    } catch (Exception e) {
                        KgLog.ignoreThrowable(e);
                    }
                    listener.onMultiSeatLinkSwitch(msgInt == 1, tar);
                }
            } else if (orderCode == 31) {

                boolean open = false;
                try {
                    open = Integer.parseInt(msgStr) == 1;
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
                KuQunGroupMembersManager.getInstance().setUserLinkOpen(msgInt, open);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logDebugWithTag(orderCode == 6 ? "KuqunVoiceMsgPlayerCallBack" : "tracelog KuqunVoiceMsgPlayerCallBack", "onOrder - orderCode:" + orderCode + " msgInt:" + msgInt + " " + msgStr);
                        }

                        if (listener != null) {
                            if (orderCode == 1 || orderCode == 3) {
                                listener.onPlayOrder(msgInt, orderCode == 1, msgStr);
                            } else if (orderCode == 2) {
                                listener.onStartStop(msgInt == 1, msgStr);
                            } else if (orderCode == 8) {
                                listener.showTipByCode((int) msgInt);
                            } else if (orderCode == 9) {
                                listener.onMixBan(msgInt, msgStr == null ? 0 : Integer.parseInt(msgStr));
                            } else if (orderCode == 10) {
                                listener.onCodeMessage((int) msgInt, msgStr);
                            } else if (orderCode == 11) {
                                listener.onStopMv((int) msgInt);
                            } else if (orderCode == 18) {
                                if (msgInt == 0) {
                                    ZegoEventManager.getInstance().addEvent(msgStr);
                                } else if (msgInt == 1) {
                                    KuqunDebugManager.getInstance().addEvent(msgStr);
                                }
                            } else if (orderCode == 32) {
                                listener.onKsingMix(msgInt == 1, msgStr);
                            } else if (orderCode == 33) {
                                listener.onStopCommonStream(msgStr);
                            } else if (orderCode == 35) {
                                listener.onSyncCounter(msgStr);
                            } else if (orderCode == 36) {
                                listener.onCurrentSeat((int) msgInt);
                            } else if (orderCode == 37) {
                                listener.showTipByCodeAndCount(0, (int) msgInt);
                            } else if (orderCode == 38) {
                                listener.showTipByCodeAndCount(1, (int) msgInt);
                            } else if (orderCode == 124) {
                                listener.onSongData(msgStr);
                            } else if (orderCode == 39) {
                                int onlineCount = msgInt == 1 ? 1 : 0;
                                EventBus.getDefault().post(new IdCountEvent(UserInfoHelper.getUserId(), onlineCount));
                            } else if (orderCode == 40) {
                                listener.onPkResult(msgStr);
                            } else if (orderCode == 41) {
                                listener.onGemDeduct(msgInt);
                            } else if (orderCode == 42) {
                                listener.onOrderMessage(msgInt, msgStr);
                            } else if (orderCode == 43) {
                                listener.onManageShowOpen();
                            } else if (orderCode == 44) {
                                listener.onManageShowClose();
                            } else if (orderCode == 45) {
                                listener.onAnchorUserStay(msgStr);
                            } else if (orderCode == 46) {
                                listener.onRoomLock(msgInt == 1, msgStr == null ? 0 : Integer.parseInt(msgStr));
                            } else if (orderCode == 47) {
                                listener.onShopInfo(msgStr);
                            }
                        }
                    }
                });

            }
        }
    }
}
