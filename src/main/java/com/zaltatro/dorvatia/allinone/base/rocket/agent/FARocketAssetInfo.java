package com.zaltatro.dorvatia.allinone.base.rocket.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The assets a rocket player is built from: the sound, the animations, the scene parts (body,
 * wing, platform, effect), the sky box and the lights, and how far the user may tilt the view.
 * Paths are a root directory and a file name in it.
 */
public class FARocketAssetInfo {

    /** One file asset of the scene. */
    public static class Asset {
        public final String kind;
        public final String id;
        public final String root;
        public final String fileName;

        Asset(String kind, String id, String root, String fileName) {
            this.kind = kind;
            this.id = id;
            this.root = root;
            this.fileName = fileName;
        }
    }

    /** One light: its kind (sun, directional, point, spot) and its values in call order. */
    public static class Light {
        public final String kind;
        public final int purpose;
        public final float[] values;

        Light(String kind, int purpose, float... values) {
            this.kind = kind;
            this.purpose = purpose;
            this.values = values;
        }
    }

    private String audioFilePath;
    private final List<Asset> assets = new ArrayList<>();
    private final List<Light> lights = new ArrayList<>();
    private double upLimitDegree;
    private double downLimitDegree;

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    /**
     * The effect arrays run in parallel: effect i is named effectNames[i] and plays loops[i] times,
     * shown at showFrames[i] and hidden at hideFrames[i].
     */
    public void addAnimation(String id, int category, String root, String fileName, String[] effectNames,
                             int[] loops, int[] showFrames, int[] hideFrames) {
        assets.add(new Asset("animation", id, root, fileName));
    }

    public void addRocketBody(String id, String root, String fileName, String effectId, String[] effectParentNodes) {
        assets.add(new Asset("rocketBody", id, root, fileName));
    }

    public void addRocketWing(String id, String root, String fileName, String effectId, String[] effectParentNodes) {
        assets.add(new Asset("rocketWing", id, root, fileName));
    }

    public void addPlatform(String id, String root, String fileName, String effectId, String[] effectParentNodes) {
        assets.add(new Asset("platform", id, root, fileName));
    }

    public void addEffect(String id, String root, String fileName) {
        assets.add(new Asset("effect", id, root, fileName));
    }

    public void addSkyBox(String id, String root, String iblFileName, String skyBoxFileName, double rotationInDegree,
                          double xAxis, double yAxis, double zAxis, double intensity) {
        assets.add(new Asset("iblFile", id, root, iblFileName));
        assets.add(new Asset("skyBox", id, root, skyBoxFileName));
    }

    public void addLightWithSun(int purpose, float temperature, float intensity, float xAxis, float yAxis, float zAxis) {
        lights.add(new Light("sun", purpose, temperature, intensity, xAxis, yAxis, zAxis));
    }

    public void addLightWithDirectional(int purpose, float temperature, float intensity, float xAxis, float yAxis, float zAxis) {
        lights.add(new Light("directional", purpose, temperature, intensity, xAxis, yAxis, zAxis));
    }

    public void addLightWithPoint(int purpose, float temperature, float intensity, float xPos, float yPos, float zPos) {
        lights.add(new Light("point", purpose, temperature, intensity, xPos, yPos, zPos));
    }

    public void addLightWithSpot(int purpose, float temperature, float intensity, float xAxis, float yAxis, float zAxis,
                                 float xPos, float yPos, float zPos, float coneInnerInDegree, float coneOuterInDegree,
                                 float falloff) {
        lights.add(new Light("spot", purpose, temperature, intensity, xAxis, yAxis, zAxis, xPos, yPos, zPos,
                coneInnerInDegree, coneOuterInDegree, falloff));
    }

    /** How far up and down, in degrees, the user may tilt the view. */
    public void setGestureLimit(double upLimitDegree, double downLimitDegree) {
        this.upLimitDegree = upLimitDegree;
        this.downLimitDegree = downLimitDegree;
    }

    public List<Asset> getAssets() {
        return Collections.unmodifiableList(assets);
    }

    public List<Light> getLights() {
        return Collections.unmodifiableList(lights);
    }
}
