package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.graphics.Bitmap;
import android.content.Context;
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
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.CostItemResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.GiftResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.InfoResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.ItemResource;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushContent;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.SPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.UPlayerVo;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import java.util.Map;

public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;
    private Context context;
    protected int textColor;
    private boolean nightMode;
    /**
     * This is 1 while a single tap waits for its delayed action and 0 otherwise. One value is
     * shared by every row this adapter binds.
     */
    public int clickState = 0;

    private void bindGiftMsg(LiveChatAdapter.UploadVideoTask holder, GalleryGiftObtainEntity entity, boolean isCurrent) {
        // Nothing is bound for a null entity or empty content, so the view keeps whatever it
        // showed before.
        if (entity != null && !TextUtils.isEmpty(entity.content)) {
            if (holder == null) {
                return;
            }

            if (holder.contentView == null) {
                return;
            }

            if (this.context != null && this.context.getResources() != null) {
                // Unit 1 is TypedValue.COMPLEX_UNIT_SP, so the value from mapGiftLevel is in sp.
                holder.contentView.setTextSize(1, mapGiftLevel(14, isCurrent));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.clearSpans();
                builder.clear();
                // "[0]" in the content marks where the gift icon is placed
                int start = entity.content.indexOf("[0]");
                // "[0]" is three characters long, so start to end covers exactly the marker. When
                // the marker is absent, start is -1 and no replacement is made, so the text shows
                // no gift icon.
                int end = start + 3;
                // The default gift drawable fills the marker until the remote bitmap arrives, and
                // it stays if the load yields null.
                SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(this.context, R.drawable.fa_gift_default, 11);
                builder.append(entity.content);
                if (start >= 0) {
                    builder.replace(start, end, placeholderSpan);
                }
                this.appendArrowIcon(this.nightMode, builder);
                holder.contentView.setText(builder);
                this.applyTextTheme(holder.contentView);
                // A transparent highlight color keeps tapped text from showing a visible
                // highlight.
                holder.contentView.setHighlightColor(this.context.getResources().getColor(R.color.fa_transparent));
                String img = entity.img;
                // A URL template containing "{size}" is requested at size 64, so "gift_{size}.png"
                // becomes "gift_64.png". URLs without the token, and empty ones, are used as
                // given.
                String imgUrl = !TextUtils.isEmpty(img) && img.contains("{size}") ? img.replace("{size}", String.valueOf(64)) : img;
                ImageLoader.with2(this.context).load(imgUrl).callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The loader result must be a Bitmap or null; any other type fails this
                        // cast.
                        this.onBitmapLoaded((Bitmap) result);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        if (MobileChatAdapter.this.context != null && MobileChatAdapter.this.context.getResources() != null) {
                            // The text is rebuilt from entity.content in the same builder before
                            // the loaded icon is spliced in. Because the content is unchanged,
                            // start and end still point at the marker.
                            builder.clear();
                            SpannableString iconSpan = BitmapSpanHelper.createIconSpan(MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                            builder.append(entity.content);
                            if (start >= 0) {
                                builder.replace(start, end, iconSpan);
                            }
                            MobileChatAdapter.this.appendArrowIcon(MobileChatAdapter.this.nightMode, builder);
                            holder.contentView.setText(builder);
                            MobileChatAdapter.this.applyTextTheme(holder.contentView);
                            holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                        }
                    }
                }).start();

                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap that ClickThrottle.tryAcquire300ms() refuses while an earlier tap
                        // is still pending (clickState 1) counts as a double tap. It drops every
                        // queued callback on the adapter's handler, including the pending gift
                        // send, and refreshes the large text instead.
                        // removeCallbacksAndMessages(null) clears all callbacks on that handler,
                        // not only the one posted here.
                        if (!ClickThrottle.tryAcquire300ms() && MobileChatAdapter.this.clickState == 1) {
                            MobileChatAdapter.this.getHandler().removeCallbacksAndMessages(null);
                            MobileChatAdapter.this.refreshLargeText();
                        } else {
                            MobileChatAdapter.this.clickState = 1;
                            // The gift event is held back 350 ms, longer than the 300 ms throttle
                            // window, so a second tap still has time to cancel it. The delayed
                            // task sets clickState back to 0 before posting the event.
                            MobileChatAdapter.this.getHandler().postDelayed(() -> this.sendGiftEvent(entity), 350L);
                        }
                    }

                    private void sendGiftEvent(GalleryGiftObtainEntity giftEntity) {
                        MobileChatAdapter.this.clickState = 0;
                        GiftSendEvent event = new GiftSendEvent();
                        event.needRefresh = false;
                        event.giftId = giftEntity.giftId;
                        EventBus2.getDefault().post(event);
                    }
                });
            }
        }
    }

    public static class TopSysMsgHolder extends BaseMsgHolder {
        View topView;

        public TopSysMsgHolder(View view) {
            super(view);
            this.topView = view.findViewById(R.id.fa_top);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isNight) {
            // Night mode uses the pc_ background with the system text color, and day mode uses the
            // mobile_ background with the guide color.
            if (isNight) {
                this.topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                this.topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ContentViewHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean isNight) {
            if (isNight) {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {

        public SysMsgHolder(View view) {
            super(view);
            this.contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {

        public AlbumMsgHolder(View view) {
            super(view);
            // The root's layout params must be MarginLayoutParams or null, or this cast throws.
            // Its left and right margins are zeroed so album rows span the full list width.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }

            this.contentView = (TextView) view.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean isNight) {
            if (isNight) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                this.itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                this.contentView.setTextColor(this.contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View view) {
            super(view);
            // The item root must itself be a BubbleBgLinerLayout, or this cast throws.
            this.bubbleLayout = (BubbleBgLinerLayout) view;
            this.textBuilder = new SpannableStringBuilder();
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // The content view needs both the movement method and LongPressHelper as its touch
            // listener. Setting another OnTouchListener later replaces the helper.
            this.contentView.setMovementMethod(MovementHelper.create());
            this.touchListener = new LongPressHelper();
            this.contentView.setOnTouchListener(this.touchListener);
        }

        @Override
        public void applyTheme(boolean isNight) {
            if (isNight) {
                this.itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                this.itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }

        }
    }

    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View view) {
            super(view);
            this.typeIcon = (ImageView) view.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            this.contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            this.topView = view.findViewById(R.id.fa_top);
        }
    }

    public static class StarDiamondHolder extends BaseMsgHolder {
        View clickView;

        public StarDiamondHolder(View view) {
            super(view);
            this.clickView = view;
            this.contentView = (TextView) view.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }

    private void bindIdentifyMsg(LiveChatAdapter.SystemMessageHolder4 holder, JadeUserReqIdentifyPushData data, boolean isCurrent) {
        // Any missing input (data, its content, holder, content view or context) leaves the row
        // unchanged.
        if (data == null || data.getContent() == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        InfoResult infoResult = data.getContent().getInfoResult();
        SPlayerVo splayerVo = data.getContent().getSplayerVo();
        UPlayerVo uplayerVo = data.getContent().getUplayerVo();
        Map itemMap;
        String uNickName = "";
        String sNickName = "";
        String iconUrl = "";
        String rewardName = "";
        
        if (uplayerVo != null) {
            uNickName = uplayerVo.getNickName() == null ? "" : uplayerVo.getNickName();
        }
        
        if (splayerVo != null) {
            sNickName = splayerVo.getNickName() == null ? "" : splayerVo.getNickName();
        }
        
        int amount = 0;

        if (infoResult != null) {
            CostItemResult[] costItemResults = infoResult.getCostItemResults();
            if (costItemResults != null && costItemResults.length > 0) {
                // Only the first cost item is shown. Its amount and item code feed the text, and
                // any further entries are ignored.
                CostItemResult costItemResult = costItemResults[0];
            
                if (costItemResult != null) {
                    Integer itemAmount = costItemResult.getAmount();
                    // A null amount stays 0, which later hides the "×N" suffix.
                    if (itemAmount != null) {
                        amount = itemAmount;
                    }
                
                    Integer code = costItemResult.getCode();
                    if (code != null) {
                        itemMap = JadeDataManager.getItemResources();
                        if (itemMap != null) {
                            // Item resources are keyed by the code as a decimal string, so code 7
                            // looks up "7".
                            ItemResource itemResource = (ItemResource) itemMap.get(String.valueOf(code));
                            if (itemResource != null) {
                                rewardName = !TextUtils.isEmpty(itemResource.getName()) ? itemResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(itemResource.getImgUrl()) ? ImageUrlUtils.formatUrl(itemResource.getImgUrl()) : "";
                            }
                        }
                    }
                }
            }
        }
        
        holder.contentView.setTextSize(1, mapGiftLevel(14, isCurrent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.clearSpans();
        spannableStringBuilder.clear();
        
        // The "送给你" phrase needs both nicknames. With either one missing, the text starts at the
        // reward name. sNickName is used only in this check.
        if (!TextUtils.isEmpty(uNickName) && !TextUtils.isEmpty(sNickName)) {
            spannableStringBuilder.append(uNickName).append(" ").append("送给").append(" ").append("你");
        }
        
        spannableStringBuilder.append(" ").append(rewardName);
        
        SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
        spannableStringBuilder.append(" ").append(placeholderSpan).append(" ");
        
        // A zero or missing amount drops the "×N" suffix.
        if (amount > 0) {
            spannableStringBuilder.append("×" + amount);
        }
        
        holder.contentView.setText(spannableStringBuilder);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        
        // 图片异步加载
        final String finalUNickName = uNickName;
        final String finalSNickName = sNickName;
        final String finalRewardName = rewardName;
        final int finalAmount = amount;

        // The callback reads the final copies above because the original locals are reassigned and
        // so cannot be captured. On a non-null bitmap it rebuilds the same text in the same order,
        // with the loaded icon in place of the default one.
        ImageLoader.with2(context)
            .load(iconUrl)
            .callback(new ImageLoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    spannableStringBuilder.clear();
                    
                    // 恢复文本内容
                    if (!TextUtils.isEmpty(finalUNickName) && !TextUtils.isEmpty(finalSNickName)) {
                        spannableStringBuilder.append(finalUNickName).append(" ").append("送给").append(" ").append("你");
                    }
                    
                    spannableStringBuilder.append(" ").append(finalRewardName);
                    
                    SpannableString iconSpan = BitmapSpanHelper.createIconSpan(
                            MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                    spannableStringBuilder.append(" ").append(iconSpan).append(" ");
                    
                    if (finalAmount > 0) {
                        spannableStringBuilder.append("×" + finalAmount);
                    }
                    
                    holder.contentView.setText(spannableStringBuilder);
                    applyTextTheme(holder.contentView);
                    holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                }
                
                @Override
                public void onResult(Object result) {
                    onBitmapLoaded((Bitmap) result);
                }
            })
            .start();
        
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same single/double tap split as the gift message, but the delayed
                // task only returns clickState to 0. A single tap on this row posts no event.
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                } else {
                    clickState = 1;
                    getHandler().postDelayed(() -> resetClickState(), 350L);
                }
            }
            
            private void resetClickState() {
                clickState = 0;
            }
        });
    }

    private void bindPreciousMsg(LiveChatAdapter.SystemMessageHolder3 holder, JadePreciousItemNotificationPushData data, boolean isCurrent) {
        if (data == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        
        // A push without content is ignored entirely.
        JadePreciousItemNotificationPushContent content = data.getContent();
        if (content == null) {
            return;
        }
        
        SPlayerVo sPlayerVo = content.getSplayerVo();
        UPlayerVo uPlayerVo = content.getUplayerVo();
        
        String uNickName = "";
        String sNickName = "";
        long sRoomId = -1;
        
        if (uPlayerVo != null) {
            uNickName = uPlayerVo.getNickName() == null ? "" : uPlayerVo.getNickName();
            uPlayerVo.getKgId();
        }
        
        if (sPlayerVo != null) {
            sNickName = sPlayerVo.getNickName() == null ? "" : sPlayerVo.getNickName();
            if (sPlayerVo.getRoomId() != null) {
                sRoomId = sPlayerVo.getRoomId();
            }
        }
        
        RewardResult[] rewards = content.getUrewardResults();
        RewardResult rewardResult = null;
        String giftName = "";
        String iconUrl = "";
        int giftCount = 0;
        long giftPrice = -1;
        
        if (rewards != null && rewards.length > 0) {
            // Only the first reward is shown, and other entries are ignored.
            rewardResult = rewards[0];
        }
        
        if (rewardResult != null) {
            Integer rewardAmount = rewardResult.getAmount();
            if (rewardAmount != null) {
                giftCount = rewardAmount;
            }
            String type = rewardResult.getType();
            
            if (type != null) {
                switch (type) {
                    case "LIVEGIFT":
                        String factorId = rewardResult.getFactorId();
                        if (factorId != null) {
                            Map giftMap = JadeDataManager.getGiftResources();
                            // Gift resources are keyed by the reward's factorId string. ITEM
                            // rewards instead use their numeric code converted to a string.
                            GiftResource giftResource = giftMap != null ? (GiftResource) giftMap.get(factorId) : null;
                            if (giftResource != null) {
                                giftName = !TextUtils.isEmpty(giftResource.getName()) ? giftResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(giftResource.getImgUrl()) ? ImageUrlUtils.formatUrl(giftResource.getImgUrl()) : "";
                                if (giftResource.getPrice() != null) {
                                    giftPrice = giftResource.getPrice();
                                }
                            }
                        }
                        break;
                    case "ITEM":
                        Integer itemCode = rewardResult.getCode();
                        if (itemCode != null) {
                            Map itemMap = JadeDataManager.getItemResources();
                            ItemResource itemResource = itemMap != null ? (ItemResource) itemMap.get(String.valueOf(itemCode)) : null;
                            if (itemResource != null) {
                                giftName = !TextUtils.isEmpty(itemResource.getName()) ? itemResource.getName() : "";
                                iconUrl = !TextUtils.isEmpty(itemResource.getImgUrl()) ? ImageUrlUtils.formatUrl(itemResource.getImgUrl()) : "";
                            }
                        }
                        break;
                }
            }
        }
        
        holder.contentView.setTextSize(1, mapGiftLevel(14, isCurrent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.clearSpans();
        spannableStringBuilder.clear();
        
        // The message is built only when the s-player's room id is positive and its string form
        // equals the current room id string. sRoomId starts at -1, so a missing room id never
        // matches. For any other room this method sets no text, click listener or image request on
        // the holder.
        boolean isRoomSame = sRoomId > 0 && String.valueOf(sRoomId).equals(MobileLiveStaticCache.getRoomIdString());
        if (isRoomSame) {
            // Source type 1 selects "合成了". Any other value, including null, selects "获得了".
            boolean isSummon = content.getSourceType() != null && content.getSourceType().intValue() == 1;
            
            // The congratulation prefix needs both nicknames; without either one, the line starts
            // with the gift name.
            if (!TextUtils.isEmpty(uNickName) && !TextUtils.isEmpty(sNickName)) {
                spannableStringBuilder.append("恭喜").append(" ");
                spannableStringBuilder.append(uNickName).append(" ");
                spannableStringBuilder.append("通过【鉴宝大师】");
                if (content.getCritical()) {
                    spannableStringBuilder.append("暴击时刻，");
                }
                if (isSummon) {
                    spannableStringBuilder.append("合成了");
                } else {
                    spannableStringBuilder.append("获得了");
                }
                spannableStringBuilder.append(" ");
            }
            
            spannableStringBuilder.append(" ").append(giftName);
            
            SpannableString placeholderSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
            spannableStringBuilder.append(" ").append(placeholderSpan).append(" ");
            
            if (giftCount > 0) {
                spannableStringBuilder.append("×" + giftCount);
            }
            
            if (giftPrice > 0 && giftCount > 0) {
                // giftCount is an int and giftPrice a long, so the product is computed in long and
                // does not wrap at int range. For example, 3 gifts at 520 append "，价值1560星币!".
                // Only LIVEGIFT rewards set a price, so ITEM rewards keep -1 and never show the
                // value part.
                spannableStringBuilder.append("，价值").append(String.valueOf(giftCount * giftPrice)).append("星币!");
            }
            
            holder.contentView.setText(spannableStringBuilder);
            applyTextTheme(holder.contentView);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            
            // 图片异步加载
            final String finalUNickName = uNickName;
            final String finalSNickName = sNickName;
            final boolean finalIsSummon = isSummon;
            final boolean finalIsRoomSame = isRoomSame;
            final String finalGiftName = giftName;
            final int finalGiftCount = giftCount;
            final long finalGiftPrice = giftPrice;
            
            // The callback rebuilds the same sentence from the final copies, swapping the default
            // icon for the loaded bitmap. A null bitmap leaves the placeholder text as first set.
            ImageLoader.with2(context)
                .load(iconUrl)
                .callback(new ImageLoadCallback() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        spannableStringBuilder.clear();
                        
                        // 恢复文本内容
                        if (!TextUtils.isEmpty(finalUNickName) && !TextUtils.isEmpty(finalSNickName)) {
                            spannableStringBuilder.append("恭喜").append(" ");
                            spannableStringBuilder.append(finalUNickName).append(" ");
                            if (!finalIsRoomSame) {
                                spannableStringBuilder.append("在").append(" ").append(finalSNickName).append(" ").append("直播间");
                            }
                            spannableStringBuilder.append("通过【鉴宝大师】");
                            if (content.getCritical()) {
                                spannableStringBuilder.append("暴击时刻，");
                            }
                            if (finalIsSummon) {
                                spannableStringBuilder.append("合成了");
                            } else {
                                spannableStringBuilder.append("获得了");
                            }
                            spannableStringBuilder.append(" ");
                        }
                        
                        spannableStringBuilder.append(" ").append(finalGiftName);
                        
                        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(
                                MobileChatAdapter.this.context, new BitmapDrawable(MobileChatAdapter.this.context.getResources(), bitmap), 11);
                        spannableStringBuilder.append(" ").append(iconSpan).append(" ");
                        
                        if (finalGiftCount > 0) {
                            spannableStringBuilder.append("×" + finalGiftCount);
                        }
                        
                        if (finalGiftPrice > 0 && finalGiftCount > 0) {
                            spannableStringBuilder.append("，价值").append(String.valueOf(finalGiftPrice * finalGiftCount)).append("星币!");
                        }
                        
                        holder.contentView.setText(spannableStringBuilder);
                        applyTextTheme(holder.contentView);
                        holder.contentView.setHighlightColor(MobileChatAdapter.this.context.getResources().getColor(R.color.fa_transparent));
                    }
                    
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }
                })
                .start();
        }
    }


}
