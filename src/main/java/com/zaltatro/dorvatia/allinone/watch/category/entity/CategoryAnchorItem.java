package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One anchor row of the home recommendation list. A talent headline row carries no room of its
 * own; it holds the headline's anchors in data.
 */
public class CategoryAnchorItem extends CategoryAnchorInfo {

    public List<CategoryAnchorItem> data;

    /** A reward row (a fan's reward for a song, rewardType 1, or a dance, 2): its line and amount. */
    public String subCoverTxt;
    public long rewardAmount;
    public int rewardType;

    public CategoryAnchorItem() {
        super();
    }

    /** Reads what CategoryAnchorInfo writes, then the headline's anchors. */
    protected CategoryAnchorItem(Parcel in) {
        super(in);
        this.data = in.createTypedArrayList(CREATOR);
        this.subCoverTxt = in.readString();
        this.rewardAmount = in.readLong();
        this.rewardType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.data);
        dest.writeString(this.subCoverTxt);
        dest.writeLong(this.rewardAmount);
        dest.writeInt(this.rewardType);
    }

    public String getSubCoverTxt() {
        return subCoverTxt;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    /** A room row (itemType 1, the rows that have a room and can be offline). */
    public boolean isRoom() {
        return itemType == 1;
    }

    /** A guessing-game room: sing and guess (singAndGuess) or draw and guess (drawAndGuess). */
    public boolean isGuessingRoom() {
        return isSingAndGuess() || isDrawAndGuess();
    }

    public boolean isTalentHeadline() {
        return data != null && !data.isEmpty();
    }

    /** A row the server pins to a place in the list (it sends a position for it). */
    public boolean isFixedPosition() {
        return getPosition() > 0;
    }

    public static final Parcelable.Creator<CategoryAnchorItem> CREATOR = new Parcelable.Creator<CategoryAnchorItem>() {
        @Override
        public CategoryAnchorItem createFromParcel(Parcel source) {
            return new CategoryAnchorItem(source);
        }

        @Override
        public CategoryAnchorItem[] newArray(int size) {
            return new CategoryAnchorItem[size];
        }
    };
}
