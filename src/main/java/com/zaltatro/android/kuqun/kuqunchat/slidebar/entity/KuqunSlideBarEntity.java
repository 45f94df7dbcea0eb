/*
 * Describes one section of the slide bar, where type, compared against the TYPE_ constants, says
 * which fields carry its data. The action lists hold KuqunNoticeBuilder items like those
 * RoomSwitchActionAdapter shows; friendVOList, recMore and mydress carry the other section
 * payloads. Lists start empty, but recMore and mydress start null, so readers must null-check
 * those two.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.entity;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KuqunSlideBarEntity implements BaseEntity {

    /**
     * A new instance has type 0, which matches none of the constants.
     */
    public int type;
    /**
     * TYPE_TITLE is 100, set apart from the 1 to 9 run used by the content sections.
     */
    public static final int TYPE_TITLE = 100;
    public static final int TYPE_BASE_ACTION = 1;
    public static final int TYPE_ROOM_TYPE_SWITCH = 2;
    public static final int TYPE_ROOM_GAME_SWITCH = 3;
    public static final int TYPE_FRIENT_PLAYING = 4;
    public static final int TYPE_LIVE_SETTING = 5;
    public static final int TYPE_FREE_GAME = 6;
    public static final int TYPE_MORE_LIVING = 7;
    public static final int TYPE_MYDRESS = 8;
    public static final int TYPE_FRESHMAN = 9;

    public String title = "";
    public boolean showTitle = true;
    public List<KuqunNoticeBuilder> baseAction = new ArrayList<>();
    public List<KuqunNoticeBuilder> roomSwitchAction = new ArrayList<>();
    public List<KuqunNoticeBuilder> gameAction = new ArrayList<>();
    public List<KuqunNoticeBuilder> freeGame = new ArrayList<>();
    public List<KuqunNoticeBuilder> liveSetting = new ArrayList<>();
    public List<KuqunFriendOnLineEntity.FriendVoList> friendVOList = new ArrayList<>();

    public KuqunSlideRecMoreEntity.Item recMore = null;
    public KuqunMydressEntity mydress = null;

}
