/*
 * Hosts the live-room chat UI in a bottom-sheet dialog. onViewCreated picks a root stack fragment
 * and starts it in the sheet's container: a header-tab fragment when the studio flag is set,
 * otherwise a two-tab chat fragment (messages and friends) configured through bundles. Listener
 * events from the child fragments become Handler messages for the callback, which onAttach
 * replaces with the activity when that activity is a LiveRoomHost. Status changes and pause/resume
 * calls are passed down to the child fragments, and hideSheet and showSheet slide the content view
 * out and back. The studio flag also removes background dimming in onStart.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.design.FABottomSheetBehavior;
import com.zaltatro.dorvatia.allinone.common.widget.design.FABottomSheetDialog;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.StatusListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatContractFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatTabFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ContractActionListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageCenterTabFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageHeaderTabFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.StackDialogFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.StackFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.StackHost;

import java.util.ArrayList;
import java.util.List;

public class ChatSheetDialog extends StackDialogFragment implements ContractActionListener {

    /**
     * Receives every event message; while it is null, the listener methods do nothing. onAttach
     * runs after the factory's setCallback, so an activity that is a LiveRoomHost overwrites the
     * callback given to newInstance.
     */
    protected Handler.Callback callback;
    /**
     * Read from the arguments in onCreate; it chooses the root fragment in onViewCreated and
     * clears background dimming in onStart.
     */
    private boolean isStudio;
    private long anchorKugouId;
    /**
     * Falls back to 2 when arguments exist but lack the key, and stays 0 when the dialog has no
     * arguments at all, as with the one-argument newInstance.
     */
    private int jumpSource;

    public static StackDialogFragment newInstance(boolean isStudio, Handler.Callback callback) {
        ChatSheetDialog dialog = new ChatSheetDialog();
        dialog.setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_studio", isStudio);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets no arguments, so onCreate reads nothing and isStudio stays false, which gives the
     * two-tab chat layout.
     */
    public static StackDialogFragment newInstance(Handler.Callback callback) {
        ChatSheetDialog dialog = new ChatSheetDialog();
        dialog.setCallback(callback);
        return dialog;
    }

    /**
     * A null callback is ignored, so an earlier callback is kept rather than cleared.
     */
    public void setCallback(Handler.Callback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    public ChatSheetDialog() {
        setStyle(STYLE_NORMAL, R.style.chat_sheet_dialog_theme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LiveRoomHost) {
            callback = (LiveRoomHost) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the bottom-sheet dialog subclass so that getBottomSheetBehavior can reach its
        // behavior; the BackKeyListener receives the dialog's key events.
        FABottomSheetDialog dialog = new FABottomSheetDialog(getContext(), getTheme());
        dialog.setOnKeyListener(new BackKeyListener());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isStudio = args.getBoolean("key_is_studio", false);
            anchorKugouId = args.getLong("key_anchor_kugouid", 0);
            jumpSource = args.getInt("key_jump_source", 2);
        }
    }

    @Override
    protected int getDialogHeight() {
        return DialogSizeHelper.getDefaultDialogHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) {
            return;
        }
        // Runs on every start, after the superclass, so the size, gravity, flags, animation and
        // background are reapplied each time the dialog becomes visible again.
        Window window = getDialog().getWindow();
        applyWindowLayout(window, getDialogWidth(), getDialogHeight(), getDialogGravity());
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (isStudio) {
            // Clearing FLAG_DIM_BEHIND leaves the content behind the studio sheet undimmed; the
            // changed flags take effect only through the setAttributes call below.
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.chat_sheet_dialog_animation);
        window.setBackgroundDrawableResource(R.color.chat_sheet_dialog_background);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindDismissButton(view);
        StackFragment fragment;
        if (isStudio) {
            fragment = MessageHeaderTabFragment.newInstance();
        } else {
            fragment = new ChatTabFragment();
            // Both tabs share this one args bundle: the title is hidden, and the jump source and
            // anchor id read in onCreate are passed to each tab.
            List<ChatTabFragment.ChatItem> list = new ArrayList<>(2);
            Bundle args = new Bundle();
            args.putBoolean("need_show_title", false);
            args.putInt("jump_source", jumpSource);
            args.putLong("target_kugouid", anchorKugouId);
            list.add(new ChatTabFragment.ChatItem(0, "消息",
                    MessageCenterTabFragment.class.getName(), args));
            list.add(new ChatTabFragment.ChatItem(1, "朋友",
                    ChatContractFragment.class.getName(), args));
            Bundle arguments = new Bundle();
            // toArray given a length-1 array still returns an array of the right type sized to the
            // list, here 2 items, because an array that is too short is replaced by a new one.
            arguments.putParcelableArray("fragment_tab_fragment_array", list.toArray(new ChatTabFragment.ChatItem[1]));
            // The 410 dp height is converted to pixels (820 px at density 2.0) and stored as a
            // boxed Integer through putSerializable.
            arguments.putSerializable("fragment_height", DisplayUtils.dip2px(getContext(), 410.0f));
            arguments.putBoolean("is_from_live_room", true);
            fragment.setArguments(arguments);
        }
        // Starting the fragment through the child fragment manager is what lets dispatchStatus,
        // pauseChildren and resumeChildren find it later.
        startFragment(getChildFragmentManager(), R.id.chat_sheet_container, fragment);
    }

    private void bindDismissButton(View view) {
        view.findViewById(R.id.chat_sheet_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive while the fragment is leaving, and these checks skip
                // dismissal then; dismissAllowingStateLoss avoids the exception a plain dismiss
                // throws after the state has been saved.
                if (isDetached() || getActivity() == null || !isAdded() || getDialog() == null) {
                    return;
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void dispatchStatus(boolean isLowStatus, int status) {
        if (isDetached()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            // Only direct children are reached; each added child that implements StatusListener
            // gets the status, and the rest are skipped.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }

            for (Fragment fragment : fragments) {
                if (fragment != null && (fragment instanceof StatusListener) && fragment.isAdded()) {
                    ((StatusListener) fragment).onStatusChanged(isLowStatus, status);
                }
            }
        }

    }

    @Override
    public void onListEmpty() {
        if (callback != null) {
            // Each listener event is forwarded as a message with its own fixed what code, carrying
            // the params or item as obj where there is one; with no callback the event is dropped.
            callback.handleMessage(Delegate.createMessage(37));
        }
    }

    @Override
    public void onLiveRoomCardBuilt(ChatEnterParams params) {
        if (callback != null) {
            callback.handleMessage(Delegate.createMessageWithObject(4003, params));
        }
    }

    @Override
    public void onListRefreshed() {
        if (callback != null) {
            callback.handleMessage(Delegate.createMessage(4007));
        }
    }

    @Override
    public void onListLoadMore() {
        if (callback != null) {
            callback.handleMessage(Delegate.createMessage(4009));
        }
    }

    @Override
    public void onContractItemClicked(BaseMsgCenterItem baseItem) {
        if (callback != null) {
            callback.handleMessage(Delegate.createMessageWithObject(4011, baseItem));
        }
    }

    @Override
    public void pauseChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        // Walks the child list from its end back to its start and forwards the call to each
        // StackHost child; other fragments are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof StackHost) {
                ((StackHost) fragment).pauseChildren();
            }
        }
    }

    @Override
    public void resumeChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        // Uses the same reverse walk as pauseChildren, so children resume in the order they were
        // paused.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof StackHost) {
                ((StackHost) fragment).resumeChildren();
            }
        }
    }

    @Override
    public void hideSheet() {
        animateVisibility(false);
    }

    @Override
    public void showSheet() {
        animateVisibility(true);
    }

    private void animateVisibility(boolean visible) {
        View view = getView();
        // A missing view, or one not yet laid out, has no height to slide by, so both hiding and
        // showing are skipped and visibility stays unchanged.
        if (view == null || view.getHeight() <= 0) {
            return;
        }

        if (visible) {
            view.setVisibility(View.VISIBLE);
            // The view is made visible first so that its slide back to translation 0 can be seen.
            view.animate().translationY(0).setDuration(200).start();
        } else {
            // Hiding slides the view down by its own height over 200 ms (a view 600 px tall ends
            // at translationY 600), and the end action then sets it GONE.
            view.animate().translationYBy(0)
                    .translationY(view.getHeight())
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The end action runs 200 ms later, when the fragment may already be
                            // gone, so it checks again before touching the view.
                            if (isDetached()) {
                                return;
                            }
                            if (getView() != null) {
                                getView().setVisibility(View.GONE);
                            }
                        }
                    })
                    .start();
        }
    }

    public void attachToBehavior(View view) {
        // Does nothing when the dialog does not exist yet or is not a FABottomSheetDialog.
        FABottomSheetBehavior behavior = getBottomSheetBehavior();
        if (behavior != null) {
            behavior.bindScrollingView(view);
        }
    }

    public FABottomSheetBehavior getBottomSheetBehavior() {
        Dialog dialog = getDialog();
        // Returns null when there is no dialog or when the dialog is of another type.
        if (dialog != null && (dialog instanceof FABottomSheetDialog)) {
            return ((FABottomSheetDialog) dialog).getBehavior();
        }
        return null;
    }

    @Override
    public boolean isActivityUnavailable() {
        if (getActivity() == null) {
            return true;
        }
        if (getActivity().isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so on older devices only the null and
        // finishing checks apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFoldableEnabled() {
        return true;
    }
}
