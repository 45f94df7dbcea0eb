/*
 * Full-screen bottom dialog fragment that hosts a CommentListFragment for one dynamics item, shows
 * its comment count and records comment statistics. showComment must supply the item before the
 * view is created, because initViews reads it to fill the count and add the list fragment. While
 * the view exists, the dialog is registered on EventBus2 and a FullscreenHelper forwards keyboard
 * changes to the list. A CommentCountEvent with the same item id updates the shown count.
 * handleCommentCountChange then logs a comment or a cancel, depending on whether the count rose or
 * fell.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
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
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.FullscreenListener;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.CommentListFragment;

/**
 * 全屏动态的评论区
 */
public class DynamicCommentDialog extends BaseFoldableDialogFragment implements View.OnClickListener {
    private View inputView;
    private TextView countView;
    private FrameLayout layout;
    private CommentListFragment commentListFragment;

    private DynamicCommentType commentType;
    /**
     * The last count seen. initViews starts it from item.commentCnt, and each CommentCountEvent is
     * compared against it.
     */
    private long commentCount;
    private DynamicsDetailEntity.DynamicsItem item;
    private Handler.Callback callback;
    private FullscreenHelper keyboardHelper;
    /**
     * Turned into a page source tag by DynamicsStatistics when a count change is recorded.
     */
    private int commentSource;

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent fullscreen theme with no title; onStart then sizes the window.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params come from no container. onStart
        // sets the window to full size instead.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fa_full_screen_dynamic_comment_dialog, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check prevents a second registration if the view is created again;
        // onDestroyView unregisters it.
        if (!EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().register(this);
        }
        initViews(view);
        initKeyboardHelper(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A detached fragment returns here before the dialog window is touched.
        if (getActivity() == null) return;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen, so the mask view covers the area around the panel, and
        // tapping the mask dismisses.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.fa_Dorvatia_Popwindow_Anim_Style);
        window.setBackgroundDrawableResource(R.color.fa_transparent);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, keeping the input
        // above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardHelper != null) {
            // The helper is released and nulled with the view, so the next initKeyboardHelper
            // attaches a new one.
            keyboardHelper.release();
        }
        keyboardHelper = null;
        if (EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fa_mv_comment_input_tv) {
            openCommentInput();
        } else if (id == R.id.fa_dynamic_detail_iv_gift_button) {
            if (callback != null) {
                Message msg = Message.obtain();
                msg.what = 8;
                callback.handleMessage(msg);
            }

        } else if (id == R.id.fa_mv_comment_mask_view) {
            dismiss();
        }
    }

    public void setCommentSource(int source) {
        this.commentSource = source;
    }

    private void openCommentInput() {
        // Both the list fragment and the item are needed; without either, the tap does nothing.
        if (commentListFragment != null) {
            if (item != null) {
                commentListFragment.showCommentInput(item);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // On show, a logged-in user sees the input open at once when the count set in
                // initViews is zero or negative.
                if (GlobalUser.isLogin()) {
                    // 没有评论时自动打开输入框
                    if (commentCount <= 0) {
                        openCommentInput();
                    }
                }
            }
        });
        return dialog;
    }

    public void showComment(FragmentActivity activity, DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) return;
        // Stored before show, because initViews reads it once the fragment's view is created.
        this.item = item;
        commentType = DynamicCommentType.getCommentType(item);
        show(activity.getSupportFragmentManager(), "DynamicCommentListDialogDelegate");
    }

    private void initViews(View rootView) {
        inputView = rootView.findViewById(R.id.fa_mv_comment_input_tv);
        inputView.setOnClickListener(this);
        countView = rootView.findViewById(R.id.fa_mv_comment_count);
        layout = rootView.findViewById(R.id.fa_mv_comment_layout);
        rootView.findViewById(R.id.fa_mv_comment_mask_view).setOnClickListener(this);
        rootView.findViewById(R.id.fa_dynamic_detail_iv_gift_button).setVisibility(View.GONE);
        // Without an item, setup stops after wiring clicks, leaving the count text, commentCount
        // and the list fragment unset.
        if (item == null) return;
        commentCount = item.commentCnt;
        // The long count is narrowed to int for the formatter.
        countView.setText(NumberFormatter.formatIntWanRounded((int) item.commentCnt));
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        commentListFragment = CommentListFragment.newInstance(item, CommentAction.getCommentAction(item), true);
        ft.replace(R.id.fa_mv_comment_layout, commentListFragment);
        // commitAllowingStateLoss lets the transaction run even after the host state is saved, at
        // the cost of it not being restored.
        ft.commitAllowingStateLoss();
    }

    public void initKeyboardHelper(Activity activity) {
        // Attaches only once per view lifetime, because onDestroyView nulls the helper.
        if (keyboardHelper == null) {
            keyboardHelper = new FullscreenHelper();
            keyboardHelper.attach(activity, new FullscreenListener() {
                @Override
                public void onKeyboardChanged(int keyboardShowStatus, int height) {
                    super.onKeyboardChanged(keyboardShowStatus, height);
                    if (commentListFragment != null) {
                        commentListFragment.onKeyboardStateChanged(keyboardShowStatus, height);
                    }
                }
            });
        }
    }

    public void onEventMainThread(CommentCountEvent event) {
        // Events are ignored when the fragment is not added, no item is set, the ids differ
        // (TextUtils.equals also handles nulls), or the view is gone.
        if (!isAdded() || item == null || !TextUtils.equals(item.id, event.id) || countView == null) {
            return;
        }
        // The new count is written into the item object passed to showComment, so holders of that
        // object see it too.
        item.commentCnt = event.count;
        countView.setText(NumberFormatter.formatIntWanRounded((int) item.commentCnt));
        handleCommentCountChange(event);
    }

    /**
     * 处理评论数变化，触发统计
     */
    private void handleCommentCountChange(CommentCountEvent event) {
        if (event == null) {
            return;
        }
        // An equal count records nothing. For example, with commentCount 5, an event count of 6 is
        // tracked as a comment success and 4 as a cancel.
        if (commentCount == event.count) {
            return;
        }

        // The old value is kept before overwriting, so the direction of the change can be compared
        // afterwards.
        long oldCount = commentCount;
        commentCount = event.count;
        String source = DynamicsStatistics.getPageSourceTag(commentSource);
        String itemParam = DynamicsStatistics.buildStatParams(item);

        //评论了
        if (commentCount > oldCount) {
            DynamicsStatistics.trackCommentSuccess(getContext(), source, itemParam);
        } else if (commentCount < oldCount) {
            //取消评论了
            DynamicsStatistics.trackCommentCancel(getContext(), source, itemParam);
        }
    }
}
