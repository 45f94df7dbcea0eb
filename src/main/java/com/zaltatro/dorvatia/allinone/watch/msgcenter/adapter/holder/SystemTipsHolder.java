/*
 * Shows a system tip as a card with a title, highlighted body text, a button and a logo.
 * createView inflates the layout and caches its views. bindData reads the title, button text and
 * logo URL from the JSON in the message body, and takes the body text from the entity's text
 * content. It writes to the cached views, so it must run after createView. A throttled tap on the
 * button asks the adapter to run onMsgListReady.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;

import org.json.JSONObject;

public class SystemTipsHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {
    private View rootView;
    private View tipsLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView actionButton;
    private ImageView logoImage;

    public SystemTipsHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        this.rootView = inflater.inflate(ResourceIds.LayoutRes.chat_tips_item, parent, false);
        initViews(this.rootView);
        return this.rootView;
    }

    private void initViews(View view) {
        this.tipsLayout = view.findViewById(ResourceIds.IdRes.tips_layout);
        this.titleText = view.findViewById(ResourceIds.IdRes.tips_title);
        this.contentText = view.findViewById(ResourceIds.IdRes.tips_content);
        this.actionButton = view.findViewById(ResourceIds.IdRes.tips_button);
        this.logoImage = view.findViewById(ResourceIds.IdRes.tips_logo);
        // Only the button gets this listener, but onClick still checks the id, so adding other
        // clickable views needs no change there.
        this.actionButton.setOnClickListener(this);
    }

    @Override
    public void bindData(ChatMsgEntityForUI data) {
        if (data == null) {
            return;
        }
        // A message that fails to parse or bind is logged, and the views are cleared so they do not
        // show a previous message.
        try {
            // Each optString defaults to an empty string, so a missing key clears its view instead
            // of throwing. A body that is not a JSON object, or is null, goes to the catch.
            JSONObject jsonObject = new JSONObject(data.getMessage());
            String title = jsonObject.optString("tipsTitle", "");
            String textContent = data.getTextContent();
            String buttonText = jsonObject.optString("tipsButtonText", "");
            String logo = jsonObject.optString("tipsLogo", "");
            this.titleText.setText(title);
            // Highlight <gl> tagged text
            String html = StringUtils2.nullToEmpty(textContent).replace("<gl>", " <font color='#02D2BB'>").replace("</gl>", " </font>");
            this.contentText.setText(Html.fromHtml(html));
            this.actionButton.setText(buttonText);
            // The fallback and the placeholder are the same color, so the logo slot shows that
            // color while the image loads and in the fallback case.
            ImageLoader.with2(this.context).load(logo).fallback(ResourceIds.ColorIds.image_placeholder_color).scaleType(ImageView.ScaleType.CENTER_CROP).placeholder(ResourceIds.ColorIds.image_placeholder_color).into(this.logoImage);
        } catch (Exception e) {
            e.printStackTrace();
            this.titleText.setText("");
            this.contentText.setText("");
            this.actionButton.setText("");
            this.logoImage.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle is checked before the view id, so a rejected rapid tap does nothing, even
        // on the button.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (v.getId() != ResourceIds.IdRes.tips_button) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.onMsgListReady();
        }
    }
}
