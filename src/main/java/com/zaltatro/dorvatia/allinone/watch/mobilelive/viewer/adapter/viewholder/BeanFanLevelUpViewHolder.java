/*
 * Binds a public-chat row announcing that a user's intimacy level went up. create inflates the
 * layout and the constructor caches the text view. bindLevelUp rebuilds one reused
 * SpannableStringBuilder from a greeting, a plate span and the nickname with the level.
 * setSelected swaps the background, shadow and text color for the selected state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

public class BeanFanLevelUpViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    public static BeanFanLevelUpViewHolder create(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bean_fan_level_up_item, viewGroup, false);
        return new BeanFanLevelUpViewHolder(view);
    }

    private TextView levelText;
    /**
     * Reused across binds; bindLevelUp clears it first, so spans and text from the previous
     * message do not carry over into the new one.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    private BeanFanLevelUpViewHolder(View itemView) {
        super(itemView);
        levelText = (TextView) itemView.findViewById(R.id.bean_fan_level_up_text);
    }

    public void bindLevelUp(BeanFanLevelUpMessage message, boolean isPlaying) {
        if (message == null) {
            return;
        }

        BeanFanLevelUpMessage.Content content = message.content;
        if (content == null) {
            return;
        }

        // A null nickname is replaced in the message object itself, so later reads of
        // content.nickName also see an empty string instead of null.
        if (content.nickName == null) {
            content.nickName = "";
        }

        // The nickname is passed to StringUtils2.truncateText with a limit of 20 before it is
        // joined into the text.
        String nickName = StringUtils2.truncateText(content.nickName, 20);
        Context context = itemView.getContext();
        builder.clear();
        builder.append("恭喜 ");
        // The plate is appended after the greeting and before the nickname, so it sits inline in
        // the sentence; plateName and level come from the same content object.
        GuardPlateHelper.appendPlate(context, builder, false, false, 0, content.plateName, content.level, null);
        builder.append(nickName + " 荣升亲密度" + "LV" + content.level);
        levelText.setText(builder);
        TextStyleHelper.applyTextStyle(isPlaying, levelText);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            levelText.setBackgroundResource(R.drawable.chat_item_bg_selected);
            // Selected rows drop the text shadow entirely with zero radius and a transparent
            // color; the normal state restores a shadow of radius 1 offset 1 downward.
            levelText.setShadowLayer(0, 0, 0, 0x00000000);
            levelText.setTextColor(levelText.getResources().getColor(R.color.level_up_text_selected));
        } else {
            levelText.setBackgroundResource(R.drawable.chat_item_bg_normal);
            levelText.setShadowLayer(1, 0, 1, levelText.getResources().getColor(R.color.level_up_text_shadow));
            levelText.setTextColor(levelText.getResources().getColor(R.color.level_up_text_normal));
        }
    }
}
