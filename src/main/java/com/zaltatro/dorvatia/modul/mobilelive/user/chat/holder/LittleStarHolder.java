/*
 * Chat row that announces a star gift. The static create inflates the shared system-message
 * layout, and bindStar rebuilds one reusable SpannableStringBuilder: sender name, a fixed phrase,
 * a 16 dp star icon placed through an ImageSpan, then "x" and the count, plus a praise suffix for
 * the user's own larger gifts. Both bindStar and applyTheme set the background and text color, so
 * the colors on screen come from whichever of the two ran last.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class LittleStarHolder extends MobileChatAdapter.BaseMsgHolder {

    /**
     * One builder per holder, cleared and refilled on each bind, so recycling a row does not
     * allocate new text.
     */
    private SpannableStringBuilder content = new SpannableStringBuilder();
    private TextView messageView;
    private View topView;

    /**
     * Rows must come from this factory because the constructor is private. The row is inflated
     * against the parent without being attached to it.
     */
    public static LittleStarHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_pc_liveroom_chat_list_item_sys_msg, parent, false);
        return new LittleStarHolder(view);
    }

    private LittleStarHolder(View itemView) {
        super(itemView);
        messageView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        topView = itemView.findViewById(R.id.fa_top);
    }

    /**
     * A null entity or null content returns before anything is cleared, so the row keeps showing
     * its previous message.
     */
    public void bindStar(LittleStarPublicEntity littleStarPublicEntity, boolean isPCStyle) {
        if (littleStarPublicEntity == null) {
            return;
        }

        LittleStarPublicEntity.Content littleStarEntityContent = littleStarPublicEntity.getContent();
        if (littleStarEntityContent == null) {
            return;
        }

        int giftNum = littleStarEntityContent.getStarGiftNum();

        // Clearing first matters: without it, a recycled row would append the new gift after the
        // old text.
        content.clear();
        content.append(littleStarEntityContent.getUserName()).append("给主播送了星星");

        // The icon is sized in pixels from 16 dp. If the drawable cannot be loaded, the text goes
        // straight from the phrase to the count with no space or icon.
        int spanImageSize = DisplayUtils.dpToPx(itemView.getContext(), 16.0F);
        Drawable d = ContextCompat.getDrawable(itemView.getContext(), R.drawable.fa_little_star_small_icon);
        if (d != null) {
            content.append(" "); //垫空格
            // The "*" is only a placeholder character that the ImageSpan covers. For example, with
            // 10 characters of text plus the padding space, startIndex is 11, and the span covers
            // index 11 up to 12.
            int startIndex = content.length();
            content.append("*"); //占位替换
            d.setBounds(0, 0, spanImageSize, spanImageSize);
            ImageSpan span = new ImageSpan(d);
            content.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.append(" ");
        }

        // The count is always shown, e.g. 120 stars gives "x120" followed by the first suffix when
        // isSelf is true.
        content.append("x").append(Integer.toString(giftNum));
        // The suffix shows only for the user's own gifts. 100 to 499 gets the first phrase, and
        // 500 or more gets the second. 99 or less get none.
        if (littleStarEntityContent.isSelf()) {
            if (giftNum > 99 && giftNum <= 499) {
                content.append("，铁粉一往情深！");
            } else if (giftNum > 499) {
                content.append("，真爱粉豪气逼人！");
            }
        }

        if (isPCStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            messageView.setTextColor(messageView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            messageView.setTextColor(messageView.getResources().getColor(R.color.fa_c_cceeee));
        }

        messageView.setText(content);
        // TextStyleHelper runs last, after the text and color are set, so its style is applied on
        // top of them.
        applyTextStyle(messageView, isPCStyle);
    }

    private void applyTextStyle(TextView messageView, boolean isPCStyle) {
        TextStyleHelper.setStyle(isPCStyle, messageView);
    }

    /**
     * In mobile style this sets a different text color resource than bindStar does, so the color
     * depends on the call order.
     */
    @Override
    public void applyTheme(boolean isPCStyle) {
        itemView.getContext();

        if (isPCStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            messageView.setTextColor(messageView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            messageView.setTextColor(messageView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }
    }

}
