/*
 * Describes one user's place in a mix: the stream, the left, top, right and bottom edges of its
 * rectangle, a volume, and sound-level and layout settings.
 */
package com.zaltatro.dorvatia.mic.param;

/**
 *  用于保存合流中的用户信息
 */
public class MixUserInfo {

    public MicStreamInfo streamInfo;

    public float left;            
    public float top;             
    public float right;            
    public float bottom;

    public int volume = 100;

    public long soundLevelID = -1;
    public boolean enableSoundLevel = false;

    /**
     * 布局类型
     */
    public String layoutType;
    /**
     * 参与人 starid
     */
    public String layoutUsers;

    public String mixLayout;

	/**
	 * Sets the volume to 100, the same value the field starts with.
	 */
	public MixUserInfo(MicStreamInfo info, float left, float top, float right, float bottom){
        this(info, left, top, right, bottom, 100);
	}

    public MixUserInfo(MicStreamInfo info, float left, float top, float right, float bottom, int volume){
        this.streamInfo = info;
        this.left = left; 
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.volume = volume;
    }

}
