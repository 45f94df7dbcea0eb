package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The mic-position message of a multi-room PK that the star side puts into the stream's SEI
 * data while the seats move (JSON both ways).
 */
public class MultiPkMicEntity implements BaseEntity {
    private int type;
    private MicData data;

    public int getType() {
        return type;
    }

    public MicData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MultiPkMicEntity{type=" + type + ", data=" + data + "}";
    }

    public static class MicData implements BaseEntity {
        private PosEntity posInfos;

        public PosEntity getPosInfos() {
            return posInfos;
        }

        @Override
        public String toString() {
            return "MicData{posInfos=" + posInfos + "}";
        }
    }

    /**
     * r is the room the positions belong to; t the phase: 1 the move started, 2 the mixed stream
     * took the new positions, 3 mixing them failed.
     */
    public static class PosEntity implements BaseEntity {
        private int r;
        private int t;

        public int getR() {
            return r;
        }

        public int getT() {
            return t;
        }

        @Override
        public String toString() {
            return "PosEntity{r=" + r + ", t=" + t + "}";
        }
    }
}
