/*
 * Hosts the gift wall in a bottom dialog, passes its content view to GiftWallPresenter and serves
 * as that presenter's GiftWallView. While open, it listens on the event bus for theme refreshes
 * and on the fragment lifecycle to close itself; dismiss drops both. Opening the summary dismisses
 * this dialog, and the summary's close listener reopens it with both subscriptions restored. A
 * tapped gift is checked for status and target availability before its link type picks an event to
 * post, a web page or nothing.
 */
package com.zaltatro.android.kuqun.giftwall.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.giftwall.GiftWallView;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.giftwall.presenter.GiftWallPresenter;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.model.EmptyBean;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Describe:互动礼物墙对话框
 */

public class GiftWallDialog extends VolumeKeyDialog implements GiftWallView {
    private View contentView3;
    private GiftWallPresenter presenter;
    private DelegateFragment fragment;
    private long memberId;
    /**
     * Prevents registering on the bus twice. registerLifecycle sets it and dismiss clears it.
     */
    private boolean registered = false;
    /**
     * A single observer instance, so the same reference can be removed in dismiss and added again
     * after the summary closes.
     */
    private KGLifeCycleObserver lifecycleObserver = (event,code) -> GiftWallDialog.this.onLifecycleEvent(event,code);

    public GiftWallDialog(DelegateFragment fragment, Bundle bundle) {
        super(fragment.getHostActivity());
        this.fragment=fragment;
        // The target member id comes from the "memid" bundle key; a missing key reads as 0.
        this.memberId = bundle.getLong("memid");
        initDialogWindow();
        setBackgroundEnabled(false);
        initContentView();
        initWindowFlags();
        setCanceledOnTouchOutside(true);

        // setupContent reads contentView3, which only createBottomViews assigns, so it must run
        // after the content view is built.
        setupContent(bundle);
        initBaseViews();
        registerLifecycle();
        fragment.addLifeCycleObserver(lifecycleObserver);
    }

    @Override
    protected View[] createBottomViews() {
        contentView3 = getLayoutInflater().inflate(KuqunResources.LayoutRes.gift_wall_dialog, null);
        return new View[]{contentView3};
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshBackground();
    }

    @Override
    public void dismiss() {
        // This unregistering also runs when openSummaryDialog hides the dialog, so no theme events
        // reach it while the summary is open.
        super.dismiss();
        BusRegistry.unregister2(this);
        fragment.removeLifeCycleObserver(lifecycleObserver);
        registered = false;
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onGiftAction(GiftWallResult.GiftWallInfo giftInfo,boolean isDarkTheme) {
        // The checks run in order. A status other than 1 shows the offline toast. Then a member
        // who is not the anchor, not an active member and not reported live by YSChannelManager
        // gets the unavailable toast, in the variant chosen by isDarkTheme.
        if(giftInfo.status != 1) {
            ToastUtils.showToastById(fragment.getHostActivity(), KuqunResources.StringRes.gift_wall_gift_offline);
            return;
        }
        if (memberId != GroupStatusManager.getInstance().getAnchorId()
                && !KuQunGroupMembersManager.getInstance().isActiveMember(memberId)
                && !YSChannelManager.instance.isLiveFor(memberId)) {
            ToastUtils.showToastById(fragment.getHostActivity(), isDarkTheme?KuqunResources.StringRes.gift_wall_target_unavailable_dark:KuqunResources.StringRes.gift_wall_target_unavailable);
            return;
        }
        // linkType 1 posts a MemberFlagEvent for the member, carrying the gift id. linkType 2
        // posts EmptyBean, or only shows a toast when mic linking is blocked. linkType 3 opens
        // linkUrl when it is present. Each of these paths dismisses except the blocked case, and
        // any other value does nothing and leaves the dialog open.
        if (giftInfo.linkType == 1) {
            KuQunMember kuQunMember = new KuQunMember(memberId);
            MemberFlagEvent mEvent = new MemberFlagEvent(kuQunMember);
            mEvent.setState(giftInfo.giftId);
            EventBus.getDefault().post(mEvent);
            dismiss();
        } else if(giftInfo.linkType == 2) {
            if (KuQunGroupMembersManager.getInstance().isMicLinkBlocked()) {
                ToastUtils.showToastById(fragment.getHostActivity(),KuqunResources.StringRes.gift_wall_mic_link_blocked);
                return;
            }
            EventBus.getDefault().post(new EmptyBean());
            dismiss();
        } else if(giftInfo.linkType == 3) {
            if (!TextUtils.isEmpty(giftInfo.linkUrl)) {
                KuqunNavigationUtils.openWebPageWithTitle("", giftInfo.linkUrl);
            }
            dismiss();
        }
    }

    @Override
    public void openSummaryDialog() {
        dismiss();
        GiftWallSummaryDialog summaryDialog=new GiftWallSummaryDialog(fragment,memberId);
        // On close, show runs first; then the lifecycle observer and bus registration are
        // restored, because dismiss removed them.
        summaryDialog.setKeyListener(new GiftWallSummaryDialog.OnCloseListener() {
            @Override
            public void onClose() {
                GiftWallDialog.this.show();
                fragment.addLifeCycleObserver(lifecycleObserver);
                registerLifecycle();
            }
        });
        summaryDialog.show();
    }

    public void onEventMainThread(IntFlagEvent event) {
        // Only type 3 is handled: it restyles the background and asks the presenter to refresh.
        if (event.type==3) {
            refreshBackground();
            presenter.refresh();
        }
    }

    private void refreshBackground(){
        getRootView().setBackground(KuQunThemeColors.createTopRoundedBackground());
    }

    private void setupContent(Bundle bundle) {
        // The content height is fixed at 377dp, converted to pixels.
        contentView3.getLayoutParams().height = SystemUtils.dpToPx(377.0f);
        presenter=new GiftWallPresenter(fragment,this,contentView3,bundle);
    }

    private void registerLifecycle() {
        if (!registered) {
            registered = true;
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        }
    }

    // 页面销毁时关闭对话框
    private void onLifecycleEvent(KGLifeCycleEvent event, int code) {
        if(code == 7 && isShowing()) {
            dismiss();
        }
    }
}
