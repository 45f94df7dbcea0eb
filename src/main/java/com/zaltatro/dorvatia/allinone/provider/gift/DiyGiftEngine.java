/*
 * Builds a gift animation player from a JSON config and hands it, or an error, to the caller
 * through a callback. startPreview calls createPlayer, which first records the asset base
 * directory. buildAssetInfo then parses the config with Gson into an FARocketAssetInfo, resolving
 * every part's directory against that base. A RocketPlayerBuilder turns the info into a player,
 * wrapped as RocketPlayerWrapper. The parsed info is cached in a field: after one successful
 * parse, later calls reuse it and ignore new config, while a failed parse clears it so the next
 * call retries. The remaining methods are thin pass-throughs to BitmapUtil,
 * PartImageTransformation and the DIY rocket and car dialog delegates.
 */
package com.zaltatro.dorvatia.allinone.provider.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.gift2.DiyDressUp;
import com.zaltatro.dorvatia.allinone.adapter.gift2.VideoEncoder2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.base.rocket.agent.FARocketAssetInfo;
import com.zaltatro.dorvatia.allinone.base.rocket.agent.IFARocketPlayer;
import com.zaltatro.dorvatia.allinone.base.rocket.agent.RocketPlayerBuilder;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarMainDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.DiyRocketMainDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyGiftConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.PartImageTransformation;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.io.File;
import java.util.List;

/**
 * DIY礼物的播放引擎
 */
public class DiyGiftEngine implements DiyDressUp {

    /**
     * 礼物dress的解析对象
     */
    private FARocketAssetInfo assetInfo;
    /**
     * Base directory for the current createPlayer call. buildAssetInfo reads this field, not a
     * parameter, when it prefixes the audio file and every part directory with it plus
     * File.separator.
     */
    private String baseDir;

    @Override
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height){
        return BitmapUtil.scaleBitmap(bitmap, width, height);
    }

    @Override
    public String resolvePath(String scheme) {
        return DiyRocketMainDialogDelegate.resolvePath(scheme);
    }

    @Override
    public boolean isSupported(Context context) {
        return DiyRocketMainDialogDelegate.isSupported(context);
    }

    @Override
    public ImageTransformation getPartImage(float scale) {
        // Each call returns a new transformation carrying the given scale; nothing is cached.
        return new PartImageTransformation(scale);
    }

    @Override
    public boolean canApplyRocketParts(List<DiyRocketPartEntity> partList) {
        return DiyRocketMainDialogDelegate.canApplyRocketParts(partList);
    }

    @Override
    public boolean canApplyCarParts(List<DiyCarPartEntity> partList) {
        return DiyCarMainDialogDelegate.canApplyCarParts(partList);
    }

    /**
     * 创建播放器，并把播放器或错误信息交给回调
     */
    @Override
    public void startPreview(boolean attach, Activity activity, SurfaceView surface, String assetInfo, String path, VideoEncoder2.EventCallback listener) {
        Object[] results = createPlayer(attach, activity, surface, assetInfo, path, listener);
        if (results == null) {
            listener.onEvent(null, null);
            listener.onEvent(null, new Object[]{"doCompleteLogic createPlayer null  ", 1, 1, ""});
        } else {
            // A one-element result is the success case: errors becomes null and the listener
            // receives the wrapper. In the two-element failure results built by createPlayer the
            // first slot holds null, so the cast passes and the listener gets null plus the
            // four-slot error array.
            Object[] errors = results.length > 1 ? (Object[]) results[1] : null;
            listener.onEvent(results.length > 0 ? (RocketPlayerWrapper) results[0] : null, errors);
        }
    }

    /**
     * 返回 {播放器, 错误信息}，成功时只有播放器
     */
    private Object[] createPlayer(boolean attach, Activity activity, SurfaceView surface, String assetInfo, String baseDir, VideoEncoder2.EventCallback listener) {
        // This must be set before buildAssetInfo runs. When a cached assetInfo is reused, its
        // paths still come from the base directory that was set at the first successful parse, not
        // from this call's value.
        this.baseDir = baseDir;
        RocketPlayerBuilder builder = new RocketPlayerBuilder();
        // These errors are only used when parsing left assetInfo null. On success, and on the
        // cached path, they are dropped.
        Object[] errors = buildAssetInfo(assetInfo);
        IFARocketPlayer player = null;
        // assetInfo is null here only when parsing threw or the config was empty.
        if (this.assetInfo == null) {
            return new Object[]{player, errors};
        }
        builder.setAssetInfo(this.assetInfo);
        builder.setContext(DorvatiaRouter.getApplication());
        builder.setSurfaceView(surface);
        // Mode and frame rate are the same fixed values for every player this engine builds.
        builder.setMode(3);
        builder.setFrameRate(30);
        player = builder.build();
        if (player == null) {
            // A failed build yields a null player slot plus its own error array in the same
            // message, 1, 1, empty-string layout.
            return new Object[]{player, new Object[]{"DiyGiftEngine createPlayer: build null ", 1, 1, ""}};
        }
        return new Object[]{new RocketPlayerWrapper(player)};
    }

    /**
     * 解析配置并填充资源信息；解析成功返回null，否则返回错误信息
     */
    private Object[] buildAssetInfo(String diyGiftConfigJson) {
        // The four slots follow the error layout used throughout: message, 1, 1, empty string.
        // When a parse result is already cached, the array is returned unfilled, and createPlayer
        // ignores it because assetInfo is then non-null.
        Object[] errors = new Object[4];
        if (this.assetInfo != null) {
            return errors;
        }
        // The info object is created before parsing so that the add calls below have a target.
        // Both failure paths set it back to null, so a non-null field after this method returns
        // means a full parse finished.
        this.assetInfo = new FARocketAssetInfo();
        try {
            String assetRoot = null;
            String assetFilePath = null;
            String fileName = null;
            int id = -1;
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw, which lands in the catch below.
            DiyGiftConfig diyGiftConfig = gson.fromJson(diyGiftConfigJson, DiyGiftConfig.class);
            // Gson returns null instead of throwing for null or empty input. This branch reports
            // its own message and leaves assetInfo null so that a later call can retry.
            if (diyGiftConfig == null) {
                this.assetInfo = null;
                errors[0] = "createAssetInfo diyGiftConfig = null";
                errors[1] = 1;
                errors[2] = 1;
                errors[3] = "";
                return errors;
            }
            if (!TextUtils.isEmpty(diyGiftConfig.audio)) {
                // Audio is optional. With baseDir "/sdcard/gift" and audio "bgm.mp3", the path
                // becomes "/sdcard/gift/bgm.mp3", since File.separator is "/" on Android.
                assetFilePath = baseDir.concat(File.separator).concat(diyGiftConfig.audio);
                this.assetInfo.setAudioFilePath(assetFilePath);
            }
            List<DiyGiftConfig.AnimationBean> animations = diyGiftConfig.animation;
            if (animations != null) {
                for (int i = 0; i < animations.size(); i++) {
                    DiyGiftConfig.AnimationBean animationBean = animations.get(i);
                    // Animation entries missing an id, a directory or a file name are skipped one
                    // by one rather than failing the whole parse.
                    if (TextUtils.isEmpty(animationBean.id) ||
                            TextUtils.isEmpty(animationBean.dir) || TextUtils.isEmpty(animationBean.fileName)) {
                        continue;
                    }
                    assetRoot = baseDir.concat(File.separator).concat(animationBean.dir);
                    fileName = animationBean.fileName;
                    // The numeric category, not the string id, fills the int id argument of
                    // addAnimation.
                    id = animationBean.category;
                    String[] niffler = null;
                    int[] loops = null;
                    int[] showFrames = null;
                    int[] hideFrames = null;
                    // effectInfo is flattened into four parallel arrays indexed by position. For
                    // example, two entries give arrays of length two, where index 1 holds the
                    // second entry's name, loops, show frame and hide frame. With no effectInfo,
                    // all four arrays stay null.
                    if (animationBean.effectInfo != null) {
                        int size = animationBean.effectInfo.size();
                        niffler = new String[size];
                        loops = new int[size];
                        showFrames = new int[size];
                        hideFrames = new int[size];
                        for (int j = 0; j < size; j++) {
                            DiyGiftConfig.AnimationBean.EffectInfoBean effectInfoBean = animationBean.effectInfo.get(j);
                            niffler[j] = effectInfoBean.name;
                            loops[j] = effectInfoBean.loops;
                            showFrames[j] = effectInfoBean.showFrame;
                            hideFrames[j] = effectInfoBean.hideFrame;
                        }
                    }

                    this.assetInfo.addAnimation(animationBean.id, id, assetRoot, fileName, niffler, loops, showFrames, hideFrames);
                }
            }

            List<DiyGiftConfig.RocketBodyBean> elementArray = diyGiftConfig.rocketBody;
            if (elementArray != null) {
                for (int i = 0; i < elementArray.size(); i++) {
                    DiyGiftConfig.RocketBodyBean rocketBody = elementArray.get(i);
                    // Body, wing, platform, effect and skybox entries are not filtered like
                    // animations. A null dir makes String.concat throw a NullPointerException,
                    // which the catch turns into a failed parse with assetInfo cleared.
                    assetRoot = baseDir.concat(File.separator).concat(rocketBody.dir);
                    this.assetInfo.addRocketBody(rocketBody.id, assetRoot, rocketBody.fileName,
                            rocketBody.effectId, toStringArray(rocketBody.effectParentNodes));
                }
            }
            List<DiyGiftConfig.RocketWingBean> wingArray = diyGiftConfig.rocketWing;
            if (wingArray != null) {
                for (int i = 0; i < wingArray.size(); i++) {
                    DiyGiftConfig.RocketWingBean rocketWing = wingArray.get(i);
                    assetRoot = baseDir.concat(File.separator).concat(rocketWing.dir);
                    this.assetInfo.addRocketWing(rocketWing.id, assetRoot, rocketWing.fileName,
                            rocketWing.effectId, toStringArray(rocketWing.effectParentNodes));
                }
            }
            List<DiyGiftConfig.PlatformBean> platform = diyGiftConfig.platform;
            if (platform != null) {
                for (int i = 0; i < platform.size(); i++) {
                    DiyGiftConfig.PlatformBean platfor = platform.get(i);
                    assetRoot = baseDir.concat(File.separator).concat(platfor.dir);
                    this.assetInfo.addPlatform(platfor.id, assetRoot, platfor.fileName,
                            platfor.effectId, toStringArray(platfor.effectParentNodes));
                }
            }

            List<DiyGiftConfig.EffectBean> effectBean = diyGiftConfig.effect;
            if (effectBean != null) {
                for (int i = 0; i < effectBean.size(); i++) {
                    DiyGiftConfig.EffectBean effect = effectBean.get(i);
                    assetRoot = baseDir.concat(File.separator).concat(effect.dir);
                    this.assetInfo.addEffect(effect.id, assetRoot, effect.fileName);
                }
            }
            List<DiyGiftConfig.SkyboxBean> skyboxBeans = diyGiftConfig.skybox;
            if (skyboxBeans != null) {
                for (int i = 0; i < skyboxBeans.size(); i++) {
                    DiyGiftConfig.SkyboxBean skyboxBean = skyboxBeans.get(i);
                    assetRoot = baseDir.concat(File.separator).concat(skyboxBean.dir);
                    this.assetInfo.addSkyBox(skyboxBean.id, assetRoot, skyboxBean.iblFileName,
                            skyboxBean.skyBoxFileName, skyboxBean.rotationInDegree,
                            skyboxBean.xAxis, skyboxBean.yAxis, skyboxBean.zAxis, skyboxBean.intensity);
                }
            }
            List<DiyGiftConfig.LightsBean> lightsBeans = diyGiftConfig.lights;
            if (lightsBeans != null) {
                for (int i = 0; i < lightsBeans.size(); i++) {
                    DiyGiftConfig.LightsBean lightsBean = lightsBeans.get(i);
                    // 1: 太阳光, 2: 平行光, 3: 点光源, 4: 聚光灯
                    switch (lightsBean.type) {
                        case 1:
                            this.assetInfo.addLightWithSun(lightsBean.purpose, lightsBean.temperature,
                                    lightsBean.intensity, (float) lightsBean.xAxis, (float) lightsBean.yAxis, (float) lightsBean.zAxis);
                            break;
                        case 2:
                            this.assetInfo.addLightWithDirectional(lightsBean.purpose, lightsBean.temperature,
                                    lightsBean.intensity, (float) lightsBean.xAxis, (float) lightsBean.yAxis, (float) lightsBean.zAxis);
                            break;
                        case 3:
                            this.assetInfo.addLightWithPoint(lightsBean.purpose, lightsBean.temperature,
                                    lightsBean.intensity, (float) lightsBean.xPos, (float) lightsBean.yPos, (float) lightsBean.zPos);
                            break;
                        case 4:
                            this.assetInfo.addLightWithSpot(lightsBean.purpose, lightsBean.temperature, lightsBean.intensity,
                                    (float) lightsBean.xAxis, (float) lightsBean.yAxis, (float) lightsBean.zAxis,
                                    (float) lightsBean.xPos, (float) lightsBean.yPos, (float) lightsBean.zPos,
                                    (float) lightsBean.coneInnerInDegree, (float) lightsBean.coneOuterInDegree, (float) lightsBean.falloff);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Gesture limits are applied once after all parts, so they are set even when every
            // part list was null.
            this.assetInfo.setGestureLimit(diyGiftConfig.upLimitDegree,
                    diyGiftConfig.downLimitDegree);
            return null;

        } catch (Exception error) {
            this.assetInfo = null;
            errors[0] = "DiyGiftEngine createAssetInfo: parse Asset Exception" + error.getMessage();
            errors[1] = 1;
            errors[2] = 1;
            errors[3] = "";
        }
        return errors;
    }

    /**
     * Returns null, not an empty array, for a null or empty list, so the add calls receive null
     * when a part has no effect parent nodes.
     */
    private String[] toStringArray(List<String> strList) {
        String[] res = null;
        if (strList != null && strList.size() > 0) {
            res = new String[strList.size()];
            strList.toArray(res);
        }
        return res;
    }
}
