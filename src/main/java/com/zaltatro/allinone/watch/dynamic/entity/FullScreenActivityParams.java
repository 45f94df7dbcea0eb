/*
 * Bundles the position and filter state handed to a full-screen dynamics viewer and passes it
 * across components as a Parcelable. Static factories fill the common fields. buildParamsFromList
 * also copies a feed's full-screen-capable items into a caller's list and finds the tapped item
 * among them. Two switch tables translate source codes to and from dynamic type codes; they are
 * exact inverses over the twelve codes they list and map every other input to 0. Fields that a
 * factory does not set keep their defaults until their setters are called.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

public class FullScreenActivityParams implements Parcelable {
    /**
     * Zero is also what both translation tables return for an unlisted code.
     */
    private int source = 0;

    private int currentIndex;//标签当前位置
    /**
     * Defaults to 1, but the short buildParamsFromList overload passes 0 through create, which
     * overrides it.
     */
    private int page = 1;  //数据分页的page
    private int action = 0;
    private int viewPhotoIndex;//图片当前位置
    private long starKugouId;//明星页面，明星的kugouId
    private int videoType;//视频动态类型
    private int highLightFilter;//高光过滤条件

    private int filterType;//short video filter type
    private int showType;//子标签的类型
    private String topicContent;//动态话题
    private int status;
    private boolean addBottomPadding;//播放器是否增加底部撑起

    public FullScreenActivityParams() {
    }

    /**
     * Reads in writeToParcel's order, which differs from field declaration order (topicContent
     * comes before filterType), so follow writeToParcel when adding fields.
     */
    protected FullScreenActivityParams(Parcel in) {
        source = in.readInt();
        currentIndex = in.readInt();
        page = in.readInt();
        action = in.readInt();
        viewPhotoIndex = in.readInt();
        starKugouId = in.readLong();
        videoType = in.readInt();
        highLightFilter = in.readInt();
        topicContent = in.readString();
        filterType = in.readInt();
        showType = in.readInt();
        status = in.readInt();
        // addBottomPadding travels as an int, with 1 for true; any other value reads as false.
        addBottomPadding = in.readInt()==1;
    }


    /**
     * Sets only source, index, page, action and photo index; the star id, topic, filters and flags
     * keep their defaults.
     */
    public static FullScreenActivityParams create(int souce, int currentIndex, int page, int action , int viewPhotoIndex) {
        FullScreenActivityParams params = new FullScreenActivityParams();
        params.setSource(souce);
        params.setCurrentIndex(currentIndex);
        params.setPage(page);
        params.setAction(action);
        params.setViewPhotoIndex(viewPhotoIndex);
        return params;
    }

    /**
     * Fixes source at 12, which changeFullSourceToDynamicType maps back to dynamic type 9.
     * filterDynamic and filterSate become filterType and showType.
     */
    public static FullScreenActivityParams createTopicDetail(int currentIndex, int page, int action , int viewPhotoIndex, String topic, int filterDynamic, int filterSate) {
        FullScreenActivityParams params = new FullScreenActivityParams();
        params.setSource(12);
        params.setCurrentIndex(currentIndex);
        params.setPage(page);
        params.setAction(action);
        params.setViewPhotoIndex(viewPhotoIndex);
        params.setTopicContent(topic);
        params.setFilterType(filterDynamic);
        params.setShowType(filterSate);
        return params;
    }

    /**
     * Same as createTopicDetail, but with source 22, which has no entry in
     * changeFullSourceToDynamicType and so maps back to 0.
     */
    public static FullScreenActivityParams createTopicVideoTabDetail(int currentIndex, int page, int action , int viewPhotoIndex, String topic, int filterDynamic, int filterSate) {
        FullScreenActivityParams params = new FullScreenActivityParams();
        params.setSource(22);
        params.setCurrentIndex(currentIndex);
        params.setPage(page);
        params.setAction(action);
        params.setViewPhotoIndex(viewPhotoIndex);
        params.setTopicContent(topic);
        params.setFilterType(filterDynamic);
        params.setShowType(filterSate);
        return params;
    }

    /**
     * Shorthand that passes 0 for page, action and viewPhotoIndex.
     */
    public static FullScreenActivityParams buildParamsFromList(DynamicsDetailEntity.DynamicsItem item,
                                                               List<DynamicsDetailEntity.DynamicsItem> src, int dynamicType, List<DynamicsDetailEntity.DynamicsItem> dst) {
        return buildParamsFromList(item,src,dynamicType,0,0,0, dst);
    }

    /**
     * Appends matching items to dst and returns params whose currentIndex points into dst, not
     * src. When dst is null, nothing is added and the index stays 0. When src is null or empty,
     * item itself is appended, even if it is null.
     */
    public static FullScreenActivityParams buildParamsFromList(DynamicsDetailEntity.DynamicsItem item,
                                                               List<DynamicsDetailEntity.DynamicsItem> src, int dynamicType, int page, int action, int viewPhotoIndex,List<DynamicsDetailEntity.DynamicsItem> dst) {
        int currentIndex = 0;
        if (dst != null) {
            if (src != null && src.size() > 0) {
                for (int i = 0; i < src.size(); i++) {
                    DynamicsDetailEntity.DynamicsItem item1 = src.get(i);
                    // Only items that pass canJumpToFullScreen are copied, so skipped items do not
                    // count toward the index.
                    if (item1 != null && item1.canJumpToFullScreen()) {
                        dst.add(item1);
                        //设置当前点击的动态位置
                        if (item != null && item.id.equals(item1.id)) {
                            // Counts any elements dst already held. Example: with an empty dst,
                            // src [A, B, C] where B cannot go full screen, and an item with C's
                            // id, dst becomes [A, C] and the index is 1. An id matched more than
                            // once keeps the last match, and no match leaves 0.
                            currentIndex = dst.size() - 1;
                        }
                    }
                }
            } else {
                dst.add(item);
            }
        }

        // Unlisted dynamic types become source 0.
        return create(changeDynamicTypeToFullSource(dynamicType), currentIndex, page, action, viewPhotoIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        dest.writeInt(source);
        dest.writeInt(currentIndex);
        dest.writeInt(page);
        dest.writeInt(action);
        dest.writeInt(viewPhotoIndex);
        dest.writeLong(starKugouId);
        dest.writeInt(videoType);
        dest.writeInt(highLightFilter);
        dest.writeString(topicContent);
        dest.writeInt(filterType);
        dest.writeInt(showType);
        dest.writeInt(status);
        dest.writeInt(addBottomPadding ? 1 : 0);
    }

    public static final Creator<FullScreenActivityParams> CREATOR = new Creator<FullScreenActivityParams>() {
        @Override
        public FullScreenActivityParams createFromParcel(Parcel in) {
            return new FullScreenActivityParams(in);
        }

        @Override
        public FullScreenActivityParams[] newArray(int size) {
            return new FullScreenActivityParams[size];
        }
    };

    /**
     * Sets action and viewPhotoIndex to 0 and leaves the star id, topic, filters, status and
     * padding untouched.
     */
    public void reset(int index, int source, int page) {
        this.currentIndex = index;
        this.source = source;
        this.page = page;
        this.action = 0;
        this.viewPhotoIndex = 0;
    }
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getViewPhotoIndex() {
        return viewPhotoIndex;
    }

    public void setViewPhotoIndex(int viewPhotoIndex) {
        this.viewPhotoIndex = viewPhotoIndex;
    }

    public long getStarKugouId() {
        return starKugouId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }


    public int getHighLightFilter() {
        return highLightFilter;
    }

    public void setHighLightFilter(int highLightFilter) {
        this.highLightFilter = highLightFilter;
    }

    public void setFilterType(int type) {
        this.filterType = type;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAddBottomPadding() {
        return addBottomPadding;
    }

    public void setAddBottomPadding(boolean addBottomPadding) {
        this.addBottomPadding = addBottomPadding;
    }

    /**
     * Example: dynamic type 3 gives source 10, and changeFullSourceToDynamicType(10) returns 3. An
     * unlisted type such as 2 gives 0, which maps back to 0, not 2.
     */
    public static int changeDynamicTypeToFullSource(int dynamicType) {
        switch (dynamicType) {
            case 1:
                return 3;
            case 3:
                return 10;
            case 4:
                return 9;
            case 5:
                return 11;
            case 9:
                return 12;
            case 10:
                return 4;
            case 17:
                return 13;
            case 18:
                return 14;
            case 19:
                return 5;
            case 21:
                return 15;
            case 22:
                return 16;
            case 26:
                return 23;
            default:
                return 0;
        }
    }

    /**
     * Inverse of changeDynamicTypeToFullSource; sources 12 and 22, set by the topic factories,
     * give 9 and 0.
     */
    public static int changeFullSourceToDynamicType(int fullSource) {
        switch(fullSource) {
            case 3:
                return 1;
            case 4:
                return 10;
            case 5:
                return 19;
            case 9:
                return 4;
            case 10:
                return 3;
            case 11:
                return 5;
            case 12:
                return 9;
            case 13:
                return 17;
            case 14:
                return 18;
            case 15:
                return 21;
            case 16:
                return 22;
            case 23:
                return 26;
            default:
                return 0;
        }
    }
}
