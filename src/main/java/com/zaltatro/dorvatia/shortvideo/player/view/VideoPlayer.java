package com.zaltatro.dorvatia.shortvideo.player.view;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.delegate.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the VideoInfo read side with Playable controls; the setters here fill the state the
 * getters report.
 */
public interface VideoPlayer extends VideoInfo, Playable {
    float getSpeed();

    void reset();

    @Override
    String getTitle();

    void setVolume(double volume);

    void setAlpha(float alpha);

    void setCurrentIndex(int index);

    void setOpusInfo(int index, OpusInfo opusInfo);

    void setPosition(long position);

    void setFlag(Boolean flag);

    void setUrl(String url);

    /**
     * Takes a raw List, while getOpusList returns ArrayList<OpusInfo>, so the elements passed in
     * are expected to be OpusInfo.
     */
    void setOpusList(List opusList);

    void setVisible(boolean visible);

    /**
     * Redeclared from a parent interface.
     */
    @Override
    int getCount();

    void setDuration(long duration);

    void setCover(String cover);

    void setEnabled(boolean enabled);

    void setRate(double rate);

    void setLevel(int level);

    void setStartTime(long startTime);

    void setName(String name);

    void setPlaying(boolean playing);

    void setWidth(int width);

    int getIndex();

    void setIndex(int index);

    void setTag(String tag);

    void setLooping(boolean looping);

    int getPageIndex();

    void setPageIndex(int pageIndex);

    /** The entry the page was opened from (key.from). */
    void setFrom(int from);

    int getFrom();

    int getEntryType();

    long getStarKugouId();

    /** The extra of the statistics events of the page. */
    String getStatExtra();

    /** Replaces the opus at the page index after its info was reloaded. */
    void updateOpus(int index, OpusInfo opusInfo);

    /** The index of the opus being played in getOpusList (setCurrentIndex). */
    int getCurrentIndex();

    /** The size of a page of the opus list when more is loaded. */
    int getPageSize();

    boolean hasMore();

    void setHasMore(boolean hasMore);

    /** Adds a loaded page to the end of the opus list. */
    void appendList(List<OpusInfo> list);

    /** Takes the opus being played out of the list; the current index stays in the list. */
    void removeCurrent();

    /** How often play started in this player. */
    int getPlayCount();

    String getSourceId();

    boolean isCostarEnabled();

    /** The entry (getFrom) as text, for statistics. */
    String getFromType();

    int getTabId();

    void setKey(String key);

    void setSelected(boolean selected);

    /**
     * Typed as ArrayList rather than List.
     */
    ArrayList<OpusInfo> getOpusList();

    void setHeight(int height);

    void setDescription(String description);

    void play();

    OpusInfo getOpusInfo();

    int getLikeCount();

    String getAvatar();

    String getNickname();

    boolean isLiked();

    boolean isFollowed();

    boolean isPaused();

    String getUrl();

    double getVolume();

    double getProgress();

    void pause();

    String getCoverUrl();

    String getId();

    int getWidth();

    long getDuration();

    boolean isReady();

    boolean isVisible();

    String getLabel();

    int getLevel();
}
