/*
 * Shows a centered dialog that invites the user to follow the author of the current opus, with the
 * author's avatar, a fixed message, and follow and close buttons. setOpus marks the avatar as
 * pending. show builds the dialog once through createDialog, createDialogWithOptions and
 * buildDialog, loads a pending avatar, and logs a show event only when the dialog was not already
 * showing. The content view is inflated once and reused, so avatarView exists after the first
 * build. The follow button requires login; it then dismisses the dialog, follows the opus's user
 * and logs a click carrying the opus id.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;

public class FollowGuideDelegate extends Delegate implements View.OnClickListener {

    private OpusInfo opus;
    private Dialog dialog;
    private View contentView;
    private ImageView avatarView;
    private TextView contentText;
    /**
     * Set by setOpus and cleared only when loadAvatar actually starts a load. show therefore
     * reloads after the opus changes, or retries when the image was missing.
     */
    private boolean avatarPending = false;

    public FollowGuideDelegate(Activity activity) {
        super(activity);
    }

    public void setOpus(OpusInfo opus) {
        this.opus = opus;
        this.avatarPending = true;
    }

    public void show() {
        if (dialog == null) {
            // The width is 275dp converted to pixels and the height wraps the content.
            // Touch-outside is true and the background is not made transparent.
            dialog = createDialog(DisplayUtils.dp2px(getActivity7(), 275f), ViewGroup.LayoutParams.WRAP_CONTENT, true, false);
        }
        // On the first show, createContentView has already called loadAvatar, which clears this
        // flag when an image was available.
        if (avatarPending) {
            loadAvatar();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            StatisticsEvents.onEvent(getActivity7(), "fx_short_video_play_guide_follow_dialog_show");
        }

    }

    public void loadAvatar() {
        // Needs an opus with a non-empty image and an inflated avatarView; otherwise the flag
        // stays true for the next show.
        if (opus != null && !TextUtils.isEmpty(opus.getImg()) && avatarView != null) {
            avatarPending = false;
            // A 200x200 sized URL is requested and drawn as a circle, with the default user
            // drawable as placeholder.
            final String imgUrl = ImageUrlHelper.getSizedUrl(opus.getImg(), "200x200");
            ImageLoader.with2(getActivity7()).buildRequest(imgUrl).circle().placeholder(R.drawable.fa_default_user_circle).into(avatarView);
        }
    }

    public View createContentView() {
        // The view is inflated and wired only once, and the same instance is returned for every
        // later dialog.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity7()).inflate(R.layout.fx_sv_player_follow_layout, null);
            avatarView = contentView.findViewById(R.id.fa_guide_follow_headicon);
            contentText = contentView.findViewById(R.id.fa_guide_follow_content);
            loadAvatar();
            String main = "既然这么喜欢我，关注我嘛";
            contentText.setText(main);
            contentView.findViewById(R.id.fx_sv_guide_follow_left).setOnClickListener(this);
            contentView.findViewById(R.id.fx_sv_guide_follow_close).setOnClickListener(this);
        }
        return contentView;
    }

    protected Dialog createDialog(int width, int height, boolean touchOutSideCloseable, boolean backgroundTransparent) {
        return createDialogWithOptions(width, height, touchOutSideCloseable, backgroundTransparent, false);
    }

    protected Dialog createDialogWithOptions(int width, int height, boolean touchOutSideCloseable, boolean backgroundTransparent, boolean needsListeners) {

        // Any previous dialog loses its listeners and is dismissed before it is replaced.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        View contentView = createContentView();
        // The shared content view must leave its old parent before setContentView, since Android
        // rejects adding a view that already has a parent.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        dialog = buildDialog(contentView, width, height, Gravity.CENTER, touchOutSideCloseable, backgroundTransparent);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // createDialog passes false, so this branch is skipped for the dialog built by show.
        if (needsListeners) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });
        }

        return dialog;
    }

    protected Dialog buildDialog(View contentView, int width, int height, int gravity, boolean cancelableOnTouchOutside, boolean translucentBackground) {
        Dialog dialog = new Dialog(activity, R.style.Dorvatia_LiveRoom_Dialog);
        // Outside touches always cancel here. The cancelableOnTouchOutside argument only picks the
        // dimming below: false clears FLAG_DIM_BEHIND, true sets the dim to 0.25.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!cancelableOnTouchOutside) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            window.setDimAmount(0.25f);
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        if (translucentBackground) {
            // A ColorDrawable with color 0 is fully transparent, so only the content view's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_sv_guide_follow_left && opus != null) {
            // A logged-out user is sent to login and the dialog stays open, so no follow or click
            // event happens.
            if (!SessionState.isLoggedIn()) {
                ApplicationController.startLoginActivity(activity);
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            String resource = "";
            if (opus != null) {
                // The follow request uses the opus's user id, and the opus id becomes the
                // statistics resource.
                ErrorMessageHelper.followUser(getActivity7(), opus.getUser_id(), true);
                resource = opus.getId();
            }

            StatisticsEvents.onEvent(getActivity7(), "fx_short_video_play_guide_follow_click", resource);

        } else if (v.getId() == R.id.fx_sv_guide_follow_close) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
