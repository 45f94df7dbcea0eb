/*
 * Shows either the fan-message list or the stranger-message list as a stacked child page, chosen
 * by the is_fans argument. newInstance stores both flags in arguments and onCreate reads them
 * back. initViews then sets the title, picks FansMessageDelegate or StrangerMessageDelegate,
 * attaches and loads it, and wires the back and night-mode buttons. Tapped entities of type 1
 * become ChatEnterParams handed to a ChatSheetDialog host. The delegate is shown or hidden
 * according to the hidden state, the user-visible hint and a page-paused flag.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.ChatSheetDialog;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;

@PageInfoAnnotation(id = 439137571)
public class MessageStudioFansFragment extends StackFragment implements MsgCenterHost {
    /**
     * Chooses both the title text and the delegate class; stays false when arguments lack
     * key_is_studio.
     */
    private boolean isFans;
    private boolean isStudio;
    /**
     * True between onPageHide and onPageShow; while set, resume and pause leave the delegate
     * alone.
     */
    private boolean pagePaused;
    /**
     * Typed as the stranger delegate so that either class can be stored here; null until initViews
     * runs.
     */
    private StrangerMessageDelegate presenter;

    public static MessageStudioFansFragment newInstance(boolean isStudio, boolean isFans) {
        MessageStudioFansFragment fragment = new MessageStudioFansFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_is_studio", isStudio);
        args.putBoolean("is_fans", isFans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both flags are read only when the studio key is present, so a fragment made without
        // newInstance keeps both false and shows the stranger list.
        if (bundle != null && bundle.containsKey("key_is_studio")) {
            this.isStudio = bundle.getBoolean("key_is_studio", false);
            this.isFans = bundle.getBoolean("is_fans", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.messageStudioFans, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews(rootView);
    }

    private void initViews(View rootView) {
        ImageView ivClose = (ImageView) rootView.findViewById(ResourceIds.IdRes.closeIcon);
        // Each view is null-checked, so a layout without a close icon or title view skips that
        // step.
        if (ivClose != null) {
            ivClose.setVisibility(View.GONE);
        }
        TextView tvTitle = (TextView) rootView.findViewById(ResourceIds.IdRes.pageTitle);
        if (tvTitle != null) {
            tvTitle.setText(this.isFans ? ResourceIds.StringIds.fansMessageTitle : ResourceIds.StringIds.strangerMessageTitle);
        }
        if (this.isFans) {
            this.presenter = new FansMessageDelegate(getActivity(), this);
        } else {
            this.presenter = new StrangerMessageDelegate(getActivity(), this);
        }
        // The delegate is attached, told to hide its hint and registered with the delegate
        // manager, all before loadData.
        this.presenter.attachView(rootView.findViewById(ResourceIds.IdRes.messageList));
        this.presenter.setHideHint(true);
        getDelegateManager().addDelegate(this.presenter);
        this.presenter.loadData();
        rootView.findViewById(ResourceIds.IdRes.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageStudioFansFragment.this.goBack();
            }
        });
        final ImageView nightMode = (ImageView) rootView.findViewById(ResourceIds.IdRes.nightModeButton);
        // The icon reflects night mode at the moment the view is built; switching is left to the
        // delegate, and this image is not updated in this method.
        nightMode.setImageResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.nightModeOn : ResourceIds.DrawableRes.nightModeOff);
        // The night mode switch is shown only to logged-in users.
        nightMode.setVisibility(GlobalUser.isLoggedIn() ? View.VISIBLE : View.GONE);
        nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 500 ms throttle drops repeated taps before switchNightMode runs.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                if (MessageStudioFansFragment.this.presenter != null) {
                    MessageStudioFansFragment.this.presenter.switchNightMode();
                }
            }
        });
    }

    @Override
    public void onEntityUpdate(BaseMsgCenterItem entity) {
        // Only type 1 is handled, and null entities and other types are ignored; the params reach
        // the host only when it is a ChatSheetDialog.
        if (entity != null && entity.getEntityType() == 1) {
            ChatEnterParams chatEnterParams = ChatEnterParams.from(entity, getJumpSource());
            StackHost host = getParentHost();
            if (host instanceof ChatSheetDialog) {
                ((ChatSheetDialog) host).onLiveRoomCardBuilt(chatEnterParams);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the other message pages, this condition also needs getUserVisibleHint, and
        // onPause uses the same one so that onShow and onHide stay paired.
        if (!isHidden() && getUserVisibleHint() && !this.pagePaused && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint() && !this.pagePaused && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Cleared before the check, so a page shown while the fragment is hidden leaves the
        // delegate idle.
        this.pagePaused = false;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        this.pagePaused = true;
        if (!isHidden() && this.presenter != null) {
            this.presenter.onHide();
        }
    }

    @Override
    public boolean isHiddenOrPaused() {
        return this.pagePaused || isHidden();
    }

    @Override
    public int getJumpSource() {
        // Fixed at 2, which is also the jump source written into the chat params built in
        // onEntityUpdate.
        return 2;
    }

    @Override
    public boolean isHeaderVisible() {
        return false;
    }
}
