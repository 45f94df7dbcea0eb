/*
 * Drives the profile page's header bar. After bindView looks up its back button, follow button,
 * nickname and avatar, onScroll fades the whole bar in once the scroll passes a fixed threshold.
 * While the host reports no login, onScroll also fades the follow button in as the scroll passes
 * an anchor view's window position. bindUser fills the nickname and round avatar, and
 * updateFollowState restyles the follow button. Clicks either go back or send message 2 to the
 * host.
 */
package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/***
 * 个人作品页面头部关注条
 *
 */
public class ProfileFollowBar extends ProfileDelegate implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nickNameView;
    private Button followButton;
    /**
     * Window position of the anchor view, measured on the first onScroll and cached for every
     * later call.
     */
    private int[] location;
    private View anchorView;
    private int headerThreshold;
    private int followThreshold;

    public ProfileFollowBar(Activity activity, UserStateCallback host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
    }


    private void bindViews(View container) {

        // The bar itself takes clicks; its id matches neither branch in onClick, so such taps do
        // nothing further.
        this.view.setOnClickListener(this);

        findViewAndSetClick(container, ResourceIds.IdRes.profile_back_button, this);

        followButton = (Button)findViewAndSetClick(container, ResourceIds.IdRes.profile_follow_button, this);

        nickNameView = (TextView)findView(container, ResourceIds.IdRes.profile_nick_name);
        avatarView = (ImageView)findView(container, ResourceIds.IdRes.profile_avatar);

        DisplayUtils.fitStatusBar(view, activity);

        anchorView = activity.findViewById(ResourceIds.IdRes.profile_follow_anchor);
        // The header starts fading in after 70dp of scroll, and 45dp is the fade length for both
        // the header and the follow button.
        headerThreshold = DisplayUtils.dip2px(activity, 70.0f);
        followThreshold = DisplayUtils.dip2px(activity, 45.0f);
    }

    public void onScroll(int scrollY) {
        int statusHeight = DisplayUtils.getStatusBarHeight(activity);
        // Example: if 70dp is 210px and 45dp is 135px, scrollY 277 gives (277 - 210) / 135 ≈ 0.5
        // alpha, and 345 or more is clamped to 1.
        if (scrollY > headerThreshold) {
            setHeaderAlpha((scrollY - headerThreshold) * 1.0f / followThreshold);
        }
        else {
            setHeaderAlpha(0.0f);
        }

        if (location == null) {
            location = new int[2];
            // Measured only once, so if the anchor moves after the first scroll, the cached offset
            // no longer follows it.
            anchorView.getLocationInWindow(location);
        }

        if (!host.isLoggedIn()) {
            // The follow button starts fading in once scrollY passes the anchor's window y minus
            // the status bar height, over the same 45dp span.
            int offset = location[1] - statusHeight;
            if (scrollY > offset) {
                setFollowButtonAlpha((scrollY - offset) * 1.0f / followThreshold);
            }
            else {
                setFollowButtonAlpha(0.0f);
            }
        }
    }

    private void setHeaderAlpha(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        else if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        view.setAlpha(alpha);
        // A fully transparent bar is also set GONE, so it takes neither layout space nor touches.
        view.setVisibility(alpha > 0.0f?View.VISIBLE:View.GONE);
    }

    private void setFollowButtonAlpha(float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        else if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        followButton.setAlpha(alpha);
        followButton.setVisibility(alpha > 0.0f?View.VISIBLE:View.GONE);
    }

    public void bindUser(UserProfile user) {

        String nickName = user.getNickName();
        // A null nickname is shown as empty text.
        if (nickName == null) {
            nickName = "";
        }
        nickNameView.setText(nickName);

        // Requests an 85x85 resized avatar, drawn as a circle with the default avatar as its
        // placeholder.
        String avatarUrl = ImageUrlHelper.getResizedUrl(user.getUserLogo(), "85x85");

        ImageLoader.withContext(activity)
                .load(avatarUrl)
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .asCircle()
                .into(avatarView);
    }



    public void updateFollowState(boolean follow, boolean specialFollow) {
        // The same layout params are set back after restyling, which requests a new layout pass
        // for the changed text and drawable.
        ViewGroup.LayoutParams lp = followButton.getLayoutParams();
        if (follow) {
            if (specialFollow) {
                followButton.setText("特别关注");
            } else {
                followButton.setText("已关注");
            }
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.followed_indicator, 0);
            followButton.setSelected(true);
            followButton.setBackgroundResource(ResourceIds.DrawableRes.followed_button_background);
            // Text colour changes only under isKugouApp; otherwise the button keeps its previous
            // colour.
            if (AppRuntime.isKugouApp()) {
                followButton.setTextColor(ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.followed_text_color));
            }
        } else {
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButton.setText("关注");
            followButton.setSelected(false);
            followButton.setBackgroundResource(ResourceIds.DrawableRes.follow_button_background);
            if (AppRuntime.isKugouApp()) {
                followButton.setTextColor(ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.follow_text_color));
            }
        }
        followButton.setLayoutParams(lp);
    }


    @Override
    public void onClick(View v) {
        // Repeat clicks that ClickThrottle rejects are dropped.
        if(!ClickThrottle.tryAcquire()) {
            return;
        }

        int id = v.getId();
        if (id == ResourceIds.IdRes.profile_back_button) {
            activity.onBackPressed();
        }
        else if (id == ResourceIds.IdRes.profile_follow_button) {
            // Message 2 goes to the host through onMessage, and is skipped when the host is null.
            onMessage(createMessage(2));
        }
    }
}
