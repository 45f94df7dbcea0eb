package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusInfoUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

@PageInfoAnnotation(id = 179725513)
public class ChorusInviteFragment extends BaseFragment {
    public static boolean chorusDialogShowing = false;
    private ChorusInfoEntity chorusInfo;
    private Dialog inviteDialog;
    private Dialog loadingDialog;
    private View rootView;
    private boolean requestPending = false;

    public static void launch(ChorusInfoEntity chorusInfo) {
        if (chorusInfo != null && !chorusDialogShowing) {
            Bundle args = new Bundle();
            args.putParcelable("chorus_star_extras", chorusInfo);
            args.putBoolean("extra_hide_topbar", true);
            args.putBoolean("extra_bg_trasparent", true);
            args.putString("extra_fragment", ChorusInviteFragment.class.getName());
            args.putBoolean("extra_is_immerse", true);
            FARouterManager.getInstance().startActivity(AppFacade.getApplication(), 505466330, args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(AppResources.layout.chorus_invite_fragment, container, false);
        }
        readArguments();
        bindCloseButton();
        return this.rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Parcelable argument = args.getParcelable("chorus_star_extras");
            if (argument instanceof ChorusInfoEntity) {
                this.chorusInfo = (ChorusInfoEntity) argument;
                dispatchInvite();
                return;
            }
        }
        closePage();
    }

    private void bindCloseButton() {
        View view = this.rootView;
        if (view != null) {
            view.findViewById(AppResources.id.chorus_invite_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChorusInviteFragment.this.inviteDialog != null && ChorusInviteFragment.this.inviteDialog.isShowing()) {
                        ChorusInviteFragment.this.inviteDialog.dismiss();
                    } else {
                        ChorusInviteFragment.this.closePage();
                    }
                }
            });
        }
    }

    private void dispatchInvite() {
        ChorusInfoEntity chorusInfoEntity = this.chorusInfo;
        if (chorusInfoEntity != null && chorusInfoEntity.getRoomId() > 0) {
            if (LiveRoomInOneStaticCache.isRoomClosed() || LiveRoomInOneStaticCache.getRoomId() != this.chorusInfo.getRoomId()) {
                showSongInviteDialog();
            } else {
                showInviteDialog();
            }
        } else {
            closePage();
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            Dialog dialog = this.loadingDialog;
            if (dialog == null) {
                this.loadingDialog = new LoadingDialogBuilder(getActivity(), 0).setCancelable(true).show();
                return;
            } else {
                dialog.show();
                return;
            }
        }
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    private void showInviteDialog() {
        if (getActivity() == null || chorusDialogShowing) {
            return;
        }
        chorusDialogShowing = true;
        ChorusStatistics.reportEvent(getActivity(), "fx_Chorus_order_User_inviteChorus_window_show");
        this.inviteDialog = DialogUtils3.showConfirmDialog(getActivity(), null, "主播邀你开始合唱", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                ChorusInviteFragment.this.respondInvite(true);
                ChorusStatistics.reportEventWithValue(ChorusInviteFragment.this.getActivity(), "fx_Chorus_order_User_inviteChorus_window_click", "2");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                ChorusInviteFragment.this.rejectChorusInvite();
                ChorusStatistics.reportEventWithValue(ChorusInviteFragment.this.getActivity(), "fx_Chorus_order_User_inviteChorus_window_click", "1");
            }
        });
        Dialog dialog = this.inviteDialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            this.inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (ChorusInviteFragment.this.rootView != null) {
                        ChorusInviteFragment.this.rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChorusInviteFragment.this.closePage();
                            }
                        }, 300L);
                    } else {
                        ChorusInviteFragment.this.closePage();
                    }
                }
            });
        }
    }

    private void closePage() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        chorusDialogShowing = false;
    }

    private void showSongInviteDialog() {
        if (getActivity() == null) {
            return;
        }
        if (this.chorusInfo != null) {
            if (chorusDialogShowing) {
                return;
            }
            chorusDialogShowing = true;
            ChorusStatistics.reportEvent(getActivity(), "fx_Chorus_order_User_inviteChorus_window_show");
            String userName = this.chorusInfo.getStarNickName();
            SpannableString userNameSpan = new SpannableString(userName);
            userNameSpan.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", -16776961)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableTextBuilder.Appender builder = SpannableTextBuilder.with(new SpannableStringBuilder());
            builder.append(userNameSpan);
            String songName = this.chorusInfo.getSongName();
            builder.append("邀你开始合唱 《");
            builder.append(songName);
            builder.append("");
            builder.append("");
            this.inviteDialog = DialogUtils3.showConfirmDialog(getContext(), null, builder.build(), "", "", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    ChorusInviteFragment.this.respondInvite(false);
                    ChorusStatistics.reportEventWithValue(ChorusInviteFragment.this.getActivity(), "fx_Chorus_order_User_inviteChorus_window_click", "2");
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    ChorusInviteFragment.this.rejectChorusInvite();
                    ChorusStatistics.reportEventWithValue(ChorusInviteFragment.this.getActivity(), "fx_Chorus_order_User_inviteChorus_window_click", "1");
                }
            });
            Dialog dialog = this.inviteDialog;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                this.inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ChorusInviteFragment.this.closePage();
                        ChorusInviteFragment.chorusDialogShowing = false;
                    }
                });
            }
        }
    }

    private void rejectChorusInvite() {
        showLoading(false);
        if (this.chorusInfo != null && getActivity() != null && !this.requestPending) {
            this.requestPending = true;
            ChorusRequestApi.rejectChorusOrder(this.chorusInfo.getOrderId(), getActivity().getClass(), new BaseStringCallback() {
                @Override
                public void onSuccess(String requestJson) {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    if (ChorusInviteFragment.this.inviteDialog != null && ChorusInviteFragment.this.inviteDialog.isShowing()) {
                        ChorusInviteFragment.this.inviteDialog.dismiss();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    FxToast.show(ChorusInviteFragment.this.getContext(), TextUtils.isEmpty(errorMessage) ? "操作异常,请重试" : errorMessage, 0, 1);
                }

                @Override
                public void onNetworkError() {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    FxToast.show(ChorusInviteFragment.this.getContext(), "", 0, 1);
                }
            });
        }
    }

    private void respondInvite(final boolean startChorus) {
        showLoading(false);
        if (this.chorusInfo != null && getActivity() != null && !this.requestPending) {
            showLoading(true);
            this.requestPending = true;
            ChorusRequestApi.confirmChorusOrder(this.chorusInfo.getOrderId(), this.chorusInfo.getRoomId(), getActivity().getClass(), new BaseStringCallback() {
                @Override
                public void onSuccess(String requestJson) {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    if (startChorus) {
                        EventBus2.getDefault().post(new ChorusInfoUpdateEvent(ChorusInviteFragment.this.chorusInfo));
                    } else {
                        ChorusInviteFragment.this.enterLiveRoom();
                    }
                    if (ChorusInviteFragment.this.inviteDialog != null && ChorusInviteFragment.this.inviteDialog.isShowing()) {
                        ChorusInviteFragment.this.inviteDialog.dismiss();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    if (ChorusInviteFragment.this.inviteDialog != null && ChorusInviteFragment.this.inviteDialog.isShowing()) {
                        ChorusInviteFragment.this.inviteDialog.dismiss();
                    }
                    FxToast.show(ChorusInviteFragment.this.getContext(), TextUtils.isEmpty(errorMessage) ? "合唱操作异常,请稍后再试" : errorMessage, 0, 1);
                }

                @Override
                public void onNetworkError() {
                    ChorusInviteFragment.this.requestPending = false;
                    ChorusInviteFragment.this.showLoading(false);
                    FxToast.show(ChorusInviteFragment.this.getContext(), "", 0, 1);
                }
            });
        }
    }

    private void enterLiveRoom() {
        if (this.chorusInfo != null) {
            MobileLiveRoomListEntity liveRoom = LiveRoomEntityFactory.create(0L, this.chorusInfo.getRoomId(), "", "");
            liveRoom.setChorusInfoEntity(this.chorusInfo);
            FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoom).setRefer(2421).setFARefer(2421).setFAKeySource(Source.FX_CHORUS_INVIRE_ENTERROOM).enter(getContext());
        }
    }

    private static ChorusInfoEntity toChorusInfo(com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus.ChorusOrderEntity chorusOrderEntity) {
        if (chorusOrderEntity != null) {
            ChorusInfoEntity chorusInfo = new ChorusInfoEntity();
            chorusInfo.setFromReq(false);
            chorusInfo.setRoomId(chorusOrderEntity.roomId);
            chorusInfo.setOrderId(chorusOrderEntity.orderId);
            chorusInfo.setStarNickName(chorusOrderEntity.starNickName);
            chorusInfo.setUserNickName(chorusOrderEntity.userNickName);
            chorusInfo.setStarLogo(chorusOrderEntity.starLogo);
            chorusInfo.setUserLogo(chorusOrderEntity.userLogo);
            chorusInfo.setEndTips(chorusOrderEntity.endTips);
            chorusInfo.setCurrentServerTime(chorusOrderEntity.currentServerTime);
            chorusInfo.setFirstSingKugouId(chorusOrderEntity.firstSingKugouId);
            chorusInfo.setSecondSingKugouId(chorusOrderEntity.secondSingKugouId);
            chorusInfo.setStartSingSeverTime(chorusOrderEntity.startSingServerTime);
            chorusInfo.setKrcId(String.valueOf(chorusOrderEntity.krcId));
            chorusInfo.setSongName(chorusOrderEntity.songName);
            chorusInfo.setSongHash(chorusOrderEntity.songHash);
            chorusInfo.setChorusStatus(chorusOrderEntity.chorusStatus);
            chorusInfo.setTotalCoin(chorusOrderEntity.totalCoin);
            chorusInfo.setShowDynamic(chorusOrderEntity.showDynamic);
            chorusInfo.setBoss(true);
            chorusInfo.setCurDataTime(System.currentTimeMillis());
            return chorusInfo;
        }
        return null;
    }

    private static com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener socketListener = new com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener() {
        @Override
        public void onMessage(com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage message) {
            if (message == null) {
                return;
            }
            if (message.getCmd() == 6009001 && (message.getContent() instanceof com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus.ChorusOrderEntity)) {
                com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus.ChorusOrderEntity entity = (com.zaltatro.dorvatia.allinone.watch.common.socket.entity.liveroom.chorus.ChorusOrderEntity) message.getContent();
                if (entity.chorusStatus == 2) {
                    ChorusInviteFragment.launch(ChorusInviteFragment.toChorusInfo(entity));
                }
            }
        }
    };

    public static void registerSocketListener() {
        try {
            com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent.register(socketListener, new int[]{6009001});
        } catch (Exception e) {
        }
    }

    public static void unregisterSocketListener() {
        try {
            com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent.unregister(socketListener);
        } catch (Exception e) {
        }
    }
}
