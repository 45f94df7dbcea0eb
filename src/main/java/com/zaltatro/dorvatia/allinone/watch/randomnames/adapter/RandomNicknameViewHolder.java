/*
 * Renders a random-nickname message as one row of the viewer message list: a rounded avatar plus
 * the nickname followed by a fixed greeting. bind builds both the selected and the normal styled
 * text, shows the one that matches the current state, loads the avatar and sets the background.
 * setSelected later swaps the background and the text using the cached strings without rebuilding
 * them. It therefore relies on bind having run for the row's current message.
 */
package com.zaltatro.dorvatia.allinone.watch.randomnames.adapter;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.randomnames.entity.LocalRandomNicknameMsg;

public class RandomNicknameViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private RoundedImageView avatar;
    private TextView nicknameText;
    private SpannableStringBuilder selectedText;
    private SpannableStringBuilder normalText;

    /**
     * Holds the last message passed to bind; a null message leaves this field and the row's
     * content unchanged.
     */
    LocalRandomNicknameMsg nicknameMsg;

    public static RandomNicknameViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_random_nickname, parent, false);
        return new RandomNicknameViewHolder(view);
    }

    public RandomNicknameViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.random_nickname_avatar);
        nicknameText = itemView.findViewById(R.id.random_nickname_text);
    }

    public void bind(LocalRandomNicknameMsg randomNicknameMsg, boolean isSelected) {
        if (randomNicknameMsg == null) {
            return;
        }

        nicknameMsg = randomNicknameMsg;
        String nickname = randomNicknameMsg.nickname;
        String logo = randomNicknameMsg.logoUrl;
        // The fixed suffix is added before styling, so the bold 12dp span covers the name and the
        // suffix together. A null nickname becomes the text "null" followed by the suffix.
        String ownerName = nickname + "（你自己）";

        // Each styled text is built on every bind for the bound nickname. The name is bold at 12dp
        // and the greeting is 11dp. The two variants differ only in colour.
        selectedText = SpannableTextBuilder.of(ownerName)
                .color(ColorUtils2.getColor(R.color.nickname_selected))
                .textSize(DisplayUtils.dpToPx(itemView.getContext(), 12.0F))
                .bold()
                .append(",欢迎来我的直播间，有空就跟我聊聊天吧~")
                .color(ColorUtils2.getColor(R.color.greeting_selected))
                .textSize(DisplayUtils.dpToPx(itemView.getContext(), 11.0F))
                .build();
        normalText = SpannableTextBuilder.of(ownerName)
                .color(ColorUtils2.getColor(R.color.message_normal))
                .textSize(DisplayUtils.dpToPx(itemView.getContext(), 12.0F))
                .bold()
                .append(",欢迎来我的直播间，有空就跟我聊聊天吧~")
                .color(ColorUtils2.getColor(R.color.message_normal))
                .textSize(DisplayUtils.dpToPx(itemView.getContext(), 11.0F))
                .build();

        nicknameText.setText(isSelected ? selectedText : normalText);

        // Requests a 100x100 sized variant of the logo URL and shows the default avatar until it
        // loads; dontAnimate displays the result without a transition.
        ImageLoader.with2(itemView.getContext())
                .load(ImageUrlHelper.getSizedUrl(logo, "100x100"))
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .into(avatar);

        // The background is set here as well as in setSelected, so a rebound row never keeps the
        // previous row's selection look.
        itemView.setBackgroundResource(isSelected ? R.drawable.message_selected_bg : R.drawable.message_normal_bg);
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            itemView.setBackgroundResource(R.drawable.message_selected_bg);
            // The null checks let setSelected run before any bind: the background still changes,
            // but the text stays as it is.
            if (selectedText != null) {
                if (nicknameText != null) {
                    nicknameText.setText(selectedText);
                }
            }

        } else {
            itemView.setBackgroundResource(R.drawable.message_normal_bg);
            if (normalText != null) {
                if (nicknameText != null) {
                    nicknameText.setText(normalText);
                }
            }
        }
    }
}
