/*
 * Shows a system tip row with a logo picked by message type, an optional bold tag, and text in
 * which the first <gr>…</gr> segment is unwrapped and turned into a link. Tapping that link calls
 * one of three adapter callbacks chosen by msgtype. When the adapter can chat and fxMsgType is not
 * 27, or when the text is empty, the row collapses to zero size instead. For supported chat types,
 * updateTextColor gives the row a rounded themed background and a themed text color after each
 * bind.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

import java.util.regex.Matcher;

public class RichTipHolder extends BaseMsgHolder2<ChatMsgEntityForUI> implements View.OnClickListener {
    private View rootView;
    private TextView contentText;
    private ImageView logoImage;
    private TextView tagText;
    private Typeface boldTypeface;

    public RichTipHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
        // Loaded once per holder and may be null, in which case the tag keeps its layout font.
        boldTypeface = FontManager.getInstance(context).getAkrobatTypeface();
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = inflater.inflate(AppResources.LayoutIds.tip_msg_item, parent, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        contentText = rootView.findViewById(AppResources.ViewIds.tip_content);
        logoImage = rootView.findViewById(AppResources.ViewIds.tip_logo);
        tagText = rootView.findViewById(AppResources.ViewIds.tip_tag);
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        if (msg == null) {
            return;
        }
        boolean canChat = adapter.canChat();
        // Example: canChat true with fxMsgType 5 hides the row, while fxMsgType 27 shows it
        // whenever the text is non-empty, whatever canChat returns.
        if ((canChat && msg.fxMsgType != 27) || TextUtils.isEmpty(msg.getTextContent())) {
            setContentVisible(false);
            // The hidden row still gets the themed background and text color.
            updateTextColor();
            return;
        }
        setContentVisible(true);
        // Logo choice: msgtype 10005 or fxMsgType 27 uses the bundled default logo, 10009 loads
        // the bundled tip_icon centered inside a 36dp box, and other types load tipsLogo when it
        // is non-empty. When none of these apply, the logo view is not touched.
        if (msg.msgtype == 10005 || msg.fxMsgType == 27) {
            logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoImage.setImageResource(AppResources.DrawableRes.tip_logo_default);
        } else if (msg.msgtype == 10009) {
            ImageLoader
                    .with2(context)
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .placeholder(AppResources.DrawableRes.default_placeholder)
                    .override(DisplayUtils.dipToPx(context, 36.0F), DisplayUtils.dipToPx(context, 36.0F))
                    .error(AppResources.DrawableRes.default_placeholder)
                    .load(AppResources.DrawableRes.tip_icon)
                    .into(logoImage);
        } else if (!TextUtils.isEmpty(msg.tipsLogo)) {
            ImageLoader
                    .with2(context)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(AppResources.DrawableRes.default_placeholder)
                    .override(DisplayUtils.dipToPx(context, 36.0F), DisplayUtils.dipToPx(context, 36.0F))
                    .error(AppResources.DrawableRes.default_placeholder)
                    .load(msg.tipsLogo)
                    .into(logoImage);
        }
        if (boldTypeface != null) {
            tagText.setTypeface(boldTypeface);
            tagText.getPaint().setFakeBoldText(true);
        }
        // The tag is shown only for msgtype 10003, 10007 and 10009.
        tagText.setVisibility(msg.msgtype == 10003 || msg.msgtype == 10007 ||
                msg.msgtype == 10009 ? View.VISIBLE : View.GONE);
        ClickableSpan clickableSpan = new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Themed, non-default chat types draw the link in SECONDARY_TEXT with an
                // underline; all other cases use the link_text color without one.
                if(ChatNavigator.isSupportedChatType(adapter.getChatType())
                        && !ChatFactoryProvider.getFactory().isDefaultTheme()){
                    ds.setColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
                    ds.setUnderlineText(true);
                } else {
                    ds.setColor(ContextCompat.getColor(context, AppResources.ColorIds.link_text));
                    ds.setUnderlineText(false);
                }
            }

            @Override
            public void onClick(View widget) {
                if (adapter != null) {
                    // Uses the msg passed to this bind: msgtype 10004 calls onStopScroll, 10007
                    // calls onListChanged, and any other type calls onStartLoad.
                    if (msg.msgtype == 10004) {
                        adapter.onStopScroll();
                    } else if (msg.msgtype == 10007) {
                        adapter.onListChanged();
                    } else {
                        adapter.onStartLoad();
                    }
                }
            }
        };
        // the text between <gr> and </gr> is shown without the tags and made clickable
        String veriCarkStr = "<gr>", endVeriMarkStr = "</gr>";
        String contentStr = msg.getTextContent();
        int index = contentStr.indexOf(veriCarkStr);
        // Both markers must be present for a link, and the first occurrence of each is used.
        int lastIndex = contentStr.indexOf(endVeriMarkStr);
        SpannableString spannableString;
        if(index != -1 && lastIndex != -1 ){
            String cmNickName = contentStr.substring(index + veriCarkStr.length(), lastIndex);
            // The non-greedy pattern removes the first tagged segment, and quoteReplacement keeps
            // any $ or \ in the text literal. Example: "Hi <gr>Ann</gr> joined" becomes "Hi Ann
            // joined".
            contentStr = contentStr.replaceFirst(veriCarkStr + ".*?" + endVeriMarkStr, Matcher.quoteReplacement(cmNickName));
            // Searching from the old tag position finds the unwrapped text where the tag stood. In
            // the example, index stays 3 and lastIndex becomes 6, so the span covers Ann.
            index = contentStr.indexOf(cmNickName, index);
            lastIndex = index + cmNickName.length();
            spannableString = new SpannableString(contentStr);
            // An empty segment such as <gr></gr> gives an empty range, so no span is set.
            if (lastIndex > index) {
                spannableString.setSpan(clickableSpan, index, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannableString = new SpannableString(contentStr);
        }
        // Required for the ClickableSpan to receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableString);
        updateTextColor();
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
    }
    
    /**
     * Zero width and height plus GONE collapse the row inside the list, and showing it restores
     * match-parent width and wrap-content height. Calling setLayoutParams again makes the new size
     * take effect.
     */
    protected void setContentVisible(boolean visible) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (visible) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            params.width = 0;
            rootView.setVisibility(View.GONE);
        }
        rootView.setLayoutParams(params);
    }

    private void updateTextColor() {
        // For unsupported chat types, the background and text color are left unchanged.
        if(ChatNavigator.isSupportedChatType(adapter.getChatType())) {
            int color;
            // Light or default themes use the tip_background resource and other non-gradient
            // themes use the theme's LINE color; whichever color is chosen fills a rounded
            // background with a 15dp radius.
            if (ChatFactoryProvider.getFactory().isLightTheme()
                    || ChatFactoryProvider.getFactory().isDefaultTheme()) {
                color = ContextCompat.getColor(context, AppResources.ColorIds.tip_background);
            } else if(ChatNavigator.isGradientTheme(adapter.getChatType())){
                // Gradient themes get white passed through adjustAlpha with a factor of 0.1f,
                // rather than a theme color.
                color = ChatFactoryProvider.getFactory().adjustAlpha(0XFFFFFFFF, 0.1f);
            } else {
                color = ChatFactoryProvider.getFactory().getColor("LINE");
            }
            Drawable drawable = new DrawableBuilder()
                    .setRadius(DisplayUtils.dipToPx(context, 15f))
                    .setSolidColor(color)
                    .build();
            ViewBackgroundHelper.setBackground(rootView, drawable);
            contentText.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
