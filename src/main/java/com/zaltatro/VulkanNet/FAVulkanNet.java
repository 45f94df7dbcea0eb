/*
 * Wraps a native super-resolution net reached through JNI and composites its output into an OpenGL
 * ES 2.0 frame. init must run with a current GL context before onExecute. It creates the Vulkan
 * context, the net, the GL program, the quad vertices and the helper filters, and release tears
 * them down so init can run again. Each onExecute filters the input, lets the net enlarge the
 * region whose corner is mCurPoint, and draws the result as a translated quad into m2DRender's
 * framebuffer. updateCenter moves that region, and the move reaches the net on the next onExecute.
 */
package com.zaltatro.VulkanNet;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FAVulkanNet {
    /**
     * Native handles from initVulkan and initSRNet; 0 means none, and release resets both to 0.
     */
    private long mNet;
    private long mVulkanContext;
    /**
     * Checked and set only inside the synchronized initSDK, so the library is loaded once however
     * many instances are built.
     */
    private static boolean sHasInitSdk;
    private static final String TAG = "FAVulkanNet";

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    /**
     * Fragments whose texture coordinate is below 0.1, or at or above 0.99, on either axis are
     * discarded, so the framebuffer keeps its earlier content under the patch's border.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    // The input texture.
                    "uniform sampler2D sTexture;\n" +

                    "void main() {\n" +
                    "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "    if (vTextureCoord.y < 0.1 || vTextureCoord.y >= 0.99 || vTextureCoord.x < 0.1 || vTextureCoord.x > 0.99) {\n" +
                    "        discard;\n" +
                    "    } else {\n" +
                    "        gl_FragColor = color;\n" +
                    "    }\n" +
                    "}";
    private int mProgram;
    private int mViewWidth;
    private int mViewHeight;
    private int mPositionHandle;
    private int mTextureCoordHandle;
    private int mMVPMatrixHandle;
    private int mTextureHandle;
    private float[] mMVPMatrix = new float[16];
    private FloatBuffer mVertices;
    private TextureFilter m2DRender;
    private int mInWidth;
    private int mInHeight;
    /**
     * Size reported by the native library; updateCenter treats half of it on each axis as the
     * size, in input pixels, of the region placed at mCurPoint.
     */
    private int mSRWidth;
    private int mSRHeight;

    /**
     * mCurPoint is the corner requested through updateCenter; mLastPoint is the one the net and
     * mMVPMatrix were last given, and onExecute compares the two.
     */
    private Point mCurPoint = new Point(0, 0);
    private Point mLastPoint = new Point(0, 0);
    private boolean isInit = false;
    private static Context sContext;
    private PointF[] mPoint106 = new PointF[106];

    private FaceWarper mFAFaceInfoCal;
    private SharpenFilter mSharpenFilter;
    private ImageCbsFilter mImageCbsFilter;

    private static synchronized void initSDK() {
        if (sHasInitSdk) {
            return;
        }
        System.loadLibrary("FAVulkanNet");
        sHasInitSdk = true;
    }

    public FAVulkanNet(Context context) {
        initSDK();
        for (int i = 0; i < 106; i++) {
            mPoint106[i] = new PointF();
            mPoint106[i].x = 0;
            mPoint106[i].y = 0;
        }
        // The context is static, so the most recently constructed instance's context is the one
        // getAssetManagerFormJava and saveImage use. Only its application context is kept.
        sContext = context.getApplicationContext();
    }

    /**
     * Returns the input unchanged before init; the texture after mSharpenFilter and
     * mImageCbsFilter when super-resolution is skipped or fails; otherwise m2DRender's result with
     * the enlarged patch drawn over it.
     */
    public int onExecute(int textureId) {
        if (!isInit) {
            return textureId;
        }
        boolean posChanged = false;
        // The native net is told the new position only when it has moved. The matching MVP matrix
        // is updated at the same time.
        if (mCurPoint.x != mLastPoint.x || mCurPoint.y != mLastPoint.y) {
            updatePosition(mNet, mCurPoint.x, mCurPoint.y);
            posChanged = true;
            mLastPoint = new Point(mCurPoint);
            updateMVPMatrix(mLastPoint);
        }

        int inTexID = mSharpenFilter.applyFilter(textureId, mInWidth, mInHeight);
        inTexID = mImageCbsFilter.applyFilter(inTexID, mInWidth, mInHeight);

        // Super-resolution runs only for inputs 1 to 720 pixels wide and 1 to 1280 high; any other
        // size gets only the two filters.
        if (mInWidth > 720 || mInHeight > 1280 || mInWidth <= 0 || mInHeight <= 0)
            return inTexID;
        //vulkan superresolution step
        int textureResult = onExecute(mNet, inTexID);
        // A non-positive texture id from the native step is treated as failure, and the filtered
        // input is returned instead.
        if (textureResult <= 0) {
            return inTexID;
        }

        //OpenGL process mvp and draw to framebuffer;
        int finTexID = m2DRender.applyFilter(inTexID, mViewWidth, mViewHeight);
        {
            m2DRender.bindOutputFramebuffer();

            GLES20.glUseProgram(mProgram);

            // Each vertex is five floats, XYZ then UV, so the stride is 20 bytes; position reads
            // from float 0 and the texture coordinates from float 3.
            mVertices.position(0);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT,
                    false, 20, mVertices);

            mVertices.position(3);
            GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT,
                    false, 20, mVertices);

            // The texture unit chosen here and the sampler value 1 set below must match.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureResult);
            GLES20.glUniform1i(mTextureHandle, 1);

            if (posChanged) {
                updateMVPMatrix(mLastPoint);
            }
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(mPositionHandle);
            GLES20.glDisableVertexAttribArray(mTextureCoordHandle);

            GLES20.glUseProgram(0);
            m2DRender.unbindFramebuffer();
            // Blocks until the draw has finished, so finTexID is complete when it is returned.
            GLES20.glFinish();
        }
        return finTexID;
    }

    /**
     * Returns 0 on success, -1 if already initialised, -2 if no Vulkan context was made, and -3 if
     * the net failed, in which case the Vulkan context is released again.
     */
    public int init(int w, int h, int viewWidth, int viewHeight) {
        if (isInit) {
            return -1;
        }

        Log.d(TAG, "vulkanSR init viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
        mVulkanContext = initVulkan();
        if (mVulkanContext == 0) {
            return -2;
        }

        mNet = initSRNet(mVulkanContext);
        if (mNet == 0) {
            releaseVulkan(mVulkanContext);
            mVulkanContext = 0;
            return -3;
        }

        mProgram = GlProgramUtils.createProgram(new int[]{
                GlProgramUtils.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER),
                GlProgramUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER)});
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");

        updateSize(mNet, w, h);
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mInWidth = w;
        mInHeight = h;
        mSRWidth = getSRWidth();
        mSRHeight = getSRHeight();
        mVertices = updateVertices();
        // The region starts centred horizontally with y at 300: input width 720 and SR width 480
        // give x = (720 - 240) / 2 = 240.
        mCurPoint.x = (mInWidth - mSRWidth / 2) / 2;
        mCurPoint.y = 300;
        mLastPoint = new Point(mCurPoint);
        updatePosition(mNet, mCurPoint.x, mCurPoint.y);
        updateMVPMatrix(mLastPoint);

        m2DRender = new TextureFilter();
        m2DRender.initialize(viewWidth, viewHeight);
        isInit = true;

        mFAFaceInfoCal = new FaceWarper();
        mFAFaceInfoCal.setSize(viewWidth, viewHeight);

        mSharpenFilter = new SharpenFilter();
        mSharpenFilter.initialize(mInWidth, mInHeight);
        mImageCbsFilter = new ImageCbsFilter();
        mImageCbsFilter.initialize(mInWidth, mInHeight);
        return 0;
    }

    /**
     * Because init refuses to run twice, a true result means the caller must release and then init
     * again to adopt the new size.
     */
    public boolean checkSizeChange(int w, int h) {
        if (mInWidth != w || mInHeight != h) {
            return true;
        }

        return false;
    }

    /**
     * Turns a requested centre into a region corner. It subtracts a quarter of the SR size, clamps
     * at 0, snaps to a 20 by 30 grid and accepts the corner only if the region ends inside the
     * input; otherwise the previous corner stays.
     */
    public void updateCenter(Point mouseCenter) {
        Point pt = new Point(mouseCenter.x - mSRWidth / 4, mouseCenter.y - mSRHeight / 4);

        if (pt.x <= 0) {
            pt.x = 0;
        }
        if (pt.y <= 0) {
            pt.y = 0;
        }

        // With SR size 480 by 480, centre (400, 500) gives (280, 380), which snaps to (280, 360);
        // 280 + 240 < 720, so a 720 by 1280 input accepts it. Moves inside one grid cell leave the
        // values unchanged, so onExecute skips updatePosition.
        pt.x = pt.x / 20 * 20;
        pt.y = pt.y / 30 * 30;

        if (pt.x + mSRWidth / 2 < mInWidth && pt.y + mSRHeight / 2 < mInHeight) {
            mCurPoint = pt;
        }
    }

    /**
     * The view scale cancels, leaving a translation of 2 * x / mInWidth and 2 * y / mInHeight in
     * device coordinates: x = 240 on a 720-wide input moves the quad right by 0.667, a third of
     * the view width.
     */
    private void updateMVPMatrix(Point origPoint) {
        Log.d(TAG, "updatePosition:x:" + origPoint.x + " y:" + origPoint.y);

        float viewWidth = mViewWidth;  // 视图窗口宽度
        float viewHeight = mViewHeight; // 视图窗口高度
        float textureWidth = mInWidth; // 输入纹理宽度
        float textureHeight = mInHeight; // 输入纹理高度

        // 计算缩放比例
        float scaleX = viewWidth / textureWidth;
        float scaleY = viewHeight / textureHeight;

        // 计算偏移量
        float translateX = origPoint.x * 2 * scaleX / viewWidth;
        float translateY = origPoint.y * 2 * scaleY / viewHeight;

        // 创建一个单位矩阵
        Matrix.setIdentityM(mMVPMatrix, 0);

        Matrix.translateM(mMVPMatrix, 0, translateX, translateY, 0f);
    }

    /**
     * The net is freed before the Vulkan context it was created from; clearing isInit lets init
     * run again.
     */
    public void release() {
        deInitSRNet(mNet);
        mNet = 0;
        releaseVulkan(mVulkanContext);
        mVulkanContext = 0;
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (m2DRender != null) {
            m2DRender.release();
            m2DRender = null;
        }

        if (mSharpenFilter != null) {
            mSharpenFilter.release();
            mSharpenFilter = null;
        }

        if (mImageCbsFilter != null) {
            mImageCbsFilter.release();
            mImageCbsFilter = null;
        }

        isInit = false;
    }

    private native long initVulkan();

    private native void releaseVulkan(long vulkanContext);

    private native long initSRNet(long vulkanContext);

    private native void deInitSRNet(long net);

    private native void updateSize(long net, int inWidth, int inHeight);

    private native void updatePosition(long net, int posx, int posy);

    private native int onExecute(long net, int texId);

    private native int getSRWidth();

    private native int getSRHeight();

    private static native byte[] dumpData(long net);

    /**
     * The quad is anchored at the bottom-left of device coordinates. Its right and top edges
     * reduce to mSRWidth/mInWidth - 1 and mSRHeight/mInHeight - 1, so it covers the same share of
     * the view as the region does of the input: SR width 480 on a 720 input gives right = -0.333,
     * a third of the view, while UV 0..1 maps the whole net output.
     */
    private FloatBuffer updateVertices() {
        float viewWidth = mViewWidth;   // 视图窗口宽度
        float viewHeight = mViewHeight;  // 视图窗口高度

        // 计算窗口缩放比例
        float windowScaleX = viewWidth / mInWidth;
        float windowScaleY = viewHeight / mInHeight;

        // 超分区域右边和上边在标准化设备坐标中的位置
        float right = mSRWidth * windowScaleX / viewWidth - 1.0f;
        float top = mSRHeight * windowScaleY / viewHeight - 1.0f;

        // word 坐标
        float[] vertices = new float[]{
                // X,      Y,      Z, U, V
                -1.0f, -1.0f, 0.0f, 0.f, 0.f,
                right, -1.0f, 0.0f, 1.f, 0.f,
                -1.0f, top, 0.0f, 0.f, 1.f,
                right, top, 0.0f, 1.f, 1.f,
        };

        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // GL reads this buffer as client memory, so it is direct and in native byte order.
        vertexBuffer.put(vertices).position(0);
        return vertexBuffer;
    }

    /**
     * Scales each landmark by the view size into mPoint106 and passes the whole array to the face
     * warper. At most 106 points fit, and with fewer the remaining slots keep values from earlier
     * calls. The view-size check also makes calls before init return before the warper exists.
     */
    public void setFacePoints(Point[] facePoints) {
        if (null == facePoints) {
            return;
        }

        if (mViewWidth <= 0 || mViewHeight <= 0) {
            return;
        }

        int len = facePoints.length;
        for (int i = 0; i < len; i++) {
            float x = (float) facePoints[i].x / mViewWidth;
            float y = (float) facePoints[i].y / mViewHeight;
            mPoint106[i].x = x;
            mPoint106[i].y = y;
        }

        mFAFaceInfoCal.setLandmarks(mPoint106);
    }

    /**
     * Prints the exception and returns null when no instance has been constructed yet and sContext
     * is still null.
     */
    public static AssetManager getAssetManagerFormJava() {
        try {
            return sContext.getResources().getAssets();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the net's dumped output as an opaque JPEG at quality 100 to output.jpg in the app's
     * files directory, replacing any earlier file. The bitmap is half the SR size on each axis,
     * with four bytes per pixel of which the fourth is ignored. A shorter buffer or any other
     * failure is only printed.
     */
    private void saveImage(long posttrfSRNet) {
        try {
            // 获取应用的私有存储目录
            File filesDir = sContext.getFilesDir();
            String filePath = filesDir.getAbsolutePath() + "/output.jpg";

            int width  = getSRWidth()/2;
            int height = getSRHeight()/2;

            // 创建 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // 读取超分网络的输出数据，每像素 4 字节，取前三个作为 RGB
            byte[] imageData = dumpData(posttrfSRNet);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int index = (y * width + x) * 4;
                    // Java bytes are signed, so masking with 0xFF gives the unsigned colour
                    // value 0..255.
                    int r = imageData[index] & 0xFF;
                    int g = imageData[index + 1] & 0xFF;
                    int b = imageData[index + 2] & 0xFF;
                    pixels[y * width + x] = Color.argb(255, r, g, b);
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 将 Bitmap 保存到文件
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
