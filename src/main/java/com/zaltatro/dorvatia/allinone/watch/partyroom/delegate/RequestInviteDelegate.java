/*
 * Shows a 200dp-high dialog with the inviter's name, avatar and tips, and sends the user's answer
 * to the mic invite. The view is inflated in the constructor, and the dialog is created once and
 * reused. Each showInvite rebinds both buttons to the new entity: refuse sends response 2
 * directly, while accept hides the dialog, loads the mic plugin, passes RealNameChecker, and only
 * then sends response 1. Every showing also asks MicTokenCache for a token.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RequestAndInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.plugin.MicPluginLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

/**
 * Function: 连麦邀请弹窗，接受或拒绝邀请
 */
public class RequestInviteDelegate extends DialogMediaDelegate {

    ImageView avatarView;
    TextView nameText;
    TextView refuseButton;
    TextView acceptButton;
    TextView tipsText;

    public RequestInviteDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        // The view is inflated here only if the base class has not already set it, so the fields
        // below can be bound immediately; getContentView returns this same view.
        if (view == null) {
            view = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.requestInviteDialog, null);
        }
        avatarView = view.findViewById(ResourceIds.IdRes.inviteAvatar);
        nameText = view.findViewById(ResourceIds.IdRes.inviteName);
        refuseButton = view.findViewById(ResourceIds.IdRes.inviteRefuse);
        acceptButton = view.findViewById(ResourceIds.IdRes.inviteAccept);
        tipsText = view.findViewById(ResourceIds.IdRes.inviteTips);
    }

    @Override
    protected View getContentView() {
        return view;
    }

    public void showInvite(final RequestAndInviteEntity entity) {
        // A null entity leaves the dialog unshown.
        if (entity == null) {
            return;
        }
        this.nameText.setText(entity.getInviteUserName());
        this.tipsText.setText(entity.getTips());
        // The avatar URL is requested at the 200x200 size through ImageUrlHelper, with the default
        // avatar shown until it loads.
        ImageLoader.with(this.getContext2())
                .load(ImageUrlHelper.getSizedUrl(entity.getInviteUserLogo(), "200x200")).defaultOptions()
                .placeholder(ResourceIds.DrawableRes.defaultAvatar).into(this.avatarView);
        // The listeners are replaced on every call, so a click always answers the invite most
        // recently passed in.
        this.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respondInvite(entity, 2);
            }
        });

        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接受 关闭当前Dialog

                hidePanel();
                // While the plugin is already loading, the dialog is closed, a toast is shown and
                // no response is sent.
                if (MicPluginLoader.getInstance().isLoading()) {
                    FxToast.show(getContext2(), "连麦插件正在加载中，请稍后再试", 1);
                    return;
                }
                MicPluginLoader.getInstance().load(new MicPluginLoader.Callback() {
                    @Override
                    public void onLoaded(String token) {
                        // The plugin may finish loading after the activity has gone, in which case
                        // nothing more happens.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Only a passed real-name check sends the accept response (1); a failed
                        // one hides the panel without answering the invite.
                        RealNameChecker.check(getActivity(), new RealNameChecker.Callback() {
                            @Override
                            public void onPass() {
                                respondInvite(entity, 1);
                            }

                            @Override
                            public void onFail() {
                                hidePanel();
                            }
                        });
                    }
                });

            }
        });
        // Created on the first invite and reused for every later one.
        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext2(), 200.0F));
        }
        dialog.show();
    }


    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // The token is requested on every showing, not only the first.
        MicTokenCache.getInstance().requestToken(this.getActivity());
    }

    private void respondInvite(final RequestAndInviteEntity entity, int respond) {
        // The type is 2 only when the location type is 2; any other value, for example 0, sends
        // type 1.
        int type = 1;
        if (entity.getLocationType() == 2) {
            type = 2;
        }
        // Every outcome hides the panel; a failure also shows the server's message as a toast.
        PartyProtocolFactory.getProtocol().respondMicInvite(type, respond, (ResponseCallback) new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                hidePanel();
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                FxToast.showText(getContext2(), msg);
                hidePanel();
            }

            @Override
            public void onNetworkError() {
                hidePanel();
            }
        });
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void onDestroy2() {

    }
}
