/*
 * Shows a bid-notice message as a card with a title, body text, bid lines and a "see more" link.
 * bindViews looks up the card's views and attaches the link's click handler once. bindData then
 * themes the card, fills the text and saves the message's MsgExtInfo in a field. The click handler
 * reads that field later to build the link, so it always uses the message most recently bound. The
 * useWebDialog flag, fixed in the constructor, decides whether the link opens through an event-bus
 * web dialog or a simple browser.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.LimitGiftMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;

import java.util.List;

public class LimitGiftMsgHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> implements View.OnClickListener {
    private View container;
    private TextView timeView2;
    private View divider;
    private TextView titleView;
    private TextView contentView;
    private TextView statusView;
    private TextView yourBidView;
    private TextView competitorBidView;
    private TextView seeMoreView;

    private MsgExtInfo msgExtInfo;
    private boolean useWebDialog;
    /**
     * Built on first use and then reused, so the light-theme background is created once per
     * holder.
     */
    private GradientDrawable background;

    public LimitGiftMsgHolder(Context c, ChatMsgAdapter adapter, boolean useWebDialog) {
        super(c, adapter);
        this.useWebDialog = useWebDialog;
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = this.inflater.inflate(ResourceIds.LayoutRes.limit_gift_msg_item, parent, false);
        bindViews(itemView);
        return itemView;
    }

    @Override
    protected void bindViews(View view) {
        // Only this card's own views are looked up here; the base class's bindViews is not called.
        if (view == null) return;
        container = view.findViewById(ResourceIds.IdRes.limit_gift_container);
        timeView2 = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_time);
        divider = view.findViewById(ResourceIds.IdRes.limit_gift_divider);
        titleView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_title);
        contentView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_content);
        statusView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_auction_name);
        yourBidView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_your_bid);
        competitorBidView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_competitor_bid);
        seeMoreView = (TextView) view.findViewById(ResourceIds.IdRes.limit_gift_see_more);
        seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgExtInfo == null || msgExtInfo.msgData == null) return;
                List<String> urls = msgExtInfo.msgData.urls;
                // Only the first URL is used. An empty list, or an empty first URL, makes the tap
                // do nothing.
                if (urls != null && urls.size() > 0) {
                    String url = urls.get(0);
                    if (TextUtils.isEmpty(url)) return;
                    MsgFollowInfo info = msgExtInfo.getExtBusinessData();
                    if (info instanceof LimitGiftMsgBusinessExt) {
                        LimitGiftMsgBusinessExt limitInfo = (LimitGiftMsgBusinessExt) info;
                        // The ids are added with a leading "&", so the first URL is expected to
                        // carry a query string already. For example, with activityId 5, auctionId
                        // 7 and productId 9, the text added is
                        // "&activityId=5&auctionId=7&productId=9".
                        String params = "&activityId=" + limitInfo.acitvityId + "&auctionId=" +
                                limitInfo.auctionId + "&productId=" + limitInfo.productId;
                        String realUrl = url + params;
                        AppLog.debug("xyz", "LimitGiftItemWrapper: onClick: url=" + realUrl);
                        if (useWebDialog) {
                            WebDialogParams params1 = WebDialogParams.getDefaultParams(context, LiveRoomInOneStaticCache.isLandscape());
                            // Sets the dialog's display field to 1 before posting the event that
                            // opens the web dialog.
                            params1.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(realUrl, params1));
                        } else {
                            AppFacade.showBrowserSimple(context, realUrl, false);
                        }
                        // The click statistic is recorded only after a link was actually opened,
                        // on either path.
                        StatisticsEvents.onEvent(context, "fx_bid_helper_seemore_click");
                    }
                }
            }
        });
    }

    @Override
    protected int getTextColor() {
        // The new theme uses the translucent text colour and the old theme uses the normal one;
        // bindData applies the result to all five text rows.
        return useNewTheme ? context.getResources().getColor(ResourceIds.ColorIds.limit_gift_text_translucent) :
                context.getResources().getColor(ResourceIds.ColorIds.limit_gift_text_normal);
    }

    @Override
    public void bindData(ChatMsgEntityForUI msg) {
        // !!!注意处理主题适配
        if (msg == null) return;

        // Colours and backgrounds are set on every bind, since a recycled card may have been
        // themed for the other mode.
        int textColor = getTextColor();
        titleView.setTextColor(textColor);
        contentView.setTextColor(textColor);
        statusView.setTextColor(textColor);
        yourBidView.setTextColor(textColor);
        competitorBidView.setTextColor(textColor);
        if (useNewTheme) {
            container.setBackgroundResource(ResourceIds.DrawableRes.limit_gift_translucent_bg);
            divider.setBackgroundColor(ColorUtils2.parseColorOrDefault("#1AFFFFFF", Color.WHITE));
        } else {
            divider.setBackgroundColor(ColorUtils2.parseColorOrDefault("#EFEFEF", Color.WHITE));
            if (background == null) {
                // This value is the corner radius, 10dp in pixels, and not a colour.
                int color2 = DisplayUtils.dip2px(context, 10f);
                int color1 = ColorUtils2.parseColorOrDefault("#f8f8f8", Color.WHITE);
                background = new GradientDrawable();
                background.setColor(color1);
                background.setCornerRadius(color2);
            }
            container.setBackgroundDrawable(background);
        }

        // Saved before the null-safe body below so the "see more" handler always sees this
        // message's ext info.
        msgExtInfo = msg.getMsgExtInfo();
        if (msg.isShowTime()) {
            timeView2.setText(MsgTimeFormat.format(msg.addtime, true, true));
            timeView2.setVisibility(View.VISIBLE);
        } else {
            timeView2.setVisibility(View.GONE);
        }
        MsgFollowInfo info = msg.getExtBusinessData();
        // With status 0 all three bid rows are shown, with 1 the competitor's bid is hidden, and
        // with 2 all bid rows are hidden. Any other status leaves those rows as the previous bind
        // set them. If the ext data is not a LimitGiftMsgBusinessExt, the title and content are
        // not updated either.
        if (info!=null && info  instanceof LimitGiftMsgBusinessExt) {
            LimitGiftMsgBusinessExt limitInfo = (LimitGiftMsgBusinessExt) info;
            titleView.setText("竞价通知：" + limitInfo.bidTitle);
            contentView.setText(limitInfo.contentBody);
            long status = limitInfo.status;
            if (status == 0) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("竞拍对象：" + limitInfo.auctionName);
                yourBidView.setVisibility(View.VISIBLE);
                yourBidView.setText("你的出价：" + limitInfo.yourBidCoin + "星币");
                competitorBidView.setVisibility(View.VISIBLE);
                competitorBidView.setText("他人出价：" + limitInfo.competitorBidCoin + "星币");
            } else if (status == 1) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("竞拍对象：" +limitInfo.auctionName);
                yourBidView.setVisibility(View.VISIBLE);
                yourBidView.setText("你的出价：" + limitInfo.yourBidCoin + "星币");
                competitorBidView.setVisibility(View.GONE);
            } else if (status == 2) {
                statusView.setVisibility(View.GONE);
                statusView.setText("");
                yourBidView.setVisibility(View.GONE);
                competitorBidView.setVisibility(View.GONE);
            }
        }
    }
}
