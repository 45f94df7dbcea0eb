package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;

import com.zaltatro.allinone.watch.dynamic.delegate.GiftListDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftListEntity;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRankLoader extends GiftListDelegate {

    public GiftRankLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void show(String videoId) {
        super.show(videoId);

    }

    @Override
    public void loadGiftRank(String shortVideoId) {
        JSONObject args = new JSONObject();
        try {
            args.put("videoId", shortVideoId);
            args.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://fx1.service.example/fxservice/offline_content/gift/giftRank")
                .post()
                .setConfigKey(HttpRequestType.OFFLINE_GIFT_RANK)
                .setParams(args)
                .execute(new ResponseCallback<DynamicGiftListEntity>() {
                    @Override
                    public void onSuccess(DynamicGiftListEntity giftRankEntity) {
                        showMyGift(giftRankEntity);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (StringUtils2.isEmpty(msg)) {
                            msg = getContext2().getString(R.string.fa_common_loading_fail);
                        }
                        showError(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        showError(getContext2().getString(R.string.fa_common_loading_fail));
                    }

                    public void showMyGift(DynamicGiftListEntity data) {
                        if (data == null) {
                            showError(getContext2().getString(R.string.fa_common_loading_empty));
                            return;
                        }

                        if (data.list == null || data.list.isEmpty()) {
                            showError(getContext2().getString(R.string.fa_common_loading_empty));
                            return;
                        }

                        gifts.clear();
                        gifts.addAll(data.list);
                        giftAdapter.notifyDataSetChanged();

                        GiftRankLoader.this.showMyGift(data);

                        StatisticsEvents.onEvent(getContext2(), "fx_dynamics_get_gift_list_show");
                    }

                });
    }

}
