/*
 * Shows a reward message as a tip card. createView inflates the card layout, keeps its four views
 * and makes the holder the button's click listener, so it must run before bindData. bindData
 * stores the message's ext info and fills the title, button text and logo from the JSON body. It
 * fills the text from getTextContent, with its highlight tags turned into HTML font tags. The
 * button shows only when it has both a text and a link, and a throttled click opens the first link
 * in the app's browser.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;

import org.json.JSONObject;

/**
 * Row for a reward message (fx type 21): shown as a tip card whose title, button text and logo
 * come from the JSON message body and whose text is getTextContent. The button opens the
 * message's first link.
 */
public class RewardMsgHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private TextView actionButton;
    private ImageView logoImage;
    /**
     * Set by bindData and read by getLink both when binding and when clicking, so a click uses the
     * link of the message bound last.
     */
    private MsgExtInfo msgExtInfo;

    public RewardMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        View rootView = inflater.inflate(ResourceIds.LayoutRes.chat_tips_item, parent, false);
        this.titleText = rootView.findViewById(ResourceIds.IdRes.tips_title);
        this.contentText = rootView.findViewById(ResourceIds.IdRes.tips_content);
        this.actionButton = rootView.findViewById(ResourceIds.IdRes.tips_button);
        this.logoImage = rootView.findViewById(ResourceIds.IdRes.tips_logo);
        // The holder handles the click itself, and onClick tells the button apart by its id.
        this.actionButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void bindData(ChatMsgEntityForUI data) {
        if (data == null) {
            return;
        }
        // This must be stored before the button's visibility is worked out, because getLink reads
        // this field.
        this.msgExtInfo = data.msgExtInfo;
        // A body that fails to parse is only logged, and the views keep what they showed before.
        try {
            JSONObject jsonObject = new JSONObject(data.getMessage());
            this.titleText.setText(jsonObject.optString("tipsTitle", ""));
            // Example: "win <gl>10</gl> coins" becomes "win  <font color=...>10 </font> coins"; a
            // null text is turned into an empty string first.
            String html = StringUtils2.nullToEmpty(data.getTextContent()).replace("<gl>", " <font color='#02D2BB'>").replace("</gl>", " </font>");
            this.contentText.setText(Html.fromHtml(html));
            String buttonText = jsonObject.optString("tipsButtonText", "");
            this.actionButton.setText(buttonText);
            // Example: button text "Go" with an empty url list hides the button, and so does an
            // empty button text with a link.
            this.actionButton.setVisibility(TextUtils.isEmpty(buttonText) || getLink() == null ? View.GONE : View.VISIBLE);
            // The placeholder colour is used both while the logo loads and as the fallback.
            ImageLoader.with2(this.context).load(jsonObject.optString("tipsLogo", "")).fallback(ResourceIds.ColorIds.image_placeholder_color).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(ResourceIds.ColorIds.image_placeholder_color).into(this.logoImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first link of the message, or null when it has none. */
    private String getLink() {
        // Each check guards the next: the ext info, its data, the url list, a non-empty list and a
        // non-empty first entry.
        if (msgExtInfo != null && msgExtInfo.msgData != null && msgExtInfo.msgData.urls != null
                && !msgExtInfo.msgData.urls.isEmpty() && !TextUtils.isEmpty(msgExtInfo.msgData.urls.get(0))) {
            return msgExtInfo.msgData.urls.get(0);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // A click inside the throttle window is dropped before the view id is even checked.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (v.getId() != ResourceIds.IdRes.tips_button) {
            return;
        }
        String url = getLink();
        if (url != null) {
            AppFacade.showBrowserSimple(context, url, false);
        }
    }
}
