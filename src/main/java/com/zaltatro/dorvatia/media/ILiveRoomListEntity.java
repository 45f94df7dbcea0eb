/*
 * Declares the contract for a room-list model: a list of MobileLiveRoomListItemEntity rooms
 * together with a current position, paging state and many per-entry attributes. Because it extends
 * Parcelable, every implementation must also be writable to and recreatable from an Android
 * Parcel. Callers page with requestNextPage, hasNextPage and setHasNextPage, move with
 * switchPosition and the current-position setters, and edit the list with the insert,
 * find-or-insert and remove methods. Results that arrive later come back through the two nested
 * callback interfaces.
 */
package com.zaltatro.dorvatia.media;

import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.IntimacyBiEntity;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.entity.CategoryEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;
import com.zaltatro.dorvatia.media.config.ConfigExtra;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;
import java.util.List;

public interface ILiveRoomListEntity extends Parcelable {
    public static final String CID_TALENT_HEADLINE = "talentheadline";

    /**
     * Result callback for a page request; ProtocolRoomPager passes one to
     * MediaRequest.requestRoomList, routes onNetworkError into onFail with code 100000, and copies
     * hasNext into its hasMore flag.
     */
    public static interface RoomListCallback {
        /**
         * 请求错误
         */
        void onFail(Integer errorCode, String errorMsg);

        /**
         * 网络错误
         */
        void onNetworkError();

        /**
         * @param hasNext 是否还有下一页
         * @param result  返回的结果列表
         */
        void onSuccess(boolean hasNext, List<MobileLiveRoomListItemEntity> result);
    }

    /**
     * Passed to getRelevanceInfo; each call receives an old and a new room entity.
     */
    public static interface RoomChangeCallback {
        void onRoomChanged(MobileLiveRoomListItemEntity oldRoom, MobileLiveRoomListItemEntity newRoom);
    }

    /**
     * Interface fields are implicitly public, static and final, so these are compile-time
     * constants shared by all implementations.
     */
    int RECOMMEND_TYPE_GUEST_LIKE = 2;
    int RECOMMEND_TYPE_HOME_LIST = 10;
    int RECOMMEND_FROM_REAL_SING = 1;

    /**
     * Typed as ArrayList, the same type setLiveRoomLists accepts; getLiveRoomLists below declares
     * the plain List type instead.
     */
    ArrayList<MobileLiveRoomListItemEntity> getmLiveRoomLists();

    List<MobileLiveRoomListItemEntity> getLiveRoomLists();

    String getFromCid();

    String getFromPageListType();

    String getNearbyIsblank();

    int getSlideSourceId();

    String getFromSubCid();

    String getBiCategoryId();

    String getBiSubCategoryId();

    List<String> getRightIconList();

    List<String> getNewRightIconList();

    List<String> getLeftTagNameList();

    int getRecommendType();

    void setRecommendType(int recommendType);

    String getCoverShortVideoId();

    int getRoomShortVideoShow();

    String getGameVideoId();

    int getGameTimeType();

    int getRecommendIdx();

    void setRecommendIdx(int recommendIdx);

    boolean isLoadNextPageEnable();

    void setConfigExtra(ConfigExtra configExtra);

    ConfigExtra getConfigExtra();

    /**
     * 是否是官方推荐
     */
    boolean isOfficialRecommend();

    void setOfficialRecommend(boolean isOfficialRecommend);

    MobileLiveRoomListItemEntity getCurrent();

    void setLiveRoomLists(ArrayList<MobileLiveRoomListItemEntity> liveRoomLists);

    int getEntryType();

    /**
     * 数据填充入口类型。
     */
    void setEntryType(int type);

    /**
     * 请求数据的入口类型。
     */
    int getEntry_list_type();

    void setSlideSourceId(int slideSourceId);

    int getLiveStatus();

    void setLiveStatus(int liveStatus);

    CategoryEntity getCategory();

    /**
     * getCurrentIndex is paired with two int setters, setCurrentPosition and
     * setCurrentPositionRoom; the interface does not say how they differ, so check the
     * implementing class before choosing one.
     */
    int getCurrentIndex();

    void setCurrentPosition(int currentPosition);

    void setCurrentPositionRoom(int currentRoom);

    /**
     * Identifies the current room by two strings, a room id and a kugouId, rather than by index.
     */
    void setCurrentRoomInfo(String roomId, String kugouId);

    void findOrInsertLiveRoom(MobileLiveRoomListItemEntity currentRoom);

    void insertLiveRoom(MobileLiveRoomListItemEntity currentRoom);

    int removeRoom(MobileLiveRoomListItemEntity room);

    void setCurrentPage(int currentPage);

    void setPageSize(int pageSize);

    /**
     * Takes the same RequestParam type that RoomPager.loadNextPage consumes, carrying the prepend,
     * cache and callback options the pagers check.
     */
    void requestNextPage(RequestParam requestParam);

    boolean isTheFirstLiveRoom();

    boolean isTheLastLiveRoom();

    String getListPageType();

    void setRecomJson(String recomJson);

    String getRecomJson();

    void setRecommendSongName(String songName);

    String getRecommendSongName();

    int getCount();

    void setHasNextPage(boolean hasNext);

    boolean hasNextPage();

    void switchPosition(boolean isNext);

    void registerHasPlayBack();

    String getTagName();

    void setTagName(String tagName);

    int getEnterRoomId();

    int getEnterRoomPosition();

    void setNearbyIsblank(String nearbyIsblank);

    void setRealSingParam(String from_cid, String from_sub_cid, String from_list_page_type);

    void setTimeMach(boolean timeMach);

    boolean isTimeMach();

    void setShortvideo(int shortvideo);

    int getShortvideo();

    int getIsEnterGuide();

    void setIsEnterGuide(int isEnterGuide);

    IntimacyInfoEntity getIntimacyInfo();

    void setIntimacyInfo(IntimacyInfoEntity mIntimacyInfo);

    IntimacyBiEntity getIntimacyVo();

    void setIntimacyVo(IntimacyBiEntity mIntimacyVo);

    String getLeftBottomTag();

    String getNotifyType();

    boolean isHomeRightFollowToRoom();

    int getRoomCast();

    void setRoomCast(int roomCast);

    int getLiveCast();

    void setLiveCast(int liveCast);

    int getShowProduct();

    void setShowProduct(int showProduct);

    void setFlpgShowType(String flpgShowType);

    String getFlpgShowType();

    MobileLiveRoomListItemEntity retrieveCurrent();

    int getIsAuto();

    void setIsAuto(int isAuto);

    void restInit();

    void release();

    void setInsertStatus(int insertStatus);

    int getInsertStatus();

    void setCanLoadMore(boolean isCanLoadMoreLive);

    /**
     * Same MediaRequest type that ProtocolRoomPager uses to call requestRoomList for further
     * pages.
     */
    MediaRequest getRequestProtocol();

    void setRequestProtocol(MediaRequest requestProtocol);

    boolean canLiveLoadMore();

    /**
     * Two flags: isAll and isRefresh, passed through as given.
     */
    void clearHighLightData(boolean isAll, boolean isRefresh);

    void clear();

    boolean isRightTabShowing();

    void setRightTabShowing(boolean isShow);

    void setRoomHot(long roomHot);

    long getRoomHot();

    String getSwitchEntrySource();

    void setSwitchEntrySource(String switchEntrySource);

    boolean isGameTimeMachine();

    void setTitleTimeMachine(boolean isTitleTimeMachine);

    boolean isTitleTimeMachine();

    void setSingerTimeMachine(boolean isSinger);

    boolean isSingerTimeMachine();

    /**
     * The plain and II-suffixed living-title getters each expose a title, an int type and an id;
     * setGameTimeMachine takes a flag with one type and one id.
     */
    String getLivingTitle();

    int getLivingTitleType();

    String getLivingTitleId();

    String getLivingTitleII();

    int getLivingTitleTypeII();

    String getLivingTitleIdII();

    void setGameTimeMachine(boolean isGameTimeMachine, int type, String id);

    boolean isRoomRightTopType();

    void setRoomRightTopType(int roomRightTopType);

    void setIsHomeRightTopFollowToRoom(boolean isHomeRightTopFollowToRoom);

    int getAchieveType();

    int getRoomRightTopType();

    int getEntryIndex();

    void setForceOldRoomState(boolean isForce);

    boolean isForceOldRoomState();

    MobileLiveRoomListItemEntity getRealFirst();

    void setUseHighLightRec(boolean useHighLightRec);

    boolean isUseHighLightRec();

    void moveHeaderToFooter();

    MobileLiveRoomListItemEntity getFirstEnterRoomEntity();

    void setFirstEnterRoomEntity(MobileLiveRoomListItemEntity val);

    /**
     * Returns nothing; the result reaches the caller only through the callback's onRoomChanged.
     */
    void getRelevanceInfo(RoomChangeCallback callback);

    void insertHistoryToHeader(boolean isSupportNewInsert);

    void clearVirtualAdvertisingRoom();

    boolean isSupportVirtualAdvertisingRoom();

    void setSupportVirtualAdvertisingRoom(boolean isSupport);

    void insertVirtualAdvertisingRoom(boolean isBackToFront, long iMilliSecond);

    void clearNextPageCacheList();

    void setEnterRoomPlayBackInfo(RoomPlayBackInfo roomPlayBackInfo);
}
