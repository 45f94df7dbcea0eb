/*
 * Carries one mic packet: a layout type, an integer r, a timestamp t, per-mic volume entries, a
 * list of mute integers and the star ids. Fields are private and reached through getters and
 * setters. The list getters return the stored list itself, so a caller that edits it changes this
 * packet. The nested type pairs a mic index, a user id string and a float volume.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.ArrayList;
import java.util.List;

public class TsPacketData implements BaseEntity, BaseMarker {
    private int layouttype;
    private int r;
    /**
     * Marked transient, so Java serialization and other serializers that honour the modifier leave
     * it out; within this class only setT writes it.
     */
    private transient long t;
    /**
     * The lists start empty rather than null, but a setter can still replace any of them with
     * null, which toString handles for mute and volInfos.
     */
    private List<TsMicVolumeData> volInfos = new ArrayList<>();
    private List<Integer> mute = new ArrayList<>();
    private ArrayList<Long> starList = new ArrayList<>();

    public int getLayouttype() {
        return layouttype;
    }

    public void setLayouttype(int layouttype) {
        this.layouttype = layouttype;
    }

    public ArrayList<Long> getStarList() {
        return starList;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getR() {
        return r;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public List<Integer> getMute() {
        return mute;
    }

    public void setMute(List<Integer> mute) {
        this.mute = mute;
    }

    public void setStarList(ArrayList<Long> starList) {
        this.starList = starList;
    }

    public List<TsMicVolumeData> getVolInfos() {
        return volInfos;
    }

    public void setVolInfos(List<TsMicVolumeData> volInfos) {
        this.volInfos = volInfos;
    }

    @Override
    public String toString() {
        // Prints t, r, mute and volInfos only, leaving out layouttype and starList; a null list
        // prints as the word null instead of throwing.
        return "TsPacketData{"
                + "t=" + t
                + ", r=" + r
                + ", mute=" + (mute != null ? mute.toString() : "null")
                + ", volInfos=" + (volInfos != null ? volInfos.toString() : "null")
                + "}";
    }

    /**
     * One entry of volInfos.
     */
    public static class TsMicVolumeData implements BaseEntity, BaseMarker {
        private int m;                           //micIndex
        /**
         * Starts empty, so getU returns a non-null string until setU stores something else.
         */
        private String u = "";         //uid
        private float v;                           //volume

        public int getM() {
            return m;
        }

        public void setM(int m) {
            this.m = m;
        }

        public String getU() {
            return u;
        }

        public void setU(String u) {
            this.u = u;
        }

        public float getV() {
            return v;
        }

        public void setV(float v) {
            this.v = v;
        }

        @Override
        public String toString() {
            return "TsMicVolumeData{"
                    + ", m=" + m
                    + ", u='" + u + '\''
                    + ", v=" + v
                    + '}';
        }
    }
}
