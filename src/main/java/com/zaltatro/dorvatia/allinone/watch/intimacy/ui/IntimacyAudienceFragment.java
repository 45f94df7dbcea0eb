/*
 * Requests the audience list with the room id, the star's id and the current user's id. Each
 * non-null viewer becomes a row of nickname and label, drawn through row and showRows from
 * RankListTabFragment. A failure shows the server's message or a retry text, and a network error
 * shows a fixed prompt.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.ui;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.intimacy.entity.IntimacyViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.RankListTabFragment;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲密观众 tab of the ranking dialog: the intimacy rank and the audience in one list, the room's
 * viewers ordered by fans level as the server sends them; the current user's own row is marked.
 */
public class IntimacyAudienceFragment extends RankListTabFragment {

    /**
     * Config key attached to the request through configKey.
     */
    private static final FxConfigKey INTIMACY_AUDIENCE_LIST = new FxConfigKey("INTIMACY_AUDIENCE_LIST");
    private static final String URL = "https://api.example/intimacy/intimacyAudience/list";

    @Override
    protected void requestData() {
        HttpClientFactory.newDefaultClient().url(URL)
                .param("roomId", roomId)
                .param("starKugouId", kugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(INTIMACY_AUDIENCE_LIST)
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<IntimacyViewerEntity>() {
                    @Override
                    public void onSuccess(IntimacyViewerEntity data) {
                        List<CharSequence[]> rows = new ArrayList<>();
                        if (data != null && data.list != null) {
                            // selfIndex is matched against the position in the server list, which
                            // counts skipped null entries, while row numbers come from
                            // rows.size(), which does not. With a null at index 1, list index 2
                            // becomes row 1.
                            int selfIndex = data.getSelfIndex();
                            for (int i = 0; i < data.list.size(); i++) {
                                ViewerEntity viewer = data.list.get(i);
                                if (viewer == null) {
                                    continue;
                                }
                                // The current user's row shows "我". Other rows show their own
                                // plateName, falling back to the response's platName when it is
                                // null or empty.
                                String value = i == selfIndex ? "我" : (viewer.plateName != null && viewer.plateName.length() > 0 ? viewer.plateName : data.platName);
                                rows.add(row(rows.size(), viewer.nickName, value));
                            }
                        }
                        // A missing or all-null list shows "暂无观众" instead of rows.
                        showRows(rows, "暂无观众");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // A null or empty error text falls back to "加载失败，点击重试".
                        showMessage(errorMsg != null && errorMsg.length() > 0 ? errorMsg : "加载失败，点击重试");
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error shows a fixed prompt instead of the list.
                        showMessage("当前没有网络,请检查网络设置");
                    }
                });
    }
}
