/*
 * Drives the talent-show ranking shown while voting closes. The first qualifying socket message
 * fills starList and the kugouId map with shared entity objects. Later socket messages and single
 * vote updates only raise ticket counts, after which the list is re-sorted and pushed to the panel
 * and to the viewer's own rank text. Messages outside a closing vote, onClear and the destroy
 * callbacks reset the state as described at resetRank.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarRankEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.VoteEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarRankSorter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.panel.TalentRankPanel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TlsRankContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.List;

/**
 * 才艺秀排名控制器
 * 1.收到秀星状态在投票结束时，判断可展示排名
 * 2.增加排名挂载容器
 * 3.接收投票单条更新
 * 4.销毁时移除排名
 */

public class TalentRankController extends ResettableMediaDelegate {
    /**
     * Holds the same objects as starList, so a ticket change made through this map shows up in the
     * sorted list.
     */
    private LongSparseArray<MicStarRankEntity> starEntries; // 键为 kugouId
    private TextView rankText;//我的排名文本

    public void onSocketUpdate(TalentShowSocketEntity data) {
        if (data == null || data.micStarList.isEmpty()) {
            return;
        }
        // Any message that arrives while voting is not closing, or when no talent show is active,
        // tears the ranking down.
        if (!data.isVoteClosing() || !LiveRoomStateHelper.isTalentShowActive()) {
            resetRank();
            return;
        }

        //socket数据
        int count = data.micStarList.size(); // 排名人数
        for (MicStarBaseInfo item : data.micStarList) {
            // Only the first message after activation builds entries; later ones update known
            // stars, so a star missing from that first message is never added.
            if (!active) {
                MicStarRankEntity entity = new MicStarRankEntity(item, useTalentCache);
                starList.add(entity);
                starEntries.put(item.kugouId, entity);
            } else {
                MicStarRankEntity entity = starEntries.get(item.kugouId);
                // Counts only grow: a socket value lower than the stored one, for example after a
                // newer vote update, is ignored.
                if (entity != null && item.tickets > entity.tickets) {
                    entity.tickets = item.tickets;
                }
            }

        }

        //排序
        MicStarRankSorter.sort(starList);

        // 刷新界面
        rankPanel.updateRankList(starList);
        refreshRankText();
        if (rankContainer != null) {
            if (rankContainer.getVisibility() != View.VISIBLE) {
                // The count is set only when the container first becomes visible.
                rankContainer.setRankCount(count);
                rankContainer.setVisibility(View.VISIBLE);
            }
        }
        active = true;
    }

    private int getMyRank() {
        // Returns the 1-based position of the star whose kugouId equals getRoomId(); if that star
        // is absent, it returns the list size plus one, for example 5 for four stars.
        long kugouId = LiveRoomStateHelper.getRoomId();
        int res = 1;
        for (MicStarRankEntity entity : starList) {
            if (entity.kugouId == kugouId) {
                return res;
            }
            res++;
        }
        return res;
    }

    private void refreshRankText() {
        if (rankText != null) {
            rankText.setText(String.format("第%d名", getMyRank()));
        }
    }

    public void onVoteUpdate(VoteEntity data) {
        // Ignored unless a ranking is showing and the vote names a positive kugouId; a vote for an
        // unknown star changes nothing.
        if (!active || !isContainerVisible() || starEntries.size() < 1 || data.kugouId <= 0) {
            return;
        }
        MicStarRankEntity getMicStar = starEntries.get(data.kugouId);
        if (getMicStar != null && data.tickets > getMicStar.tickets) {
            getMicStar.tickets = data.tickets;
            MicStarRankSorter.sort(starList);
            rankPanel.updateRankList(starList);
            refreshRankText();
        }
    }

    private boolean isContainerVisible() {
        return rankContainer != null && rankContainer.getVisibility() == View.VISIBLE;
    }


    private List<MicStarRankEntity> starList;
    private boolean active; // 是否有收到才艺秀数据而激活
    private boolean useTalentCache;

    protected TalentRankController() {
        super(null, null);
    }

    /** Called by the presenter when the show's votes end or its MVP is shown. */
    public void onClear() {
        resetRank();
    }

    @Override
    public void onDestroy2() {
        resetRank();
    }

    @Override
    public void destroy() {
        super.destroy();
        resetRank();
    }


    private void resetRank() {
        if (!active) {
            return;
        }

        // The reset takes two steps. While the container is visible, a call only empties the panel
        // and hides the container, leaving active true. The next call, with the container hidden,
        // clears the data and sets active to false.
        if (isContainerVisible()) {
            if (rankPanel != null) {
                rankPanel.clear();
            }
            if (rankContainer != null) {
                rankContainer.setVisibility(View.GONE);
            }

        } else {
            starList.clear();
            starEntries.clear();
            if (rankContainer != null) {
                rankContainer.reset();
            }
            active = false;
        }
    }


    private TlsRankContainerLayout rankContainer; // 排行榜容器
    private TalentRankPanel rankPanel;
}
