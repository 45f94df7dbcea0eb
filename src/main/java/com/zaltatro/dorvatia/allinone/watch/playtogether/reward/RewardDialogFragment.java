/*
 * Shows a plain alert whose message depends on the mode passed to newInstance, with a single
 * button that closes it. When autoClose is set, onStart posts a dismiss on the main-thread handler
 * after AUTO_CLOSE_DELAY, and onDestroyView drops any post still pending.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The result of a play on the play square: mode 1 the play succeeded and earned its reward, mode 2
 * it did not, mode 0 rewards are waiting to be collected. With autoClose the dialog closes by
 * itself after a few seconds.
 */
public class RewardDialogFragment extends DialogFragment {

    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_REWARD_TYPE = "KEY_REWARD_TYPE";
    private static final String KEY_AUTO_CLOSE = "KEY_AUTO_CLOSE";
    /**
     * Milliseconds before an auto-closing dialog dismisses itself, which is 3 seconds.
     */
    private static final long AUTO_CLOSE_DELAY = 3000L;

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RewardDialogFragment newInstance(int mode, int rewardType, boolean autoClose) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putInt(KEY_REWARD_TYPE, rewardType);
        args.putBoolean(KEY_AUTO_CLOSE, autoClose);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing mode read as 0, which gets the pending-rewards text; any
        // mode other than 1 or 2 gets that text as well.
        int mode = args == null ? 0 : args.getInt(KEY_MODE, 0);
        String message;
        if (mode == 1) {
            message = "恭喜完成玩法，奖励已发放";
        } else if (mode == 2) {
            message = "本次玩法未完成，暂无奖励";
        } else {
            message = "你有玩法奖励待领取";
        }
        // A null listener still closes the dialog on tap, because AlertDialog buttons dismiss it
        // by default.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null && args.getBoolean(KEY_AUTO_CLOSE, false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may already be detached when the post runs;
                    // dismissAllowingStateLoss also avoids an exception if the state has already
                    // been saved.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, AUTO_CLOSE_DELAY);
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback, so a dismiss posted in onStart never runs
        // against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
