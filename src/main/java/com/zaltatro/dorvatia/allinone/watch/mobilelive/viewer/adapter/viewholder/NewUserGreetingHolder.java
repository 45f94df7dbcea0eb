package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftTextEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewUserGreetingMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.GreetingSpan;

public class NewUserGreetingHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private ImageView avatarView;
    private NewUserGreetingMsg.Content content;
    private TextView greetingView;

    public NewUserGreetingHolder(View itemView) {
        super(itemView);
        this.avatarView = (ImageView) itemView.findViewById(R.id.greeting_avatar);
        this.greetingView = (TextView) itemView.findViewById(R.id.greeting_text);
    }

    public void bind(boolean isCurrentUser, NewUserGreetingMsg msg) {
        if (msg.content == null) {
            return;
        }
        this.content = msg.content;
        ImageLoader.with(this.itemView.getContext()).load(msg.content.userLogo).roundCorner(DisplayUtils.dip2px(this.itemView.getContext(), 4.5f)).into(this.avatarView);
        this.greetingView.setMovementMethod(LinkMovementMethod.getInstance());
        this.greetingView.setHighlightColor(ContextCompat.getColor(this.itemView.getContext(), R.color.greeting_link_highlight));
        setSelected(isCurrentUser);
    }

    @Override
    public void setSelected(boolean isCurrentUser) {
        try {
            if (this.itemView == null) {
                return;
            }
            if (isCurrentUser) {
                this.itemView.setBackgroundResource(R.drawable.chat_item_bg_alt);
                this.greetingView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.chat_text_alt));
                buildGreetingText(ContextCompat.getColor(this.itemView.getContext(), R.color.tag_bg_alt), ContextCompat.getColor(this.itemView.getContext(), R.color.tag_contrast));
            } else {
                this.itemView.setBackgroundResource(R.drawable.chat_item_bg);
                this.greetingView.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.greeting_text_color));
                buildGreetingText(ContextCompat.getColor(this.itemView.getContext(), R.color.tag_contrast), ContextCompat.getColor(this.itemView.getContext(), R.color.greeting_arrow));
            }
        } catch (Exception e) {
        }
    }

    private void buildGreetingText(int imageBgColor, int imageArrowColor) {
        if (this.content == null) {
            return;
        }
        SpannableStringBuilder messageBuilder = SpannableTextBuilder.from(this.content.nickName + " " + this.content.content + " ").append("").setSpan(new GreetingSpan(imageBgColor, imageArrowColor, DisplayUtils.dip2px(this.itemView.getContext(), 10.0f), DisplayUtils.dip2px(this.itemView.getContext(), 6.5f), -DisplayUtils.dip2px(this.itemView.getContext(), 1.0f), DisplayUtils.dip2px(this.itemView.getContext(), 14.0f))).setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(ContextCompat.getColor(NewUserGreetingHolder.this.itemView.getContext(), R.color.accent_text));
                tp.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                StatisticsEvents.onEvent(NewUserGreetingHolder.this.itemView.getContext(), "fx_newuser_guide_chat_bar_sayhi_click", String.valueOf(NewUserGreetingHolder.this.content.kugouId), String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                EventDispatcher.getInstance().post(new LuckyGiftTextEvent("@" + NewUserGreetingHolder.this.content.nickName + " " + NewUserGreetingHolder.this.content.greet));
            }
        }).build();
        this.greetingView.setText(messageBuilder);
    }
}
