/*
 * Shows a full-screen popup over a group chat room when a live stream ends. The constructor builds
 * the background, finds the views, fills them in for the end type and registers with BusRegistry.
 * dismiss undoes that registration, clears subscriptionManager and posts LiveEndDismissEvent. The
 * follow button's visibility starts from the self member and room state, and UserRecordSnapshot
 * events update it while the popup is open. Confirm goes through a login check, then fetches a
 * recommended room on a background thread and either opens it or just dismisses. Every reported
 * stat event carries endTip as its argument.
 */
package com.zaltatro.android.kuqun.kuqunchat.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.ScreenRatioCropTransform;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveEndDismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.protocol.RecLiveRoomProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直播结束弹窗
 */
public class KuqunLiveEndPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Host fragment, used for the context, progress dialogs, follow forwarding, navigation and
     * finishing.
     */
    private DelegateFragment fragment;
    private Context context;
    private ImageView avatarView;
    private TextView nameText;
    private TextView actionButton;
    private TextView titleText;
    private TextView subtitleText;
    private View rootView;
    private SubscriptionManager subscriptionManager;
    /**
     * Set by bindData in the constructor and read by reportStat, so stats sent before bindData
     * would carry null.
     */
    private String endTip;

    /**
     * Holds the fetch started by requestEnd; it is also added to subscriptionManager.
     */
    private Subscription subscription;

    public KuqunLiveEndPopupWindow(DelegateFragment fragment, int groupType, int endType) {
        super(LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.radio_kuqun_live_end_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.fragment = fragment;
        this.context = fragment.getHostContext();
        subscriptionManager = SubscriptionManager.getInstance();

        View rootView = getContentView();
        // Backgrounds go on the inner root_layout view, not on the popup window itself.
        this.rootView = rootView.findViewById(R.id.root_layout);
        loadBackground();
        initViews(groupType, rootView);
        bindData(endType);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);

        //订阅event bus
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Uses the first skin URL for the chat page when one exists, loaded and cropped to the screen
     * ratio, and otherwise the theme gradient. The image loads asynchronously, so the background
     * appears only when the load finishes, possibly after the popup is already shown.
     */
    private void loadBackground() {
        ArrayList<String> skinUrls = GroupStatusManager.getInstance().getSkinUrls("kuqun_chat_url");
        if (ListUtils.isNotEmpty(skinUrls) && !TextUtils.isEmpty(skinUrls.get(0))) {
            ImageLoader.with2(fragment.getHostContext())
                    .buildRequest(skinUrls.get(0))
                    .transform(new ImageTransformation[]{new ScreenRatioCropTransform(fragment)})
                    .setCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object bitmap) {
                            applyBitmap((Bitmap) bitmap);
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            setBackground(BitmapDrawableUtil.toDrawable(fragment.getHostContext(), bitmap));
                        }

                        @Override
                        public void onError(boolean b) {
                            // On a failed load only the dark mask is applied, with no image under
                            // it.
                            setBackground((Drawable) null);
                        }
                    }).start();
        } else {
            setBackground(KuQunThemeColors.createGradientDrawable());
        }
    }

    /**
     * Places the given drawable under a translucent black mask (alpha 0x4c, about 30%) so the text
     * stays readable over any skin. With a null drawable, only the mask is set.
     */
    private void setBackground(Drawable bgA) {
        Drawable mask = new ColorDrawable(0x4c000000);
        if (bgA != null) {
            Drawable[] drawables = new Drawable[]{bgA, mask};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            rootView.setBackgroundDrawable(layerDrawable);
        } else {
            rootView.setBackgroundDrawable(mask);
        }
    }

    /**
     * Wires all four buttons to this class's onClick, which tells them apart by view id. Only the
     * confirm button's fill depends on groupType. The follow and cancel buttons get a translucent
     * white outline.
     */
    private void initViews(int groupType, View rootView) {
        avatarView = rootView.findViewById(R.id.radio_kuqun_avatar_image);
        nameText = rootView.findViewById(R.id.radio_kuqun_name_text);
        actionButton = rootView.findViewById(R.id.radio_kuqun_action_button);
        titleText = rootView.findViewById(R.id.radio_kuqun_end_title_text);
        subtitleText = rootView.findViewById(R.id.radio_kuqun_end_subtitle_text);
        TextView confirmBt = rootView.findViewById(R.id.radio_kuqun_confirm_action_button);
        TextView cancelBt = rootView.findViewById(R.id.radio_kuqun_cancel_action_button);
        if (AppRuntime.isDorvatiaApp()) {
            cancelBt.setText("退出房间");
        }
        TextView reportBt = rootView.findViewById(R.id.radio_kuqun_report_button);

        LevelStyleHelper.setBackgroundStroked(actionButton, 0, 10.0F, 0x80ffffff, 1.0F);
        LevelStyleHelper.setBackgroundStroked(cancelBt, 0, 25.0F, 0x80ffffff, 1.0F);
        LevelStyleHelper.setBackgroundSolid(confirmBt, KuQunThemeColors.getBackgroundColorForType(context, groupType), 25.0F);

        actionButton.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        reportBt.setOnClickListener(this);
    }

    /**
     * Fills the avatar and name from the self member. The follow button is visible only when the
     * self member exists, GroupStatusManager reports not in room, and the member id differs from
     * the current user id. Type 1 selects the live-ended texts and type 2 the anchor-closed texts.
     * Any other type leaves the layout's default title and subtitle, yet still gets the "主播下线"
     * tag.
     */
    private void bindData(int type) {
        KuQunMember member = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (member != null) {
            KuqunUtils.loadRoundedImage(avatarView, member.getImg(), R.dimen.rx_kuqun_live_end_avatar_size, Color.WHITE, SystemUtils.dpToPx(context, 2.0F));
            nameText.setText(KuQunMemberHelper.getDisplayName(member));
            actionButton.setVisibility(!GroupStatusManager.getInstance().isInRoom() && member.getMember_id() != UserInfoHelper.getUserId() ? View.VISIBLE : View.INVISIBLE);
        } else {
            actionButton.setVisibility(View.INVISIBLE);
        }

        if (type == 1) {
            titleText.setText(R.string.rx_kuqun_live_end_title);
            subtitleText.setText(R.string.rx_kuqun_live_end_subtitle);
        } else if (type == 2) {
            titleText.setText(R.string.rx_kuqun_live_end_anchor_close_title);
            subtitleText.setText(R.string.rx_kuqun_live_end_anchor_close_subtitle);
        }
        endTip = type == 1 ? "直播结束" : "主播下线";
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The follow button forwards a follow of the anchor only when the
        // host is a KuQunChatFragment, but it sends both stat events in either case.
        int id = v.getId();
        if (id == R.id.radio_kuqun_action_button) {
            if (fragment instanceof KuQunChatFragment) {
                ((KuQunChatFragment) fragment).forwardFollow(GroupStatusManager.getInstance().getAnchorId());
            }
            BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(), KuqunStatEvents.statEvent13866)
                    .withArg(fragment.getResources().getString(R.string.rx_kuqun_follow)));
            reportStat(KuqunStatEvents.statEvent13333);

        } else if (id == R.id.radio_kuqun_confirm_action_button) {
            if (!KuqunUtilsCommon.isContextReady(context)) {
                return;
            }
            // When checkLogin returns true the click stops here. The Runnable handed to the login
            // check is what calls requestEnd in that case.
            if (checkLogin()) {
                return;
            }

            requestEnd();

        } else if (id == R.id.radio_kuqun_cancel_action_button) {
            // The network is checked before closing. The Dorvatia app finishes the fragment;
            // otherwise the user is logged out.
            if (!NetworkUtils.checkNetworkWithToast(context)) {
                return;
            }
            // Dismisses before finishing or logging out, so the bus unregistration and
            // LiveEndDismissEvent happen first.
            dismiss();
            if (AppRuntime.isDorvatiaApp()) {
                if (fragment != null && fragment.isAlive()) {
                    fragment.finish();
                }
            } else {
                AdapterManager.getFactory().getBussinessAdapter().logout("");
            }

        } else if (id == R.id.radio_kuqun_report_button) {
            // Dismiss runs before the stat is sent. endTip is unaffected by dismiss, so the event
            // still carries it.
            dismiss();
            reportStat(KuqunStatEvents.statEvent13336);
        }
    }

    /**
     * Anchors at the top with zero offset. Because the window is MATCH_PARENT in both directions,
     * it covers the parent's window, and clipping is disabled so it can extend past the window's
     * bounds.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        reportStat(KuqunStatEvents.statEvent13332);
    }

    /**
     * Reacts only to records about the current anchor. Kind 1 is treated as the anchor being in
     * the room, which hides the follow button. The button is also hidden when the anchor is the
     * current user, and shown otherwise.
     */
    public void onEventMainThread(UserRecordSnapshot event) {
        long anchorId = GroupStatusManager.getInstance().getAnchorId();
        if (event.getUserid() == anchorId) {
            boolean isInRoom = event.getKind() == 1;
            actionButton.setVisibility(isInRoom || anchorId == UserInfoHelper.getUserId() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Each step reverses constructor setup or notifies other listeners. It can run more than once,
     * for example from onClick and then from the fetch result, as long as the popup is still
     * showing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        subscriptionManager.clear();
        EventBus.getDefault().post(new LiveEndDismissEvent());

        //取消订阅event bus
        BusRegistry.unregister2(this);
    }

    private void requestEnd() {
        // The progress dialog is closed in both the success and error callbacks, before they check
        // isShowing, so it never stays up after the fetch.
        fragment.showProgressDialog();
        // The fetch runs on the computation scheduler and the result is handled on the main
        // thread. Errors are logged by ErrorLoggingAction, close the progress dialog and show a toast.
        subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Object, RecLiveRoomProtocol.RecLiveRoomResult>() {
                    @Override
                    public RecLiveRoomProtocol.RecLiveRoomResult call(Object o) {
                        RecLiveRoomProtocol protocol = new RecLiveRoomProtocol();
                        RecLiveRoomProtocol.RecLiveRoomResult recLiveRoomResult = protocol.fetchRecLiveRooms(GroupStatusManager.getInstance().getGroupId());
                        return recLiveRoomResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RecLiveRoomProtocol.RecLiveRoomResult>() {
                    @Override
                    public void call(RecLiveRoomProtocol.RecLiveRoomResult recLiveRoomResult) {
                        // Results that arrive after the popup is gone only close the dialog.
                        // Status 1 has priority: a positive roomId other than the current group
                        // dismisses and opens that room, while the same group or roomId <= 0 only
                        // dismisses. Otherwise errcode 6 with a non-empty message shows the server
                        // text, and anything else shows the generic retry toast.
                        fragment.dismissProgressDialog();
                        if (isShowing()) {
                            if (recLiveRoomResult.status == 1) {//可跳转作为优先
                                if (recLiveRoomResult.roomId > 0) {
                                    if (recLiveRoomResult.roomId == GroupStatusManager.getInstance().getGroupId()) {
                                        dismiss();
                                    } else {
                                        dismiss();
                                        KuqunNavigationUtils.openKuqunChat(fragment, recLiveRoomResult.roomId, 0, "/直播结束页随便看看");
                                    }
                                } else {
                                    dismiss();
                                }
                            } else if (recLiveRoomResult.errcode == 6 && !TextUtils.isEmpty(recLiveRoomResult.error)) {
                                ToastUtils.showToast(context, recLiveRoomResult.error);
                            } else {
                                ToastUtils.showToast(context, "网络错误，请重试");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        new ErrorLoggingAction().call(throwable);
                        fragment.dismissProgressDialog();
                        if (isShowing()) {
                            ToastUtils.showToast(context, "网络错误，请重试");
                        }
                    }
                });
        subscriptionManager.add(subscription);

        // Sent as soon as the request is subscribed, not when a result arrives.
        reportStat(KuqunStatEvents.statEvent13334);
    }

    /**
     * Returns the business adapter's answer as is; onClick treats true as a reason to stop.
     */
    private boolean checkLogin() {
        return AdapterManager.getFactory().getBussinessAdapter().checkLogin(context, new Runnable() {
            @Override
            public void run() {
                requestEnd();
            }
        });
    }

    /**
     * Builds the event from the key alone, unlike the follow event in onClick, which also passes
     * the host context.
     */
    private void reportStat(StatisticsKeys key) {
        BiTraceSender.sendBiEvent(new IndexedEvent(key)
                .withArg(endTip));
    }
}
