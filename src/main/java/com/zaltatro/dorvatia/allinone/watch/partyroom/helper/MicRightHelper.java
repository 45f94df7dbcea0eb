/*
 * Builds the action menu for a party-room mic slot. buildRightEntities picks the viewer's right
 * list from PartyRoomHelper2 by mic role and mode. It then picks an icon map keyed by right group
 * id from one of the get*ActionIcons methods and keeps only groups that have both rights and an
 * icon. For group ids recorded in toggleGroupIds, appendRightEntity reads the slot's current mic,
 * light, spotlight or video status and picks the matching right code. The icon maps and
 * toggleGroupIds are static and rebuilt per call, so overlapping calls interfere and a returned
 * map changes on the next call of the same getter.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RightIdListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RoleRightEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicRightHelper {

    public static String ID_LIST_10_12 = "10,12";
    public static String ID_LIST_3_5_2 = "3,5,2";
    public static String ID_LIST_2_3 = "2,3";

    /**
     * Icons for host mode (buildRightEntities with mode 1). i is a 0-based index into the
     * location list and is not range-checked here. The result is the shared static hostIconMap, so
     * every caller gets the same instance.
     */
    public static HashMap getHostActionIcons(int i) {
        // When mic info is empty the map is not touched, and whatever the previous call left in it
        // is returned. The guest and audience getters behave the same way.
        if (!PartyRoomHelper2.isMicInfoEmpty()) {
            MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper2.getMicLocationInfo().getLocationList().get(i);
            HashMap hashMap = hostIconMap;
            hashMap.clear();
            hashMap.put(MicRightTypeEnum.KICK_USER_DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
            // Status 0 picks the open icon and any nonzero status picks the close icon. Every
            // status-based icon in this class follows the same rule.
            hashMap.put(MicRightTypeEnum.CLOSE_USER_MIC.getGroupId(), Integer.valueOf(bean.getMicStatus() == 0 ? R.drawable.party_ic_open_mic : R.drawable.party_ic_close_mic));
            hashMap.put(MicRightTypeEnum.SPOT_LIGHT_OPEN.getGroupId(), Integer.valueOf(bean.getSpotLightStatus() == 0 ? R.drawable.party_ic_spotlight_open : R.drawable.party_ic_spotlight_close));
            // SET_TAG is offered to the host only outside restricted mic mode.
            if (!LiveRoomInOneStaticCache.isRestrictedMicMode()) {
                hashMap.put(MicRightTypeEnum.SET_TAG.getGroupId(), Integer.valueOf(R.drawable.party_ic_set_tag));
            }
        }
        return hostIconMap;
    }

    /**
     * Shared across calls and cleared at each call that finds mic info, so a caller holding the
     * returned map sees it change later.
     */
    private static HashMap<Integer, Integer> guestIconMap = new HashMap<>();

    /**
     * Used when the viewer's role is MIC_HOST and the mode is not 1, 3 or 4. Restricted mode offers
     * only the down-mic and mic toggle entries.
     */
    public static HashMap getGuestActionIcons(int i) {
        if (!PartyRoomHelper2.isMicInfoEmpty()) {
            MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper2.getMicLocationInfo().getLocationList().get(i);
            guestIconMap.clear();
            if (LiveRoomInOneStaticCache.isRestrictedMicMode()) {
                guestIconMap.put(MicRightTypeEnum.DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
                guestIconMap.put(MicRightTypeEnum.OPEN_MIC.getGroupId(), Integer.valueOf(bean.getMicStatus() == 0 ? R.drawable.party_ic_open_mic : R.drawable.party_ic_close_mic));
            } else {
                // Outside restricted mode the guest map adds ALL_CLOSE_MIC. It also adds PLAY_SONG
                // and OPEN_VIDEO when their feature checks pass.
                guestIconMap.put(MicRightTypeEnum.ALL_CLOSE_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_close_mic));
                guestIconMap.put(MicRightTypeEnum.DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
                // The guest path passes true to the song switch, while the audience path passes
                // false, so the two can differ.
                if (isSongEntryEnabled(true)) {
                    guestIconMap.put(MicRightTypeEnum.PLAY_SONG.getGroupId(), Integer.valueOf(R.drawable.party_ic_play_song));
                }
                if (isVideoEntryEnabled()) {
                    guestIconMap.put(MicRightTypeEnum.OPEN_VIDEO.getGroupId(), Integer.valueOf(bean.getVideoStatus() == 0 ? R.drawable.party_ic_open_video : R.drawable.party_ic_close_video));
                }
                guestIconMap.put(MicRightTypeEnum.OPEN_MIC.getGroupId(), Integer.valueOf(bean.getMicStatus() == 0 ? R.drawable.party_ic_open_mic : R.drawable.party_ic_close_mic));
            }
        }
        return guestIconMap;
    }

    private static HashMap<Integer, Integer> audienceIconMap = new HashMap<>();

    public static HashMap getAudienceActionIcons(int i) {
        if (!PartyRoomHelper2.isMicInfoEmpty()) {
            MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper2.getMicLocationInfo().getLocationList().get(i);
            audienceIconMap.clear();
            if (LiveRoomInOneStaticCache.isRestrictedMicMode()) {
                audienceIconMap.put(MicRightTypeEnum.DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
                audienceIconMap.put(MicRightTypeEnum.OPEN_MIC.getGroupId(), Integer.valueOf(bean.getMicStatus() == 0 ? R.drawable.party_ic_open_mic : R.drawable.party_ic_close_mic));
            } else {
                // Audience entries differ from guest ones: there is no ALL_CLOSE_MIC, and
                // OPEN_LIGHT is added with its icon chosen from the light-up status.
                audienceIconMap.put(MicRightTypeEnum.DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
                if (isSongEntryEnabled(false)) {
                    audienceIconMap.put(MicRightTypeEnum.PLAY_SONG.getGroupId(), Integer.valueOf(R.drawable.party_ic_play_song));
                }
                if (isVideoEntryEnabled()) {
                    audienceIconMap.put(MicRightTypeEnum.OPEN_VIDEO.getGroupId(), Integer.valueOf(bean.getVideoStatus() == 0 ? R.drawable.party_ic_open_video : R.drawable.party_ic_close_video));
                }
                audienceIconMap.put(MicRightTypeEnum.OPEN_MIC.getGroupId(), Integer.valueOf(bean.getMicStatus() == 0 ? R.drawable.party_ic_open_mic : R.drawable.party_ic_close_mic));
                audienceIconMap.put(MicRightTypeEnum.OPEN_LIGHT.getGroupId(), Integer.valueOf(bean.getLightUpStatus() == 0 ? R.drawable.party_ic_open_light : R.drawable.party_ic_close_light));
            }
        }
        return audienceIconMap;
    }

    private static boolean isVideoEntryEnabled() {
        // True only when the FactoryProvider app check is false and the FAConstant video switch is
        // on.
        return !FactoryProvider.isKugouApp() && FAConstant.isPartyRoomOpenVideoEnabled();
    }

    private static boolean isSongEntryEnabled(boolean z) {
        return FAConstant.isPartyRoomPlaySongEnabled(z);
    }

    /**
     * Holds only KICK_USER_DOWN_MIC and SET_TAG. The map is never cleared, but these two keys are
     * the only ones ever put into it, so its content stays the same across calls.
     */
    public static HashMap getRoomMasterActionIcons(int i) {
        if (!PartyRoomHelper2.isMicInfoEmpty()) {
            MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper2.getMicLocationInfo().getLocationList().get(i);
            roomMasterIconMap.put(MicRightTypeEnum.KICK_USER_DOWN_MIC.getGroupId(), Integer.valueOf(R.drawable.party_ic_down_mic));
            roomMasterIconMap.put(MicRightTypeEnum.SET_TAG.getGroupId(), Integer.valueOf(R.drawable.party_ic_set_tag));
        }
        return roomMasterIconMap;
    }

    /**
     * Unlike the other getters, this returns a fresh map on each call. The map holds SET_TAG when
     * mic info exists and is empty otherwise, so with no mic info every group is filtered out.
     */
    public static HashMap getDefaultActionIcons() {
        HashMap hashMap = new HashMap();
        if (!PartyRoomHelper2.isMicInfoEmpty()) {
            hashMap.put(MicRightTypeEnum.SET_TAG.getGroupId(), Integer.valueOf(R.drawable.party_ic_set_tag));
        }
        return hashMap;
    }

    private static HashMap<Integer, Integer> roomMasterIconMap = new HashMap<>();


    private static HashMap<Integer, Integer> hostIconMap = new HashMap<>();


    // Group ids whose right depends on the current state of the mic location
    private static ArrayList<Integer> toggleGroupIds = new ArrayList<>();

    public interface RightIdListListener {
        void onRightIdSelected(RightIdListEntity rightIdListEntity);
    }

    /**
     * 获取麦位状态 0闭麦 1开麦
     */
    public static int getLocationMicStatus(int i) {
        List<MicLocationInfoEntity.LocationListBean> locationList;
        // i is a 0-based location index. The method returns 0 when mic info is empty, the list is
        // null, or i is at or past the list size, so missing data reads as "closed".
        if (!PartyRoomHelper2.isMicInfoEmpty() && (locationList = PartyRoomHelper2.getMicLocationInfo().getLocationList()) != null && locationList.size() > i) {
            return locationList.get(i).getMicStatus();
        }
        return 0;
    }

    public static int getLocationLightUpStatus(int i) {
        List<MicLocationInfoEntity.LocationListBean> locationList;
        // Uses the same guard and the same fallback of 0 as getLocationMicStatus, reading the
        // light-up status.
        if (!PartyRoomHelper2.isMicInfoEmpty() && (locationList = PartyRoomHelper2.getMicLocationInfo().getLocationList()) != null && locationList.size() > i) {
            return locationList.get(i).getLightUpStatus();
        }
        return 0;
    }

    public static int getLocationSpotLightStatus(int i) {
        List<MicLocationInfoEntity.LocationListBean> locationList;
        // Uses the same guard and fallback of 0, reading the spotlight status.
        if (!PartyRoomHelper2.isMicInfoEmpty() && (locationList = PartyRoomHelper2.getMicLocationInfo().getLocationList()) != null && locationList.size() > i) {
            return locationList.get(i).getSpotLightStatus();
        }
        return 0;
    }

    public static int getLocationVideoStatus(int i) {
        List<MicLocationInfoEntity.LocationListBean> locationList;
        // Uses the same guard and fallback of 0, reading the video status.
        if (!PartyRoomHelper2.isMicInfoEmpty() && (locationList = PartyRoomHelper2.getMicLocationInfo().getLocationList()) != null && locationList.size() > i) {
            return locationList.get(i).getVideoStatus();
        }
        return 0;
    }

    /**
     * slotPosition is 1-based, so slot 1 reads location index 0. mode picks the icons: 1 host
     * icons, 3 room master, 4 default icons, 2 reversed order. Any other value uses guest or
     * audience icons by role. Returns null when mic info or role rights are missing or the chosen
     * list is null. Otherwise returns a list, which may be empty.
     */
    public static List<RightIdListEntity> buildRightEntities(int slotPosition, int mode) {
        List<RoleRightEntity.RightListBean> list;
        ArrayList<RightIdListEntity> arrayList = new ArrayList<>();
        if (PartyRoomHelper2.isMicInfoEmpty() || PartyRoomHelper2.isRoleRightEmpty()) {
            return null;
        }
        // The base right list follows the viewer's mic role: the MC list for MIC_HOST, the guest
        // list for MIC_GUEST, the mic list for MIC_NORMAL_USER, and the audience list for any
        // other role.
        if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
            list = PartyRoomHelper2.getRoleRightEntity().getMcRightList();
        } else if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_GUEST.value()) {
            list = PartyRoomHelper2.getRoleRightEntity().getGuestRightList();
        } else if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_NORMAL_USER.value()) {
            list = PartyRoomHelper2.getRoleRightEntity().getMicRightList();
        } else {
            list = PartyRoomHelper2.getRoleRightEntity().getAudienceRightList();
        }
        // Mode 3 always switches to the room-master list. Mode 4 switches only when the viewer
        // owns the room; otherwise it keeps the role list but still uses the default icon map.
        if (mode == 3 || (mode == 4 && PartyRoomHelper2.isRoomOwner())) {
            list = PartyRoomHelper2.getRoleRightEntity().getRoomMasterRightList();
        }
        if (list == null) {
            return null;
        }
        // This must be cleared before the toggles are added below, because it is shared static
        // state that appendRightEntity reads for every group.
        toggleGroupIds.clear();
        // slotPosition - 1 turns the 1-based slot into the list index. For example, slot 1 reads
        // index 0.
        HashMap hostActionIcons = mode == 1 ? getHostActionIcons(slotPosition - 1) : mode == 3 ? getRoomMasterActionIcons(slotPosition - 1) : mode == 4 ? getDefaultActionIcons() : null;
        // Any mode other than 1, 3 and 4, including 2, marks the mic and video groups as toggles.
        // It picks guest icons for MIC_HOST and audience icons for any other role, and only the
        // audience path also toggles OPEN_LIGHT.
        if (mode != 1 && mode != 3 && mode != 4) {
            toggleGroupIds.add(MicRightTypeEnum.CLOSE_MIC.getGroupId());
            toggleGroupIds.add(MicRightTypeEnum.CLOSE_VIDEO.getGroupId());
            if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                hostActionIcons = getGuestActionIcons(slotPosition - 1);
            } else {
                hostActionIcons = getAudienceActionIcons(slotPosition - 1);
                toggleGroupIds.add(MicRightTypeEnum.OPEN_LIGHT.getGroupId());
            }
        } else if (mode == 1) {
            // Mode 1 toggles the user-mic and spotlight groups. Modes 3 and 4 toggle nothing, so
            // each entry they keep takes the first right in its group.
            toggleGroupIds.add(MicRightTypeEnum.CLOSE_USER_MIC.getGroupId());
            toggleGroupIds.add(MicRightTypeEnum.SPOT_LIGHT_CLOSE.getGroupId());
        }
        // Mode 2 walks the list from the end, so groups A, B, C produce menu entries C, B, A.
        // Filtering works the same in both directions.
        if (mode == 2) {
            for (int size = list.size() - 1; size >= 0; size--) {
                RoleRightEntity.RightListBean rightListBean = list.get(size);
                if (hasRightIds(rightListBean)) {
                    appendRightEntity(slotPosition, arrayList, hostActionIcons, rightListBean);
                }

            }
        } else {
            for (int size = 0; size < list.size(); size++) {
                RoleRightEntity.RightListBean rightListBean = list.get(size);
                if (hasRightIds(rightListBean)) {
                    appendRightEntity(slotPosition, arrayList, hostActionIcons, rightListBean);
                }
            }
        }
        return arrayList;
    }

    public static boolean hasRightIds(RoleRightEntity.RightListBean rightListBean) {
        // Returns false for a null bean, a null right list or an empty right list. Groups that
        // fail this never reach appendRightEntity, whose fallback reads element 0.
        return rightListBean != null && rightListBean.getRightIdList() != null && rightListBean.getRightIdList().size() > 0;
    }

    private static void appendRightEntity(int i, List<RightIdListEntity> list, HashMap<Integer, Integer> hashMap, RoleRightEntity.RightListBean rightListBean) {
        // Adds an entry only when the icon map has a key for the group, so the icon map decides
        // which granted rights appear. Here i is the 1-based slot, which is why the status reads
        // use i - 1.
        if (hashMap.containsKey(rightListBean.getGroupId())) {
            RightIdListEntity rightIdListEntity = new RightIdListEntity();
            rightIdListEntity.setIcon(hashMap.get(rightListBean.getGroupId()).intValue());
            if (toggleGroupIds.contains(rightListBean.getGroupId())) {
                if (rightListBean.getGroupId() == MicRightTypeEnum.OPEN_MIC.getGroupId()) {
                    // Example: slot 3 with mic status 1 reads index 2, gets 1, and the entry
                    // carries CLOSE_MIC's code. Status 0, or missing mic info, gives OPEN_MIC's
                    // code instead.
                    if (getLocationMicStatus(i - 1) == 1) {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.CLOSE_MIC.getCode());
                    } else {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.OPEN_MIC.getCode());
                    }
                } else if (rightListBean.getGroupId() == MicRightTypeEnum.CLOSE_USER_MIC.getGroupId()) {
                    // CLOSE_USER_MIC is offered only while the slot's mic status is 1. Otherwise
                    // the method returns without adding an entry.
                    if (getLocationMicStatus(i - 1) != 1) {
                        return;
                    }
                    rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.CLOSE_USER_MIC.getCode());
                } else if (rightListBean.getGroupId() == MicRightTypeEnum.OPEN_LIGHT.getGroupId()) {
                    if (getLocationLightUpStatus(i - 1) == 1) {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.CLOSE_LIGHT.getCode());
                    } else {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.OPEN_LIGHT.getCode());
                    }
                } else if (rightListBean.getGroupId() == MicRightTypeEnum.SPOT_LIGHT_OPEN.getGroupId()) {
                    if (getLocationSpotLightStatus(i - 1) == 1) {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.SPOT_LIGHT_CLOSE.getCode());
                    } else {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode());
                    }
                } else if (rightListBean.getGroupId() == MicRightTypeEnum.OPEN_VIDEO.getGroupId()) {
                    if (getLocationVideoStatus(i - 1) == 1) {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.CLOSE_VIDEO.getCode());
                    } else {
                        rightIdListEntity = withToggledRight(rightIdListEntity, rightListBean, MicRightTypeEnum.OPEN_VIDEO.getCode());
                    }
                }
            } else {
                // Groups that are not toggles take the name and id of the first right in the
                // group.
                rightIdListEntity.setRightName(rightListBean.getRightIdList().get(0).getRightName());
                rightIdListEntity.setRightId(rightListBean.getRightIdList().get(0).getRightId());
            }
            list.add(rightIdListEntity);
        }
    }

    private static RightIdListEntity withToggledRight(RightIdListEntity rightIdListEntity, RoleRightEntity.RightListBean rightListBean, int i) {
        // Returns the entity unchanged for a null or empty group. Otherwise it mutates and returns
        // the same instance: it sets the right id to the requested code and copies the name of the
        // first right with that id. If no right matches, the name is left as it was.
        if (rightListBean == null || rightListBean.getRightIdList() == null || rightListBean.getRightIdList().size() == 0) {
            return rightIdListEntity;
        }
        rightIdListEntity.setRightId(i);
        for (int i2 = 0; i2 < rightListBean.getRightIdList().size(); i2++) {
            if (rightListBean.getRightIdList().get(i2).getRightId() == i) {
                rightIdListEntity.setRightName(rightListBean.getRightIdList().get(i2).getRightName());
                return rightIdListEntity;
            }
        }
        return rightIdListEntity;
    }


    /**
     * Gives every item, the last one included, a bottom gap of spacing pixels, and leaves the
     * other sides of the offset rect untouched.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public ItemSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            rect.bottom = this.spacing;
        }
    }
}
