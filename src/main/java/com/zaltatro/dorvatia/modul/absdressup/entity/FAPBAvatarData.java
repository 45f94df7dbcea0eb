package com.zaltatro.dorvatia.modul.absdressup.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The body data of a 3D avatar as the dress socket message carries it: its signature, the blend
 * shape weights, extra data and the transform of each bone.
 */
public class FAPBAvatarData implements BaseEntity {
    public String sign;
    public String blendshape;
    public String ext;
    public List<FAPBBoneTransform> boneTransform;

    /**
     * One bone of the avatar: its name and its rotation (Euler angles), position and scale.
     */
    public static class FAPBBoneTransform implements BaseEntity {
        public String name;
        public String eulerAngle;
        public String position;
        public String scale;
    }
}
