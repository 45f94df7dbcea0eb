/*
 * Requests its rank type from OcRankProtocol and turns each non-null bean into a row of index,
 * nickname and coin text. A failure or a lost network is shown as a retry or network message.
 * Subclasses change only getRankType.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol.OcRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.RankListTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 热力榜 tab of the official channel room's ranking dialog: the channel's top rich users
 * (OcRankProtocol type 1) with the coins each gave.
 */
public class HeatRankingFragment extends RankListTabFragment {

    /** The OcRankProtocol rank type this tab shows. */
    protected int getRankType() {
        return 1;
    }

    @Override
    protected void requestData() {
        new OcRankProtocol(getActivity()).requestRank(userId, getRankType(), new NetworkCallbacks.ListCallback<OcRankBean>() {
            @Override
            public void onDataParsed(List<OcRankBean> list) {
                // rows.size() is the index, so skipped null beans leave no gap. Beans A, null, B
                // get indexes 0 and 1.
                List<CharSequence[]> rows = new ArrayList<>();
                if (list != null) {
                    for (OcRankBean bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        // An empty totalCoin shows a blank value rather than the unit alone.
                        rows.add(row(rows.size(), bean.nickName, TextUtils.isEmpty(bean.totalCoin) ? "" : bean.totalCoin + "星币"));
                    }
                }
                // A null or all-null list gives no rows, and the empty-state text is passed with
                // them.
                showRows(rows, "暂无榜单数据");
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                showMessage("加载失败，点击重试");
            }

            @Override
            public void onNetworkError() {
                showMessage("当前没有网络,请检查网络设置");
            }
        });
    }
}
