/*
 * Renders an intimacy chat message as colored text and handles taps on the fans tips icon.
 * bindMessage rebuilds the reused spannableBuilder from the SDK-transformed text, colors it, and
 * shows the relation tips in menuView only for one specific error code. After a 500 ms throttle,
 * onClick opens an explanatory H5 page and records a click statistic. In fans team mode the page
 * opens through AppFacade.showBrowser; otherwise a GetCommonWebUrlEvent is posted on EventBus2.
 * bindViews must run before bindMessage, because textView is looked up there.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

/**
 * 亲密度消息
 */
public class IntimacyTextMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {

    /**
     * Shared across binds of this holder; bindMessage clears it first so text from the previously
     * bound message never carries over.
     */
    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
    private TextView textView;

    public IntimacyTextMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public View createView(ViewGroup container) {
        View view = inflater.inflate(R.layout.fa_chat_msg_item_common, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void bindData(ChatMsgEntityForUI item) {
        bindMessage(item);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        this.textView = itemView.findViewById(R.id.chat_item_content);
        // Caps the text width at the bubble's maximum so long messages wrap inside the bubble.
        this.textView.setMaxWidth(getMaxBubbleWidth());
    }

    @Override
    protected void bindMessage(ChatMsgEntityForUI data) {
        super.bindMessage(data);
        if (data != null) {
            spannableBuilder.clear();
            int color = getTextColor();
            // The SDK transform turns the raw text content into a spannable for this textView;
            // when it returns null the builder stays empty and an empty text is shown.
            SpannableString spannableString = FAImMainSdkWrapper.getInstance().getTransformText(context,
                    true, textView, data.getTextContent());
            if (spannableString != null) {
                // The foreground span covers the whole string from 0 to its length, so the text
                // gets the same color that is set on the view just below.
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableBuilder.append(spannableString);
            }
            textView.setText(spannableBuilder);
            textView.setTextColor(color);
            if (menuView != null) {
                // Relation tips appear only when the message carries this exact error code and
                // non-empty relationTips; any other case hides menuView, so a row reused for
                // another message does not keep an earlier tip.
                if (data.getErrorCode() == 100035050 && !TextUtils.isEmpty(data.relationTips)) {
                    menuView.setText(data.relationTips);
                    menuView.setVisibility(View.VISIBLE);
                } else {
                    menuView.setVisibility(View.GONE);
                }
            }
        } else {
            // With no data the row is blanked rather than left showing the previous message.
            textView.setText("");
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the bubble view opens the chat popup; the superclass handler still runs for every
        // view.
        if (v.getId() == R.id.fa_chat_item_bubble_view && adapter != null) {
            adapter.showChatPopup(v, msg);
        }
        return super.onLongClick(v);
    }


    @Override
    public void onClick(View v) {
        // 多重间隔保护
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        super.onClick(v);
        if (v.getId() == R.id.iv_fans_tips) {
            String url = "";
            // Default query for the bottom half-sheet; fans team mode swaps it for a centered
            // variant with a 0.3 overlay.
            String param = "?gravity=bottom&width=100&height=100&offsetX=0&source=1&offsetY=0&overlay=0&type=half&iconType=INTIMACY&showrank=0";
            if (FansStatHelper.isFansTeamMode()) {
                param = "?gravity=center&width=100&height=100&offsetX=0&source=1&offsetY=0&overlay=0.3&iconType=INTIMACY&showrank=0";
                // The configured intro URL wins; if it is empty the H5 host plus a fixed path is
                // used, and the query string is appended in either case.
                url = FAConstant.getStringConfig(FAConstantKey.fa_fans_team_intro_h5_url_v2);
                if (TextUtils.isEmpty(url)) {
                    url = AppConfig.getH5Host() + "/cterm/fans_sys/m/views/index.html/intro";
                }
                url = url + param;
                AppFacade.showBrowser(context, url, false, false);
            } else {
                url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.intimacyH5Url);
                if (TextUtils.isEmpty(url)) {
                    url = AppConfig.getH5Host() + "/cterm/icon_event/m/views/index.html";
                }
                // The non-fans page also gets the star's id from the live room cache, e.g. host +
                // "/cterm/icon_event/m/views/index.html?gravity=bottom...&showrank=0&starKugouId="
                // followed by that id.
                param = param + "&starKugouId=" + LiveRoomInOneStaticCache.getKugouId2();
                url = url + param;
                // The full URL, query included, is parsed into dialog parameters; display is then
                // forced to 1 before the event carries both URL and parameters to whatever handles
                // GetCommonWebUrlEvent.
                WebDialogParams webParams = WebDialogParams.parseParamsByUrl(url, false);
                webParams.display = 1;

                GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(url, webParams);
                EventBus2.getDefault().post(event);
            }
            // Logged for both branches, after the page has been requested.
            StatisticsEvents.onEvent(textView.getContext(), FAStatisticsKey.fx_message_what_is_intimacy_click.getKey());
        }
    }
}
