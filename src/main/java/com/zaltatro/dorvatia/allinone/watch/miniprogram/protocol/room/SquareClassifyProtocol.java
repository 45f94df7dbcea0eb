/*
 * Fetches the square's game classify list. requestClassify posts a JSON body to the base URL plus
 * the classify path under the mini-program app id, and the result reaches the caller's callback as
 * an MPSquareClassifyListEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyListEntity;

import org.json.JSONObject;

/**
 * 玩一玩广场的游戏分类（每个游戏一个页签），广场顶部的游戏栏和分类弹窗用它。
 */
public class SquareClassifyProtocol extends BaseMiniProgramProtocol {

    private static final String CLASSIFY_PATH = "/fxservice/miniprogram/inner/square/classifyList";
    private static final FxConfigKey CLASSIFY_KEY = new FxConfigKey("MP_SQUARE_CLASSIFY_LIST");

    @Override
    public FxConfigKey getConfigKey() {
        return CLASSIFY_KEY;
    }

    public void requestClassify(NetworkCallbacks.ObjectCallback<MPSquareClassifyListEntity> callback) {
        // No paging or filter fields are sent; the body is an empty JSON object on every call.
        requestInnerAsync(getAppId(), getBaseUrl() + CLASSIFY_PATH, new JSONObject(), callback);
    }
}
