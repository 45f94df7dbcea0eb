package com.privoZo.android.huwai;

/**
 * An outdoor recognition result: the recognised type, its score, the status and whether the
 * result covers a finished batch of frames (returnFlag 1).
 */
public class HuwaiInfo {
    public float score;
    public HuwaiType _huwaitype;
    public int status;
    public int returnFlag;

    /** A recognised type by its label. */
    public static class HuwaiType {
        public int label;
    }
}
