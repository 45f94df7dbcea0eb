package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.gift2.VideoEncoder2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyFailEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyGiftConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.DiyGiftEngineEvent;
import com.zaltatro.dorvatia.modul.absdressup.download.GiftConfigDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyGiftEngine {
    private DiyGiftConfig config;
    private SurfaceView surfaceView;
    private VideoEncoder2 player;
    private List<String> loadedResIds = new ArrayList<>();
    private long rocketElementEntity, backgroundElementEntity, platformElementEntity;
    private long giftAnimationEntity, idleAnimationEntity;

    private String configDir;
    private String configJson;
    private static volatile DiyGiftEngine instance;
    private Activity activity;
    private String bodyResId = "40001";
    private String wingResId = "";
    private String bodyGoodsResId = "";
    private String defaultResId = "20001";
    private String idleAnimationResId = "10001";
    private String giftAnimationResId = "";
    private String rocketWingId, rocketBodyId;

    private final List<DiyGiftListener> listeners = new ArrayList<>();

    private volatile boolean preloadPending;
    private volatile boolean playPending;

    private DiyGiftEngine() {

    }


    /**
     * 获取DiyGiftConfig
     * @return DiyGiftConfig entity
     */
    public DiyGiftConfig getConfig() {
        loadConfigFromFile();
        return config;
    }

    public static DiyGiftEngine getInstance() {
        if (instance == null) {
            synchronized (DiyGiftEngine.class) {
                if (instance == null) {
                    instance = new DiyGiftEngine();
                }
            }
        }
        return instance;
    }

    public void init(boolean playing) {
        if (config == null) {
            if (GiftConfigDownloader.getInstance().isDownloaded()) {
                try {
                    configDir = GiftConfigDownloader.getInstance().getZipDir().getAbsolutePath();
                    configJson = FileUtils.readFileToString(configDir + File.separator + "config.json");
                    config = new Gson().fromJson(configJson, DiyGiftConfig.class);
                    if (config == null) {
                        DiyGiftApm.report("DiyGiftEngine init: DressConfigEntity parse fail patch : " + configJson);
                        for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                            listener.onFail(1, 1, "");
                        }
                        return;
                    }
                    updateRocketIds();
                    createPlayer(playing);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DiyGiftApm.report("DiyGiftEngine init: DressConfigEntity parse fail onException");
            for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                listener.onFail(1, 1, "");
            }
        }
    }

    private void loadConfigFromFile() {
        if (config == null) {
            if (GiftConfigDownloader.getInstance().isDownloaded()) {
                try {
                    configDir = GiftConfigDownloader.getInstance().getZipDir().getAbsolutePath();
                    configJson = FileUtils.readFileToString(configDir + File.separator + "config.json");
                    config = new Gson().fromJson(configJson, DiyGiftConfig.class);

                    updateRocketIds();
                } catch (Exception e) {
                    ;
                }
            }
        }
    }

    private void updateRocketIds() {
        if (config == null) {
            return;
        }
        if (config.rocketBody != null && config.rocketBody.size() > 0 && config.rocketBody.get(0) != null) {
            rocketBodyId = config.rocketBody.get(0).id;
        }
        if (config.rocketWing != null && config.rocketWing.size() > 0 && config.rocketWing.get(0) != null) {
            rocketWingId = config.rocketWing.get(0).id;
        }
    }

    public void start(Activity activity, SurfaceView surfaceView, boolean isPreload) {
        this.activity = activity;
        if (GiftConfigDownloader.getInstance().isDownloaded()) {
            if (!isPreload) {
                LiveRoomInOneStaticCache.setDiyGiftPlaying(true);
                EventBus2.getDefault().post(new DiyGiftEngineEvent());
                playPending = true;
            } else {
                preloadPending = true;
            }
            this.surfaceView = surfaceView;
            if (config == null) {
                init(isPreload);
            } else {
                if (player == null) {
                    createPlayer(isPreload);
                } else {
                    for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                        listener.onLoadResSuccess();
                    }
                }

                if (player != null && surfaceView != null) {
                    player.resume();
                    player.setSurfaceView(surfaceView);
                }
            }
        } else {
            DiyGiftApm.report("DiyGiftEngine init: !isConfigFileReady");
            for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                listener.onFail(1, 1, "");
            }
        }
    }

    public void setAnimationSpeed(int speed) {
        if (player != null) {
            player.setAnimationSpeed(giftAnimationEntity, speed);
        }
    }

    public boolean hasRocketWing(String wingId) {
        loadConfigFromFile();
        if (!TextUtils.isEmpty(wingId) && config != null && config.rocketWing != null && config.rocketWing.size() > 0) {
            for (DiyGiftConfig.RocketWingBean wingBean: config.rocketWing) {
                if (wingBean != null && wingId.equals(wingBean.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRocketBody(String bodyId) {
        loadConfigFromFile();
        if (!TextUtils.isEmpty(bodyId) && config != null && config.rocketBody != null && config.rocketBody.size() > 0) {
            for (DiyGiftConfig.RocketBodyBean bodyBean: config.rocketBody) {
                if (bodyBean != null && bodyId.equals(bodyBean.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void createPlayer(boolean isPreload) {
        if (DisplayUtils.isActivityFinishing(activity)) {
            return;
        }
        if (player == null) {
            FactoryProvider.getInstance().getUserHelper().startPreview(isPreload, this.activity, surfaceView, configJson, configDir, new VideoEncoder2.EventCallback() {
                @Override
                public void onEvent(VideoEncoder2 mPlayer, Object[] param) {
                    player = mPlayer;
                    if (player == null) {
                        if (param != null && param.length == 4) {
                            try {
                                DiyGiftApm.report((String) param[0]);
                                for (DiyGiftListener listener : listeners) {
                                    listener.onFail((int) param[1], (int) param[2], (String) param[3]);
                                }
                            } catch (Exception e) {
                                DiyGiftApm.report("DiyGiftEngine createPlayer: build null ");
                                for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                                    listener.onFail(1, 1, "");
                                }
                            }
                        } else {
                            DiyGiftApm.report("DiyGiftEngine createPlayer: build null ");
                            for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                                listener.onFail(1, 1, "");
                            }
                        }
                        return;
                    }
                    player.resume();
                    player.setScale(1.0F);

                    // the same out array is reused for all three scene elements
                    long[] outEntity = new long[]{0};
                    int rocketRet = createSceneElementEntity(1, outEntity);
                    rocketElementEntity = outEntity[0];
                    if (checkResult(rocketRet, 0, "1")) {
                        DiyGiftApm.report("DiyGiftEngine createPlayer: createSceneElement Rocket " + rocketElementEntity);
                        reset();
                        return;
                    }

                    int backgroundRet = createSceneElementEntity(2, outEntity);
                    backgroundElementEntity = outEntity[0];
                    if (checkResult(backgroundRet, 0, "2")) {
                        DiyGiftApm.report("DiyGiftEngine createPlayer: createSceneElement background " + backgroundElementEntity);
                        reset();
                        return;
                    }

                    outEntity[0] = 0;
                    int platformRet = createSceneElementEntity(3, outEntity);
                    platformElementEntity = outEntity[0];
                    if (checkResult(platformRet, 0, "3")) {
                        DiyGiftApm.report("DiyGiftEngine createPlayer: checkCreateSceneElement " + platformElementEntity);
                        reset();
                        return;
                    }

                    for (DiyGiftListener listener : listeners) {
                        listener.onLoadResSuccess();
                    }

                }
            });
        }
    }

    private boolean checkResult(int result, int code, String errorResId) {
        if (result != code) {
            for (DiyGiftListener listener : listeners) {
                listener.onFail(2, result, errorResId);
            }
            return true;
        }
        return false;
    }

    /**
     * 场景创建
     * @param type
     * @param outEntity
     * @return
     */
    private int createSceneElementEntity(int type, long[] outEntity) {
        return player.createSceneElement(type, outEntity);
    }

    /**
     * 素材加载
     * @param resId
     * @param elementEntity
     * @return
     */
    private int loadResource(String resId, long elementEntity) {
        return player.loadResource(resId, elementEntity);
    }

    /**
     * 素材合成
     * @param strResourceId
     * @param elementEntity
     * @return
     */
    private int assembleResource(String strResourceId, long elementEntity) {
        return player.assembleResource(strResourceId, elementEntity);
    }

    public DiyFailEntity switchBodyRes(boolean isNoBody) {
        String bodyResIdTemp = isNoBody ? "" : "";
        String bodyResIdOld = bodyResId;
        bodyResId = bodyResIdTemp;
        DiyFailEntity result = loadRes(bodyResIdTemp, backgroundElementEntity);
        if (result.success) {
            if (!TextUtils.isEmpty(bodyResIdOld) && !bodyResIdTemp.equals(bodyResIdOld)) {
                unloadRes(bodyResIdOld, rocketElementEntity);
            }
        }
        return result;
    }

    /**
     * 加载火箭翅膀
     * @param resId
     */
    public DiyFailEntity loadRocketWing(String resId) {
        if (!TextUtils.isEmpty(resId)) {
            String wingResIdOld = wingResId;
            wingResId = resId;
            DiyFailEntity result = loadRes(resId, rocketElementEntity);
            if (result.success) {
                if (!TextUtils.isEmpty(wingResIdOld) && !resId.equals(wingResIdOld)) {
                    unloadRes(wingResIdOld, rocketElementEntity);
                }
            }
            return result;
        }
        return new DiyFailEntity(3, 1, "");
    }

    /**
     * 加载火箭身体素材
     * @param resId
     */
    public DiyFailEntity loadRocketBody(String resId) {
        if (!TextUtils.isEmpty(resId)) {
            String bodyResIdOld = bodyGoodsResId;
            bodyGoodsResId = resId;
            DiyFailEntity result = loadRes(resId, rocketElementEntity);
            if (result.success) {
                if (!TextUtils.isEmpty(bodyResIdOld) && !resId.equals(bodyResIdOld)) {
                    unloadRes(bodyResIdOld, rocketElementEntity);
                }
            }
            return result;
        }
        return new DiyFailEntity(3, 1, resId);
    }

    /**
     * 加载背景
     */
    public DiyFailEntity loadBackground() {
        return loadRes(defaultResId, platformElementEntity);
    }

    /**
     * 设置翅膀颜色
     * @param rgb
     */
    public void setWingColor(int[] rgb) {
        if (player != null && rgb != null) {
            player.setResourceColor(wingResId, rocketElementEntity, rgb[0], rgb[1], rgb[2]);
            player.setResourceColor(bodyGoodsResId, rocketElementEntity, rgb[0], rgb[1], rgb[2]);
        }
    }

    /**
     * 清除翅膀颜色
     */
    public void clearWingColor() {
        if (player != null) {
            player.clearResourceColor(wingResId, rocketElementEntity);
            player.clearResourceColor(bodyGoodsResId, rocketElementEntity);
        }
    }

    /**
     * take screen shot
     */
    public void takeScreenShot(final Context context) {
        if (player != null) {
            player.takeScreenShot(540, 960, new VideoEncoder2.DataListener() {
                @Override
                public void onStart() {
                    for (DiyGiftListener listener : listeners) {
                        listener.onTakeScreenShot(null);
                    }
                }

                @Override
                public void onFrame(byte[] data, int w, int h) {
                    int length = data.length / 4;
                    int[] array = new int[length];
                    int index = 0;
                    for (int i = 0; i < length; i++) {
                        int r = data[index++] & 0xFF;    // red
                        int g = data[index++] & 0xFF;    // green
                        int b = data[index++] & 0xFF;    // blue
                        int a = data[index++] & 0xFF;    // alpha
                        array[i] = (r << 16) | (a << 24) | (g << 8) | b; // 颜色格式转换
                    }
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bmp.setPixels(array, 0, w, 0, 0, w, h);

                    for (DiyGiftListener listener : listeners) {
                        listener.onScreenShotPrepare(bmp);
                    }
                }

                @Override
                public void onData(byte[] data, int w, int h) {
                    int length = data.length / 4;
                    int[] array = new int[length];
                    int index = 0;
                    for (int i = 0; i < length; i++) {
                        int r = data[index++] & 0xFF;    // red
                        int g = data[index++] & 0xFF;    // green
                        int b = data[index++] & 0xFF;    // blue
                        int a = data[index++] & 0xFF;    // alpha
                        array[i] = (r << 16) | (a << 24) | (g << 8) | b; // 颜色格式转换
                    }
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bmp.setPixels(array, 0, w, 0, 0, w, h);

                    if (bmp == null || bmp.isRecycled()) {
                        for (DiyGiftListener listener : listeners) {
                            listener.onTakeScreenShot(null);
                        }
                    } else {
                        for (DiyGiftListener listener : listeners) {
                            listener.onTakeScreenShot(bmp);
                        }
                    }
                }
            });
        }
    }

    public boolean playIdle() {
        if(player == null) {
            DiyGiftApm.report("DiyGiftEngine playIdle: player null");
            for (DiyGiftListener listener : listeners) {
                listener.onFail(1, 2, "");
            }
            return false;
        }

        player.destroyEntity(giftAnimationEntity);
        giftAnimationEntity = 0;
        if (idleAnimationEntity == 0) {
            long[] idleAnimationArr = new long[]{0};
            int creatRet = player.createAnimationWithResId(idleAnimationResId, idleAnimationArr);
            if (creatRet != 0) {
                for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                    listener.onFail(5, creatRet, "1");
                }
                DiyGiftApm.report("DiyGiftEngine playIdle: createAnimationWithResId fail " + " outEntity = " + idleAnimationArr + "  creatRet = " + creatRet + " mResIdOfAnimationIdle = " + idleAnimationResId);
                return false;
            }
            idleAnimationEntity = idleAnimationArr[0];
            int loadResult = player.loadAnimationResource(idleAnimationEntity);
            if (loadResult != 0) {
                for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                    listener.onFail(6, loadResult, "1");
                }
                DiyGiftApm.report("DiyGiftEngine playIdle: loadAnimationResource faill  loadResult = " + loadResult);
                return false;
            }
        }
        long[] list = new long[] {rocketElementEntity, platformElementEntity};
        int playRet = player.playAnimation(idleAnimationEntity, list, 0, new VideoEncoder2.StatusListener() {
            @Override
            public void onProgress(long a, int b) {
                for (DiyGiftListener listener : listeners) {
                    listener.onPlayStart();
                }
            }

            @Override
            public void onComplete(long a, int b) {
                for (DiyGiftListener listener : listeners) {
                    listener.onPlayFinish();
                }
            }

            @Override
            public void onError(long a, int b) {

            }
        });
        if (playRet != 0) {
            DiyGiftApm.report("DiyGiftEngine playIdle: playAnimation faill  playRet = " + playRet + " mElementEntityOfRocket = " + rocketElementEntity + " mElementEntityOfPlatform = " + platformElementEntity + " mAnimationEntityOfIdle = " + idleAnimationEntity);
            for (DiyGiftEngine.DiyGiftListener listener : listeners) {
                listener.onFail(7, playRet, "1");
            }
        }
        return playRet != 0 ? false : true;
    }

    public String getRocketWingId() {
        return rocketWingId;
    }

    public String getRocketBodyId() {
        return rocketBodyId;
    }

    /**
     * play Gift animation
     * @param speed
     */
    public boolean playGift(int speed) {
        if(player == null) {
            DiyGiftApm.report("DiyGiftEngine playGift: palyer null");
            for (DiyGiftListener listener : listeners) {
                listener.onFail(1, 2, "");
            }
            return false;
        }

        player.destroyEntity(idleAnimationEntity);
        idleAnimationEntity = 0;
        if (giftAnimationEntity == 0) {
            long[] giftAnimationArr = new long[]{0};
            int creatRet = player.createAnimationWithResId(giftAnimationResId, giftAnimationArr);
            if (creatRet != 0) {
                for (DiyGiftListener listener : listeners) {
                    listener.onFail(5, creatRet, "2");
                }
                DiyGiftApm.report("DiyGiftEngine playGift: createAnimationWithResId faill creatRet = " + creatRet + " outEntity = " + giftAnimationArr + " mResIdOfAnimationGift = " + giftAnimationResId);
                return false;
            }
            giftAnimationEntity = giftAnimationArr[0];
            int loadResult = player.loadAnimationResource(giftAnimationEntity);
            if (loadResult != 0) {
                for (DiyGiftListener listener : listeners) {
                    listener.onFail(6, loadResult, "2");
                }
                DiyGiftApm.report("DiyGiftEngine playGift: loadAnimationResource faill loadResult : " + loadResult + " mAnimationEntityOfGift : " + giftAnimationEntity);
                return false;
            }
        }
        long[] list = new long[] {rocketElementEntity, platformElementEntity};
        int playRet = player.playAnimation(giftAnimationEntity, list, speed, new VideoEncoder2.StatusListener() {
            @Override
            public void onProgress(long a, int b) {
                for (DiyGiftListener listener : listeners) {
                    listener.onPlayStart();
                }
            }

            @Override
            public void onComplete(long a, int b) {
                for (DiyGiftListener listener : listeners) {
                    listener.onPlayFinish();
                }
            }

            @Override
            public void onError(long a, int b) {

            }
        });
        if (playRet != 0) {
            DiyGiftApm.report("DiyGiftEngine playGift: playAnimation fail playRet = " + playRet + " mElementEntityOfRocket = " + rocketElementEntity + " mElementEntityOfPlatform =" + platformElementEntity);
            for (DiyGiftListener listener : listeners) {
                listener.onFail(7, playRet, "2");
            }
        }
        return playRet != 0 ? false : true;
    }


    /**
     * 传递火箭相关的所有信息 资源加载 翅膀颜色 头像资源下载 主播昵称绘制等等
     * @param newRocketParts
     */
    public DiyFailEntity applyRocketParts(Context context, List<DiyRocketPartEntity> newRocketParts) {
        hideRocket();
        showRocket();
        clearWingColor();
        clearBodyRes();
        clearWingRes();

        if (newRocketParts != null) {
            for (final DiyRocketPartEntity part : newRocketParts) {
                if (part != null) {
                    if (part.type == 2) {
                        if(!TextUtils.isEmpty(part.goodsId)) {
                            DiyFailEntity result = getInstance().loadRocketWing(part.goodsId);
                            if (!result.success) {
                                return result;
                            }
                        }
                    } else if (part.type == 3) {
                        if(!TextUtils.isEmpty(part.goodsId)) {
                            DiyFailEntity result = getInstance().loadRocketBody(part.goodsId);
                            if (!result.success) {
                                return result;
                            }
                        }
                    } else if (part.type == 6) {
                        if(!TextUtils.isEmpty(part.goodsValue)) {
                            try {
                                int[] color = ColorUtils2.parseColorToRgb(part.goodsValue);
                                getInstance().setWingColor(color);
                            } catch (Exception e) {
                                ;
                            }
                        }
                    } else if (part.type == 4) {
                        getInstance().setNameTexture(part.goodsValue);
                    } else if (part.type == 5) {
                        if(!TextUtils.isEmpty(part.goodsValue)) {
                            ImageLoader.with2(context).buildRequest(ImageUrlHelper.getAbsoluteUrl(part.goodsValue, ""))
                                    .addListener(new ImageLoadCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            Bitmap bitmap = (Bitmap) result;
                                            handleBitmap(bitmap);
                                        }

                                        public void handleBitmap(Bitmap bitmap) {
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                setAvatar(bitmap, null);
                                            }
                                        }
                                    }).start();
                        }
                    }
                }
            }
        }
        return new DiyFailEntity();
    }

    private DiyFailEntity loadRes(String resId, long elementEntity) {
        if (player == null) {
            DiyGiftApm.report("DiyGiftEngine loadRes  mRocketPlayer = null : resId = " + resId + " elementEntity = " + elementEntity);
            return new DiyFailEntity(1, 2, "");
        }
        if (loadedResIds.indexOf(resId) == -1) {
            int loadRet = loadResource(resId, elementEntity);
            if (loadRet != 0) {
                DiyGiftApm.report("DiyGiftEngine loadRes loadResource fail : resId = " + resId + " elementEntity =  " + elementEntity + " loadResource = " + loadRet);
                return new DiyFailEntity(3, loadRet, resId);
            }
            int assembleRet = assembleResource(resId, elementEntity);
            if (assembleRet != 0) {
                DiyGiftApm.report("DiyGiftEngine assembleResource fail : resId = " + resId + " elementEntity =  " + elementEntity + " loadResource = " + assembleRet);
                return new DiyFailEntity(3, assembleRet, resId);
            }
            loadedResIds.add(resId);
        }
        return new DiyFailEntity();
    }

    public void createAvatarFromUrl(String url, Context context, final Runnable callback) {
        if (!TextUtils.isEmpty(url)) {
            String absUrl = ImageUrlHelper.getAbsoluteUrl(url, "");
            ImageLoader.with2(context).buildRequest(absUrl).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object image) {
                    Bitmap bitmap = (Bitmap) image;
                    handleBitmap(bitmap);
                }

                public void handleBitmap(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        setAvatar(bitmap, callback);
                    }
                }
            }).start();
        } else {
            if (callback != null) {
                callback.run();
            }
        }

    }

    public void setAvatar(Bitmap bitmap, final Runnable callback) {
        if (player != null && bitmap != null && !bitmap.isRecycled()) {
            try {
                byte[] data = bitmapToPng(bitmap);
                if (data == null) {
                    DiyGiftApm.report("DiyGiftEngine createAvatar bitmapToByte null ");
                    return;
                }
                player.setPortraitOrCharacterTextureWithImageData(rocketElementEntity, true, data, new VideoEncoder2.SampleListener() {
                    @Override
                    public void onSample(boolean frame, byte[] data, int width, int height) {
                        if (!frame) {
                            DiyGiftApm.report("DiyGiftEngine onComplete: setPortraitOrCharacterTextureWithImageData fail");
                        }
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            } catch (Exception e) {
                DiyGiftApm.report("DiyGiftEngine createAvatar: Exception : " + e.getMessage());
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    public void showRocket() {
        if (player != null) {
            player.clearPortraitOrCharacterTexture(rocketElementEntity, true);
        }
    }

    public void setNameTexture(String name) {
        if (TextUtils.isEmpty(name)) {
            hideRocket();
        } else {
            Bitmap bitmap = drawTextBitmap(name);
            if (player != null && bitmap != null && !bitmap.isRecycled()) {
                byte[] data = bitmapToPng(bitmap);
                if (data == null) {
                    return;
                }
                player.setPortraitOrCharacterTextureWithImageData(rocketElementEntity, false, data, new VideoEncoder2.SampleListener() {
                    @Override
                    public void onSample(boolean frame, byte[] data, int width, int height) {
                        if (!frame) {
                            DiyGiftApm.report("DiyGiftEngine onComplete: setPortraitOrCharacterTextureWithImageData fail");
                        }
                    }
                });
            }
        }
    }

    public void hideRocket() {
        if (player != null) {
            player.clearPortraitOrCharacterTexture(rocketElementEntity, false);
        }
    }

    private Bitmap drawTextBitmap(String nickName){
        Bitmap bp = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bp) ;
        Paint pt = new Paint() ;
        pt.setColor(Color.TRANSPARENT);
        pt.setAlpha(255);
        canvas.drawRect(0,0,256,256,pt) ;
        TextPaint pt1 = new TextPaint() ;
        pt1.setColor(Color.parseColor(""));
        pt1.setAntiAlias(true);
        pt1.setTextSize(45);
        if (nickName.length() == 1){
            drawChar(0,nickName,canvas,pt1,45,141);
        }
        else if (nickName.length() == 2){
            drawChar(0,nickName,canvas,pt1,45,119);
            drawChar(1,nickName,canvas,pt1,45,163);
        }
        else if (nickName.length() == 3){
            drawChar(0,nickName,canvas,pt1,45,96);
            drawChar(1,nickName,canvas,pt1,45,141);
            drawChar(2,nickName,canvas,pt1,45,186);
        }
        else if (nickName.length() == 4){
            drawChar(0,nickName,canvas,pt1,45,75);
            drawChar(1,nickName,canvas,pt1,45,119);
            drawChar(2,nickName,canvas,pt1,45,163);
            drawChar(3,nickName,canvas,pt1,45,207);
        }
        else if (nickName.length() >= 5){
            drawChar(0,nickName,canvas,pt1,45,51);
            drawChar(1,nickName,canvas,pt1,45,96);
            drawChar(2,nickName,canvas,pt1,45,141);
            drawChar(3,nickName,canvas,pt1,45,186);
            drawChar(4,nickName,canvas,pt1,45,231);
        }
        return bp;
    }

    private void drawChar(int i, String nickname, Canvas canvas, TextPaint pt1, int width, int h){
        String name = String.valueOf(nickname.charAt(i));
        int baseX = measureCharX(name,pt1,width);
        canvas.drawText(name,baseX,h,pt1);
    }

    private int measureCharX(String chars, TextPaint p, int totalWidth){
        int offsetX =  13;
        float charWidth = p.measureText(chars) ;
        int leftWidth = (int)(totalWidth/2-charWidth/2);
        return leftWidth + offsetX;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    private void unloadRes(String resId, long elementEntity) {
        if (player != null) {
            player.unloadResource(resId, elementEntity);
        }
        loadedResIds.remove(resId);
    }

    public void clearBodyRes() {
        unloadRes(bodyGoodsResId, rocketElementEntity);
        bodyGoodsResId = "";
    }

    public void clearWingRes() {
        unloadRes(wingResId, rocketElementEntity);
        wingResId = "";
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        if (player != null) {
            player.destroyEntity(idleAnimationEntity);
            idleAnimationEntity = 0;
            player.destroyEntity(giftAnimationEntity);
            giftAnimationEntity = 0;
            player.destroyEntity(rocketElementEntity);
            rocketElementEntity = 0;
            player.destroyEntity(backgroundElementEntity);
            backgroundElementEntity = 0;
            player.destroyEntity(platformElementEntity);
            platformElementEntity = 0;
            loadedResIds.clear();
            player.release();
            player = null;
        }
    }

    public void addListener(DiyGiftListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiyGiftListener listener) {
        this.listeners.remove(listener);
    }

    public void reset() {
        activity = null;
        releaseResources();
        configDir = "";
        listeners.clear();
        config = null;
        surfaceView = null;
        preloadPending = false;
        playPending = false;
    }

    public void stopIfIdle(boolean isPreload) {
        if(isPreload) {
            preloadPending = false;
        } else {
            playPending = false;
        }

        if (!preloadPending && !playPending) {
            detachSurface();
            releaseResources();
        }
    }

    public void detachSurface() {
        this.surfaceView = null;
        if (player != null) {
            player.pause();
        }
    }

    public void resumeRender() {
        if (player != null) {
            player.resume();
        }
    }

    public void pauseRender() {
        if (player != null) {
            player.pause();
        }
    }

    public interface DiyGiftListener {
        void onLoadResSuccess();

        // 状态：1 对象为空
        // 状态：2 创建元素
        // 状态：3 加载素材
        // 状态：5 创建动效
        // 状态：6 加载动效
        // 状态：7 播放动效
        void onFail(int status, int code, String resId);

        void onPlayStart();

        void onPlayFinish();

        // 截屏
        void onTakeScreenShot(Bitmap bitmap);

        void onScreenShotPrepare(Bitmap bitmap);
    }
}
