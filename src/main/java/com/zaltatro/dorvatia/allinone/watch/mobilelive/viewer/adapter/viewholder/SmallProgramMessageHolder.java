package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPSystemMessage;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MiniProgramCancelEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

import java.util.HashMap;

public class SmallProgramMessageHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private View backgroundView;
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private TextView messageView;

    public static SmallProgramMessageHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_program_message_item, parent, false);
        return new SmallProgramMessageHolder(root);
    }

    private SmallProgramMessageHolder(View itemView) {
        super(itemView);
        this.messageView = (TextView) itemView.findViewById(R.id.small_program_message_text);
        this.backgroundView = itemView.findViewById(R.id.small_program_message_bg);
    }

    public void bind(MPSystemMessage msg, boolean isCurrentUser) {
        if (msg == null) {
            return;
        }
        final MPSystemMessage.Content content = msg.content;
        if (content == null || TextUtils.isEmpty(content.content)) {
            return;
        }
        this.messageText.clear();
        this.messageText.append((CharSequence) content.content);
        this.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire()) {
                    if ("1".equals(content.type)) {
                        EventDispatcher.getInstance().post(new InviteCloseEvent(content.appId, content.appName, MPSceneType.LIVE_ROOM_PUBLIC_CHAT));
                    } else if ("101".equals(content.type)) {
                        SmallProgramMessageHolder.this.reportClick(content.appId, content.type);
                        EventDispatcher.getInstance().post(new MiniProgramCancelEvent(MiniProgramCancelEvent.DEFAULT_TYPE));
                    } else {
                        SmallProgramMessageHolder smallProgramMessageHolder = SmallProgramMessageHolder.this;
                        String appId = content.appId;
                        // an empty type is reported as "0"
                        String type = "0";
                        if (!TextUtils.isEmpty(content.type)) {
                            type = content.type;
                        }
                        smallProgramMessageHolder.reportClick(appId, type);
                    }
                }
            }
        });
        if (isCurrentUser) {
            this.backgroundView.setBackgroundResource(R.drawable.chat_item_bg_alt);
            TextView textView = this.messageView;
            textView.setTextColor(textView.getResources().getColor(R.color.chat_text_alt));
        } else {
            this.backgroundView.setBackgroundResource(R.drawable.chat_item_bg);
            TextView textView = this.messageView;
            textView.setTextColor(textView.getResources().getColor(R.color.small_program_text));
        }
        this.messageView.setText(this.messageText);
        applyStyle(this.messageView, isCurrentUser);
    }

    private void reportClick(String appid, String type) {
        HashMap<String, String> map = buildStatParams();
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_chatmessage_smallprogram_click", appid, type, map);
    }

    private HashMap<String, String> buildStatParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
        paramsMap.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        return paramsMap;
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            this.backgroundView.setBackgroundResource(R.drawable.chat_item_bg_alt);
            TextView textView = this.messageView;
            textView.setTextColor(textView.getResources().getColor(R.color.chat_text_alt));
            return;
        }
        this.backgroundView.setBackgroundResource(R.drawable.chat_item_bg);
        TextView textView = this.messageView;
        textView.setTextColor(textView.getResources().getColor(R.color.small_program_text));
    }

    private void applyStyle(TextView view, boolean isCurrentUser) {
        TextStyleHelper.applyTextStyle(isCurrentUser, view);
    }
}
