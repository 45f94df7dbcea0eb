/*
 * Fills a game race notice row from the message's content. The logo is loaded into the image view
 * with a placeholder, the title and text are set and styled for the chat theme, and the button
 * label is set as given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsgContent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * Row of a game race notice in the viewer's chat: the race logo, title, text and button label.
 * Views missing from the row's layout are skipped.
 */
public class GameRaceNotifyViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView actionView;

    /**
     * Any of these four lookups can be null when the layout lacks that view; bind checks each one
     * before using it.
     */
    public GameRaceNotifyViewHolder(View itemView) {
        super(itemView);
        logoView = (ImageView) itemView.findViewById(R.id.fa_grnm_logo_iv);
        titleView = (TextView) itemView.findViewById(R.id.fa_grnm_title_tv);
        contentView = (TextView) itemView.findViewById(R.id.fa_grnm_content_tv);
        actionView = (TextView) itemView.findViewById(R.id.fa_grnm_action_tv);
    }

    public void bind(GameRaceNotifyChatMsg message, boolean darkTheme) {
        // A missing message, content or context leaves the row as it was.
        if (message == null) {
            return;
        }
        // The content is fetched once and feeds all four views.
        GameRaceNotifyChatMsgContent content = message.getContent();
        Context context = itemView.getContext();
        if (content == null || context == null) {
            return;
        }
        if (logoView != null) {
            // The default photo shows while the logo loads.
            ImageLoader.with2(context)
                    .buildRequest(content.getLogo())
                    .placeholder(R.drawable.fa_default_photo)
                    .into(logoView);
        }
        if (titleView != null) {
            titleView.setText(content.getTitle());
            TextStyleHelper.applyTextStyle(darkTheme, titleView);
        }
        if (contentView != null) {
            contentView.setText(content.getContent());
            TextStyleHelper.applyTextStyle(darkTheme, contentView);
        }
        // The button label is set but not styled for the theme, unlike the title and text.
        if (actionView != null) {
            actionView.setText(content.getBtn());
        }
    }
}
