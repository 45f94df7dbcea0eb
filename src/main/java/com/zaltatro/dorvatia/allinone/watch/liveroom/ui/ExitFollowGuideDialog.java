/*
 * Shows a guide dialog when a viewer leaves a live room, asking them to follow the anchor or
 * subscribe to an official channel before exiting. The caller starts timing with startWatchTiming
 * and later calls tryShow. tryShow checks login, remote switches, follow status and elapsed time,
 * then loadGuideThenShow either shows at once or first fetches text through a 2-second request
 * behind a loading dialog. The guide config is parsed once from remote JSON and cached, and the
 * dialog view is built on the first show and only refilled after that. Clicks set closeReason
 * before dismissing so the dismiss listener can report how the dialog closed, and subclasses
 * supply followAnchor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.widget.design.FoldableBottomSheet;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.JsonHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.FollowGuideConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.FollowGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FollowStatusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.protocol.FollowGuideProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FABottomSheetDialogReportHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.modul.exit.LiveRoomExitHelper;

public abstract class ExitFollowGuideDialog implements View.OnClickListener {
    /**
     * Close reasons sent with the close report from the dismiss listener; closeReason holds one of
     * them at a time.
     */
    private static final String CLOSE_REASON_CLICK_ICON = "click_icon";
    private static final String CLOSE_REASON_CLICK_OPTION = "click_option";
    private static final String CLOSE_REASON_CLICK_OUTSIDE = "click_outside";
    private static final String CLOSE_REASON_FOLD = "fold";
    
    // 默认弹窗触发时长（毫秒）
    private final int timeoutMillis = 3 * 60 * 1000;

    protected Activity activity;
    /**
     * Id passed to followAnchor; tryShow sets it only when the guide is about to show, and
     * onFollowClicked follows only when it is above zero.
     */
    protected long followTargetId;

    /**
     * Epoch milliseconds when timing began; zero or less means timing hasn't started, and tryShow
     * then returns false.
     */
    private long watchStartTime;
    private long watchDuration;
    private String anchorAvatarUrl;

    /**
     * Built lazily by getGuideConfig and reused afterwards; the request callbacks overwrite its
     * msg field.
     */
    private FollowGuideConfigEntity guideConfig;

    /**
     * Rebuilt only when it is null or not showing, so a visible loading dialog is reused instead
     * of stacking a second one.
     */
    private Dialog loadingDialog;
    private Dialog guideDialog;
    /**
     * Inflated on the first show; once it is non-null the dialog and child views exist, and later
     * shows only refill content.
     */
    private View guideView;
    private ImageView anchorImageView;
    private ImageView userImageView;
    private TextView roleLabelView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Non-null only on foldable devices; it is registered in the constructor and must be released
     * through unregisterFoldListener.
     */
    private ScreenFoldListener foldListener;

    /**
     * Default reason; showGuideDialog resets it after each show, so a dismissal not caused by a
     * button, the icon or a fold is reported as an outside click.
     */
    private String closeReason = CLOSE_REASON_CLICK_OUTSIDE;

    /**
     * On foldable devices, a fold change re-applies width, height and gravity to the existing
     * dialog window, so it can switch between the half-width right-bottom layout and the
     * full-width bottom layout; before the dialog exists the listener does nothing.
     */
    public ExitFollowGuideDialog(Activity activity) {
        this.activity = activity;
        if (DisplayUtils.isFoldableDevice()) {
            this.foldListener = new ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    if (guideDialog != null) {
                        Window window = guideDialog.getWindow();
                        applyWindowLayout(window, calcDialogWidth(), getDialogHeight(), calcDialogGravity());
                    }
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(activity, foldListener);
        }
    }

    /**
     * Only the first call records a time; later calls keep the original start, so the measured
     * duration covers the whole visit.
     */
    public void startWatchTiming() {
        if (this.watchStartTime <= 0) {
            watchStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns true once the guide is committed to show, which may happen after the text request
     * finishes; every other path returns false.
     */
    public boolean tryShow(boolean checkLogin, long followTargetId, String anchorAvatarUrl) {
        if (GlobalUser.isLogin() && checkLogin) {
            return false; // 已登录&强制登陆
        }
        if (this.watchStartTime <= 0) {
            return false;
        }
        if (RemoteConfig.isShowGuideFollow() == false) {
            return false;
        }
        if (this.watchStartTime > 0) {
            // Elapsed milliseconds since startWatchTiming.
            long lastTime = System.currentTimeMillis() - this.watchStartTime;
            // 非频道房且已关注
            boolean isFollowAnchor = !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                    && FollowStatusHelper.isStatusLoaded() && FollowStatusHelper.isFollowed();
            // 已关注&不能弹窗
            if (isFollowAnchor) {
                return false;
            }
            // 观看时长检验
            long timeoutMillis = this.timeoutMillis;

            // Official channel rooms use the threshold from FAConstant instead of the three-minute
            // default.
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                timeoutMillis = FAConstant.getOcGuideFollowDuration();
            }

            // The comparison is strict: with the default 180000 ms, a viewer at exactly 180000 ms
            // gets false and one at 180001 ms gets the guide. The fields are stored first because
            // fillContent reads anchorAvatarUrl.
            if (lastTime > timeoutMillis) {
                setWatchDuration(lastTime);
                setFollowTargetId(followTargetId);
                setAnchorAvatarUrl(anchorAvatarUrl);
                loadGuideThenShow();
                return true;
            }
        }
        return false;
    }

    /**
     * Dismissing fires the listener set in showGuideDialog, which reports the current closeReason.
     */
    public void dismissGuide() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    /**
     * Without this call the fold listener keeps references to this object and the activity after
     * the room is gone.
     */
    public void unregisterFoldListener() {
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(activity, foldListener);
        }
    }

    /**
     * Channel rooms and configs whose type is not the from-net type show straight away with
     * configured text; only a from-net config in a normal room waits for the request.
     */
    private void loadGuideThenShow() {
        // 频道无文案加载，直接弹窗
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() || !isNetConfig()) {
            showGuideDialog();
            return;
        }
        showLoading();
        FollowGuideProtocol request = new FollowGuideProtocol(activity);
        request.setTimeout(2000);
        // Each outcome hides the loading dialog, then returns early if the activity is finishing
        // or destroyed, so nothing is shown on a dead window. Success stores the fetched content
        // in msg; failure and network error clear msg, which reportEvent then reports as the
        // default type.
        request.request(LiveRoomInOneStaticCache.getKugouId2(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onGuideLoaded((FollowGuideEntity) result);
            }

            public void onGuideLoaded(FollowGuideEntity guide) {
                hideLoading();
                if(isActivityGone()) {
                    return;
                }
                getGuideConfig().msg = guide.content;
                showGuideDialog();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                hideLoading();
                if(isActivityGone()) {
                    return;
                }
                getGuideConfig().msg = "";
                showGuideDialog();
            }

            @Override
            public void onNetworkError() {
                hideLoading();
                if(isActivityGone()) {
                    return;
                }
                getGuideConfig().msg = "";
                showGuideDialog();
            }
        });
    }

    /**
     * A null, finishing or destroyed activity all count as gone.
     */
    public boolean isActivityGone () {
        Activity activity = this.activity;
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }

    /**
     * The first call inflates the view, finds children, fills them, binds clicks, creates the
     * dialog and attaches its listeners once; later calls only refill the avatars and text before
     * showing again.
     */
    private void showGuideDialog() {
        if (guideView == null) {
            guideView = LayoutInflater.from(activity).inflate(R.layout.exit_follow_guide_dialog, null);
            findViews();
            fillContent();
            bindClickListeners();
            guideDialog = createGuideDialog(guideView);
            // 按配置决定能否点击外部或返回键关闭弹窗
            boolean isCanBackClose = FAConstant.isFollowGuideCancelable();
            // One flag controls both outside-touch and back-key dismissal.
            guideDialog.setCanceledOnTouchOutside(isCanBackClose);
            guideDialog.setCancelable(isCanBackClose);

            // Reads closeReason at dismissal time, so whatever last set it decides the reported
            // reason.
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FABottomSheetDialogReportHelper.onCloseEvent(activity, "focus_guide", closeReason);
                }
            });

            // createGuideDialog always builds an ExclusionDialog, so this branch runs; a fold
            // marks the reason so a later dismissal is reported as a fold.
            if (guideDialog instanceof ExclusionDialog) {
                ((ExclusionDialog) guideDialog).setOnFoldListener(new FoldableBottomSheet.OnFoldListener() {
                    @Override
                    public void onFold() {
                        closeReason = CLOSE_REASON_FOLD;
                    }
                });
            }
        } else {
            fillContent();
        }
        guideDialog.show();

        // Reset after showing so a reason left from an earlier close isn't reported for this one.
        closeReason = CLOSE_REASON_CLICK_OUTSIDE;

        reportEvent("fx_exitroom_guide_follow_dialog_show");
        StatisticsEvents.onEvent(activity, "fx3_guide_follow_show");
        FABottomSheetDialogReportHelper.onShowEvent(activity, "focus_guide");
    }

    /**
     * 计算弹窗宽度
     */
    private int calcDialogWidth() {
        // 内屏展开下，窗口宽度为屏幕的50%
        if (activity != null && CoreProvider.getProvider().getOverlayHost().isLive()) {
            // For example, a 1080 px wide screen gives a 540 px wide window.
            return (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);
        }
        // Otherwise the dialog spans the full width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 计算弹窗对齐方式
     */
    private int calcDialogGravity() {
        // Uses the same condition as calcDialogWidth, so a half-width window is pushed to the
        // right-bottom corner and a full-width one sits at the bottom.
        if (CoreProvider.getProvider().getOverlayHost().isLive()) {
            // 内屏展开下，弹窗居右下角
            return Gravity.RIGHT | Gravity.BOTTOM;
        }
        return Gravity.BOTTOM;
    }

    /**
     * Skips a null window or null attributes; writing back through setAttributes makes the change
     * apply to a dialog that is already showing, which the fold listener relies on.
     */
    private void applyWindowLayout(Window window, int width, int height, int gravity) {
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            if (wlp != null) {
                wlp.width = width;
                wlp.height = height;
                wlp.gravity = gravity;
                window.setAttributes(wlp);
            }
        }
    }

    /**
     * Sets the content before applying the layout, the same layout the fold listener re-applies
     * later.
     */
    private Dialog createGuideDialog(View contentView) {
        Dialog dialog = new ExclusionDialog(activity, R.style.follow_guide_dialog);
        dialog.setContentView(contentView);
        // 内屏展开下，窗口宽度为屏幕的50%
        applyWindowLayout(dialog.getWindow(), calcDialogWidth(), getDialogHeight(), calcDialogGravity());
        return dialog;
    }

    /**
     * Sends the room id and the config type, or the default type whenever msg is empty, for
     * example after a failed request.
     */
    private void reportEvent(String event) {
        StatisticsEvents.onEvent(activity, event, String.valueOf(LiveRoomInOneStaticCache.getKugouId2()),
                String.valueOf(TextUtils.isEmpty(getGuideConfig().msg) ?
                        FollowGuideConfigEntity.TYPE_DEFAULT :
                        getGuideConfig().type));
    }

    /**
     * The loading dialog is cancelable by back key and outside touch; the request callbacks shown
     * don't check whether it was cancelled and still try to show the guide.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialogBuilder(this.activity, 0).build();
        }
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.show();
        }
    }

    /**
     * Callers check isActivityGone only after this call, so the destroyed check here guards the
     * dismiss on its own.
     */
    private void hideLoading() {
        // Once the activity is destroyed its windows are gone, and dismiss would throw.
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True only when the remote config asks for text from the network.
     */
    private boolean isNetConfig() {
        return getGuideConfig().type == FollowGuideConfigEntity.TYPE_FROM_NET;
    }

    /**
     * A JSON parse error is swallowed and leads to the default entity; a parsed config of default
     * type has its msg replaced by the built-in template. Once non-null, the result is never
     * parsed again.
     */
    private FollowGuideConfigEntity getGuideConfig() {
        if (guideConfig == null) {
            String json = RemoteConfig.getRoomExitGuideConfig();
            if (!TextUtils.isEmpty(json)) {
                try {
                    guideConfig = JsonHelper.fromJson(json, FollowGuideConfigEntity.class);
                } catch (Exception e) {
                }
            }
            if (guideConfig == null) {
                guideConfig = new FollowGuideConfigEntity();
                guideConfig.msg = "你已观看了%time，走之前关注艺人，以后开播会通知你哦";
                guideConfig.type = FollowGuideConfigEntity.TYPE_DEFAULT;
            } else if (guideConfig.type == FollowGuideConfigEntity.TYPE_DEFAULT) {
                guideConfig.msg = "你已观看了%time，走之前关注艺人，以后开播会通知你哦";
            }
        }
        return guideConfig;
    }

    /**
     * Both avatars are loaded at 200x200 as circles with a 3 dp border and a placeholder. The
     * message and button texts are fixed per room kind; guideConfig.msg is not written to the view
     * here.
     */
    private void fillContent() {
        ImageLoader.with2(activity)
                .buildRequest(ImageUrlHelper.getResizedUrl(anchorAvatarUrl, "200x200"))
                .setBorder(DisplayUtils.dip2px(activity, 3.0f), activity.getResources().getColor(R.color.avatar_border))
                .circle()
                .placeholder(R.drawable.default_avatar)
                .into(anchorImageView);

        ImageLoader.with2(activity)
                .buildRequest(ImageUrlHelper.getResizedUrl(GlobalUser.getUserLogo(), "200x200"))
                .setBorder(DisplayUtils.dip2px(activity, 3.0f), activity.getResources().getColor(R.color.avatar_border))
                .circle()
                .placeholder(R.drawable.default_avatar)
                .into(userImageView);

        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            messageView.setText("离开前订阅频道，不错过精彩直播!");
            confirmButton.setText("订阅后退出");
            roleLabelView.setText("频道");
            roleLabelView.setBackgroundResource(R.drawable.channel_label_bg);
        } else {
            messageView.setText("离开前关注我，不错过下次直播哦!");
            confirmButton.setText("关注后退出");
            roleLabelView.setText("主播");
            roleLabelView.setBackgroundResource(R.drawable.anchor_label_bg);
        }
    }

    /**
     * Must run after inflation and before fillContent and bindClickListeners, which use these
     * fields.
     */
    private void findViews() {
        anchorImageView = guideView.findViewById(R.id.anchor_avatar);
        userImageView = guideView.findViewById(R.id.user_avatar);
        roleLabelView = guideView.findViewById(R.id.role_label);
        messageView = guideView.findViewById(R.id.guide_message);
        confirmButton = guideView.findViewById(R.id.follow_exit_button);
        cancelButton = guideView.findViewById(R.id.exit_button);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        guideView.findViewById(R.id.close_icon).setOnClickListener(this);
    }

    /**
     * Each branch sets closeReason before its handler dismisses, so the dismiss listener reports
     * the matching reason.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_button) {
            closeReason = CLOSE_REASON_CLICK_OPTION;
            onCloseClicked();
        } else if (v.getId() == R.id.follow_exit_button) {
            closeReason = CLOSE_REASON_CLICK_OPTION;
            onFollowClicked();
        } else if (v.getId() == R.id.close_icon) {
            closeReason = CLOSE_REASON_CLICK_ICON;
            onCloseIconClicked();
        }

    }

    /**
     * 抽象退出关注接口
     */
    abstract public void followAnchor(Activity activity, long anchorId);

    /**
     * Marks the exit guide handled, reports, dismisses and finishes the activity, so the viewer
     * leaves without following.
     */
    private void onCloseClicked() {
        LiveRoomExitHelper.getInstance().onExitGuideHandled();
        reportEvent("fx_exitroom_guide_follow_dialog_close");
        StatisticsEvents.onEvent(activity, "fx3_guide_follow_exit");
        dismissGuide();
        finishActivity();
    }

    /**
     * A viewer who isn't logged in is sent to login, and the dialog stays open with no follow and
     * no exit. A logged-in viewer gets a follow only when the target id is above zero, then the
     * dialog closes and the activity finishes either way.
     */
    private void onFollowClicked() {
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(activity);
            return;
        }
        LiveRoomExitHelper.getInstance().onExitGuideHandled();

        reportEvent("fx_exitroom_guide_follow_dialog_ok");
        StatisticsEvents.onEvent(activity, "fx3_guide_follow_do_follow");

        if (followTargetId > 0) {
            followAnchor(activity, followTargetId);
            // 频道
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                // The channel id and room id are joined with "#" for the subscribe report.
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_channel_room_subscription_subscribe_click.getKey(),
                        OfficialChannelHelper.getChannelInfo().getRoomId() + "#" + LiveRoomInOneStaticCache.getRoomId(),"", "quit");
            }
        }
        dismissGuide();
        finishActivity();
    }

    /**
     * Only dismisses; the activity stays open and the exit helper is not notified.
     */
    private void onCloseIconClicked() {
        dismissGuide();
    }

    private void setWatchDuration(long duration) {
        watchDuration = duration;
    }

    private void setAnchorAvatarUrl(String url) {
        anchorAvatarUrl = url;
    }

    private void setFollowTargetId(long id) {
        followTargetId = id;
    }

    /**
     * Null-checked because the activity field is protected and may be reassigned.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Subclasses may override this; it is used when the dialog is created and again on every fold
     * change.
     */
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
