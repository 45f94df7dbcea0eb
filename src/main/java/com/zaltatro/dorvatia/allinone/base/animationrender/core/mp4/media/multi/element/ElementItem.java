/*
 * ElementItem wraps one video decode stream plus an optional mask, which is either a second
 * decoded video (mask path ending in mp4) or an image uploaded once as a GL texture, and turns
 * each poll into a RenderFrame. The constructor builds the decode models, prepare() starts them,
 * and the decoder callbacks set the prepared flag and forward ready, loop, complete and error
 * events to an ElementItemListener. getVideoFrame() decodes both streams against one
 * elapsed-real-time stamp. It rebuilds the vertex and texture-coordinate buffers only when frame
 * sizes change, and recomputes scale and fade on frames whose state is not 5. release() stops the
 * decoders and deletes the mask texture.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.util.GlUtil;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MultiMediaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video.VideoFrame;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Both decode models report back through this listener, and the callbacks tell them apart by the
 * tags "normal" and "blend".
 */
public class ElementItem implements ElementDecodeListener {
    /**
     * Copied into RenderFrame.blendMode: no mask, mask from a bitmap texture, or mask from the
     * second decoder's OES texture.
     */
    private static final int BLEND_MODE_NONE = 0;
    private static final int BLEND_MODE_TEXTURE = 1;
    private static final int BLEND_MODE_OES = 2;

    /** 视频解码 */
    private ElementDecodeModel decodeModel;
    /** 遮罩解码 */
    private ElementDecodeModel blendDecodeModel;

    /**
     * True only when the mask path has an mp4 extension, so the mask is decoded as video.
     */
    private boolean hasBlend;
    private String tag;
    private final String uniqueId;
    private float scale;
    private ElementItemListener listener;
    private volatile boolean released;
    private volatile boolean prepared;
    private volatile boolean blendPrepared;
    /**
     * Makes onItemComplete fire at most once, even though both streams can report completion.
     */
    private boolean completeReported;
    private boolean scaleEnabled;
    /**
     * Starts at 0 and is ramped by updateMatrix.
     */
    private float scaleFactor;
    private float alpha;
    private boolean fadeEnabled;

    /**
     * 预览框大小
     */
    private float width;
    private float height;
    private int blendWidth;
    private int blendHeight;
    private Point position;

    private boolean centerCrop;

    private int rotation;
    /**
     * Last main frame size, starting at 0; updateVertices rebuilds its buffers only when this
     * changes.
     */
    int frameWidth;
    int frameHeight;

    /**
     * Last mask size passed to updateBlendTexCoords; without a mask video this becomes -1 by -1.
     */
    int blendFrameWidth;
    int blendFrameHeight;

    /**
     * Shared by reference with every RenderFrame and rewritten in place by updateMatrix, so
     * earlier frames see later values.
     */
    private float[] transformMatrix;

    /** 顶点坐标 */
    public FloatBuffer vertexBuffer;
    /** 纹理坐标 */
    public FloatBuffer texCoordBuffer;
    /**
     * -1 means there is no bitmap mask texture.
     */
    private int blendTexture = -1;
    public FloatBuffer blendTexCoordBuffer;

    public ElementItem(MultiMediaDecoder decoder, String videoRawPath,
            String maskRawPath) {
        transformMatrix = new float[] {
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        };
        // The mask stream's id gets a "Blend_" prefix so the two streams in the shared decoder
        // have distinct ids.
        uniqueId = String.valueOf(SystemClock.elapsedRealtimeNanos());
        String blendUniqueId = "Blend_" + uniqueId;
        decodeModel = new ElementDecodeModel(decoder, videoRawPath, uniqueId);
        decodeModel.setTag("normal");
        decodeModel.setListener(this);
        hasBlend = false;
        // Null mask path gives no mask; "mp4" gives a mask video; any other non-empty result,
        // including a whole path with no dot, is decoded as a bitmap.
        String maskExt = getFileExtension(maskRawPath);
        if (maskExt != null && maskExt.equals("mp4")) {
            hasBlend = true;
            blendDecodeModel = new ElementDecodeModel(decoder, maskRawPath, blendUniqueId);
            blendDecodeModel.setTag("blend");
            blendDecodeModel.setListener(this);
        } else if (!TextUtils.isEmpty(maskExt)) {
            releaseTextures();
            Bitmap bitmap = BitmapFactory.decodeFile(maskRawPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                blendTexture = GlUtil.createTexture(bitmap);
                // Mask dimensions are kept only when a texture id was produced, and the bitmap is
                // recycled afterwards in either case.
                if (blendTexture >= 0) {
                    blendWidth = bitmap.getWidth();
                    blendHeight = bitmap.getHeight();
                }
                bitmap.recycle();
            }
        }
    }

    /**
     * @return 文件后缀名（不带.），没有后缀时返回原字符串
     */
    private static String getFileExtension(String filename) {
        // Examples: "a/b.mp4" gives "mp4", "clip." (dot last) and "clip" come back unchanged, and
        // null or "" come back as given.
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * @param loops play times, values &lt;= 0 count as one.
     */
    public void setLoops(int loops) {
        decodeModel.addLoops(loops <= 0 ? 1 : loops);
    }

    //mask
    public void setBlendLoops(int loops) {
        if (blendDecodeModel != null) {
            blendDecodeModel.addLoops(loops <= 0 ? 1 : loops);
        }
    }

    public void setListener(ElementItemListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        // Only the main stream's prepared callback marks the item ready.
        decodeModel.prepareDeocde();
        if (hasBlend && blendDecodeModel != null) {
            blendDecodeModel.prepareDeocde();
        }
    }

    public RenderFrame getVideoFrame() {
        if (!isReady()) {
            return null;
        }
        // One timestamp for both decoders keeps the mask in step with the video.
        long currentPts = SystemClock.elapsedRealtime();
        ElementDecodeModel.DecodeResult result = decodeModel.decodeVideo(currentPts);
        // State 1 by default, so an item without a mask video is not blocked by the mask checks
        // below.
        ElementDecodeModel.DecodeResult blendResult = new ElementDecodeModel.DecodeResult();
        blendResult.state = 1;
        if (hasBlend && blendDecodeModel != null) {
            blendResult = blendDecodeModel.decodeVideo(currentPts);
        }

        int ret = result.state;
        int blendState = blendResult.state;
        VideoFrame frame = result.frame;
        VideoFrame blendFrame = blendResult.frame;
        // 解码状态为 2 或 3 时本次不输出帧
        if (ret == 2 || blendState == 2
                || ret == 3 || blendState == 3) {
            Logger.log("ElementItem",
                    "getVideoFrame decodeResult,return:" + ret + ",blendResult:" + blendState);
            return null;
        }
        // 解码状态为 5 时不更新坐标
        if (ret != 5 && frame != null) {
            // updateVertices returns early when the size is unchanged, but updateMatrix runs on
            // every such frame, so the scale ramp and fade advance once per decoded frame.
            updateVertices(frame.getWidth(), frame.getHeight());
            updateMatrix();
        }
        // Without a mask video, -1 by -1 differs from the initial 0 by 0, so the coordinates are
        // built once from the bitmap size, or as the full texture if there is none.
        if (blendState != 5) {
            if (hasBlend && blendFrame != null) {
                updateBlendTexCoords(blendFrame.getWidth(), blendFrame.getHeight());
            } else {
                updateBlendTexCoords(-1, -1);
            }
        }

        // Buffers may have been updated above even when no frame is returned here.
        if (frame == null || (hasBlend && blendFrame == null)) {
            return null;
        }
        RenderFrame renderFrame = new RenderFrame();
        renderFrame.vertexBuffer = vertexBuffer;
        renderFrame.texCoordBuffer = texCoordBuffer;
        renderFrame.textureId = decodeModel.getOESTextureId();
        renderFrame.frame = frame;
        renderFrame.transformMatrix = transformMatrix;
        renderFrame.alpha = alpha;
        renderFrame.position = position;
        // Degrees become a fraction of a full turn, for example 90 gives 0.25.
        renderFrame.rotation = (float) (rotation / 360.0);
        renderFrame.blendMode = BLEND_MODE_NONE;
        renderFrame.blendTexCoordBuffer = blendTexCoordBuffer;
        // A mask video takes the OES path; otherwise a bitmap texture, if one was made, takes the
        // texture path.
        if (hasBlend) {
            renderFrame.blendMode = BLEND_MODE_OES;
            renderFrame.blendTextureId = blendDecodeModel.getOESTextureId();
            renderFrame.blendFrame = blendFrame;
        } else if (blendTexture >= 0) {
            renderFrame.blendMode = BLEND_MODE_TEXTURE;
            renderFrame.blendBitmapTexture = blendTexture;
        }

        return renderFrame;
    }

    /**
     * 设置预览框大小
     */
    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

    /**
     * 位置信息
     *
     * @param position 中心点位置坐标
     */
    public void setPosition(Point position) {
        this.position = position;
    }

    /**
     * 缩放倍数信息
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 透明度
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


    /**
     * 更新顶点与纹理坐标
     *
     * @param frameWidth 视频帧宽
     * @param frameHeight 视频帧高
     */
    private void updateVertices(int frameWidth, int frameHeight) {
        // Without a position no buffers are built, and the size cache is left untouched so the
        // next frame retries.
        if (position == null) {
            return;
        }
        if (this.frameWidth == frameWidth && this.frameHeight == frameHeight) {
            return;
        }
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;

        // The quad is centred on position, sized by the preview box, and drawn as two triangles of
        // three vertices each.
        float vx1 = position.x - width / 2;
        float vy1 = position.y - height / 2;
        float vx2 = position.x + width / 2;
        float vy2 = position.y + height / 2;
        float Vertices[] = new float[] {
                // X, Y
                vx2, vy2,
                vx1, vy2,
                vx1, vy1,
                vx2, vy2,
                vx1, vy1,
                vx2, vy1,
        };  //原始数据
        // Four bytes per float in native order; flip() resets the read position to 0 for GL.
        vertexBuffer = ByteBuffer.allocateDirect(4 * Vertices.length).order(
                ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(Vertices);
        vertexBuffer.flip();

        float surfaceWidth = width;
        float surfaceHeight = height;
        // Only half the frame width is shown, so every x coordinate below is multiplied by 0.5 to
        // sample the left half. Fit uses min to fit inside and max to crop. Example: frame
        // 1440x1280 gives 720x1280; with a 720x720 preview and centerCrop, ratio 1 gives gLWidth 1
        // and gLHeight 1.778, so x spans 0 to 0.5 and y spans 0.219 to 0.781.
        float videoWidth = frameWidth / 2.0f;
        float videoHeight = frameHeight;
        //缩放比例
        float actualRatio = Math
                .min(surfaceHeight / videoHeight, surfaceWidth / videoWidth);
        if (centerCrop) {
            actualRatio = Math
                    .max(surfaceHeight / videoHeight, surfaceWidth / videoWidth);
        }
        float gLHeight = videoHeight * actualRatio / surfaceHeight;
        float gLWidth = videoWidth * actualRatio / surfaceWidth;

        float scale = this.scale;

        // scale multiplies only the upper x and y coordinates, so it stretches or shrinks the
        // sampled area from the origin corner.
        float[] TextureCoordinates = {
                (1.0f / gLWidth + 1.0f) / 2.0f * 0.5f * scale,
                (1.0f / gLHeight + 1.0f) / 2.0f * scale,
                (1.0f - 1.0f / gLWidth) / 2.0f * 0.5f,
                (1.0f / gLHeight + 1.0f) / 2.0f * scale,
                (1.0f - 1.0f / gLWidth) / 2.0f * 0.5f,
                (1.0f - 1.0f / gLHeight) / 2.0f,
                (1.0f / gLWidth + 1.0f) / 2.0f * 0.5f * scale,
                (1.0f / gLHeight + 1.0f) / 2.0f * scale,
                (1.0f - 1.0f / gLWidth) / 2.0f * 0.5f,
                (1.0f - 1.0f / gLHeight) / 2.0f,
                (1.0f / gLWidth + 1.0f) / 2.0f * 0.5f * scale,
                (1.0f - 1.0f / gLHeight) / 2.0f
        };
        texCoordBuffer = ByteBuffer
                .allocateDirect(4 * TextureCoordinates.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TextureCoordinates);
        texCoordBuffer.flip();
    }

    //blend
    private void updateBlendTexCoords(int blendWidth, int blendHeight) {
        if (position == null) {
            return;
        }
        // Rebuilt only when the mask size changes.
        if (blendFrameWidth == blendWidth && blendFrameHeight == blendHeight) {
            return;
        }
        blendFrameWidth = blendWidth;
        blendFrameHeight = blendHeight;
        // For a mask video the stored size follows each frame; for a bitmap it keeps the decoded
        // image's size.
        if (hasBlend) {
            this.blendWidth = blendWidth;
            this.blendHeight = blendHeight;
        }
        float blendRatioWidth = 1.0f;
        float blendRatioHeight = 1.0f;
        // The mask always covers the preview. Example: preview 720x720, mask 720x1280 gives ratio
        // 1, blendRatioHeight 1.778, so y spans 0.219 to 0.781 and x spans 0 to 1. With no known
        // size the full texture is used.
        if (this.blendWidth > 0 && this.blendHeight > 0) {
            float blendActualRatio = Math
                    .max(height / this.blendHeight, width / this.blendWidth);
            blendRatioHeight = this.blendHeight * blendActualRatio / height;
            blendRatioWidth = this.blendWidth * blendActualRatio / width;
        }

        // Vertex order matches the quad's corners: (+,+), (-,+), (-,-), (+,+), (-,-), (+,-).
        float blendTextureCoordinates[] = {
                1.0f / blendRatioWidth * 1.0f / 2.0f,
                1.0f / blendRatioHeight * 1.0f / 2.0f,
                1.0f / blendRatioWidth * -1.0f / 2.0f,
                1.0f / blendRatioHeight * 1.0f / 2.0f,
                1.0f / blendRatioWidth * -1.0f / 2.0f,
                1.0f / blendRatioHeight * -1.0f / 2.0f,
                1.0f / blendRatioWidth * 1.0f / 2.0f,
                1.0f / blendRatioHeight * 1.0f / 2.0f,
                1.0f / blendRatioWidth * -1.0f / 2.0f,
                1.0f / blendRatioHeight * -1.0f / 2.0f,
                1.0f / blendRatioWidth * 1.0f / 2.0f,
                1.0f / blendRatioHeight * -1.0f / 2.0f
        };
        // Shifts the centred range of minus half to plus half onto texture space around 0.5.
        for (int i = 0; i < blendTextureCoordinates.length; i += 2) {
            blendTextureCoordinates[i] += 0.5f;
            blendTextureCoordinates[i + 1] += 0.5f;
        }
        blendTexCoordBuffer = ByteBuffer
                .allocateDirect(4 * blendTextureCoordinates.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        blendTexCoordBuffer.put(blendTextureCoordinates);
        blendTexCoordBuffer.flip();
    }

    private void updateMatrix() {
        //计算缩放比例
        if (scaleEnabled) {
            // The ramp starts at 0.5 and gains 0.01 per frame, reaching 1.0 after about 50 frames.
            // Disabling jumps straight to 1.0, and enabling again afterwards does not restart the
            // ramp.
            if (scaleFactor <= 0.0f) {
                scaleFactor = 0.5f;
            }
            if (scaleFactor < 1.0f) {
                scaleFactor += 0.01;
            }
            if (scaleFactor > 1.0f) {
                scaleFactor = 1.0f;
            }
        } else {
            scaleFactor = 1.0f;
        }

        if (transformMatrix == null) {
            transformMatrix = new float[16];
        }
        // 设置为 identity matrix，清除之前所有的操作
        Matrix.setIdentityM(transformMatrix, 0);
        // 对矩阵进行缩放变换，x、y 方向都乘以 scaleFactor
        Matrix.scaleM(transformMatrix, 0, scaleFactor, scaleFactor, 1.0f);

        // Example with 100 total frames: current 90 gives alpha 1, 95 gives 0.5, and 100 or more
        // gives 0 after clamping. While the current count is 0, alpha keeps its previous value,
        // which starts at 0.
        int currentFrameCount = decodeModel.getCurrentFrameCount();
        int totalFrameCount = decodeModel.getTotalFrameCount();
        if (fadeEnabled) {
            //设置透明度
            if (currentFrameCount > 0) {
                alpha = 1.0f;
                // 剩余帧数不足 10 帧时开始淡出
                if (currentFrameCount >= totalFrameCount - 10) {
                    // 透明度随剩余帧数线性减小，从 1 到 0
                    alpha = (float) (totalFrameCount - currentFrameCount) / 10;
                }
                // 限制透明度的范围在 0.0 到 1.0 之间
                alpha = Math.max(0.0f, Math.min(alpha, 1.0f));
            }
        } else {
            alpha = 1.0f;
        }
    }

    private boolean isActive() {
        return !released;
    }

    /**
     * prepared is set only by the main stream's callback.
     */
    private boolean isReady() {
        return isActive() && prepared;
    }

    /**
     * Repeated calls do nothing. Clearing prepared last makes getVideoFrame return null from then
     * on.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (decodeModel != null) {
            decodeModel.release();
        }
        releaseTextures();
        prepared = false;
    }

    private void releaseTextures() {
        if (blendTexture >= 0) {
            int[] textures = new int[1];
            textures[0] = blendTexture;
            // Deletes through the GL context that is current on the calling thread.
            GLES20.glDeleteTextures(textures.length, textures, 0);
            blendTexture = -1;
            blendWidth = 0;
            blendHeight = 0;
        }
        if (blendDecodeModel != null) {
            blendDecodeModel.release();
        }
    }

    @Override
    public void onVideoPrepared(int decoderType, String tag) {
        Logger.log("ElementItem",
                "ondecodePrepareSucc,decodeType:" + decoderType + ",tag:" + tag);
        // Callbacks tagged "blend" are dropped, so readiness and onItemReady depend only on the
        // main stream reporting decoderType 1.
        if (!isActive() || tag.equals("blend")) {
            return;
        }
        if (decoderType == 1) {
            prepared = true;
            if (listener != null) {
                listener.onItemReady(this);
            }
        }
        if (decoderType == 2) {
            blendPrepared = true;
        }
    }

    @Override
    public void onRepeated(int decoderType, String tag) {
        if (!isActive() || decoderType != 1) {
            return;
        }
        // With a mask video, loops are reported from the mask stream; without one, from the main
        // stream. In both cases decoderType must be 1.
        if (hasBlend && !tag.equals("blend")) {
            return;
        }
        if (listener != null) {
            listener.onItemLoop(this);
        }
    }

    @Override
    public void onComplete(String tag) {
        Logger.log("ElementItem", "onDecodeComplete,tag:" + tag);
        // Forwarded once, for whichever stream ends first, and only while the item is active.
        if (!isActive() || completeReported) {
            return;
        }
        completeReported = true;
        if (listener != null) {
            listener.onItemComplete(this);
        }
    }

    @Override
    public void onError(int decoderType, int errorCode, String tag) {
        Logger.log("ElementItem",
                "onDecodeError,decodeType:" + "" + ",tag:" + tag + ",errorCode:"
                        + errorCode);
        // Errors with any decoderType other than 1 are only logged.
        if (!isActive() || decoderType != 1) {
            return;
        }
        if (listener != null) {
            listener.onItemError(this, errorCode);
        }
    }

    /**
     * The buffers and matrix are shared with the item rather than copied, so later updates on the
     * item can show through a held frame.
     */
    public static class RenderFrame {
        public VideoFrame frame;
        public int textureId = -1;
        public FloatBuffer vertexBuffer;
        public FloatBuffer texCoordBuffer;
        public Point position;
        public float[] transformMatrix;
        public float alpha;
        public int blendMode = 0;
        public float rotation = 0.0f;
        public VideoFrame blendFrame;
        public int blendTextureId = -1;
        public FloatBuffer blendTexCoordBuffer;
        public int blendBitmapTexture = -1;
    }
}
