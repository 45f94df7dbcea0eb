/*
 * Sends the same parameters as the audience tab to the rank list and parses the reply as
 * IntimacyRankData. Each non-null entry becomes a row of nickname and "亲密度 " followed by its
 * intimacy value, in the order the server sends. Failure and network-error handling match the
 * audience tab.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.ui;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.intimacy.entity.IntimacyEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.RankListTabFragment;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲密榜 tab of the ranking dialog: the star's fans ranked by intimacy in the room.
 */
public class IntimacyRankFragment extends RankListTabFragment {

    private static final FxConfigKey INTIMACY_RANK_LIST = new FxConfigKey("INTIMACY_RANK_LIST");
    private static final String URL = "https://api.example/intimacy/intimacyRank/list";

    /** 应答：亲密榜 */
    public static class IntimacyRankData implements BaseEntity {
        /**
         * May be null; onSuccess then shows the empty text.
         */
        public List<IntimacyEntity> list;
    }

    @Override
    protected void requestData() {
        HttpClientFactory.newDefaultClient().url(URL)
                .param("roomId", roomId)
                .param("starKugouId", kugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(INTIMACY_RANK_LIST)
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<IntimacyRankData>() {
                    @Override
                    public void onSuccess(IntimacyRankData data) {
                        List<CharSequence[]> rows = new ArrayList<>();
                        if (data != null && data.list != null) {
                            // Null entries are skipped, and rows are numbered by rows.size(), so
                            // the numbering stays consecutive.
                            for (IntimacyEntity entity : data.list) {
                                if (entity == null) {
                                    continue;
                                }
                                // An intimacy of 120 gives the label "亲密度 120".
                                rows.add(row(rows.size(), entity.getNickName(), "亲密度 " + entity.getIntimacy()));
                            }
                        }
                        // A missing or all-null list shows "暂无亲密榜数据".
                        showRows(rows, "暂无亲密榜数据");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // A null or empty error text falls back to "加载失败，点击重试".
                        showMessage(errorMsg != null && errorMsg.length() > 0 ? errorMsg : "加载失败，点击重试");
                    }

                    @Override
                    public void onNetworkError() {
                        showMessage("当前没有网络,请检查网络设置");
                    }
                });
    }
}
