/*
 * Shows a centered dialog that asks the viewer to follow the current video's star, and sends the
 * follow request. bindVideo marks the avatar stale. showFollowDialog builds the dialog lazily
 * through createDialog, createDialogWithListeners, getGuideView and buildDialog, reloads the
 * avatar if needed, then shows it and logs a statistics event. A tap on the follow button checks
 * the login, closes the dialog and runs doFollow, which starts an APM recorder, fills a
 * FollowParam and sends it through FollowProtocol. FollowCallback reaches back through a weak
 * reference to clear the busy flag, finish the APM record, show a toast and report the result.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

import java.lang.ref.WeakReference;

public class FollowGuideDelegate extends BaseVideoDelegate implements View.OnClickListener {


    private Dialog dialog;
    private TextView contentView;
    private ImageView headIcon;
    private View guideView;
    private VideoEntity videoEntity;
    /**
     * One callback instance serves every request; doFollow refills its fields before each send.
     */
    private FollowCallback followCallback = new FollowCallback(this); //关注接口回调
    /**
     * True from the moment a request is sent until one of FollowCallback's result methods clears
     * it.
     */
    private boolean following = false;
    private ApmRecorder apmTracker;

    /**
     * Set by every bindVideo and cleared only once loadAvatar actually starts a load. If headIcon
     * doesn't exist yet, the flag stays set and the next showFollowDialog tries again.
     */
    private boolean avatarDirty = false;

    public FollowGuideDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment, callback);
    }

    public void bindVideo(VideoEntity entity) {
        videoEntity = entity;
        avatarDirty = true;
    }

    public void showFollowDialog() {
        if (dialog == null) {
            // Width is 275 dp in pixels and -2 is WRAP_CONTENT height; the window is dimmed and
            // keeps its themed background.
            dialog = createDialog(DisplayUtils.dip2px(getActivity7(), 275.0f), -2, true, false);
        }
        if (avatarDirty) {
            loadAvatar();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            StatisticsEvents.onEvent(getActivity7(), "fx_short_video_play_guide_follow_dialog_show");
        }
    }

    public void loadAvatar() {
        // Returns without clearing avatarDirty when there is no logo or the guide view hasn't been
        // inflated, so the load can be retried.
        if (videoEntity == null || videoEntity.starInfo == null || TextUtils.isEmpty(videoEntity.starInfo.logo)
                || headIcon == null) {
            return;
        }
        avatarDirty = false;
        // Requests a 200x200 variant of the logo, drawn as a circle with the default avatar as
        // placeholder.
        String url = ImageUrlHelper.getSizedUrl(videoEntity.starInfo.logo, "200x200");
        ImageLoader.with(getActivity7()).load(url).circle().placeholder(R.drawable.fa_default_user_circle).into(headIcon);
    }

    public View getGuideView() {
        if (guideView == null) {
            // Inflated once and reused across dialog rebuilds. The loadAvatar call below covers a
            // video that was bound before this view existed.
            guideView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_sv_player_follow_layout, null);
            headIcon = (ImageView) guideView.findViewById(R.id.fa_guide_follow_headicon);
            contentView = (TextView) guideView.findViewById(R.id.fa_guide_follow_content);
            loadAvatar();
            contentView.setText("既然这么喜欢我，关注我嘛");
            guideView.findViewById(R.id.fx_sv_guide_follow_left).setOnClickListener(this);
            guideView.findViewById(R.id.fx_sv_guide_follow_close).setOnClickListener(this);
        }
        return guideView;
    }

    protected Dialog createDialog(int width, int height, boolean dim, boolean transparentBg) {
        return createDialogWithListeners(width, height, dim, transparentBg, false);
    }

    protected Dialog createDialogWithListeners(int w, int h, boolean d, boolean t, boolean d2) {
        // The old dialog's listeners are detached before it is dismissed, so replacing it doesn't
        // run them.
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
            this.dialog.setOnShowListener(null);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        View contentView = getGuideView();
        // A View can have only one parent, and setContentView throws IllegalStateException for a
        // view that is still attached to the previous dialog.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // 17 is Gravity.CENTER.
        this.dialog = buildDialog(contentView, w, h, 17, d, t);
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        // createDialog passes false here, so the empty dismiss and show listeners are installed
        // only when a caller asks for them.
        if (d2) {
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                }
            });
        }
        return this.dialog;
    }

    protected Dialog buildDialog(View contentView, int w, int h, int gravity, boolean d2, boolean t) {
        Dialog dialog = new Dialog(activity, R.style.Dorvatia_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -3 is the bitwise complement of FLAG_DIM_BEHIND (2), so the mask clears only the dim
        // flag and keeps the others. Dimmed dialogs use a 0.25 dim amount instead.
        if (!d2) {
            lp.flags &= -3;
        } else {
            window.setDimAmount(0.25f);
        }
        lp.gravity = gravity;
        lp.width = w;
        lp.height = h;
        window.setAttributes(lp);
        if (t) {
            // Color 0 is fully transparent, so only the content view's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_sv_guide_follow_left) {
            if (videoEntity == null || videoEntity.starInfo == null) {
                return;
            }
            // A logged-out user is sent to login; the dialog stays open and no request is made.
            if (!SessionState.isLoggedIn()) {
                ApplicationController.startLogin(activity);
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // Falls back to an empty id when there is no video data, so FollowChangeEvent always
            // gets a non-null id.
            String videoId = videoEntity.video != null ? videoEntity.video.shortVideoId : "";
            if (videoEntity.starInfo != null) {
                doFollow(1, videoEntity.starInfo.kugouId, videoEntity.starInfo.userId, videoId);
            }
        } else if (v.getId() == R.id.fx_sv_guide_follow_close) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void doFollow(int followType, long kugouId, long userId, String shortVideoId) {
        // A second tap while a request is pending shows a toast and sends nothing.
        if (following) {
            FxToast.show((Context) getActivity7(), "操作太频繁了", 0);
            return;
        }
        if (followCallback == null) {
            return;
        }
        following = true;
        if (followType == 1) {
            // Type 1 records follow time and rate; any other type records the cancel-follow
            // metrics. The business type is "99" in both cases.
            apmTracker = new ApmRecorder(ApmDataEnum.APM_DO_FOLLOW_TIME, ApmDataEnum.APM_DO_FOLLOW_RATE);
        } else {
            apmTracker = new ApmRecorder(ApmDataEnum.APM_DO_CANCEL_FOLLOW_TIME, ApmDataEnum.APM_DO_CANCEL_FOLLOW_RATE);
        }
        apmTracker.setBusinessType(String.valueOf(99));
        apmTracker.start();
        FollowParamP3Extend ext = new FollowParamP3Extend();
        FollowParam followParam = new FollowParam();
        // Page type 0 maps to "jingxuan_video" and any other value to "nearby_video"; the
        // callbacks use the same mapping for clickType.
        if (getPageType() == 0) {
            followParam.setSource("jingxuan_video");
        } else {
            followParam.setSource("nearby_video");
        }
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(ext));
        followParam.setAutoFollow(false);
        followParam.setFxFollowBiP3Entity(new FxFollowBiP3Entity(userId));
        FollowProtocol followProtocol = new FollowProtocol(getActivity7());
        // The callback fields are filled before the request, because the result methods report
        // from them.
        followCallback.setFollowType(1);
        followCallback.setKugouId(kugouId);
        followCallback.setUserId(userId);
        followCallback.setFollowParam(followParam);
        followCallback.setShortVideoId(shortVideoId);
        followProtocol.request(kugouId, followType, followParam, followCallback);
    }

    /**
     * Static, with a weak reference, so a pending request doesn't hold the delegate. Each result
     * method returns early when the delegate is gone or its activity is unavailable.
     */
    public static class FollowCallback extends BaseStringCallback {

        private WeakReference<FollowGuideDelegate> delegateRef;
        private long userId;
        private long kugouId;
        private int followType;
        private FollowParam followParam;
        private String shortVideoId = "";

        public FollowCallback(FollowGuideDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public void setFollowParam(FollowParam followParam) {
            this.followParam = followParam;
        }

        public void setFollowType(int followType) {
            this.followType = followType;
        }

        public void setShortVideoId(String id) {
            shortVideoId = id;
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            if (delegateRef == null) {
                return;
            }
            FollowGuideDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            if (delegate.isActivityUnavailable()) {
                return;
            }
            delegate.following = false;
            if (delegate.apmTracker != null) {
                delegate.apmTracker.setSuccess(false);
                // A missing errorCode is recorded as 200001; otherwise the server's code goes to
                // the tracker.
                if (errorCode == null) {
                    delegate.apmTracker.setError(getErrorType(), "01", 200001);
                } else {
                    delegate.apmTracker.setError(getErrorType(), "01", errorCode.intValue());
                }
                delegate.apmTracker.end();
            }
            // For follow type 1, error 1111015 is handled like a success: it is reported and the
            // success toast is shown. Every other failure shows the message from
            // ErrorMessageHelper.
            if (followType == 1 && errorCode != null && errorCode.intValue() == 1111015) {
                String clickType;
                if (delegate.getPageType() == 0) {
                    clickType = "jingxuan_video";
                } else {
                    clickType = "nearby_video";
                }
                reportFollow(clickType);
                FxToast.show((Context) delegate.getActivity7(), "关注成功", 0);
            } else {
                FxToast.show((Context) delegate.getActivity7(),
                        (CharSequence) ErrorMessageHelper.getFollowErrorMessage(followType == 1, errorMsg), 0);
            }
        }

        @Override
        public void onNetworkError() {
            if (delegateRef == null) {
                return;
            }
            FollowGuideDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            if (delegate.isActivityUnavailable()) {
                return;
            }
            delegate.following = false;
            if (delegate.apmTracker != null) {
                delegate.apmTracker.setSuccess(false);
                // Network failures are recorded with error code 100000 and show a fixed toast.
                delegate.apmTracker.setError(getErrorType(), "01", 100000);
                delegate.apmTracker.end();
            }
            FxToast.show((Context) delegate.getActivity7(), "网络似乎不太好哦", 0);
        }

        @Override
        public void onSuccess(String s) {
            if (delegateRef == null) {
                return;
            }
            FollowGuideDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            if (delegate.isActivityUnavailable()) {
                return;
            }
            delegate.following = false;
            if (delegate.apmTracker != null) {
                delegate.apmTracker.setSuccess(true);
                delegate.apmTracker.end();
            }
            String clickType;
            if (delegate.getPageType() == 0) {
                clickType = "jingxuan_video";
            } else {
                clickType = "nearby_video";
            }
            // The success is reported before the toast, whose text depends on followType.
            reportFollow(clickType);
            if (followType == 1) {
                FxToast.show((Context) delegate.getActivity7(), "关注成功", 0);
            } else {
                FxToast.show((Context) delegate.getActivity7(), "取消关注成功", 0);
            }
        }

        /**
         * 关注成功后上报相关事件
         */
        private void reportFollow(String clickType) {
            // Channel statistics are sent only when a FollowParam was stored; the
            // FollowChangeEvent is always posted.
            if (followParam != null) {  //关注成功后上报
                ChannelStatHelper.reportFollowSuccess(followParam.getSource(), followParam.isAutoFollow(), followParam.getFxFollowBiP3Entity());
            }
            EventBus2.getDefault().post(new FollowChangeEvent(followType, userId, clickType, shortVideoId, kugouId));
        }
    }
}
