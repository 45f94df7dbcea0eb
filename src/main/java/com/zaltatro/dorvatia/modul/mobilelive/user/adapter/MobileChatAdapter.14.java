package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.ClickableTextHelper;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgSPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgUPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractPrizePushContent;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetGiftResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetRuleResource;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RewardBusinessItem;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;

    protected int textColor;

    /**
     * 0 means idle. 1 means a ticket URL open is waiting on the handler. openUrl sets it back to
     * 0.
     */
    public int clickState = 0;
    private Context context;

    /**
     * The background goes on topView rather than the item view, and the text colour is set
     * separately for each theme.
     */
    public static class GuideMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder;
        View topView;

        public GuideMsgHolder(View itemView) {
            super(itemView);
            this.textBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            this.topView = itemView.findViewById(R.id.fa_top);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean pc) {
            Context context = this.itemView.getContext();
            if (pc) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            } else {
                this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                this.contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Layout params can be null when the view was inflated without a parent. In that case
            // the margins are left alone.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (mlp != null) {
                mlp.leftMargin = 0;
                mlp.rightMargin = 0;
            }
            this.contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean pc) {
            if (pc) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
                return;
            }
            this.itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class ContentTextHolder2 extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;
        ClickableTextHelper clipLink;

        public ContentTextHolder2(View itemView, ClickableTextHelper.Callback callback) {
            super(itemView);
            this.contentBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) itemView.findViewById(R.id.fa_content_text);
            this.clipLink = new ClickableTextHelper(callback, "");
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean pc) {
            if (pc) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            this.typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            this.contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            this.topView = itemView.findViewById(R.id.fa_top);
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        /**
         * The item view itself must be a BubbleBgLinerLayout, or the cast fails. The movement
         * method lets spans in the text take clicks, and the touch listener handles long presses.
         */
        public BubbleMsgHolder(View itemView) {
            super(itemView);
            this.bubbleLayout = (BubbleBgLinerLayout) itemView;
            this.textBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            this.contentView.setMovementMethod(MovementHelper.getInstance());
            this.touchListener = new LongPressHelper();
            this.contentView.setOnTouchListener(this.touchListener);
        }

        @Override // com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder
        public void applyTheme(boolean pc) {
            if (pc) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                this.itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    /**
     * Subclasses assign contentView. applyTheme does nothing by default. Its argument picks the PC
     * styling when true and the mobile styling otherwise.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public BaseMsgHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(boolean pc) {
        }
    }

    /**
     * This holder binds through contentView16, and the inherited contentView is never assigned.
     */
    public static class SimpleTextHolder extends BaseMsgHolder {
        protected TextView contentView16;

        public SimpleTextHolder(View itemView) {
            super(itemView);
            this.contentView16 = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    /**
     * Builds the normal prize-push line from the self or other template, filling in the reward
     * list and its total value. Null input or a missing content returns silently.
     */
    private void bindNormalRewardMsg(final SystemMessageHolder2 holder, InteractNormalPrizePushData dto, boolean isPc) {
        if (dto == null || holder == null || holder.contentView == null || this.context == null) {
            return;
        }
        InteractPrizePushContent content = dto.getContent();
        if (content == null) {
            return;
        }
        Long ruleId = content.getRuleId();
        if (ruleId != null) {
            RespGetRuleResource ruleResource = (RespGetRuleResource) InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId));
            if (ruleResource != null) {
                Long giftId = ruleResource.getGiftId();
                if (giftId != null) {
                    RespGetGiftResource giftResource = (RespGetGiftResource) InteractProtocolCache.instance.getGiftResourceById().get(giftId);
                    if (giftResource != null) {
                        StringUtils2.isEmpty((CharSequence) giftResource.getName());
                    }
                }
            }
        }
        IgSPlayerVo splayerVo = content.getSplayerVo();
        IgUPlayerVo uplayerVo = content.getUplayerVo();
        Long userId = null;
        if (uplayerVo != null) {
            if (uplayerVo.getNickName() != null) {
                uplayerVo.getNickName();
            }
            userId = uplayerVo.getKugouId();
        }
        if (splayerVo != null) {
            if (splayerVo.getNickName() != null) {
                splayerVo.getNickName();
            }
            if (splayerVo.getRoomId() != null) {
                splayerVo.getRoomId().longValue();
            }
        }
        IgRewardResult[] igRewardResultArr = content.getRewardResults();
        final long totalIcoin;
        final List<RewardBusinessItem> businessItems;
        // With no reward results, businessItems stays null and the total is 0. The placeholder is
        // then replaced with an empty string.
        if (igRewardResultArr != null && igRewardResultArr.length > 0) {
            businessItems = new ArrayList<>();
            long total = 0;
            for (IgRewardResult rewardResult : igRewardResultArr) {
                // A price of -1 means unknown. Such items can still be listed, but they add
                // nothing to the value shown.
                long giftPrice = -1;
                if (rewardResult != null) {
                    Integer amount = rewardResult.getAmount();
                    // A missing amount counts as 0. The entry can still be kept for its image but
                    // is skipped when the text is built.
                    int giftNums;
                    if (amount != null) {
                        giftNums = amount.intValue();
                    } else {
                        giftNums = 0;
                    }
                    Integer type = rewardResult.getType();
                    if (type != null) {
                        String giftName = "";
                        String giftImg = "";
                        switch (type) {
                            case 0:
                                Integer code = rewardResult.getCode();
                                // Item resources are keyed by the string form of the code. With no
                                // code there is no lookup, and the item ends up without an image.
                                Map itemResources = code != null ? JadeDataManager.INSTANCE.getItemResources() : null;
                                ItemResource item = null;
                                if (itemResources != null) {
                                    item = (ItemResource) itemResources.get(String.valueOf(code));
                                }
                                if (item != null) {
                                    giftName = !TextUtils.isEmpty(item.getName()) ? item.getName() : "";
                                    giftImg = !TextUtils.isEmpty(item.getImgUrl()) ? ImageUrlUtils.formatUrl(item.getImgUrl()) : "";
                                }
                                break;
                            case 1:
                            case 4:
                                String rewardId = rewardResult.getRewardId();
                                if (rewardId != null) {
                                    // The rule type chooses the catalogue for rewardId. Types 1–2
                                    // read the JadeDataManager gift resources. Types 3–5 read the
                                    // interact cache keyed by reward. Other types leave the name
                                    // and image empty.
                                    Integer ruleType = InteractProtocolCache.instance.getRuleTypeCode(ruleId);
                                    if (ruleType != null) {
                                        switch (ruleType) {
                                            case 1:
                                            case 2:
                                                GiftResource gift = (GiftResource) JadeDataManager.INSTANCE.getGiftResources().get(rewardId);
                                                if (gift != null) {
                                                    giftName = !TextUtils.isEmpty(gift.getName()) ? gift.getName() : "";
                                                    giftImg = !TextUtils.isEmpty(gift.getImgUrl()) ? ImageUrlUtils.formatUrl(gift.getImgUrl()) : "";
                                                    giftPrice = gift.getPrice() != null ? gift.getPrice().longValue() : -1;
                                                }
                                                break;
                                            case 3:
                                            case 4:
                                            case 5:
                                                RespGetGiftResource gift2 = (RespGetGiftResource) InteractProtocolCache.instance.getGiftResourceByReward().get(rewardId);
                                                if (gift2 != null) {
                                                    giftName = !TextUtils.isEmpty(gift2.getName()) ? gift2.getName() : "";
                                                    giftImg = !TextUtils.isEmpty(gift2.getGiftSmlImg()) ? ImageUrlUtils.formatUrl(gift2.getGiftSmlImg()) : "";
                                                    // For reward type 4 the price is always treated as
                                                    // unknown, whatever the gift resource says.
                                                    giftPrice = (type.intValue() == 4 || gift2.getPrice() == null) ? -1 : gift2.getPrice().longValue();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        if (!StringUtils2.isEmpty((CharSequence) giftImg)) {
                            // Entries with no image are dropped entirely. They appear neither in
                            // the text nor in the image-load count.
                            businessItems.add(new RewardBusinessItem(giftImg, giftName, Long.valueOf(giftPrice), Integer.valueOf(giftNums)));
                        }
                        // Only a known positive price and a positive amount feed the total. For
                        // example, a price of 100 with an amount of 5 gives 500.
                        if (giftPrice > 0 && giftNums > 0) {
                            total = giftPrice * giftNums;
                        }
                    }
                }
            }
            totalIcoin = total;
        } else {
            businessItems = null;
            totalIcoin = 0;
        }
        // Unit 1 is TypedValue.COMPLEX_UNIT_SP.
        holder.contentView.setTextSize(1, mapGiftLevel(14, isPc));
        final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.clearSpans();
        textBuilder.clear();
        final boolean self;
        // The self template is chosen only for a logged-in viewer whose positive user id matches
        // the winner's kugou id.
        if (GlobalUser.isLogin() && userId != null && userId.longValue() > 0 && userId.longValue() == GlobalUser.getUserId()) {
            self = true;
        } else {
            self = false;
        }
        final String contentTemp = self ? content.getSelfNomalRewardMsgFmt() : content.getOtherNomalRewardMsgFmt();
        // With an empty template the method returns without setting any text.
        if (StringUtils2.isEmpty((CharSequence) contentTemp)) {
            return;
        }
        textBuilder.append((CharSequence) contentTemp);
        // These indices come from contentTemp but are used on textBuilder. They line up only
        // because textBuilder holds contentTemp and nothing else at this point.
        int startIndex = contentTemp.indexOf("$rewardResults$");
        // The 15 is the length of "$rewardResults$", so the span covers exactly the placeholder.
        // For example, in "获得$rewardResults$" the start is 2 and the end is 17. Only the first
        // occurrence is replaced.
        int endIndex = startIndex >= 0 ? startIndex + 15 : -1;
        if (startIndex >= 0 && endIndex > 0) {
            if (businessItems != null && businessItems.size() > 0) {
                SpannableStringBuilder rewardBuilder = new SpannableStringBuilder();
                for (int i = 0; i < businessItems.size(); i++) {
                    RewardBusinessItem rewardItem = businessItems.get(i);
                    if (rewardItem != null) {
                        Integer num = rewardItem.getNum();
                        // Entries with a zero or missing count are not shown, though their images
                        // are still loaded.
                        if (num != null && num.intValue() > 0) {
                            // Each reward first shows the default gift icon. fillRewardImages
                            // later swaps in the loaded images.
                            SpannableString span = BitmapSpanHelper.createSpan(this.context, (int) R.drawable.fa_gift_default, 11);
                            rewardBuilder.append(" ").append((CharSequence) span).append(" ");
                            rewardBuilder.append((CharSequence) ("×" + num));
                            if (i < businessItems.size() - 1) {
                                rewardBuilder.append((CharSequence) "、");
                            }
                        }
                    }
                }
                // This appends a suffix such as "，价值500星币" only when the total is positive.
                if (totalIcoin > 0) {
                    rewardBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(totalIcoin)).append((CharSequence) "星币");
                }
                textBuilder.replace(startIndex, endIndex, (CharSequence) rewardBuilder);
            } else {
                textBuilder.replace(startIndex, endIndex, (CharSequence) "");
            }
        }
        int redirectIndex = textBuilder.toString().indexOf("$rewardRedirectLink$");
        int redirectEnd = -1;
        if (redirectIndex >= 0) {
            // The 20 is the length of "$rewardRedirectLink$". The search runs on textBuilder,
            // after the reward substitution, because that substitution has already shifted every
            // later index.
            redirectEnd = redirectIndex + 20;
        }
        if (redirectIndex >= 0 && redirectEnd > 0) {
            textBuilder.replace(redirectIndex, redirectEnd, (CharSequence) "");
        }
        if (textBuilder.toString().contains("$rewardResults$")) {
            textBuilder.toString().replaceAll("$rewardResults$", "");
        }
        if (textBuilder.toString().contains("$rewardRedirectLink$")) {
            textBuilder.toString().replaceAll("$rewardRedirectLink$", "");
        }
        // Removing a trailing placeholder can leave the sentence ending in a comma. The trim is
        // used only for the test. The cut runs from the last comma to the end, so any trailing
        // spaces go too.
        if (textBuilder.toString().trim().endsWith(",")) {
            int end = textBuilder.toString().length();
            int start2 = textBuilder.toString().lastIndexOf(",");
            if (start2 >= 0 && end >= start2) {
                textBuilder.replace(start2, end, (CharSequence) "");
            }
        }
        // This is the same cleanup for the full-width comma, which the template and the value
        // suffix use.
        if (textBuilder.toString().trim().endsWith("，")) {
            int end2 = textBuilder.toString().length();
            int start3 = textBuilder.toString().lastIndexOf("，");
            if (start3 >= 0 && end2 >= start3) {
                textBuilder.replace(start3, end2, (CharSequence) "");
            }
        }
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
        // The transparent highlight stops a tapped span from flashing a background colour.
        holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
        if (businessItems != null && businessItems.size() > 0) {
            // This count equals the number of loads started below. Every item was added only with
            // a non-empty image, so no URL in the list is skipped.
            final int urlSize = businessItems.size();
            final Map<String, Bitmap> bitmaps = new HashMap<>();
            // This is a one-element array so the anonymous callbacks can increment it. A success,
            // a null bitmap and an error each add one. The rebuild fires once the count reaches
            // urlSize, so one failed image cannot hold back the others.
            final int[] load_cur = {0};
            // Once every reward image has finished loading, rebuild the text with the real gift icons.
            for (int pos = 0; pos < businessItems.size(); pos++) {
                RewardBusinessItem item4 = businessItems.get(pos);
                final String url = item4.getImg();
                if (!StringUtils2.isEmpty((CharSequence) url)) {
                    ImageLoader.with2(this.context).load(url).fallback(R.drawable.fa_gift_default).listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object obj) {
                            onBitmapLoaded((Bitmap) obj);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                load_cur[0] = load_cur[0] + 1;
                            } else {
                                bitmaps.put(url, bitmap);
                                load_cur[0] = load_cur[0] + 1;
                            }
                            if (load_cur[0] >= urlSize) {
                                // textBuilder is the instance already shown in the view.
                                // fillRewardImages rebuilds it in place from contentTemp.
                                fillRewardImages(holder, textBuilder, bitmaps, contentTemp, businessItems, self, totalIcoin);
                            }
                        }

                        @Override
                        public void onError(boolean isDrawableResource) {
                            super.onError(isDrawableResource);
                            load_cur[0] = load_cur[0] + 1;
                            if (load_cur[0] >= urlSize) {
                                fillRewardImages(holder, textBuilder, bitmaps, contentTemp, businessItems, self, totalIcoin);
                            }
                        }
                    }).submitDirect();
                }
            }
        }
    }

    /**
     * Rebuilds the reward text from the original template, using the loaded bitmaps in place of
     * the default icons. Items whose image never loaded are left out. Any exception is swallowed,
     * so a failure here leaves the placeholder text on screen.
     */
    private void fillRewardImages(SystemMessageHolder2 holder, SpannableStringBuilder textBuilder, Map<String, Bitmap> bitmaps, String contentTemp, List<RewardBusinessItem> businessItems, boolean self, long totalIcoin) {
        try {
            if (holder != null && holder.contentView != null && this.context != null && textBuilder != null && businessItems != null) {
                // If no image loaded at all, nothing is rebuilt and the default-icon text set by
                // bindNormalRewardMsg stays.
                if (businessItems.size() != 0 && bitmaps != null && !bitmaps.isEmpty()) {
                    if (StringUtils2.isEmpty((CharSequence) contentTemp)) {
                        return;
                    }
                    // The builder still holds the text set earlier. It must be cleared so the
                    // template indices below are valid again.
                    textBuilder.clear();
                    textBuilder.append((CharSequence) contentTemp);
                    int startIndex = contentTemp.indexOf("$rewardResults$");
                    int endIndex = startIndex >= 0 ? startIndex + 15 : -1;
                    if (startIndex >= 0 && endIndex > 0) {
                        if (businessItems != null && businessItems.size() > 0) {
                            SpannableStringBuilder rewardBuilder = new SpannableStringBuilder();
                            for (int i = 0; i < businessItems.size(); i++) {
                                RewardBusinessItem item = businessItems.get(i);
                                if (item != null) {
                                    Integer num = item.getNum();
                                    Bitmap bm = null;
                                    if (!StringUtils2.isEmpty((CharSequence) item.getImg())) {
                                        bm = bitmaps.get(item.getImg());
                                    }
                                    // A missing bitmap drops the whole entry, count included, not
                                    // just its icon.
                                    if (num != null && num.intValue() > 0 && bm != null) {
                                        SpannableString span = BitmapSpanHelper.createSpan(this.context, new BitmapDrawable(this.context.getResources(), bm), 11);
                                        rewardBuilder.append(" ").append((CharSequence) span).append(" ");
                                        rewardBuilder.append((CharSequence) ("×" + num));
                                        if (i < businessItems.size() - 1) {
                                            rewardBuilder.append((CharSequence) "、");
                                        }
                                    }
                                }
                            }
                            if (totalIcoin > 0) {
                                rewardBuilder.append((CharSequence) "，价值").append((CharSequence) String.valueOf(totalIcoin)).append((CharSequence) "星币");
                            }
                            textBuilder.replace(startIndex, endIndex, (CharSequence) rewardBuilder);
                        }
                    }
                    int redirectIndex = textBuilder.toString().indexOf("$rewardRedirectLink$");
                    int redirectEnd = -1;
                    if (redirectIndex >= 0) {
                        redirectEnd = redirectIndex + 20;
                    }
                    if (redirectIndex >= 0 && redirectEnd > 0) {
                        textBuilder.replace(redirectIndex, redirectEnd, (CharSequence) "");
                    }
                    if (textBuilder.toString().contains("$rewardResults$")) {
                        textBuilder.toString().replaceAll("$rewardResults$", "");
                    }
                    if (textBuilder.toString().contains("$rewardRedirectLink$")) {
                        textBuilder.toString().replaceAll("$rewardRedirectLink$", "");
                    }
                    if (textBuilder.toString().trim().endsWith(",")) {
                        int end = textBuilder.toString().length();
                        int start2 = textBuilder.toString().lastIndexOf(",");
                        if (start2 >= 0 && end >= start2) {
                            textBuilder.replace(start2, end, (CharSequence) "");
                        }
                    }
                    if (textBuilder.toString().trim().endsWith("，")) {
                        int end2 = textBuilder.toString().length();
                        int start3 = textBuilder.toString().lastIndexOf("，");
                        if (start3 >= 0 && end2 >= start3) {
                            textBuilder.replace(start3, end2, (CharSequence) "");
                        }
                    }
                    holder.contentView.setText(textBuilder);
                    applyTextTheme(holder.contentView);
                    holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
                }
            }
        } catch (Exception e) {
        }
    }

    private void bindTicketMsg(SysMsgHolder holder, final MobileKugouliveStorageTicketMsg msg, boolean isPc) {
        holder.contentView.setTextSize(1, mapGiftLevel(14, isPc));
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append((CharSequence) msg.content.contentMsg);
        // The icon span is sized from the text view's paint so it matches the text height.
        SpannableString spannableString = BitmapSpanHelper.createSpan(this.context, R.drawable.fa_sysmsg_row_icon_blue, holder.contentView.getPaint());
        textBuilder.append(" ").append((CharSequence) spannableString).append(" ");
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // A second tap before the delayed open runs cancels it and refreshes instead.
                if (ClickThrottle.tryAcquire300ms() || MobileChatAdapter.this.clickState != 1) {
                    MobileChatAdapter.this.clickState = 1;
                    // The open is delayed 350 ms so that a quick second tap can still cancel it.
                    MobileChatAdapter.this.getHandler().postDelayed(() -> openUrl(msg), 350);
                    return;
                }
                // Passing null removes every pending callback and message on this handler, not
                // only the delayed open.
                MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                MobileChatAdapter.this.refreshLargeText();
            }

            private void openUrl(MobileKugouliveStorageTicketMsg msg2) {
                MobileChatAdapter.this.clickState = 0;
                if (!TextUtils.isEmpty(msg2.content.mobileUrl)) {
                    ApplicationController.openUrl(MobileChatAdapter.this.context, msg2.content.mobileUrl);
                }
            }
        });
    }

    /**
     * A null prize list shows nothing. An empty list still shows the greeting with no prizes, for
     * example "恭喜 A 在活动中获得".
     */
    private void bindGameBoxMsg(RedPacketViewHolder holder, MobileGameBoxMsg mobileGameBoxMsg, boolean isPc) {
        if (holder == null || mobileGameBoxMsg == null || mobileGameBoxMsg.prizeList == null) {
            return;
        }
        holder.contentView.setTextSize(1, mapGiftLevel(14, isPc));
        // The holder's builder is reused across binds, so its old spans and text are cleared
        // first.
        SpannableStringBuilder stringBuilder = holder.textBuilder;
        stringBuilder.clearSpans();
        stringBuilder.clear();
        stringBuilder.append((CharSequence) "恭喜").append((CharSequence) " ");
        stringBuilder.append((CharSequence) (mobileGameBoxMsg.sendername == null ? "" : mobileGameBoxMsg.sendername)).append((CharSequence) " ");
        stringBuilder.append((CharSequence) "在活动中获得");
        if (mobileGameBoxMsg.prizeList != null && !mobileGameBoxMsg.prizeList.isEmpty()) {
            for (int i = 0; i < mobileGameBoxMsg.prizeList.size(); i++) {
                MobileGameBoxMsg.Prize prize = mobileGameBoxMsg.prizeList.get(i);
                // Only the last prize goes without a trailing comma. For example, two prizes give
                // "x*1,y*2".
                if (i == mobileGameBoxMsg.prizeList.size() - 1) {
                    stringBuilder.append((CharSequence) (prize.name + "*" + prize.num));
                } else {
                    stringBuilder.append((CharSequence) (prize.name + "*" + prize.num + ","));
                }
            }
        }
        holder.contentView.setText(stringBuilder);
        holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

}
