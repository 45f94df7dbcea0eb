/*
 * Gathers the helpers a DIY dress-up flow uses. It checks whether rocket or car part lists can be
 * applied and builds a part image transformation for a given density. It also resolves paths,
 * scales bitmaps, checks device support, and starts a preview that reports through a
 * VideoEncoder2.EventCallback.
 */
package com.zaltatro.dorvatia.allinone.adapter.gift2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/** DIY 装扮处理 */
public interface DiyDressUp {
    boolean canApplyRocketParts(List<DiyRocketPartEntity> parts);

    ImageTransformation getPartImage(float density);

    String resolvePath(String path);

    Bitmap scaleBitmap(Bitmap original, int width, int height);

    boolean canApplyCarParts(List<DiyCarPartEntity> parts);

    void startPreview(boolean running, Activity activity, SurfaceView surfaceView, String path, String dir, VideoEncoder2.EventCallback encoderCallback);

    boolean isSupported(Context context);
}
