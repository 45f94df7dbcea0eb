/*
 * Describes one song request in a live room: song metadata, a state code and the users who
 * rewarded it. getTheOnlyOne and isLoginUserOrder both read rewardUserList; the second checks it
 * against the logged-in user held by GlobalUser.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;

import java.util.List;

public class SongOrderEntity implements BaseEntity {

    /**
     * These are the values orderState is compared against; 30 marks a finished order.
     */
    public static int STATE_SINGING = 10;
    public static int STATE_UNHANDLE = 1;
    public static int STATE_FINISH = 30;

    public String orderId; // 点歌订单id
    public String songName; // 歌曲名
    public String singerName; // 演唱者名字
    public int rewardTotalCoin; // 总共打赏了多少个币
    public int wanted; // wanted排行
    public int isNew; // 是否是新歌
    public int isKugouRise; // 是否在复兴榜
    public int isOriginal; // 是否是原创歌曲
    public int isTop500; // 是否在Top500歌单里
    public int isHot; // 是否是最热歌曲（前100首）
    public int singCount; // 多少人想听
    public long createTime; // 歌曲点播时间戳
    public String requestHash; // 点歌，多个实体共享同一个hash
    public int isYou; //是否是你
    public int orderState; //点歌状态10演唱中 1未处理
    public int haveOrder;//request是否有效1:有效，0:无效
    public String orderType = "1"; //默认1 点歌，2：指定歌曲
    public String albumCoverUrl; //专辑封面

    public List<SongWantHearUser> rewardUserList; // 打赏列表

    public int position;  //用于点歌行业模式服务端上报的当前点歌位置

    public boolean hasOrder(){
        return haveOrder == 1 ;
    }

    /**
     * Returns the user only when the list has exactly one entry; a null list, an empty list or two
     * or more entries give null.
     */
    public SongWantHearUser getTheOnlyOne(){
        if(rewardUserList == null || rewardUserList.isEmpty() || rewardUserList.size() > 1){
            return null;
        }
        return rewardUserList.get(0);
    }

    /**
     * True only when a user is logged in and some non-null entry's user id equals the global id. A
     * global id of 0 or below never matches, so unset ids on both sides don't count as a match.
     */
    public boolean isLoginUserOrder(){
        if(GlobalUser.isLogin() && rewardUserList != null && rewardUserList.size() > 0){
            for(SongWantHearUser user : rewardUserList){
                if(user != null && GlobalUser.getKugouId() > 0
                        && GlobalUser.getKugouId() == user.userKugouId){
                    return true;
                }
            }
        }
        return false;
    }

}
