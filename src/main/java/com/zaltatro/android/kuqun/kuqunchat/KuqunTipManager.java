/*
 * Process-wide queue of chat tips, kept as one list per tip type, with the tip last taken out held
 * as the current tip. addTip accepts only types 1 to 5 with non-empty content, stores that content
 * on the tip and marks tips as showing. pollNextTip drains the types in a fixed priority order and
 * skips entries whose content is empty. The current-tip getters read whichever tip was taken out
 * last. dismissCurrentTip and clearTips reset the showing flag. TipMessage is a chained builder
 * whose message-named setters write into its display fields.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.framework.common.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KuqunTipManager {
    private static volatile KuqunTipManager instance;
    /**
     * Set by popTip and pollNextTip; after a poll that finds nothing it is null, and the getters
     * return their defaults.
     */
    private TipMessage currentTip;
    /**
     * Volatile, so a change made on one thread is seen on others.
     */
    private volatile boolean tipShowing;
    /**
     * Keyed by tip type; each list is wrapped with Collections.synchronizedList when first
     * created.
     */
    private SparseArray<List<TipMessage>> tipsByType = new SparseArray<>();

    public static KuqunTipManager getInstance() {
        if (instance == null) {
            synchronized (KuqunTipManager.class) {
                if (instance == null) {
                    instance = new KuqunTipManager();
                }
            }
        }
        return instance;
    }

    public void addTip(TipMessage tipMessage, SpannableStringBuilder spannableStringBuilder) {
        // Null tips and empty content are dropped before the type is checked.
        if (TextUtils.isEmpty(spannableStringBuilder) || tipMessage == null) {
            return;
        }
        // Other types are ignored and leave the showing flag unchanged.
        if (tipMessage.type == 1 || tipMessage.type == 2 || tipMessage.type == 3 || tipMessage.type == 4 || tipMessage.type == 5) {
            this.tipShowing = true;
            List list = this.tipsByType.get(tipMessage.type);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList());
                this.tipsByType.put(tipMessage.type, list);
            }
            // setContent returns the tip itself, so the stored element is the caller's object with
            // its content replaced.
            list.add(tipMessage.setContent(spannableStringBuilder));
        }
    }

    // Types are polled in priority order: 4, 3, 2, 1, then 5
    public TipMessage pollNextTip() {
        // Example: with one type-1 and one type-3 tip queued, the first poll returns the type-3
        // tip, the second the type-1 tip, and a third returns null.
        TipMessage popTip = popTip(4);
        this.currentTip = popTip;
        if (popTip == null) {
            this.currentTip = popTip(3);
        }
        if (this.currentTip == null) {
            this.currentTip = popTip(2);
        }
        if (this.currentTip == null) {
            this.currentTip = popTip(1);
        }
        if (this.currentTip == null) {
            this.currentTip = popTip(5);
        }
        return this.currentTip;
    }

    public TipMessage popTip(int i) {
        List list = this.tipsByType.get(i);
        // An absent or empty list yields null.
        if (ListUtils.isNotEmpty(list)) {
            this.currentTip = (TipMessage) list.remove(0);
            // A null or empty entry is discarded and the next one in the same list is tried,
            // recursing once per unusable entry until a usable tip or an empty list is reached.
            if (this.currentTip == null || TextUtils.isEmpty(this.currentTip.getContent())) {
                return popTip(i);
            }
            return this.currentTip;
        }
        return null;
    }

    public boolean hasUrgentTips() {
        // True while type 1 or type 2 still has queued tips; the current tip isn't counted.
        return ListUtils.isNotEmpty(this.tipsByType.get(1)) || ListUtils.isNotEmpty(this.tipsByType.get(2));
    }

    public TipMessage getCurrentTip() {
        return this.currentTip;
    }

    public int getCurrentTipType() {
        // Returns -1 when there is no current tip.
        return this.currentTip != null ? this.currentTip.getType() : -1;
    }

    public int getCurrentTipFrom() {
        return this.currentTip != null ? this.currentTip.from : 0;
    }

    public boolean isCurrentTypeTwo() {
        return getCurrentTipType() == 2;
    }

    public long getCurrentTipId() {
        // Returns 0 when no tip is current, as getCurrentTipFrom does.
        return this.currentTip != null ? this.currentTip.tipId : 0;
    }

    public boolean isTipShowing() {
        return this.tipShowing;
    }

    public void setTipShowing(boolean z) {
        this.tipShowing = z;
    }

    public void dismissCurrentTip() {
        setTipShowing(false);
        this.currentTip = null;
    }

    public void clearTips() {
        // Queued tips are dropped but the current tip is kept; dismissCurrentTip clears that.
        this.tipsByType.clear();
        this.tipShowing = false;
    }

    /**
     * A text with a prefix and a suffix, stored on a tip as its click info.
     */
    public static class TipContent {
        public String prefix;
        public SpannableStringBuilder text;
        public String suffix;

        public TipContent(SpannableStringBuilder text, String prefix, String suffix) {
            this.text = text;
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FromOfTip {
    }

    public static class TipMessage {
        private int from;
        private String actionText;
        private String actionUrl;
        private SpannableStringBuilder content;
        private TipContent clickInfo;
        private int extraInt;
        private String extraText;
        private boolean highlight;
        private int priority;
        private TipStyle style;
        private String subtitle;
        private String title;
        private long tipId;
        /**
         * elapsedRealtime at construction; setTimestamp and refreshTimestamp replace it.
         */
        private long timestamp = SystemClock.elapsedRealtime();
        private int type;
        /**
         * Stays -1 until setValidUntil or setShowDuration sets it.
         */
        private long validUntil = -1;
        /**
         * Set only by setGlobal; nothing clears it.
         */
        private boolean global;

        /**
         * The type decides which queue addTip uses, and no setter changes it afterwards.
         */
        public TipMessage(int i) {
            this.type = i;
        }

        public int getPriority() {
            return this.priority;
        }

        /**
         * Every setter returns this so calls can be chained, as addTip does with setContent.
         */
        public TipMessage setPriority(int i) {
            this.priority = i;
            return this;
        }

        public TipMessage setContent(SpannableStringBuilder spannableStringBuilder) {
            this.content = spannableStringBuilder;
            return this;
        }

        public TipMessage setTitle(String str) {
            this.title = str;
            return this;
        }

        public TipMessage setStyle(TipStyle tipStyle) {
            this.style = tipStyle;
            return this;
        }

        public TipMessage setHighlight(boolean z) {
            this.highlight = z;
            return this;
        }

        public TipMessage setClickInfo(TipContent tipContent) {
            this.clickInfo = tipContent;
            return this;
        }

        public TipMessage setTipId(long j) {
            this.tipId = j;
            return this;
        }

        public int getType() {
            return this.type;
        }

        public TipMessage setSubtitle(String str) {
            this.subtitle = str;
            return this;
        }

        public TipMessage setFrom(int i) {
            this.from = i;
            return this;
        }

        public TipMessage setValidUntil(long j) {
            this.validUntil = j;
            return this;
        }

        public int getFrom() {
            return this.from;
        }

        public TipMessage setExtraText(String str) {
            this.extraText = str;
            return this;
        }

        public TipMessage setExtraInt(int i) {
            this.extraInt = i;
            return this;
        }

        public String getTitle() {
            return this.title;
        }

        public TipMessage setActionUrl(String str) {
            this.actionUrl = str;
            return this;
        }

        public SpannableStringBuilder getContent() {
            return this.content;
        }

        public TipMessage setActionText(String str) {
            this.actionText = str;
            return this;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public boolean isHighlight() {
            return this.highlight;
        }

        public int getExtraInt() {
            return this.extraInt;
        }

        public String getExtraText() {
            return this.extraText;
        }

        public String getActionUrl() {
            return this.actionUrl;
        }

        public String getActionText() {
            return this.actionText;
        }

        public TipStyle getStyle() {
            return this.style;
        }

        public long getValidUntil() {
            return this.validUntil;
        }

        public TipContent getClickInfo() {
            return this.clickInfo;
        }

        /*
         * The message parsers fill the tip under the names of the message fields. Each of these
         * writes the field the tip view reads: the message type is the tip's from, the icon url its
         * title, the text and back colours its action text and action url, the group id its extra
         * int, the h5 link its extra text, the message id its subtitle and the gift id its
         * priority.
         */

        public TipMessage setMsgType(int msgType) {
            return setFrom(msgType);
        }

        /** Same as setMsgType: the ids of the headline tips are their message types. */
        public TipMessage setId(int id) {
            return setFrom(id);
        }

        public TipMessage setImage(String imageUrl) {
            return setTitle(imageUrl);
        }

        public TipMessage setImageUrl(String imageUrl) {
            return setTitle(imageUrl);
        }

        public TipMessage setTextColor(String textColor) {
            return setActionText(textColor);
        }

        public TipMessage setBackColor(String backColor) {
            return setActionUrl(backColor);
        }

        public TipMessage setGroupId(int groupId) {
            return setExtraInt(groupId);
        }

        public TipMessage setLinkUrl(String linkUrl) {
            return setExtraText(linkUrl);
        }

        public TipMessage setMsgId(String msgId) {
            return setSubtitle(msgId);
        }

        public TipMessage setGiftId(int giftId) {
            return setPriority(giftId);
        }

        /** Whether the tip is about the own user; such tips are shown highlighted. */
        public TipMessage setTarget(boolean target) {
            return setHighlight(target);
        }

        public TipMessage setTipStyle(TipStyle tipStyle) {
            return setStyle(tipStyle);
        }

        public TipMessage setTipContent(TipContent tipContent) {
            return setClickInfo(tipContent);
        }

        /** How long the tip stays valid, in ms from its timestamp (see getValidUntil). */
        public TipMessage setShowDuration(long duration) {
            return setValidUntil(duration);
        }

        public long getShowDuration() {
            return getValidUntil();
        }

        /** Marks the tip as a broadcast to every room, not only this room's. */
        public TipMessage setGlobal() {
            this.global = true;
            return this;
        }

        public boolean isGlobal() {
            return global;
        }

        /** Sets the elapsedRealtime the tip's validity is counted from. */
        public TipMessage setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TipMessage refreshTimestamp() {
            // Restarts the validity window from now.
            this.timestamp = SystemClock.elapsedRealtime();
            return this;
        }

        public long getTimestamp() {
            return this.timestamp;
        }
    }

    /**
     * A label and a colour array with a span range, attached to a tip through setStyle.
     */
    public static class TipStyle {
        public static int STYLE_DOUBLE = 2;
        public static int STYLE_SINGLE = 1;
        private int[] colors;
        private String label;
        private int spanEnd;
        private int spanStart;

        public TipStyle(String label, int[] colors, int spanStart, int spanEnd) {
            this.label = label;
            // The array is stored as given, so later changes the caller makes to it show through
            // getColors.
            this.colors = colors;
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
        }

        public String getLabel() {
            return this.label;
        }

        public int[] getColors() {
            return this.colors;
        }

        public int getSpanStart() {
            return this.spanStart;
        }

        public int getSpanEnd() {
            return this.spanEnd;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeOfTip {
    }
}
