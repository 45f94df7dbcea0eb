/*
 * Shows mic-seat users as RecyclerView rows, each with a circular avatar, a nickname, an optional
 * role line and a gender/age badge. setUsers copies a new list into the adapter and redraws every
 * row. In each row the action view carries the user's member id as its tag, and one shared click
 * listener reads that tag back and hands it to the OnUserClickListener given at construction.
 */
package com.zaltatro.yusheng.partyroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrtRoomUserLogoView;
import com.zaltatro.yusheng.pr.delegate.YSMicUserListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦位用户列表Adapter
 */
public class MicUserListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; setUsers copies into it, so later changes to the caller's list do
     * not show until setUsers is called again.
     */
    private List<YSMicUserListDelegate.MicUserItem> users = new ArrayList<>();
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnUserClickListener listener;

    public interface OnUserClickListener {
        void onUserClick(long memberId);
    }

    public MicUserListAdapter(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the row gets layout params from the
        // RecyclerView, which attaches the row itself.
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(KuqunResources.LayoutRes.itemMicUserList, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof UserViewHolder)) return;
        UserViewHolder vh = (UserViewHolder) holder;
        // Guards against a position past the end of the list; such a row, like one with a null
        // item, keeps whatever its views already show.
        if (position < users.size()) {
            Context context = vh.itemView.getContext();
            YSMicUserListDelegate.MicUserItem user = users.get(position);
            if (user != null) {
                // The click handler reports the id stored here, and only when the tag is a Long.
                vh.actionView.setTag(user.memberId);

                // 角色文字：有角色文字才显示subtitle，否则隐藏（仍占位）
                if (!TextUtils.isEmpty(user.roleText)) {
                    vh.subtitle.setVisibility(View.VISIBLE);
                    vh.subtitle.setText(user.roleText);
                } else {
                    vh.subtitle.setVisibility(View.INVISIBLE);
                }

                // 加载头像
                ImageLoader.with(context)
                        .load(ImageUrls.replaceWith200(user.avatar))
                        .circle()
                        .placeholder(KuqunResources.DrawableRes.defaultAvatar)
                        .into(vh.avatar);

                // 昵称
                String nick = user.nickname;
                if (nick == null) nick = "";
                vh.nickname.setText(nick);

                // 性别与年龄
                bindLevelBadge(vh.levelBadge, vh.levelIcon, vh.levelText, user.gender, user.level);
            }
        }
    }

    /**
     * 性别年龄标签：按性别设背景图和性别图标；有年龄时显示年龄，未知性别时带“岁”字。
     */
    private void bindLevelBadge(View levelBadge, ImageView levelIcon, TextView levelText,
                                int gender, int level) {
        if (levelBadge == null || levelIcon == null || levelText == null) {
            return;
        }
        // The badge shows for gender 1 or 2 or for any positive level: gender 3 with level 0 hides
        // it, while gender 0 with level 25 shows the default background, no icon and the text
        // "25岁".
        if ((gender > 0 && gender <= 2) || level > 0) {
            levelBadge.setVisibility(View.VISIBLE);
            int iconRes;
            int bgRes;
            if (gender == 1) {
                iconRes = KuqunResources.DrawableRes.genderMaleIcon;
                bgRes = KuqunResources.DrawableRes.genderMaleBg;
            } else if (gender == 2) {
                iconRes = KuqunResources.DrawableRes.genderFemaleIcon;
                bgRes = KuqunResources.DrawableRes.genderFemaleBg;
            } else {
                // 0 marks no icon; the check below relies on real drawable ids being positive.
                iconRes = 0;
                bgRes = KuqunResources.DrawableRes.genderDefaultBg;
            }
            levelBadge.setBackgroundResource(bgRes);
            if (iconRes > 0) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(iconRes);
            } else {
                levelIcon.setVisibility(View.GONE);
            }
            if (level > 0) {
                levelText.setVisibility(View.VISIBLE);
                // A known gender shows the bare number, e.g. gender 2 with level 19 shows "19".
                if (gender == 1 || gender == 2) {
                    levelText.setText(String.valueOf(level));
                } else {
                    levelText.setText(level + "岁");
                }
            } else {
                levelText.setVisibility(View.GONE);
            }
        } else {
            levelBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the contents are replaced and
     * every row is rebound.
     */
    public void setUsers(List<YSMicUserListDelegate.MicUserItem> list) {
        if (list != null) {
            users.clear();
            users.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Inner (non-static), so its constructor can reach the adapter's clickListener.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        private PrtRoomUserLogoView logoView;
        private ImageView avatar;
        private TextView nickname;
        private View levelBadge;
        private ImageView levelIcon;
        private TextView levelText;
        private TextView subtitle;
        /**
         * The clickable area, which gets the member-id tag in onBindViewHolder.
         */
        private View actionView;

        public UserViewHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView.findViewById(KuqunResources.IdRes.micUserSubtitle);
            logoView = (PrtRoomUserLogoView) itemView.findViewById(KuqunResources.IdRes.micUserLogo);
            avatar = (ImageView) itemView.findViewById(KuqunResources.IdRes.micUserAvatar);
            nickname = (TextView) itemView.findViewById(KuqunResources.IdRes.micUserNickname);
            levelBadge = itemView.findViewById(KuqunResources.IdRes.micUserGenderAgeBadge);
            levelIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.micUserGenderIcon);
            levelText = (TextView) itemView.findViewById(KuqunResources.IdRes.micUserAgeText);
            actionView = itemView.findViewById(KuqunResources.IdRes.micUserAction);
            // clickListener is set by a field initializer when the adapter is built, before any
            // holder exists, so it is not null here.
            actionView.setOnClickListener(clickListener);
        }
    }

    /**
     * One listener serves all rows: the id check limits it to action views, and the tag identifies
     * the row's user, so no position lookup is needed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == KuqunResources.IdRes.micUserAction) {
                if (listener != null && view.getTag() instanceof Long) {
                    listener.onUserClick((Long) view.getTag());
                }
            }
        }
    };
}
