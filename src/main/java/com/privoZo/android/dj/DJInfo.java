package com.privoZo.android.dj;

/**
 * A DJ recognition result: the recognised type, its score, the status and whether the result
 * covers a finished batch of frames (returnFlag 1).
 */
public class DJInfo {
    public float score;
    public DJType _DJtype;
    public int status;
    public int returnFlag;

    /** A recognised type by its label. */
    public static class DJType {
        public int label;
    }
}
