package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.protocol.StarlightRankProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 热力榜 tab of the ranking dialog: the room's contribution rank (StarlightRankProtocol type 0,
 * the list the title bar shows), with the coins of each user where the list shows them.
 */
public class ContributionRankFragment extends RankListTabFragment {

    /** The contribution rank of StarlightRankProtocol. */
    private static final int RANK_TYPE_CONTRIBUTION = 0;

    @Override
    protected void requestData() {
        StarlightRankProtocol.request(getActivity(), RANK_TYPE_CONTRIBUTION, roomId, new StarlightRankProtocol.Callback() {
            @Override
            public void onSuccess(int type, int count, List<RankVOListItemEntity> entityList) {
                List<CharSequence[]> rows = new ArrayList<>();
                if (entityList != null) {
                    for (RankVOListItemEntity entity : entityList) {
                        if (entity == null) {
                            continue;
                        }
                        String value = entity.isShowRankCoins() ? entity.coin + "星币" : "";
                        rows.add(row(rows.size(), entity.nickName, value));
                    }
                }
                showRows(rows, "暂无贡献榜数据");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                showMessage(errorMsg != null && errorMsg.length() > 0 ? errorMsg : "加载失败，点击重试");
            }
        });
    }
}
