package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.faflutter.prefs.SharedPrefsHelper;
import com.zaltatro.dorvatia.flutter.FlutterMotionEntity;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's local beauty settings, as the beauty panel stores them (the same preference keys and
 * defaults LiveFlutterPlugin applies when the camera starts): face shape and beauty values, face
 * style, filter and makeup, plus the sticker in use. Party room and multi-mic renders read the
 * lists after refresh() and apply them to their own camera.
 */
public class BeautyParamManager {
    private static volatile BeautyParamManager instance;

    public final ArrayList<EffectParam> effectParams = new ArrayList<>();
    public final ArrayList<FilterItem> filterItems = new ArrayList<>();
    public final ArrayList<BeautyMakeupItem> makeupItems = new ArrayList<>();
    /** The sticker in use; null until one is set, and again after clear(). */
    private FlutterMotionEntity motion;

    public static BeautyParamManager getInstance() {
        if (instance == null) {
            synchronized (BeautyParamManager.class) {
                if (instance == null) {
                    instance = new BeautyParamManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored settings again into the lists. Keys that were never saved give the panel's
     * defaults; the magic-emoji filter and makeup win over the ones chosen in the beauty panel.
     */
    public synchronized void refresh() {
        Context context = AppContextHolder.get();
        effectParams.clear();
        filterItems.clear();
        makeupItems.clear();
        if (context == null) {
            return;
        }
        String shape = getString(context, "live_shape");
        String beauty = getString(context, "live_beauty");
        String emojiMakeup = getString(context, "fx_magic_emoji_makeup_last_select");
        String emojiFilter = getString(context, "fx_magic_emoji_filter_last_select");
        String filter = getString(context, "live_filter_selected");
        String face = getString(context, "live_face_selected");
        String makeup = getString(context, "live_beauty_makeup_selected");

        JSONObject shapeJson = parse(shape);
        addEffect(5, shapeJson, 50);
        addEffect(1001, shapeJson, 70);
        addEffect(1002, shapeJson, 0);

        JSONObject beautyJson = parse(beauty);
        int[] beautyTypes = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 1008, 19};
        for (int type : beautyTypes) {
            addEffect(type, beautyJson, 0);
        }

        addEffect(1004, null, 10);
        addEffect(1005, null, 20);
        addEffect(1006, null, 10);
        addEffect(1007, null, 10);

        JSONObject faceJson = parse(face);
        if (faceJson != null) {
            addEffect(faceJson.optInt("id"), (int) faceJson.optDouble("val"));
        } else {
            addEffect(1, 75);
        }

        JSONObject filterJson = parse(!TextUtils.isEmpty(emojiFilter) ? emojiFilter : filter);
        if (filterJson != null) {
            String model = filterJson.optString("model");
            if (!TextUtils.isEmpty(model)) {
                FilterItem item = new FilterItem();
                item.model = toModelPath(model);
                item.filterStrength = ((int) filterJson.optDouble("val")) * 0.01f;
                item.switchCase = true;
                filterItems.add(item);
            }
        }

        JSONObject makeupJson = parse(!TextUtils.isEmpty(emojiMakeup) ? emojiMakeup : makeup);
        if (makeupJson != null && isMakeupEnabled()) {
            Iterator<String> keys = makeupJson.keys();
            while (keys.hasNext()) {
                JSONObject itemJson = makeupJson.optJSONObject(keys.next());
                if (itemJson == null) {
                    continue;
                }
                String model = itemJson.optString("model");
                if (TextUtils.isEmpty(model)) {
                    continue;
                }
                BeautyMakeupItem item = new BeautyMakeupItem(itemJson.optInt("type"), toModelPath(model),
                        ((int) itemJson.optDouble("val")) * 0.01f);
                item.setSwitchCase(true);
                makeupItems.add(item);
            }
        }
    }

    public FlutterMotionEntity getMotion() {
        return motion;
    }

    public FlutterMotionEntity getFlutterMotion() {
        return motion;
    }

    /** Drops the read settings and the sticker; the next refresh reads them again. */
    public synchronized void clear() {
        effectParams.clear();
        filterItems.clear();
        makeupItems.clear();
        motion = null;
    }

    private void addEffect(int type, JSONObject values, int defaultValue) {
        int value = values != null ? (int) values.optDouble(String.valueOf(type), defaultValue) : defaultValue;
        addEffect(type, value);
    }

    /** Effect values are stored 0 to 100 and applied 0 to 1; white teeth only where it is on. */
    private void addEffect(int type, int value) {
        if (type == 19 && !isWhiteTeethEnabled()) {
            return;
        }
        effectParams.add(new EffectParam(type, value * 0.01f));
    }

    private static String getString(Context context, String key) {
        Object value = SharedPrefsHelper.getValue(context, key, "");
        return value instanceof String ? (String) value : "";
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toModelPath(String model) {
        return CacheDirUtils.getDir(AppContextHolder.get(), "flutter").getAbsolutePath() + File.separator + model;
    }

    private static boolean isMakeupEnabled() {
        return FAConstant.isMakeupSwitchOn() && Face240PointsSwtich.deviceCanUse240();
    }

    private static boolean isWhiteTeethEnabled() {
        return FAConstant.isWhiteTeethSwitchOn() && Face240PointsSwtich.deviceCanUse240();
    }
}
