/*
 * Binds a self-portrait chat message into a row with an icon, message text and a tappable layout;
 * tapping the layout opens the portrait through PaintHangHelper. bindData stores the message in
 * selfPortraitMsg, and the click handler reads that field at tap time, so it acts on the latest
 * bound message.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.PaintHangHelper;

public class SelfPortraitViewHolder extends ViewerMessageAdapter.BaseMessageHolder implements View.OnClickListener {
    private ImageView iconView;

    private TextView contentView;

    /**
     * The whole tappable layout; it carries both the click listener and the selection background.
     */
    private View actionView;

    /**
     * Message last passed to bindData, read again when the row is tapped.
     */
    private SelfPortraitMsg selfPortraitMsg;

    public SelfPortraitViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(AppResources.IdRes.portrait_icon);
        contentView = (TextView) itemView.findViewById(AppResources.IdRes.portrait_message);
        actionView = itemView.findViewById(AppResources.IdRes.portrait_layout);
    }

    final String separator = " ";

    /**
     * Returns on a null item before storing it, so a later tap still opens the previously bound
     * portrait.
     */
    public void bindData(final SelfPortraitMsg item, boolean selected) {
        if (item == null) {
            return;
        }
        if (itemView == null) {
            return;
        }
        selfPortraitMsg = item;

        // Missing or empty content clears the text and icon from the previous bind and returns
        // here, leaving the existing click listener in place.
        if (item.getContent() == null || TextUtils.isEmpty(item.getContent().getMessage())) {
            contentView.setText("");
            iconView.setVisibility(View.GONE);
            return;
        }

        // Type 1 messages hide the icon and every other type shows it, which also resets any
        // visibility a reused row carries from a type-1 bind.
        if (item.getContent().getType() == 1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }

        contentView.setText(item.getContent().getMessage());

        // The holder itself is the listener, so the tap does not capture the item and uses
        // selfPortraitMsg instead.
        actionView.setOnClickListener(this);
    }

    /**
     * Selected rows swap both the layout background and the text color, then TextStyleHelper
     * applies the matching style.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            actionView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg_selected);
            contentView.setTextColor(contentView.getResources().getColor(AppResources.ColorIds.portrait_text_selected));

        } else {
            actionView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(AppResources.ColorIds.portrait_text));
        }
        TextStyleHelper.applyTextStyle(selected, contentView);
    }

    @Override
    public void onClick(View v) {
        openPortrait();
    }

    /**
     * ClickThrottle is checked first, so rapid repeat taps are ignored. Content is checked again
     * because the listener can outlive a bind whose content was null.
     */
    private void openPortrait() {
        if (!ClickThrottle.canClick()) {
            return;
        }
        if (selfPortraitMsg == null || selfPortraitMsg.getContent() == null) {
            return;
        }

        // Stores the portrait id, with an empty first argument, before asking PaintHangHelper to
        // show it.
        PaintHangHelper.setPortraitInfo("", selfPortraitMsg.getContent().getPortraitId());
        if (itemView != null) {
            PaintHangHelper.showPortrait(itemView.getContext());
        }
    }
}
