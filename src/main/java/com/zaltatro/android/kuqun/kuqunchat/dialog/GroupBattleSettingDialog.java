/*
 * Bottom dialog that switches the group live between mode 2 and mode 3, or to an explicitly given
 * mode, through a server request, then updates GroupStatusManager and tells the rest of the chat
 * screen through EventBus. The constructor picks between two layouts: when not in mode 3 it shows
 * two selectable tabs and an "open" button, and in mode 3 it hides the tabs and shows a "close"
 * button. The publish button runs showWithCurrentMode, which feeds the left tab's state into
 * showWithMode. submitMode applies mode 3 locally without any request. The roomId and isLiveMode
 * fields decide which event is posted after success and whether OnSuccessListener is called.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.protocol.LiveNotifyProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.drawable.DensityUtil;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupBattleSettingDialog  extends PaddedDialog implements View.OnClickListener {

    /**
     * Both holders stay null when the dialog was built in mode 3, because setupTabs only runs on
     * the other branch.
     */
    private ModeTabHolder titleTabLeft, titleTabRight;
    /**
     * -1 means no room was given. The two-argument constructor sets it after this(fragment), and
     * the click listeners read it at click time, so they see the real value.
     */
    private long roomId = -1;
    /**
     * Set only by setLiveMode. It is separate from the isLiveMode parameter of showWithMode and
     * submitMode, and it chooses the event branch and whether sendLinkControl runs.
     */
    private boolean isLiveMode;
    /**
     * When true, a switch to mode 3 with a listener set skips the server request in showWithMode.
     */
    private boolean skipConfirm;

    public GroupBattleSettingDialog(final DelegateFragment fragment) {
        // The views looked up below come from the layout returned by getLayoutResId.
        super(fragment.getHostContext(), KuqunResources.style.bottomToTopDialog);
        setCanceledOnTouchOutside(true);
        TextView title = (TextView) findViewById(KuqunResources.id.dialog_title);
        TextView desc = (TextView) findViewById(KuqunResources.id.dialog_desc);
        View titleLeft = findViewById(KuqunResources.id.title_left);
        View titleRight = findViewById(KuqunResources.id.title_right);
        TextView publish = (TextView) findViewById(KuqunResources.id.dialog_btn_publish);
        // Outside mode 3 the user picks a tab and confirms opening ("请选择玩法", "确定开启"). In mode 3
        // the tabs are hidden, a note says linked-mic users will be taken off mic, and the button
        // confirms closing.
        if(!GroupStatusManager.getInstance().isLiveMode3()) {
            setupTabs(titleLeft, titleRight);
            title.setText(KuqunResources.string.cypg);
            desc.setVisibility(View.VISIBLE);
            desc.setText("请选择玩法");
            publish.setTextColor(Color.parseColor("#a4435f"));
            publish.setText("确定开启");
        } else {
            titleLeft.setVisibility(View.GONE);
            titleRight.setVisibility(View.GONE);
            title.setText(KuqunResources.string.rwcypg);
            desc.setVisibility(View.VISIBLE);
            desc.setText("连麦用户将自动下麦");
            publish.setTextColor(Color.parseColor("#a4435f"));
            publish.setText("确定关闭");
        }

        findViewById(KuqunResources.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Event 4 is only posted for a dialog opened with a room id.
                if(roomId != -1)
                    de.greenrobot.event.EventBus.getDefault().post(new IntFlagEvent(4));
            }
        });

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showBlockedHint returns true, the publish step is abandoned and the dialog
                // stays open.
                if(GroupBattleUtils.showBlockedHint(dialogContext))
                    return;
                showWithCurrentMode(fragment);
            }
        });
    }

    public GroupBattleSettingDialog(final DelegateFragment fragment, long roomId) {
        this(fragment);
        this.roomId = roomId;
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.layout.layout_multilive_battle_setting_dlg;
    }

    public void showWithCurrentMode(final DelegateFragment fragment) {
        // Passes true only when the tabs exist, the left tab is selected and it is visible; in the
        // mode-3 layout the tabs are null, so this always passes false.
        show4(fragment, titleTabLeft != null && titleTabLeft.isActive());
    }

    public void show4(final DelegateFragment fragment, boolean isLiveMode) {
        showWithMode(fragment, isLiveMode, -1);
    }

    public void showWithMode(final DelegateFragment fragment, final boolean isLiveMode, int mode) {
        // A failed network check ends the call before the progress dialog appears.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext()))
            return;

        // When the group is not live, the call returns silently and no request is made.
        if(GroupStatusManager.getInstance().isNotLive())
            return;

        // This progress dialog is dismissed in the subscriber below.
        fragment.showProgressDialog();

        // An explicit positive mode wins; otherwise the call toggles. For example, mode -1 gives 3
        // when isLiveMode2 is true and 2 when it is false, while mode 5 stays 5.
        final int finalMode = mode > 0 ? mode : GroupStatusManager.getInstance().isLiveMode2() ? 3 : 2;
        // This shortcut returns before the request, so none of the GroupStatusManager updates or
        // events below happen on this path.
        if(finalMode == 3 && skipConfirm && successListener != null){
            fragment.showProgressDialog();
            successListener.onSuccess();
            return;
        }

        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the UI and manager updates below run on the main thread. Errors go to
        // ErrorLoggingAction.
        Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResult>() {
                    @Override
                    public EmotionResult call(Object s) {
                        LiveNotifyProtocol protocol = new LiveNotifyProtocol();
                        // The player status is read on the io thread at request time, together
                        // with the group id, the target mode and the isLiveMode argument.
                        return protocol.startLiveManaged(GroupStatusManager.getInstance().getGroupId(), finalMode,
                                PlayerCommander.getPlayerStatus(), isLiveMode);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmotionResult>() {
            @Override
            public void call(EmotionResult result) {
                fragment.dismissProgressDialog();
                // Status 1 is the only success case. Any other status leaves the local mode
                // unchanged.
                if (result.status == 1) {
                    GroupStatusManager.getInstance().setLiveModeLegacy(finalMode);
                    int oldRankType = GroupStatusManager.getInstance().getRankType();
                    // For example, a previous rank type of 0 gives link state 2 and sends stat
                    // event 14565, while a previous rank type of 1 gives link state 1 with no
                    // event.
                    boolean setRank = oldRankType != 1;
                    if (finalMode == 3) {
                        GroupStatusManager.getInstance().setLinkState((setRank ? 2 : 1));
                        if (setRank) {
                            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14565);
                        }
                    } else {
                        // Leaving mode 3 clears the link state. In multi-live mode the current
                        // user is also dropped from the local seat and mic lists.
                        GroupStatusManager.getInstance().setLinkState(0);
                        if(GroupStatusManager.getInstance().isMultiLiveMode()) {
                            long userId = com.zaltatro.common.session.UserInfoHelper.getUserId();
                            KuQunGroupMembersManager.getInstance().removeSeatMember(userId);
                            KuQunGroupMembersManager.getInstance().removeMicId(userId);
                        }
                    }
                    // This reset must stay after the old rank type is read above, or setRank would
                    // always be true.
                    GroupStatusManager.getInstance().setRankType(0);
                    // With a room and the field isLiveMode false, only IntFlagEvent(2, roomId) is
                    // posted: no room info push and no listener callback.
                    if(roomId != -1 && !GroupBattleSettingDialog.this.isLiveMode) {
                        de.greenrobot.event.EventBus.getDefault().post(new IntFlagEvent(2, roomId));
                    } else {
                        // This path runs when there is no room or the field isLiveMode is true. It
                        // broadcasts event 1, pushes room info, sends link control in live mode
                        // and notifies the listener.
                        de.greenrobot.event.EventBus.getDefault().post(new IntFlagEvent(1));
                        PlayerCommander.sendRoomInfo();
                        if(GroupBattleSettingDialog.this.isLiveMode){
                            ManageLiveHelper.sendLinkControl(roomId, true);
                        }
                        if(successListener != null)
                            successListener.onSuccess();
                    }
                    // The dialog is dismissed only on success. Failures keep it open and show a
                    // toast.
                    dismiss();
                } else if(result.errcode == 6 && !TextUtils.isEmpty(result.errorMsg)) {
                    ToastUtils.showToast(fragment.getHostContext(), result.errorMsg);
                } else
                    ToastUtils.showToast(fragment.getHostContext(), "网络异常,请稍后重试");
            }
        }, new ErrorLoggingAction());
    }

    /**
     * Applies mode 3 locally, with no network check, no request and no progress dialog. Its
     * isLiveMode parameter picks link state 2 (with stat event 14565) or link state 1, whatever
     * the previous rank type was.
     */
    public void submitMode(final DelegateFragment fragment, final boolean isLiveMode) {
        if (GroupStatusManager.getInstance().isNotLive())
            return;

        GroupStatusManager.getInstance().setLiveModeLegacy(3);
        GroupStatusManager.getInstance().setLinkState( isLiveMode ? 2 : 1);
        if(isLiveMode){
            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14565);
        }
        GroupStatusManager.getInstance().setRankType(0);
        if (roomId != -1 && !this.isLiveMode) {
            de.greenrobot.event.EventBus.getDefault().post(new IntFlagEvent(2, roomId));
        } else {
            // Unlike showWithMode, this posts the three-argument form of IntFlagEvent(1, ...).
            de.greenrobot.event.EventBus.getDefault().post(new IntFlagEvent(1, true,true));
            PlayerCommander.sendRoomInfo();
            if(this.isLiveMode){
                ManageLiveHelper.sendLinkControl(roomId, true);
            }
            if(successListener != null)
                successListener.onSuccess();
        }
        dismiss();
    }

    public void setLiveMode(boolean isLiveMode){
        this.isLiveMode = isLiveMode;
    }

    public interface OnSuccessListener{
        void onSuccess();
    }

    /**
     * Nullable; set through onPublishResult and checked before every call.
     */
    private OnSuccessListener successListener;
    public void onPublishResult(OnSuccessListener listener) {
        this.successListener = listener;
    }

    public void setSkipConfirm(boolean val){
        this.skipConfirm = val;
    }

    // Tab Holder
    static class ModeTabHolder {
        /**
         * ModeTabHolder restyles one tab container so the title and indicator are centred
         * vertically, and it tracks whether that tab is selected.
         */
        private final TextView titleView;
        private final TextView subtitleView;
        private final View indicatorView;
        private final View containerView;

        /**
         * Holds the last value passed to setSelected; isActive also requires the container to be
         * visible.
         */
        private boolean isSelected;

        public ModeTabHolder(View container){
            titleView = (TextView) container.findViewById(KuqunResources.id.tab_title);
            subtitleView = (TextView) container.findViewById(KuqunResources.id.tab_sub_title);
            indicatorView = container.findViewById(KuqunResources.id.tab_indicator);
            containerView = container;

            // A 10dp horizontal padding converted to pixels and applied to the container below.
            int paddingDp = DensityUtil.dipToPx(10.0F);
            // The casts require tab_title and tab_indicator to sit inside a RelativeLayout. The
            // top margin is cleared so vertical centring alone places the title.
            RelativeLayout.LayoutParams tabTitleLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            tabTitleLP.topMargin = 0;
            tabTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(tabTitleLP);

            RelativeLayout.LayoutParams indicatorLP = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            // ALIGN_PARENT_TOP is removed first, because keeping it together with CENTER_VERTICAL
            // would pin the indicator to the top.
            indicatorLP.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            indicatorLP.addRule(RelativeLayout.CENTER_VERTICAL);
            indicatorView.setLayoutParams(indicatorLP);

            // The subtitle is hidden here, and nothing in this class shows it again, so the price
            // text set by showFirstTitle and showSecondTitle stays invisible.
            subtitleView.setVisibility(View.GONE);

            containerView.setPadding(paddingDp,0, paddingDp,0);
        }

        public void showFirstTitle(){
            titleView.setText(KuqunResources.string.normal_mode);
            String coinPrice = subtitleView.getContext().getResources().getString(KuqunResources.string.rcoin_price_normal);
            // The price string resource is passed through KuqunUtilsCommon.getCoinValue before it
            // is displayed.
            subtitleView.setText(KuqunUtilsCommon.getCoinValue(coinPrice));
        }

        public void showSecondTitle(){
            titleView.setText(KuqunResources.string.real_mode);
            String coinPrice = subtitleView.getContext().getResources().getString(KuqunResources.string.rcoin_price_real);
            subtitleView.setText(KuqunUtilsCommon.getCoinValue(coinPrice));
        }

        public void setSelected(boolean selected){
            isSelected = selected;
            indicatorView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if(selected){
                // A selected tab tints its background with an opaque pink SRC_OVER filter and uses
                // white text. The container needs a non-null background, or this line throws.
                containerView.getBackground().setColorFilter(0xffd25b8b, PorterDuff.Mode.SRC_OVER);
                titleView.setTextColor(0xffffffff);
                subtitleView.setTextColor(0xb2ffffff);
            } else {
                containerView.getBackground().clearColorFilter();
                titleView.setTextColor(0xff333333);
                subtitleView.setTextColor(0xff888888);
            }
        }

        public boolean isActive(){
            // A hidden container never counts as active, even if it is selected.
            return isSelected && containerView.getVisibility() == View.VISIBLE;
        }

    }

    // Tabs
    private void setupTabs(View titleLeft, View titleRight) {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleTabLeft = new ModeTabHolder(titleLeft);
        titleTabLeft.showFirstTitle();
        // The left tab starts selected, so publishing without touching the tabs passes true to
        // show4.
        titleTabLeft.setSelected(true);
        titleTabRight = new ModeTabHolder(titleRight);
        titleTabRight.showSecondTitle();
        titleTabRight.setSelected(false);

        // Both tabs send their clicks to this dialog's onClick, which keeps exactly one of them
        // selected.
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The null check covers the mode-3 layout, where the tabs were never created.
        if(titleTabLeft != null && titleTabRight != null){
            if(v.getId() == KuqunResources.id.title_left){
                titleTabLeft.setSelected(true);
                titleTabRight.setSelected(false);
            } else if(v.getId() == KuqunResources.id.title_right){
                titleTabLeft.setSelected(false);
                titleTabRight.setSelected(true);
            }
        }
    }

    private int[][] gradientColors = {
            {-4232835, -6788483, -14729369},
            {-16737895, -15305069, -15577734}};
}
