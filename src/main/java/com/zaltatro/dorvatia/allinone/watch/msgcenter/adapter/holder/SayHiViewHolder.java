/*
 * Renders a greeting message from two sources: the sender name and logo come from the JSON in
 * getMessage, and the text comes from getTextContent. The background is chosen from night mode
 * once, when the view is created, so existing holders keep it if the mode changes later. bindData
 * then sets the content and the avatar for each message.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

import org.json.JSONObject;

/**
 * 打招呼 视图Holder
 */

public class SayHiViewHolder extends BaseMsgHolder2<MsgEntityBaseForUI> implements View.OnClickListener, View.OnLongClickListener{

    private ImageView avatarView;
    private TextView contentView;

    public SayHiViewHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(AppResources.ResourceIds.LayoutRes.item_say_hi_msg, parent, false);
        initViews(view);
        return view;
    }

    private void initViews(View itemView) {
        itemView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.DrawableRes.say_hi_bg_night :
                AppResources.ResourceIds.DrawableRes.say_hi_bg);
        avatarView = itemView.findViewById(AppResources.ResourceIds.IdRes.say_hi_avatar);
        contentView = itemView.findViewById(AppResources.ResourceIds.IdRes.say_hi_content);
    }

    @Override
    public void bindData(MsgEntityBaseForUI entity) {
        // A null entity leaves the views as they were.
        if (entity == null) {
            return;
        }
        try {
            // A message that is not valid JSON throws here, and the catch below leaves both views
            // unchanged.
            JSONObject msg = new JSONObject(entity.getMessage());
            String message = entity.getTextContent();

            // Missing keys give empty strings, which the checks below treat as absent.
            String sayHiName= msg.optString("sayHiName", "");
            String sayHiLogo = msg.optString("sayHiLogo", "");

            // Content is set only when both name and text exist, else cleared. The name is bold in
            // #333333, then a space, then the filtered text in #666666, e.g. name and "hi" give
            // "name hi".
            if (!TextUtils.isEmpty(sayHiName) && !TextUtils.isEmpty(message)) {
                CharSequence say = SpannableTextBuilder.from(sayHiName).bold().color(Color.parseColor("#333333")).append(" ").append(StringUtils2.filterText(message)).color(Color.parseColor("#666666")).build();
                contentView.setText(say);
            } else {
                contentView.setText("");
            }
            // The logo loads only when present, else the avatar is cleared. It is center-cropped
            // with 7dp rounded corners, and the placeholder color shows on load or error.
            if(!TextUtils.isEmpty(sayHiLogo)){
                ImageLoader.with2(context).buildRequest(sayHiLogo).error(AppResources.ResourceIds.ColorIds.say_hi_avatar_placeholder).placeholder(AppResources.ResourceIds.ColorIds.say_hi_avatar_placeholder)
                        .scaleType(ImageView.ScaleType.CENTER_CROP).cornerRadius(DisplayUtils.dip2px(context, 7.0f)).into(avatarView);
            } else {
                avatarView.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Taps are ignored.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }


}
