/*
 * Binds a gift message into the shared tip layout. The message text goes into the content view,
 * and the gift picture, loaded from the URL in the message's GiftMsgBusinessExt, goes into the
 * logo view at 36dp square with a placeholder shown while loading and on error.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt;

public class GiftMsgHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {
    private View rootView;
    private TextView contentText;
    private ImageView giftImage;

    public GiftMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup parent) {
        // The inflated root is kept in a field, and its child views are looked up once here,
        // before any bindData call.
        rootView = inflater.inflate(AppResources.LayoutIds.tip_msg_item, parent, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        contentText = rootView.findViewById(AppResources.ViewIds.tip_content);
        giftImage = rootView.findViewById(AppResources.ViewIds.tip_logo);
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        // Without ext info only the text is bound and the gift image is cleared.
        if (msg == null) {
            // A null message leaves the views showing whatever the row last bound.
            return;
        }
        contentText.setText(msg.getTextContent());
        if (msg.getMsgExtInfo() == null) {
            giftImage.setImageDrawable(null);
            return;
        }
        // The ext data is cast without a check, so it must be a GiftMsgBusinessExt; any other type
        // throws ClassCastException here.
        GiftMsgBusinessExt businessExt = (GiftMsgBusinessExt) msg.getMsgExtInfo().getExtBusinessData();
        if(businessExt == null){
            return;
        }
        ImageLoader
            .with2(context)
            .setScaleType(ImageView.ScaleType.CENTER_CROP)
            .placeholder(AppResources.DrawableRes.default_placeholder)
            .override(DisplayUtils.dipToPx(context, 36.0F), DisplayUtils.dipToPx(context, 36.0F))
            .error(AppResources.DrawableRes.default_placeholder)
            .load(businessExt.url)
            .into(giftImage);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous accepted one return early.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
    }
}
