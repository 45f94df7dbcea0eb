/*
 * Shows a full-screen dialog that hosts a CommentListFragment for one dynamics item and keeps its
 * comment-count label current. showDialog stores the item and then shows the dialog; onViewCreated
 * registers with EventBus2, and initViews builds the child list from that stored item and from
 * sourceType, so both must be set before the view is created. When the dialog appears, comment
 * input opens for a logged-in user if the item has no comments. CommentCountEvent updates the
 * label and records statistics when the count moves. onDestroyView unregisters from the bus and
 * tells the DismissListener.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.modul.dynamics.ui.CommentListFragment;

public class DynamicCommentListDialogDelegate extends BaseFoldableDialogFragment implements
        View.OnClickListener {

    private CommentListFragment commentListFragment;
    private int sourceType;
    private DynamicCommentType commentType;
    private DynamicsDetailEntity.DynamicsItem dynamicsItem;
    /**
     * Last count this dialog has seen. initViews seeds it from the item, and onCommentCountChanged
     * compares each new count against it to decide which statistic to record.
     */
    private long commentCount;
    private View inputButton;
    private DismissListener listener;
    private FrameLayout container;
    private TextView commentCountView;
    /**
     * Receives a Message with what set to 8 when the comment_send_iv view is clicked. Nothing is
     * sent when no callback is set.
     */
    private Handler.Callback callback;

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen translucent theme, together with the window settings in onStart, makes
        // the dialog cover the whole screen rather than showing as a small framed box.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the container argument is not used; the window set up in
        // onStart decides the final size.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fx_dynamics_child_comment_list_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
        initViews(view);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips window setup once the fragment is detached. Past this check the code expects
        // getDialog and its window to be non-null.
        if (getActivity() == null) return;
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_window_anim);
        window.setBackgroundDrawableResource(R.color.dialog_window_bg);
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, so the comment input
        // stays visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this);
        }
        // Fires whenever the view is destroyed, which includes dismissal but is not limited to it.
        if (listener!=null){
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.comment_send_entrance) { // 发评论
            showCommentInput();
        } else if (vid == R.id.comment_send_iv) {
            if (callback != null) {
                Message message = Message.obtain();
                message.what = 8;
                callback.handleMessage(message);
            }
        } else if (vid == R.id.btn_back) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 移除评论列表fragment
     */
    public void removeChildFragment() {
        try {
            if (commentListFragment == null || !commentListFragment.isAdded()) {
                return;
            }
            // commitAllowingStateLoss lets removal run even after the host has saved its state.
            // Any failure is caught and printed so callers are not interrupted.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(commentListFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Must be called before the dialog is shown. initViews passes this value to
     * CommentListFragment.newInstance, and the statistics code reads it to pick the page tag.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private void showCommentInput() {
        // Does nothing until initViews has created the list fragment and an item has been set.
        if (commentListFragment != null && dynamicsItem != null) {
            commentListFragment.sendComment(dynamicsItem);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // commentCount here is the value initViews read from the item. A logged-in user
                // opening an item with 0 comments goes straight to the input.
                if (GlobalUser.isLoggedIn() && commentCount <= 0) {
                    showCommentInput();
                }
            }
        });
        return dialog;
    }

    public void showDialog(FragmentActivity context, DynamicsDetailEntity.DynamicsItem item) {
        // The guard stops a second show while the dialog is already attached.
        // executePendingTransactions below commits the show right away, so an immediate repeat
        // call sees isAdded as true.
        if (isAdded()) {
            return;
        }
        if (item==null){
            return;
        }
        dynamicsItem = item;
        // Any failure from show or the commit is caught and printed, so the dialog simply does not
        // appear.
        commentType = DynamicCommentType.getCommentType(item);
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        try {
            show(fragmentManager, "DynamicCommentListDialogDelegate");
            fragmentManager.executePendingTransactions();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void initViews(View root) {
        inputButton = root.findViewById(R.id.comment_send_entrance);
        inputButton.setOnClickListener(this);
        commentCountView=root.findViewById(R.id.comment_count_txt);
        container = root.findViewById(R.id.bottom_container);
        // Click listeners are attached before the null-item check, so the back button still closes
        // the dialog when no item was given.
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        root.findViewById(R.id.comment_send_iv).setOnClickListener(this);
        if (dynamicsItem==null){
            return;
        }
        commentCount=dynamicsItem.commentCnt;
        commentCountView.setText(NumberFormatter.formatCount((int) dynamicsItem.commentCnt));
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The list is built only after the dialog has both an item and a sourceType. Until then,
        // showCommentInput, notifyChildChanged and onPlayStateChanged do nothing.
        commentListFragment = CommentListFragment.newInstance(sourceType,
                dynamicsItem, CommentAction.getCommentAction(dynamicsItem), true);
        ft.replace(R.id.bottom_container, commentListFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Told each play state of the video under the dialog. Once it plays (event 0) while the list
     * shows no comments yet (its first load failed), the list loads again, as the page's own
     * comment strip does.
     */
    public void onPlayStateChanged(int event, int error) {
        if (event == 0 && commentListFragment != null) {
            commentListFragment.reloadIfEmpty();
        }
    }

    /**
     * Forwards to the list fragment, and is a no-op until initViews has created it.
     */
    public void notifyChildChanged(int position, int value) {
        if (commentListFragment != null) {
            commentListFragment.notifyChildChanged(position, value);
        }
    }

    /**
     * Called through EventBus2 for every CommentCountEvent. Events are ignored while the dialog is
     * detached, when it has no item, or when the event's dynamicsId differs from the item's id.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (!isAdded()) {
            return;
        }
        if (dynamicsItem == null) {
            return;
        }
        if (TextUtils.equals(dynamicsItem.id, event.dynamicsId) && commentCountView != null) {
            // The item's own count is updated here, but the comparison in onCommentCountChanged
            // uses the separate commentCount field, so it still sees the earlier value.
            dynamicsItem.commentCnt = event.commentCount;
            commentCountView.setText(NumberFormatter.formatCount((int) dynamicsItem.commentCnt));
            onCommentCountChanged(event);
        }
    }

    private void onCommentCountChanged(CommentCountEvent event) {
        if (event == null) {
            return;
        }
        // Records at most one statistic per change. With commentCount at 5, an event with 6
        // records success, an event with 4 records cancel, and an event with 5 returns here.
        if (commentCount == event.commentCount) {
            return;
        }
        long preCount = commentCount;
        commentCount = event.commentCount;
        String pageName = DynamicsStatistics.getPageTag(sourceType);
        String desc = DynamicsStatistics.buildStatParams(dynamicsItem);
        if (commentCount > preCount) {
            DynamicsStatistics.trackCommentSuccess(getContext(), pageName, desc);
        } else if (commentCount < preCount) {
            DynamicsStatistics.trackCommentCancel(getContext(), pageName, desc);
        }
        // This event fires on a count increase for source type 22. It sends
        // an empty id when there is no short video.
        if (sourceType == 22 && commentCount > preCount) {
           String videoId= dynamicsItem!=null&&dynamicsItem.shortVideoEntity!=null?dynamicsItem.shortVideoEntity.id:"";
            StatisticsEvents.onEvent(getContext(),
                    "fx_topic_gather_video_comment_succeed",videoId);
        }


    }


    /**
     * Told from onDestroyView after the bus registration is removed.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
