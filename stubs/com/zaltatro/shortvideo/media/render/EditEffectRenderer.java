package com.zaltatro.shortvideo.media.render;

import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the short-video media engine's preview effect pass (canvas background, split
 * screen, transitions and picture animations drawn over the decoded pieces). No served package
 * renders these: this stand-in only keeps what the editor sets, so the editor's own code runs;
 * the preview shows the pieces as the system video view decodes them, without the effects.
 */
public class EditEffectRenderer {
    private int canvasType = -1;
    private int outputWidth;
    private int outputHeight;
    private boolean fill;
    private final Map<String, Float> params = new HashMap<>();
    private final Map<Integer, Boolean> trackVisible = new HashMap<>();
    private List<PictureDynamicParamNode> pictureParams = new ArrayList<>();
    private List<TranslateParamNode> translateParams = new ArrayList<>();
    private List<SplitScreenParamNode> splitParams = new ArrayList<>();

    public void setCanvas(int type, int width, int height, boolean fill) {
        this.canvasType = type;
        this.outputWidth = width;
        this.outputHeight = height;
        this.fill = fill;
    }

    public int getCanvasType() {
        return canvasType;
    }

    public void setParam(String key, float value) {
        params.put(key, value);
    }

    public void setTrackVisible(int track, boolean visible) {
        trackVisible.put(track, visible);
    }

    public void removeTrack(int track) {
        trackVisible.remove(track);
    }

    public void setPictureParams(List<PictureDynamicParamNode> nodes) {
        pictureParams = nodes != null ? nodes : new ArrayList<PictureDynamicParamNode>();
    }

    public void setTranslateParams(List<TranslateParamNode> nodes) {
        translateParams = nodes != null ? nodes : new ArrayList<TranslateParamNode>();
    }

    public void setSplitParams(List<SplitScreenParamNode> nodes) {
        splitParams = nodes != null ? nodes : new ArrayList<SplitScreenParamNode>();
    }

    /** Whether a transition is set (the engine would be drawing one between pieces). */
    public boolean hasTransitions() {
        return !translateParams.isEmpty();
    }

    /** Whether picture animations are set. */
    public boolean hasAnimations() {
        return !pictureParams.isEmpty();
    }

    public void reset() {
        canvasType = -1;
        params.clear();
        trackVisible.clear();
        pictureParams = new ArrayList<>();
        translateParams = new ArrayList<>();
        splitParams = new ArrayList<>();
    }
}
