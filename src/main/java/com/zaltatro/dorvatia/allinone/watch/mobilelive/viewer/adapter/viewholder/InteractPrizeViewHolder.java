/*
 * Builds a chat-list line announcing an interactive-game reward. bind looks up each reward result
 * in cached item and gift resource tables to get an icon URL, a name, a unit price and a count. It
 * then fills a message template, chosen by whether the winner is the logged-in user:
 * $rewardResults$ becomes placeholder icons with counts and a total, and $rewardRedirectLink$
 * becomes a link text or nothing. bind also sets the click behaviour and starts loading every
 * reward image. Once each load has reported back, renderWithImages rebuilds the same text with the
 * real bitmaps. The bindSerial field, shared by bind and the load callbacks, stops callbacks from
 * an earlier bind from redrawing a holder that now shows another message.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgUPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractPrizePushContent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetGiftResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetRuleResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RewardBusinessItem;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractPrizeViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    private final Context context;
    /**
     * Incremented on every bind; each image callback captures the value current at its bind and
     * only redraws while the two still match.
     */
    private int bindSerial;

    public static InteractPrizeViewHolder create(ViewGroup parent) {
        // The view is inflated without attaching it to parent, which only supplies layout
        // parameters.
        return new InteractPrizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false));
    }

    private InteractPrizeViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bind(InteractNormalPrizePushData data, final boolean isSelectedMode) {
        // Incremented before the null checks, so even a bind that returns early cancels the redraw
        // of any image loads still pending from the previous bind.
        final int serial = ++bindSerial;
        if (data == null) {
            return;
        }
        if (nameView == null) {
            return;
        }
        if (titleText == null) {
            return;
        }

        // titleText is reused across binds, so both its spans and its characters are cleared
        // before the new message is built.
        titleText.clearSpans();
        titleText.clear();

        InteractPrizePushContent content = data.getContent();
        if (content == null) {
            return;
        }
        // giftId is resolved through the rule cache (keyed by the rule id as a string) and is used
        // later only as the event type posted on click.
        Long ruleId = content.getRuleId();
        Long giftId = null;
        if (ruleId != null) {
            RespGetRuleResource resource = InteractProtocolCache.INSTANCE.getRuleResourceById().get(String.valueOf(ruleId));
            if (resource != null) {
                giftId = resource.getGiftId();
                if (giftId != null) {
                    RespGetGiftResource giftResource = InteractProtocolCache.INSTANCE.getGiftResourceById().get(giftId);
                    if (giftResource != null) {
                        StringUtils2.isEmpty(giftResource.getName());
                    }
                }
            }
        }

        IgSPlayerVo splayer = content.getSplayerVo();
        IgUPlayerVo uplayer = content.getUplayerVo();
        Long kugouId = null;
        long roomId = -1;
        if (uplayer != null) {
            if (uplayer.getNickName() != null) {
            }
            kugouId = uplayer.getKugouId();
        }
        if (splayer != null) {
            if (splayer.getNickName() != null) {
            }
            if (splayer.getRoomId() != null) {
                roomId = splayer.getRoomId();
            }
        }
        IgRewardResult[] rewardResults = content.getRewardResults();
        List<RewardBusinessItem> businessItems = null;
        long totalNum = 0;
        // Each non-null result with a non-null type becomes one candidate item; its count comes
        // from the amount truncated to int, or 0 when the amount is absent.
        if (rewardResults != null && rewardResults.length > 0) {
            businessItems = new ArrayList<>();
            for (IgRewardResult igRewardResult : rewardResults) {
                if (igRewardResult != null) {
                    int num = 0;
                    if (igRewardResult.getAmount() != null) {
                        num = igRewardResult.getAmount().intValue();
                    }
                    Integer type = igRewardResult.getType();
                    if (type != null) {
                        String icon = "";
                        String name = "";
                        int type2 = type.intValue();
                        // -1 marks an unknown price; type 0 items, and gifts whose price is
                        // missing, keep it and add nothing to the total.
                        long amount = -1;
                        switch (type2) {
                            // Type 0 is a prop item, looked up by the string form of its code in
                            // the JadeDataManager item table.
                            case 0:
                                Integer code = igRewardResult.getCode();
                                if (code != null) {
                                    Map<String, ItemResource> itemRes = JadeDataManager.INSTANCE.getItemResources();
                                    if (itemRes != null) {
                                        ItemResource itemResource = itemRes.get(String.valueOf(code));
                                        if (itemResource != null) {
                                            // 道具名字
                                            if (!TextUtils.isEmpty(itemResource.getName())) {
                                                name = itemResource.getName();
                                            }
                                            // 道具图片
                                            if (!TextUtils.isEmpty(itemResource.getImgUrl())) {
                                                icon = ImageUrlUtils.formatImageUrl(itemResource.getImgUrl());
                                            }
                                        }
                                    }
                                }
                                break;
                            // Types 1 and 4 depend on the rule's type code. Codes 1 and 2 read the
                            // JadeDataManager gift table by rewardId. Codes 3 to 5 read the
                            // cache's gift-by-reward table, and take a price there only when the
                            // reward type is not 4. Any other type leaves icon empty.
                            case 1:
                            case 4:
                                String rewardId = igRewardResult.getRewardId();
                                if (rewardId != null) {
                                    Integer ruleType = InteractProtocolCache.INSTANCE.getRuleTypeCode(ruleId);
                                    if (ruleType != null) {
                                        int ruleTypeCode = ruleType.intValue();
                                        switch (ruleTypeCode) {
                                            case 1:
                                            case 2:
                                                GiftResource resource = JadeDataManager.INSTANCE.getGiftResources().get(rewardId);
                                                if (resource != null) {
                                                    // 礼物名字
                                                    if (!TextUtils.isEmpty(resource.getName())) {
                                                        name = resource.getName();
                                                    }
                                                    // 礼物图片
                                                    if (!TextUtils.isEmpty(resource.getImgUrl())) {
                                                        icon = ImageUrlUtils.formatImageUrl(resource.getImgUrl());
                                                    }
                                                    // 礼物价值
                                                    if (resource.getPrice() != null) {
                                                        amount = resource.getPrice();
                                                    }
                                                }
                                                break;
                                            case 3:
                                            case 4:
                                            case 5:
                                                RespGetGiftResource resource2 = InteractProtocolCache.INSTANCE.getGiftResourceByReward().get(rewardId);
                                                if (resource2 != null) {
                                                    // 礼物名字
                                                    if (!TextUtils.isEmpty(resource2.getName())) {
                                                        name = resource2.getName();
                                                    }
                                                    // 礼物图片
                                                    if (!TextUtils.isEmpty(resource2.getGiftSmlImg())) {
                                                        icon = ImageUrlUtils.formatImageUrl(resource2.getGiftSmlImg());
                                                    }
                                                    // 礼物价值
                                                    if (type.intValue() != 4 && resource2.getPrice() != null) {
                                                        amount = resource2.getPrice();
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                        }
                        // Only entries with an icon URL are listed, but an entry without one still
                        // adds to the total when it has a positive price and count.
                        if (!StringUtils2.isEmpty(icon)) {
                            businessItems.add(new RewardBusinessItem(icon, name, amount, num));
                        }
                        // Example: a gift priced 10 with count 3 adds 30, and one priced 5 with
                        // count 2 adds 10, so totalNum is 40.
                        if (amount > 0 && num > 0) {
                            totalNum = totalNum + (amount * num);
                        }
                    }
                }
            }
        }

        // The viewer counts as the winner only when logged in and the winner's kugouId is positive
        // and equal to the current user's.
        boolean isLogin = GlobalUser.isLogin();
        boolean isYourself = false;
        if (isLogin) {
            if (kugouId != null && kugouId > 0 && kugouId == GlobalUser.getKugouId()) {
                isYourself = true;
            }
        }

        String prizeText = "";
        if (isYourself) {
            prizeText = content.getSelfNomalRewardMsgFmt();
        } else {
            prizeText = content.getOtherNomalRewardMsgFmt();
        }
        // With no template, bind stops here, so nameView keeps whatever text and click listener it
        // had before.
        if (StringUtils2.isEmpty(prizeText)) {
            return;
        }
        // The index found in prizeText is valid in titleText because, after the clear above,
        // titleText holds exactly prizeText.
        int startStartIndex = prizeText.indexOf("$rewardResults$");
        int startEndIndex = -1;
        if (startStartIndex >= 0) {
            startEndIndex = startStartIndex + "$rewardResults$".length();
        }

        titleText.append(prizeText);
        if (startStartIndex >= 0) {
            if (startEndIndex > 0) {
                // Example: items with counts 2 and 12 and a total of 40 give " [icon] ×2、 [icon]
                // ×12，价值40星币". The icons are the 14-sized placeholder until the bitmaps arrive,
                // and 、 follows every item except the last in the list.
                if (businessItems != null && businessItems.size() > 0) {
                    // 多个礼物标签的形式，礼物图标x2、x12
                    SpannableStringBuilder hadUseIconBuilder = new SpannableStringBuilder();
                    for (int i = 0; i < businessItems.size(); i++) {
                        RewardBusinessItem item = businessItems.get(i);
                        if (item != null) {
                            Integer num = item.getNum();
                            if (num != null && num > 0) {
                                SpannableString spannableString = BitmapSpanHelper.createIconSpan(context,
                                        R.drawable.gift_icon_placeholder, 14);
                                hadUseIconBuilder.append(" ").append(spannableString).append(" ");
                                hadUseIconBuilder.append("×" + num);
                                if (i < businessItems.size() - 1) {
                                    hadUseIconBuilder.append("、");
                                }
                            }
                        }
                    }
                    if (totalNum > 0) {
                        hadUseIconBuilder.append("，价值").append(String.valueOf(totalNum)).append("星币");
                    }
                    titleText.replace(startStartIndex, startEndIndex, hadUseIconBuilder);
                } else {
                    // With no listed items, the placeholder is removed and nothing takes its
                    // place.
                    titleText.replace(startStartIndex, startEndIndex, "");
                }
            }
        }

        // The link placeholder is searched in the current text because the replacement above has
        // shifted its position. Other viewers get " 我也要玩>" and the winner gets nothing.
        int startStartIndex3 = titleText.toString().indexOf("$rewardRedirectLink$");
        int startEndIndex3 = -1;
        if (startStartIndex3 >= 0) {
            startEndIndex3 = startStartIndex3 + "$rewardRedirectLink$".length();
        }
        if (startStartIndex3 >= 0) {
            if (startEndIndex3 > 0) {
                if (isYourself) {
                    titleText.replace(startStartIndex3, startEndIndex3, "");
                } else {
                    titleText.replace(startStartIndex3, startEndIndex3, " 我也要玩>");
                }
            }
        }

        // 去除占位符
        int placeholderIndex;
        // Only the first occurrence of each placeholder was substituted above; these loops delete
        // any further ones. For example, a template with $rewardResults$ twice shows the icons
        // only at the first.
        while ((placeholderIndex = titleText.toString().indexOf("$rewardResults$")) >= 0) {
            titleText.replace(placeholderIndex, placeholderIndex + "$rewardResults$".length(), "");
        }
        while ((placeholderIndex = titleText.toString().indexOf("$rewardRedirectLink$")) >= 0) {
            titleText.replace(placeholderIndex, placeholderIndex + "$rewardRedirectLink$".length(), "");
        }
        // 逗号结尾
        if (titleText.toString().trim().endsWith(",")) {
            int length = titleText.toString().length();
            int i = titleText.toString().lastIndexOf(",");
            if (i >= 0 && length >= i) {
                titleText.replace(i, length, "");
            }
        }
        if (titleText.toString().trim().endsWith("，")) {
            int length = titleText.toString().length();
            int i = titleText.toString().lastIndexOf("，");
            if (i >= 0 && length >= i) {
                titleText.replace(i, length, "");
            }
        }

        nameView.setText(titleText);

        // Style is applied after setText so it acts on the final text.
        applyTextStyle(isSelectedMode, nameView);

        nameView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight));
        if (roomId > 0) {
            boolean isSelfRoom = roomId == LiveRoomStateHelper.getRealRoomId();
        }

        // A logged-in non-winner gets a listener that posts a GiftSendEvent, the winner gets none,
        // and a logged-out viewer is routed to login.
        if (isLogin) {
            if (!isYourself) {
                final Long clickGiftId = giftId;
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null || v.getContext() == null) {
                            return;
                        }

                        // Login is checked again at click time because it can change after bind.
                        if (GlobalUser.isLogin()) {
                            GiftSendEvent sendEvent = new GiftSendEvent();
                            if (clickGiftId != null) {
                                // eventType is left at its default when the rule had no gift id.
                                sendEvent.eventType = clickGiftId.intValue();
                            }
                            EventBus2.getInstance().post(sendEvent);
                        } else {
                            DorvatiaRouter.startLogin(v.getContext());
                        }
                    }
                });
            } else {
                nameView.setOnClickListener(null);
            }
        } else {
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null || v.getContext() == null) {
                        return;
                    }

                    DorvatiaRouter.startLogin(v.getContext());
                }
            });
        }

        // Captured as finals so the anonymous image callbacks can read them.
        final List<RewardBusinessItem> itemList = businessItems;
        final boolean isSelf = isYourself;
        final long totalPrice = totalNum;
        // 加载礼物图片
        if (itemList != null && itemList.size() > 0) {
            // The raw template is kept so renderWithImages rebuilds from scratch instead of from
            // the already substituted text.
            final String format = prizeText;
            final Map<String, Bitmap> bitmaps = new HashMap<>();
            final int count = itemList.size();
            // A one-element array lets the callbacks share and increment one counter; count is the
            // full list size.
            final int[] captured = {0};
            for (int i = 0; i < itemList.size(); i++) {
                final String imgUrl = itemList.get(i).getImg();
                if (StringUtils2.isEmpty(imgUrl)) {
                    continue;
                }
                // Each load ends in onResult or onError, and both advance the counter. The
                // callback that brings it to count triggers the redraw, provided no newer bind has
                // happened.
                ImageLoader.with(context).load(imgUrl).placeholder(R.drawable.gift_icon_placeholder)
                        .listener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object obj) {
                                handleBitmap((Bitmap) obj);
                            }

                            public void handleBitmap(Bitmap bitmap) {
                                if (bitmap == null) {
                                    captured[0]++;
                                } else {
                                    // Bitmaps are keyed by URL, so items sharing an image share
                                    // one entry.
                                    bitmaps.put(imgUrl, bitmap);
                                    captured[0]++;
                                }
                                if (captured[0] >= count && serial == bindSerial) {
                                    renderWithImages(isSelectedMode, bitmaps, format, itemList, isSelf, totalPrice);
                                }
                            }

                            @Override
                            public void onError(boolean fromWorkThread) {
                                super.onError(fromWorkThread);
                                captured[0]++;
                                if (captured[0] >= count && serial == bindSerial) {
                                    renderWithImages(isSelectedMode, bitmaps, format, itemList, isSelf, totalPrice);
                                }
                            }
                        }).submitDirect();
            }
        }
    }

    /**
     * Rebuilds the message from the raw template, using the loaded bitmaps as icons. Items whose
     * bitmap did not load are left out entirely, count included. If no bitmap loaded at all, it
     * returns before touching titleText, so the placeholder version stays. Any exception ends it
     * and leaves the current text in place.
     */
    private void renderWithImages(boolean isSelectedMode, Map<String, Bitmap> bitmaps, String originalStr,
                                  List<RewardBusinessItem> list, boolean isYourself, long totalNum) {
        try {
            if (nameView == null || context == null || titleText == null) {
                return;
            }
            if (list == null || list.size() == 0) {
                return;
            }
            if (bitmaps == null || bitmaps.isEmpty()) {
                return;
            }
            if (StringUtils2.isEmpty(originalStr)) {
                return;
            }
            titleText.clear();
            titleText.append(originalStr);

            // Indexing into originalStr is valid because titleText was just reset to exactly
            // originalStr.
            int startStartIndex = originalStr.indexOf("$rewardResults$");
            int startEndIndex = -1;
            if (startStartIndex >= 0) {
                startEndIndex = startStartIndex + "$rewardResults$".length();
            }
            if (startStartIndex >= 0) {
                if (startEndIndex > 0) {
                    if (list != null && list.size() > 0) {
                        // 多个礼物标签的形式，礼物图标x2、x12
                        SpannableStringBuilder hadUseIconBuilder = new SpannableStringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            RewardBusinessItem item = list.get(i);
                            if (item != null) {
                                Integer num = item.getNum();
                                Bitmap bitmap = null;
                                if (!StringUtils2.isEmpty(item.getImg())) {
                                    bitmap = bitmaps.get(item.getImg());
                                }

                                // The bitmap is wrapped at size 14, the same size as the
                                // placeholder icon, so the line keeps its layout.
                                if (num != null && num > 0 && bitmap != null) {
                                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                    SpannableString spannableString = BitmapSpanHelper.createIconSpan(context,
                                            drawable, 14);
                                    hadUseIconBuilder.append(" ").append(spannableString).append(" ");
                                    hadUseIconBuilder.append("×" + num);
                                    if (i < list.size() - 1) {
                                        hadUseIconBuilder.append("、");
                                    }
                                }
                            }
                        }
                        // The total is the same value bind computed, including the prices of items
                        // not drawn here.
                        if (totalNum > 0) {
                            hadUseIconBuilder.append("，价值").append(String.valueOf(totalNum)).append("星币");
                        }
                        titleText.replace(startStartIndex, startEndIndex, hadUseIconBuilder);
                    }
                }
            }

            // From here on, the steps repeat bind's link substitution, placeholder cleanup and
            // comma trimming on the rebuilt text.
            int startStartIndex3 = titleText.toString().indexOf("$rewardRedirectLink$");
            int startEndIndex3 = -1;
            if (startStartIndex3 >= 0) {
                startEndIndex3 = startStartIndex3 + "$rewardRedirectLink$".length();
            }
            if (startStartIndex3 >= 0) {
                if (startEndIndex3 > 0) {
                    if (isYourself) {
                        titleText.replace(startStartIndex3, startEndIndex3, "");
                    } else {
                        titleText.replace(startStartIndex3, startEndIndex3, " 我也要玩>");
                    }
                }
            }

            // 去除占位符
            int placeholderIndex;
            while ((placeholderIndex = titleText.toString().indexOf("$rewardResults$")) >= 0) {
                titleText.replace(placeholderIndex, placeholderIndex + "$rewardResults$".length(), "");
            }
            while ((placeholderIndex = titleText.toString().indexOf("$rewardRedirectLink$")) >= 0) {
                titleText.replace(placeholderIndex, placeholderIndex + "$rewardRedirectLink$".length(), "");
            }
            // 逗号结尾
            if (titleText.toString().trim().endsWith(",")) {
                int length = titleText.toString().length();
                int i = titleText.toString().lastIndexOf(",");
                if (i >= 0 && length >= i) {
                    titleText.replace(i, length, "");
                }
            }
            if (titleText.toString().trim().endsWith("，")) {
                int length = titleText.toString().length();
                int i = titleText.toString().lastIndexOf("，");
                if (i >= 0 && length >= i) {
                    titleText.replace(i, length, "");
                }
            }

            // The same style and highlight colour as in bind are reapplied, because setText
            // replaced the shown text.
            nameView.setText(titleText);
            applyTextStyle(isSelectedMode, nameView);
            nameView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight));
        } catch (Exception e) {
        }

    }

    @Override
    public void setSelected(final boolean isSelected) {
        super.setSelected(isSelected);
    }

    private void applyTextStyle(boolean isSelected, TextView textView) {
        // Passes the arguments to TextStyleHelper in its own order: the selection flag first, then
        // the view.
        TextStyleHelper.applyTextStyle(isSelected, textView);
    }
}
