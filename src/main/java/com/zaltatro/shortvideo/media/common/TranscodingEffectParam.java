package com.zaltatro.shortvideo.media.common;

import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;

import java.util.List;

/**
 * The effects applied while the video is transcoded: the filter and its strength, and either a
 * picture template (its config file and one image per clip) or the canvas, layers, animations and
 * split screen of the edited video. Fields left null are not applied.
 */
public class TranscodingEffectParam {
    public String filterStyle;
    public float filterStrength;

    public String pictureTemplateJsonfilePath;
    public List<String> imgFilePathList;

    public PictureParamNode pictureParamNode;
    public List<TranslateParamNode> translateParamNodeList;
    public List<CurveAnimationParamNode> curveAnimationParamNodeList;
    public List<PictureDynamicParamNode> pictureDynamicParamNodeList;
    public List<SplitScreenParamNode> splitScreenParamNodeList;
}
