package com.zaltatro.dorvatia.core.modul.livehall.entity;

/**
 * How a room was picked from a live hall list, which decides the refer, the source and the
 * playback mode the room opens with: the tab it came from, the room's flags (pk, time machine,
 * guess games) and whether it is an official channel room.
 */
public class OpenRoomEntity {
    private boolean officialChannelRoom;
    private boolean hasPkIcon;
    private boolean pk;
    private boolean timeMachine;
    private int timeMachineType;
    private boolean drawAndGuess;
    private boolean singAndGuess;
    private boolean topLevelTab;
    private boolean fromSongRoom;
    private boolean located;
    private int enterSource;
    /** The tag (classify) name the room was listed under. */
    private String classifyName;
    private int subType;
    private boolean singerRecommend;
    private boolean commonClassify;

    public boolean isOfficialChannelRoom() {
        return officialChannelRoom;
    }

    public void setOfficialChannelRoom(boolean officialChannelRoom) {
        this.officialChannelRoom = officialChannelRoom;
    }

    public boolean hasPkIcon() {
        return hasPkIcon;
    }

    public void setHasPkIcon(boolean hasPkIcon) {
        this.hasPkIcon = hasPkIcon;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isTimeMachine() {
        return timeMachine;
    }

    public void setTimeMachine(boolean timeMachine) {
        this.timeMachine = timeMachine;
    }

    public int getTimeMachineType() {
        return timeMachineType;
    }

    public void setTimeMachineType(int timeMachineType) {
        this.timeMachineType = timeMachineType;
    }

    public void setDrawAndGuess(boolean drawAndGuess) {
        this.drawAndGuess = drawAndGuess;
    }

    public void setSingAndGuess(boolean singAndGuess) {
        this.singAndGuess = singAndGuess;
    }

    public boolean isTopLevelTab() {
        return topLevelTab;
    }

    public void setTopLevelTab(boolean topLevelTab) {
        this.topLevelTab = topLevelTab;
    }

    public void setFromSongRoom(boolean fromSongRoom) {
        this.fromSongRoom = fromSongRoom;
    }

    /** Whether the list knew the user's location when the room was picked. */
    public boolean hasLocation() {
        return located;
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setTagName(String tagName) {
        this.classifyName = tagName;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isSingerRecommend() {
        return singerRecommend;
    }

    public void setSingerRecommend(boolean singerRecommend) {
        this.singerRecommend = singerRecommend;
    }

    public boolean isCommonClassify() {
        return commonClassify;
    }

    public void setCommonClassify(boolean commonClassify) {
        this.commonClassify = commonClassify;
    }
}
