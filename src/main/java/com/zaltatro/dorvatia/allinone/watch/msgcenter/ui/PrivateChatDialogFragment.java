/*
 * Presents a private chat as a dialog over the current activity. setEntityArguments packs
 * ChatEnterParams and a dim flag into arguments, onViewCreated places a PrivateChatFragment built
 * from those arguments into the container, and onStart sizes and styles the window. Closing is
 * requested rather than done here. Tapping the area around the chat, or receiving a SignalEvent,
 * sends message 4004 to the Handler.Callback. That callback is the activity when it is a
 * LiveRoomHost, otherwise the one given to newInstance or setCallback. Status-bar changes are
 * passed on to child fragments that implement StatusListener.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.SignalEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.StatusListener;

import java.util.List;

public class PrivateChatDialogFragment extends StackDialogFragment {
    /**
     * Receives close requests; an attaching LiveRoomHost activity replaces whatever was set
     * before.
     */
    protected Handler.Callback callback;
    /**
     * Read from key_dim_behind in onCreate; when false, onStart removes dimming so the content
     * behind stays undimmed.
     */
    private boolean dimBehind;

    public static PrivateChatDialogFragment newInstance(Handler.Callback callback) {
        PrivateChatDialogFragment fragment = new PrivateChatDialogFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(Handler.Callback callback) {
        // A null callback is ignored, so this method cannot clear an earlier callback.
        if (callback != null) {
            this.callback = callback;
        }
    }

    public void setEntityArguments(ChatEnterParams entity, boolean dimBehind) {
        // The dim flag travels in the same bundle as the chat params, which PrivateChatFragment
        // later also receives.
        Bundle arguments = ChatEnterParams.toBundle(entity);
        arguments.putBoolean("key_dim_behind", dimBehind);
        setArguments(arguments);
    }

    public PrivateChatDialogFragment() {
        // Style 0 is DialogFragment.STYLE_NORMAL, with the private-chat theme applied on top.
        setStyle(0, ResourceIds.ResStyle.privateChatDialogTheme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onAttach");
        // Assigned after any callback from newInstance, so the activity takes precedence when it
        // is a LiveRoomHost. Registering on the bus here is what lets onEventMainThread receive
        // SignalEvent.
        if (activity instanceof LiveRoomHost) {
            this.callback = (LiveRoomHost) activity;
        }
        EventBus2.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus2.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onCreate");
        // When the key is absent, dimBehind stays false.
        if (getArguments() != null && getArguments().containsKey("key_dim_behind")) {
            this.dimBehind = getArguments().getBoolean("key_dim_behind");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the base show, such as one thrown after the fragment manager has
        // saved its state, is printed instead of reaching the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected int getDialogWidth() {
        // In that entrance mode the dialog takes half the screen width, for example 1080 px gives
        // 540; otherwise -1 is passed on.
        if (AppFacade.isNoFxAppEntrance()) {
            return (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5f);
        }
        return -1;
    }

    @Override
    protected int getDialogHeight() {
        // Screen height minus the status and navigation bars, for example 2400 - 80 - 126 = 2194
        // px.
        return DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getStatusBarHeight(getActivity()) - DisplayUtils.getNavigationBarHeight(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onStart");
        // Without an activity the window is left unstyled, since the size helpers take the
        // activity.
        if (getActivity() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        applyWindowLayout(window, getDialogWidth(), getDialogHeight(), getDialogGravity());
        WindowManager.LayoutParams params = window.getAttributes();
        // The flags are ANDed with -3, which is ~2 in two's complement, so only the bit of value 2
        // is cleared and every other window flag keeps its value.
        if (!this.dimBehind) {
            // clear FLAG_DIM_BEHIND
            params.flags &= -3;
        }
        window.setAttributes(params);
        window.setWindowAnimations(ResourceIds.ResStyle.privateChatDialogAnimation);
        window.setBackgroundDrawableResource(ResourceIds.ColorIds.privateChatBackground);
        // A touch outside the window cancels the dialog directly, separate from the 4004 request
        // sent by the inner area.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onCreateView");
        return inflater.inflate(ResourceIds.LayoutRes.privateChatDialog, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onViewCreated");
        bindDismissArea(rootView);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The child is built from this dialog's own arguments. commitAllowingStateLoss lets the
        // transaction run even after state is saved, at the cost that it may not be restored.
        ft.replace(ResourceIds.IdRes.privateChatContainer, PrivateChatFragment.newInstance(getArguments()), PrivateChatFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("MsgLiveRoomPrivateChatFragment", "onDestroy");
        // onDestroy runs before onDetach, so the bus registration is normally removed here behind
        // the isRegistered check.
        this.dimBehind = false;
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this);
        }
    }

    private void bindDismissArea(View rootView) {
        View touchOutSideArea = rootView.findViewById(ResourceIds.IdRes.privateChatContainer);
        touchOutSideArea.setBackgroundColor(getResources().getColor(ResourceIds.ColorIds.privateChatBackground));
        touchOutSideArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped once the fragment is detached, not added, or without activity
                // or dialog, so a dialog that is going away sends no close request.
                if (PrivateChatDialogFragment.this.isDetached() || PrivateChatDialogFragment.this.getActivity() == null || !PrivateChatDialogFragment.this.isAdded() || PrivateChatDialogFragment.this.getDialog() == null) {
                    return;
                }
                if (PrivateChatDialogFragment.this.callback != null) {
                    PrivateChatDialogFragment.this.callback.handleMessage(Delegate.createMessage(4004));
                }
            }
        });
    }

    @Override
    public void dispatchStatus(boolean statusBarVisible, int statusBarHeight) {
        List<Fragment> fragmentList;
        // Returns early when detached or when the child manager holds no fragments; otherwise each
        // added child implementing StatusListener gets the new status-bar visibility and height.
        if (isDetached()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null || (fragmentList = fragmentManager.getFragments()) == null || fragmentList.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment != null && (fragment instanceof StatusListener) && fragment.isAdded()) {
                ((StatusListener) fragment).onStatusChanged(statusBarVisible, statusBarHeight);
            }
        }
    }

    @Override
    protected boolean isFoldableEnabled() {
        return true;
    }

    public void onEventMainThread(SignalEvent event) {
        // The dismiss listener is cleared first so it no longer runs when the dialog is later
        // dismissed; then the same 4004 request as an outside tap goes to the callback.
        setDismissListener((DialogInterface.OnDismissListener) null);
        if (this.callback != null) {
            this.callback.handleMessage(Delegate.createMessage(4004));
        }
    }
}
