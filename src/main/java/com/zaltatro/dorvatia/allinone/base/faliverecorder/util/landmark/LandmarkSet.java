package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark;

public class LandmarkSet {
    public Object extra;
    public Object payload;
    public FaceLandmark[] faces;
    public int id;
    public int ts;
    public int faceCount;

    /**
     * Every slot of faces is filled here, so entries are never null. A count of zero gives an
     * empty array, and a negative count throws NegativeArraySizeException.
     */
    public LandmarkSet(int faceCount) {
        this.faceCount = faceCount;
        this.faces = new FaceLandmark[faceCount];
        for (int i = 0; i < faceCount; i++) {
            this.faces[i] = new FaceLandmark();
        }
    }
}
