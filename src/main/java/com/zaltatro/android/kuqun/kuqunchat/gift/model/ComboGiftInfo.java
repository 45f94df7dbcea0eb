/*
 * Builds a combo gift record from a GiftComboInfo bean, copying its fields and deriving a per-gift
 * unit price, a piece count and a local unique key. After construction only the gift count and the
 * played and finished flags can change, and the totals are recomputed from the stored fields on
 * each call. The no-argument constructor leaves every field at its default, so a piece count of 0
 * is read as 1 and the unique key is null.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.model;

import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEffect;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

public class ComboGiftInfo {
    private long comboId;
    private int giftId;
    private int level;
    private String senderIcon;
    private int userId;
    private int unitPrice;
    private int totalGiftNum;
    private long sendTime;
    private boolean enabled;
    private String senderName;
    private boolean finished;
    private int comboMode;
    private int comboCount;
    private String comboName;
    private boolean animated;
    private boolean played;
    private int pieceCount;
    private String uniqueKey;
    private SpecialGiftEffect specialEffect;

    public ComboGiftInfo() {
    }

    public ComboGiftInfo(GiftComboInfo comboInfo) {
        comboId = comboInfo.getComboId();
        giftId = comboInfo.getGiftId();
        userId = comboInfo.getUserId();
        sendTime = comboInfo.getSendTime();
        senderName = comboInfo.getSenderName();
        senderIcon = comboInfo.getSenderIcon();
        totalGiftNum = comboInfo.getTotalGiftNum();
        // Integer division needs a non-zero gift count and truncates, e.g. a total price of 250
        // over 3 gifts gives 83; a later setTotalGiftNum does not change the unit price.
        unitPrice = comboInfo.getTotalPrice() / totalGiftNum;
        finished = comboInfo.isFinished();
        comboMode = comboInfo.getComboMode();
        comboCount = comboInfo.getComboCount();
        comboName = comboInfo.getComboName();
        animated = comboInfo.isAnimated();
        enabled = comboInfo.isEnabled();
        specialEffect = comboInfo.getSpecialEffect();
        level = comboInfo.getLevel();
        // Relies on enabled being assigned above, since isEnabled reads that field; a disabled
        // combo or an empty piece list counts as one piece.
        pieceCount = isEnabled() && ListUtils.isNotEmpty(comboInfo.getPieceList()) ? comboInfo.getPieceList().size() : 1;

        // Current user id, an underscore and the server time in milliseconds, so two records built
        // by the same user in the same millisecond share a key.
        uniqueKey = UserInfoHelper.getUserId() + "_" + SystemUtils.getServerTimeMillis();
        played = false;
    }

    public int getLevel(){
        return level;
    }

    public boolean isComboMode() {
        return comboMode == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Combo count times gift count, e.g. 5 combos of 3 gifts give 15; reflects any later
     * setTotalGiftNum.
     */
    public int getTotalValue() {
        return comboCount * totalGiftNum;
    }

    public int getSenderId() {
        return userId;
    }

    public long getComboId() {
        return comboId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    /**
     * Unit price times at least one piece, e.g. 83 with 3 pieces gives 249.
     */
    public int getTotalPrice() {
        return Math.max(1, pieceCount) * unitPrice;
    }

    public int getPieceCount() {
        return Math.max(1, pieceCount);
    }

    public int getTotalGiftNum() {
        return totalGiftNum;
    }

    public void setTotalGiftNum(int totalGiftNum) {
        this.totalGiftNum = totalGiftNum;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "ComboGiftInfo{" +
                "giftId=" + giftId +
                ", totalGiftNum=" + totalGiftNum +
                '}';
    }

    public String getComboName() {
        return comboName;
    }

    public boolean isAnimated() {
        return animated;
    }

}
