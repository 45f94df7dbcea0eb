package com.zaltatro.dorvatia.modul.absstar.helper;

/**
 * The face-shaping parameters of the avatar engine, by their id (secondFaceId): the ones the
 * detail page starts with, 701 under part 700, 801-802 under 800, 901-902 under 900 and 1001-1004
 * under 1000.
 */
public enum AbsLiveFaceEnum {
    FACE_701(701),
    FACE_801(801),
    FACE_802(802),
    FACE_901(901),
    FACE_902(902),
    FACE_1001(1001),
    FACE_1002(1002),
    FACE_1003(1003),
    FACE_1004(1004);

    private final int faceId;

    AbsLiveFaceEnum(int faceId) {
        this.faceId = faceId;
    }

    public int getFaceId() {
        return faceId;
    }

    /** The parameter's attribute name: the constant's name. */
    public String getEnumName() {
        return name();
    }
}
