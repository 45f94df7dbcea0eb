/*
 * Sends a love-letter gift through the caller's Callback and keeps the user's last letter text.
 * sendLoveLetterGift wraps the gift and letter text into a GiftStoreDto. requestLastContent asks
 * the server for the last text asynchronously while returning the copy already stored in
 * GiftStatistics, and loadContent delivers that stored copy through the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.loveletter;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 情书礼物数据处理器
 */
public class LoveLetterDataHandler {
    /**
     * Set in the constructor; sendLoveLetterGift calls it without a null check, while the other
     * paths skip it when it is null.
     */
    public Callback callback;

    public interface Callback {
        void sendGift(int type, Object listInfo, int id, int result);

        void onLastContentUpdated(String lastContent);

        void onContentLoaded(String content);
    }

    public LoveLetterDataHandler(Callback callback) {
        this.callback = callback;
    }

    /**
     * 发送情书礼物
     */
    public void sendLoveLetterGift(boolean isRemote, GiftListInfo.GiftList data, int count, String to, String from, String content) {

        // The builder gets the gift, the count and 0, send position -1 and send source 11; the tip
        // info carries content, from and to in that order, and the remote flag is passed through.
        GiftStoreDto giftDto = new GiftStoreDto.GiftStoreDtoBuilder(data, count, 0)
                .withSendPosition(-1).withSendFrom(11)
                .withTip(new GiftStoreDto.GiftTipInfo(
                        content, from, to))
                .withRemote(isRemote).build();

        AppLog.debug("h_love_letter", "LoveLetterDataHandler: sendGift: num=" + count);
        // No request is sent here; the callback receives type 402 with the DTO and zeros for the
        // last two arguments.
        callback.sendGift(402, giftDto, 0, 0);
    }

    /**
     * 请求上次输入内容，返回本地保存的内容
     */
    public String requestLastContent() {
        // The request runs asynchronously, sending the user id, token and app id as headers.
        HttpClientFactory.newRequest()
                // 获取上次内容地址
                .setUrl("https://service.example/revenue/specialGift/customLetter/lastContent")
                .setRequestType(HttpRequestType.LOVE_LETTER_LAST_CONTENT)
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .addHeader(new BasicHeader("appid", String.valueOf(AppFacade.getAppId())))
                .setMethod("GET")
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        AppLog.debug("h_love_letter", "LoveLetterDataHandler: onSuccess: date=" + TimeUtils.format("yyyy\u5e74MM\u6708dd\u65e5", this.getLastUpdateTime()));
                        if (object == null) {
                            return;
                        }

                        // optString yields an empty string when the key is absent, and that empty
                        // value is still forwarded and saved.
                        String lastContent = object.optString("lastContent");
                        AppLog.debug("h_love_letter", "LoveLetterDataHandler: onSuccess: lastContent=" + lastContent);
                        if (callback != null) {
                            callback.onLastContentUpdated(lastContent);
                        }
                        // Saved after the callback, so later requestLastContent and loadContent
                        // calls return it; failures and network errors only log and keep the old
                        // value.
                        GiftStatistics.saveLastContent(lastContent);
                    }

                    @Override
                    public void onFail(Integer statusCode, String statusDesc) {
                        AppLog.debug("h_love_letter", "LoveLetterDataHandler: onFail: ");
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug("h_love_letter", "LoveLetterDataHandler: onNetworkError: ");
                    }
                });

        // Returns at once with the stored value from an earlier successful request, not from the
        // one just started; the fresh value arrives later through onLastContentUpdated.
        return GiftStatistics.getLastContent();
    }

    /**
     * 回调本地保存的内容
     */
    public void loadContent() {
        if (callback != null) {
            // The content saved by the last successful request.
            callback.onContentLoaded(GiftStatistics.getLastContent());
        }
    }
}
