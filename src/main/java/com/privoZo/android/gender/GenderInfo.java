package com.privoZo.android.gender;

/**
 * The gender of one face of a GenderClassifier call; GenderType is GenderResult's.
 */
public class GenderInfo extends GenderResult {
    public int faceID;
    public GenderType gendertype = GenderType.GENDER_TYPE_NULL;
    public float score;
}
