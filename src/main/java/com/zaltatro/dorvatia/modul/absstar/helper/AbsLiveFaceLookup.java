package com.zaltatro.dorvatia.modul.absstar.helper;

/**
 * Finds the face-shaping parameter of an id.
 */
public class AbsLiveFaceLookup {

    /** null when no parameter has this id. */
    public static AbsLiveFaceEnum findById(int faceId) {
        for (AbsLiveFaceEnum face : AbsLiveFaceEnum.values()) {
            if (face.getFaceId() == faceId) {
                return face;
            }
        }
        return null;
    }
}
