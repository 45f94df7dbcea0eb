package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The config.json of the downloaded DIY rocket gift package: the audio file, the animations and
 * the models (body, wing, platform, effects) with their folders, the sky boxes, the lights and
 * how far the view may be tilted.
 */
public class DiyGiftConfig implements BaseEntity {
    public String audio;
    public List<AnimationBean> animation;
    public List<RocketBodyBean> rocketBody;
    public List<RocketWingBean> rocketWing;
    public List<PlatformBean> platform;
    public List<EffectBean> effect;
    public List<SkyboxBean> skybox;
    public List<LightsBean> lights;
    public double upLimitDegree;
    public double downLimitDegree;

    public static class AnimationBean implements BaseEntity {
        public String id;
        public int category;
        public String dir;
        public String fileName;
        public List<EffectInfoBean> effectInfo;

        public static class EffectInfoBean implements BaseEntity {
            public String name;
            public int loops;
            public int showFrame;
            public int hideFrame;
        }
    }

    /** A model with the effect it carries and the nodes the effect hangs on. */
    public static class ModelBean implements BaseEntity {
        public String id;
        public String dir;
        public String fileName;
        public String effectId;
        public List<String> effectParentNodes;
    }

    public static class RocketBodyBean extends ModelBean {
    }

    public static class RocketWingBean extends ModelBean {
    }

    public static class PlatformBean extends ModelBean {
    }

    public static class EffectBean implements BaseEntity {
        public String id;
        public String dir;
        public String fileName;
    }

    public static class SkyboxBean implements BaseEntity {
        public String id;
        public String dir;
        public String iblFileName;
        public String skyBoxFileName;
        public double rotationInDegree;
        public double xAxis;
        public double yAxis;
        public double zAxis;
        public double intensity;
    }

    /** type: 1 sun, 2 directional, 3 point, 4 spot light. */
    public static class LightsBean implements BaseEntity {
        public int type;
        public int purpose;
        public float temperature;
        public float intensity;
        public double xAxis;
        public double yAxis;
        public double zAxis;
        public double xPos;
        public double yPos;
        public double zPos;
        public double coneInnerInDegree;
        public double coneOuterInDegree;
        public double falloff;
    }
}
