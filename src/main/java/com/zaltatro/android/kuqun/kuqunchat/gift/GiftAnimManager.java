package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.SizeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The gift animation queue of the group chat. Items wait in one queue per status: 7 big gifts with
 * their own resource, 1 big gifts with a spare resource only, 2 to 4 middle gifts, 5 small gifts
 * shown in the gift bars and 6 the items waiting for the render surface. Gifts the user sent
 * (notice) go ahead of the others in their queue; otherwise the order is first in, first out.
 * Taking an item (poll, peek, find) removes it from its queue.
 * <p>
 * It also keeps the running combo price per combo title and the identity coin tiers a combo
 * passes while its price grows.
 */
public class GiftAnimManager {

    /**
     * Coins a combo must reach for identity rank 1, 2, ... An item of rank r plays the level
     * animation whose resource id is r.
     */
    private static final int[] IDENTITY_COINS = {1000, 5000, 10000, 50000, 100000};

    /**
     * Order in which the big-gift queues hand out their next item.
     */
    private static final int[] BIG_GIFT_STATUSES = {7, 1, 2, 3, 4};

    /**
     * Queues a combo continuation can wait in.
     */
    private static final int[] COMBO_STATUSES = {2, 3, 4, 5};

    private static volatile GiftAnimManager instance;

    private final Map<Integer, LinkedList<Entry>> queues = new HashMap<>();
    private final Map<String, SizeInfo> comboInfos = new HashMap<>();
    private String currentGiftKey;

    /**
     * A fallback level animation: the resource id to look for and the level it belongs to; a
     * caller walks down with depth - 1 while depth is above 1.
     */
    public static class AnimFallback {
        public final int resId;
        public final int depth;

        public AnimFallback(int resId, int depth) {
            this.resId = resId;
            this.depth = depth;
        }
    }

    /**
     * The identity rank a combo price has reached and the coins of that rank.
     */
    public static class PriceResult {
        public final int rank;
        public final int coins;

        public PriceResult(int rank, int coins) {
            this.rank = rank;
            this.coins = coins;
        }
    }

    private static class Entry {
        final GiftPlayItem item;
        final boolean notice;

        Entry(GiftPlayItem item, boolean notice) {
            this.item = item;
            this.notice = notice;
        }
    }

    public static GiftAnimManager getInstance() {
        if (instance == null) {
            synchronized (GiftAnimManager.class) {
                if (instance == null) {
                    instance = new GiftAnimManager();
                }
            }
        }
        return instance;
    }

    private LinkedList<Entry> queue(int status) {
        LinkedList<Entry> list = queues.get(status);
        if (list == null) {
            list = new LinkedList<>();
            queues.put(status, list);
        }
        return list;
    }

    /**
     * Puts the item into the queue of status, which it takes as its own status. A notice item (one
     * the user sent) goes behind the other notice items, ahead of the rest.
     */
    public synchronized void enqueue(GiftPlayItem item, boolean notice, int status) {
        if (item == null) {
            return;
        }
        item.setStatus(status);
        LinkedList<Entry> list = queue(status);
        Entry entry = new Entry(item, notice);
        if (!notice) {
            list.addLast(entry);
            return;
        }
        int index = 0;
        for (Entry e : list) {
            if (!e.notice) {
                break;
            }
            index++;
        }
        list.add(index, entry);
    }

    /**
     * When a gift of the same combo already waits in a bar or middle queue, the item joins that
     * queue right behind it and true is returned; otherwise nothing is queued.
     */
    public synchronized boolean tryEnqueueCombo(GiftPlayItem item) {
        if (item == null || !item.hasModel()) {
            return false;
        }
        for (int status : COMBO_STATUSES) {
            LinkedList<Entry> list = queue(status);
            int last = -1;
            boolean notice = false;
            for (int i = 0; i < list.size(); i++) {
                Entry e = list.get(i);
                if (isSameGift(e.item, item)) {
                    last = i;
                    notice = e.notice;
                }
            }
            if (last >= 0) {
                item.setStatus(status);
                list.add(last + 1, new Entry(item, notice));
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the head of the queue of status, or null when it is empty.
     */
    public synchronized GiftPlayItem peekQueue(int status) {
        LinkedList<Entry> list = queue(status);
        return list.isEmpty() ? null : list.removeFirst().item;
    }

    public synchronized GiftPlayItem pollGift(int status) {
        return peekQueue(status);
    }

    public synchronized boolean hasQueued(int status) {
        return !queue(status).isEmpty();
    }

    public synchronized boolean hasGift(int status) {
        return hasQueued(status);
    }

    /**
     * Takes the first big or middle gift whose text is the given non-empty tag; null when there is
     * none.
     */
    public synchronized GiftPlayItem findByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return findNextByTag(tag);
    }

    /**
     * Takes the next big or middle gift, queue by queue: with an empty tag the first waiting item,
     * otherwise the first one whose text is tag.
     */
    public synchronized GiftPlayItem findNextByTag(String tag) {
        for (int status : BIG_GIFT_STATUSES) {
            Iterator<Entry> it = queue(status).iterator();
            while (it.hasNext()) {
                GiftPlayItem item = it.next().item;
                if (TextUtils.isEmpty(tag) || TextUtils.equals(tag, item.getText())) {
                    it.remove();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Puts an item taken by findNextByTag back at the head of its queue, tagged with tag when the
     * item has no text of its own.
     */
    public synchronized void replaceItem(GiftPlayItem item, String tag) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getText()) && !TextUtils.isEmpty(tag)) {
            item.setText(tag);
        }
        queue(item.getStatus()).addFirst(new Entry(item, false));
    }

    /**
     * Empties every queue and forgets the combo prices.
     */
    public synchronized void clearAll() {
        queues.clear();
        comboInfos.clear();
        currentGiftKey = null;
    }

    /**
     * Two items belong to the same combo when both carry a message of the same group, sender,
     * receiver and gift, and the same combo title.
     */
    public boolean isSameGift(GiftPlayItem a, GiftPlayItem b) {
        if (a == null || b == null || !a.hasModel() || !b.hasModel()) {
            return false;
        }
        GiftMessage m1 = a.getModel();
        GiftMessage m2 = b.getModel();
        return m1.getGroupId() == m2.getGroupId()
                && m1.getUserId() == m2.getUserId()
                && m1.getRUserId() == m2.getRUserId()
                && m1.getGiftId() == m2.getGiftId()
                && TextUtils.equals(a.getTitle(), b.getTitle());
    }

    /**
     * True when a gift with this id waits in a bar or middle queue.
     */
    public synchronized boolean isGiftQueued(String giftId) {
        if (TextUtils.isEmpty(giftId)) {
            return false;
        }
        for (int status : COMBO_STATUSES) {
            for (Entry e : queue(status)) {
                if (e.item.hasModel() && giftId.equals(String.valueOf(e.item.getModel().getGiftId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Key (title, else gift id) of the last item findNextGift handed out.
     */
    public synchronized String getCurrentGiftKey() {
        return currentGiftKey;
    }

    /**
     * Takes the next waiting item of the same combo as current whose running sum is above the
     * count already shown; null when there is none.
     */
    public synchronized GiftPlayItem findNextGift(GiftPlayItem current, int displayCount) {
        if (current == null) {
            return null;
        }
        for (int status : COMBO_STATUSES) {
            Iterator<Entry> it = queue(status).iterator();
            while (it.hasNext()) {
                GiftPlayItem item = it.next().item;
                if (isSameGift(current, item) && item.getModel().getSum() > displayCount) {
                    it.remove();
                    currentGiftKey = item.hasTitle() ? item.getTitle() : String.valueOf(item.getModel().getGiftId());
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * True while an item of this gift id waits for the render surface.
     */
    public synchronized boolean isAnimBusy(int giftId) {
        for (Entry e : queue(6)) {
            if (e.item.getMaxCount() == giftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A gift can run a combo when it has an id and a price.
     */
    public boolean canPlayGift(int giftId, int giftPrice) {
        return giftId > 0 && giftPrice > 0;
    }

    /**
     * The item's gift at its unit price (coins divided by count).
     */
    public boolean canPlayGift(GiftPlayItem item) {
        if (item == null || !item.hasModel()) {
            return false;
        }
        GiftMessage model = item.getModel();
        int unitPrice = model.getNums() > 0 ? (int) (model.getRatio() / model.getNums()) : 0;
        return canPlayGift(model.getGiftId(), unitPrice);
    }

    public synchronized SizeInfo getComboInfo(GiftPlayItem item) {
        if (item == null || !item.hasTitle()) {
            return null;
        }
        return comboInfos.get(item.getTitle());
    }

    public synchronized void putComboInfo(String title, SizeInfo info) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        comboInfos.put(title, info);
    }

    /**
     * The highest identity rank above fromRank whose coins price reaches and that is above the
     * coins already reached (lastCoins); null when no new rank is reached.
     */
    public PriceResult priceOf(float price, int fromRank, int lastCoins) {
        for (int rank = IDENTITY_COINS.length; rank > fromRank; rank--) {
            int coins = IDENTITY_COINS[rank - 1];
            if (price >= coins && coins > lastCoins) {
                return new PriceResult(rank, coins);
            }
        }
        return null;
    }

    /**
     * Coins of an identity rank; 0 for a rank outside the tiers.
     */
    public int getIdentityCoin(int rank) {
        if (rank < 1 || rank > IDENTITY_COINS.length) {
            return 0;
        }
        return IDENTITY_COINS[rank - 1];
    }

    /**
     * The animation type the server gives the gift: 0 none, 1 to 3 the middle animations played
     * from the model package.
     */
    public int getGiftAnimType(GiftMessage message) {
        return message != null ? message.getGiftType() : 0;
    }

    /**
     * The level animation to try for level, or null below level 1.
     */
    public AnimFallback resolveFallback(GiftMessage message, int level) {
        if (message == null || level < 1) {
            return null;
        }
        int depth = Math.min(level, IDENTITY_COINS.length);
        return new AnimFallback(depth, depth);
    }
}
