/*
 * Each setter stores one value and returns this provider for chaining. The three node lists also
 * have getters, so a caller can read a list back and add to it before building. build() copies
 * every field into a new EffectParam. Numbers and strings are set once at that point, but the four
 * lists are the same objects the provider holds. So a change made to a list after build() also
 * shows in the param already built.
 */
package com.zaltatro.shortvideoapp.module.sticker.builder;

import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;

import java.util.List;

/**
 * Holds every effect setting of one merge (effect ids, user, resource and lyric paths, cache and
 * lyric switches as 1/0, start time in milliseconds, filter, translations and animations) and
 * builds the {@link EffectParam} handed to the merge.
 */
public class EffectParamProvider {

    /** The effect settings of one merge, fixed when built. */
    public static class EffectParam {
        /**
         * EffectMergeBuilder reads only filterModel, filterStrength and the three node lists of
         * these fields.
         */
        public List<Integer> effectList;
        public String userId;
        public String resourcePath;
        public String lyricPath;
        public int enableCache;
        public int showLyric;
        public int startTime;
        public float filterStrength;
        public String filterModel;
        public List<TranslateParamNode> translateParams;
        public List<CurveAnimationParamNode> curveAnimationParams;
        public List<PictureDynamicParamNode> pictureDynamicParams;
    }

    private List<Integer> effectList;
    private String userId;
    private String resourcePath;
    private String lyricPath;
    private int enableCache;
    private int showLyric;
    private int startTime;
    private float filterStrength;
    private String filterModel;
    private List<TranslateParamNode> translateParams;
    private List<CurveAnimationParamNode> curveAnimationParams;
    private List<PictureDynamicParamNode> pictureDynamicParams;

    /**
     * Only the reference is stored.
     */
    public EffectParamProvider setEffectList(List<Integer> effectList) {
        this.effectList = effectList;
        return this;
    }

    public EffectParamProvider setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public EffectParamProvider setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    public EffectParamProvider setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
        return this;
    }

    /**
     * Any int is stored as given. Nothing checks that it is 0 or 1, and the same holds for
     * showLyric.
     */
    public EffectParamProvider setEnableCache(int enableCache) {
        this.enableCache = enableCache;
        return this;
    }

    public EffectParamProvider setShowLyric(int showLyric) {
        this.showLyric = showLyric;
        return this;
    }

    /**
     * Stored as given, with no check against negative values.
     */
    public EffectParamProvider setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * EffectMergeBuilder passes this on as the engine's filter strength, with no range check.
     */
    public EffectParamProvider setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
        return this;
    }

    /**
     * EffectMergeBuilder hands this on as the engine's filter style.
     */
    public EffectParamProvider setFilterModel(String filterModel) {
        this.filterModel = filterModel;
        return this;
    }

    public EffectParamProvider setTranslateParams(List<TranslateParamNode> translateParams) {
        this.translateParams = translateParams;
        return this;
    }

    /**
     * Returns the stored list itself, so nodes added to it are part of what the next build() hands
     * out.
     */
    public List<TranslateParamNode> getTranslateParams() {
        return translateParams;
    }

    public EffectParamProvider setCurveAnimationParams(List<CurveAnimationParamNode> curveAnimationParams) {
        this.curveAnimationParams = curveAnimationParams;
        return this;
    }

    public List<CurveAnimationParamNode> getCurveAnimationParams() {
        return curveAnimationParams;
    }

    public EffectParamProvider setPictureDynamicParams(List<PictureDynamicParamNode> pictureDynamicParams) {
        this.pictureDynamicParams = pictureDynamicParams;
        return this;
    }

    public List<PictureDynamicParamNode> getPictureDynamicParams() {
        return pictureDynamicParams;
    }

    /**
     * Each call gives a new EffectParam. Params from two calls share the same list objects.
     */
    public EffectParam build() {
        EffectParam param = new EffectParam();
        param.effectList = effectList;
        param.userId = userId;
        param.resourcePath = resourcePath;
        param.lyricPath = lyricPath;
        param.enableCache = enableCache;
        param.showLyric = showLyric;
        param.startTime = startTime;
        param.filterStrength = filterStrength;
        param.filterModel = filterModel;
        param.translateParams = translateParams;
        param.curveAnimationParams = curveAnimationParams;
        param.pictureDynamicParams = pictureDynamicParams;
        return param;
    }
}
