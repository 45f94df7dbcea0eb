/*
 * Pairs a kuqun id with a normal hash, a target hash and a quality level in a form that can be
 * parcelled across Binder or Java-serialized. isAvailable tells whether all four values are filled
 * in. The parcel layout is int, string, string, int, and writeToParcel and readFromParcel must
 * keep it in step.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class KuqunQuality implements Parcelable, Serializable {
    private int kuqunId;
    private String normalHash;
    private String targetHash;
    private int quality;

    /**
     * Raw Creator, so createFromParcel returns Object. The object it returns is always the
     * KuqunQuality built by readFromParcel.
     */
    public static final Parcelable.Creator<KuqunQuality> CREATOR = new Parcelable.Creator() {
        @Override
        public KuqunQuality[] newArray(int i) {
            return new KuqunQuality[i];
        }

        public KuqunQuality readFromParcel(Parcel parcel) {
            // Assigns the fields directly, without setters, in the order writeToParcel produced
            // them.
            KuqunQuality kuqunQuality = new KuqunQuality();
            kuqunQuality.kuqunId = parcel.readInt();
            kuqunQuality.normalHash = parcel.readString();
            kuqunQuality.targetHash = parcel.readString();
            kuqunQuality.quality = parcel.readInt();
            return kuqunQuality;
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }
    };

    public int getKuqunId() {
        return kuqunId;
    }

    public void setKuqunId(int kuqunId) {
        this.kuqunId = kuqunId;
    }

    public String getNormalHash() {
        return normalHash;
    }

    public void setNormalHash(String normalHash) {
        this.normalHash = normalHash;
    }

    public String getTargetHash() {
        return targetHash;
    }

    public void setTargetHash(String targetHash) {
        this.targetHash = targetHash;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isAvailable() {
        // True only with a positive id, two non-empty hashes and a quality of at least 0. For
        // example, id 5 with hashes "a" and "b" and quality 0 passes, while quality -1 or an empty
        // targetHash fails.
        return kuqunId > 0
                && normalHash != null && !TextUtils.isEmpty(normalHash)
                && targetHash != null && !TextUtils.isEmpty(targetHash)
                && quality >= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 对象对应字段值写入序列化对象
        dest.writeInt(kuqunId);
        // These two strings must stay in this order, between the two ints, or readFromParcel swaps
        // or misreads them.
        dest.writeString(normalHash);
        dest.writeString(targetHash);
        dest.writeInt(quality);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }
}
