/*
 * Binds a game card in the public chat, made of an icon, a text line and an action button.
 * bindGameEntity acts only for the two accepted cmd values with non-null content. It loads the
 * icon, chooses the text, reports a show statistic with that text, and wires the button. The
 * button reports a click and posts an event that opens the game web page with a from parameter.
 * setSelected recolors the text, the row and the button for the selected state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.flow.FissionStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatWeekGameEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 公屏上的游戏卡片
 *
 */
public class ChatWeekGameViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    public ImageView iconView;  //图片
    public TextView contentText; //内容
    public TextView actionText; //行动按钮

    public ChatWeekGameViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.week_game_icon);
        contentText = itemView.findViewById(R.id.week_game_content);
        actionText = itemView.findViewById(R.id.week_game_action);
        // A horizontal padding of 10dp on each side is set in code, with zero vertical padding,
        // and this overrides the padding given in the layout.
        actionText.setPadding(DisplayUtils.dpToPx(actionText.getContext(), 10), 0, DisplayUtils.dpToPx(actionText.getContext(), 10), 0);
    }


    public void bindGameEntity(final ChatWeekGameEntity entity) {
        // For any other entity the method returns without touching the views, so the row keeps its
        // previous icon, text and click listener.
        if (entity != null && entity.content != null && (entity.cmd == 300346 || entity.cmd == 300345)) {
            //图片
            ImageLoader.with2(itemView.getContext()).buildRequest(entity.content.img)
                    .override(DisplayUtils.dpToPx(itemView.getContext(), 7), DisplayUtils.dpToPx(itemView.getContext(), 7)).into(iconView);

            // Type 2, or the first of the two cmd values, shows the server-supplied msg unchanged;
            // every other case builds a winner line locally.
            if(entity.content.type == 2 || entity.cmd == 300346){
                contentText.setText(entity.content.msg);
            }else {
                //内容
                if (GlobalUser.isLogin() && !TextUtils.isEmpty(entity.content.kugouIds)) {
                    // kugouIds is split on commas, and the current user's id, turned into a
                    // string, must equal one entry exactly. For example, "12,34" gives the entries
                    // "12" and "34", so a user whose id is 34 sees the personal congratulation.
                    List<String> list = Arrays.asList(entity.content.kugouIds.split(","));
                    if (list.contains(String.valueOf(GlobalUser.getKugouId()))) {
                        contentText.setText("恭喜你，中奖啦");
                    } else {
                        // When the user is not among the listed ids, the winner line is built from
                        // the entry's nickname and awardName.
                        contentText.setText(String.format("恭喜%s，抽中%s啦", entity.content.nickname, entity.content.awardName));
                    }
                } else {
                    contentText.setText(String.format("恭喜%s，抽中%s啦", entity.content.nickname, entity.content.awardName));
                }
            }
            // When logged out or when kugouIds is empty, the general winner text is set above
            // and reported here.
            FissionStatistics.INSTANCE.reportChatBarShow(String.valueOf(contentText.getText()));

            //行动按钮
            actionText.setText("去看看");
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ClickThrottle rejects the click, nothing is reported and no page opens,
                    // so rapid taps open the page at most once per allowed window.
                    if(ClickThrottle.tryAcquire1000ms()){
                        FissionStatistics.INSTANCE.reportChatBarClick(String.valueOf(contentText.getText()));

                        // from is 2 for cmd 300346, 3 for cmd 300345 with type 1, and 1 otherwise;
                        // for example, cmd 300345 with type 2 keeps the default of 1.
                        int from = 1;
                        if (entity.cmd == 300346) {
                            from = 2;
                        } else if (entity.cmd == 300345 && entity.content.type == 1) {
                            from = 3;
                        }

                        // The parameter is appended with "&", which assumes that weekGameUrl
                        // already ends in a query string.
                        String url = FAConstant.weekGameUrl() + "&from=" + from;

                        WebDialogParams params = WebDialogParams.parseParamsByUrl(url,
                                LiveRoomInOneStaticCache.getWebDialogExtra());
                        // display is set to 1 after parsing, so it overrides whatever value
                        // parseParamsByUrl produced.
                        params.display = 1;
                        GetCommonWebUrlEvent webEvent = new GetCommonWebUrlEvent(url, params);
                        // The holder does not open the page itself; it posts an event, and showing
                        // the page depends on a subscriber of GetCommonWebUrlEvent.
                        EventBus2.getInstance().post(webEvent);
                    }
                }
            });
        }
    }

    @Override
    public void setSelected(boolean selected) {
        try {
            if (selected) {
                contentText.setTextColor(ContextCompat.getColor(contentText.getContext(), R.color.chat_text_selected));
                itemView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                actionText.setTextColor(ContextCompat.getColor(contentText.getContext(), R.color.chat_primary));
                actionText.setBackgroundResource(R.drawable.week_game_action_bg_selected);
            } else {
                contentText.setTextColor(ContextCompat.getColor(contentText.getContext(), R.color.chat_primary));
                itemView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                actionText.setTextColor(ContextCompat.getColor(contentText.getContext(), R.color.week_game_action_text_normal));
                actionText.setBackgroundResource(R.drawable.week_game_action_bg_normal);
            }
        } catch (Exception e) {
        }
    }
}
