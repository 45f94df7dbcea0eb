package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;

/**
 * Chat row (view type 119) of the new-year collection push (cmd 305302): a user's gift won a
 * collection. The row shows only while the push carries content, in the theme of the chat.
 */
public class NewYearGiftViewHolder extends BaseMessageHolder {

    public NewYearGiftViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(NewYearCollectionManager.SendGiftSucPushMsg msg, boolean darkTheme) {
        boolean hasContent = msg != null && msg.getContent() != null;
        itemView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        if (hasContent) {
            setSelected(darkTheme);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        itemView.setBackgroundResource(selected
                ? R.drawable.fx_mobile_live_game_bg
                : R.drawable.fx_layer_mobile_live_chat_item_background);
    }
}
