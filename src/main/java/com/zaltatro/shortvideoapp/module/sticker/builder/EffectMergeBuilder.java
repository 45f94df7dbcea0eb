/*
 * Setters store the merge settings and return this builder for chaining. build() turns the single
 * input file into one SourceInfo and creates a MediaProcessApi for it and the output path. It then
 * attaches the callback and calls init with the effects (only when enableEffect is true), the
 * video parameters from prepare(...) and the audio parameters. build() reads the input and output
 * paths, duration, callback, effect switch, effect and audio params and record source; the media
 * config, width, height, mode and beat template path are stored but build() does not read them.
 */
package com.zaltatro.shortvideoapp.module.sticker.builder;

import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.shortvideo.common.config.MediaConfig;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;
import com.zaltatro.shortvideo.media.process.api.AudioProcessParam;
import com.zaltatro.shortvideo.media.process.api.MediaProcessApi;
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of an effect merge (effects, audio, media config, output size, input and
 * output files, mode, record source, beat template and duration in milliseconds). prepare(...).build()
 * gives the video parameters of the merge; build() gives the {@link MediaProcessApi} that runs a
 * merge of the input file.
 */
public class EffectMergeBuilder {

    /** The video parameters of a merge of the given record source. */
    public class VideoParamBuilder {
        /**
         * Every call returns a new, separate param object.
         */
        public VideoProcessParam build() {
            // No crop and the engine's default encoder strategy.
            return new VideoProcessParam();
        }
    }

    private EffectParamProvider.EffectParam effectParam;
    private AudioProcessParam audioParam;
    private MediaConfig mediaConfig;
    private int width;
    private int height;
    private String inputPath;
    private String outputPath;
    private int mode;
    private boolean enableEffect;
    private int origin;
    private int cameraFacing;
    private String beatTemplatePath;
    private long duration;
    private IProcessCallback callback;

    public EffectMergeBuilder setEffectParam(EffectParamProvider.EffectParam effectParam) {
        this.effectParam = effectParam;
        return this;
    }

    public EffectMergeBuilder setAudioParam(AudioProcessParam audioParam) {
        this.audioParam = audioParam;
        return this;
    }

    public EffectMergeBuilder setMediaConfig(MediaConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
        return this;
    }

    public EffectMergeBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public EffectMergeBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public EffectMergeBuilder setInputPath(String inputPath) {
        this.inputPath = inputPath;
        return this;
    }

    public EffectMergeBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public EffectMergeBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public EffectMergeBuilder setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
        return this;
    }

    /**
     * prepare(...) also calls this, so the record source can be set either way.
     */
    public EffectMergeBuilder setRecordSource(int origin, int cameraFacing) {
        this.origin = origin;
        this.cameraFacing = cameraFacing;
        return this;
    }

    public EffectMergeBuilder setBeatTemplatePath(String beatTemplatePath) {
        this.beatTemplatePath = beatTemplatePath;
        return this;
    }

    /**
     * Milliseconds; build() turns this into seconds for the source.
     */
    public EffectMergeBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public EffectMergeBuilder setCallback(IProcessCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stores the record source, then returns an inner builder tied to this instance. build() calls
     * it with the origin and camera facing already stored, so those values are written back
     * unchanged.
     */
    public VideoParamBuilder prepare(int origin, int cameraFacing) {
        setRecordSource(origin, cameraFacing);
        return new VideoParamBuilder();
    }

    public MediaProcessApi build() {
        List<SourceInfo> sources = new ArrayList<>();
        SourceInfo source = new SourceInfo();
        source.mSourcePath = inputPath;
        source.meidaType = 0;
        // Float division keeps the fraction: 15500 ms gives 15.5 s, where integer division would
        // give 15.
        source.mDurationS = duration / 1000f;
        sources.add(source);
        // The context comes from AppContextProvider, so build() needs no context from the caller.
        MediaProcessApi api = new MediaProcessApi(AppContextProvider.getContext(), sources, outputPath);
        // The callback is attached before init. It is null if setCallback was never called.
        api.setCallback(callback);
        // With enableEffect false, null goes in even when an effect param was set. With it true
        // but no effect param set, buildEffects() also gives null.
        api.init(enableEffect ? buildEffects() : null, prepare(origin, cameraFacing).build(), audioParam);
        return api;
    }

    /**
     * Only the filter style and strength and the three node lists reach the engine. The effect
     * ids, user, resource and lyric paths, cache and lyric switches and start time of EffectParam
     * are not copied here.
     */
    private TranscodingEffectParam buildEffects() {
        if (effectParam == null) {
            return null;
        }
        TranscodingEffectParam param = new TranscodingEffectParam();
        param.filterStyle = effectParam.filterModel;
        param.filterStrength = effectParam.filterStrength;
        // The node lists are passed by reference and are not copied.
        param.translateParamNodeList = effectParam.translateParams;
        param.curveAnimationParamNodeList = effectParam.curveAnimationParams;
        param.pictureDynamicParamNodeList = effectParam.pictureDynamicParams;
        return param;
    }
}
