/*
 * Shows a sing-rank congratulation row with an avatar, a congratulation line, a description and an
 * optional action button whose click passes the whole message to a caller-supplied callback.
 * hideAction is fixed at construction, so one holder either always or never shows the button.
 * Colors and backgrounds come from setSelected, while bindSingRank applies TextStyleHelper with
 * the selection flag to each text view it shows.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;

public class SingRankViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

    private ImageView avatarView;

    private TextView congratsView;

    public TextView actionView;

    private TextView nameView;

    /**
     * Set once in the constructor; bindSingRank reads it on every bind to show or hide the action
     * button.
     */
    boolean hideAction;

    /**
     * Builds the action button's rounded unselected background, with 8 dp corners, up front, so
     * the button has a background before setSelected first runs.
     */
    public SingRankViewHolder(View itemView, boolean hideAction) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(AppResources.IdRes.sing_rank_avatar);
        congratsView = (TextView) itemView.findViewById(AppResources.IdRes.sing_rank_title);
        actionView = (TextView) itemView.findViewById(AppResources.IdRes.sing_rank_action);
        nameView = (TextView) itemView.findViewById(AppResources.IdRes.sing_rank_desc);
        this.hideAction = hideAction;
        Context context = itemView.getContext();
        DrawableBuilder builder = new DrawableBuilder()
                .setColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_action_bg))
                .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
        ViewBackgroundHelper.setBackground(actionView, builder.build());

        // When the screen width reported by DisplayUtils is at most 480, the description shrinks
        // to 9 sp; wider screens keep the layout's size.
        if (DisplayUtils.getScreenWidth(context) <= 480) {
            nameView.setTextSize(9f);
        }
    }

    /**
     * Stops early on a null message, missing context or null content, leaving the row's previous
     * content in place. The callback may be null, in which case a click does nothing.
     */
    public void bindSingRank(final SingRankMsg singRankMsg, final ViewerEventListener.Callback2<MobileSocketEntity> callback, boolean selected) {
        if (singRankMsg == null) {
            return;
        }
        if (itemView == null || itemView.getContext() == null) {
            return;
        }

        if (singRankMsg.content == null) {
            return;
        }
        Context context = itemView.getContext();

        // With a logo, the path is made absolute and resized to 85x85 before loading, and the
        // default avatar serves as the placeholder.
        if (!TextUtils.isEmpty(singRankMsg.content.userLogo)) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getResizedUrl(ImageUrlUtils.getFullUrl(context, singRankMsg.content.userLogo), "85x85"))
                    .applyDefaultOptions()
                    .placeholder(AppResources.DrawableRes.default_avatar)
                    .into(avatarView);
        } else {
            // Without a logo, the default image is set and the view is made INVISIBLE rather than
            // GONE, so it keeps its space in the row.
            avatarView.setImageResource(AppResources.DrawableRes.default_avatar);
            avatarView.setVisibility(View.INVISIBLE);
        }

        // A nickname X gives the line '恭喜 X'.
        congratsView.setText("恭喜 " + singRankMsg.content.nickName);
        applyTextTheme(selected, congratsView);
        applyTextTheme(selected, nameView);
        if (hideAction) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);

            // A new listener on each bind captures this message and callback, replacing the
            // listener from a previous bind of the reused row.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onResult2(singRankMsg);
                    }
                }
            });

            applyTextTheme(selected, actionView);
        }

    }

    /**
     * Both branches rebuild the action background with the same 8 dp radius and change only the
     * fill color, so deselecting restores the look built in the constructor.
     */
    @Override
    public void setSelected(boolean selected) {
        Context context = itemView.getContext();
        if (selected) {
            itemView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg_selected);
            congratsView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_title_selected));
            nameView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_desc_selected));
            actionView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_primary));

            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_action_bg_selected))
                    .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
            ViewBackgroundHelper.setBackground(actionView, builder.build());
        } else {
            itemView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
            congratsView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_primary));
            nameView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_desc));
            actionView.setTextColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_action_text));
            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(AppResources.ColorIds.sing_rank_action_bg))
                    .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
            ViewBackgroundHelper.setBackground(actionView, builder.build());
        }
    }

    /**
     * Wraps TextStyleHelper for the three text views.
     */
    private void applyTextTheme(boolean selected, TextView textView) {
        TextStyleHelper.applyTextStyle(selected, textView);
    }

}
