/*
 * Binds one new-clothes chat push into a row of up to three views and routes taps on its action.
 * bind copies the message's tag into a field that the click listener reads only when tapped, so a
 * tap acts on whichever message was last bound to this recycled row. The callback is set
 * separately from binding; a tap before setCallback does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatNewClothesEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * Chat row of the star's new-clothes task: icon, text and an action. The action asks the callback
 * to refresh with the message's tag, or to refresh plainly when the message has none.
 */
public class ChatNewClothesViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

    public interface Callback {
        void onTagClick(String tag);

        void onRefresh();
    }

    private final ImageView iconView;
    private final TextView contentText;
    private final TextView actionText;
    private Callback callback;
    /**
     * Tag of the last bound message. It is null until the first successful bind, and the click
     * handler treats null like an empty tag.
     */
    private String tag;

    public ChatNewClothesViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.week_game_icon);
        contentText = (TextView) itemView.findViewById(R.id.week_game_content);
        actionText = (TextView) itemView.findViewById(R.id.week_game_action);
        // Each findViewById may return null when the layout lacks that id, so every use of these
        // views is guarded.
        if (actionText != null) {
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback == null) {
                        return;
                    }
                    // For example, a tag of null or "" calls onRefresh, while a tag of "a" calls
                    // onTagClick("a").
                    if (TextUtils.isEmpty(tag)) {
                        callback.onRefresh();
                    } else {
                        callback.onTagClick(tag);
                    }
                }
            });
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bind(ChatNewClothesEntity entity) {
        // A message without content returns early, so the row keeps showing the previous message,
        // including its tag.
        if (entity == null || entity.content == null) {
            return;
        }
        ChatNewClothesEntity.Content content = entity.content;
        tag = content.tag;
        if (contentText != null) {
            contentText.setText(content.text);
        }
        if (actionText != null) {
            actionText.setText(content.actionText);
            // An empty action text hides the action view, so it cannot be tapped.
            actionText.setVisibility(TextUtils.isEmpty(content.actionText) ? View.GONE : View.VISIBLE);
        }
        if (iconView != null) {
            // Without an icon URL the view is hidden rather than loaded, so a recycled row shows
            // no stale icon.
            if (TextUtils.isEmpty(content.icon)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.with2(iconView.getContext()).load(content.icon).into(iconView);
            }
        }
    }
}
