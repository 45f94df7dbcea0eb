/*
 * Chat row for a self-portrait message. The constructor fixes the mobile background and text color
 * once. bind stores the message, sets its text and size, shows or hides the icon by content type,
 * and makes the row clickable. A click, if ClickThrottle allows it, opens the portrait detail
 * dialog for the stored portrait id and reports the click.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.PaintHangHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class SelfPortraitHolder extends MobileChatAdapter.BaseMsgHolder implements View.OnClickListener {

    /**
     * Kept so a later click opens the portrait of the most recently bound message.
     */
    private SelfPortraitMsg portraitMsg;
    private View topView;
    final String separator = " ";
    private ImageView iconView;

    public SelfPortraitHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.fa_self_portrait_icon);
        contentView = (TextView) itemView.findViewById(R.id.fa_self_portrait_msg);
        topView = itemView.findViewById(R.id.fa_top);
        topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
    }

    public void bind(SelfPortraitMsg msg, float contentSize, float headImageSize, float padding, boolean isPortraitVideo) {
        if (msg == null || itemView == null) {
            return;
        }

        // Stored before the content check, so even an empty message replaces the one a click would
        // open.
        portraitMsg = msg;
        // Null content or empty text blanks the row and hides the icon without changing the click
        // listener.
        if (msg.getContent() == null || TextUtils.isEmpty(msg.getContent().getMessage())) {
            contentView.setText("");
            iconView.setVisibility(View.GONE);
            return;
        }

        // Type 1 hides the icon, and every other type shows it.
        if (msg.getContent().getType() == 1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
        // The size comes from the caller in dip rather than from a fixed base.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        contentView.setText(msg.getContent().getMessage());
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        openPortrait();
    }

    private void openPortrait() {
        // Clicks rejected by ClickThrottle do nothing, which keeps rapid taps from opening several
        // dialogs.
        if (!ClickThrottle.tryAcquire())
            return;

        if (portraitMsg == null || portraitMsg.getContent() == null)
            return;

        // The first argument is passed as an empty string; only the portrait id comes from the
        // message.
        PaintHangHelper.openPortraitDetailDialog("", portraitMsg.getContent().getPortraitId());

        if (itemView != null) {
            PaintHangHelper.reportMessageClick(itemView.getContext());
        }
    }
}
