/*
 * Keeps the page's list of opus entries and the player's playback state in plain fields, and does
 * no view or network work of its own. The opus getters (title, id, avatar, nickname, like count)
 * read the entry at currentIndex. When the list does not reach that index, they fall back to a
 * stored field or a default. Play and pause keep playing, paused and the play count in step. Reset
 * clears the list and the playback fields but keeps settings such as volume, speed, pageIndex and
 * from.
 */
package com.zaltatro.dorvatia.shortvideo.player.core.controller;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoPlayer module of a PlayerController: the opus list of the page and the state of the
 * opus being played. Setters fill the state the getters report; the getters of the current opus
 * read the opus at the current index.
 */
public class VideoPlayerState implements VideoPlayer {
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * The live list: getOpusList hands out this same object, so a caller that changes it changes
     * the state the getters read.
     */
    private final ArrayList<OpusInfo> opusList = new ArrayList<>();
    /**
     * Index of the opus being played, which the opus getters read from opusList. It is not checked
     * against the list when set, so it can point past the end; the getters then fall back.
     */
    private int currentIndex;
    private int index;
    /**
     * Stays -1 until setPageIndex is called, and reset leaves it alone, as it does from.
     */
    private int pageIndex = -1;
    private int from = -1;
    private int entryType;
    private long starKugouId;
    private String statExtra;
    private String key;
    private String tag;
    private String name;
    private String description;
    private String url;
    private String cover;
    private double volume = 1d;
    private double rate;
    private float alpha = 1f;
    private float speed = 1f;
    private long position;
    private long duration;
    private long startTime;
    private int width;
    private int height;
    private int level;
    private Boolean flag;
    private boolean visible;
    private boolean enabled = true;
    private boolean playing;
    private boolean paused;
    private boolean looping;
    private boolean selected;
    private boolean liked;
    private boolean hasMore = true;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int playCount;
    private String sourceId;
    private boolean costarEnabled;
    private int tabId;
    private boolean followed;

    @Override
    public void reset() {
        // Clears the list and the playback fields. Settings and page data (volume, speed, alpha,
        // pageIndex, from, name, key, tag) keep their values.
        opusList.clear();
        currentIndex = 0;
        index = 0;
        // hasMore goes back to its starting value of true and playCount back to 0, as in a new
        // instance.
        hasMore = true;
        playCount = 0;
        position = 0L;
        duration = 0L;
        startTime = 0L;
        url = null;
        cover = null;
        playing = false;
        paused = false;
        selected = false;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public String getTitle() {
        OpusInfo opus = getOpusInfo();
        // With no opus at currentIndex the title comes from setName; for example, an empty list
        // returns the stored name.
        return opus != null ? opus.title : name;
    }

    @Override
    public int getCount() {
        return opusList.size();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /** Puts the opus at the index of the list; an index past the end appends it. */
    @Override
    public void setOpusInfo(int index, OpusInfo opusInfo) {
        // Null entries and negative indexes are dropped, so this method never puts null into the
        // list.
        if (opusInfo == null || index < 0) {
            return;
        }
        if (index < opusList.size()) {
            opusList.set(index, opusInfo);
        } else {
            // An index past the end appends the entry rather than placing it at that index: with 3
            // entries, index 7 lands at index 3.
            opusList.add(opusInfo);
        }
    }

    /** The opus of a page changed (info reloaded): it replaces the list entry at that index. */
    @Override
    public void updateOpus(int index, OpusInfo opusInfo) {
        // Only an index inside the list is accepted, so unlike setOpusInfo this never grows the
        // list.
        if (index >= 0 && index < opusList.size()) {
            setOpusInfo(index, opusInfo);
        }
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setOpusList(List opusList) {
        // The list is cleared first, so passing null leaves the state with an empty list.
        this.opusList.clear();
        if (opusList == null) {
            return;
        }
        for (Object item : opusList) {
            // Items that are not OpusInfo, and null items, are skipped, so the raw List may hold
            // mixed types.
            if (item instanceof OpusInfo) {
                this.opusList.add((OpusInfo) item);
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Starting play clears paused. setPlaying(false) leaves paused as it was, unlike pause().
        if (playing) {
            paused = false;
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public int getEntryType() {
        return entryType;
    }

    @Override
    public long getStarKugouId() {
        return starKugouId;
    }

    @Override
    public String getStatExtra() {
        return statExtra;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public ArrayList<OpusInfo> getOpusList() {
        return opusList;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void play() {
        // The count rises only on a change from not playing to playing: play, play gives 1; play,
        // pause, play gives 2.
        if (!playing) {
            playCount++;
        }
        playing = true;
        paused = false;
    }

    @Override
    public void pause() {
        // Only a playing player becomes paused; calling pause on a stopped player changes nothing.
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /** The opus at the current index, or null while the list does not reach it. */
    @Override
    public OpusInfo getOpusInfo() {
        // Bounds are checked here because setCurrentIndex and removeCurrent can leave currentIndex
        // outside the list.
        if (currentIndex >= 0 && currentIndex < opusList.size()) {
            return opusList.get(currentIndex);
        }
        return null;
    }

    @Override
    public int getLikeCount() {
        OpusInfo opus = getOpusInfo();
        // With no opus at the index the like count is 0.
        return opus != null ? opus.likes : 0;
    }

    @Override
    public String getAvatar() {
        OpusInfo opus = getOpusInfo();
        return opus != null ? opus.starCover : null;
    }

    @Override
    public String getNickname() {
        OpusInfo opus = getOpusInfo();
        return opus != null ? opus.nick_name : null;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    /** The played share of the duration, 0 to 1. */
    @Override
    public double getProgress() {
        // A zero or negative duration returns 0 instead of dividing by it.
        if (duration <= 0L) {
            return 0d;
        }
        // The result is clamped to 0..1: position 30000 with duration 60000 gives 0.5, and a
        // position past the duration gives 1.
        return Math.min(1d, Math.max(0d, (double) position / duration));
    }

    @Override
    public String getCoverUrl() {
        return cover;
    }

    @Override
    public String getId() {
        OpusInfo opus = getOpusInfo();
        // Falls back to the key from setKey while no opus is at currentIndex.
        return opus != null ? opus.id : key;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** A url is set and the player has a duration for it. */
    @Override
    public boolean isReady() {
        // Ready needs both a url and a positive duration. Reset clears both, so a state just reset
        // is not ready.
        return url != null && duration > 0L;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public String getLabel() {
        return tag;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void appendList(List<OpusInfo> list) {
        // Adds after the current entries without moving currentIndex, and skips null entries.
        if (list == null) {
            return;
        }
        for (OpusInfo opus : list) {
            if (opus != null) {
                opusList.add(opus);
            }
        }
    }

    @Override
    public void removeCurrent() {
        // An index outside the list removes nothing.
        if (currentIndex < 0 || currentIndex >= opusList.size()) {
            return;
        }
        opusList.remove(currentIndex);
        // Removing the last entry moves the index back onto the new last one: 3 entries at index 2
        // leave 2 entries at index 1. Removing the only entry leaves an empty list at index 0.
        // Removing an earlier entry keeps the index, which then points at the entry that followed.
        if (currentIndex >= opusList.size()) {
            currentIndex = Math.max(0, opusList.size() - 1);
        }
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public boolean isCostarEnabled() {
        return costarEnabled;
    }

    @Override
    public String getFromType() {
        // Returns from as text, so "-1" while it is unset.
        return String.valueOf(from);
    }

    @Override
    public int getTabId() {
        return tabId;
    }
}
