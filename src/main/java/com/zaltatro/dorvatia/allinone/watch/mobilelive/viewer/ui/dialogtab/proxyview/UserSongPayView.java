/*
 * Compound row widget that shows up to two avatars of users who want to hear a song, plus either
 * the single user's nickname or a count. bindUsers sets the visibility of every child on each
 * call, so a recycled row keeps no state from its previous binding.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;

import java.util.List;

public class UserSongPayView extends LinearLayout {
    /**
     * Two fixed slots; users beyond the second get no avatar.
     */
    private ImageView[] avatarViews = null;
    private TextView nameView;
    private TextView nicknameView;
    private TextView moreView;

    public UserSongPayView(Context context) {
        this(context, null);
    }

    public UserSongPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSongPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_song_pay_layout, this);
        avatarViews = new ImageView[]{
                findViewById(R.id.user_song_pay_avatar_first),
                findViewById(R.id.user_song_pay_avatar_second)
        };
        nameView = findViewById(R.id.user_song_pay_count);
        nicknameView = findViewById(R.id.user_song_pay_nickname);
        moreView = findViewById(R.id.user_song_pay_more);
    }

    /**
     * max is the number shown as the count, independent of the list length. Example: three users
     * and max 5 show two bordered avatars and "5". One user shows one avatar without a border and
     * the nickname. An empty list with max 0 hides both avatars and the count.
     */
    public void bindUsers(List<SongWantHearUser> users, int max) {
        int count = users == null ? 0 : users.size();
        for (int i = 0; i < avatarViews.length; i++) {
            ImageView avatarView = avatarViews[i];
            // A null entry hides its slot instead of loading an avatar.
            if (i < count && users.get(i) != null) {
                SongWantHearUser user = users.get(i);
                avatarView.setVisibility(VISIBLE);
                loadAvatar(avatarView, user.getUserLogo(), count > 1);
            } else {
                avatarView.setVisibility(GONE);
            }
        }
        // A single user is shown by nickname, otherwise the count is shown.
        if (count == 1 && users.get(0) != null) {
            SongWantHearUser user = users.get(0);
            nameView.setVisibility(GONE);
            nicknameView.setVisibility(VISIBLE);
            nicknameView.setText(user.getUserNickname());
        } else {
            nameView.setText(String.valueOf(max));
            nameView.setVisibility(max <= 0 ? GONE : VISIBLE);
            nicknameView.setVisibility(GONE);
        }
    }

    public TextView getMoreView() {
        return moreView;
    }

    private void loadAvatar(ImageView avatarView, String logoUrl, boolean border) {
        // Requests the "100x100" sized image and shows the default avatar until it loads. The
        // border is 1.5 dp, converted to pixels, in the avatar border color.
        String url = ImageUrlHelper.getSizedUrl(logoUrl, "100x100");
        RequestBuilder glide = ImageLoader.with2(getContext())
                .load(url)
                .placeholder(R.drawable.default_avatar);
        if (border) {
            glide.border(DisplayUtils.dip2px(getContext(), 1.5F), getResources().getColor(R.color.avatar_border));
        }
        glide.into(avatarView);
    }
}
