package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ExtGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

import java.util.List;

/**
 * The music VIP gift of the storage (the ext gift with id -3): the user's count of it and how it
 * shows (name, description, image, and its place among the storage gifts).
 */
public class MusicVipGiftHelper {

    private static final String INFO_URL = "https://api.service.example/revenue/specialGift/musicVipGift/info";
    private static final FxConfigKey INFO_KEY = new FxConfigKey("api.fx.revenue.specialGift_musicVipGift_info");

    private MusicVipGiftHelper() {
    }

    /** Asks for the user's music VIP gift; the callback gets the reply's data (num, name, desc, imgUrl, top). */
    public static void requestMusicVipInfo(NetworkCallbacks.JsonObjectCallback callback) {
        HttpClientFactory.create()
                .url(INFO_URL)
                .requestType(INFO_KEY)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .method("GET")
                .execute(callback);
    }

    /** Copies how the gift shows from the reply into entity; fields the reply lacks stay as they are. */
    public static void fillMusicVipGift(ExtGiftEntity entity, JSONObject json) {
        if (entity == null || json == null) {
            return;
        }
        entity.name = json.optString("name", entity.name);
        entity.desc = json.optString("desc", entity.desc);
        entity.imgUrl = json.optString("imgUrl", entity.imgUrl);
        entity.top = json.optInt("top", entity.top);
    }

    /** Puts gift at position top of the storage gifts (held to the list's bounds). */
    public static void insertMusicVipGift(List<GiftListInfo.GiftList> giftList, GiftListInfo.GiftList gift, int top) {
        if (giftList == null || gift == null) {
            return;
        }
        int index = Math.max(0, Math.min(top, giftList.size()));
        giftList.add(index, gift);
    }
}
