package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.ClipTextHelper;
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
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the chat list adapter. Its nested holders bind the different message layouts, and it
 * also builds the big-prize system message.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {

    protected int textColor;

    protected int itemType;

    private Context context;

    public int clickState = 0;

    public interface ActionListener {
        void onActionWithData(String action, Object data);

        void onAction(String action);
    }

	public static class GuideMsgHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public GuideMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean theme) {
            Context context = itemView.getContext();
            if(theme){
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            }else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    public static class GuideHolder extends BaseMsgHolder {


        ImageView typeIcon;
        View topView;
        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
     }


    public static class ContentTextHolder2 extends BaseMsgHolder {
        ClipTextHelper clipLink;

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ContentTextHolder2(View itemView, ClipTextHelper.ClipListener clipListener) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_content_text);
            clipLink = new ClipTextHelper(clipListener, "");
        }

        @Override
        public void applyTheme(boolean theme) {
            if(theme){
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // The existing layout params must be MarginLayoutParams, or these casts throw. If no
            // params are set yet, the margins are left unchanged.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if(layoutParams != null){
                ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean theme) {
            if(theme){
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;

        SpannableStringBuilder textBuilder;

        LongPressHelper touchListener;
        public BubbleMsgHolder(View itemView) {
            super(itemView);

            // The root view of this item layout must be a BubbleBgLinerLayout, or this cast
            // throws.
            bubbleLayout = (BubbleBgLinerLayout) itemView;

            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // Links get a movement method, and a long-press touch listener is attached to the same
            // text view.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
        }

        @Override
        public void applyTheme(boolean theme) {
            if(theme){
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            }else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    /**
     * This is the common holder base. Subclasses must assign contentView in their constructors.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public BaseMsgHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base version does nothing. Holders that support theming override it.
         */
        public void applyTheme(boolean theme) {

        }

    }

    /**
     * This builds the big-prize message from a server format string. It substitutes
     * $rewardResults$ with icon, "×amount" pairs and an optional total value, and removes
     * $rewardRedirectLink$. It shows a version with placeholder icons at once, then starts loading
     * the real icons. Any null input, missing context, or empty format string makes it return
     * early.
     */
    private void bindBigRewardMsg(SystemMessageHolder holder, InteractBigPrizePushData item, boolean themeColor) {
        if (item == null) return;
        if (holder == null) return;
        if (holder.contentView == null) return;
        if (context == null) return;
        InteractPrizePushContent content = item.getContent();
        if (content == null) return;
        Long ruleId = content.getRuleId();
        String prizeGiftName = null;
        if (ruleId != null) {
            // Rule resources are keyed by the decimal string of the rule id. The rule name read
            // here is not used by the rest of this method.
            RespGetRuleResource ruleResource = InteractProtocolCache.instance.getRuleResourceById().get(String.valueOf(ruleId));
            if (ruleResource != null && !StringUtils2.isEmpty(ruleResource.getName())) {
                prizeGiftName = ruleResource.getName();
            }
        }
        long sroomId = 0;
        Long ukugouId = null;
        IgSPlayerVo splayerVo = content.getSplayerVo();
        IgUPlayerVo uplayerVo = content.getUplayerVo();
        String sNickName = null;
        String uNickName = null;
        if (uplayerVo != null) {
            if (uplayerVo.getNickName() != null) {
                uNickName = uplayerVo.getNickName();
            }
            if (uplayerVo.getKugouId() != null) {
                ukugouId = uplayerVo.getKugouId();
            }
        }
        if (splayerVo != null) {
            if (splayerVo.getNickName() != null) {
                sNickName = splayerVo.getNickName();
            }
            if (splayerVo.getRoomId() != null) {
                sroomId = splayerVo.getRoomId();
            }
        }
        long allPrizeRmb = 0;
        IgRewardResult[] rewardResults = content.getRewardResults();
        List<RewardBusinessItem> rewardBusinessList = null;
        if (rewardResults != null && rewardResults.length > 0) {
            rewardBusinessList = new ArrayList<>();
            for (int i = 0; i < rewardResults.length; i++) {
                IgRewardResult item1 = rewardResults[i];
                if (item1 != null) {
                    int num = 0;
                    if (item1.getAmount() != null) {
                        num = item1.getAmount();
                    }
                    Integer type = item1.getType();
                    if (type != null) {
                        int prizeType = type;
                        // A value of -1 means "no price known". The `> 0` check below keeps such
                        // items out of the total.
                        long prizeRmb = -1;
                        String prizeName = "";
                        String prizeImage = "";
                        switch (prizeType) {
                            // For type 0, the item is resolved by its code in the jade item table.
                            // No price is read, so it never adds to the total value.
                            case 0: {
                                Integer code = item1.getCode();
                                if (code != null) {
                                    Map<String, ItemResource> itemMap = JadeDataManager.INSTANCE.getItemResources();
                                    if (itemMap != null) {
                                        ItemResource resource = itemMap.get(String.valueOf(code));
                                        if (resource != null) {
                                            if (!TextUtils.isEmpty(resource.getName())) {
                                                prizeName = resource.getName();
                                            }
                                            if (!TextUtils.isEmpty(resource.getImgUrl())) {
                                                prizeImage = ImageUrlUtils.formatImageUrl(resource.getImgUrl());
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                            case 1:
                            case 4: {
                                String rewardId = item1.getRewardId();
                                if (rewardId != null) {
                                    // How type 1 and 4 rewards are resolved depends on the rule's
                                    // type code, not on the reward type. Codes 1 and 2 look up the
                                    // jade gift table by rewardId. Codes 3 to 5 look up the
                                    // interactive gift cache. Any other code leaves the item
                                    // without an image, so it is dropped.
                                    Integer code = InteractProtocolCache.instance.getRuleTypeCode(ruleId);
                                    if (code != null) {
                                        int rewardCode = code;
                                        //1,2 可视为同一种规则处理
                                        if (rewardCode == 1 || rewardCode == 2) {
                                            GiftResource resource = JadeDataManager.INSTANCE.getGiftResources().get(String.valueOf(rewardId));
                                            if (resource != null) {
                                                if (!TextUtils.isEmpty(resource.getName())) {
                                                    prizeName = resource.getName();
                                                }
                                                if (!TextUtils.isEmpty(resource.getImgUrl())) {
                                                    prizeImage = ImageUrlUtils.formatImageUrl(resource.getImgUrl());
                                                }
                                                if (resource.getPrice() != null) {
                                                    prizeRmb = resource.getPrice();
                                                }
                                            }
                                        }
                                        //3,4,5 属于礼物
                                        else if (rewardCode == 3 || rewardCode == 4 || rewardCode == 5) {
                                            RespGetGiftResource resource = InteractProtocolCache.instance.getGiftResourceByReward().get(rewardId);
                                            if (resource != null) {
                                                if (!TextUtils.isEmpty(resource.getName())) {
                                                    prizeName = resource.getName();
                                                }
                                                if (!TextUtils.isEmpty(resource.getGiftSmlImg())) {
                                                    prizeImage = ImageUrlUtils.formatImageUrl(resource.getGiftSmlImg());
                                                }
                                                // For type 4, the price is not read, so prizeRmb
                                                // stays at -1 and the item is listed without adding
                                                // to the total value.
                                                if (type != 4) {
                                                    if (resource.getPrice() != null) {
                                                        prizeRmb = resource.getPrice();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // An item with no image is not shown in the list, but its value is still
                        // added to allPrizeRmb below.
                        if (!StringUtils2.isEmpty(prizeImage)) {
                            RewardBusinessItem rewardBusinessItem = new RewardBusinessItem(prizeImage, prizeName, prizeRmb, num);
                            rewardBusinessList.add(rewardBusinessItem);
                        }
                        // Only priced items with a positive amount add to the total. For example,
                        // a price of 100 with an amount of 3 adds 300. Items stay at -1 when no
                        // price was found, as with type 0 items and type 4 items with codes 3 to
                        // 5, so they never add anything.
                        if (prizeRmb > 0 && num > 0) {
                            allPrizeRmb += prizeRmb * num;
                        }
                    }
                }
            }
        }


        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                mapGiftLevel(14,themeColor));


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.clearSpans();
        ssb.clear();
        boolean isMyBusiness = false;
        // The message counts as the viewer's own only when logged in and the player's id is
        // positive and equal to the current user id. This choice selects which format string is
        // used.
        if (GlobalUser.isLogin() && ukugouId != null && ukugouId > 0 && ukugouId == GlobalUser.getUserId()) {
            isMyBusiness = true;
        }
        String prizeMsg = "";
        if (isMyBusiness) {
            String reward = content.getSelfBigRewardMsgFmt();
            if (!StringUtils2.isEmpty(reward)) {
                prizeMsg = reward;
            }
        } else {
            String reward = content.getOtherBigRewardMsgFmt();
            if (!StringUtils2.isEmpty(reward)) {
                prizeMsg = reward;
            }
        }
        // Without a format string, the method returns without setting any text, so the view keeps
        // whatever it showed before.
        if (StringUtils2.isEmpty(prizeMsg)) return;

        ssb.append(prizeMsg);

        String rewardResultsStr = "$rewardResults$";
        // The placeholder is searched in prizeMsg, which matches ssb at this point, so the offsets
        // can be used on ssb directly.
        int rewardResultsStart = prizeMsg.indexOf(rewardResultsStr);
        int rewardResultsEnd = rewardResultsStart >= 0 ? rewardResultsStart + rewardResultsStr.length() : -1;
        if (rewardResultsStart >= 0 && rewardResultsEnd > 0) {
            SpannableStringBuilder rewardResultsSb = new SpannableStringBuilder();
            if (rewardBusinessList != null && rewardBusinessList.size() > 0) {

                for (int i = 0; i < rewardBusinessList.size(); i++) {
                    RewardBusinessItem point = rewardBusinessList.get(i);
                    // In the first pass, every counted item is drawn with the default gift
                    // drawable. The real icons replace it once the loads finish.
                    if (point != null && point.getNum() != null && point.getNum() > 0) {
                        int resId = R.drawable.fa_gift_default;
                        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(context, resId, (int) 11);
                        rewardResultsSb.append(" ").append(iconSpan).append(" ");
                        rewardResultsSb.append("×" + point.getNum());
                        if (i < rewardBusinessList.size() - 1) {
                            rewardResultsSb.append("、");
                        }
                    }
                }

                //价值  xx 星币
                if (allPrizeRmb > 0) {
                    rewardResultsSb.append("，价值").append(String.valueOf(allPrizeRmb)).append("星币");
                }
                ssb.replace(rewardResultsStart, rewardResultsEnd, rewardResultsSb);
            } else {
                // With no displayable items, the placeholder is removed so the raw token is never
                // shown.
                ssb.replace(rewardResultsStart, rewardResultsEnd, "");
            }
        }

        String rewardRedirectLinkStr = "$rewardRedirectLink$";
        // The search runs on the current ssb because replacing $rewardResults$ has already changed
        // its length, so offsets from prizeMsg would be wrong.
        int rewardRedirectLinkStart = ssb.toString().indexOf(rewardRedirectLinkStr);
        int rewardRedirectLinkEnd = rewardRedirectLinkStart >= 0 ? rewardRedirectLinkStart + rewardRedirectLinkStr.length() : -1;
        if (rewardRedirectLinkStart >= 0 && rewardRedirectLinkEnd > 0) {
            ssb.replace(rewardRedirectLinkStart, rewardRedirectLinkEnd, "");
        }

        if (ssb.toString().contains("$rewardResults$")) {
            ssb.toString().replaceAll("$rewardResults$", "");
        }
        if (ssb.toString().contains("$rewardRedirectLink$")) {
            ssb.toString().replaceAll("$rewardRedirectLink$", "");
        }
        //半角逗号
        if (ssb.toString().trim().endsWith(",")) {
            int end = ssb.toString().length();
            int start = ssb.toString().lastIndexOf(",");
            if (start >= 0) {
                if (end >= start) {
                    ssb.replace(start, end, "");
                }
            }
        }
        //全角逗号
        if (ssb.toString().trim().endsWith("，")) {
            int end = ssb.toString().length();
            int start = ssb.toString().lastIndexOf("，");
            if (start >= 0) {
                if (end >= start) {
                    ssb.replace(start, end, "");
                }
            }
        }


        holder.contentView.setText(ssb);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // Every entry in rewardBusinessList has a non-empty image URL, because items without an
        // image are never added. So each entry gets exactly one load callback, and `total` matches
        // the number of callbacks that will report back.
        if (rewardBusinessList != null && rewardBusinessList.size() > 0) {
            int total = rewardBusinessList.size();
            Map<String, Bitmap> rewardResultIconMap = new HashMap<>();
            // The counter is held in a one-element array so the anonymous callbacks can increment
            // it. The message is rebuilt once, when the last load reports, whether it succeeded or
            // failed.
            int[] count = {0};
            // These values are copied into final locals so the callbacks can use them. The
            // callbacks rebuild from the raw format string, not from the already substituted text.
            final String msgFormat = prizeMsg;
            final List<RewardBusinessItem> rewardItems = rewardBusinessList;
            final boolean myBusiness = isMyBusiness;
            final long totalPrizeRmb = allPrizeRmb;

            for (int i = 0; i < rewardBusinessList.size(); i++) {
                String imgUrl = rewardBusinessList.get(i).getImg();
                if (!StringUtils2.isEmpty(imgUrl)) {
                    // once every icon has loaded or failed, rebuild the message with the real icons
                    ImageLoadCallback loadCallback = new ImageLoadCallback() {
                        @Override
                        public void onError(boolean checkNetWork) {
                            super.onError(checkNetWork);
                            count[0]++;
                            if (count[0] >= total) {
                                fillRewardMsg(holder, ssb, rewardResultIconMap, msgFormat, rewardItems, myBusiness, totalPrizeRmb);
                            }
                        }

                        @Override
                        public void onResult(Object arg) {
                            // This assumes the loader delivers a Bitmap as the result.
                            onBitmapLoaded((Bitmap) arg);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap counts as finished, just like an error, so the message
                            // is still rebuilt once every load has reported.
                            if (bitmap == null) {
                                count[0]++;
                            } else {
                                rewardResultIconMap.put(imgUrl, bitmap);
                                count[0]++;
                            }
                            if (count[0] >= total) {
                                fillRewardMsg(holder, ssb, rewardResultIconMap, msgFormat, rewardItems, myBusiness, totalPrizeRmb);
                            }
                        }
                    };
                    RequestBuilder requestBuilder = ImageLoader.with2(context)
                            .load(imgUrl)
                            .fallback(R.drawable.fa_gift_default);
                    requestBuilder.listener(loadCallback).submitDirect();
                }
            }

        }
    }

    /**
     * This is the second pass, run from an image-load callback. It rebuilds ssb from the format
     * string using the loaded bitmaps, keyed by image URL. It then sets ssb on the holder again.
     */
    private void fillRewardMsg(SystemMessageHolder holder, SpannableStringBuilder ssb,
                                           Map<String, Bitmap> rewardResultIconMap,
                                           String prizeMsg,
                               List<RewardBusinessItem> rewardBusinessList, boolean isMyBusiness, long allPrizeRmb) {
        // Every exception is swallowed, so a failed rebuild never propagates out of the image
        // loader's callback.
        try {
            if (holder == null) return;
            if (holder.contentView == null) return;
            if (context == null) return;
            if (ssb == null) return;
            if (rewardBusinessList == null) return;
            if (rewardBusinessList.size() == 0) return;
            // If no icon loaded at all, the method stops here and the view keeps the first-pass
            // text with the default gift icons.
            if (rewardResultIconMap == null || rewardResultIconMap.isEmpty()) return;
            if (StringUtils2.isEmpty(prizeMsg)) return;
            ssb.clear();
            ssb.append(prizeMsg);

            String rewardResultsStr = "$rewardResults$";
            // The index is taken from prizeMsg. This works only because ssb was just reset to
            // exactly prizeMsg.
            int rewardResultsStart = prizeMsg.indexOf(rewardResultsStr);
            int rewardResultsEnd = rewardResultsStart >= 0 ? rewardResultsStart + rewardResultsStr.length() : -1;
            if (rewardResultsStart >= 0 && rewardResultsEnd > 0) {
                SpannableStringBuilder rewardResultsSb = new SpannableStringBuilder();
                if (rewardBusinessList != null && rewardBusinessList.size() > 0) {

                    for (int i = 0; i < rewardBusinessList.size(); i++) {
                        RewardBusinessItem point = rewardBusinessList.get(i);
                        if (point != null) {
                            Integer num = point.getNum();
                            Bitmap prizeIcon = null;
                            if (!StringUtils2.isEmpty(point.getImg())) {
                                prizeIcon = rewardResultIconMap.get(point.getImg());
                            }
                            // In this pass, an item whose icon failed to load is left out of the
                            // list entirely. Its amount still counts toward allPrizeRmb, which was
                            // summed earlier.
                            if (num != null && num > 0 && prizeIcon != null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), prizeIcon);
                                SpannableString iconSpan = BitmapSpanHelper.createIconSpan(context, bitmapDrawable, (int) 11);
                                rewardResultsSb.append(" ").append(iconSpan).append(" ");
                                rewardResultsSb.append("×" + point.getNum());
                                if (i < rewardBusinessList.size() - 1) {
                                    rewardResultsSb.append("、");
                                }
                            }
                        }
                    }

                    //价值  xx 星币
                    if (allPrizeRmb > 0) {
                        rewardResultsSb.append("，价值").append(String.valueOf(allPrizeRmb)).append("星币");
                    }
                    ssb.replace(rewardResultsStart, rewardResultsEnd, rewardResultsSb);
                }
            }
            String rewardRedirectLinkStr = "$rewardRedirectLink$";
            int rewardRedirectLinkStart = ssb.toString().indexOf(rewardRedirectLinkStr);
            int rewardRedirectLinkEnd = rewardRedirectLinkStart >= 0 ? rewardRedirectLinkStart + rewardRedirectLinkStr.length() : -1;
            if (rewardRedirectLinkStart >= 0 && rewardRedirectLinkEnd > 0) {
                ssb.replace(rewardRedirectLinkStart, rewardRedirectLinkEnd, "");
            }

            if (ssb.toString().contains("$rewardResults$")) {
                ssb.toString().replaceAll("$rewardResults$", "");
            }
            //半角逗号
            if (ssb.toString().trim().endsWith(",")) {
                int end = ssb.toString().length();
                int start = ssb.toString().lastIndexOf(",");
                if (start >= 0) {
                    if (end >= start) {
                        ssb.replace(start, end, "");
                    }
                }
            }
            //全角逗号
            if (ssb.toString().trim().endsWith("，")) {
                int end = ssb.toString().length();
                int start = ssb.toString().lastIndexOf("，");
                if (start >= 0) {
                    if (end >= start) {
                        ssb.replace(start, end, "");
                    }
                }
            }
            holder.contentView.setText(ssb);
            applyTextTheme(holder.contentView);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        } catch (Exception ignored) {
        }
    }
}
