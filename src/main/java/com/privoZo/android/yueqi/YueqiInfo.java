package com.privoZo.android.yueqi;

/**
 * An instrument recognition result: the recognised type, its score, the status, and the tags of
 * the first and last frame of the batch it covers (returnFlag 1 when the batch is finished).
 */
public class YueqiInfo {
    public float score;
    public YueqiType _yueqitype;
    public int status;
    public int returnFlag;
    public long firstFrameTag;
    public long lastFrameTag;

    /** A recognised type by its label. */
    public static class YueqiType {
        public int label;
    }
}
