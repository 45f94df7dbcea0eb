package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark;

public class LandmarkSet {
    public Object extra;
    public Object tag;
    public FaceLandmark[] faces;
    public int id;
    public int timestamp;
    public int faceCount;
    /** The number of faces found; readers of the set go by this count. */
    public int size;
    /** Set by the face detector to the width of the frame the faces were found in. */
    public int frameIndex;

    /**
     * Every slot of faces is filled here, so entries are never null. A count of zero gives an
     * empty array, and a negative count throws NegativeArraySizeException.
     */
    public LandmarkSet(int faceCount) {
        this.faceCount = faceCount;
        this.size = faceCount;
        this.faces = new FaceLandmark[faceCount];
        for (int i = 0; i < faceCount; i++) {
            this.faces[i] = new FaceLandmark();
        }
    }
}
