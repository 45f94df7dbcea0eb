package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty;

/**
 * A beauty effect that styles by gender: the detected gender of the main face, and per face the
 * flags of the faces handed over with each frame. setFemale / onGenderChanged / setGenderState and
 * applyGenders / setGenderResults are the renderers' names for the same calls.
 */
public interface GenderEffect {

    void setGender(boolean female);

    /** Index f holds whether face f of the frame is female. */
    void setFaceGenders(boolean[] genders);

    default void setFemale(boolean female) {
        setGender(female);
    }

    default void onGenderChanged(boolean female) {
        setGender(female);
    }

    default void applyGenders(boolean[] genders) {
        setFaceGenders(genders);
    }

    default void setGenderState(boolean female) {
        setGender(female);
    }

    default void setGenderResults(boolean[] genders) {
        setFaceGenders(genders);
    }
}
