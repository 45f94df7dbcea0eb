/*
 * Mutable holder for one frame animation's settings: image name, duration, loop count, size,
 * position, scale and rotation. It also holds playback state, elapsed state time, frame rate and
 * the folder and prefix where the frames live on disk.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.config;

public class FrameAnimConfig {
    public String imageName;
    public float imageDuration;
    public int imageLoop;
    public int imageWidth;
    public int imageHeight;
    public int positionX;
    public int positionY;
    public int scale;
    public int rotation;
    public int playState = 0;
    public float stateTime = 0;
    public float frameRate = 0.05f;
    public String frameDirName = null;
    public int frameCount = 0;
    public String frameDirPath = null;
    public String framePrefix = null;
    public String imageDirName = null;
    public String extraDirName = null;

    @Override
    public String toString() {
        // The text labels positionX and positionY as x and y and leaves out scale, rotation,
        // framePrefix and extraDirName, so configs that differ only there print alike.
        return "BaseFrameAnimConfig{imageName='" + this.imageName + '\'' + ", imageDuration=" + this.imageDuration + ", imageLoop=" + this.imageLoop + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ", x=" + this.positionX + ", y=" + this.positionY + ", playstate=" + this.playState + ", stateTime=" + this.stateTime + ", framerate=" + this.frameRate + ", frameDirName='" + this.frameDirName + '\'' + ", frameCount=" + this.frameCount + ", frameDirPath='" + this.frameDirPath + '\'' + ", imageDirName='" + this.imageDirName + '\'' + '}';
    }
}
