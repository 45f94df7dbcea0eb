/*
 * Binds a list of queue entries into rows that are built in code, and tracks a single selected
 * row. onBindViewHolder gives every holder a fresh click listener, and UserViewHolder calls it
 * with the position it stored in setData. That listener moves the selection, refreshes the row
 * that held it before, marks the tapped row activated and then passes the tap on to the adapter's
 * own listener. The activated state is the only mark of selection, and each bind sets it again
 * from selectedPosition.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserEntity;

import java.util.ArrayList;

/**
 * The viewer's list of a star's connect-mic queue: per user the avatar (fx_connect_mic_item_avatar),
 * name, topic and state, and an action (fx_connect_mic_item_action) that the signed-in user has on
 * the own entry (cancel while waiting, hang up while connected) and a room manager on every
 * entry (hang up or remove). Taps on the avatar or the action go to the item click listener; the
 * row tapped last stays selected until resetSelection.
 */
public class ConnectMicUserAdapter extends AdapterListeners<ConnectMicUserEntity> {
    private final boolean manager;
    /**
     * NO_POSITION means that no row is selected; each bind compares its position with this value.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ConnectMicUserAdapter(boolean manager) {
        this.manager = manager;
    }

    public boolean isManager() {
        return manager;
    }

    public void resetSelection() {
        int old = selectedPosition;
        selectedPosition = RecyclerView.NO_POSITION;
        // The old row is refreshed only while its position is still inside the list, because the
        // list may have shrunk since the tap, for example through clearData.
        if (old != RecyclerView.NO_POSITION && old < getItemCount()) {
            notifyItemChanged(old);
        }
    }

    /**
     * selectedPosition is left as it is here; the bound checks in resetSelection and in the click
     * listener keep it from refreshing a row that is gone.
     */
    public void clearData() {
        setData(new ArrayList<ConnectMicUserEntity>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(UserViewHolder.createItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        userHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int clicked) {
                int old = selectedPosition;
                selectedPosition = clicked;
                // Tapping the selected row again, or a row whose old position is past the end,
                // skips this refresh.
                if (old != RecyclerView.NO_POSITION && old != clicked && old < getItemCount()) {
                    notifyItemChanged(old);
                }
                // The tapped row is activated in place rather than rebound, so its avatar is not
                // loaded again.
                userHolder.itemView.setActivated(true);
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(view, clicked);
                }
            }
        });
        // With scrolling and showForce both false, the adapter always loads the avatar and never
        // changes the row's visibility.
        userHolder.setData(getItem(position), position, false, false, manager);
        // Recycled views keep the activated state of the row they showed before, so it is set
        // again on every bind.
        userHolder.itemView.setActivated(position == selectedPosition);
    }

    /**
     * One queue entry. The view gives the avatar and action ids; a view without them (the
     * dialog's pinned own entry before it is laid out) shows what it has.
     */
    public static class UserViewHolder extends AdapterListeners.BaseRecyclerViewHolder<ConnectMicUserEntity> {
        /**
         * These ids are generated once, when the class is loaded; a view not built by
         * createItemView has none of them, so the matching text views are null and setData skips
         * them.
         */
        private static final int ID_NAME = View.generateViewId();
        private static final int ID_TOPIC = View.generateViewId();
        private static final int ID_STATE = View.generateViewId();

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView topicView;
        private final TextView stateView;
        private final TextView actionView;
        private int position = RecyclerView.NO_POSITION;

        public UserViewHolder(View itemView) {
            super(itemView);
            View avatar = itemView.findViewById(R.id.fx_connect_mic_item_avatar);
            View action = itemView.findViewById(R.id.fx_connect_mic_item_action);
            // A missing view and a view of another type both end up null here; the click listener
            // below is still attached to whatever view carries the id.
            avatarView = avatar instanceof ImageView ? (ImageView) avatar : null;
            actionView = action instanceof TextView ? (TextView) action : null;
            nameView = itemView.findViewById(ID_NAME);
            topicView = itemView.findViewById(ID_TOPIC);
            stateView = itemView.findViewById(ID_STATE);
            // The listener reads the position field when the tap happens, so it reports the
            // position from the latest setData, and NO_POSITION before the first one.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(v, position);
                    }
                }
            };
            if (avatar != null) {
                avatar.setOnClickListener(click);
            }
            if (action != null) {
                action.setOnClickListener(click);
            }
        }

        /**
         * Shows entity at position. scrolling leaves the avatar image unloaded; showForce makes the
         * row visible; manager gives the action on every entry.
         */
        public void setData(ConnectMicUserEntity entity, int position, boolean scrolling, boolean showForce,
                            boolean manager) {
            bind(entity);
            // The position is stored before the null check, so a null entity still updates the
            // position and visibility but leaves the previous entry's texts in place.
            this.position = position;
            if (showForce) {
                itemView.setVisibility(View.VISIBLE);
            }
            if (entity == null) {
                return;
            }
            boolean anonymous = entity.isAnonymous();
            if (nameView != null) {
                nameView.setText(anonymous ? "神秘嘉宾" : entity.userNickName);
            }
            if (topicView != null) {
                topicView.setText(entity.topic);
                topicView.setVisibility(TextUtils.isEmpty(entity.topic) ? View.GONE : View.VISIBLE);
            }
            if (stateView != null) {
                stateView.setText(entity.isConnected() ? "连麦中" : "等待中");
            }
            // While scrolling, the avatar is left alone, so a recycled row can show the previous
            // user's image until it is bound again.
            if (avatarView != null && !scrolling) {
                if (anonymous || TextUtils.isEmpty(entity.userLogo)) {
                    // Clearing the image stops a recycled row from keeping someone else's avatar
                    // when this entry is anonymous or has no logo.
                    avatarView.setImageDrawable(null);
                } else {
                    ImageLoader.with2(avatarView.getContext())
                            .buildRequest(ImageUrlHelper.formatUrl(entity.userLogo, ""))
                            .circle()
                            .into(avatarView);
                }
            }
            if (actionView != null) {
                // When an entry is the user's own and the user is also a manager, the own texts
                // win. An own entry shows 挂断 (hang up) while connected and 取消 (cancel) while
                // waiting. A managed entry of another user shows 挂断 or 移除 (remove). Any other
                // entry hides the action.
                boolean self = GlobalUser.isLogin() && entity.isSelf();
                if (self) {
                    actionView.setText(entity.isConnected() ? "挂断" : "取消");
                } else if (manager) {
                    actionView.setText(entity.isConnected() ? "挂断" : "移除");
                }
                actionView.setVisibility(self || manager ? View.VISIBLE : View.GONE);
            }
        }

        static View createItemView(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are in dp scaled by density; at density 3 the padding is 36 pixels (18
            // vertical) and the avatar 120 pixels square.
            int padding = (int) (12 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            int avatarSize = (int) (40 * density);
            ImageView avatar = new ImageView(context);
            avatar.setId(R.id.fx_connect_mic_item_avatar);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            TextView name = new TextView(context);
            name.setId(ID_NAME);
            name.setSingleLine(true);
            texts.addView(name);
            TextView topic = new TextView(context);
            topic.setId(ID_TOPIC);
            topic.setSingleLine(true);
            texts.addView(topic);
            TextView state = new TextView(context);
            state.setId(ID_STATE);
            texts.addView(state);
            // A zero width with weight 1 lets the text column take all the space between the
            // avatar and the action.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView action = new TextView(context);
            action.setId(R.id.fx_connect_mic_item_action);
            action.setPadding(padding, padding / 2, padding, padding / 2);
            row.addView(action);
            return row;
        }
    }
}
