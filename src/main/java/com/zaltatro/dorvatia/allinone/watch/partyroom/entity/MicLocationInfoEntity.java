/*
 * Models the mic seats of one room: a room id plus a list of seat beans, each holding the
 * occupant's ids, display strings, statuses and layout. getAnotherData and getUserData scan the
 * seat list in order and return the first occupied seat whose kugouId differs from a current-user
 * id. One lookup compares against GlobalUser.getKugouId(), the other against
 * LiveRoomInOneStaticCache.getKugouId2(). Both the entity and its seat beans use Object.clone,
 * which makes a shallow copy, so a clone shares the same list and nested objects as the original.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.ArrayList;
import java.util.List;

public class MicLocationInfoEntity implements BaseEntity, Cloneable {
    private long roomId;
    /**
     * Starts as an empty list, but setLocationList stores whatever it is given, including null,
     * which is why both lookups test for null first.
     */
    private List<LocationListBean> locationList = new ArrayList();
    /**
     * Public field with no accessor, read and written directly; -1 is its value until something
     * assigns it.
     */
    public int busiType = -1;

    public long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public List<LocationListBean> getLocationList() {
        return this.locationList;
    }

    public void setLocationList(List<LocationListBean> locationList) {
        this.locationList = locationList;
    }

    /**
     * Returns the first seat, in list order, whose kugouId is non-zero and not equal to
     * GlobalUser.getKugouId(), or null when the list is null or nothing matches. For example, with
     * seat ids [0, 5, 9] and a current id of 5, the 0 seat is skipped as empty, 5 is skipped as
     * the current user, and the bean holding 9 is returned. List elements must be non-null,
     * because each one's field is read directly.
     */
    public LocationListBean getAnotherData() {
        List<LocationListBean> locationList = this.locationList;
        if (locationList == null) {
            return null;
        }
        for (LocationListBean bean : locationList) {
            // A kugouId of zero marks an unoccupied seat here, so zero can never match even if the
            // current id is also zero.
            if (bean.kugouId != 0 && bean.kugouId != GlobalUser.getKugouId()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same scan and null handling as getAnotherData, but the id to exclude comes from
     * LiveRoomInOneStaticCache.getKugouId2(), so the two lookups can pick different seats.
     */
    public LocationListBean getUserData() {
        List<LocationListBean> list = this.locationList;
        if (list == null) {
            return null;
        }
        for (LocationListBean bean : list) {
            if (bean.kugouId != 0 && bean.kugouId != LiveRoomInOneStaticCache.getKugouId2()) {
                return bean;
            }
        }
        return null;
    }

    @Override // java.lang.Object
    public Object clone() {
        MicLocationInfoEntity micLocationInfoEntity = null;
        try {
            micLocationInfoEntity = (MicLocationInfoEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return micLocationInfoEntity;
    }

    /**
     * One seat entry: its position, the occupant's ids and profile strings, mic, video and light
     * statuses, volume, selection flag and layout.
     */
    public static class LocationListBean implements BaseEntity, Cloneable {
        private int age;
        private int channelId;
        /**
         * String fields start as "", but the setters store null as given. Only getDressUrl and
         * getMcDressUrl map null back to ""; the other getters return the field unchanged.
         */
        private String device = "";
        private String dressUrl = "";
        private boolean isSelected;
        private int liveStatus;
        private int location;
        private PartyMicLayoutVO micLayoutVO;
        private int micStatus;
        private String mcDressUrl = "";
        private int sex;
        private int spotLightStatus;
        private String tagColor = "";
        private String tagName = "";
        private String userLogo = "";
        private String userName = "";
        private float mVolume;
        private int mMicLayoutId;
        private long kugouId = 0;
        private long userId = 0;
        private int videoStatus;
        private int lightUpStatus;
        private int personStatus = 0;
        private long updateTime = 0;

        public PartyMicLayoutVO getMicLayoutVO() {
            return this.micLayoutVO;
        }

        public void setMicLayoutVO(PartyMicLayoutVO partyMicLayoutVO) {
            this.micLayoutVO = partyMicLayoutVO;
        }

        /**
         * A non-null micLayoutVO takes priority and its layout id is returned. The value stored by
         * setMicLayoutId is returned only while micLayoutVO is null, so setting it has no visible
         * effect once a layout object is attached.
         */
        public int getMicLayoutId() {
            PartyMicLayoutVO partyMicLayoutVO = this.micLayoutVO;
            if (partyMicLayoutVO != null) {
                return partyMicLayoutVO.getLayoutId();
            }
            return this.mMicLayoutId;
        }

        public void setMicLayoutId(int micLayoutId) {
            this.mMicLayoutId = micLayoutId;
        }

        public String getDevice() {
            return this.device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getDressUrl() {
            String dressUrl = this.dressUrl;
            return dressUrl == null ? "" : dressUrl;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so this is false in exactly the
         * cases where getDressUrl returns "".
         */
        public boolean hasLogoDress() {
            return !TextUtils.isEmpty(this.dressUrl);
        }

        public void setDressUrl(String dressUrl) {
            this.dressUrl = dressUrl;
        }

        public boolean hasMicHostDress() {
            return !TextUtils.isEmpty(this.mcDressUrl);
        }

        public String getMcDressUrl() {
            String mcDressUrl = this.mcDressUrl;
            return mcDressUrl == null ? "" : mcDressUrl;
        }

        public void setMcDressUrl(String mcDressUrl) {
            this.mcDressUrl = mcDressUrl;
        }

        public int getLocation() {
            return this.location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public long getKugouId() {
            return this.kugouId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public long getUserId() {
            return this.userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserLogo() {
            return this.userLogo;
        }

        public void setUserLogo(String userLogo) {
            this.userLogo = userLogo;
        }

        public String getUserName() {
            return this.userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getChannelId() {
            return this.channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public int getMicStatus() {
            return this.micStatus;
        }

        public void setMicStatus(int micStatus) {
            this.micStatus = micStatus;
        }

        public int getVideoStatus() {
            return this.videoStatus;
        }

        public void setVideoStatus(int videoStatus) {
            this.videoStatus = videoStatus;
        }

        public int getLightUpStatus() {
            return this.lightUpStatus;
        }

        public void setLightUpStatus(int lightUpStatus) {
            this.lightUpStatus = lightUpStatus;
        }

        public int getSpotLightStatus() {
            return this.spotLightStatus;
        }

        public void setSpotLightStatus(int spotLightStatus) {
            this.spotLightStatus = spotLightStatus;
        }

        public int getLiveStatus() {
            return this.liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public int getPersonStatus() {
            return this.personStatus;
        }

        public void setPersonStatus(int personStatus) {
            this.personStatus = personStatus;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public boolean isSelected() {
            return this.isSelected;
        }

        public float getmVolume() {
            return this.mVolume;
        }

        public void setmVolume(float mVolume) {
            this.mVolume = mVolume;
        }

        /**
         * Occupied only for a strictly positive kugouId. The list lookups accept any non-zero id,
         * so a negative id counts as a user there but not here.
         */
        public boolean hasUser() {
            return this.kugouId > 0;
        }

        /**
         * Only a micStatus of exactly 0 counts as muted; every other value reads as unmuted.
         */
        public boolean isMute() {
            return this.micStatus == 0;
        }

        /**
         * True only for a lightUpStatus of exactly 1; every other value reads as not lit.
         */
        public boolean isLightUp() {
            return this.lightUpStatus == 1;
        }

        public int getAge() {
            return this.age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return this.sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        /**
         * tagName and tagColor have no setters in this class, so these return "" unless the fields
         * are filled by some other means.
         */
        public String getTagName() {
            return this.tagName;
        }

        public String getTagColor() {
            return this.tagColor;
        }

        @Override // java.lang.Object
        public Object clone() {
            LocationListBean locationListBean = null;
            try {
                locationListBean = (LocationListBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return locationListBean;
        }
    }
}
