package com.zaltatro.common.player.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who started a playback or a song action: the path of the page it came from, or a numeric
 * source for starts without a page. Travels with the song through the player service.
 */
public class Initiator implements Parcelable {

    private String pagePath;
    private long source;

    private Initiator(String pagePath, long source) {
        this.pagePath = pagePath;
        this.source = source;
    }

    /**
     * Started from the page with the given path.
     */
    public static Initiator create(String pagePath) {
        return new Initiator(pagePath, 0L);
    }

    /**
     * Started by a source without a page, identified by a number.
     */
    public static Initiator espCreate(long source) {
        return new Initiator(null, source);
    }

    /**
     * Attaches the path of the page the start came from; returns this initiator.
     */
    public Initiator carryPagePath(String pagePath) {
        this.pagePath = pagePath;
        return this;
    }

    /**
     * The page path, null for a start without a page.
     */
    public String peekPagePath() {
        return pagePath;
    }

    /**
     * Takes over the page path and source of the other initiator; a null one changes nothing.
     */
    public void update(Initiator other) {
        if (other != null) {
            pagePath = other.pagePath;
            source = other.source;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pagePath);
        dest.writeLong(source);
    }

    public static final Creator<Initiator> CREATOR = new Creator<Initiator>() {
        @Override
        public Initiator createFromParcel(Parcel in) {
            return new Initiator(in.readString(), in.readLong());
        }

        @Override
        public Initiator[] newArray(int size) {
            return new Initiator[size];
        }
    };

    @Override
    public String toString() {
        return pagePath != null ? pagePath : "source:" + source;
    }
}
