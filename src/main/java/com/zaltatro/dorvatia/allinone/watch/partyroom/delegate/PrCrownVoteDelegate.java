package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyCrownInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyCrownListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyLogger;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCrownVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrVoteListEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 派对房加星（投票）实现
 */
public class PrCrownVoteDelegate extends ResettableMediaDelegate implements SocketMessageListener {
    private final HashMap<Long, PartyVoteEntity> voteEntities = new HashMap<>();
    private int crownStatus;
    /** 上次获取到的麦位列表数量 */
    private int lastLocationCount;
    private long firstKugouId;
    private long lastKugouId;
    public static int crownId;
    //用于全局缓存
    private String locations = "";

    public PrCrownVoteDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onTimeTick(long tick) {
        super.onTimeTick(tick);
        SocketManager.register(tick, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage != null && socketMessage.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            AppLog.verboseFormat("PrCrownVoteDelegate", "socket msg = %s", socketMessage.content);
            switch (socketMessage.cmd) {
                case 304712:
                    PrCrownVoteMsg msg = JsonUtils.fromJson(socketMessage.content, PrCrownVoteMsg.class);
                    if (msg != null && msg.content != null) {
                        int status = msg.content.status;
                        // 状态首次变为2时重新拉取一次榜单
                        if (status == 2 && status != crownStatus) {
                            requestCrownList();
                        }
                        crownStatus = status;
                        applyVoteEntity(msg.content);
                        if (!TextUtils.isEmpty(msg.content.addVotesTip)) {
                            EventBus2.getInstance().post(msg);
                            AppLog.debug("PrCrownVoteDelegate", "EventBus post addVotesTip voteMsg：" + msg);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 监听麦位邀请事件
     *
     * @param event 邀请事件
     */
    public void onEventMainThread(PrInviteEvent event) {
        if (isActivityUnavailable()) return;
        if (!event.isValidType()) {
            resetState();
            refreshMicVotes();
        } else {
            if (crownId > 0 && crownId != event.micIndex) {
                resetState();
                refreshMicVotes();
            }
            crownId = event.micIndex;
        }
    }

    /**
     * 获取麦序信息
     *
     * @param event 麦位信息变更事件
     */
    public void onEventMainThread(final PrMicLocationInfoEvent event) {
        if (isActivityUnavailable()) return;
        if (!PartyRoomHelper2.isMicLocationReady()) return;
        List<MicLocationInfoEntity.LocationListBean> locationList = PartyRoomHelper2.getMicLocationList();
        int count = locationList == null ? 0 : locationList.size();
        if (lastLocationCount != count) {
            lastLocationCount = count;
            requestCrownList();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
    }

    /**
     * 重置状态
     */
    private void resetState() {
        voteEntities.clear();
        crownId = 0;
        crownStatus = 0;
        firstKugouId = 0L;
        lastKugouId = 0L;
        lastLocationCount = 0;
        locations = "";
    }

    @Override
    public void onDestroy2() {
        resetState();
    }

    /**
     * 请求加星榜单数据
     */
    public void requestCrownList() {
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        PartyProtocolFactory.getProtocol().fetchCrownList(roomId, new ObjectCallback<PartyCrownListEntity>() {
            @Override
            public void onSuccess(PartyCrownListEntity baseEntity) {
                handleCrownList(baseEntity);
            }

            @Override
            public void onFail(Integer code, String errMsg) {}

            @Override
            public void onNetworkError() {}

            public void handleCrownList(PartyCrownListEntity entity) {
                if (isActivityUnavailable()) return;
                if (entity == null) return;
                if (PartyRoomHelper2.getCrownStatus() == 3) {
                    return;
                }
                resetState();
                List<PartyCrownInfo> listUsers = entity.crownInfoVOList;
                int status = entity.status;
                crownStatus = status;
                crownId = entity.crownId;
                PartyRoomHelper2.setCrownStatus(status);
                if (status == 1 || status == 2) {
                    applyCrownList(listUsers, status, entity.locations);
                } else {
                    applyCrownList(null, 0, "");
                }
            }
        }, getActivityClass());
    }

    /**
     * 刷新用户列表
     *
     * @param listUsers 聊天用户列表
     * @param status    当前加星进度状态
     */
    private void applyCrownList(List<PartyCrownInfo> listUsers, int status, String curLocations) {
        if (listUsers == null || listUsers.isEmpty()) return;
        PartyVoteEntity lastVoteEntity = null;
        long firstKugouId = 0, lastKugouId = 0;
        int size = listUsers.size();
        for (int i = 0; i < size; i++) {
            PartyCrownInfo info = listUsers.get(i);
            if (info == null) continue;
            if (info.kugouId <= 0) continue;
            if (i == 0) {
                firstKugouId = info.kugouId;
            } else if (i == size - 1) {
                lastKugouId = info.kugouId;
            }
            PartyVoteEntity entity = toVoteEntity(info, curLocations);
            entity.status = status;
            locations = entity.locations;
            voteEntities.put(info.kugouId, entity);
            if (i == size - 1) {
                if (status == 2) {
                    entity.firstKugouId = firstKugouId;
                    entity.lastKugouId = lastKugouId;
                }
                lastVoteEntity = entity;
            }
        }
        applyVoteEntity(lastVoteEntity);
    }

    private void applyVoteEntity(PartyVoteEntity entity) {
        if (entity != null) {
            long kugouId = entity.kugouId;
            locations = entity.locations;
            if (voteEntities.containsKey(kugouId)) {
                PartyVoteEntity oldEntity = voteEntities.get(kugouId);
                if (oldEntity != null && oldEntity.time > entity.time && oldEntity.crownVotes > entity.crownVotes) {
                    PartyLogger.log("crown-votes", String.format("已经是最新票数了(%s)", oldEntity.toString()));
                } else {
                    if (oldEntity != null && oldEntity.crownVotes > entity.crownVotes) {
                        PartyLogger.log("crown-votes", String.format("", entity.crownVotes, oldEntity.crownVotes));
                    }
                    voteEntities.put(kugouId, entity);
                }
            } else {
                voteEntities.put(kugouId, entity);
            }
        }
        int status = 0;
        if (entity != null) {
            firstKugouId = entity.firstKugouId;
            lastKugouId = entity.lastKugouId;
            status = entity.status;
        }
        calculateMicUserVotes(firstKugouId, lastKugouId, status);
    }

    /**
     * 恢复麦序，刷新麦序票数
     */
    public void refreshMicVotes() {
        calculateMicUserVotes(firstKugouId, lastKugouId, 1);
    }

    /**
     * 计算当前麦上用户的票数排序
     *
     * @param firstKugouId 头部用户酷狗id
     * @param lastKugouId  尾部用户酷狗id
     * @param status       当前加星进度状态
     */
    private void calculateMicUserVotes(final long firstKugouId, final long lastKugouId, int status) {
        AppLog.debug("PrCrownVoteDelegate", "calculateMicUserVotes");
        List<PartyVoteEntity> list = new ArrayList<>();
        List<MicLocationInfoEntity.LocationListBean> locationList = PartyRoomHelper2.getMicLocationList();
        if (!CollectionUtils.isEmpty(locationList) && PartyRoomHelper2.isMicLocationReady()) {
            for (MicLocationInfoEntity.LocationListBean location : locationList) {
                if (location == null || location.getKugouId() <= 0) continue;
                if (FAConstant.isPartyRoomCrownHostGuestFilterEnabled()) {
                    if (location.getLocation() < 3 && !LiveRoomInOneStaticCache.isFlowRedPackageShown() && !LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
                        continue;
                    }
                }
                PartyVoteEntity entity = voteEntities.get(location.getKugouId());
                if (entity == null) {
                    entity = new PartyVoteEntity();
                    entity.userId = location.getUserId();
                    entity.kugouId = location.getKugouId();
                    entity.time = 0L;
                    entity.crownVotes = 0L;
                    if (!TextUtils.isEmpty(locations)) {
                        entity.locations = locations;
                    }
                }
                entity.mLocation = location.getLocation();
                if (entity.isShowVote()) {
                    list.add(entity);
                }
            }
        }
        PartyVoteEntity firstUser = null;
        PartyVoteEntity lastUser = null;
        if (!list.isEmpty()) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntities((PartyVoteEntity) o1, (PartyVoteEntity) o2);
                }

                public int compareEntities(PartyVoteEntity entity1, PartyVoteEntity entity2) {
                    int ret = compareLong(entity2.crownVotes, entity1.crownVotes);
                    if (ret == 0) {
                        ret = compareLong(entity1.time, entity2.time);
                        if (ret == 0) {
                            ret = compareLong(entity1.mLocation, entity2.mLocation);
                        }
                    }
                    return ret;
                }
            });
            if (status == 2) {
                // 暂保存。有可能S和E用户不是list第一和最后一个
                firstUser = findVoteByKugouId(list, firstKugouId);
                lastUser = findVoteByKugouId(list, lastKugouId);
            } else {
                // 从上而下、从下而上分别找到可显示票数的用户
                for (int i = 0; i < list.size(); i++) {
                    firstUser = list.get(i);
                    if (firstUser.isShowVote()) {
                        break;
                    }
                }
                for (int i = list.size() - 1; i >= 0; i--) {
                    lastUser = list.get(i);
                    if (lastUser.isShowVote()) {
                        break;
                    }
                }
            }
            // 首尾为同一用户时不单独下发尾部用户
            PartyVoteEntity tailUser = null;
            if (firstUser == null || lastUser == null || firstUser.kugouId != lastUser.kugouId) {
                tailUser = lastUser;
            }
            if (firstUser != null) {
                forwardMessage(createMessageWithObj(205316, 1, 0, firstUser));
            } else {
                forwardMessage(createMessageWithArgs(205317, 1, 0));
            }
            if (tailUser != null) {
                forwardMessage(createMessageWithObj(205316, 0, 0, tailUser));
            } else {
                forwardMessage(createMessageWithArgs(205317, 0, 0));
            }
        } else {
            forwardMessage(createMessageWithArgs(205317, 1, 0));
            forwardMessage(createMessageWithArgs(205317, 0, 0));
        }
        EventBus2.getInstance().post(new PrVoteListEvent(list, firstUser));
    }

    /**
     * 根据kugouId查找列表指定对象
     *
     * @param list     查找列表
     * @param kugouId  用户的酷狗id
     * @return PartyVoteEntity
     */
    private PartyVoteEntity findVoteByKugouId(List<PartyVoteEntity> list, long kugouId) {
        if (list != null && !list.isEmpty() && kugouId > 0) {
            for (PartyVoteEntity entity : list) {
                if (entity != null && entity.kugouId == kugouId) {
                    return entity;
                }
            }
        }
        return null;
    }

    private Class<? extends Activity> getActivityClass() {
        return activity != null ? activity.getClass() : null;
    }

    private PartyVoteEntity toVoteEntity(PartyCrownInfo info, String curLoctions) {
        if (info != null) {
            PartyVoteEntity entity = new PartyVoteEntity();
            entity.kugouId = info.kugouId;
            entity.userId = info.userId;
            entity.crownVotes = info.crownVotes;
            entity.time = info.time;
            entity.nowCrownLevel = info.nowCrownLevel;
            entity.levelName = info.levelName;
            entity.locations = curLoctions;
            return entity;
        }
        return null;
    }

    public static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
