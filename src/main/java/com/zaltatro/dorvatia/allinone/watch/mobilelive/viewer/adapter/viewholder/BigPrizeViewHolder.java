/*
 * Renders a chat-list row that announces a big interactive-game prize, built from an
 * InteractBigPrizePushData push. bindBigPrize looks up each reward's name, icon URL and unit price
 * in the two resource caches. It fills the template's $rewardResults$ and $rewardRedirectLink$
 * placeholders with default-icon spans and a redirect prompt, and picks a click action from login
 * state, whether the winner is the current user and whether the prize room is the one being
 * watched. It then loads each reward icon, and once all loads have reported, renderWithImages
 * rebuilds the same text from the template with the real bitmaps. Both passes reuse the titleText
 * builder and nameView from the base holder.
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
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgUPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractPrizePushContent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetGiftResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetRuleResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RewardBusinessItem;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigPrizeViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    /**
     * Context of the inflated row, used for icon spans, image loading and resource lookups in both
     * rendering passes.
     */
    private final Context context;

    /**
     * Inflates the big-prize row layout without attaching it to the parent; the private
     * constructor keeps the row's context.
     */
    public static BigPrizeViewHolder create(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.bigPrizeMessageItem, parent, false);
        return new BigPrizeViewHolder(inflate);
    }

    private BigPrizeViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    /**
     * Binds one push message; selected is passed to the text style and captured for the second
     * rendering pass. A missing push, nameView, titleText, content or template returns early, and
     * because setText is only reached at the end, an early return leaves the text nameView already
     * shows in place.
     */
    public void bindBigPrize(final InteractBigPrizePushData prizePushData, final boolean selected) {
        if (prizePushData == null) {
            return;
        }
        if (this.nameView == null) {
            return;
        }
        if (this.titleText == null) {
            return;
        }
        // Spans are cleared as well as characters, so icon spans from an earlier bind of this
        // recycled row do not carry over.
        this.titleText.clearSpans();
        this.titleText.clear();
        final InteractPrizePushContent content = prizePushData.getContent();
        if (content == null) {
            return;
        }
        Long ruleId = content.getRuleId();
        if (ruleId != null) {
            RespGetRuleResource respGetRuleResource = InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId));
            if (respGetRuleResource != null) {
                StringUtils2.isEmpty((CharSequence) respGetRuleResource.getName());
            }
        }
        // The user player supplies the winner id for the is-self check; the streamer player
        // supplies the room the prize was won in, left at -1 when unknown.
        IgSPlayerVo splayerVo = content.getSplayerVo();
        IgUPlayerVo uplayerVo = content.getUplayerVo();
        Long kugouId = null;
        if (uplayerVo != null) {
            if (uplayerVo.getNickName() != null) {
                uplayerVo.getNickName();
            }
            kugouId = uplayerVo.getKugouId();
        }
        long roomId = -1;
        if (splayerVo != null) {
            if (splayerVo.getNickName() != null) {
                splayerVo.getNickName();
            }
            roomId = splayerVo.getRoomId() != null ? splayerVo.getRoomId().longValue() : -1L;
        }
        // Collects displayable rewards and sums their value in one pass. A result with a null type
        // is skipped entirely, and a null amount counts as 0.
        IgRewardResult[] rewardResults = content.getRewardResults();
        ArrayList<RewardBusinessItem> rewardItems = null;
        long totalValue = 0;
        if (rewardResults != null && rewardResults.length > 0) {
            ArrayList<RewardBusinessItem> items = new ArrayList<>();
            long total = 0;
            for (IgRewardResult igRewardResult : rewardResults) {
                if (igRewardResult != null) {
                    Integer amount = igRewardResult.getAmount();
                    int amountValue = amount != null ? amount.intValue() : 0;
                    Integer type = igRewardResult.getType();
                    if (type != null) {
                        // Resolve name, icon and unit price of the reward by its type
                        long price = -1;
                        String name = "";
                        String imgUrl = "";
                        // Type 0 is looked up by code in the item resources and never gets a
                        // price, so it adds nothing to the total. Types 1 and 4 are looked up by
                        // reward id, with the source chosen by the rule type of the message's
                        // ruleId. Any other type resolves nothing, so its icon URL stays empty and
                        // it is not listed.
                        switch (type.intValue()) {
                            case 0:
                                Integer code = igRewardResult.getCode();
                                if (code != null) {
                                    Map itemResources = JadeDataManager.INSTANCE.getItemResources();
                                    if (itemResources != null) {
                                        ItemResource itemResource = (ItemResource) itemResources.get(String.valueOf(code));
                                        if (itemResource != null) {
                                            name = !TextUtils.isEmpty(itemResource.getName()) ? itemResource.getName() : "";
                                            if (!TextUtils.isEmpty(itemResource.getImgUrl())) {
                                                imgUrl = ImageUrlUtils.getFullUrl(itemResource.getImgUrl());
                                            }
                                        }
                                    }
                                }
                                break;
                            case 1:
                            case 4:
                                String rewardId = igRewardResult.getRewardId();
                                if (rewardId != null) {
                                    Integer ruleTypeCode = InteractProtocolCache.instance.getRuleTypeCode(ruleId);
                                    if (ruleTypeCode != null) {
                                        int ruleType = ruleTypeCode.intValue();
                                        // Rule types 1 and 2 read the gift from JadeDataManager,
                                        // and 3, 4 and 5 read it from InteractProtocolCache. Any
                                        // other rule type, or a null rule type code, leaves name
                                        // and icon empty, so the reward is dropped.
                                        if (ruleType != 1 && ruleType != 2) {
                                            if (ruleType == 3 || ruleType == 4 || ruleType == 5) {
                                                RespGetGiftResource respGetGiftResource = InteractProtocolCache.instance.getGiftResourceByReward().get(rewardId);
                                                if (respGetGiftResource != null) {
                                                    if (!TextUtils.isEmpty(respGetGiftResource.getName())) {
                                                        name = respGetGiftResource.getName();
                                                    }
                                                    if (!TextUtils.isEmpty(respGetGiftResource.getGiftSmlImg())) {
                                                        imgUrl = ImageUrlUtils.getFullUrl(respGetGiftResource.getGiftSmlImg());
                                                    }
                                                    // For reward type 4 no price is taken from this
                                                    // source, so it stays -1 and is left out of the
                                                    // total.
                                                    if (type.intValue() != 4 && respGetGiftResource.getPrice() != null) {
                                                        price = respGetGiftResource.getPrice().longValue();
                                                    }
                                                }
                                            }
                                        } else {
                                            GiftResource giftResource = JadeDataManager.INSTANCE.getGiftResources().get(rewardId);
                                            if (giftResource != null) {
                                                if (!TextUtils.isEmpty(giftResource.getName())) {
                                                    name = giftResource.getName();
                                                }
                                                if (!TextUtils.isEmpty(giftResource.getImgUrl())) {
                                                    imgUrl = ImageUrlUtils.getFullUrl(giftResource.getImgUrl());
                                                }
                                                if (giftResource.getPrice() != null) {
                                                    price = giftResource.getPrice().longValue();
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                        // Only rewards with an icon URL are listed, so every listed item has a
                        // non-empty image; the icon loading below depends on this to match one
                        // request to each item.
                        if (!StringUtils2.isEmpty((CharSequence) imgUrl)) {
                            items.add(new RewardBusinessItem(imgUrl, name, Long.valueOf(price), Integer.valueOf(amountValue)));
                        }
                        // Value is counted separately from display. Price 100 with amount 3 adds
                        // 300 even when the icon URL was empty, while price -1 or amount 0 adds
                        // nothing.
                        if (price > 0 && amountValue > 0) {
                            total += price * amountValue;
                        }
                    }
                }
            }
            rewardItems = items;
            totalValue = total;
        }
        // The message counts as "in the current room" only for a positive roomId equal to
        // LiveRoomStateHelper.getRealRoomId().
        final boolean inCurrentRoom = roomId > 0 && roomId == LiveRoomStateHelper.getRealRoomId();
        boolean isLoggedIn = GlobalUser.isLoggedIn();
        // The winner counts as the current user only when logged in with a positive winner id
        // equal to the global user id; this selects the self or other template and later the click
        // action.
        final boolean isSelf = isLoggedIn && kugouId != null && kugouId.longValue() > 0 && kugouId.longValue() == GlobalUser.getKugouId();
        final String msgFmt = isSelf ? content.getSelfBigRewardMsgFmt() : content.getOtherBigRewardMsgFmt();
        if (StringUtils2.isEmpty((CharSequence) msgFmt)) {
            return;
        }
        // Indices are taken on msgFmt but applied to titleText; this works because titleText was
        // just cleared and now holds exactly msgFmt.
        int indexOf = msgFmt.indexOf("$rewardResults$");
        int length = indexOf >= 0 ? indexOf + "$rewardResults$".length() : -1;
        this.titleText.append(msgFmt);
        if (indexOf >= 0 && length > 0) {
            // Each listed item with a positive count becomes a default icon span followed by its
            // count, joined by the list separator, and the value text is appended when the total
            // is above zero. For example, counts 2 and 1 with a total of 500 give two icon entries
            // marked ×2 and ×1, then the value text with 500.
            if (rewardItems != null && rewardItems.size() > 0) {
                // Placeholder icons until the real reward icons are loaded
                SpannableStringBuilder resultsBuilder = new SpannableStringBuilder();
                for (int i = 0; i < rewardItems.size(); i++) {
                    RewardBusinessItem rewardBusinessItem = rewardItems.get(i);
                    if (rewardBusinessItem != null) {
                        Integer num = rewardBusinessItem.getNum();
                        if (num != null && num.intValue() > 0) {
                            SpannableString iconSpan = BitmapSpanHelper.createIconSpan(this.context, AppResources.DrawableRes.giftIconDefault, 14);
                            resultsBuilder.append((CharSequence) " ").append((CharSequence) iconSpan).append((CharSequence) " ");
                            resultsBuilder.append((CharSequence) ("×" + num));
                            if (i < rewardItems.size() - 1) {
                                resultsBuilder.append((CharSequence) "、");
                            }
                        }
                    }
                }
                if (totalValue > 0) {
                    resultsBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(totalValue)).append((CharSequence) "星币");
                }
                this.titleText.replace(indexOf, length, resultsBuilder);
            } else {
                // With no displayable rewards the placeholder is removed, so the raw token is not
                // shown.
                this.titleText.replace(indexOf, length, "");
            }
        }
        // Inside the current room, non-winners get the play prompt and the winner gets an empty
        // string; outside it, everyone gets the go-to-room prompt.
        final String redirectText = inCurrentRoom ? (!isSelf ? " 我也要玩>" : "") : " 去沾沾运气>";
        int indexOf2 = this.titleText.toString().indexOf("$rewardRedirectLink$");
        // 20 is the length of $rewardRedirectLink$. The search runs on the current text because
        // the rewards replacement above may have moved positions.
        int length2 = indexOf2 >= 0 ? indexOf2 + 20 : -1;
        if (indexOf2 >= 0 && length2 > 0) {
            this.titleText.replace(indexOf2, length2, redirectText);
        }
        if (this.titleText.toString().contains("$rewardResults$")) {
            this.titleText.toString().replaceAll("$rewardResults$", "");
        }
        if (this.titleText.toString().contains("$rewardRedirectLink$")) {
            this.titleText.toString().replaceAll("$rewardRedirectLink$", "");
        }
        // If the text, ignoring trailing whitespace, ends in a comma, everything from the last
        // comma to the end is cut, so "won 3 items, " becomes "won 3 items". This ending appears
        // when a placeholder after the comma was replaced by an empty prompt.
        if (this.titleText.toString().trim().endsWith(",")) {
            int length3 = this.titleText.toString().length();
            int lastIndexOf = this.titleText.toString().lastIndexOf(",");
            if (lastIndexOf >= 0 && length3 >= lastIndexOf) {
                this.titleText.replace(lastIndexOf, length3, "");
            }
        }
        // The same trim for the full-width comma, run after the ASCII one.
        if (this.titleText.toString().trim().endsWith("，")) {
            int length4 = this.titleText.toString().length();
            int lastIndexOf2 = this.titleText.toString().lastIndexOf("，");
            if (lastIndexOf2 >= 0 && length4 >= lastIndexOf2) {
                this.titleText.replace(lastIndexOf2, length4, "");
            }
        }
        this.nameView.setText(this.titleText);
        applyTextStyle(selected, this.nameView);
        this.nameView.setHighlightColor(this.context.getResources().getColor(AppResources.ColorIds.messageHighlight));
        // Copied to a final local so the anonymous click listeners can capture it.
        final long targetRoomId = roomId;
        // Logged-in non-winners in this room post a gift-send event, and logged-in non-winners
        // elsewhere enter the prize room with the interactive gift page. Logged-out viewers in
        // this room are sent to login, and logged-out viewers elsewhere enter the prize room. A
        // logged-in winner gets no listener from this method.
        if (isLoggedIn) {
            if (!isSelf) {
                if (inCurrentRoom) {
                    this.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view == null) {
                                return;
                            }
                            if (view.getContext() == null) {
                                return;
                            }
                            // Login is checked again on click because the user may have logged out
                            // after the row was bound.
                            if (!GlobalUser.isLoggedIn()) {
                                DorvatiaRouter.startLogin(view.getContext());
                                return;
                            }
                            GiftSendEvent giftSendEvent = new GiftSendEvent();
                            // The event carries the gift id of the message's rule, looked up at
                            // click time; if the rule or its gift id is missing, the event is
                            // posted with its default eventType.
                            Long ruleId2 = content.getRuleId();
                            if (ruleId2 != null) {
                                RespGetRuleResource respGetRuleResource2 = InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId2));
                                if (respGetRuleResource2 != null && respGetRuleResource2.getGiftId() != null) {
                                    giftSendEvent.eventType = respGetRuleResource2.getGiftId().intValue();
                                }
                            }
                            EventBus2.getDefault().post(giftSendEvent);
                        }
                    });
                } else {
                    this.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String h5Url;
                            if (view == null) {
                                return;
                            }
                            if (view.getContext() == null) {
                                return;
                            }
                            // An unknown room (-1) or any other non-positive id makes the click do
                            // nothing.
                            if (targetRoomId <= 0) {
                                return;
                            }
                            InteractBigPrizePushData interactBigPrizePushData = prizePushData;
                            // The push's redirect link becomes the H5 page URL, or an empty string
                            // when absent. The room entity is created with 0 as its first id and
                            // the target room id.
                            if (interactBigPrizePushData == null || interactBigPrizePushData.getContent() == null || prizePushData.getContent().getRewardRedirectLink() == null) {
                                h5Url = "";
                            } else {
                                h5Url = prizePushData.getContent().getRewardRedirectLink();
                            }
                            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, targetRoomId, "", "")).setIsShowInteractGiftH5(true).setInteractGiftH5Url(h5Url).enter(view.getContext());
                        }
                    });
                }
            }
        } else if (inCurrentRoom) {
            this.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }
                    if (view.getContext() == null) {
                        return;
                    }
                    DorvatiaRouter.startLogin(view.getContext());
                }
            });
        } else {
            this.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == null) {
                        return;
                    }
                    if (view.getContext() == null) {
                        return;
                    }
                    // As in the logged-in branch, a non-positive room id means there is nowhere to
                    // go, so the click is ignored.
                    if (targetRoomId <= 0) {
                        return;
                    }
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, targetRoomId, "", "")).enter(view.getContext());
                }
            });
        }
        if (rewardItems != null && rewardItems.size() > 0) {
            // Load every reward icon and re-render once all requests have finished
            final int size = rewardItems.size();
            final HashMap<String, Bitmap> bitmaps = new HashMap<>();
            // A one-element array acts as a mutable counter shared by every callback, since
            // anonymous classes can only capture effectively final locals.
            final int[] loadedCount = {0};
            // The item list and total are captured, along with the template and the self and room
            // flags, so the second pass renders the same content after this bind returns.
            final List<RewardBusinessItem> loadedItems = rewardItems;
            final long loadedTotal = totalValue;
            for (int i2 = 0; i2 < rewardItems.size(); i2++) {
                final String img = rewardItems.get(i2).getImg();
                if (!StringUtils2.isEmpty((CharSequence) img)) {
                    // Each request advances the counter once, whether it yields a bitmap, null or
                    // an error. Only non-null bitmaps are stored, keyed by URL, so items that
                    // share a URL share one bitmap. With three rewards, the third report of any
                    // kind triggers the re-render.
                    ImageLoader.with2(this.context).load(img).fallback(AppResources.DrawableRes.giftIconDefault).listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onLoaded((Bitmap) result);
                        }

                        public void onLoaded(Bitmap result) {
                            if (result == null) {
                                loadedCount[0] = loadedCount[0] + 1;
                            } else {
                                bitmaps.put(img, result);
                                loadedCount[0] = loadedCount[0] + 1;
                            }
                            if (loadedCount[0] >= size) {
                                BigPrizeViewHolder.this.renderWithImages(selected, bitmaps, msgFmt, loadedItems, isSelf, inCurrentRoom, loadedTotal);
                            }
                        }

                        @Override
                        public void onError(boolean isCancel) {
                            super.onError(isCancel);
                            loadedCount[0] = loadedCount[0] + 1;
                            if (loadedCount[0] >= size) {
                                BigPrizeViewHolder.this.renderWithImages(selected, bitmaps, msgFmt, loadedItems, isSelf, inCurrentRoom, loadedTotal);
                            }
                        }
                    }).submitDirect();
                }
            }
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
    }

    /**
     * Second rendering pass. It rebuilds titleText from the template with the loaded bitmaps in
     * place of default icons, then repeats the redirect prompt and comma trimming from
     * bindBigPrize. If no bitmap loaded at all it returns without changes, so the default-icon
     * text stays. Any exception is swallowed, leaving whatever text was already set.
     */
    private void renderWithImages(boolean isSelected, Map<String, Bitmap> bitmaps, String baseContent, List<RewardBusinessItem> rewardItems, boolean isSelf, boolean inCurrentRoom, long cashValue) {
        try {
            if (this.nameView != null && this.context != null && this.titleText != null && rewardItems != null && rewardItems.size() != 0 && bitmaps != null && !bitmaps.isEmpty()) {
                if (StringUtils2.isEmpty((CharSequence) baseContent)) {
                    return;
                }
                this.titleText.clear();
                this.titleText.append(baseContent);
                // Indices again come from the template, which is exactly what titleText holds
                // after the clear and append.
                int indexOf = baseContent.indexOf("$rewardResults$");
                int length = indexOf >= 0 ? indexOf + "$rewardResults$".length() : -1;
                if (indexOf >= 0 && length > 0 && rewardItems != null && rewardItems.size() > 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    for (int i = 0; i < rewardItems.size(); i++) {
                        RewardBusinessItem rewardBusinessItem = rewardItems.get(i);
                        if (rewardBusinessItem != null) {
                            Integer num = rewardBusinessItem.getNum();
                            Bitmap bitmap = null;
                            if (!StringUtils2.isEmpty((CharSequence) rewardBusinessItem.getImg())) {
                                bitmap = bitmaps.get(rewardBusinessItem.getImg());
                            }
                            // Items whose icon did not load are left out here, whereas the first
                            // pass showed a default icon for them.
                            if (num != null && num.intValue() > 0 && bitmap != null) {
                                SpannableString iconSpan = BitmapSpanHelper.createIconSpan(this.context, new BitmapDrawable(this.context.getResources(), bitmap), 14);
                                spannableStringBuilder.append((CharSequence) " ").append((CharSequence) iconSpan).append((CharSequence) " ");
                                spannableStringBuilder.append((CharSequence) ("×" + num));
                                if (i < rewardItems.size() - 1) {
                                    spannableStringBuilder.append((CharSequence) "、");
                                }
                            }
                        }
                    }
                    // cashValue is the total computed in bindBigPrize, so the value text matches
                    // the first pass.
                    if (cashValue > 0) {
                        spannableStringBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(cashValue)).append((CharSequence) "星币");
                    }
                    this.titleText.replace(indexOf, length, spannableStringBuilder);
                }
                String redirectText = inCurrentRoom ? (!isSelf ? " 我也要玩>" : "") : " 去沾沾运气>";
                int indexOf2 = this.titleText.toString().indexOf("$rewardRedirectLink$");
                // 20 is the length of the redirect placeholder, located after the rewards
                // replacement has shifted the text.
                int length2 = indexOf2 >= 0 ? indexOf2 + 20 : -1;
                if (indexOf2 >= 0 && length2 > 0) {
                    this.titleText.replace(indexOf2, length2, redirectText);
                }
                if (this.titleText.toString().contains("$rewardResults$")) {
                    this.titleText.toString().replaceAll("$rewardResults$", "");
                }
                if (this.titleText.toString().contains("$rewardRedirectLink$")) {
                    this.titleText.toString().replaceAll("$rewardRedirectLink$", "");
                }
                if (this.titleText.toString().trim().endsWith(",")) {
                    int length3 = this.titleText.toString().length();
                    int lastIndexOf = this.titleText.toString().lastIndexOf(",");
                    if (lastIndexOf >= 0 && length3 >= lastIndexOf) {
                        this.titleText.replace(lastIndexOf, length3, "");
                    }
                }
                if (this.titleText.toString().trim().endsWith("，")) {
                    int length4 = this.titleText.toString().length();
                    int lastIndexOf2 = this.titleText.toString().lastIndexOf("，");
                    if (lastIndexOf2 >= 0 && length4 >= lastIndexOf2) {
                        this.titleText.replace(lastIndexOf2, length4, "");
                    }
                }
                this.nameView.setText(this.titleText);
                applyTextStyle(isSelected, this.nameView);
                this.nameView.setHighlightColor(this.context.getResources().getColor(AppResources.ColorIds.messageHighlight));
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Both rendering passes style nameView through TextStyleHelper, using the selection flag they
     * were given.
     */
    private void applyTextStyle(boolean selected, TextView nameView) {
        TextStyleHelper.applyTextStyle(selected, nameView);
    }
}
