/*
 * Carries one relation invitation or refusal and passes between components as a Parcelable. The
 * parcel constructor reads twelve fields back in the order writeToParcel writes them, with
 * giftCoin kept as text on both sides. equals and hashCode look only at kugouId, so in a HashSet,
 * a map key or a contains check, a second update with the same kugouId counts as a duplicate even
 * when its type, countDown or message differ. A type other than the two constants makes both
 * isReceiveType and isRefuseType return false.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A relation update pushed to the party room: an invitation to a relation (with its name, colour,
 * gift share and a countdown before it is refused), or the invitee's refusal with a message. The
 * inviter is identified by kugouId; two updates from the same inviter are the same invitation.
 */
public class RelationUpdateEntity implements BaseEntity, Parcelable {
    /** type of an invitation the receiver may accept or refuse. */
    public static final int TYPE_RECEIVE = 1;
    /** type of a refusal sent back to the inviter. */
    public static final int TYPE_REFUSE = 2;

    private int type;
    private long kugouId;
    private String nickName;
    private String userLogo;
    private String intiNickName;
    private String intiUserLogo;
    private String relationFirstName;
    private String color;
    private String giftLogo;
    private String giftCoin;
    private int countDown;
    private String message;

    public RelationUpdateEntity() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Adding a field means adding
     * it at the same position on both sides, or every later field is read from the wrong bytes.
     */
    protected RelationUpdateEntity(Parcel in) {
        type = in.readInt();
        kugouId = in.readLong();
        nickName = in.readString();
        userLogo = in.readString();
        intiNickName = in.readString();
        intiUserLogo = in.readString();
        relationFirstName = in.readString();
        color = in.readString();
        giftLogo = in.readString();
        // Read as a String to match writeString, not as a number. A change of type must be made on
        // both sides at once.
        giftCoin = in.readString();
        countDown = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(kugouId);
        dest.writeString(nickName);
        dest.writeString(userLogo);
        dest.writeString(intiNickName);
        dest.writeString(intiUserLogo);
        dest.writeString(relationFirstName);
        dest.writeString(color);
        dest.writeString(giftLogo);
        dest.writeString(giftCoin);
        dest.writeInt(countDown);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object through this public static final field named CREATOR. newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<RelationUpdateEntity> CREATOR = new Creator<RelationUpdateEntity>() {
        @Override
        public RelationUpdateEntity createFromParcel(Parcel in) {
            return new RelationUpdateEntity(in);
        }

        @Override
        public RelationUpdateEntity[] newArray(int size) {
            return new RelationUpdateEntity[size];
        }
    };

    /**
     * The default type 0, which holds until data sets a type, is neither receive nor refuse.
     */
    public boolean isReceiveType() {
        return type == TYPE_RECEIVE;
    }

    public boolean isRefuseType() {
        return type == TYPE_REFUSE;
    }

    public int getType() {
        return type;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getIntiNickName() {
        return intiNickName;
    }

    public String getIntiUserLogo() {
        return intiUserLogo;
    }

    public String getRelationFirstName() {
        return relationFirstName;
    }

    public String getColor() {
        return color;
    }

    public String getGiftLogo() {
        return giftLogo;
    }

    public String getGiftCoin() {
        return giftCoin;
    }

    public int getCountDown() {
        return countDown;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RelationUpdateEntity)) {
            return false;
        }
        // Compares only kugouId, so updates of either type from the same kugouId are equal,
        // whatever their other fields hold.
        return kugouId == ((RelationUpdateEntity) o).kugouId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same result as
        // Long.hashCode. For example, kugouId 0x100000002 gives 1 ^ 2 = 3. Equal ids always give
        // equal hashes, which keeps this consistent with equals.
        return (int) (kugouId ^ (kugouId >>> 32));
    }
}
