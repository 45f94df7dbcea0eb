/*
 * Video frame that holds either one codec buffer with its flags or separate Y, U and V planes,
 * together with its size and whether the image went to a surface instead of memory. HwVideoDecoder
 * builds the single-buffer kind and SwVideoDecoder the planar kind.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaFrame;

import java.nio.ByteBuffer;

/**
 * 视频帧数据
 */
public class VideoFrame extends MediaFrame {
    private int width;
    private int height;
    private boolean isOutputToSurface; //是否直接输出到surface纹理

    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    /**
     * Single-buffer form: the plane getters return null for these frames.
     */
    public VideoFrame(String path,ByteBuffer buffer, int flags, int width, int height, boolean isOutputToSurface) {
        super(path,buffer, flags);
        this.width = width;
        this.height = height;
        this.isOutputToSurface = isOutputToSurface;
    }

    /**
     * Planar form: passes a null buffer and flags of -1 to MediaFrame, and is the only constructor
     * that sets the plane buffers.
     */
    public VideoFrame(String path,ByteBuffer yBuffer, ByteBuffer uBuffer,ByteBuffer vBuffer, int width, int height, boolean isOutputToSurface) {
        super(path,null, -1);
        this.width = width;
        this.height = height;
        this.isOutputToSurface = isOutputToSurface;
        this.yBuffer = yBuffer;
        this.uBuffer = uBuffer;
        this.vBuffer = vBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public boolean isOutputToSurface() {
        return isOutputToSurface;
    }

    public ByteBuffer getYBuffer() {
        return yBuffer;
    }

    public ByteBuffer getUBuffer() {
        return uBuffer;
    }

    public ByteBuffer getVBuffer() {
        return vBuffer;
    }
}
