/*
 * Holds at most one Dialog per instance. show builds a vertical layout in code (star name, hint,
 * follow button and, for JUMP_TYPE_HOME, a home button) and opens it, closing any earlier dialog
 * first. Both buttons close the dialog after acting. dismiss keeps the Dialog object while release
 * also drops it, and only show opens a dialog again.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;

/**
 * 关注后可见：内容只对粉丝开放时弹出，引导关注主播；jumpType为1时还可去主播主页。
 */
public class FollowLockWidget {

    /**
     * 内容锁的检查：内容被锁时引导关注，返回是否已弹出引导
     */
    public interface ContentLockChecker {
        boolean tryFollowGuide(boolean isContentLock, boolean isManual);
    }

    public static final int JUMP_TYPE_NONE = 0;
    public static final int JUMP_TYPE_HOME = 1;

    private Dialog dialog;

    public void show(Activity activity, OpenStarInfoEntity star, int jumpType, String context) {
        show(activity, star, null, jumpType, context);
    }

    /**
     * @param source   关注来源；为空时用context
     * @param jumpType {@link #JUMP_TYPE_HOME}时提供去主播主页的按钮
     * @param context  弹出的场景（动态、回放、短视频等）
     */
    public void show(final Activity activity, final OpenStarInfoEntity star, String source, int jumpType, String context) {
        // Nothing is shown for a missing or finishing activity or a null star, so no window is
        // opened on a page that is closing.
        if (activity == null || activity.isFinishing() || star == null) {
            return;
        }
        dismiss();
        // An empty or null source falls back to the scene string, e.g. source null with context
        // "dynamic" sends "dynamic" as the follow source.
        final String followSource = !TextUtils.isEmpty(source) ? source : context;
        float density = activity.getResources().getDisplayMetrics().density;
        // 16dp converted to pixels and rounded; at density 2.75 that is 44px.
        int padding = Math.round(16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView nameText = new TextView(activity);
        nameText.setText(star.starNickName);
        nameText.setTextSize(16);
        root.addView(nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipText = new TextView(activity);
        tipText.setText("关注TA后即可查看");
        root.addView(tipText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button followButton = new Button(activity);
        // An already-followed star gets a disabled button reading 已关注, so no second follow request
        // can be sent from here.
        followButton.setText(star.isFollowed ? "已关注" : "关注");
        followButton.setEnabled(!star.isFollowed);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star's kugou id is passed as the target id, with isStar true and no
                // FollowParam, so the toast uses the default text and the posted event carries
                // kugouId 0.
                FollowHelper.follow(activity, star.starKugouId, true, followSource, null);
                // The flag is set at once, without waiting for the request's result, so showing
                // this same star again gives the disabled button.
                star.isFollowed = true;
                dismiss();
            }
        });
        root.addView(followButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (jumpType == JUMP_TYPE_HOME) {
            Button homeButton = new Button(activity);
            homeButton.setText("去主页");
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is opened by the star's user id, not its kugou id.
                    DorvatiaRouter.showUserInfo(activity, star.starUserId);
                    dismiss();
                }
            });
            root.addView(homeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing when there is no dialog or it is already closed, so show can call it
     * unconditionally.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 页面离开时调用：关闭并丢掉弹窗 */
    public void release() {
        dismiss();
        dialog = null;
    }
}
