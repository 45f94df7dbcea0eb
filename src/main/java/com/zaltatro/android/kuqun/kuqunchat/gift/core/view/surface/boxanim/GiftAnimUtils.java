/*
 * Helpers for the box gift flow: parsing a gift push into a GiftMessage and posting it on the
 * EventBus, and turning GiftRecord lists into GiftRankItem bundles and price totals. They also
 * expand a pinned play item's bundle into a chain of single-gift play items and compute each
 * sprite's scale and center for BoxBatchGiftAnim. The rank item fields carry bundle data, with a
 * mapping that differs by source: parseMessage fills them from JSON keys and toBundleItem from
 * GiftRecord fields. queueGifts reads rankScore as a gift id and rankCount as a quantity.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.wrapper.GiftHolder;
import com.zaltatro.android.kuqun.gift.wrapper.GiftState;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftRecord;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftAnimUtils {

    /**
     * A message counts as valid only when it exists and carries a non-empty bundle sequence.
     */
    public static boolean isValid(GiftMessage message) {
        return message != null && !TextUtils.isEmpty(message.getBundleSeq());
    }

    /**
     * Only the JSONObject constructor can throw here, since every field is read with opt methods.
     * On unparsable input the returned message has blinking enabled and every other field at its
     * default.
     */
    private static GiftMessage parseMessage(String obj) {
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setBlinkEnabled(true);
        try {
            JSONObject json = new JSONObject(obj);
            giftMessage.setMsgType(json.optInt( "msgtype", -1));
            giftMessage.setUserId(json.optLong( "userid"));
            giftMessage.setGroupId(json.optInt( "groupid"));
            giftMessage.setImgUrl(json.optString( "imgurl"));
            giftMessage.setNickname(json.optString( "nickname"));
            giftMessage.setNums(json.optInt( "nums"));
            giftMessage.setGiftId(json.optInt( "gift_id"));
            giftMessage.setBoxId(giftMessage.getGiftId());
            giftMessage.setGiftName(json.optString( "gift_name"));
            giftMessage.setGiftImg(ImageUrlUtil.toThumbnailUrl(json.optString( "gift_img", "")));
            // The animation is shown unless the field is present and not 1.
            giftMessage.setShowAnimation(json.optInt( "is_show_animation", 1) == 1);
            giftMessage.setGiftMode(json.optInt( "gift_mode"));
            giftMessage.setCoinRatio(json.optInt( "gift_coins"));

            JSONObject receiverJson = json.optJSONObject( "receiver");
            if (receiverJson != null) {
                giftMessage.setSeatNum(receiverJson.optInt( "seatnum"));
                giftMessage.setRUserId(receiverJson.optLong( "userid"));
                giftMessage.setRName(receiverJson.optString( "name"));
            }

            // Each bundle entry maps gift_id to rankScore, img to rankName, prop_id to rankId, num
            // to rankCount and refund to rankLevel. Entries that are not objects are skipped, and
            // rankItems stays unset when the array is absent or empty.
            JSONArray arr = json.optJSONArray("bundle");
            if (arr != null && arr.length() > 0) {
                List<GiftMessage.GiftRankItem> rankItems = new ArrayList<>();
                giftMessage.setRankItems(rankItems);
                JSONObject jsonObject;
                for (int i = 0; i < arr.length(); i++) {
                    jsonObject = arr.optJSONObject( i);
                    if (jsonObject != null) {
                        GiftMessage.GiftRankItem rank = new GiftMessage.GiftRankItem();
                        rank.rankScore = jsonObject.optInt( "gift_id");
                        rank.rankName = jsonObject.optString( "img");
                        rank.rankId = jsonObject.optInt( "prop_id");
                        rank.rankCount = jsonObject.optInt( "num");
                        rank.rankLevel = jsonObject.optInt( "refund");
                        rankItems.add(rank);
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return giftMessage;
    }


    /**
     * Messages for another group are dropped. A gift to anyone other than the anchor is posted as
     * a GiftHolder. A gift to the anchor is posted as a GiftState with seat number -1, unless the
     * message requires a receiver whose extra receiver id is not the anchor; then the seat comes
     * from updateSeatRank with that receiver's glamour.
     */
    public static void handleMessage(final String obj) {
        GiftMessage message = parseMessage(obj);
        if (GroupStatusManager.getInstance().getGroupId() == message.getGroupId()) {
            if (message.getRUserId() != GroupStatusManager.getInstance().getAnchorId()) {
                final GiftHolder holder = new GiftHolder(message);
                EventBus.getDefault().post(holder);
            } else {
                int seatNum = -1;
                if (GroupStatusManager.getInstance().getGroupId() == message.getGroupId()) {
                    if (message.isReceiverRequired() && message.getExtraReceiverId() != GroupStatusManager.getInstance().getAnchorId()) {
                        seatNum = KuQunGroupMembersManager.getInstance().updateSeatRank(message.getExtraReceiverId(), message.getReceiverGlamour());
                    }
                    final GiftState state = new GiftState(message, true, false, seatNum);
                    EventBus.getDefault().post(state);
                }
            }
        }
    }


    /**
     * Maps each record through toBundleItem in order, and returns null rather than an empty list
     * when ListUtils reports no records.
     */
    public static List<GiftMessage.GiftRankItem> convertBundles(List<GiftRecord> messages){
        if(ListUtils.isNotEmpty(messages)){
            List<GiftMessage.GiftRankItem> rank = new ArrayList<>();
            for(GiftRecord record : messages){
                rank.add(toBundleItem(record));
            }
            return rank;
        }
        return null;
    }



    /**
     * Groups records by their sendTime value, returning per-key totals first and per-key bundle
     * lists second, each list in input order. Two records with the same sendTime, one with
     * sequence 2 and price 10 and one with sequence 1 and price 5, give a total of 25 and a list
     * of two items. Returns null when there are no records.
     */
    public static Pair<HashMap<Long, Integer>, HashMap<Long, List<GiftMessage.GiftRankItem>>> groupByUser(List<GiftRecord> giftMessages) {
        if(ListUtils.isNotEmpty(giftMessages)){
            HashMap<Long, List<GiftMessage.GiftRankItem>> bundles = new HashMap<>();
            HashMap<Long, Integer> prices = new HashMap<>();
            Long mCurUserId;
            for(GiftRecord message : giftMessages){
                mCurUserId = message.sendTime;
                if(!bundles.containsKey(mCurUserId)){
                    List<GiftMessage.GiftRankItem> items = new ArrayList<>();
                    bundles.put(mCurUserId, items);
                }
                bundles.get(mCurUserId).add(toBundleItem(message));
                if(!prices.containsKey(mCurUserId)){
                    prices.put(mCurUserId, 0);
                }
                // Records without a gift add zero; the sum is int arithmetic and wraps on
                // overflow.
                prices.put(mCurUserId, prices.get(mCurUserId) + (message.sequence * (message.gift != null ? message.gift.getPrice() : 0)));
            }
            return new Pair<>(prices, bundles);
        }
        return null;
    }

    /**
     * Same sum as groupByUser, taken over the whole list; the list must not be null, and an empty
     * list gives 0.
     */
    public static int totalPrice(List<GiftRecord> messages){
        int price = 0;
        for(GiftRecord record : messages){
            price += (record.sequence * (record.gift != null ? record.gift.getPrice() : 0));
        }
        return price;
    }

    /**
     * The record count goes to rankScore and the sequence to rankCount. With an animation, frame
     * height and frame count go to rankId and rankLevel, and the animation's resource URL fills
     * rankName when the gift icon is missing or empty.
     */
    private static GiftMessage.GiftRankItem toBundleItem(GiftRecord record) {
        GiftMessage.GiftRankItem item = new GiftMessage.GiftRankItem();
        item.rankScore = record.count;
        item.rankCount = record.sequence;
        if (record.gift != null) {
            item.rankName = record.gift.getIcon();
        }
        if (record.animation != null) {
            item.rankId = record.animation.frameHeight;
            item.rankLevel = record.animation.frameCount;
            if (TextUtils.isEmpty(item.rankName)) {
                item.rankName = record.animation.resourceUrl;
            }
        }
        return item;
    }

    /**
     * Only pinned items with a model are expanded. Each rank item with a positive rankScore yields
     * rankCount play items of one gift each, with rankScore as the gift id and rankName as the
     * image.
     */
    public static void queueGifts(GiftPlayItem giftPlayItem) {
        if (!giftPlayItem.isPinned() || giftPlayItem.getModel() == null) {
            return;
        }
        List<GiftMessage.GiftRankItem> rankItems = giftPlayItem.getModel().getRankItems();
        if (ListUtils.isNotEmpty(rankItems)) {
            List<GiftPlayItem> items = new ArrayList<>();
            List<Integer> effectLevels = new ArrayList<>();
            for (GiftMessage.GiftRankItem rankItem : rankItems) {
                if (rankItem.rankScore > 0) {
                    int sum = rankItem.rankCount;
                    if (sum > 0) {
                        for (int i = 0; i < sum; i++) {
                            GiftMessage message = new GiftMessage();
                            message.setGiftId(rankItem.rankScore);
                            message.setGiftImg(rankItem.rankName);
                            message.setNums(1);
                            message.setLightEnabled(true);
                            GiftPlayItem giftPlayItem1 = new GiftPlayItem(message);
                            // When a playable resource exists, the item gets status 1 and a queue
                            // index by resource kind, checked in this order: MP4 config, then SVGA
                            // config, then a resource not yet ready, which drops the item, else
                            // index 1.
                            DownloadResItem resItem = GiftResourceManager2.getInstance().getPlayableResource(giftPlayItem1);
                            boolean add = true;
                            if (resItem != null) {
                                giftPlayItem1.setStatus(1);
                                if (resItem.hasMp4Config()) {
                                    giftPlayItem1.setQueueIndex(19);
                                } else if (resItem.hasSvgaConfig()) {
                                    giftPlayItem1.setQueueIndex(18);
                                } else if (!resItem.isReady()) {
                                    giftPlayItem1.setQueueIndex(0);
                                    add = false;
                                } else {
                                    giftPlayItem1.setQueueIndex(1);
                                }
                            } else if (!GiftResourceManager2.getInstance().hasPlayableAnim(giftPlayItem1.getModel())) {
                                add = false;
                            } else {
                                giftPlayItem1.setStatus(3);
                                giftPlayItem1.setQueueIndex(1);
                                int level = GiftAnimManager.getInstance().getGiftAnimType(giftPlayItem1.getModel());
                                if (!(level >= 1 && level <= 3) || effectLevels.contains(giftPlayItem1.getMaxCount())) {
                                    add = false;
                                } else {
                                    effectLevels.add(giftPlayItem1.getMaxCount());
                                }
                            }
                            if (add) {
                                items.add(giftPlayItem1);
                            }
                        }
                    }
                }
            }

            //将items变成一个链表。
            if (ListUtils.isNotEmpty(items)) {
                // The source item points to the first expanded item and each expanded item to the
                // next, so items A, B, C form source→A→B→C. The last item's parent is left as it
                // was.
                giftPlayItem.setParent(items.get(0));
                GiftPlayItem item;
                GiftPlayItem nextItem;
                for (int i = 0; i < items.size() - 1; i++) {
                    item = items.get(i);
                    nextItem = items.get(i + 1);
                    item.setParent(nextItem);
                }
            }
        }
    }

    //布局精灵的位置和缩放.
    public static void layoutSprite(GiftSprite sprite, GiftSprite root, int index, int giftCount, float startX, float startY, android.graphics.Bitmap giftBitmap){

        // Sprites with positive centers are left untouched, so each sprite is placed once; a
        // sprite whose center stays at or below zero is recomputed on every call.
        if(sprite.centerX > 0 && sprite.centerY > 0){
            return;
        }

        float scaleWidth = giftBitmap.getWidth() * 1f;
        float scaleHeight = giftBitmap.getHeight() * 1f;
        // Half the unscaled bitmap size, used only for index 0.
        float drawWidth = scaleWidth/2;
        float drawHeight = scaleHeight/2;

        // The anchor is the root's center, so the root must be laid out before the other sprites
        // read it.
        float anchorX = root.centerX;
        float anchorY = root.centerY;

        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("box-gift-anim", "锚点：" + anchorX + " " + anchorY);
        }

        // Index 0 gets full scale and is placed from the start point by giftCount. For counts 5,
        // 6, 7 and 10 its scaledWidth was just set to the bitmap width, so x is startX plus half
        // that width minus 10dp. For a count outside 1 to 10 only the scale is set.
        if(index == 0){
            sprite.setScale(1f, scaleWidth, scaleHeight);
            if(giftCount == 1){
                sprite.centerX = startX;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(60f);
            }else if(giftCount == 2){
                sprite.centerX = startX + drawWidth;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(75f);
            }else if(giftCount == 3){
                sprite.centerX = startX;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(75f);
            }else if(giftCount == 4){
                sprite.centerX = startX + drawWidth;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(75f);
            }else if (giftCount == 5){
                sprite.centerX = startX + sprite.scaledWidth/2 - SystemUtils.dpToPx(10f);
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            }else if(giftCount == 6){
                sprite.centerX = startX + sprite.scaledWidth/2 - SystemUtils.dpToPx(10f);
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            }else if(giftCount == 7){
                sprite.centerX = startX + sprite.scaledWidth/2 - SystemUtils.dpToPx(10f);
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            }else if(giftCount == 8){
                sprite.centerX = startX + drawWidth;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            }else if(giftCount == 9){
                sprite.centerX = startX + drawWidth;
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            } else if(giftCount == 10){
                sprite.centerX = startX + sprite.scaledWidth/2 - SystemUtils.dpToPx(10f);
                sprite.centerY = startY - drawHeight - SystemUtils.dpToPx(65f);
            }
        }

        // Sprites 1 to 9 are placed around the anchor at scales of 0.875, 0.75, 0.625, 0.5 or
        // 0.375 by index. Many offsets are one value for fewer than 5 gifts and another otherwise,
        // and an index above 9 gets neither scale nor position.
        if(index == 1){
            sprite.setScale(0.875f, scaleWidth, scaleHeight);
            // With a root 100px wide and a 100px bitmap, scaledWidth is 87.5, so for 3 gifts the
            // center lies 43.75 + 50 + 15dp left of the anchor. That leaves 15dp between the
            // sprite's right edge and the root's left edge.
            sprite.centerX = anchorX - sprite.scaledWidth/2 - root.scaledWidth/2 - SystemUtils.dpToPx(giftCount < 5 ? 15f : 10f);
            sprite.centerY = anchorY + SystemUtils.dpToPx(giftCount < 5 ? 15f : 10f);
        }

        if(index == 2 || index == 4){
            sprite.setScale(0.75f, scaleWidth, scaleHeight);
            if(index == 2){
                sprite.centerX = anchorX + sprite.scaledWidth/2 + root.scaledWidth/2 + SystemUtils.dpToPx(giftCount < 5 ? 15f : 10f);
                sprite.centerY = anchorY + sprite.scaledHeight/2 + SystemUtils.dpToPx(giftCount < 5 ? 0f : 5f);
            }
            if(index == 4){
                sprite.centerX = anchorX - sprite.scaledWidth/2 - root.scaledWidth/2;
                sprite.centerY = anchorY - root.scaledHeight/2 - SystemUtils.dpToPx(20f);
            }

        }

        if(index == 3 || index == 7){
            sprite.setScale(0.625f, scaleWidth, scaleHeight);
            if(index == 3){
                sprite.centerX = anchorX - root.scaledWidth/2 - sprite.scaledWidth/2 - SystemUtils.dpToPx(giftCount < 5 ? 100f : 90f );
                sprite.centerY = anchorY + sprite.scaledHeight/2 + SystemUtils.dpToPx(giftCount < 5 ? 20f : 25f);
            }

            if(index == 7){
                sprite.centerX = anchorX + SystemUtils.dpToPx(5f);
                sprite.centerY = anchorY - root.scaledHeight/2 - SystemUtils.dpToPx(10f) - sprite.scaledHeight/2;
            }

        }

        if(index == 5 || index == 6 || index == 9){
            sprite.setScale(0.5f, scaleWidth, scaleHeight);
            if(index == 5){
                sprite.centerX = anchorX + root.scaledWidth/2 + sprite.scaledWidth/2 + SystemUtils.dpToPx(10f);
                sprite.centerY = anchorY - sprite.scaledHeight/2 - SystemUtils.dpToPx(5f);
            }

            if(index == 6){
                sprite.centerX = anchorX - sprite.scaledWidth/2 - root.scaledWidth/2 - SystemUtils.dpToPx(90f);
                sprite.centerY = anchorY - SystemUtils.dpToPx(5f);
            }

            if(index == 9){
                sprite.centerX = anchorX - SystemUtils.dpToPx(15f) - sprite.scaledWidth/2;
                sprite.centerY = anchorY - root.scaledHeight/2 - SystemUtils.dpToPx(55f) - sprite.scaledHeight/2;
            }
        }

        if(index == 8){
            sprite.setScale(0.375f, scaleWidth, scaleHeight);
            sprite.centerX = anchorX - root.scaledWidth/2 - SystemUtils.dpToPx(70f) - sprite.scaledWidth/2;
            sprite.centerY = anchorY - root.scaledHeight/2 - SystemUtils.dpToPx(10f);
        }



        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("BoxBatchGiftAnim", "index:" + index + " scale:" + sprite.scale +" centerX:" +  sprite.centerX +
                    " centerY:" + sprite.centerY + " scaleWidth:" + sprite.scaledWidth + " scaleHeight:" + sprite.scaledHeight);
        }

    }

}
