/*
 * Wraps a configuration key string, mapping null to an empty string, and bases equality and
 * hashing on that string so that separately built keys match in maps. It can also be written to a
 * Parcel and rebuilt from one.
 */
package com.zaltatro.common.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置表key
 * 
 */
public class ConfigKey implements Parcelable {

    public final String key;

    public ConfigKey(String key) {
        // Mapping null to "" keeps key non-null for hashCode and equals, so new ConfigKey(null)
        // equals new ConfigKey("").
        if (key == null) {
            this.key = "";
        } else {
            this.key = key;
        }
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ConfigKey) {
            ConfigKey index = (ConfigKey) o;
            return (this.key.equals(index.key));
        }
        return super.equals(o);
    }

    /**
     * Parcelable的实现类中必须包含这个属性(可以用来反序列化)
     */
    public static final Parcelable.Creator<ConfigKey> CREATOR = new Parcelable.Creator<ConfigKey>() {

        @Override
        public ConfigKey createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public ConfigKey[] newArray(int size) {
            return newKeyArray(size);
        }

        public ConfigKey readFromParcel(Parcel in) {
            // A null string read from the parcel becomes an empty key through the constructor.
            ConfigKey key = new ConfigKey(in.readString());
            return key;
        }

        public ConfigKey[] newKeyArray(int size) {
            return new ConfigKey[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
